/*
 * Runs on the main thread and passes the raw response text to ResultCallback.onSuccess; a null
 * callback skips the call.
 */
package com.zaltatro.xtcwatchkgringtone.api;

class GeniusSongListSuccessTask implements Runnable
{
    final GeniusSongListCallback owner;
    
    GeniusSongListSuccessTask(GeniusSongListCallback owner, String body)
    {
        this.owner = owner;
        this.body = body;
    }
    
    public void run()
    {
        if (owner.callback != null) {
            owner.callback.onSuccess(body);
        }
    }
    
    final String body;
}
