/*
 * Registers a high-importance notification channel with vibration and sound turned off, and only
 * on Android 8.0 or later; with a null context or an older system it does nothing. Registering the
 * same id again through the system manager keeps that one channel.
 */
package com.zaltatro.xtcwatchkgringtone.playback.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * 消息通知渠道
 */
public class NotificationChannelHelper {

    public static void createChannel(Context context, String id) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationChannel channel = new NotificationChannel(id, "notification", NotificationManager.IMPORTANCE_HIGH);
        channel.enableVibration(false);
        channel.setSound(null, null);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * Channel id that NotificationController passes to its notification builder.
     */
    public final static String PLAYER_CHANNEL = "kg_ring_play";
}
