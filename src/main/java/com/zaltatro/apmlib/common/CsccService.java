package com.zaltatro.apmlib.common;

import com.zaltatro.apmlib.statistics.cscc.protocol.CsccGenProtocol;
import com.zaltatro.apmlib.statistics.cscc.protocol.CsccPostProtocol;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * CsccService 接口用于定义与服务器通信的方法。
 * 它使用 Retrofit 库来处理 HTTP 请求和响应。
 */
public interface CsccService {

    /**
     * 获取生成的数据。
     * @param map 请求参数的映射。
     * @return CsccGenEntity 的回调。
     */
    @retrofit2.http.GET("/v2/gen")
    retrofit2.Call<CsccGenProtocol.CsccGenEntity> fetchGen(
            @QueryMap Map<String, Object> map
    );

    /**
     * 向域名 2 发送 POST 请求。
     * @param map 请求参数的映射。
     * @param body 请求体。
     * @return CsccPostEntity 的回调。
     */
    @retrofit2.http.Headers("base_url_name:domain2")
    @POST("/v2/post")
    retrofit2.Call<CsccPostProtocol.CsccPostEntity> postToDomain2(@QueryMap Map<String, Object> map, @retrofit2.http.Body RequestBody body);

    /**
     * 向域名 1 发送 POST 请求。
     * @param map 请求参数的映射。
     * @param body 请求体。
     * @return CsccPostEntity 的回调。
     */
    @retrofit2.http.Headers("base_url_name:domain1")
    @POST("/v2/post")
    retrofit2.Call<CsccPostProtocol.CsccPostEntity> postToDomain1(@QueryMap Map<String, Object> map, @retrofit2.http.Body RequestBody body);

    /**
     * 向域名 3 发送 POST 请求。
     * @param map 请求参数的映射。
     * @param body 请求体。
     * @return CsccPostEntity 的回调。
     */
    @retrofit2.http.Headers("base_url_name:domain3")
    @POST("/v2/post")
    retrofit2.Call<CsccPostProtocol.CsccPostEntity> postToDomain3(@QueryMap Map<String, Object> map, @retrofit2.http.Body RequestBody body);
}
