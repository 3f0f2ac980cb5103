/*
 * Starts an intent from a stored Context. It asks for a result only when that context is an
 * Activity, and otherwise launches the intent into a new task.
 */
package com.zaltatro.common.permission.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ContextLauncher extends IntentLauncher {
    private Context context;

    public ContextLauncher(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public void launch(Intent intent, int code) {
        // The request code is used only on this branch, and results come back to the activity's
        // onActivityResult.
        if (this.context instanceof Activity) {
            ((Activity) this.context).startActivityForResult(intent, code);
            return;
        }
        // Not an activity context: start the activity in a new task (FLAG_ACTIVITY_NEW_TASK)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }
}
