/*
 * Static entry point for data collection: init stores the context, sets up crash handling, records
 * app name and version, registers the crash handler as player event listener, then starts
 * reporting and collection; the setters pass ids, keys, a client and a provider to those parts.
 */
package com.zaltatro.datacollect;

import android.content.Context;

import com.zaltatro.common.network.AbsHttpClient;
import com.zaltatro.common.player.kugouplayer.JniGlobal;
import com.zaltatro.datacollect.bi.senter.BiSender;
import com.zaltatro.datacollect.crash.CrashHandler;
import com.zaltatro.datacollect.util.ContextHolder;
import com.zaltatro.datacollect.util.DefaultDeviceInfoProvider;

public class CollectorConfig {


	public static int mode = 1;
	static boolean initialized;
	private static DeviceInfoProvider provider;

	/**
	 * Creates the default provider lazily on first call, so a provider set earlier through
	 * setProvider is kept.
	 */
	public static DeviceInfoProvider getProvider() {
		if (provider == null) {
			provider = new DefaultDeviceInfoProvider();
		}
		return provider;
	}

	public static void init(Context context, String appName, int appVersion) {
		// Runs once; the flag is set first, so a call made after a failed step does not retry it.
		if (initialized) {
			return;
		}
		initialized = true;
		ContextHolder.init(context);
		CrashHandler.getInstance(context);
		DataCollector.getInstance().setAppVersion(appVersion+"");
		DataCollector.getInstance().setAppName(appName);
		JniGlobal.setEventListen(CrashHandler.getInstance(context));
		DataCollector.getInstance().startReporting();
		try {
			CollectManager.getInstance().start();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		channel=appVersion+"";
    }
	/**
	 * Empty until init runs, then the version as a decimal string, e.g. 7 gives "7".
	 */
	public static String channel="";

	public interface DeviceInfoProvider {
		String getAppKey(Context context);
		String getChannelId(Context context);
		String getDeviceModel(Context context);
		String getImei(Context context);
		int getSdkVersion(Context context);
	}
	/**
	 * Uses the context that init stored through ContextHolder, so call init first.
	 */
	public static void setHttpClient(AbsHttpClient client) {
		CrashHandler.getInstance(ContextHolder.getContext()).setHttpClient(client);
	}

	public static void setAppId(int appId) {
		AppInfo.appId = appId;
	}

	public static void setBiKey(String biKey) {
		BiSender.biKey = biKey;
	}

	public static void setBiSecret(String biSecret) {
		BiSender.biSecret = biSecret;
	}

	public static void setEnabled(boolean enabled) {
		DataCollector.getInstance().setDebugMode(enabled);
	}

	public static void setProvider(DeviceInfoProvider dip) {
		if (dip != null) {
			provider = dip;
		}
	}
}
