package com.zaltatro.apmlib.common;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.a0;
import okhttp3.c0;
import okhttp3.t;
import okhttp3.u;
import okhttp3.y;

import retrofit2.r;

/**
 * ApiClientHolder 是一个持有 API 客户端的类，用于管理和初始化 Retrofit 服务。
 */
public class ApiClientHolder {
    private static y httpClient; // HTTP 客户端实例
    private static r retrofit; // Retrofit 实例
    private static CsccService apiService; // CSCC 服务接口实例

    /**
     * 获取 CSCC 服务接口实例。
     * @return CSCC 服务接口实例。
     */
    public static CsccService getApiService() {
        return apiService;
    }

    /**
     * 初始化 HTTP 客户端和 Retrofit 服务。
     * 该方法负责配置 HTTP 客户端的超时设置、拦截器以及 Retrofit 的基本设置。
     */
    public static void init() {
        // AppConfig.getInstance() must already be set, because both the domain table and the base
        // URL are read from it. Any exception is only printed, so getApiService() keeps returning
        // null after a failed first call.
        try {
            // 加载域名配置
            DomainConfig.loadDomains();
            // 创建 HTTP 客户端构建器
            y.b_2 builder = new y.b_2();
            builder.d(25, TimeUnit.SECONDS); // 设置连接超时时间
            builder.k(25, TimeUnit.SECONDS); // 设置读取超时时间
            builder.o(25, TimeUnit.SECONDS); // 设置写入超时时间
            builder.a(new u() { // 添加拦截器

                @Override
                public c0 intercept(a_2 chain) {
                    // 请求头 base_url_name 指定时，把请求的 host 换成对应域名的 host
                    String base_url_name = chain.b().j("base_url_name");
                    t d = null;
                    if (!TextUtils.isEmpty(base_url_name)) {
                        d = t.y(DomainConfig.getDomain(base_url_name));
                        t.a_2 n = chain.b().u().w();
                        n.o(d.s());
                        d = n.i();
                    }

                    // The request is built one of two ways. A request that names a base_url_name
                    // takes the first branch and does not get platform=android. Only untagged
                    // requests take the second branch.
                    a0 nreq = (d != null) ? chain.b().q().n(d).b() : chain.b().q()
                            .a("platform", "android")
                            .b();

                    return chain.e(nreq);
                }
            });

            // 构建 HTTP 客户端
            httpClient = builder.b();

            // 创建 Retrofit 构建器
            r.b_2 builder2 = new r.b_2();
            // Untagged calls such as fetchGen go to the download URL.
            builder2.b(AppConfig.getInstance().getDownloadUrl()); // 设置基本 URL
            builder2.a(retrofit2.y.b.k.f()); // 添加转换器工厂
            builder2.f(httpClient); // 设置 HTTP 客户端
            builder2.a(retrofit2.y.a.a_2.f()); // 添加适配器工厂

            // 创建 Retrofit 实例
            retrofit = builder2.d();
            apiService = retrofit.b(CsccService.class); // 获取 CSCC 服务接口实例
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
