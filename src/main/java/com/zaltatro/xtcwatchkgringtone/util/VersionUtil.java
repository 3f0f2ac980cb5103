/*
 * Reports whether the device runs at least Android 11 (API 30) or Android 10 (API 29), by
 * comparing Build.VERSION.SDK_INT with the named version codes.
 */
package com.zaltatro.xtcwatchkgringtone.util;

import android.os.Build;

public class VersionUtil {

    // 判读是不是android 11 以上版本
    public static boolean isAndroid11OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    // 分区存储: android 10 以上
    public static boolean isScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
