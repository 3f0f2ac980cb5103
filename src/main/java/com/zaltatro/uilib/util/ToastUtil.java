/*
 * Shows text through one cached Toast, built on the application context and reused by every call.
 * On API 25 only, the cached toast's internal handler is replaced by reflection with a
 * SafeHandler. Its dispatch catches and prints any exception thrown while a message is handled.
 */
package com.zaltatro.uilib.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ToastUtil {

    private static Toast toast;
    private static Field handlerField;
    private static Field tnField;

    // On API 25 the toast's internal handler is wrapped so exceptions while showing are swallowed
    static {
        // The fields are looked up once, at class load. If the lookup fails they stay null, and
        // hookToast prints the resulting exception without wrapping anything.
        if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            try {
                tnField = Toast.class.getDeclaredField("mTN");
                tnField.setAccessible(true);
                handlerField = tnField.getType().getDeclaredField("mHandler");
                handlerField.setAccessible(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void hookToast(Toast toast) {
        try {
            Object tn = tnField.get(toast);
            Handler oldHandler = (Handler) handlerField.get(tn);
            handlerField.set(tn, new SafeHandler(oldHandler));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("ShowToast")
    private static Toast getToast(Context context) {
        if (toast == null) {
            // Keeping the application context stops the cached toast from holding on to the
            // calling activity.
            toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
            if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                hookToast(toast);
            }
        }
        return toast;
    }

    public static void showShort(Context context, String content) {
        show(context, content, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String content, int duration) {
        Toast toast = getToast(context);
        // Duration and text are set on every call because the instance is shared.
        toast.setDuration(duration);
        toast.setText(content);

        toast.show();
    }

    private static class SafeHandler extends Handler {
        private Handler impl;

        SafeHandler(Handler impl) {
            this.impl = impl;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // Messages without a callback reach handleMessage below, so the original handler's
                // work also runs inside this try.
                super.dispatchMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            impl.handleMessage(msg);
        }
    }
}
