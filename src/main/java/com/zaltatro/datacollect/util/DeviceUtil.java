/*
 * Gathers device and app facts for reports, each by delegating. DeviceInfo gives the Android id
 * and version code, DensityUtil the screen size, and NetworkUtils the network type name.
 */
package com.zaltatro.datacollect.util;

import android.content.Context;

import com.zaltatro.apmlib.common.NetworkUtils;
import com.zaltatro.xtcwatchkgringtone.util.DeviceInfo;

import java.util.UUID;

public class DeviceUtil {
    /**
     * Made once when the class loads, so every call in one process gets the same value and a new
     * process gets a new one.
     */
    private static final String UUID_OF_PROCESS = UUID.randomUUID().toString();

    /**
     * The device id (Android id) that reports carry as "mid".
     */
    public static String getMid(Context context) {
        return DeviceInfo.getInstance().getAndroidId(context);
    }

    /**
     * Returns the same {width, height} pair as DensityUtil.getScreenSize.
     */
    public static int[] getScreenSize(Context context) {
        return DensityUtil.getScreenSize(context);
    }

    public static String getNetworkType(Context context) {
        return NetworkUtils.getNetworkTypeName(context);
    }

    /**
     * The app's version code, 0 when it cannot be read.
     */
    public static int getTvValue(Context context) {
        return DeviceInfo.getVersionCode(context);
    }

    /**
     * One random id per process run.
     */
    public static String getUuid() {
        return UUID_OF_PROCESS;
    }
}
