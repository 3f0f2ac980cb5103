/*
 * Fetches the conversation entries for one suggestion id from the gateway and hands the response
 * text to a ResultCallback. requestConversations builds signed query parameters with buildParams
 * and sends an asynchronous OkHttp GET. ConversationCallback then posts the outcome to ApiClient's
 * handler, which calls the ResultCallback. The flow matches the other API classes in this package
 * and differs in the parameter set and in not returning the Call.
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

public class ConversationApi extends ApiClient {

    public String getBaseUrl() {
        return "https://gateway.example/tools.mobile/v1/suggestion/get_convers/";
    }

    /**
     * The id is sent as its decimal text, so 42 becomes fid "42". The same device id fills both
     * uuid and deviceid, and the app id fills both plat and appid. signature is put after signing,
     * so it covers every other field but not itself.
     */
    private Map<String, String> buildParams(int faqId) {
        Map<String, String> params = new HashMap<>();
        params.put("fid", faqId + "");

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
        params.put("clienttime", String.valueOf(System.currentTimeMillis() / 1000));
        String signString = ParamSigner.buildSignString(params);
        params.put("signature", DeviceInfo.sign(signString));
        return params;
    }

    /**
     * Returns nothing; the outcome reaches the caller only through the callback posted by
     * ConversationCallback.
     */
    public void requestConversations(int faqId, final ResultCallback callback) {
        try {
            OkHttpClient httpClient = new ApiClient().createClient();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(getBaseUrl() + ApiClient.buildQuery(buildParams(faqId)));
            requestBuilder.method("GET", null);
            requestBuilder.addHeader("Content-Type", "application/json");
            Request request = requestBuilder.build();
            Call call = httpClient.newCall(request);
            ConversationCallback apiCallback = new ConversationCallback(this, callback);
            call.enqueue(apiCallback);
        } catch (Exception e) {
        }
    }

    /**
     * Keeps only the ResultCallback. Each OkHttp outcome is wrapped in a Runnable and posted to
     * ApiClient's handler, so the callback runs there rather than on OkHttp's thread.
     */
    class ConversationCallback implements Callback {

        final ResultCallback callback;

        ConversationCallback(ConversationApi conversationApi, ResultCallback callback) {
            this.callback = callback;
        }

        class ConversationFailure implements Runnable {

            final ConversationCallback outer;
            final IOException error;

            ConversationFailure(ConversationCallback conversationCallback, IOException error) {
                this.outer = conversationCallback;
                this.error = error;
            }

            /**
             * The error message comes from the IOException; code is "0" and json is empty, the
             * same shape the other API classes use for transport failures.
             */
            public void run() {
                if (this.outer.callback != null)
                    this.outer.callback.onError(this.error.getMessage(), "0", "");
            }
        }

        class ConversationSuccess implements Runnable {

            final ConversationCallback outer;
            final String body;

            ConversationSuccess(ConversationCallback conversationCallback, String body) {
                this.outer = conversationCallback;
                this.body = body;
            }

            public void run() {
                if (this.outer.callback != null)
                    this.outer.callback.onSuccess(this.body);
            }
        }

        /**
         * A body with any HTTP status, error codes included, goes to onSuccess. The text is read
         * on OkHttp's thread before posting.
         */
        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // If response.body() is null, neither onSuccess nor onError is called.
            if (response.body() != null) {
                String body = response.body().string();
                ApiClient.getHandler().post(new ConversationSuccess(this, body));
            }
        }

        @Override
        public void onFailure(Call call, IOException error) {
            ApiClient.getHandler().post(new ConversationFailure(this, error));
        }
    }

}
