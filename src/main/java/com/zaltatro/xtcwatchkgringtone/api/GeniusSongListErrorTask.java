package com.zaltatro.xtcwatchkgringtone.api;

import java.io.IOException;

class GeniusSongListErrorTask implements Runnable
{
    final GeniusSongListCallback owner;
    
    GeniusSongListErrorTask(GeniusSongListCallback paramGeniusSongListCallback, IOException paramIOException)
    {
        owner = paramGeniusSongListCallback;
        e = paramIOException;
    }
    
    public void run()
    {
        if (owner.callback != null) {
            owner.callback.onError(e.getMessage(), "0", "");
        }
    }
    
    final IOException e;
}
