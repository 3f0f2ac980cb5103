/*
 * One shared instance; it ignores the exception and decides from the retry count alone.
 */
package com.zaltatro.common.network.retry;

/**
 * Sends a failed request again up to twice.
 */
public class DefaultRetryStrategy implements IRetryStrategy {
    private static final DefaultRetryStrategy instance = new DefaultRetryStrategy();

    public static DefaultRetryStrategy getInstance() {
        return instance;
    }

    @Override
    public boolean shouldRetry(int retried, Exception e) {
        // retried 0 and 1 give true, and 2 or more give false.
        return retried < 2;
    }
}
