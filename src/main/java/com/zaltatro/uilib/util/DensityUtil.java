/*
 * Converts dp to pixels with the configured context's display density. Example: 1.5dp at density 2
 * gives (int) 3.5 = 3.
 */
package com.zaltatro.uilib.util;

import com.zaltatro.uilib.UILibConfig;

public class DensityUtil {

    public static int dpToPx(float dp) {
        final float scale = UILibConfig.getInstance().getContext()
                .getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
