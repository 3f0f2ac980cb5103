/*
 * Static bridge from UI code to PlaybackService: bindService binds with BIND_AUTO_CREATE, and
 * BindingConnection stores the delivered binder as a PlaybackController. Every forwarding method
 * except releasePlayer goes through ensureBound, which succeeds only after onServiceConnected has
 * run; until then it starts a bind and the call does nothing, returning false, "" or null. The
 * first calls after startup are therefore dropped. All state lives in static fields shared by
 * every caller, and any forwarding call made after unbindService binds again.
 */
package com.zaltatro.xtcwatchkgringtone.playback;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zaltatro.xtcwatchkgringtone.app.KGWatchApplication;
import com.zaltatro.xtcwatchkgringtone.entity.RingtoneEntity;
import com.zaltatro.xtcwatchkgringtone.util.Logger;

import java.util.List;

/**
 * 本播放工具类操作步骤：
 * addListener() -》 setPlaylist() -》releasePlayer()-》unbindService
 */
public class PlaybackServiceUtil {
    private static String logTag = "PlaybackServiceUtil";
    private static BindingConnection connection;
    /**
     * Set from bindService's return value as soon as the bind request is accepted, before the
     * service connects, so bound alone does not mean service is usable.
     */
    private static boolean bound;
    private static PlaybackController service;

    public static boolean addListener(PlaybackListener listener) {
        if (ensureBound()) {
            PlaybackServiceUtil.service.addListener(listener);
            return true;
        }
        return false;
    }

    /**
     * The early return stops repeated ensureBound calls from stacking up bind requests while the
     * connection is pending; a bind exception is logged and reported as false.
     */
    public static boolean bindService(Context context) {
        try {

            if (bound) {
                return bound;
            }
            Logger.debug(logTag, "bindToService");

            Intent intent = new Intent(context, PlaybackService.class);
            // One connection object is reused across binds and is only recreated after
            // unbindService or onServiceDisconnected clears it.
            if (connection == null) {
                connection = new BindingConnection();
            }
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Logger.debug(logTag, "bindToService Error:" + e.getMessage());
            bound = false;
        }

        return bound;
    }

    public static void replay() {
        if (ensureBound()) {
            PlaybackServiceUtil.service.replay();
        }
    }

    public static String getCurrentSource() {
        if (ensureBound()) {
            return PlaybackServiceUtil.service.getCurrentRingId();
        }
        return "";

    }

    public static RingtoneEntity getCurrentRingtone() {
        if (ensureBound()) {
            return PlaybackServiceUtil.service.getCurrentRingtone();
        }
        return null;
    }

    /**
     * Returns false even when it starts a bind, because the binder only arrives later through
     * onServiceConnected; callers treat false as a signal to skip the call.
     */
    private static boolean ensureBound() {
        if (bound && PlaybackServiceUtil.service != null) {
            return true;
        }

        bindService(KGWatchApplication.getAppContext());
        return false;
    }

    public static boolean isPreparing() {
        if (ensureBound()) {
            return PlaybackServiceUtil.service.isPreparing();
        }
        return false;
    }

    public static boolean isPlaying() {
        if (ensureBound()) {
            return PlaybackServiceUtil.service.isPlaying();
        }
        return false;
    }

    public static void setPlaylist(List<RingtoneEntity> list, int position) {
        if (ensureBound()) {
            PlaybackServiceUtil.service.playList(list, position);
        }
    }

    /**
     * Does nothing when no service is connected, and unlike the other methods it never starts a
     * bind.
     */
    public static void releasePlayer() {
        if (bound && PlaybackServiceUtil.service != null) {
            PlaybackServiceUtil.service.releasePlayer();
        }
    }

    public static void removeListener(PlaybackListener listener) {
        if (ensureBound()) {
            PlaybackServiceUtil.service.removeListener(listener);
        }
    }

    public static void stop() {
        if (ensureBound()) {
            PlaybackServiceUtil.service.stop();
        }
    }

    /**
     * 解绑服务，stop为true时同时停止服务
     */
    public static void unbindService(Context context, boolean stop) {
        // After onServiceDisconnected or an earlier unbind the connection is null, so neither
        // unbind nor stopService runs, even when stop is true.
        if (PlaybackServiceUtil.connection != null) {
            context.unbindService(PlaybackServiceUtil.connection);
            PlaybackServiceUtil.connection = null;
            if (stop) {
                // 如果直接离开模式, 则连服务也一并干掉
                context.stopService(new Intent(context, PlaybackService.class));
            }
        }
        bound = false;
    }

    private static class BindingConnection implements ServiceConnection {

        public BindingConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.debug(logTag, "bindToService onServiceConnected");
            PlaybackServiceUtil.bound = true;
            // The cast requires the binder to be a PlaybackController instance; any other binder
            // type throws ClassCastException here.
            PlaybackServiceUtil.service = (PlaybackController) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.debug(logTag, "bindToService onServiceDisconnected");
            PlaybackServiceUtil.bound = false;
            PlaybackServiceUtil.service = null;
            // With the connection cleared, the next bindService creates a fresh connection object.
            PlaybackServiceUtil.connection = null;
        }

    }

}
