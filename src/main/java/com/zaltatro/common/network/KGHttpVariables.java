/*
 * Holds process-wide HTTP settings as a lazily built singleton. Construction runs init, which sets
 * platform version, channel id and debug flag and normalizes the inherited networkMode. It also
 * hands the HTTP layer a logger that forwards to Logger only in debug mode, the default retry
 * strategy and per-host proxies, and answers header-feature questions from bit flags.
 */
package com.zaltatro.common.network;

import com.zaltatro.common.network.networkutils.NetLog;
import com.zaltatro.common.network.proxy.KGHttpProxy;
import com.zaltatro.common.network.proxy.KGHttpProxyFactory;
import com.zaltatro.common.network.retry.DefaultRetryStrategy;
import com.zaltatro.common.network.retry.IRetryStrategy;
import com.zaltatro.common.network.retrystatics.RetryStaticsLOG;
import com.zaltatro.xtcwatchkgringtone.util.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public class KGHttpVariables extends AbsHttpVars {
    public static final String HEADER_USER_ID = "KG-FAKE";
    /**
     * Volatile so the double-checked getInstance sees a fully constructed object once the
     * reference is non-null.
     */
    static volatile KGHttpVariables instance;
    private static final Object UNIFIED_GATEWAY_LOCK = new Object();
    private int httpHeaderFlags = 0;
    /**
     * Every logging method writes only while Logger.debugMode is set, whereas isDebug reports
     * Logger.isEnabled, so the two can disagree.
     */
    private NetLog.ILog mLog = new NetLog.ILog() {
        public boolean isDebug() {
            return Logger.isEnabled();
        }

        public void d(String message) {
            if (Logger.debugMode) {
                Logger.debug(message);
            }

        }

        public void e(String message) {
            if (Logger.debugMode) {
                Logger.error(message);
            }

        }

        public void i(String message) {
            if (Logger.debugMode) {
                Logger.info(message);
            }

        }

        public void d(String tag, String message) {
            if (Logger.debugMode) {
                Logger.debug(tag, message);
            }

        }

        public void e(String tag, String message) {
            if (Logger.debugMode) {
                Logger.error(tag, message);
            }

        }

        public void i(String tag, String message) {
            if (Logger.debugMode) {
                Logger.info(tag, message);
            }

        }

        // The stack trace is appended directly to the message; for a chain containing
        // UnknownHostException only the message is logged.
        public void e(String tag, String message, Throwable throwable) {
            if (Logger.debugMode) {
                Logger.error(tag, message + KGHttpVariables.this.getStackTraceString(throwable));
            }

        }

        public void uploadException(Throwable throwable) {
        }
    };

    private KGHttpVariables() {
        this.init();
    }

    /**
     * Double-checked locking: the unlocked read skips the monitor after first creation, and the
     * second check under the class lock stops two threads that both passed the first check from
     * each building an instance.
     */
    public static KGHttpVariables getInstance() {
        if (instance == null) {
            synchronized(KGHttpVariables.class) {
                if (instance == null) {
                    instance = new KGHttpVariables();
                }
            }
        }

        return instance;
    }

    public static KGHttpVariables getInstance2() {
        return getInstance();
    }

    private String getStackTraceString(Throwable throwable) {
        if (throwable == null) {
            return "";
        } else {
            // Walks the whole cause chain, so an UnknownHostException wrapped at any depth
            // suppresses the trace, not only a top-level one.
            for(Throwable cause = throwable; cause != null; cause = cause.getCause()) {
                if (cause instanceof UnknownHostException) {
                    return "";
                }
            }

            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            throwable.printStackTrace(printWriter);
            printWriter.flush();
            return stringWriter.toString();
        }
    }

    private void init() {
        this.setNameOfPlatformVersion("1.0.0");
        this.setChanelid("500");
        this.setIsDebug(Logger.isEnabled());
        // Keeps networkMode within 1 to 3: a value of 0, a negative one or 4 becomes 1, while 2
        // stays 2.
        if (networkMode <= 0 || networkMode > 3) {
            networkMode = 1;
        }

    }

    public static boolean isEnableProtocolRetry() {
        if (instance == null) {
            // Forces construction first so init has run before the inherited static flag is read.
            getInstance();
        }

        return AbsHttpVars.isEnableProtocolRetry;
    }

    public KGHttpProxy getHttpProxy(String host) {
        return KGHttpProxyFactory.create(host);
    }

    public NetLog.ILog getILog() {
        return this.mLog;
    }

    public IRetryStrategy getRetryStrategy() {
        return DefaultRetryStrategy.getInstance();
    }

    public long getUserId() {
        return 0L;
    }


    public boolean isEnableRC() {
        // Bit layout of httpHeaderFlags: 1 THash, 2 RC, 4 RF, 8 user id; with flags set to 6, RC
        // and RF report true and the other two false.
        return (this.httpHeaderFlags & 2) != 0;
    }

    public boolean isEnableRF() {
        return (this.httpHeaderFlags & 4) != 0;
    }

    public boolean isEnableTHash() {
        return (this.httpHeaderFlags & 1) != 0;
    }

    public boolean isEnableUserId() {
        return (this.httpHeaderFlags & 8) != 0;
    }

    public boolean isRetryStaticsOn() {
        return true;
    }

    public void logRetryNetwork(RetryStaticsLOG log) {
    }

    public void startNetTraffic() {
    }

    public void stopNetTraffic(long traffic) {
    }
}
