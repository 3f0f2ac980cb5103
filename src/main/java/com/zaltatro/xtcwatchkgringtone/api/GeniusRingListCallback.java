package com.zaltatro.xtcwatchkgringtone.api;

import com.zaltatro.xtcwatchkgringtone.net.RequestCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class GeniusRingListCallback implements Callback
{
    GeniusRingListCallback(GeniusRingListApi paramGeniusRingListApi, RequestCallback paramRequestCallback)
    {
        callback = paramRequestCallback;
    }
    
    public void onFailure(Call paramCall, IOException paramIOException)
    {
        ApiClient.getHandler().post(new GeniusRingListErrorTask(this, paramIOException, paramIOException));
    }
    
    public void onResponse(Call paramCall, Response paramResponse) throws IOException
    {
        if (paramResponse.body() == null) return;
        String body = paramResponse.body().string();
        ApiClient.getHandler().post(new GeniusRingListSuccessTask(this, body));
    }
    
    final RequestCallback callback;
}
