/*
 * A checked exception; requestWithWatch throws it when its busy slot is already held.
 */
package com.zaltatro.common.network;

/**
 * Thrown when a client that is still busy with a request on one thread is used from another.
 */
public class ThreadNotSafeException extends Exception {
    public ThreadNotSafeException(String message) {
        super(message);
    }
}
