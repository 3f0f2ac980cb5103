/*
 * Bridges OkHttp's callback to a RequestCallback by posting a success or error task for the search
 * onto the main thread through ApiClient's Handler.
 */
package com.zaltatro.xtcwatchkgringtone.api;

import com.zaltatro.xtcwatchkgringtone.net.RequestCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class SearchWatchCallback implements Callback
{
    SearchWatchCallback(SearchWatchApi api, RequestCallback callback)
    {
        this.callback = callback;
    }
    
    public void onFailure(Call call, IOException e)
    {
        // The same exception serves as both the source of the message and the cause.
        ApiClient.getHandler().post(new SearchWatchErrorTask(this, e, e));
    }
    
    public void onResponse(Call call, Response response) throws IOException
    {
        // A bodiless response is dropped without notice, and the HTTP status is not checked.
        if (response.body() == null) return;
        // string() blocks and consumes the body, so it is called here on OkHttp's thread.
        String body = response.body().string();
        ApiClient.getHandler().post(new SearchWatchSuccessTask(this, body));
    }
    
    final RequestCallback callback;
}
