package com.zaltatro.xtcwatchkgringtone.api;

class GeniusRingListSuccessTask implements Runnable
{
    final GeniusRingListCallback owner;
    
    GeniusRingListSuccessTask(GeniusRingListCallback paramGeniusRingListCallback, String paramString)
    {
        owner = paramGeniusRingListCallback;
        body = paramString;
    }
    
    public void run()
    {
        if (owner.callback != null) {
            owner.callback.onSuccess(body);
        }
    }
    
    final String body;
}
