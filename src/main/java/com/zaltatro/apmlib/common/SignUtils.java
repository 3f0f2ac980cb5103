package com.zaltatro.apmlib.common;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * SignUtils类提供了一组用于签名参数的工具方法。
 * 该类主要用于在API请求中为参数生成MD5签名。
 */
public class SignUtils {

    /**
     * 内部工具方法：根据哈希表参数生成待签名字符串。
     * 该方法首先将参数按键的字典序排序，然后依次拼接键和值。
     *
     * @param params 包含请求参数的哈希表
     * @return 拼接后的字符串
     */
    private static String buildSignString(Hashtable<String, Object> params) {
        // Builds the signing string from sorted key+value pairs with no separators. For {b=2, a=1}
        // the result is "a1b2".
        StringBuilder stringBuilder = new StringBuilder();
        List<Map.Entry<String, Object>> entries = new ArrayList<Map.Entry<String, Object>>(params.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<String, Object>>() {
            public int compare(Map.Entry<String, Object> o1, Map.Entry<String, Object> o2) {
                // String.compareTo compares UTF-16 code units, so uppercase keys sort before
                // lowercase ones ("Z" before "a"). The server must sort the same way.
                return (o1.getKey()).toString().compareTo(o2.getKey());
            }
        });

        for (Map.Entry<String, Object> entry : entries) {
            // Each value goes through string concatenation, so a Long timestamp 1700 gives
            // "_t1700".
            stringBuilder.append(entry.getKey() + entry.getValue());
        }
        return stringBuilder.toString();
    }

    /**
     * 内部工具方法：计算请求的签名。
     * 该方法将排序后的参数字符串与密钥拼接，再拼接请求体，并使用Md5Hasher计算最终的签名。
     *
     * @param secretKey 用于签名的密钥
     * @param params 包含请求参数的哈希表
     * @param postData 请求体（如果有）的字节数组
     * @return 生成的签名字符串
     */
    private static String computeSign(String secretKey, Hashtable<String, Object> params, byte[] postData) {
        // The signed bytes are the sorted pairs, then the secret key, then the raw body. The
        // digest is MD5 of all of them together, as 32 hex characters.
        String signString = buildSignString(params) + secretKey;
        byte[] data = null;
        try {
            data = signString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // data is null only when UTF-8 is unsupported. In that case the sign is "".
        if (data == null) {
            return "";
        } else {
            // 有请求体时，将其拼接在签名数据之后
            if (postData != null) {
                // The body bytes are appended unchanged, so the body sent must be byte-identical
                // to postData.
                byte[] linkData = new byte[(data.length + postData.length)];
                System.arraycopy(data, 0, linkData, 0, data.length);
                System.arraycopy(postData, 0, linkData, data.length, postData.length);
                data = linkData;
            }
            return new Md5Hasher().digestBytes(data);
        }
    }

    /**
     * 为参数添加签名。
     * 此方法是signParamsWithBody的简化版本，不包含请求体。
     *
     * @param params 包含请求参数的哈希表
     * @param appKey 应用程序的密钥
     * @param secretKey 用于签名的密钥
     * @param timeStamp 时间戳
     * @param isAppId 指示是否使用appId的布尔值
     * @return 包含签名参数的哈希表
     */
    public static Hashtable<String, Object> signParams(Hashtable<String, Object> params, String appKey, String secretKey, long timeStamp, boolean isAppId) {
        return SignUtils.signParamsWithBody(params, appKey, secretKey, timeStamp, null, isAppId);
    }

    /**
     * 为参数添加签名，并包含请求体（如果有）。
     * 该方法将appkey/appid、时间戳和签名添加到哈希表中，并返回修改后的哈希表。
     *
     * @param params 包含请求参数的哈希表
     * @param appKey 应用程序的密钥
     * @param secretKey 用于签名的密钥
     * @param timeStamp 时间戳
     * @param postData 请求体的字节数组
     * @param isAppId 指示是否使用appId的布尔值
     * @return 包含签名参数的哈希表
     */
    public static Hashtable<String, Object> signParamsWithBody(Hashtable<String, Object> params, String appKey, String secretKey, long timeStamp, byte[] postData, boolean isAppId) {
        // A null map is returned as null, with nothing added. Otherwise the caller's map is
        // modified in place.
        if (params != null) {
            // 如果不使用appId，则添加apikey
            if (!isAppId) {
                // The key and _t are added before the sign is computed, so both are covered by it.
                // A key left over from an earlier call (apikey or appid) also stays in and gets
                // signed.
                params.put("apikey", appKey);
            } else {
                // 否则添加appid
                params.put("appid", appKey);
            }
            // 添加时间戳
            params.put("_t", timeStamp);
            // 计算签名并添加到参数中
            params.put("sign", computeSign(secretKey, params, postData));
        }
        return params;
    }
}
