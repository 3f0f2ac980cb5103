/*
 * Chooses the HTTP proxy for a URL: the one httpVars returns, or, when that is null, a CMWapProxy
 * built from the context held in AckManager's vars.
 */
package com.zaltatro.common.network.proxy;

import com.zaltatro.common.network.AbsHttpVars;
import com.zaltatro.common.network.netgate.AckManager;

//代理自适应入口类
public class ProxyCompator {

    public static KGHttpProxy createHttpProxy(String url, AbsHttpVars httpVars) {
        KGHttpProxy httpProxy = httpVars.getHttpProxy(url);
        if (httpProxy == null) {
            return CMWapProxy.newInstance(AckManager.getAckVars().getContext());
        }
        return httpProxy;
    }

}
