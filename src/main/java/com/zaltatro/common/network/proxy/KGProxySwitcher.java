/*
 * Singleton that stores a main java.net.Proxy. The nested Holder class builds the instance the
 * first time getInstance is called.
 */
package com.zaltatro.common.network.proxy;

import java.net.Proxy;

public class KGProxySwitcher {

    private Proxy mainProxy;

    public static KGProxySwitcher getInstance() {
        return Holder.INSTANCE;
    }

    private KGProxySwitcher() {}

    public void setMainProxy(Proxy proxy) {
        this.mainProxy = proxy;
    }

    private static class Holder {
        static KGProxySwitcher INSTANCE = new KGProxySwitcher();
    }

}
