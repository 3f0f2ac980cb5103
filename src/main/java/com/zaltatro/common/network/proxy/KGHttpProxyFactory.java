/*
 * Holds one process-wide monitor proxy host and port, set through setMonitorProxy. create returns
 * a ShowCaseProxy aimed at that address once a non-empty host has been set, and null otherwise.
 */
package com.zaltatro.common.network.proxy;

import android.text.TextUtils;

public class KGHttpProxyFactory {

    private static String monitorProxyHost = null;
    private static int monitorProxyPort;

    public static KGHttpProxy create(String url) {
        KGHttpProxy proxy = null;
        if (monitorProxy()) {
            proxy = ShowCaseProxy.create(url, monitorProxyHost, monitorProxyPort);
        }
        return proxy;
    }

    private static boolean monitorProxy() {
        return !TextUtils.isEmpty(monitorProxyHost);
    }

    public static void setMonitorProxy(String proxyHost, int proxyPort) {
        monitorProxyHost = proxyHost;
        monitorProxyPort = proxyPort;
    }

    public static String getMonitorProxy() {
        // With nothing set yet this gives "null:0", because the host starts as null and the port
        // defaults to 0.
        return monitorProxyHost + ":" + monitorProxyPort;
    }

}
