/*
 * Runs on the main thread and hands the unparsed response body to the caller's RequestCallback; a
 * null callback skips the call.
 */
package com.zaltatro.xtcwatchkgringtone.api;

class GeniusRingListSuccessTask implements Runnable
{
    final GeniusRingListCallback owner;
    
    GeniusRingListSuccessTask(GeniusRingListCallback owner, String body)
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
