package com.zaltatro.common.network.retrystatics;

/**
 * A record of a request that was sent again; the app's variables name the type and hand none.
 */
public class RetryStaticsLOG {
}
