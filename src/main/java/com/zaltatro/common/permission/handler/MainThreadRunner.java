/*
 * Schedules runnables to run on the main (UI) thread after a delay, through one Handler bound to
 * the main looper.
 */
package com.zaltatro.common.permission.handler;

import android.os.Handler;
import android.os.Looper;

public class MainThreadRunner {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public void runDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
