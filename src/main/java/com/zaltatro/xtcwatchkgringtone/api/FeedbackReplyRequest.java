/*
 * Sends a user's reply to an existing feedback item, identified by its feedback id, as a JSON POST
 * and passes the server's answer to a ResultCallback. submitReply serializes the content, the id
 * and the device id with Gson and appends a query string built from that JSON to the endpoint.
 * ReplyCallback receives the asynchronous OkHttp result and posts it through getHandler() as a
 * ReplyErrorRunnable or ReplySuccessRunnable, which call onError or onSuccess.
 */
package com.zaltatro.xtcwatchkgringtone.api;

import com.google.gson.Gson;
import com.zaltatro.xtcwatchkgringtone.app.KGWatchApplication;
import com.zaltatro.xtcwatchkgringtone.net.ResultCallback;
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
 * 提交用户回复信息
 */
public class FeedbackReplyRequest extends ApiClient {

    /**
     * The string from buildQuery is appended directly to this address.
     */
    public String getEndpoint() {
        return "https://gateway.zaltatro.com/tools.mobile/v1/suggestion/reply/";
    }

    /**
     * Only the ResultCallback is kept; the FeedbackReplyRequest passed in is ignored.
     */
    private static class ReplyCallback implements okhttp3.Callback {
        final ResultCallback callback;

        ReplyCallback(FeedbackReplyRequest outer, ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // The IOException's message is passed on with the code "0".
            getHandler().post(new ReplyErrorRunnable(ReplyCallback.this, e));
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The body is read to a string on the OkHttp thread before posting. Any status code
            // with a body is treated as success, and a null body produces no callback.
            if (response.body() != null) {
                String data = response.body().string();
                getHandler().post(new ReplySuccessRunnable(ReplyCallback.this, data));
            }
        }

        static class ReplyErrorRunnable implements Runnable {
            final FeedbackReplyRequest.ReplyCallback outer;
            final IOException error;

            ReplyErrorRunnable(FeedbackReplyRequest.ReplyCallback outer, IOException error) {
                this.outer = outer;
                this.error = error;
            }

            @Override
            public void run() {
                // A null ResultCallback silently drops the result.
                if (outer.callback != null) {
                    outer.callback.onError(error.getMessage(), "0", "");
                }
            }
        }

        static class ReplySuccessRunnable implements Runnable {
            final FeedbackReplyRequest.ReplyCallback outer;
            final String responseBody;

            ReplySuccessRunnable(FeedbackReplyRequest.ReplyCallback outer, String responseBody) {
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
     * Exceptions during setup or enqueue are caught and discarded, so a failure at this stage
     * never reaches the callback.
     */
    public void submitReply(final String content, final int feedbackId, final ResultCallback callback) {
        try {
            Map<String, Object> params = buildParams(content, feedbackId);
            // The JSON text serves as the request body and is also fed to buildSignedParams for
            // the query.
            String body = new Gson().toJson(params);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), body);
            OkHttpClient client = new ApiClient().createClient();
            Request.Builder builder = new Request.Builder();
            builder.url(getEndpoint() + buildQuery(buildSignedParams(body)));
            builder.method("POST", requestBody);
            client.newCall(builder.build()).enqueue(new ReplyCallback(FeedbackReplyRequest.this, callback));
        } catch (Throwable ignored) {
        }
    }

    /**
     * fid is stored as an integer, so Gson emits it as a JSON number alongside the string content
     * and device id.
     */
    private Map<String, Object> buildParams(String content, int fid) {
        Map<String, Object> params = new HashMap<>();
        String deviceId = DeviceInfo.getInstance().getDeviceId(KGWatchApplication.getAppContext());
        params.put("content", content);
        params.put("fid", fid);
        params.put("deviceid", deviceId);
        return params;
    }
}
