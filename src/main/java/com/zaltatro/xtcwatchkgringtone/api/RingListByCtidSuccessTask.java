package com.zaltatro.xtcwatchkgringtone.api;

class RingListByCtidSuccessTask implements Runnable
{
    final RingListByCtidCallback owner;
    
    RingListByCtidSuccessTask(RingListByCtidCallback paramRingListByCtidCallback, String paramString)
    {
        owner = paramRingListByCtidCallback;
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
