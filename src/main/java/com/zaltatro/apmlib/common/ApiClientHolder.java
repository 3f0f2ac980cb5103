package com.zaltatro.apmlib.common;

import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * ApiClientHolder 是一个持有 API 客户端的类，用于管理和初始化 Retrofit 服务。
 */
public class ApiClientHolder {
    private static OkHttpClient httpClient; // HTTP 客户端实例
    private static Retrofit retrofit; // Retrofit 实例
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
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(25, TimeUnit.SECONDS); // 设置连接超时时间
            builder.readTimeout(25, TimeUnit.SECONDS); // 设置读取超时时间
            builder.writeTimeout(25, TimeUnit.SECONDS); // 设置写入超时时间
            builder.addInterceptor(new Interceptor() { // 添加拦截器

                @Override
                public Response intercept(Chain chain) throws IOException {
                    // 请求头 base_url_name 指定时，把请求的 host 换成对应域名的 host
                    String baseUrlName = chain.request().header("base_url_name");
                    HttpUrl url = null;
                    if (!TextUtils.isEmpty(baseUrlName)) {
                        url = HttpUrl.parse(DomainConfig.getDomain(baseUrlName));
                        HttpUrl.Builder urlBuilder = chain.request().url().newBuilder();
                        urlBuilder.host(url.host());
                        url = urlBuilder.build();
                    }

                    // The request is built one of two ways. A request that names a base_url_name
                    // takes the first branch and does not get platform=android. Only untagged
                    // requests take the second branch.
                    Request request = (url != null) ? chain.request().newBuilder().url(url).build() : chain.request().newBuilder()
                            .addHeader("platform", "android")
                            .build();

                    return chain.proceed(request);
                }
            });

            // 构建 HTTP 客户端
            httpClient = builder.build();

            // 创建 Retrofit 构建器
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            // Untagged calls such as fetchGen go to the download URL.
            retrofitBuilder.baseUrl(AppConfig.getInstance().getDownloadUrl()); // 设置基本 URL
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create()); // 添加转换器工厂
            retrofitBuilder.client(httpClient); // 设置 HTTP 客户端

            // 创建 Retrofit 实例
            retrofit = retrofitBuilder.build();
            apiService = retrofit.create(CsccService.class); // 获取 CSCC 服务接口实例
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
