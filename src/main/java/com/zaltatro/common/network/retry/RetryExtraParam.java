package com.zaltatro.common.network.retry;

/**
 * Extra facts about a retried request, for network-quality handling.
 */
public class RetryExtraParam {
}
