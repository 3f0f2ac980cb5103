/*
 * Runs on the main thread and passes the unparsed body to RequestCallback.onSuccess, but only when
 * a callback was given.
 */
package com.zaltatro.xtcwatchkgringtone.api;

class RingListByCtidSuccessTask implements Runnable
{
    final RingListByCtidCallback owner;
    
    RingListByCtidSuccessTask(RingListByCtidCallback owner, String body)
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
