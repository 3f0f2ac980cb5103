package com.zaltatro.apmlib.common;

import com.zaltatro.apmlib.statistics.cscc.protocol.CsccGenProtocol;
import com.zaltatro.apmlib.statistics.cscc.protocol.CsccPostProtocol;

import java.util.Map;

import okhttp3.b0;

import retrofit2.z.l;
import retrofit2.z.r;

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
    @retrofit2.z.e("/v2/gen")
    retrofit2.b_2<CsccGenProtocol.CsccGenEntity> fetchGen(
            @r Map<String, Object> map
    );

    /**
     * 向域名 2 发送 POST 请求。
     * @param map 请求参数的映射。
     * @param body 请求体。
     * @return CsccPostEntity 的回调。
     */
    @retrofit2.z.i("base_url_name:domain2")
    @l("/v2/post")
    retrofit2.b_2<CsccPostProtocol.CsccPostEntity> postToDomain2(@r Map<String, Object> map, @retrofit2.z.a_2 b0 body);

    /**
     * 向域名 1 发送 POST 请求。
     * @param map 请求参数的映射。
     * @param body 请求体。
     * @return CsccPostEntity 的回调。
     */
    @retrofit2.z.i("base_url_name:domain1")
    @l("/v2/post")
    retrofit2.b_2<CsccPostProtocol.CsccPostEntity> postToDomain1(@r Map<String, Object> map, @retrofit2.z.a_2 b0 body);

    /**
     * 向域名 3 发送 POST 请求。
     * @param map 请求参数的映射。
     * @param body 请求体。
     * @return CsccPostEntity 的回调。
     */
    @retrofit2.z.i("base_url_name:domain3")
    @l("/v2/post")
    retrofit2.b_2<CsccPostProtocol.CsccPostEntity> postToDomain3(@r Map<String, Object> map, @retrofit2.z.a_2 b0 body);
}
