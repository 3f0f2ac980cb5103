/*
 * Both entry points end in show, which picks the thread and returns at once.
 */
package com.zaltatro.xtcwatchkgringtone.util;

import android.content.Context;
import android.os.Looper;

import com.zaltatro.uilib.util.ToastUtil;
import com.zaltatro.xtcwatchkgringtone.ringtone.AppExecutors;

/**
 * Short toasts through uilib's ToastUtil. Callers may be on any thread (download executors, OkHttp
 * callbacks), so the toast is always shown on the main thread.
 */
public class ToastUtils {

    public static void show(final Context context, final String msg) {
        if (context == null) {
            return;
        }
        // Looper.myLooper() is null on threads without a looper, so only the main thread passes
        // this test.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ToastUtil.showShort(context, msg);
        } else {
            // Posting defers the toast to the main thread, and context and msg are held until it
            // runs.
            AppExecutors.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showShort(context, msg);
                }
            });
        }
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }
}
