/*
 * Reports the device's connection state. getNetworkTypeName classifies the active network,
 * getNetworkTypeId turns that label into a one-digit code, and the boolean checks ask
 * ConnectivityManager whether a usable or Wi-Fi network is active. Wi-Fi and Ethernet share the
 * "wifi" label, cellular links are graded by the TelephonyManager network type, and anything left
 * ungraded falls back to "3G".
 */
package com.zaltatro.apmlib.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * NetworkUtils 类提供了一组实用工具方法，用于获取网络类型、检查网络连接状态等。
 */
public class NetworkUtils {

    /**
     * 获取当前网络类型的名称。
     * @param context 应用程序的上下文。
     * @return 网络类型的名称（如 "wifi", "2G", "3G", "4G", "5G", "nonetwork", "unknown"）。
     */
    public static String getNetworkTypeName(Context context) {
        // conMgr stays null when context is null or the service lookup throws, and both cases
        // return "unknown".
        ConnectivityManager conMgr = null;
        if (context != null) {
            try {
                conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (conMgr == null) return "unknown";
        NetworkInfo netInfo = null;
        try {
            netInfo = conMgr.getActiveNetworkInfo();
        } catch (Exception e) {
            return "unknown";
        } catch (OutOfMemoryError error) {
            // An OutOfMemoryError from the query is caught too, so this method reports "unknown"
            // instead of failing.
            return "unknown";
        }
        // No active network returns "nonetwork", which is kept apart from "unknown", the label for
        // a failed lookup.
        if (netInfo == null) {
            return "nonetwork";
        }

        if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        } else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
            // Ethernet is reported as "wifi", so getNetworkTypeId gives "1" for it as well.
            return "wifi";
        }

        // context is non-null here, since conMgr is only set when context is non-null; every other
        // active network type, such as mobile, is graded below.
        TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyMgr != null) {
            // Starting at LTE means a caught SecurityException leaves the result at "4G".
            int networkType = TelephonyManager.NETWORK_TYPE_LTE;
            try {
                networkType = telephonyMgr.getNetworkType();
            } catch (SecurityException e) {
                // 没有权限时沿用默认值 NETWORK_TYPE_LTE
            }
            if (networkType == TelephonyManager.NETWORK_TYPE_1xRTT
                    || networkType == TelephonyManager.NETWORK_TYPE_CDMA
                    || networkType == TelephonyManager.NETWORK_TYPE_GPRS
                    || networkType == TelephonyManager.NETWORK_TYPE_EDGE
                    || networkType == TelephonyManager.NETWORK_TYPE_IDEN
            ) {
                return "2G";
            } else if (networkType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || networkType == TelephonyManager.NETWORK_TYPE_EVDO_A
                    || networkType == TelephonyManager.NETWORK_TYPE_EVDO_B
                    || networkType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || networkType == TelephonyManager.NETWORK_TYPE_HSUPA
                    || networkType == TelephonyManager.NETWORK_TYPE_HSPA
                    || networkType == TelephonyManager.NETWORK_TYPE_UMTS
                    || networkType == TelephonyManager.NETWORK_TYPE_EHRPD
                    || networkType == TelephonyManager.NETWORK_TYPE_HSPAP
                    || networkType == TelephonyManager.NETWORK_TYPE_TD_SCDMA
            ) {
                return "3G";
            } else if (networkType == TelephonyManager.NETWORK_TYPE_LTE) {
                return "4G";
            } else if (networkType == TelephonyManager.NETWORK_TYPE_NR) {
                return "5G";
            } else {
                // Unlisted values, for example NETWORK_TYPE_UNKNOWN, are only logged and then fall
                // through to the final "3G".
                Log.d("kugou", "getNetworkType returns a unknown value:" + networkType);
            }
        }
        // Also reached when no TelephonyManager is available, so an unclassified cellular link
        // counts as "3G".
        return "3G";
    }

    /**
     * 获取当前网络类型的 ID。
     * @param context 应用程序的上下文。
     * @return 网络类型的 ID（如 "1" 表示 WiFi，"2" 表示 2G，"3" 表示 3G，"4" 表示 4G）。
     */
    public static String getNetworkTypeId(Context context) {
        // Labels without a code here, namely "5G", "nonetwork" and "unknown", all map to "0", so
        // this id cannot tell 5G apart from no network.
        String info = getNetworkTypeName(context);
        if ("wifi".equals(info)) {
            return "1";
        } else if ("2G".equals(info)) {
            return "2";
        } else if ("3G".equals(info)) {
            return "3";
        } else if ("4G".equals(info)) {
            return "4";
        }
        return "0";
    }

    /**
     * 检查是否连接到网络。
     * @param context 应用程序的上下文。
     * @return 如果连接到网络则返回 true，否则返回 false。
     */
    public static boolean isConnected(Context context) {
        return hasActiveNetwork(context);
	}

    /**
     * 检查是否有活动的网络连接。
     * @param context 应用程序的上下文。
     * @return 如果有活动的网络连接则返回 true，否则返回 false。
     */
    public static boolean hasActiveNetwork(Context context) {
        if (context != null) {
            // The lookup sits outside the try, but a null conMgr fails inside it on the call
            // below; that failure and any other exception end in false.
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            try {
                NetworkInfo net = conMgr.getActiveNetworkInfo();
                // A network must both exist and report isAvailable to count; a network that is
                // present but unavailable gives false.
                return (net == null || !net.isAvailable()) ? false : true;
            } catch (Exception e) {
            }
        }
        return false;
	}

    /**
     * 检查当前网络类型是否为 WiFi。
     * @param context 应用程序的上下文。
     * @return 如果当前网络类型为 WiFi 则返回 true，否则返回 false。
     */
    public static boolean isWifi(Context context) {
        if (context == null) {
            return false;
        }
        // Only TYPE_WIFI counts here, so Ethernet gives false even though getNetworkTypeName
        // labels it "wifi".
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
	}
}
