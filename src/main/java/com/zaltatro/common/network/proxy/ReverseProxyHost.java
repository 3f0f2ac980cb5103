package com.zaltatro.common.network.proxy;

/**
 * Host of a reverse proxy (none is used here).
 */
public class ReverseProxyHost {
}
