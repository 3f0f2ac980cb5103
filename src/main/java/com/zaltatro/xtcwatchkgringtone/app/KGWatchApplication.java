/*
 * Sets up the app in two stages. onCreate stores the instance and context in statics, prepares
 * storage paths and the silent ring path, and registers the activity tracker. It runs initApp at
 * once only if the privacy agreement is already stored. initApp binds the download and playback
 * services and starts the apm and data-collection libraries. The class also offers app-wide
 * helpers: main-thread posting through AppExecutors, a broadcast to the alarm app, and a full
 * exit.
 */
package com.zaltatro.xtcwatchkgringtone.app;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Handler;

import com.zaltatro.apmlib.common.AppConfig;
import com.zaltatro.common.network.KGHttpClient;
import com.zaltatro.datacollect.CollectorConfig;
import com.zaltatro.xtcwatchkgringtone.apm.ApmAppConfig;
import com.zaltatro.xtcwatchkgringtone.download.DownloadServiceManager;
import com.zaltatro.xtcwatchkgringtone.playback.PlaybackServiceUtil;
import com.zaltatro.xtcwatchkgringtone.ringtone.AppExecutors;
import com.zaltatro.xtcwatchkgringtone.util.DeviceInfo;
import com.zaltatro.xtcwatchkgringtone.util.RingtonePrefs;
import com.zaltatro.xtcwatchkgringtone.util.StorageUtil;

public class KGWatchApplication extends Application {
    private static KGWatchApplication instance;
    /**
     * Set in onCreate; before then the static getters return null, and getAppPackageName would
     * throw.
     */
    private static Context appContext;

    public static KGWatchApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }

    public static String getAppPackageName() {
        return appContext.getPackageName();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        // initPaths runs first, because the next line reads getStorageRoot.
        StorageUtil.initPaths();
        AppConstants.silentFilePath = StorageUtil.getStorageRoot() + AppConstants.silentFileName;
        // Registered before any activity is created, so the tracker sees every page.
        registerActivityLifecycleCallbacks(ActivityStackManager.getInstance());
        // 已同意隐私协议时直接初始化，首次同意时由WelcomeActivity调用
        if (RingtonePrefs.isSecretAgreed(this)) {
            initApp();
        }
    }

    /**
     * 同意隐私协议后才能初始化的部分
     */
    public void initApp() {
        DownloadServiceManager.bindService(this);
        PlaybackServiceUtil.bindService(this);
        // The debuggable flag of the build decides apmlib's debug mode.
        boolean debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        AppConfig.init(this, new ApmAppConfig(), debug);
        // Passes the app label as the name and the version code from DeviceInfo.
        CollectorConfig.init(this, getApplicationInfo().loadLabel(getPackageManager()).toString(), DeviceInfo.getVersionCode(this));
        CollectorConfig.setHttpClient(KGHttpClient.newInstance());
    }

    public Handler getMainHandler() {
        return AppExecutors.mainHandler;
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        AppExecutors.mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * 通知闹钟应用铃声已变化
     */
    public void notifyAlarmChanged() {
        // setPackage limits the broadcast to the alarm clock app's package alone.
        sendBroadcast(new Intent("android.intent.action.ALARM_CHANGED").setPackage("com.xtc.alarmclock"));
    }

    /**
     * 退出应用：释放播放器，停止播放和下载服务，去掉通知栏，关闭所有页面
     */
    public void exitApp() {
        // The player is released and playback unbound before the download service stops; pages are
        // finished last.
        PlaybackServiceUtil.releasePlayer();
        PlaybackServiceUtil.unbindService(this, true);
        DownloadServiceManager.stopService(this);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
        // Finishes every tracked activity; the process itself is not ended here.
        ActivityStackManager.getInstance().finishAll();
    }
}
