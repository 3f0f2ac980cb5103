package com.zaltatro.common.network.proxy;

import org.apache.http.HttpHost;

import java.net.Proxy;

/**
 * A proxy described for java.net use.
 */
public class ProxyWrapper {
    private Proxy.Type proxyType;
    private HttpHost httpHost;
    private boolean needAuthorization;

    public void setProxyType(Proxy.Type proxyType) {
        this.proxyType = proxyType;
    }

    public void setHttpHost(HttpHost httpHost) {
        this.httpHost = httpHost;
    }

    public void setNeedAuthorization(boolean needAuthorization) {
        this.needAuthorization = needAuthorization;
    }
}
