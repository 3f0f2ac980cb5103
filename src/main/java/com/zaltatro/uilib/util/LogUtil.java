/*
 * Writes tagged debug, info and error logs with a stack frame appended, but only in debug mode.
 * The mode is read from the library config once, when the class loads.
 */
package com.zaltatro.uilib.util;

import android.util.Log;

import com.zaltatro.uilib.UILibConfig;

public class LogUtil {

    private static String TAG_PREFIX = "KGUILog-";

    public static final boolean DEBUG = UILibConfig.getInstance().isDebug();

    public static void logHook(String content) {
    }

    public static void debug(String tag, String content) {
        if (DEBUG) {
            Log.d(TAG_PREFIX + tag, content + getCallerInfo(4));
            logHook(content);
        }
    }

    public static void info(String tag, String content) {
        if (DEBUG) {
            // A null content logs an empty message without the stack frame.
            Log.i(TAG_PREFIX + tag, content == null ? "" : content + getCallerInfo(4));
        }
    }

    public static void error(String tag, String content) {
        if (DEBUG) {
            Log.e(TAG_PREFIX + tag, content == null ? "" : content + getCallerInfo(4));
            logHook(content);
        }
    }

    private static String getCallerInfo(int depth) {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        // A depth outside the trace gives an empty suffix rather than an exception.
        if (elements != null && depth >= 0 && depth < elements.length) {
            return "\n" + "==> at " + elements[depth];
        } else {
            return "";
        }
    }
}
