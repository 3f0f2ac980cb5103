package com.zaltatro.xtcwatchkgringtone.api;

class GeniusSongListSuccessTask implements Runnable
{
    final GeniusSongListCallback owner;
    
    GeniusSongListSuccessTask(GeniusSongListCallback paramGeniusSongListCallback, String paramString)
    {
        owner = paramGeniusSongListCallback;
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
