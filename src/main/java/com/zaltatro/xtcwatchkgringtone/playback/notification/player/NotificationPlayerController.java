/*
 * Mirrors the app's ringtone playback onto a single WidgetPlayer obtained from
 * QWatch.requestPlayerFocus. init runs its body once: it requests the player with a
 * PlayerFocusCallback and pushes the current state straight away. Later refreshState calls copy
 * title, position, duration and play state from PlaybackServiceUtil and RingtonePlayManager into
 * that player. Until init has run, or if the request gave back null, refreshState returns without
 * doing anything.
 */
package com.zaltatro.xtcwatchkgringtone.playback.notification.player;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.xtcwatchkgringtone.app.KGWatchApplication;
import com.zaltatro.xtcwatchkgringtone.entity.RingtoneEntity;
import com.zaltatro.xtcwatchkgringtone.playback.PlaybackServiceUtil;
import com.zaltatro.xtcwatchkgringtone.playback.manager.RingtonePlayManager;

import qihoo.sdk.QWatch;
import qihoo.sdk.R;
import qihoo.sdk.widget.WidgetPlayer;

public class NotificationPlayerController {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile NotificationPlayerController instance;

    private WidgetPlayer player;
    private boolean initialized;

    private NotificationPlayerController() {
    }

    public static NotificationPlayerController getInstance() {
        if (instance == null) {
            synchronized (NotificationPlayerController.class) {
                if (instance == null) {
                    instance = new NotificationPlayerController();
                }
            }
        }
        return instance;
    }

    public void refreshState(Context context) {
        if (player == null) {
            return;
        }

        // Position, title and duration are pushed only while playing; the other branch changes just
        // the play state.
        if (PlaybackServiceUtil.isPlaying()) {
            RingtoneEntity entity = PlaybackServiceUtil.getCurrentRingtone();
            if (entity != null) {
                String ringName = entity.getRingName();
                // A null or empty ring name falls back to the SDK's app_name string, resolved
                // through the application context.
                if (TextUtils.isEmpty(ringName)) {
                    ringName = KGWatchApplication.getAppContext().getString(R.string.app_name);
                }

                player.updateCurrentPosition(RingtonePlayManager.getInstance().getCurrentPosition());
                player.updateTitle(ringName);
                player.updateTotalTime(entity.getDuration());
            }
            // Play state is set to true even when no current ringtone entity is available.
            player.updatePlayState(true);
        } else {
            player.updatePlayState(false);
        }
    }

    public void init(Context context) {
        if (initialized) {
            return;
        }

        // The flag is set before the request, so a null player from requestPlayerFocus is not
        // retried on later init calls.
        initialized = true;
        player = QWatch.requestPlayerFocus(new PlayerFocusCallback());
        refreshState(context);
    }
}
