package com.zaltatro.xtcwatchkgringtone.api;

import java.io.IOException;

class RingListByCtidErrorTask implements Runnable
{
    final RingListByCtidCallback owner;
    
    RingListByCtidErrorTask(RingListByCtidCallback paramRingListByCtidCallback, IOException paramIOException1, IOException paramIOException2)
    {
        owner = paramRingListByCtidCallback;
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
