/*
 * Bound service that exposes ringtone playback to clients and reacts to system events around it.
 * onBind hands out a PlaybackBinder whose methods call the service's own methods, which forward to
 * the shared RingtonePlayManager and return defaults while it is null. onCreate fetches the
 * manager, starts listening for call state, registers the headset/noisy receiver and a media
 * button receiver, then subscribes to the manager's state changes; onDestroy removes the listeners
 * and unsubscribes. Playback stops when a call rings or is answered and when audio becomes noisy.
 * The first state change makes the service foreground with a notification, and later ones refresh
 * that notification.
 */
package com.zaltatro.xtcwatchkgringtone.playback;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zaltatro.xtcwatchkgringtone.entity.RingtoneEntity;
import com.zaltatro.xtcwatchkgringtone.player.VoiceTipPlayer;
import com.zaltatro.xtcwatchkgringtone.playback.manager.PlayerStateListener;
import com.zaltatro.xtcwatchkgringtone.playback.manager.RingtonePlayManager;
import com.zaltatro.xtcwatchkgringtone.playback.notification.NotificationDispatcher;
import com.zaltatro.xtcwatchkgringtone.playback.notification.PlayerNotificationReceiver;

import java.util.List;

/**
 * 功能：播放列表的服务
 */
public class PlaybackService extends Service implements PlayerStateListener {

    /**
     * Created on the first onStateChanged and released in onDestroy, so it is registered at most once.
     */
    private PlayerNotificationReceiver notificationReceiver;
    /**
     * Set once startForeground has run; later onStateChanged calls only refresh the notification.
     */
    private boolean isForeground;
    /**
     * Singleton fetched in onCreate; it stays null before that, which is why every forwarding
     * method checks it and falls back to a default.
     */
    RingtonePlayManager manager;
    private TelephonyManager telephonyManager;

    /**
     * Registered in onCreate with a filter that also includes the alarm alert action; such
     * broadcasts match neither branch below and are ignored.
     */
    private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                // A state of 0 means unplugged, and a missing extra defaults to 0, so only a real
                // plug-in event reaches onHeadsetPlugged.
                int state = intent.getIntExtra("state", 0);
                if (state != 0) {
                    onHeadsetPlugged(context);
                }
            } else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                // Sent when audio is about to move to the speaker, e.g. a headset is pulled, so
                // the ring is stopped rather than playing out loud.
                onBecomingNoisy();
            }
        }
    };

    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // RINGING falls through to OFFHOOK, so both an incoming and an active call stop
            // playback; IDLE is not handled, so nothing resumes after the call.
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    // 响铃
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // 通话
                    try {
                        // Any exception is swallowed so the telephony callback never throws; if
                        // stop() throws, the voice tip is not stopped.
                        stop();
                        VoiceTipPlayer.getInstance().stopPlayback();
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };

    private void onHeadsetPlugged(Context context) {
    }

    private void onBecomingNoisy() {
        stop();
    }

    /**
     * Client-facing handle: each method forwards to the outer service's method of the same name.
     */
    class PlaybackBinder extends Binder implements PlaybackController {

        @Override
        public void stop() {
            PlaybackService.this.stop();
        }

        @Override
        public String getCurrentRingId() {
            return PlaybackService.this.getCurrentRingId();
        }

        @Override
        public void removeListener(PlaybackListener listener) {
            PlaybackService.this.removeListener(listener);
        }

        @Override
        public void addListener(PlaybackListener listener) {
            PlaybackService.this.addListener(listener);
        }

        @Override
        public void releasePlayer() {
            PlaybackService.this.releasePlayer();
        }

        @Override
        public boolean isPlaying() {
            return PlaybackService.this.isPlaying();
        }

        @Override
        public boolean isPreparing() {
            return PlaybackService.this.isPreparing();
        }

        @Override
        public void replay() {
            PlaybackService.this.replay();
        }

        @Override
        public void playList(List<RingtoneEntity> list, int position) {
            PlaybackService.this.playList(list, position);
        }

        @Override
        public RingtoneEntity getCurrentRingtone() {
            return PlaybackService.this.getCurrentRingtone();
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // A fresh binder per bind; all of them act on the same service and manager.
        return new PlaybackBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        manager = RingtonePlayManager.getInstance();
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Cancelled with LISTEN_NONE in onDestroy.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        registerHeadsetReceiver(this);
        try {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Any Throwable here is swallowed so that onCreate still goes on to subscribe to the
            // manager.
            audioManager.registerMediaButtonEventReceiver(
                    new ComponentName(getPackageName(), MediaKeyReceiver.class.getName()));
        } catch (Throwable t) {
        }
        // From here on, manager state changes arrive in onStateChanged.
        manager.setStateListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Guarded so a failure here does not skip the receiver cleanup and manager
            // unsubscription below.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        } catch (Exception e) {
        }
        if (notificationReceiver != null) {
            notificationReceiver.unregister(this);
            notificationReceiver = null;
        }
        unregisterHeadsetReceiver();
        // The manager outlives the service; a later finish must not reach this destroyed one.
        manager.setStateListener(null);
    }

    /**
     * Only stops the current ring; releasePlayer also frees the player.
     */
    public void stop() {
        if (manager != null)
            manager.stopRingtone();
    }

    public void registerHeadsetReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.alarmclock.ALARM_ALERT");
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        // Pass this service as the context, since unregisterHeadsetReceiver unregisters through
        // the service itself.
        context.registerReceiver(headsetReceiver, filter);
    }

    public void addListener(PlaybackListener listener) {
        if (manager != null)
            manager.addPlayerListener(listener);
    }

    public void removeListener(PlaybackListener listener) {
        if (manager != null)
            manager.removeListener(listener);
    }

    public void playList(List<RingtoneEntity> list, int position) {
        if (manager != null)
            manager.playList(list, position);
    }

    public void replay() {
        if (manager != null)
            manager.replay();
    }

    public RingtoneEntity getCurrentRingtone() {
        // Returns null without a manager, whereas getCurrentRingId returns an empty string
        // instead.
        return manager != null ? manager.getCurrentRingtone() : null;
    }

    public String getCurrentRingId() {
        return manager != null ? manager.getCurrentRingId() : "";
    }

    public boolean isPreparing() {
        return manager != null ? manager.isPreparing() : false;
    }

    public void releasePlayer() {
        if (manager != null)
            manager.stopAndRelease();
    }

    public boolean isPlaying() {
        return manager != null ? manager.isRingtonePlaying() : false;
    }

    public void unregisterHeadsetReceiver() {
        try {
            // Unregistering a receiver that is not registered throws; the catch lets this run
            // twice or before registration without error.
            unregisterReceiver(headsetReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * The first call promotes the service to the foreground; later ones only update the
     * notification.
     */
    @Override
    public void onStateChanged() {
        // isForeground ensures startForeground runs only once per service instance.
        if (!isForeground) {
            NotificationDispatcher.startForeground(this);
            isForeground = true;
        } else {
            NotificationDispatcher.showNotification(this);
        }

        // Created lazily on the first state change, not in onCreate, so it exists only once
        // playback has begun.
        if (notificationReceiver == null) {
            notificationReceiver = new PlayerNotificationReceiver(this);
            notificationReceiver.register(this);
        }
    }
}
