/*
 * Converts density-independent sizes to pixels and reads the screen size from the context's
 * display metrics, keeping the last width and height read in static fields.
 */
package com.zaltatro.xtcwatchkgringtone.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {
    private static int screenHeight;
    private static int screenWidth;

    public static float dpToPixelsF(Context context, float dpValue) {
        if (context == null) {
            return -1.0F;
        } else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            float density = metrics.density;
            return dpValue * density;
        }
    }

    public static int dpToPixels(Context context, float dpValue) {
        // Rounds half up: at density 1.5, 3dp gives 4.5, plus 0.5 is 5.0, truncated to 5; a null
        // context gives -1 + 0.5, truncated to 0.
        return (int) (dpToPixelsF(context, dpValue) + 0.5F);
    }

    public static int getScreenHeight(Context context) {
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        return screenHeight;
    }

    public static int getScreenWidth(Context context) {
        if (context != null) {
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        }
        // With a null context the last cached width is returned, or 0 if no width has been read
        // yet.
        return screenWidth;
    }

    public static boolean isWideScreen(Context context) {
        int width = getScreenWidth(context);
        int height = getScreenHeight(context);
        // E.g. 320x360: 0.8 × 360 = 288 and 320 > 288, so the screen counts as wide.
        if (width > height * 0.8) {
            return true;
        } else {
            return false;
        }
    }
}
