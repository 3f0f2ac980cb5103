/*
 * Defines integer error codes and maps a Throwable to one of them in toErrorCode. The mapping
 * depends both on the exception type and on whether the app context reports an active network.
 * Because the order of the instanceof checks decides the result, a subclass caught by an earlier
 * test never reaches a later one. ApmReporter.reportClickAt compares its status with these
 * constants.
 */
package com.zaltatro.xtcwatchkgringtone.apm;

import com.google.gson.JsonParseException;
import com.zaltatro.apmlib.common.NetworkUtils;
import com.zaltatro.xtcwatchkgringtone.app.KGWatchApplication;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 存储网络错误的错误码
 */
public class NetworkErrorCodes {
    // Unknown errors
    public static final int ERR_UNKNOWN = 1038930298;
    // Other errors
    public static final int ERR_CANCELLED = 2117703296;
    // Network errors
    public static final int ERR_NO_NETWORK = 1109269875;
    public static final int ERR_NETWORK = 789120930;
    public static final int ERR_TIMEOUT = -749963913;
    public static final int ERR_UNKNOWN_HOST = 1041807627;
    public static final int ERR_SERVER = -1786981941;
    public static final int ERR_INTERRUPTED = -1155993110;
    // Parse errors
    public static final int ERR_PARSE = -2047585924;

    /**
     * A null throwable fails every instanceof test, so it maps to ERR_NO_NETWORK when offline and
     * to ERR_UNKNOWN otherwise.
     */
    public static int toErrorCode(Throwable throwable) {
        int err;

        // The network state is read once and used by several branches, so the same exception can
        // map to different codes; for example, an UnknownHostException while offline skips the
        // first branch and falls through to ERR_NO_NETWORK.
        boolean network_ok = NetworkUtils.hasActiveNetwork(KGWatchApplication.getAppContext());
        if (throwable instanceof UnknownHostException && network_ok) {
            err = ERR_UNKNOWN_HOST;
        } else if (throwable instanceof ConnectTimeoutException) {
            err = ERR_TIMEOUT;
        } else {
            // 有网络时，连接失败按超时处理，读写超时按网络错误处理
            if (throwable instanceof ConnectException && network_ok) {
                err = ERR_TIMEOUT;
            } else if (throwable instanceof SocketTimeoutException && network_ok) {
                err = ERR_NETWORK;
            } else if (throwable instanceof SocketException) {
                err = ERR_NETWORK;
            } else if (throwable instanceof InterruptedIOException) {
                err = ERR_INTERRUPTED;
            } else if (throwable instanceof JsonParseException) {
                err = ERR_PARSE;
            } else if (!network_ok) {
                err = ERR_NO_NETWORK;
            } else {
                err = ERR_UNKNOWN;
            }
        }

        return err;
    }
}
