package com.zaltatro.common.network;

import com.zaltatro.common.network.networkutils.NetLog;
import com.zaltatro.common.network.proxy.KGHttpProxy;
import com.zaltatro.common.network.retry.IRetryStrategy;
import com.zaltatro.common.network.retrystatics.RetryStaticsLOG;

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

    protected String nameOfPlatformVersion;
    protected String chanelid;
    protected boolean isDebug;

    public void setNameOfPlatformVersion(String nameOfPlatformVersion) {
        this.nameOfPlatformVersion = nameOfPlatformVersion;
    }

    public void setChanelid(String chanelid) {
        this.chanelid = chanelid;
    }

    public void setIsDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    /**
     * The proxy for this url, or null for the default.
     */
    public abstract KGHttpProxy getHttpProxy(String url);

    public abstract NetLog.ILog getILog();

    public abstract IRetryStrategy getRetryStrategy();

    public abstract boolean isRetryStaticsOn();

    public abstract void logRetryNetwork(RetryStaticsLOG log);

    public abstract void startNetTraffic();

    /**
     * @param traffic bytes received since startNetTraffic
     */
    public abstract void stopNetTraffic(long traffic);
}
