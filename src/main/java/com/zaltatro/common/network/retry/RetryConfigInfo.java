package com.zaltatro.common.network.retry;

/**
 * Retry settings of one host (none are served here).
 */
public class RetryConfigInfo {
}
