/*
 * Binds an activity to the playback service through a PlaybackListener and turns player events
 * into MSG_PLAYBACK_UPDATED on the main handler, which calls the subclass's onPlaybackUpdated. If
 * registration fails, bindPlayer retries through a delayed message on the same handler. The
 * listener is removed in onDestroy.
 */
package com.zaltatro.xtcwatchkgringtone.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zaltatro.xtcwatchkgringtone.playback.PlaybackListener;
import com.zaltatro.xtcwatchkgringtone.playback.PlaybackServiceUtil;
import com.zaltatro.xtcwatchkgringtone.playback.limit.PlaybackManager;
import com.zaltatro.xtcwatchkgringtone.util.Logger;

import java.lang.ref.WeakReference;

public abstract class PlaybackActivity extends BaseBackgroundActivity {

    private static final int MSG_START_PLAYBACK_SERVICE = 65536;
    private static final int MSG_PLAYBACK_UPDATED = 39321;

    private PlaybackListener player;
    private int retryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, because handler is created there and the listener and
        // retries depend on it.
        bindPlayer();
    }

    private void bindPlayer() {
        if (player == null) {
            player = new PlaybackActivityListener(handler);
        }
        if (player != null) {
            // A failed addListener reposts MSG_START_PLAYBACK_SERVICE after 500 ms, up to 3 times;
            // with retryCount never reset, an activity gets at most 4 attempts.
            if (!PlaybackServiceUtil.addListener(player)) {
                if (retryCount < 3) {
                    retryCount++;
                    handler.sendEmptyMessageDelayed(MSG_START_PLAYBACK_SERVICE, 500);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy only quits the worker looper; a pending retry message on the main
        // handler can still call bindPlayer after this.
        super.onDestroy();
        if (player != null) {
            PlaybackServiceUtil.removeListener(player); // 移除监听
            player = null;
        }
    }

    @Override
    protected void handleWorkerMessage(Message msg) {

    }

    @Override
    protected void handleUiMessage(Message msg) {
        switch (msg.what) {
            case MSG_START_PLAYBACK_SERVICE:
                bindPlayer();
                break;

            case MSG_PLAYBACK_UPDATED:
                onPlaybackUpdated();
                break;
        }
    }

    protected abstract void onPlaybackUpdated();

    /**
     * Static with a WeakReference to the handler, so the service holding this listener does not
     * keep the activity alive through it.
     */
    private static class PlaybackActivityListener implements PlaybackListener {
        private WeakReference<Handler> handlerRef;

        public PlaybackActivityListener(Handler handler) {
            if (handler != null) {
                this.handlerRef = new WeakReference<>(handler);
            }
        }

        private void postRefresh() {
            if (handlerRef == null) return;
            Handler handler = handlerRef.get();
            if (handler != null) {
                // Removing before sending merges bursts of events into one pending refresh.
                handler.removeMessages(MSG_PLAYBACK_UPDATED);
                handler.sendEmptyMessage(MSG_PLAYBACK_UPDATED);
            }
        }

        @Override
        public void onInfo(int what, int extra) {
            Logger.debug("BasicActivity", "onInfo");
            postRefresh();
        }

        @Override
        public void onCompletion() {
            Logger.debug("BasicActivity", "onCompletion");
            postRefresh();
        }

        @Override
        public void onPause() {
            Logger.debug("BasicActivity", "onPause");
            postRefresh();
        }

        @Override
        public void onBufferingEnd() {
            // Buffering events and onNotPlay only log and do not trigger onPlaybackUpdated.
            Logger.debug("BasicActivity", "onBufferingEnd");
        }

        @Override
        public void onBufferingStart() {
            Logger.debug("BasicActivity", "onBufferingStart");
        }

        @Override
        public void onError(int what, int extra) {
            Logger.debug("BasicActivity", "onError");
            postRefresh();
        }

        @Override
        public void onNotPlay() {
            Logger.debug("BasicActivity", "onNotPlay");
        }

        @Override
        public void onPrepared() {
            Logger.debug("BasicActivity", "onPrepared");
            postRefresh();
        }

        @Override
        public void onPlay() {
            // PlaybackManager is notified before the refresh is posted.
            PlaybackManager.notifyPlay();
            Logger.debug("BasicActivity", "onPlay");
            postRefresh();
        }
    }
}
