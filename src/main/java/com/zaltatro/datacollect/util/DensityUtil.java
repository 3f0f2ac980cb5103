/*
 * Converts dp to pixels and reads the screen size, passing to DisplayUtils when a context is given
 * and using the system resources otherwise.
 */
package com.zaltatro.datacollect.util;

import android.content.Context;
import android.content.res.Resources;

import com.zaltatro.xtcwatchkgringtone.util.DisplayUtils;

public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return DisplayUtils.dpToPixels(context, dp);
    }

    /**
     * Alias of dip2px, with the same result.
     */
    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    /**
     * Without a context: uses the system display density.
     */
    public static int dp2px(float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: at density 1.5, 3 dp gives 4.5
        // + 0.5 = 5 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * {width, height} of the display in pixels.
     */
    public static int[] getScreenSize(Context context) {
        return new int[]{DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context)};
    }
}
