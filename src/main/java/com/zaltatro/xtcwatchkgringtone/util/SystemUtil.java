/*
 * Reports the running platform's API level, such as 28, as an int.
 */
package com.zaltatro.xtcwatchkgringtone.util;

import android.os.Build;

public class SystemUtil {

    /**
     * The OS version reported with statistics: the API level.
     */
    public static int getOs() {
        return Build.VERSION.SDK_INT;
    }
}
