/*
 * Requests one page of the genius song list. buildParams adds paging and a fixed plat value to the
 * common device fields and signs them, and requestSongs sends them as a GET query. Unlike the ring
 * list, requestSongs returns the enqueued Call so the caller can cancel it. GeniusSongListCallback
 * delivers the body or the error to a ResultCallback on the main thread.
 */
package com.zaltatro.xtcwatchkgringtone.api;

import com.zaltatro.xtcwatchkgringtone.app.KGWatchApplication;
import com.zaltatro.xtcwatchkgringtone.net.ParamSigner;
import com.zaltatro.xtcwatchkgringtone.net.ResultCallback;
import com.zaltatro.xtcwatchkgringtone.util.AppInfo;
import com.zaltatro.xtcwatchkgringtone.util.CodecUtils;
import com.zaltatro.xtcwatchkgringtone.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class GeniusSongListApi {
    private Map<String, String> buildParams(int page, int pageSize) {
        Map<String, String> params = new HashMap<>();
        params.put("p", page + "");
        params.put("pn", pageSize + "");
        params.put("plat", "3");
        
        int versionCode = DeviceInfo.getVersionCode(KGWatchApplication.getAppContext());
        String mid = CodecUtils.encode(DeviceInfo.getImei(KGWatchApplication.getAppContext()));
        String uuid = AppInfo.getUuid();
        
        params.put("dfid", "-");
        params.put("mid", mid);
        params.put("uuid", uuid);
        params.put("appid", "YOUR_APP_ID");
        params.put("clientver", String.valueOf(versionCode));
        params.put("clienttime", String.valueOf(System.currentTimeMillis() / 1000 + ""));
        
        // Signed before signature is put, so the signature covers p, pn, plat and the device
        // fields only.
        String sign = DeviceInfo.sign(ParamSigner.buildSignString(params));
        params.put("signature", sign);
        
        return params;
    }
    
    public Call requestSongs(int page, int pageSize, final ResultCallback callback) {
        try {
            OkHttpClient client = new ApiClient().createClient();
            Request.Builder builder = new Request.Builder();
            
            Map<String, String> params = buildParams(page, pageSize);
            String url = getUrl() + ApiClient.buildQuery(params);
            
            builder.url(url);
            builder.method("GET", null);
            builder.addHeader("Content-Type", "application/json");
            
            Call call = client.newCall(builder.build());
            call.enqueue(new GeniusSongListCallback(this, callback));
            // Returned after enqueue, so the request is already running when the caller receives
            // it.
            return call;
        } catch (Exception e) {
        
        }
        // Reached only when building the client or the request throws; the callback is then never
        // called.
        return null;
    }
    
    public String getUrl() {
        return "http://ringtone.example/v1/category/genius_songlist";
    }
}
