/*
 * Puts crash reporting in front of whatever default uncaught-exception handler existed before. The
 * private constructor records that handler and installs this one. getInstance builds the object at
 * most once, so the chain is set up only on the first call. On a crash, reporting runs first
 * inside a catch-all, and then the exception goes on to the previous handler.
 */
package com.zaltatro.datacollect.crash;

import android.content.Context;
import android.util.Log;

import com.zaltatro.common.network.AbsHttpClient;
import com.zaltatro.datacollect.CrashReporter;
import com.zaltatro.datacollect.crash.bean.CrashBean;

/**
 * Installed as the default uncaught-exception handler on first use: reports a crash through
 * CrashReporter, then hands it on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private final Thread.UncaughtExceptionHandler previous;

    private CrashHandler() {
        // This read must come before the set below; otherwise previous would point at this handler
        // and uncaughtException would call itself.
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static synchronized CrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * The client for uploading crashes; unused, as no upload address is known.
     */
    public void setHttpClient(AbsHttpClient client) {
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any failure while building or reporting the CrashBean is caught and logged, so the
        // previous handler still receives the crash.
        try {
            CrashReporter.reportCrash(new CrashBean(thread, ex));
        } catch (Throwable e) {
            Log.e("CrashHandler", "report crash failed", e);
        }
        // Null when no default handler was installed before this one.
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
