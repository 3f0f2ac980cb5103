/*
 * Gives apmlib's AppConfig this app's values. Each URL getter runs its base address through
 * baseUrlOr, so a system property can redirect it on every call. The session id is fixed per
 * instance, while app name, version and device id are read from the context on each call.
 */
package com.zaltatro.xtcwatchkgringtone.apm;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.apmlib.common.AppConfig;
import com.zaltatro.xtcwatchkgringtone.api.ApiClient;
import com.zaltatro.xtcwatchkgringtone.util.AppInfo;
import com.zaltatro.xtcwatchkgringtone.util.DeviceInfo;

import java.util.UUID;

/**
 * 本应用的 apmlib 配置，由 KGWatchApplication 通过 AppConfig.init(context, new ApmAppConfig(), debug) 注册。
 * 设置了 ApiClient.BASE_URL_PROPERTY 时，三个 CSCC 域名都指向该地址；未设置时沿用 AppConfig 中的域名。
 */
public class ApmAppConfig extends AppConfig {

    /**
     * One random id per ApmAppConfig instance, returned whatever context is passed.
     */
    private final String sessionId = UUID.randomUUID().toString();

    private static String baseUrlOr(String url) {
        // Read on each call, not cached, so setting the property later takes effect for the next
        // URL request.
        String baseUrl = System.getProperty(ApiClient.BASE_URL_PROPERTY);
        return TextUtils.isEmpty(baseUrl) ? url : baseUrl;
    }

    @Override
    public String getRealtimeUrl() {
        return baseUrlOr(super.getRealtimeUrl());
    }

    /**
     * Returns the same value as getDownloadUrl, including the property override.
     */
    @Override
    public String getPathPrefix() {
        // "domain2": the prefix "/" stands for the root of the download host
        return baseUrlOr(super.getDownloadUrl());
    }

    @Override
    public String getDownloadUrl() {
        return baseUrlOr(super.getDownloadUrl());
    }

    @Override
    public String getAppVersion() {
        return AppInfo.getVersionName(getContext());
    }

    @Override
    public String getClientId() {
        return "YOUR_APP_ID";
    }

    @Override
    public int getPlatformId() {
        return 3;
    }

    @Override
    public String getAppName() {
        // The label is loaded through the package manager on every call.
        return getContext().getApplicationInfo().loadLabel(getContext().getPackageManager()).toString();
    }

    @Override
    public String getDeviceId() {
        return DeviceInfo.getInstance().getDeviceId(getContext());
    }

    @Override
    public String getSessionId(Context context) {
        return sessionId;
    }

    @Override
    public String getSecretKey() {
        return "YOUR_SECRET_KEY";
    }

    @Override
    public String getProductName() {
        // The same value as getAppName, the application label.
        return getAppName();
    }
}
