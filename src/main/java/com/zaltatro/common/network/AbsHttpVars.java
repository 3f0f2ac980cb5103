/*
 * Holds two static switches that every client reads, plus per-instance hooks: the proxy for a url,
 * the logger and the retry strategy, which AbsHttpClient asks on each request. The three setters
 * accept values but store none.
 */
package com.zaltatro.common.network;

import com.zaltatro.common.network.networkutils.NetLog;
import com.zaltatro.common.network.proxy.KGHttpProxy;
import com.zaltatro.common.network.retry.IRetryStrategy;

/**
 * App-side settings and hooks of AbsHttpClient.
 */
public abstract class AbsHttpVars {
    /**
     * 1..3, see KGHttpVariables.
     */
    public static int networkMode;
    /**
     * Retries every client's failed requests, not only those created with ProtocolFeature.RETRY.
     */
    public static boolean isEnableProtocolRetry;

    public void setNameOfPlatformVersion(String nameOfPlatformVersion) {
    }

    public void setChanelid(String chanelid) {
    }

    public void setIsDebug(boolean isDebug) {
    }

    /**
     * The proxy for this url, or null for the default.
     */
    public abstract KGHttpProxy getHttpProxy(String url);

    public abstract NetLog.ILog getILog();

    public abstract IRetryStrategy getRetryStrategy();
}
