/*
 * Builds a proxy from the JVM properties http.proxyHost and http.proxyPort, and returns null when
 * no host is set.
 */
package com.zaltatro.common.network.proxy;

import android.content.Context;
import android.text.TextUtils;

/**
 * The carrier's WAP gateway: the http proxy that the system network settings name, if any.
 */
public class CMWapProxy {

    public static KGHttpProxy newInstance(Context context) {
        String host = System.getProperty("http.proxyHost");
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        // The port defaults to 80; a non-numeric value throws NumberFormatException.
        int port = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
        return ShowCaseProxy.create("http://" + host, host, port);
    }
}
