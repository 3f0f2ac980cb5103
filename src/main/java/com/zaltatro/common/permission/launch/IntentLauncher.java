/*
 * Abstraction for starting an intent with a request code, paired with the Context it launches
 * from.
 */
package com.zaltatro.common.permission.launch;

import android.content.Context;
import android.content.Intent;

public abstract class IntentLauncher {
    public abstract Context getContext();

    public abstract void launch(Intent intent, int requestCode);
}
