/*
 * Turns OkHttp's callback into main-thread calls on a ResultCallback by posting a success or error
 * task through ApiClient's Handler.
 */
package com.zaltatro.xtcwatchkgringtone.api;

import com.zaltatro.xtcwatchkgringtone.net.ResultCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class GeniusSongListCallback implements Callback
{
    GeniusSongListCallback(GeniusSongListApi api, ResultCallback callback)
    {
        this.callback = callback;
    }
    
    public void onFailure(Call call, IOException e)
    {
        ApiClient.getHandler().post(new GeniusSongListErrorTask(this, e));
    }
    
    public void onResponse(Call call, Response response) throws IOException
    {
        // A missing body means no notification at all, and the status code is not looked at.
        if (response.body() == null) return;
        // Read here on OkHttp's thread, because string() blocks on network input and consumes the
        // body.
        String body = response.body().string();
        ApiClient.getHandler().post(new GeniusSongListSuccessTask(this, body));
    }
    
    final ResultCallback callback;
}
