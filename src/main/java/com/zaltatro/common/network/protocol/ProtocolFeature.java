package com.zaltatro.common.network.protocol;

/**
 * Optional behaviours of a client.
 */
public enum ProtocolFeature {
    /** Retry a failed request as the variables' IRetryStrategy allows. */
    RETRY
}
