/*
 * Wraps AbsHttpClient with factories that bind each new client to the process context from
 * ContextHolder and the shared KGHttpVariables singleton. Requests go straight through to the base
 * class; the request override only adds type checks around the call and rethrows whatever the base
 * class throws, unchanged.
 */
package com.zaltatro.common.network;

import android.text.TextUtils;

import com.zaltatro.common.network.ackutils.StringResponsePackage;
import com.zaltatro.common.network.exception.ServerFlowControlException;
import com.zaltatro.common.network.protocol.ProtocolFeature;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.permission.PermissionActivity;
import com.zaltatro.datacollect.util.ContextHolder;

import java.io.IOException;
import java.util.EnumSet;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.params.HttpParams;

public class KGHttpClient extends AbsHttpClient {
    private boolean mStatisticHost;

    private KGHttpClient() {
        super(ContextHolder.getContext(), KGHttpVariables.getInstance());
        this.mStatisticHost = false;
    }

    private KGHttpClient(EnumSet<ProtocolFeature> features) {
        super(ContextHolder.getContext(), KGHttpVariables.getInstance(), features);
        this.mStatisticHost = false;
    }

    /**
     * Passes the protocol feature set to the base constructor; the no-argument factories call the
     * base constructor without a feature set.
     */
    public static KGHttpClient createInstance(EnumSet<ProtocolFeature> features) {
        return new KGHttpClient(features);
    }

    /**
     * Despite the name, each call builds a new client and nothing is cached, so two calls never
     * return the same object.
     */
    @Deprecated
    public static KGHttpClient getInstance() {
        return new KGHttpClient();
    }

    public static KGHttpClient newInstance() {
        return new KGHttpClient();
    }

    private PermissionActivity.RequestMonitor handleRequestMonitor(String url) {
        return null;
    }

    private void updateProxyDomainOrderWhenError() {
        HttpClient httpClient = this.mHttpClient;
        if (httpClient != null) {
            HttpParams params = httpClient.getParams();
            if (params != null) {
                HttpHost proxy = (HttpHost)params.getParameter("http.route.default-proxy");
            }
        }

    }

    /**
     * Always false for clients made here, since every constructor sets mStatisticHost to false and
     * nothing in this class changes it.
     */
    public boolean isStatisticHost() {
        return this.mStatisticHost;
    }

    /**
     * Delegates to super.request, which fills responsePackage; both catch blocks rethrow the same
     * object, so callers see exactly the exception or error the base class raised.
     */
    public void request(RequestPackage requestPackage, ResponsePackage<Object> responsePackage) {
        try {
            super.request(requestPackage, responsePackage);
            if (responsePackage instanceof StringResponsePackage) {
                ((StringResponsePackage)responsePackage).getJsonString();
                requestPackage.getUrl();
            }
        } catch (Exception e) {
            if (!(e instanceof IOException) && e instanceof IllegalStateException) {
                TextUtils.equals("network is offline-mode", e.getMessage());
            }

            throw e;
        } catch (Error e) {
            throw e;
        }

    }

    public void requestWithWatch(RequestPackage requestPackage, AbsHttpClient.IStreamHandler handler) throws ThreadNotSafeException, ServerFlowControlException {
        super.requestWithWatch(requestPackage, handler);
    }

    @Deprecated
    public static KGHttpClient getInstance(boolean retry) {
        return new KGHttpClient(retry);
    }

    public static KGHttpClient newInstance(boolean retry) {
        return new KGHttpClient(retry);
    }

    /**
     * Protected so subclasses can choose retry behaviour; the boolean goes first to the base
     * constructor, ahead of the context and the variables.
     */
    protected KGHttpClient(boolean retry) {
        super(retry, ContextHolder.getContext(), KGHttpVariables.getInstance());
        this.mStatisticHost = false;
    }

}
