package com.zaltatro.apmlib.common;

import android.content.Context;

import java.util.HashMap;

import core.log.base.DebugFlag;

/**
 * AppConfig是一个抽象类，用于配置应用程序的全局设置和参数。
 * 这个类提供了一系列方法来读取应用程序的各种属性。
 * 通过这个类，可以集中管理应用程序的配置，便于维护和扩展。
 */
public abstract class AppConfig {

    private static Context context;// 应用程序的上下文
    private static AppConfig instance;// AppConfig的单例实例
    private static boolean debugMode;// 是否处于调试模式

    /**
     * 初始化AppConfig实例。
     * 设置应用程序的上下文、AppConfig实例、调试模式，并初始化其他相关组件。
     *
     * @param ctx  应用程序的上下文
     * @param inst AppConfig的实例
     * @param debug 是否处于调试模式
     */
    public static void init(Context ctx, AppConfig inst, boolean debug) {
        // The order matters. instance must be assigned before ApiClientHolder.init, because that
        // call reads getInstance() for the URLs and the domain table.
        context = ctx;
        instance = inst;
        debugMode = debug;
        DebugFlag.isDebug = debug;
        ApiClientHolder.init();
    }

    /**
     * 检查应用程序是否处于调试模式。
     *
     * @return 如果处于调试模式，返回true；否则返回false。
     */
    public static boolean isDebug() {
        return debugMode;
    }

    /**
     * 获取应用程序的上下文。
     *
     * @return 应用程序的上下文
     */
    public static Context getContext() {
        return context;
    }

    /**
     * 检查这个配置类是否启用。
     * 默认实现返回true，表示启用。
     *
     * @return 如果启用，返回true；否则返回false。
     */
    public boolean isEnabled() {
        // Subclasses override this and the other non-abstract getters. The values returned here
        // are only defaults.
        return true;
    }

    /**
     * 获取应用程序的版本号。
     *
     * @return 应用程序的版本号
     */
    public abstract String getAppVersion();

    /**
     * 获取客户端ID。
     *
     * @return 客户端ID
     */
    public abstract String getClientId();

    /**
     * 获取平台ID。
     *
     * @return 平台ID
     */
    public abstract int getPlatformId();

    /**
     * 获取产品ID。
     *
     * @return 产品ID
     */
    public static String getProductId() {
        // This method is static, so a subclass cannot change the value.
        return "3364";
    }

    /**
     * 获取客户端名称。
     *
     * @return 客户端名称
     */
    public abstract String getAppName();

    /**
     * 获取版本后缀。
     *
     * @return 版本后缀
     */
    public String getVersionSuffix() {
        return "00";
    }

    /**
     * 获取产品分支。
     *
     * @return 产品分支
     */
    public String getFlavor() {
        return "0";
    }

    /**
     * 获取实时数据的URL。
     *
     * @return 实时数据的URL
     */
    public String getRealtimeUrl() {
        // Registered as "domain1" by DomainConfig.loadDomains.
        return "http://rt-m.zaltatro.com/";
    }

    /**
     * 获取路径前缀。
     *
     * @return 路径前缀
     */
    public String getPathPrefix() {
        // Registered as "domain2" by DomainConfig.loadDomains.
        return "/";
    }

    /**
     * 获取设备ID。
     *
     * @return 设备ID
     */
    public abstract String getDeviceId();

    /**
     * 获取网络编码。
     *
     * @return 网络编码
     */
    public String getNetworkCode() {
        return "0";
    }

    /**
     * 获取渠道ID。
     *
     * @return 渠道ID
     */
    public String getChannelId() {
        return "0";
    }

    /**
     * 获取地区代码。
     *
     * @return 地区代码
     */
    public String getRegion() {
        return "0";
    }

    /**
     * 获取类型码。
     *
     * @return 类型码
     */
    public int getTypeCode() {
        return 0;
    }

    /**
     * 获取会话ID。
     *
     * @param context 应用程序的上下文
     * @return 会话ID
     */
    public abstract String getSessionId(Context context);

    /**
     * 获取重试次数。
     *
     * @return 重试次数
     */
    public int getRetryCount() {
        return 0;
    }

    /**
     * 获取超时时间。
     *
     * @return 超时时间
     */
    public long getTimeoutMillis() {
        // The value is in milliseconds: 5000L is 5 seconds.
        return 5000L;
    }

    /**
     * 获取优先级。
     *
     * @return 优先级
     */
    public int getPriority() {
        return 0;
    }

    /**
     * 是否启用离线模式。
     *
     * @return 如果启用离线模式，返回true；否则返回false。
     */
    public boolean isOfflineMode() {
        return false;
    }

    /**
     * 是否处于测试模式，默认返回false。
     *
     * @return 如果处于测试模式，返回true；否则返回false。
     */
    public boolean isTestMode() {
        return false;
    }

    /**
     * 获取下载URL。
     *
     * @return 下载URL
     */
    public String getDownloadUrl() {
        // Used twice: as the Retrofit base URL and as "domain3".
        return "http://d.zaltatro.com/";
    }

    /**
     * 获取采样率。
     * 默认值为 1.0F。
     *
     * @return 采样率
     */
    public float getSampleRatio() {
        return 1.0F;
    }

    /**
     * 获取需要排除的采样ID集合，默认为空。
     *
     * @return 需要排除的采样ID集合
     */
    public int[] getExcludedIds() {
        // Each call returns a new empty array, so a caller that changes it affects no one else.
        return new int[0];
    }

    /**
     * 获取密钥。
     *
     * @return 密钥
     */
    public abstract String getSecretKey();

    /**
     * 获取产品名称。
     *
     * @return 产品名称
     */
    public abstract String getProductName();

    /**
     * 创建扩展对象，默认返回 null。
     *
     * @param context 应用程序的上下文
     * @return 扩展对象
     */
    public Object createExtension(Context context) {
        return null;
    }

    /**
     * 获取AppConfig的单例实例。
     *
     * @return AppConfig的单例实例
     */
    public static AppConfig getInstance() {
        return instance;
    }

    /**
     * 创建一个新的HashMap<String, Float>实例。
     *
     * @return 新的HashMap<String, Float>实例
     */
    public static HashMap<String, Float> newFloatMap() {
        // Each call returns a new map, so callers never share state through it.
        return new HashMap<String, Float>();
    }
}
