package com.zaltatro.common.player.kugouplayer;

/**
 * Bridge to the native player library. No native player is built here, so the listener is only
 * kept for the events that library would report.
 */
public class JniGlobal {
    private static Thread.UncaughtExceptionHandler eventListener;

    public static void setEventListen(Thread.UncaughtExceptionHandler listener) {
        eventListener = listener;
    }
}
