/*
 * Fetches the play URL for one ringtone and reports it to a RingtoneDownloader.DownloadCallback.
 * buildParams signs the ring id together with a fixed is_kugou flag and the common device fields.
 * requestPlayUrl sends them as a GET query and, unlike the list APIs, parses the JSON itself
 * inside an anonymous OkHttp callback. Every outcome is posted to the main thread through
 * ApiClient's Handler: tracker_url on success, an integer error code on failure.
 */
package com.zaltatro.xtcwatchkgringtone.api;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.xtcwatchkgringtone.app.KGWatchApplication;
import com.zaltatro.xtcwatchkgringtone.download.RingtoneDownloader;
import com.zaltatro.xtcwatchkgringtone.entity.RingBackMusicRespone;
import com.zaltatro.xtcwatchkgringtone.entity.RingtoneEntity;
import com.zaltatro.xtcwatchkgringtone.entity.TrackerResponse;
import com.zaltatro.xtcwatchkgringtone.net.ParamSigner;
import com.zaltatro.xtcwatchkgringtone.util.AppInfo;
import com.zaltatro.xtcwatchkgringtone.util.CodecUtils;
import com.zaltatro.xtcwatchkgringtone.util.DeviceInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RingPlayUrlApi {

    private Map<String, String> buildParams(String ringId) {
        Map<String, String> params = new HashMap<>();
        params.put("ring_id", ringId);
        params.put("is_kugou", "0");
        
        int versionCode = DeviceInfo.getVersionCode(KGWatchApplication.getAppContext());
        String mid = CodecUtils.encode(DeviceInfo.getImei(KGWatchApplication.getAppContext()));
        String uuid = AppInfo.getUuid();
        
        params.put("dfid", "-");
        params.put("mid", mid);
        params.put("uuid", uuid);
        params.put("appid", "YOUR_APP_ID");
        params.put("clientver", String.valueOf(versionCode));
        params.put("clienttime", String.valueOf(System.currentTimeMillis() / 1000 + ""));
        
        // The signature covers ring_id, is_kugou and the device fields, and is added afterwards.
        String sign = DeviceInfo.sign(ParamSigner.buildSignString(params));
        params.put("signature", sign);
        
        return params;
    }

    /**
     * A null ring throws inside the try and is dropped by the catch, so the callback is not called
     * in that case.
     */
    public void requestPlayUrl(RingtoneEntity ring, final RingtoneDownloader.DownloadCallback callback) {
        try {
            OkHttpClient client = new ApiClient().createClient();
            Request.Builder builder = new Request.Builder();
            
            Map<String, String> params = buildParams(
                    ring.getRingId());
            String url = getUrl() + ApiClient.buildQuery(params);
            
            builder.url(url);
            builder.method("GET", null);
            builder.addHeader("Content-Type", "application/json");
            
            client.newCall(builder.build())
                  .enqueue(new Callback() {
                      @Override
                      public void onFailure(Call call, IOException e) {
                          if (callback != null) {
                              // The failure code here is the int 0, and the exception is passed on
                              // as cause.
                              ApiClient.getHandler().post(() -> callback.onError(e.getMessage(), 0, "", e));
                          }
                          
                      }
                      
                      @Override
                      public void onResponse(Call call, Response response) throws IOException {
                          // A response with no body produces no callback.
                          if(response.body() != null){
                              // The anonymous TypeToken subclass keeps the generic argument, so
                              // Gson builds a TrackerResponse for the inner response; malformed
                              // JSON yields null through ApiClient.fromJson.
                              RingBackMusicRespone<TrackerResponse> respone = ApiClient.fromJson(
                                      response.body().string(),
                                      new TypeToken<RingBackMusicRespone<TrackerResponse>>(){}.getType()
                              );
                              // Both the wrapper and its inner response must be present before
                              // isOK is consulted. A non-OK reply whose inner response is null
                              // therefore goes to the generic branch below instead of carrying the
                              // server's error and code.
                              if(respone != null && respone.getResponse() != null && callback != null){
                                  if(respone.isOK()){
                                      ApiClient.getHandler().post(() -> callback.onSuccess(respone.getResponse().tracker_url));
                                  }else{
                                      // The server's code is converted with
                                      // CodecUtils.toIntOrDefault, with -1 as the fallback; the
                                      // resCode string is passed as the third argument with no
                                      // cause.
                                      ApiClient.getHandler().post(() -> callback.onError(respone.getError(), CodecUtils.toIntOrDefault
                                              (respone.getCode(),-1), respone.getResCode(), null));
                                  }
                              }else if(callback != null){
                                  // Covers unparsable JSON and a missing inner response, reported
                                  // with code 0 and no cause.
                                  ApiClient.getHandler().post(() -> callback.onError("获取url失败,接口返回错误", 0, "", null));
                              }
                              
                          }
                      }
                  });
            
        } catch (Exception e) {
        
        }
    }
    
    public String getUrl() {
        return "http://ringtone.example/v1/ring/get_play_url/";
    }
}
