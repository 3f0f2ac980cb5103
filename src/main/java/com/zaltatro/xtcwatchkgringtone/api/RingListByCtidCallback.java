package com.zaltatro.xtcwatchkgringtone.api;

import com.zaltatro.xtcwatchkgringtone.net.RequestCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class RingListByCtidCallback implements Callback
{
    RingListByCtidCallback(RingListByCtidApi paramRingListByCtidApi, RequestCallback paramRequestCallback)
    {
        callback = paramRequestCallback;
    }
    
    public void onFailure(Call paramCall, IOException paramIOException)
    {
        ApiClient.getHandler().post(new RingListByCtidErrorTask(this, paramIOException, paramIOException));
    }
    
    public void onResponse(Call paramCall, Response paramResponse) throws IOException
    {
        if (paramResponse.body() == null) return;
        String body = paramResponse.body().string();
        ApiClient.getHandler().post(new RingListByCtidSuccessTask(this, body));
    }
    
    final RequestCallback callback;
}
