/*
 * Runs a signed keyword search. searchWatch picks a channel label from the AlarmHelper device
 * checks. buildParams signs the query together with paging, sort type, channel and the common
 * device fields. The request goes out as a GET, and its body or error comes back on the main
 * thread through SearchWatchCallback. The enqueued Call is returned so the caller can cancel it.
 */
package com.zaltatro.xtcwatchkgringtone.api;

import com.zaltatro.xtcwatchkgringtone.app.KGWatchApplication;
import com.zaltatro.xtcwatchkgringtone.net.ParamSigner;
import com.zaltatro.xtcwatchkgringtone.net.RequestCallback;
import com.zaltatro.xtcwatchkgringtone.util.AlarmHelper;
import com.zaltatro.xtcwatchkgringtone.util.AppInfo;
import com.zaltatro.xtcwatchkgringtone.util.CodecUtils;
import com.zaltatro.xtcwatchkgringtone.util.DeviceInfo;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class SearchWatchApi {
    
    private Map<String, String> buildParams(String keyword, String channel, int page, int pageSize, int sortType) {
        Map<String, String> params = new HashMap<>();
        params.put("p", page + "");
        params.put("pn", pageSize + "");
        params.put("st", sortType + "");
        // The raw keyword is put first so that the signature is computed over the unencoded text.
        params.put("q", keyword);
        params.put("channel", channel);
        params.put("plat", "3");  // 固定值
        
        int versionCode = DeviceInfo.getVersionCode(KGWatchApplication.getAppContext());
        String mid = CodecUtils.encode(DeviceInfo.getImei(KGWatchApplication.getAppContext()));
        String uuid = AppInfo.getUuid();
        
        params.put("dfid", "-");
        params.put("mid", mid);
        params.put("uuid", uuid);
        params.put("appid", "YOUR_APP_ID");
        params.put("clientver", String.valueOf(versionCode));
        params.put("clienttime", String.valueOf(System.currentTimeMillis() / 1000 + ""));
        
        String sign = DeviceInfo.sign(ParamSigner.buildSignString(params));
        params.put("signature", sign);
        // Only after signing is q replaced by its URL-encoded form, which is what goes into the
        // query string; swapping these steps would change what is signed. For the keyword "a b",
        // the signed value is "a b" and the URL carries "a+b".
        params.put("q", URLEncoder.encode(keyword));
        
        return params;
    }
    
    public Call searchWatch(String keyword, int page, int pageSize, int sortType, final RequestCallback
            callback) {
        try {
            // The first of isXtc, isXiaoxun and isHuawei that returns true picks the label;
            // otherwise the last label is used.
            String channel = AlarmHelper.isXtc() ? "小天才" : AlarmHelper.isXiaoxun() ? "小寻" : AlarmHelper
                    .isHuawei() ? "华为" : "米兔";
            OkHttpClient client = new ApiClient().createClient();
            Request.Builder builder = new Request.Builder();
            
            Map<String, String> params = buildParams(keyword, channel, page, pageSize, sortType);
            String url = getUrl() + ApiClient.buildQuery(params);
            
            builder.url(url);
            builder.method("GET", null);
            builder.addHeader("Content-Type", "application/json");
            
            Call call = client.newCall(builder.build());
            call.enqueue(new SearchWatchCallback(this, callback));
            return call;
        } catch (Exception e) {
        }
        // Returned when anything in the try throws, for example when a null keyword reaches
        // URLEncoder.encode; the callback is then never called.
        return null;
    }
    
    public String getUrl() {
        return "http://ringtone.example/v1/search/watch";
    }
}
