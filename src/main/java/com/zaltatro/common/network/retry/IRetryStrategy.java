package com.zaltatro.common.network.retry;

/**
 * Decides whether a failed request is sent again.
 */
public interface IRetryStrategy {
    /**
     * @param retried how often the request was already sent again
     */
    boolean shouldRetry(int retried, Exception e);
}
