/*
 * Wraps a toast's context so the toast's window is added through a window manager that catches
 * BadTokenException. getApplicationContext returns a SafeContext, whose WINDOW_SERVICE lookup
 * yields a SafeWindowManager around the real one; every other service passes through. When addView
 * fails with a bad token, the toast is handed to the listener if one is set, instead of the
 * exception propagating.
 */
package com.zaltatro.xtcwatchkgringtone.util.toast;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Region;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * 包装 Toast 的 Context，添加窗口时捕获 BadTokenException
 **/
final class SafeToastContext extends ContextWrapper {
    /**
     * When null, a bad token exception is simply swallowed.
     */
    private BadTokenListener listener;
    private Toast toast;
    SafeToastContext(Context base, Toast toast) {
        super(base);
        this.toast=toast;
    }

    @Override
    public Context getApplicationContext() {
        // Builds a new wrapper on each call around the real application context.
        return new SafeContext(getBaseContext().getApplicationContext());
    }

    private final class SafeContext extends ContextWrapper {
        private SafeContext(Context base) {
            super(base);
        }

        @Override
        public Object getSystemService(String name) {
            // Only the window service is replaced; all other lookups use the wrapped context
            // unchanged.
            if (Context.WINDOW_SERVICE.equals(name)) {
                return new SafeWindowManager((WindowManager) getBaseContext().getSystemService(name));
            }
            return super.getSystemService(name);
        }

    }

    /**
     * Delegates every method to the real window manager; only addView adds handling.
     */
    private final class SafeWindowManager implements WindowManager {
        private final WindowManager windowManager;

        private SafeWindowManager(WindowManager windowManager) {
            this.windowManager = windowManager;
        }

        @Override
        public Display getDefaultDisplay() {
            return windowManager.getDefaultDisplay();
        }

        @Override
        public void removeViewImmediate(View view) {
            windowManager.removeViewImmediate(view);
        }

        @Override
        public void addView(View view, ViewGroup.LayoutParams params) {
            try {
                // Throws BadTokenException when the window token is no longer valid, which would
                // otherwise crash while showing the toast.
                windowManager.addView(view, params);
            } catch (BadTokenException e) {
                if (listener != null) {
                    listener.onBadToken(toast);
                }
            }
        }

        @Override
        public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
            windowManager.updateViewLayout(view, params);
        }

        @Override
        public void removeView(View view) {
            windowManager.removeView(view);
        }

        @Override
        public void requestAppKeyboardShortcuts(KeyboardShortcutsReceiver receiver, int deviceId) {
            windowManager.requestAppKeyboardShortcuts(receiver, deviceId);
        }

        @Override
        public Region getCurrentImeTouchRegion() {
            return windowManager.getCurrentImeTouchRegion();
        }

    }
}
