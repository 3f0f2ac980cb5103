package com.zaltatro.xtcwatchkgringtone.api;

import com.zaltatro.xtcwatchkgringtone.net.ResultCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class GeniusSongListCallback implements Callback
{
    GeniusSongListCallback(GeniusSongListApi paramGeniusSongListApi, ResultCallback paramResultCallback)
    {
        callback = paramResultCallback;
    }
    
    public void onFailure(Call paramCall, IOException paramIOException)
    {
        ApiClient.getHandler().post(new GeniusSongListErrorTask(this, paramIOException));
    }
    
    public void onResponse(Call paramCall, Response paramResponse) throws IOException
    {
        if (paramResponse.body() == null) return;
        String body = paramResponse.body().string();
        ApiClient.getHandler().post(new GeniusSongListSuccessTask(this, body));
    }
    
    final ResultCallback callback;
}
