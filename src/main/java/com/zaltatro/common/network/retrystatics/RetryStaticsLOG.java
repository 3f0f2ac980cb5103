package com.zaltatro.common.network.retrystatics;

/**
 * One request that was sent again: its url, how often it was retried, and whether it succeeded.
 */
public class RetryStaticsLOG {
    public final String url;
    public final int retried;
    public final boolean succeeded;

    public RetryStaticsLOG(String url, int retried, boolean succeeded) {
        this.url = url;
        this.retried = retried;
        this.succeeded = succeeded;
    }
}
