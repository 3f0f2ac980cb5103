/*
 * Submits a new feedback entry as a JSON POST and reports the server's reply to a ResultCallback.
 * submitAdd builds a parameter map of the content, the contact and device and app fields, turns it
 * into JSON with Gson, and appends a query string built from that JSON to the endpoint. OkHttp
 * runs the call asynchronously. AddCallback then posts the outcome through getHandler() as an
 * AddErrorRunnable or AddSuccessRunnable, so the ResultCallback is called from that handler rather
 * than from the OkHttp thread.
 */
package com.zaltatro.xtcwatchkgringtone.api;

import android.os.Build;

import com.google.gson.Gson;
import com.zaltatro.xtcwatchkgringtone.app.KGWatchApplication;
import com.zaltatro.xtcwatchkgringtone.net.ResultCallback;
import com.zaltatro.xtcwatchkgringtone.util.AppInfo;
import com.zaltatro.xtcwatchkgringtone.util.DeviceInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 提交内容
 */
public class FeedbackAddRequest extends ApiClient {

    /**
     * The query string from buildQuery is concatenated straight onto this address in submitAdd.
     */
    public String getEndpoint() {
        return "https://gateway.zaltatro.com/tools.mobile/v1/suggestion/add/";
    }

    /**
     * The outer request passed to the constructor is not kept; only the ResultCallback is stored,
     * and the nested runnables reach it through this object.
     */
    private static class AddCallback implements okhttp3.Callback {
        final ResultCallback callback;

        AddCallback(FeedbackAddRequest outer, ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // Failures are reported to the ResultCallback with the exception message, the code "0"
            // and an empty third argument.
            getHandler().post(new AddErrorRunnable(AddCallback.this, e));
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The HTTP status is not checked, so any response with a body reaches onSuccess. A
            // null body posts nothing, and the caller then receives neither onSuccess nor onError.
            if (response.body() != null) {
                String data = response.body().string();
                getHandler().post(new AddSuccessRunnable(AddCallback.this, data));
            }
        }

        static class AddErrorRunnable implements Runnable {
            final FeedbackAddRequest.AddCallback outer;
            final IOException error;

            AddErrorRunnable(FeedbackAddRequest.AddCallback outer, IOException error) {
                this.outer = outer;
                this.error = error;
            }

            @Override
            public void run() {
                // A null ResultCallback is accepted, and the result is then dropped.
                if (outer.callback != null) {
                    outer.callback.onError(error.getMessage(), "0", "");
                }
            }
        }

        static class AddSuccessRunnable implements Runnable {
            final FeedbackAddRequest.AddCallback outer;
            final String responseBody;

            AddSuccessRunnable(FeedbackAddRequest.AddCallback outer, String responseBody) {
                this.outer = outer;
                this.responseBody = responseBody;
            }

            @Override
            public void run() {
                if (outer.callback != null) {
                    outer.callback.onSuccess(responseBody);
                }
            }
        }
    }

    /**
     * Any Throwable raised while building or enqueueing the request is swallowed, so in that case
     * the callback is never invoked.
     */
    public void submitAdd(final String content, final String contact, final ResultCallback callback) {
        try {
            Map<String, Object> params = buildParams(content, contact);
            // The same JSON text is both the POST body and the input from which the signed query
            // parameters are derived, so both must come from this one string.
            String body = new Gson().toJson(params);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), body);
            // A fresh ApiClient builds a new OkHttpClient for every submission.
            OkHttpClient client = new ApiClient().createClient();
            Request.Builder builder = new Request.Builder();
            builder.url(getEndpoint() + buildQuery(buildSignedParams(body)));
            builder.method("POST", requestBody);
            client.newCall(builder.build()).enqueue(new AddCallback(FeedbackAddRequest.this, callback));
        } catch (Throwable ignored) {
        }
    }

    /**
     * "sys" holds the integer SDK level, and "ctype" and "iscrash" are fixed at 0, so Gson writes
     * these as JSON numbers. The JSON key order follows HashMap iteration, not the order of the
     * put calls.
     */
    private Map<String, Object> buildParams(String content, String contact) {
        Map<String, Object> params = new HashMap<>();
        String deviceId = DeviceInfo.getInstance().getDeviceId(KGWatchApplication.getAppContext());
        params.put("content", content);
        params.put("contact", contact);
        params.put("plat", "3364");
        params.put("mode", android.os.Build.MODEL);
        params.put("sys", android.os.Build.VERSION.SDK_INT);
        params.put("deviceid", deviceId);
        params.put("version", AppInfo.getVersionName(KGWatchApplication.getAppContext()));
        params.put("ctype", 0);
        params.put("iscrash", 0);
        return params;
    }
}
