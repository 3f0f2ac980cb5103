/*
 * Only a holder for ILog, the debug and error hooks that AbsHttpClient logs through.
 */
package com.zaltatro.common.network.networkutils;

public class NetLog {
    /**
     * Where the network classes log.
     */
    public interface ILog {
        void d(String tag, String message);

        void e(String tag, String message, Throwable throwable);
    }
}
