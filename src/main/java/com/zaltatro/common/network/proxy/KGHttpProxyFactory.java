package com.zaltatro.common.network.proxy;

import android.text.TextUtils;

public class KGHttpProxyFactory {

    private static String monitorProxyHost = null;
    private static int monitorProxyPort;

    /**
     * Returns null unless a monitor host was set; ShowCaseProxy.create can also return null for
     * this url.
     */
    public static KGHttpProxy create(String url) {
        KGHttpProxy create = null;
        if (monitorProxy()) {
            create = ShowCaseProxy.create(url, monitorProxyHost, monitorProxyPort);
        }
        return create;
    }

    private static boolean monitorProxy() {
        return !TextUtils.isEmpty(monitorProxyHost);
    }

    public static void setMonitorProxy(String proxyHost, int proxyPort) {
        monitorProxyHost = proxyHost;
        monitorProxyPort = proxyPort;
    }

    /**
     * Before any setMonitorProxy call this gives "null:0".
     */
    public static String getMonitorProxy() {
        return monitorProxyHost + ":" + monitorProxyPort;
    }

}
