/*
 * Runs on the main thread and reports the failure to ResultCallback.onError with the exception
 * message, code "0" and an empty third argument; no cause is passed on.
 */
package com.zaltatro.xtcwatchkgringtone.api;

import java.io.IOException;

class GeniusSongListErrorTask implements Runnable
{
    final GeniusSongListCallback owner;
    
    GeniusSongListErrorTask(GeniusSongListCallback owner, IOException e)
    {
        this.owner = owner;
        this.e = e;
    }
    
    public void run()
    {
        // With a null callback the failure is not reported.
        if (owner.callback != null) {
            owner.callback.onError(e.getMessage(), "0", "");
        }
    }
    
    final IOException e;
}
