/*
 * Keeps one process-wide timestamp of the last accepted click, shared by every caller and every
 * interval. A click on one button can therefore make a click on another count as fast.
 */
package com.zaltatro.xtcwatchkgringtone.util;

import android.os.SystemClock;

/**
 * Debounces clicks: a call within the interval of the previous accepted one reports a fast click.
 * Only accepted calls move the reference time.
 */
public class ClickUtils {

    private static final int DEFAULT_INTERVAL = 500;
    private static long lastClickTime;

    public static boolean isFastClick() {
        return isFastClick(DEFAULT_INTERVAL);
    }

    public static synchronized boolean isFastClick(int intervalMs) {
        long now = SystemClock.elapsedRealtime();
        // 0 means no click yet, so the first call is accepted. With 500 ms, calls at 1000, 1300
        // and 1600 return false, true and false.
        if (lastClickTime != 0 && now - lastClickTime < intervalMs) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isFastDoubleClick() {
        return isFastClick(DEFAULT_INTERVAL);
    }
}
