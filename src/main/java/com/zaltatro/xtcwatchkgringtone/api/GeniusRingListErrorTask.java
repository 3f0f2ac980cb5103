package com.zaltatro.xtcwatchkgringtone.api;

import java.io.IOException;

class GeniusRingListErrorTask implements Runnable
{
    final GeniusRingListCallback owner;
    
    GeniusRingListErrorTask(GeniusRingListCallback paramGeniusRingListCallback, IOException paramIOException1, IOException paramIOException2)
    {
        owner = paramGeniusRingListCallback;
        e = paramIOException1;
        cause = paramIOException2;
    }
    
    public void run()
    {
        if (owner.callback != null) {
            owner.callback.onError(e.getMessage(), "0", "", this.cause);
        }
    }
    
    final IOException cause;
    final IOException e;
}
