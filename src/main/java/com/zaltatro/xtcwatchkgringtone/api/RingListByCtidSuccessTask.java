package com.zaltatro.xtcwatchkgringtone.api;

class RingListByCtidSuccessTask implements Runnable
{
    final RingListByCtidCallback owner;
    
    RingListByCtidSuccessTask(RingListByCtidCallback paramRingListByCtidCallback, String paramString)
    {
        owner = paramRingListByCtidCallback;
        str = paramString;
    }
    
    public void run()
    {
        if (owner.callback != null) {
            owner.callback.onSuccess(str);
        }
    }
    
    final String str;
}
