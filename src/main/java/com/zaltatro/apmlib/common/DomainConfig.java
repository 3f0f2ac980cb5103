package com.zaltatro.apmlib.common;

import java.util.HashMap;

import okhttp3.HttpUrl;

/**
 * DomainConfig 类用于管理域名配置。
 * 它提供了加载和获取域名的方法。
 */
public class DomainConfig {

    /**
     * Static and shared. Entries are only added by loadDomains.
     */
    private static HashMap<String, String> domains = new HashMap<>();

    /**
     * 获取指定键的域名。
     * @param key 域名的键。
     * @return 对应的域名，如果不存在则返回 null。
     */
    public static String getDomain(String key) {
        return domains.get(key);
    }

    /**
     * 加载域名配置。
     * 此方法清空当前的域名映射，并从 AppConfig 中获取实时 URL、路径前缀和下载 URL，
     * 将它们添加到域名映射中。路径前缀按下载 URL 解析（默认前缀 "/" 即下载域名的根），完整 URL 保持不变。
     */
    public static void loadDomains() {
        // Clearing first means every call rebuilds the table from the current AppConfig. The three
        // keys must match the base_url_name values used in CsccService.
        domains.clear();
        domains.put("domain1", AppConfig.getInstance().getRealtimeUrl());
        domains.put("domain2", HttpUrl.parse(AppConfig.getInstance().getDownloadUrl())
                .resolve(AppConfig.getInstance().getPathPrefix()).toString());
        domains.put("domain3", AppConfig.getInstance().getDownloadUrl());
    }

}
