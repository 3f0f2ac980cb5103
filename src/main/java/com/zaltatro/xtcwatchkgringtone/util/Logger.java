package com.zaltatro.xtcwatchkgringtone.util;

import android.util.Log;

public class Logger {
    public static boolean debugMode;
    /**
     * Every method here logs only when enabled is true. debugMode does not affect them.
     */
    private static boolean enabled;

    public static void debug(String str) {
        if (enabled) {
            Log.d("KGLog", str);
        }
    }

    public static void debug(String tag, String str) {
        if (enabled) {
            Log.d(tag, str);
        }
    }

    public static void error(String str) {
        if (enabled) {
            Log.e("KGLog", str);
        }
    }

    public static void error(String tag, String str) {
        if (enabled) {
            Log.e(tag, str);
        }
    }

    public static void info(String str) {
        if (enabled) {
            Log.i("KGLog", str);
        }
    }

    public static void info(String tag, String str) {
        if (enabled) {
            Log.i(tag, str);
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void logThrowable(String str, Throwable th) {
        if (enabled) {
            // str is passed as the log tag and the stack trace as the message.
            debug(str, Log.getStackTraceString(th));
        }
    }

    public static void logThrowableDefault(Throwable th) {
        logThrowable("KGLog", th);
    }
}
