/*
 * A checked exception that carries only a message; requestWithWatch throws it on status 503.
 */
package com.zaltatro.common.network.exception;

/**
 * The server refused the request for flow control (HTTP 503).
 */
public class ServerFlowControlException extends Exception {
    public ServerFlowControlException(String message) {
        super(message);
    }
}
