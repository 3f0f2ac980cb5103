/*
 * Reads settings on each call instead of storing them: the context comes from KGWatchApplication,
 * and the debug flag comes from that context's application flags.
 */
package com.zaltatro.uilib;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.zaltatro.xtcwatchkgringtone.app.KGWatchApplication;

/**
 * Library-wide settings: the application context used for density conversion, and the debug flag
 * that switches LogUtil on (the app's debuggable flag).
 */
public class UILibConfig {

    private static final UILibConfig INSTANCE = new UILibConfig();

    public static UILibConfig getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return KGWatchApplication.getAppContext();
    }

    /**
     * False while no application context exists yet.
     */
    public boolean isDebug() {
        Context context = getContext();
        // Before KGWatchApplication.onCreate has stored a context, this finds null and returns
        // false.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
