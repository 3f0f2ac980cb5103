/*
 * Turns broadcasts sent from the notification buttons into player or app actions. register must
 * run before any broadcast arrives, and unregister undoes it; both print and swallow any
 * exception, such as unregistering a receiver that was never registered. Previous, next, play and
 * open-app are ignored when ClickUtils.isFastClick(500) reports a repeated tap, while close always
 * runs.
 */
package com.zaltatro.xtcwatchkgringtone.playback.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.zaltatro.xtcwatchkgringtone.activity.MainActivity;
import com.zaltatro.xtcwatchkgringtone.activity.WelcomeActivity;
import com.zaltatro.xtcwatchkgringtone.app.KGWatchApplication;
import com.zaltatro.xtcwatchkgringtone.playback.PlaybackService;
import com.zaltatro.xtcwatchkgringtone.playback.manager.RingtonePlayManager;
import com.zaltatro.xtcwatchkgringtone.util.ClickUtils;
import com.zaltatro.xtcwatchkgringtone.util.DeviceInfo;

/**
 * 通知栏的广播接收器
 */
public class PlayerNotificationReceiver extends BroadcastReceiver {

    /**
     * Passed as the flags argument to registerReceiver on Android 13 and later, so the receiver is
     * registered as not exported.
     */
    private static final int RECEIVER_NOT_EXPORTED = 0x4;

    /**
     * Context used to start the activity when the notification is tapped.
     */
    private final PlaybackService service;

    public PlayerNotificationReceiver(PlaybackService service){
        this.service = service;
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ring_action_notification_previous");
        filter.addAction("ring_action_notification_next");
        filter.addAction("ring_action_notification_play");
        filter.addAction("ring_action_notification_start_app");
        filter.addAction("ring_action_notification_volume_up");
        filter.addAction("ring_action_notification_volume_down");
        filter.addAction("ring_action_notification_close");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(this, filter, RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(this, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void unregister(Context context) {
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case "ring_action_notification_previous":
                if (!ClickUtils.isFastClick(500)) {
                    RingtonePlayManager.getInstance().playPrevious();
                }
                break;
            case "ring_action_notification_next":
                if (!ClickUtils.isFastClick(500)) {
                    RingtonePlayManager.getInstance().playNextInQueue();
                }
                break;
            case "ring_action_notification_play":
                if (!ClickUtils.isFastClick(500)) {
                    // Works as a toggle: stops when playing, otherwise starts playback.
                    if (RingtonePlayManager.getInstance().isPlaying()) {
                        RingtonePlayManager.getInstance().stop();
                    } else {
                        RingtonePlayManager.getInstance().play();
                    }
                }
                break;
            case "ring_action_notification_start_app":
                if (ClickUtils.isFastClick(500)) return;
                // Brings back MainActivity if it is still alive; otherwise it starts from
                // WelcomeActivity.
                Class cls = MainActivity.isActivityAlive() ? MainActivity.class : WelcomeActivity.class;
                try {
                    // The activity is started from the service context, so FLAG_ACTIVITY_NEW_TASK
                    // is required.
                    Intent startAppIntent = new Intent(service, cls);
                    startAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startAppIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    service.startActivity(startAppIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when starting the activity failed, because that exception is caught
                // above.
                DeviceInfo.dismissNotification(context);
                break;
            case "ring_action_notification_close":
                Log.d("PlayerNotification","receive kill-app from notification");
                // Exits the app with no fast-click check.
                KGWatchApplication.getInstance().exitApp();
                break;
            default:
                break;
        }
    }
}
