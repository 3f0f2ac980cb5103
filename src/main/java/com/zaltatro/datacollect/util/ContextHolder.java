/*
 * Holds one context for static lookup; getContext returns null until init has run.
 */
package com.zaltatro.datacollect.util;

import android.content.Context;

/**
 * Keeps the application context that CollectorConfig.init was given.
 */
public class ContextHolder {
    private static Context context;

    public static void init(Context ctx) {
        // Prefers the application context, so the static field keeps no activity alive.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
