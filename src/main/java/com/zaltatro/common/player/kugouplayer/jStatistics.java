/*
 * Both methods ignore their arguments: sendStatistics does nothing and getProcessName returns an
 * empty string.
 */
package com.zaltatro.common.player.kugouplayer;

public class jStatistics {
    public static void sendStatistics(byte[] data) {
    }

    public static String getProcessName(String processDesc) {
        return "";
    }
}
