/*
 * Requests one page of rings for a given ctid. buildParams combines paging, the ctid and the
 * common device fields and signs them, and requestList sends them as a GET query to a fixed URL.
 * RingListByCtidCallback carries the raw body or the I/O error back to the RequestCallback on the
 * main thread. Nothing is returned that could cancel the call.
 */
package com.zaltatro.xtcwatchkgringtone.api;

import com.zaltatro.xtcwatchkgringtone.app.KGWatchApplication;
import com.zaltatro.xtcwatchkgringtone.net.ParamSigner;
import com.zaltatro.xtcwatchkgringtone.net.RequestCallback;
import com.zaltatro.xtcwatchkgringtone.util.AppInfo;
import com.zaltatro.xtcwatchkgringtone.util.CodecUtils;
import com.zaltatro.xtcwatchkgringtone.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class RingListByCtidApi {
    
    private Map<String, String> buildParams(int page, int pageSize, int ctid) {
        Map<String, String> params = new HashMap<>();
        params.put("p", page + "");
        params.put("pn", pageSize + "");
        // The ctid is part of the signed fields, so changing it after signing would invalidate the
        // signature.
        params.put("ctid", ctid + "");
        
        int versionCode = DeviceInfo.getVersionCode(KGWatchApplication.getAppContext());
        String mid = CodecUtils.encode(DeviceInfo.getImei(KGWatchApplication.getAppContext()));
        String uuid = AppInfo.getUuid();  // 使用AppInfo的UUID
        
        params.put("dfid", "-");
        params.put("mid", mid);
        params.put("uuid", uuid);
        params.put("appid", "YOUR_APP_ID");
        params.put("clientver", String.valueOf(versionCode));
        params.put("clienttime", String.valueOf(System.currentTimeMillis() / 1000 + ""));
        
        // The signature is computed over every field put so far and then added, so it never signs
        // itself.
        String sign = DeviceInfo.sign(ParamSigner.buildSignString(params));
        params.put("signature", sign);
        
        return params;
    }
    
    public void requestList(int page, int pageSize, int ctid, final RequestCallback callback) {
        // A failure while building the client or the request is caught and dropped, leaving the
        // callback uncalled.
        try {
            OkHttpClient client = new ApiClient().createClient();
            Request.Builder builder = new Request.Builder();
            
            Map<String, String> params = buildParams(page, pageSize, ctid);
            String url = getUrl() + ApiClient.buildQuery(params);
            
            builder.url(url);
            builder.method("GET", null);
            builder.addHeader("Content-Type", "application/json");
            
            // Runs asynchronously; the outcome arrives later through RingListByCtidCallback.
            client.newCall(builder.build())
                  .enqueue(new RingListByCtidCallback(this, callback));
        } catch (Exception e) {
        }
    }
    
    public String getUrl() {
        return "http://ringtone.example/v1/category/genius_ring_list_by_ctid";
    }
}
