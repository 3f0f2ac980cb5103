package com.zaltatro.datacollect.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.zaltatro.apmlib.common.NetworkUtils;

import java.util.UUID;

public class DeviceUtil {
    private static final String UUID_OF_PROCESS = UUID.randomUUID().toString();

    /**
     * The device id (Android id) that reports carry as "mid".
     */
    public static String getMid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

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
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * One random id per process run.
     */
    public static String getUuid() {
        return UUID_OF_PROCESS;
    }
}
