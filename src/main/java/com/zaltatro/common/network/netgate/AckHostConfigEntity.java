/*
 * An empty type that nests UrlHostEntity, which has no members either.
 */
package com.zaltatro.common.network.netgate;

/**
 * Netgate (ACK) host configuration; none is served here.
 */
public class AckHostConfigEntity {
    public static class UrlHostEntity {
    }
}
