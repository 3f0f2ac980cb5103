/*
 * Routes notification work by device: Huawei devices use NotificationController, Qihoo devices use
 * NotificationPlayerController, and other devices get neither. The Huawei check runs first, so a
 * device matching both takes the Huawei path.
 */
package com.zaltatro.xtcwatchkgringtone.playback.notification;

import android.app.Service;
import android.content.Context;

import com.zaltatro.xtcwatchkgringtone.playback.notification.player.NotificationPlayerController;
import com.zaltatro.xtcwatchkgringtone.util.AlarmHelper;

/**
 * 通知栏派发(用于播放服务切换前后台)
 *
 */
public class NotificationDispatcher {

    /**
     * 展示或者刷新通知栏
     */
    public static void showNotification(Context context) {
        if (AlarmHelper.isHuawei()) {
            NotificationController.getInstance().refreshNotification(context);
        } else if (AlarmHelper.isQihooDevice()) {
            NotificationPlayerController.getInstance().refreshState(context);
        }
    }

    /**
     * 启动前台通知栏
     */
    public static void startForeground(Service service) {
        // Call this before showNotification; on Huawei the refresh does nothing until a service
        // has been stored here.
        if (AlarmHelper.isHuawei()) {
            NotificationController.getInstance().startForeground(service);
        } else if (AlarmHelper.isQihooDevice()) {
            NotificationPlayerController.getInstance().init(service);
        }
    }
}
