/*
 * Runs on the main thread and passes the unparsed search result body to RequestCallback.onSuccess
 * when a callback was given.
 */
package com.zaltatro.xtcwatchkgringtone.api;

class SearchWatchSuccessTask implements Runnable
{
    final SearchWatchCallback owner;
    
    SearchWatchSuccessTask(SearchWatchCallback owner, String body)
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
