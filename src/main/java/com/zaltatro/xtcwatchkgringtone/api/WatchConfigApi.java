/*
 * Requests the watch configuration for the current device family from the ringtone server.
 * requestWatchConfig picks a model code from AlarmHelper's checks, and buildParams adds the device
 * and app fields plus a signature over them. An asynchronous OkHttp GET is then enqueued.
 * WatchConfigCallback posts the body or the transport error to ApiClient's handler, which then
 * calls the caller's ResultCallback.
 */
package com.zaltatro.xtcwatchkgringtone.api;

import com.zaltatro.xtcwatchkgringtone.app.KGWatchApplication;
import com.zaltatro.xtcwatchkgringtone.net.ParamSigner;
import com.zaltatro.xtcwatchkgringtone.net.ResultCallback;
import com.zaltatro.xtcwatchkgringtone.util.AlarmHelper;
import com.zaltatro.xtcwatchkgringtone.util.AppInfo;
import com.zaltatro.xtcwatchkgringtone.util.DeviceInfo;
import com.zaltatro.xtcwatchkgringtone.util.CodecUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WatchConfigApi {

    public String getBaseUrl() {
        return "http://ringtone.example/v1/config/watch";
    }

    /**
     * The model code is one of the signed fields, so it must be in the map before ParamSigner
     * builds the string. signature itself is added last and is not signed. clienttime is in whole
     * seconds since the epoch.
     */
    private Map<String, String> buildParams(String model) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("model", model);

        int clientver = DeviceInfo.getVersionCode(KGWatchApplication.getAppContext());
        String mid = CodecUtils.encode(DeviceInfo.getImei(KGWatchApplication.getAppContext()));
        String uuid = AppInfo.getUuid();
        params.put("dfid", "-");
        params.put("mid", mid);
        params.put("uuid", uuid);
        params.put("appid", "YOUR_APP_ID");
        params.put("clientver", String.valueOf(clientver));
        params.put("clienttime", String.valueOf(System.currentTimeMillis() / 1000));
        String signString = ParamSigner.buildSignString(params);
        params.put("signature", DeviceInfo.sign(signString));
        return params;
    }

    /**
     * Returns the enqueued Call so it can be cancelled. It returns null after reporting a build
     * failure to onError with code "0".
     */
    public Call requestWatchConfig(final ResultCallback callback) {
        try {
            // The checks run in a fixed order and the first true one wins. If isXtc is false and
            // isXiaoxun is true, the code is "4" whatever isHuawei says; if all three are false,
            // it is "1".
            String modelName = AlarmHelper.isXtc() ? "3" : (AlarmHelper.isXiaoxun() ? "4" : (AlarmHelper.isHuawei() ? "2" : "1"));
            OkHttpClient httpClient = new ApiClient().createClient();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(getBaseUrl() + ApiClient.buildQuery(buildParams(modelName)));
            requestBuilder.method("GET", null);
            requestBuilder.addHeader("Content-Type", "application/json");
            Request request = requestBuilder.build();
            Call call = httpClient.newCall(request);
            WatchConfigCallback apiCallback = new WatchConfigCallback(this, callback);
            call.enqueue(apiCallback);
            return call;
        } catch (Exception e) {
            if (callback != null)
                callback.onError(e.getMessage(), "0", "");
        }
        return null;
    }

    /**
     * Holds only the caller's ResultCallback. The two Runnables below carry the error or body to
     * ApiClient's handler and skip the call when the callback is null.
     */
    class WatchConfigCallback implements Callback {

        final ResultCallback callback;

        WatchConfigCallback(WatchConfigApi watchConfigApi, ResultCallback callback) {
            this.callback = callback;
        }

        class WatchConfigFailure implements Runnable {

            final WatchConfigApi.WatchConfigCallback outer;
            final IOException error;

            WatchConfigFailure(WatchConfigApi.WatchConfigCallback watchConfigCallback, IOException error) {
                this.outer = watchConfigCallback;
                this.error = error;
            }

            public void run() {
                if (this.outer.callback != null)
                    this.outer.callback.onError(this.error.getMessage(), "0", "");
            }
        }

        class WatchConfigSuccess implements Runnable {

            final WatchConfigApi.WatchConfigCallback outer;
            final String body;

            WatchConfigSuccess(WatchConfigApi.WatchConfigCallback watchConfigCallback, String body) {
                this.outer = watchConfigCallback;
                this.body = body;
            }

            public void run() {
                if (this.outer.callback != null)
                    this.outer.callback.onSuccess(this.body);
            }
        }

        /**
         * Any status with a body, error codes included, counts as success. The text is read on
         * OkHttp's thread and posted as a String.
         */
        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // If response.body() is null, neither onSuccess nor onError is called.
            if (response.body() != null) {
                String body = response.body().string();
                ApiClient.getHandler().post(new WatchConfigSuccess(this, body));
            }
        }

        @Override
        public void onFailure(Call call, IOException error) {
            ApiClient.getHandler().post(new WatchConfigFailure(this, error));
        }
    }

}
