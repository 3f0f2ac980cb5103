package com.zaltatro.xtcwatchkgringtone.api;

class GeniusSongListSuccessTask implements Runnable
{
    final GeniusSongListCallback owner;
    
    GeniusSongListSuccessTask(GeniusSongListCallback paramGeniusSongListCallback, String paramString)
    {
        owner = paramGeniusSongListCallback;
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
