/*
 * Runs on the main thread and reports an I/O failure to RequestCallback.onError with the exception
 * message, code "0", an empty third argument and the exception as cause.
 */
package com.zaltatro.xtcwatchkgringtone.api;

import java.io.IOException;

class RingListByCtidErrorTask implements Runnable
{
    final RingListByCtidCallback owner;
    
    RingListByCtidErrorTask(RingListByCtidCallback owner, IOException e, IOException cause)
    {
        this.owner = owner;
        this.e = e;
        this.cause = cause;
    }
    
    public void run()
    {
        // With a null callback the failure is silently dropped.
        if (owner.callback != null) {
            owner.callback.onError(e.getMessage(), "0", "", this.cause);
        }
    }
    
    final IOException cause;
    final IOException e;
}
