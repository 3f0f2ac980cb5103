/*
 * Wraps a lazily created MediaPlayerWrapper with state events, optional volume fading, a wake lock
 * and listener fan-out. Public calls go through isPlayerReady, which on first use builds the
 * player, installs playerListener and creates the VolumeFader. Player callbacks come back through
 * playerListener into the protected hooks. These send numeric states to eventDispatcher, call the
 * completion listener and notify stateListener. autoPlay links preparing to playing: when it is
 * set, onPrepared calls start, and both stop and pause clear it.
 */
package com.zaltatro.xtcwatchkgringtone.playback.manager;

import com.zaltatro.xtcwatchkgringtone.app.KGWatchApplication;
import com.zaltatro.xtcwatchkgringtone.playback.BasePlayer;
import com.zaltatro.xtcwatchkgringtone.playback.MediaPlayerWrapper;
import com.zaltatro.xtcwatchkgringtone.playback.PlaybackListener;
import com.zaltatro.xtcwatchkgringtone.playback.VolumeFader;
import com.zaltatro.xtcwatchkgringtone.player.WakeLockManager;
import com.zaltatro.xtcwatchkgringtone.util.Logger;

public class BasePlayerManager {

    private static String TAG = "BasePlayerManager";

    protected BasePlayer player;
    private boolean autoPlay = false;
    private PlayerStateListener stateListener ;

    public void setStateListener(PlayerStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * When false, neither a completion nor an error reaches completionListener.
     */
    protected boolean notifyCompletion = true;
    /**
     * When true, errors are kept from reaching completionListener while completions still do.
     */
    protected boolean suppressError = false;
    /**
     * Installed on the player in initPlayer. Each callback drops the source and calls the
     * matching hook on this manager, so subclass overrides receive it. onInfo always passes a null
     * description.
     */
    protected BasePlayer.PlayerListeners playerListener = new BasePlayer.PlayerListeners() {
        @Override
        public void onError(BasePlayer source, int what, int extra) {
            Logger.debug(TAG,"onError what = "+what+", extra = "+extra);
            BasePlayerManager.this.onError(what, extra);
        }

        @Override
        public void onSeekComplete(BasePlayer source) {
            Logger.debug(TAG, "onSeekComplete");
            BasePlayerManager.this.onSeekComplete();
        }

        @Override
        public void onPrepared(BasePlayer source) {
            Logger.debug(TAG, "onPrepared");
            BasePlayerManager.this.onPrepared();
        }

        @Override
        public void onInfo(BasePlayer source, int what, int extra) {
            Logger.debug(TAG, "onInfo what = "+what+", extra = "+extra);
            BasePlayerManager.this.onInfo(what, extra, null);
        }

        @Override
        public void onCompletion(BasePlayer source) {
            Logger.debug(TAG, "onCompletion");
            BasePlayerManager.this.onCompletion();
        }
    };


    /**
     * The fade paths only run after isPlayerReady(), which creates volumeFader together with the
     * player.
     */
    protected boolean useFader = false;
    protected VolumeFader volumeFader = null;
    private CompletionListener completionListener;

    private VolumeFader.FadeCallback pauseCallback = new VolumeFader.FadeCallback() {
        @Override
        public void onFadeEnd() {
            player.pause();
        }

        @Override
        public void onFadeCancel() {
        }
    };

    private VolumeFader.FadeCallback stopCallback = new VolumeFader.FadeCallback() {
        @Override
        public void onFadeEnd() {
            player.stop();
        }

        @Override
        public void onFadeCancel() {
        }
    };

    /**
     * Acquired in start; of the methods here, only release gives it back.
     */
    private WakeLockManager.WakeLockHold wakeLock = WakeLockManager.getInstance().createHold();

    protected PlayerEventDispatcher eventDispatcher = new PlayerEventDispatcher();

    public BasePlayerManager() {

    }

    /**
     * Does nothing when no player can be created, when isPlaying() is true, or when already preparing
     * with autoPlay set. The wake lock is taken before the player starts.
     */
    public void start() {
        Logger.debug(TAG, "start");
        // Example: after a prepare with autoPlay set, a manual start returns here, because
        // onPrepared calls start itself once preparing ends.
        if (!isPlayerReady() || isPlaying() || (isPreparing() && isAutoPlay())) {
            return;
        }

        wakeLock.acquire();
        player.start();

        if (useFader) {
            // The fade raises the volume to 1 after the player starts. States 2 and then 3 read as
            // buffering end and play in PlayerEventDispatcher.
            volumeFader.fadeTo(1);
        }

        if (eventDispatcher != null) {
            eventDispatcher.dispatchState(2);
            eventDispatcher.dispatchState(3);
        }
    }

    public void stop() {
        Logger.debug(TAG, "stop");
        if (isPlayerReady()) {
            // Clearing autoPlay keeps a prepare that is still pending from starting playback later
            // in onPrepared.
            setAutoPlay(false);

            if (useFader) {
                // With the fader on, stopCallback stops the player when the fade ends, not here.
                volumeFader.startFade(2, stopCallback);
            } else {
                player.stop();
            }
        }

        if (eventDispatcher != null) {
            // State 4 is sent even when no player could be created.
            eventDispatcher.dispatchState(4);
        }

        if (null != stateListener){
            stateListener.onStateChanged();
        }
    }

    public void reportDefaultError() {
        // Reports an error with what and extra both 0, for failures that don't come from the
        // player.
        eventDispatcher.dispatchStateValues(5, 0, 0);
    }

    public void addEventListener(PlaybackListener listener) {
        if (eventDispatcher != null) {
            eventDispatcher.addListener(listener);
        }
    }

    /**
     * After the first successful creation, calls return at this check without taking the lock.
     */
    protected boolean isPlayerReady() {
        if (player != null) {
            return true;
        }

        synchronized (BasePlayerManager.class) {
            initPlayer();
        }

        return player != null;
    }

    public int getCurrentPosition() {
        // The position is read only once the player is prepared; before that this returns 0.
        if (isPlayerReady() && player != null && player.isPrepared()) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        if (isPlayerReady() && player != null) {

            return player.getDuration();
        }
        return 0;
    }

    protected void initPlayer() {
        Logger.debug(TAG, "initPlayer()");
        if (player == null) {
            player = new MediaPlayerWrapper(KGWatchApplication.getAppContext());
        }

        if (player != null) {
            player.setListeners(playerListener);
        }


        // The fader runs on the main looper and controls the same player. It is built again each
        // time initPlayer runs.
        volumeFader = new VolumeFader(KGWatchApplication.getAppContext(), KGWatchApplication.getAppContext().getMainLooper(), player);
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isPreparing() {
        if (isPlayerReady()) {
            return player.isPreparing();
        }
        return false;
    }

    public boolean isPlaying() {
        if (isPlayerReady() && player != null) {
            return player.isPlaying();
        }
        return false;
    }

    public boolean isSeekable() {
        if (isPlayerReady()) {
            return player.isPrepared();
        }
        return false;
    }

    protected void onAutoPlay() {

    }

    protected void onCompletion() {
        setAutoPlay(false);
        if (eventDispatcher != null) {
            eventDispatcher.dispatchState(6);
        }

        // completionListener runs after listeners receive state 6 and before stateListener is
        // notified.
        if (completionListener != null && notifyCompletion) {
            completionListener.onCompletion();
        }

        if (null != stateListener){
            stateListener.onStateChanged();
        }
    }



    protected void onError(int what, int extra) {
        Logger.debug(TAG, "onError what = "+what+", extra = "+extra);
        if (eventDispatcher != null) {
            eventDispatcher.dispatchStateValues(5, what, extra);
        }

        // An error also calls completionListener unless suppressError is set, so a listener that
        // moves to the next item does so after a failure too.
        if (completionListener != null && notifyCompletion && !suppressError) {
            completionListener.onCompletion();
        }

        if (null != stateListener){
            stateListener.onStateChanged();
        }
    }

    protected void onInfo(int what, int extra, String desc) {
        if (eventDispatcher != null) {
            // playerListener always passes a null description, so player info events take the
            // branch without details.
            if (desc == null) {
                eventDispatcher.dispatchStateValues(7, what, extra);
            } else {
                eventDispatcher.dispatchStateDetails(7, what, extra, desc);
            }
        }

        // On top of the info event, what 0 also sends state 1 (buffering start) and what 1 sends
        // state 2 (buffering end).
        if (what == 0) {
            if(eventDispatcher != null) {
                eventDispatcher.dispatchState(1);
            }
        } else if (what == 1) {
            if(eventDispatcher != null) {
                eventDispatcher.dispatchState(2);
            }
        }

        if (null != stateListener){
            stateListener.onStateChanged();
        }
    }

    protected void onPrepared() {

        if (eventDispatcher != null) {
            eventDispatcher.dispatchState(2);
            eventDispatcher.dispatchState(8);
        }

        // With autoPlay set, preparing ends in start; otherwise the onAutoPlay hook runs, and it
        // does nothing in this class.
        if (isAutoPlay()) {
            Logger.debug(TAG, "autoPlay");
            start();
        } else if (!isAutoPlay()) {
            onAutoPlay();
        }
        if (null != stateListener){
            stateListener.onStateChanged();
        }
    }

    protected void onSeekComplete() {
        if (eventDispatcher != null) {
            // Seek completion is sent as state 9.
            eventDispatcher.dispatchState(9);
        }
    }

    /**
     * Like stop, clears autoPlay. With the fader, the player pauses only when the fade ends.
     */
    public void pause() {
        Logger.debug(TAG, "pause");
        if (isPlayerReady()) {
            setAutoPlay(false);

            if (useFader) {
                volumeFader.startFade(2, pauseCallback);
            } else {
                player.pause();
            }
        }

        if (eventDispatcher != null) {
            eventDispatcher.dispatchState(4);
        }
    }

    public void prepare() {
        Logger.debug(TAG, "prepare");
        if (isPlayerReady()) {
            // State 1 goes out as soon as preparation is requested, so listeners see buffering
            // start before onPrepared sends 2 and 8.
            player.prepare();

            if (eventDispatcher != null) {
                eventDispatcher.dispatchState(1);
            }
        }
    }

    public void release() {
        if (isPlayerReady()) {
            // The wake lock is released before the player.
            wakeLock.release();
            player.release();
        }
    }

    public void removeEventListener(PlaybackListener listener) {
        if (eventDispatcher != null) {
            eventDispatcher.removeListener(listener);
        }
    }

    public void reset() {
        Logger.debug(TAG, "reset");
        if (isPlayerReady()) {
            player.reset();
        }
    }

    public void seekTo(int msec) {
        // isSeekable returns the player's isPrepared, so seeking is ignored until preparation
        // finishes.
        if (isPlayerReady() && isSeekable()) {
            player.seekTo(msec);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setDataSource(String path) {
        Logger.debug(TAG, "setDataSource: path = "+path);
        if (isPlayerReady()) {
            player.setDataSource(path);
        }
    }

}
