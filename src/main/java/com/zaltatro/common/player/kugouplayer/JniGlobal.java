/*
 * setEventListen accepts a handler and drops it; nothing is stored or called.
 */
package com.zaltatro.common.player.kugouplayer;

/**
 * Bridge to the native player library. No native player is built here, so no event reaches the
 * listener.
 */
public class JniGlobal {
    public static void setEventListen(Thread.UncaughtExceptionHandler listener) {
    }
}
