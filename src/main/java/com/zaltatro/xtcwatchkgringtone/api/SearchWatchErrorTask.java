package com.zaltatro.xtcwatchkgringtone.api;

import java.io.IOException;

class SearchWatchErrorTask implements Runnable
{
    final SearchWatchCallback owner;
    
    SearchWatchErrorTask(SearchWatchCallback paramSearchWatchCallback, IOException paramIOException1, IOException paramIOException2)
    {
        owner = paramSearchWatchCallback;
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
