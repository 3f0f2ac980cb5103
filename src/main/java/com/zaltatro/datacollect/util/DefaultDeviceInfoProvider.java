/*
 * Answers CollectorConfig's device questions from fixed sources. Key and channel come from static
 * fields of BiSender and CollectorConfig, model and SDK level from Build, and the device id from
 * DeviceUtil; only getImei uses the context.
 */
package com.zaltatro.datacollect.util;

import android.content.Context;
import android.os.Build;

import com.zaltatro.datacollect.CollectorConfig;
import com.zaltatro.datacollect.bi.senter.BiSender;

/**
 * Device facts read from the system, and the key and channel given to CollectorConfig.
 */
public class DefaultDeviceInfoProvider implements CollectorConfig.DeviceInfoProvider {
    @Override
    public String getAppKey(Context context) {
        return BiSender.biKey;
    }

    @Override
    public String getChannelId(Context context) {
        return CollectorConfig.channel;
    }

    @Override
    public String getDeviceModel(Context context) {
        return Build.MODEL;
    }

    @Override
    public String getImei(Context context) {
        // Returns the Android id through getMid, not an IMEI.
        return DeviceUtil.getMid(context);
    }

    @Override
    public int getSdkVersion(Context context) {
        return Build.VERSION.SDK_INT;
    }
}
