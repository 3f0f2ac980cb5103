/*
 * Builds the ongoing player notification from a RemoteViews layout whose areas send package-scoped
 * broadcasts for open, previous, next, play and close, then sets the title and button icons from
 * the current playback state and posts it with startForeground under id 1. startForeground must
 * run first, because it stores the Service and creates the channel; refreshNotification does
 * nothing until a service is stored. Each refresh builds a whole new notification instead of
 * editing the old one, and posting under the same id replaces the one on screen.
 */
package com.zaltatro.xtcwatchkgringtone.playback.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.zaltatro.xtcwatchkgringtone.app.KGWatchApplication;
import com.zaltatro.xtcwatchkgringtone.entity.RingtoneEntity;
import com.zaltatro.xtcwatchkgringtone.playback.PlaybackServiceUtil;
import com.zaltatro.xtcwatchkgringtone.playback.manager.RingtonePlayManager;

import qihoo.sdk.R;

/**
 * 通知栏
 *
 */
public class NotificationController {
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile NotificationController instance;

    private NotificationController() {
    }

    public static NotificationController getInstance() {
        if (instance == null) {
            synchronized (NotificationController.class) {
                if (instance == null) {
                    instance = new NotificationController();
                }
            }
        }
        return instance;
    }

    /**
     * Exact, case-sensitive match on Build.MODEL; only this model gets the second layout.
     */
    public static boolean isSpecialModel() {
        return Build.MODEL.equals("SIM-AL00") ? true : false;
    }

    /**
     * Stored by startForeground and reused by refreshNotification to post updates.
     */
    private Service service;

    private void updateNotificationViews(Notification notification) {
        //歌名
        RingtoneEntity mEntity = PlaybackServiceUtil.getCurrentRingtone();
        String mRingTitle = mEntity != null ? mEntity.getRingName() : null;
        // Falls back to the app name when there is no current ringtone or its name is null or
        // empty.
        if (TextUtils.isEmpty(mRingTitle)){
            mRingTitle = KGWatchApplication.getAppContext().getString(R.string.app_name);
        }
        notification.contentView.setTextViewText(R.id.notification_text,mRingTitle);
        //播放暂停按钮
        int playResId;
        if (PlaybackServiceUtil.isPlaying()) {
            playResId = R.drawable.ic_notification_play;
        } else {
            playResId = R.drawable.ic_notification_pause;
        }
        notification.contentView.setImageViewResource(R.id.notification_start, playResId);
        //上一首下一首按钮
        int nextResId,previousResId;
        // The icons ending in 1 are shown when the play manager reports no next or previous item.
        if (!RingtonePlayManager.getInstance().hasNext()){
            nextResId = R.drawable.ic_notification_next1;
        }else{
            nextResId = R.drawable.ic_notification_next;
        }
        if (!RingtonePlayManager.getInstance().hasPrevious()){
            previousResId = R.drawable.ic_notification_last1;
        }else{
            previousResId = R.drawable.ic_notification_last;
        }
        notification.contentView.setImageViewResource(R.id.notification_next, nextResId);
        notification.contentView.setImageViewResource(R.id.notification_prev, previousResId);
    }

    public Notification buildNotification(Context context) {
        RemoteViews remoteViews;
        int layout = isSpecialModel() ? R.layout.notification_watch_layout2 : R.layout.notification_watch_layout;
        remoteViews = new RemoteViews(context.getPackageName(), layout);
        Intent openIntent = new Intent()
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setAction("ring_action_notification_start_app")
                .setPackage(context.getPackageName());
        // Each button gets its own request code (1 to 5) and action, so each PendingIntent stays
        // separate; FLAG_UPDATE_CURRENT updates the existing one each time the notification is
        // rebuilt.
        PendingIntent openPendingIntent = PendingIntent.getBroadcast(context,
                1, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The whole layout and the title text both send the open-app broadcast.
        remoteViews.setOnClickPendingIntent(R.id.notification_layout, openPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.notification_text, openPendingIntent);

        Intent prevIntent = new Intent().setAction("ring_action_notification_previous")
                .setPackage(context.getPackageName());
        PendingIntent prevPendingIntent = PendingIntent.getBroadcast(context,
                2, prevIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.notification_prev, prevPendingIntent);

        Intent nextIntent = new Intent().setAction("ring_action_notification_next")
                .setPackage(context.getPackageName());
        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(context,
                3, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.notification_next, nextPendingIntent);

        Intent startPlayIntent = new Intent().setAction("ring_action_notification_play")
                .setPackage(context.getPackageName());
        PendingIntent startPendingIntent = PendingIntent.getBroadcast(context,
                4, startPlayIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.notification_start, startPendingIntent);

        Intent intent = new Intent()
                .setAction("ring_action_notification_close")
                .setPackage(context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                5, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.notification_exit, pendingIntent);

        Notification notification = new NotificationCompat.Builder(context, NotificationChannelHelper.PLAYER_CHANNEL)
                .setContent(remoteViews)
                .setAutoCancel(false)
                .setSmallIcon(com.zaltatro.xtcwatchkgringtone.R.drawable.icon_notification)
                .setWhen(System.currentTimeMillis())
                .build();
        // Assigning here overwrites any flags the builder set; FLAG_ONGOING_EVENT keeps the
        // notification from being swiped away.
        notification.flags = Notification.FLAG_ONGOING_EVENT | 0x08000000;
        return notification;
    }

    public void refreshNotification(Context context) {
        if (service == null) {return;}
        Notification notification = buildNotification(context);
        updateNotificationViews(notification);
        service.startForeground(1, notification);
    }

    public void startForeground(Service service) {
        this.service = service;
        Notification notification = buildNotification(service);
        updateNotificationViews(notification);
        // The channel is created before the first post, because on Android 8.0 and later a
        // notification on a missing channel is not shown.
        NotificationChannelHelper.createChannel(service, NotificationChannelHelper.PLAYER_CHANNEL);
        service.startForeground(1, notification);
    }

}
