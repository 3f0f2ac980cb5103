package com.zaltatro.common.network.netgate;

/**
 * Netgate (ACK) configuration entry; none are served here.
 */
public class NetgateEntity {
}
