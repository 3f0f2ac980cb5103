/*
 * Shared plumbing for the ringtone request classes. fromJson turns malformed JSON into null, and
 * buildQuery builds the query string. getHandler lazily creates a main-thread Handler that the
 * OkHttp callbacks post results to, and createClient builds the OkHttpClient. Each request class
 * gets its client from createClient, appends buildQuery output to its own URL and posts callback
 * work through getHandler, so listeners run on the main thread. When the kgring.baseUrl system
 * property holds a parsable URL, every request's scheme, host and port are rewritten to it.
 * buildSignedParams assembles the common device fields and their signature.
 */
package com.zaltatro.xtcwatchkgringtone.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zaltatro.xtcwatchkgringtone.app.KGWatchApplication;
import com.zaltatro.xtcwatchkgringtone.net.ParamSigner;
import com.zaltatro.xtcwatchkgringtone.util.CodecUtils;
import com.zaltatro.xtcwatchkgringtone.util.DeviceInfo;

import java.lang.reflect.Type;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class ApiClient {
    
    /**
     * Created on the first getHandler call and reused after that; it is bound to the main looper,
     * so anything posted to it runs on the main thread.
     */
    private static Handler mainHandler;
    
    /** System property: a base URL (e.g. http://127.0.0.1:8080/) that every request is sent to, path and query kept */
    public static final String BASE_URL_PROPERTY = "kgring.baseUrl";
    
    /**
     * Returns null instead of throwing when Gson rejects the text, so callers must check for null;
     * a new Gson instance is made for each call.
     */
    public static <T> T fromJson(String json, Type type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
        
    }
    
    /**
     * Keys and values are appended as they are, with no URL encoding, and HashMap iteration order
     * decides the parameter order.
     */
    public static String buildQuery(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        
        // An empty map yields an empty string with no '?' at all.
        if (params.size() == 0) {
            return "";
        } else {
            query.append("?");
        }
        
        Set<String> keys = params.keySet();
        
        for (String key : keys) {
            query.append(key);
            query.append("=");
            query.append(params.get(key));
            query.append("&");
        }
        
        // Each pair leaves a trailing '&', and three more make exactly four at the end, which the
        // replace removes: for {a=1, b=2}, "?a=1&b=2&" becomes "?a=1&b=2&&&&" and then "?a=1&b=2".
        query.append("&&&");
        
        return query.toString().replace("&&&&", "");
    }
    
    public static Handler getHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
    
    protected static SSLSocketFactory createSslSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // null trust managers: the platform's default certificate checks apply
        sslContext.init(null, null, new SecureRandom());
        return sslContext.getSocketFactory();
    }
    
    protected OkHttpClient createClient() throws KeyManagementException, NoSuchAlgorithmException {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        
        builder.readTimeout(10 * 1000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(10 * 1000, TimeUnit.MILLISECONDS);
        // When the property is missing or is not a URL that HttpUrl.parse accepts, base is null,
        // no interceptor is added and requests keep their own host.
        final HttpUrl base = HttpUrl.parse(System.getProperty(BASE_URL_PROPERTY, ""));
        if (base != null) {
            // Only the scheme, host and port are swapped; the path and query built by the caller
            // stay unchanged.
            builder.addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(chain.request().url().newBuilder()
                    .scheme(base.scheme()).host(base.host()).port(base.port()).build()).build()));
        }
        builder.hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        
        return builder.build();
    }
    
    /**
     * @param extraParams appended to the signed string
     * @return the params should add to the request url
     */
    protected HashMap<String, String> buildSignedParams(String extraParams) {
        HashMap<String, String> params = new HashMap<>();
        
        int versionCode = DeviceInfo.getVersionCode(KGWatchApplication.getAppContext());
        String mid = CodecUtils.encode(DeviceInfo.getImei(KGWatchApplication.getAppContext()));
        // Here uuid comes from the Android ID through DeviceInfo, whereas the per-endpoint
        // buildParams methods take it from AppInfo.getUuid.
        String uuid = DeviceInfo.getInstance().getAndroidId(KGWatchApplication.getAppContext());
        
        params.put("dfid", "-");
        params.put("mid", mid);
        params.put("uuid", uuid);
        params.put("appid", "YOUR_APP_ID");
        params.put("clientver", String.valueOf(versionCode));
        // Seconds since the epoch, not milliseconds.
        params.put("clienttime", String.valueOf(System.currentTimeMillis() / 1000 + ""));
        
        // signature is put only after signing, so it is never part of the string it signs.
        String sign = DeviceInfo.sign(ParamSigner.buildSignString(params) + extraParams);
        params.put("signature", sign);
        
        return params;
    }
    
}
