/*
 * Single app-wide broadcast receiver, registered on the application context, for playback and
 * app-lifecycle actions. register first unregisters any earlier instance, so repeated calls from
 * each MainActivity creation leave one live receiver in the static field. onReceive dispatches by
 * action: a Wi-Fi-only warning dialog that can change the setting and replay, releasing the player
 * on shutdown, exiting the app, and passing a home-key broadcast to HomeKeyChecker.
 */
package com.zaltatro.xtcwatchkgringtone.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;

import com.zaltatro.xtcwatchkgringtone.app.ActivityStackManager;
import com.zaltatro.xtcwatchkgringtone.app.KGWatchApplication;
import com.zaltatro.xtcwatchkgringtone.home.HomeKeyChecker;
import com.zaltatro.xtcwatchkgringtone.dialog.DialogUtils;
import com.zaltatro.xtcwatchkgringtone.playback.PlaybackServiceUtil;
import com.zaltatro.xtcwatchkgringtone.util.AlarmHelper;
import com.zaltatro.xtcwatchkgringtone.util.RingtonePrefs;

/**
 * @Description MainActivity的广播接收器
 */
public class MainReceiver extends BroadcastReceiver {

    /**
     * The only registered instance, kept so unregister can remove it.
     */
    private static MainReceiver receiverInstance;

    public static void register() {
        try {
            unregister();
            receiverInstance = new MainReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("RING_WATCH_PLAY_ONLY_WIFI_TIP");
            intentFilter.addAction(Intent.ACTION_SHUTDOWN);
            intentFilter.addAction("action_kill_app");
            // The home-key action is added only when isQihooDevice is true.
            if(AlarmHelper.isQihooDevice()){
                intentFilter.addAction("com.qihoo360.kidwatch.key.HOME");//home键广播
            }
            KGWatchApplication.getAppContext().registerReceiver(receiverInstance, intentFilter);
        } catch (Throwable e) {
            // Registration errors are printed and swallowed, so callers never see a failure.
            e.printStackTrace();
        }
    }

    public static void unregister() {
        try {
            if (receiverInstance != null) {
                KGWatchApplication.getAppContext().unregisterReceiver(receiverInstance);
            }
            // Reached only when unregistering did not throw; register overwrites the field in any
            // case.
            receiverInstance = null;
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("RING_WATCH_PLAY_ONLY_WIFI_TIP".equals(action)){
            // The dialog is attached to the top non-permission activity from ActivityStackManager;
            // confirming stores setNotOnlyWifi as true and replays.
            DialogUtils.showWifiWarning(ActivityStackManager.getInstance().getTopNonPermissionActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RingtonePrefs.setNotOnlyWifi(KGWatchApplication.getAppContext(), true);
                    PlaybackServiceUtil.replay();
                }
            }, null);
        }else if(Intent.ACTION_SHUTDOWN.equals(action)){
            PlaybackServiceUtil.releasePlayer();
        } else if ("action_kill_app".equals(action)) {
            Log.d("devuser", "receive kill-app broadcast");
            // Exits the whole app through the application instance, not only this screen.
            KGWatchApplication.getInstance().exitApp();
        } else if ("com.qihoo360.kidwatch.key.HOME".equals(action)) {//处理home键广播
            HomeKeyChecker.checkHomeKey(intent);
        }
    }
}
