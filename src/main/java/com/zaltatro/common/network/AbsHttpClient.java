/*
 * Each instance builds one Apache HttpClient on a BasicHttpClientConnectionManager, which manages
 * a single connection. Both request paths go through execute. execute builds a GET or a POST with
 * 10-second timeouts and an optional proxy, and loops for as long as the retry strategy allows.
 * request reads the whole body into a ResponsePackage. requestWithWatch claims the client for the
 * calling thread and streams the body. In every outcome it then releases the entity and the claim.
 */
package com.zaltatro.common.network;

import android.content.Context;

import com.zaltatro.common.network.exception.ServerFlowControlException;
import com.zaltatro.common.network.protocol.ProtocolFeature;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.network.proxy.KGHttpProxy;
import com.zaltatro.common.network.proxy.ProxyCompator;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumSet;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * Sends a RequestPackage over one Apache connection (through the proxy that ProxyCompator picks)
 * and hands the answer to a ResponsePackage or an IStreamHandler. I/O failures that are not
 * retried come out as IllegalStateException.
 */
public abstract class AbsHttpClient {
    private static final String TAG = "AbsHttpClient";
    /**
     * Used as both the connect timeout and the socket read timeout of every attempt, in
     * milliseconds.
     */
    private static final int TIMEOUT_MS = 10000;

    /**
     * Protected and not final; execute reads whatever it holds at the moment of each attempt.
     */
    protected HttpClient mHttpClient;
    protected final AbsHttpVars mHttpVars;
    private final EnumSet<ProtocolFeature> mFeatures;
    /**
     * Holds the thread that is inside requestWithWatch, or null when there is none; compareAndSet
     * makes claiming it atomic across threads.
     */
    private final AtomicReference<Thread> mBusyThread = new AtomicReference<>();

    /**
     * Reads the body of a watched request while the connection is open.
     */
    public interface IStreamHandler {
        void onStream(InputStream stream, long contentLength) throws IOException;
    }

    public AbsHttpClient(Context context, AbsHttpVars httpVars) {
        // With no features, retries happen only while the static AbsHttpVars.isEnableProtocolRetry
        // is set.
        this(context, httpVars, EnumSet.noneOf(ProtocolFeature.class));
    }

    /**
     * @param retry the same as ProtocolFeature.RETRY
     */
    public AbsHttpClient(boolean retry, Context context, AbsHttpVars httpVars) {
        this(context, httpVars, retry ? EnumSet.of(ProtocolFeature.RETRY) : EnumSet.noneOf(ProtocolFeature.class));
    }

    /**
     * The feature set is kept by reference, so a later change to it changes whether execute
     * retries.
     */
    public AbsHttpClient(Context context, AbsHttpVars httpVars, EnumSet<ProtocolFeature> features) {
        mHttpVars = httpVars;
        mFeatures = features;
        // http is always registered; https is added only if the SSL factory class links.
        RegistryBuilder<ConnectionSocketFactory> sockets = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory());
        try {
            sockets.register("https", SSLConnectionSocketFactory.getSocketFactory());
        } catch (LinkageError e) {
            // An older org.apache.http.conn.ssl (android-all under Robolectric) shadows httpclient's: http only.
        }
        // One connection at a time serves every request of this client.
        mHttpClient = HttpClientBuilder.create()
                .setConnectionManager(new BasicHttpClientConnectionManager(sockets.build())).build();
    }

    public void request(RequestPackage requestPackage, ResponsePackage<Object> responsePackage) {
        // When the response has no entity, an empty array is passed on, so setData never receives
        // null.
        byte[] data = new byte[0];
        try {
            HttpEntity entity = execute(requestPackage).getEntity();
            if (entity != null) {
                // Reads the whole body into memory and closes the entity's content stream.
                data = EntityUtils.toByteArray(entity);
            }
        } catch (IOException e) {
            // Only the body read is caught here; a failure inside execute already arrives as an
            // IllegalStateException.
            throw new IllegalStateException("reading " + requestPackage.getUrl() + " failed", e);
        }
        responsePackage.setData(data);
    }

    /**
     * Streams the body to the handler; refused while this client is busy on another thread, and
     * when the server answers 503.
     */
    public void requestWithWatch(RequestPackage requestPackage, IStreamHandler handler) throws ThreadNotSafeException, ServerFlowControlException {
        // Claims the client for this thread. Another thread fails here, and so does a nested call
        // on the same thread, because the slot is no longer null.
        if (!mBusyThread.compareAndSet(null, Thread.currentThread())) {
            throw new ThreadNotSafeException("client busy on another thread");
        }
        try {
            HttpResponse response = execute(requestPackage);
            HttpEntity entity = response.getEntity();
            try {
                // A 503 throws before the handler sees anything; the finally below still consumes
                // the entity.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_SERVICE_UNAVAILABLE) {
                    throw new ServerFlowControlException("503 from " + requestPackage.getUrl());
                }
                if (entity != null) {
                    // The length is negative when the server did not state it.
                    handler.onStream(entity.getContent(), entity.getContentLength());
                }
            } catch (IOException e) {
                throw new IllegalStateException("reading " + requestPackage.getUrl() + " failed", e);
            } finally {
                // Consumes what is left of the body in every case: the handler read it all, the
                // handler threw, or the status was 503.
                EntityUtils.consumeQuietly(entity);
            }
        } finally {
            // Released even when execute throws, so the next caller can claim the client.
            mBusyThread.set(null);
        }
    }

    private HttpResponse execute(RequestPackage requestPackage) {
        String url = requestPackage.getUrl();
        // With DefaultRetryStrategy, a request is tried at most three times: retried 0 and 1 go
        // round again, and retried 2 throws.
        boolean retry = AbsHttpVars.isEnableProtocolRetry || mFeatures.contains(ProtocolFeature.RETRY);
        for (int retried = 0; ; retried++) {
            try {
                // A new request object is built for every attempt, so the proxy is chosen again
                // each time.
                HttpResponse response = mHttpClient.execute(buildRequest(requestPackage));
                mHttpVars.getILog().d(TAG, url + " -> " + response.getStatusLine());
                return response;
            } catch (IOException e) {
                mHttpVars.getILog().e(TAG, "request " + url + " failed", e);
                // Every failure is logged before the decision; the IllegalStateException thrown at
                // the end wraps the last IOException.
                if (!retry || !mHttpVars.getRetryStrategy().shouldRetry(retried, e)) {
                    throw new IllegalStateException("request " + url + " failed", e);
                }
            }
        }
    }

    private HttpRequestBase buildRequest(RequestPackage requestPackage) {
        String url = requestPackage.getUrl();
        HttpRequestBase request;
        // Any type other than POST, in any case and including null, becomes a GET.
        if ("POST".equalsIgnoreCase(requestPackage.getRequestType())) {
            HttpPost post = new HttpPost(url);
            post.setEntity(requestPackage.getPostRequestEntity());
            request = post;
        } else {
            request = new HttpGet(url);
        }
        RequestConfig.Builder config = RequestConfig.custom()
                .setConnectTimeout(TIMEOUT_MS).setSocketTimeout(TIMEOUT_MS);
        KGHttpProxy proxy = ProxyCompator.createHttpProxy(url, mHttpVars);
        // The proxy is used only if it exists and allows use, and for https urls only if it also
        // enables https. The prefix check is case-sensitive, so an upper-case "HTTPS" url counts
        // as plain http here.
        if (proxy != null && proxy.canUseProxy() && (!url.startsWith("https") || proxy.isHttpsEnableProxy())) {
            config.setProxy(proxy.getHttpHost());
        }
        request.setConfig(config.build());
        return request;
    }
}
