/*
 * Downloads the suggestion list from the gateway as raw response text. requestSuggestions signs
 * the parameters from buildParams and enqueues an asynchronous OkHttp GET. SuggestionListCallback
 * posts either the body or the transport error to ApiClient's handler, where the caller's
 * ResultCallback is invoked. No list-specific input is taken; every query field comes from the
 * device, the app and the clock.
 */
package com.zaltatro.xtcwatchkgringtone.api;

import com.zaltatro.xtcwatchkgringtone.app.KGWatchApplication;
import com.zaltatro.xtcwatchkgringtone.net.ParamSigner;
import com.zaltatro.xtcwatchkgringtone.net.ResultCallback;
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

public class SuggestionListApi extends ApiClient {

    public String getBaseUrl() {
        return "https://gateway.example/tools.mobile/v1/suggestion/list/";
    }

    /**
     * Besides the shared device fields it sends vector "2". The signed string lists keys in sorted
     * order, so deviceid comes before dfid and uuid comes before vector. clienttime is put before
     * signing so it is covered, and signature is added afterwards.
     */
    private Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();

        String appId = "YOUR_APP_ID";
        int clientver = DeviceInfo.getVersionCode(KGWatchApplication.getAppContext());
        String mid = CodecUtils.encode(DeviceInfo.getImei(KGWatchApplication.getAppContext()));
        String deviceId = DeviceInfo.getInstance().getUuid(KGWatchApplication.getAppContext());
        params.put("dfid", "-");
        params.put("mid", mid);
        params.put("uuid", deviceId);
        params.put("deviceid", deviceId);
        params.put("plat", appId);
        params.put("appid", appId);
        params.put("clientver", String.valueOf(clientver));
        params.put("vector", String.valueOf(2));
        params.put("clienttime", String.valueOf(System.currentTimeMillis() / 1000));
        String signString = ParamSigner.buildSignString(params);
        params.put("signature", DeviceInfo.sign(signString));
        return params;
    }

    /**
     * Returns nothing, so the call cannot be cancelled. A failure while building it goes to
     * onError with code "0" and empty json.
     */
    public void requestSuggestions(final ResultCallback callback) {
        try {
            OkHttpClient httpClient = new ApiClient().createClient();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(getBaseUrl() + ApiClient.buildQuery(buildParams()));
            requestBuilder.method("GET", null);
            requestBuilder.addHeader("Content-Type", "application/json");
            Request request = requestBuilder.build();
            Call call = httpClient.newCall(request);
            SuggestionListCallback apiCallback = new SuggestionListCallback(this, callback);
            call.enqueue(apiCallback);
        } catch (Exception e) {
            if (callback != null)
                callback.onError(e.getMessage(), "0", "");
        }
    }

    /**
     * Holds the caller's ResultCallback. Both wrapper Runnables check it for null at run time, so
     * passing null makes the whole request fire-and-forget.
     */
    class SuggestionListCallback implements Callback {

        final ResultCallback callback;

        SuggestionListCallback(SuggestionListApi suggestionListApi, ResultCallback callback) {
            this.callback = callback;
        }

        class SuggestionListFailure implements Runnable {

            final SuggestionListCallback outer;
            final IOException error;

            SuggestionListFailure(SuggestionListCallback suggestionListCallback, IOException error) {
                this.outer = suggestionListCallback;
                this.error = error;
            }

            /**
             * Code "0" and empty json mark a transport failure, matching what requestSuggestions
             * sends when building the call throws.
             */
            public void run() {
                if (this.outer.callback != null)
                    this.outer.callback.onError(this.error.getMessage(), "0", "");
            }
        }

        class SuggestionListSuccess implements Runnable {

            final SuggestionListCallback outer;
            final String body;

            SuggestionListSuccess(SuggestionListCallback suggestionListCallback, String body) {
                this.outer = suggestionListCallback;
                this.body = body;
            }

            public void run() {
                if (this.outer.callback != null)
                    this.outer.callback.onSuccess(this.body);
            }
        }

        /**
         * No HTTP status check is made: any response with a body goes to onSuccess. Its text is
         * read here on OkHttp's thread, so only a String crosses to the handler.
         */
        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // If response.body() is null, neither onSuccess nor onError is called.
            if (response.body() != null) {
                String body = response.body().string();
                ApiClient.getHandler().post(new SuggestionListSuccess(this, body));
            }
        }

        @Override
        public void onFailure(Call call, IOException error) {
            // OkHttp calls this on its own thread for connection or I/O failures. Posting keeps
            // ResultCallback calls on the handler in both outcomes.
            ApiClient.getHandler().post(new SuggestionListFailure(this, error));
        }
    }

}
