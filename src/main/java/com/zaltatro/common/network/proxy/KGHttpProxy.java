/*
 * Of these members, AbsHttpClient calls only canUseProxy, isHttpsEnableProxy and getHttpHost, to
 * set a request's proxy. The rest cover headers, retrying, a reverse-proxy host, a replacement
 * proxy after a failed connection, and a java.net description.
 */
package com.zaltatro.common.network.proxy;

import com.zaltatro.common.network.protocol.RequestPackage;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.HeaderGroup;

/**
 * A proxy that requests may go through.
 */
public interface KGHttpProxy {
    HeaderGroup getHeaderGroup();

    HttpHost getHttpHost();

    ReverseProxyHost getReverseProxyHost();

    boolean canRetry();

    boolean onHeadersHandled(HttpUriRequest request);

    KGHttpProxy onProxyFailAfterConnected(RequestPackage requestPackage, HttpResponse response, HttpClient client);

    boolean canUseProxy();

    /**
     * Whether https requests go through it too.
     */
    boolean isHttpsEnableProxy();

    ProxyWrapper getProxyWrapper();
}
