/*
 * Its three setters take a proxy type, a host and an authorization flag but store nothing, so none
 * of them can be read back.
 */
package com.zaltatro.common.network.proxy;

import org.apache.http.HttpHost;

import java.net.Proxy;

/**
 * A proxy described for java.net use.
 */
public class ProxyWrapper {
    public void setProxyType(Proxy.Type proxyType) {
    }

    public void setHttpHost(HttpHost httpHost) {
    }

    public void setNeedAuthorization(boolean needAuthorization) {
    }
}
