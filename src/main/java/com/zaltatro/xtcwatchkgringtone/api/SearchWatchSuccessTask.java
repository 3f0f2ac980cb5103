package com.zaltatro.xtcwatchkgringtone.api;

class SearchWatchSuccessTask implements Runnable
{
    final SearchWatchCallback owner;
    
    SearchWatchSuccessTask(SearchWatchCallback paramSearchWatchCallback, String paramString)
    {
        owner = paramSearchWatchCallback;
        body = paramString;
    }
    
    public void run()
    {
        if (owner.callback != null) {
            owner.callback.onSuccess(body);
        }
    }
    
    final String body;
}
