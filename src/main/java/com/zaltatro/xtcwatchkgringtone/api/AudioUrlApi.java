/*
 * Asks the ringtone server for playable URLs of a batch of audio file names. requestAudioUrls
 * joins the names, buildParams adds device and app fields plus a signature computed over all of
 * them, and the request is sent as an asynchronous OkHttp GET. AudioUrlCallback receives the
 * OkHttp result and posts a Runnable to ApiClient's handler, which then calls the caller's
 * ResultCallback with the body text or the error message.
 */
package com.zaltatro.xtcwatchkgringtone.api;

import com.zaltatro.xtcwatchkgringtone.app.KGWatchApplication;
import com.zaltatro.xtcwatchkgringtone.net.ParamSigner;
import com.zaltatro.xtcwatchkgringtone.net.ResultCallback;
import com.zaltatro.xtcwatchkgringtone.util.AppInfo;
import com.zaltatro.xtcwatchkgringtone.util.DeviceInfo;
import com.zaltatro.xtcwatchkgringtone.util.CodecUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AudioUrlApi {

    public String getBaseUrl() {
        return "http://ringtone.example/v1/ring/get_audio_play_url";
    }

    /**
     * The signature must be added last, because ParamSigner.buildSignString covers every entry
     * already in the map, so a field put after it would not be signed. clienttime is in whole
     * seconds, so 1234567 ms becomes "1234".
     */
    private Map<String, String> buildParams(String filaName) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("filename", filaName);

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
     * Returns the enqueued Call so the caller can cancel it. It returns null when building the
     * request threw; in that case the callback, if any, gets onError with the exception message,
     * code "0" and empty json.
     */
    public Call requestAudioUrls(final ResultCallback callback, List<String> filenames) {
        try {
            OkHttpClient httpClient = new ApiClient().createClient();
            // Comma-separated list of the non-null file names.
            StringBuilder names = new StringBuilder();
            // For ["a.mp3", null, "b.mp3"] the names become "a.mp3,b.mp3"; a null or empty list
            // sends an empty filename.
            if (filenames != null && filenames.size() > 0) {
                for (int i = 0; i < filenames.size(); i++) {
                    if (filenames.get(i) != null) {
                        if (names.length() > 0) {
                            names.append(',');
                        }
                        names.append(filenames.get(i));
                    }
                }
            }
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(getBaseUrl() + ApiClient.buildQuery(buildParams(names.toString())));
            requestBuilder.method("GET", null);
            requestBuilder.addHeader("Content-Type", "application/json");
            Request request = requestBuilder.build();
            Call call = httpClient.newCall(request);
            AudioUrlCallback apiCallback = new AudioUrlCallback(this, callback);
            call.enqueue(apiCallback);
            return call;
        } catch (Exception e) {
            if (callback != null)
                callback.onError(e.getMessage(), "0", "");
        }
        return null;
    }

    /**
     * Bridges OkHttp's callback thread to ApiClient's handler. Only the ResultCallback is kept,
     * and a null one turns both outcomes into no-ops.
     */
    class AudioUrlCallback implements Callback {

        final ResultCallback callback;

        AudioUrlCallback(AudioUrlApi audioUrlApi, ResultCallback callback) {
            this.callback = callback;
        }

        class AudioUrlFailure implements Runnable {

            final AudioUrlApi.AudioUrlCallback outer;
            final IOException error;

            AudioUrlFailure(AudioUrlApi.AudioUrlCallback audioUrlCallback, IOException error) {
                this.outer = audioUrlCallback;
                this.error = error;
            }

            public void run() {
                if (this.outer.callback != null)
                    this.outer.callback.onError(this.error.getMessage(), "0", "");
            }
        }

        class AudioUrlSuccess implements Runnable {

            final AudioUrlApi.AudioUrlCallback outer;
            final String body;

            AudioUrlSuccess(AudioUrlApi.AudioUrlCallback audioUrlCallback, String body) {
                this.outer = audioUrlCallback;
                this.body = body;
            }

            public void run() {
                if (this.outer.callback != null)
                    this.outer.callback.onSuccess(this.body);
            }
        }

        /**
         * Any HTTP status that carries a body, error codes included, is reported through
         * onSuccess. The body is read here on OkHttp's thread and only the string is posted.
         */
        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // If response.body() is null, neither onSuccess nor onError is called.
            if (response.body() != null) {
                String body = response.body().string();
                ApiClient.getHandler().post(new AudioUrlSuccess(this, body));
            }
        }

        @Override
        public void onFailure(Call call, IOException error) {
            ApiClient.getHandler().post(new AudioUrlFailure(this, error));
        }
    }

}
