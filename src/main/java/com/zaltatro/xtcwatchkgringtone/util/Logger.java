/*
 * Wraps android.util.Log with debug, error and info methods that log only when the private enabled
 * flag is true. The single-argument forms use the tag "KGLog". The public debugMode flag is
 * separate and none of these methods reads it.
 */
package com.zaltatro.xtcwatchkgringtone.util;

import android.util.Log;

public class Logger {
    public static boolean debugMode;
    private static boolean enabled;

    public static void debug(String msg) {
        if (enabled) {
            Log.d("KGLog", msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void error(String msg) {
        if (enabled) {
            Log.e("KGLog", msg);
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }

    public static void info(String msg) {
        if (enabled) {
            Log.i("KGLog", msg);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * The throwable is written at debug level through debug(tag, msg), which checks enabled again.
     */
    public static void logThrowable(String tag, Throwable th) {
        if (enabled) {
            // The stack trace is logged as the message.
            debug(tag, Log.getStackTraceString(th));
        }
    }

    /**
     * Uses the same default tag as the single-argument logging methods.
     */
    public static void logThrowableDefault(Throwable th) {
        logThrowable("KGLog", th);
    }
}
