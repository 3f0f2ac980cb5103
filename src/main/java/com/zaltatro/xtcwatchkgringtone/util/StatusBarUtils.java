/*
 * Looks up the platform's status bar dimension by name at run time.
 */
package com.zaltatro.xtcwatchkgringtone.util;

import android.content.Context;

public class StatusBarUtils {

    /**
     * Height of the system status bar in pixels, 0 when the context is null or the system has no
     * such dimension.
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 for an unknown name, hence the resId > 0 test.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
