/*
 * Sends http and https URLs through a fixed proxy host and port, with no extra headers, no reverse
 * proxy, no retries and no fallback after a failed connection. create checks the URL and returns
 * null for anything else. getProxyWrapper turns the stored host into an HTTP-type ProxyWrapper
 * that needs no authorization.
 */
package com.zaltatro.common.network.proxy;

import android.text.TextUtils;

import com.zaltatro.common.network.protocol.RequestPackage;

import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.HeaderGroup;

public class ShowCaseProxy implements KGHttpProxy {

    private HttpHost mHttpHost;
    private HeaderGroup mHeaderGroup;

    private ShowCaseProxy(HttpHost httpHost, HeaderGroup headerGroup) {
        this.mHttpHost = httpHost;
        this.mHeaderGroup = headerGroup;
    }

    public static KGHttpProxy create(String url, String host, int port) {
        try {
            if (TextUtils.isEmpty(url))
                return null;
            URL u = new URL(url);
            // Only the http and https schemes get a proxy. For example, an ftp URL parses but
            // falls through to null, and a string with no protocol throws MalformedURLException,
            // which also ends in null.
            if ("http".equals(u.getProtocol()) || "https".equals(u.getProtocol())) {
                // The proxy itself is reached over plain http, even when the target URL is https.
                return new ShowCaseProxy(new HttpHost(host, port, "http"), null);
            }
        } catch (MalformedURLException e) {}
        return null;
    }

    @Override
    public HeaderGroup getHeaderGroup() {
        return mHeaderGroup;
    }

    @Override
    public HttpHost getHttpHost() {
        return mHttpHost;
    }

    @Override
    public ReverseProxyHost getReverseProxyHost() {
        return null;
    }

    @Override
    public boolean canRetry() {
        return false;
    }

    @Override
    public boolean onHeadersHandled(HttpUriRequest request) {
        return false;
    }

    @Override
    public KGHttpProxy onProxyFailAfterConnected(RequestPackage requestPackage, HttpResponse response, HttpClient client) {
        return null;
    }

    @Override
    public boolean canUseProxy() {
        return true;
    }

    @Override
    public boolean isHttpsEnableProxy() {
        return false;
    }

    @Override
    public ProxyWrapper getProxyWrapper() {
        if (mHttpHost != null) {
            ProxyWrapper proxyWrapper = new ProxyWrapper();
            proxyWrapper.setProxyType(Proxy.Type.HTTP);
            proxyWrapper.setHttpHost(mHttpHost);
            proxyWrapper.setNeedAuthorization(false);
            return proxyWrapper;
        }
        return null;
    }
}
