/*
 * Abstract base for the app's players: subclasses supply the playback primitives (start, pause,
 * seek, volume, position, preparing state), while this class holds the data source, duration,
 * buffer percentage, prepared flag and the listener references they report through. setDataSource,
 * prepare and reset are synchronized on the player itself, so a reset cannot interleave with
 * setting a new source. setListeners takes one object that implements every callback interface and
 * wires it into all listener slots at once.
 */
package com.zaltatro.xtcwatchkgringtone.playback;

import com.zaltatro.xtcwatchkgringtone.util.Logger;

/**
 * 播放器的基类
 */
public abstract class BasePlayer {

    /**
     * Path given to setDataSource; null before any source is set and again after reset.
     */
    protected String dataSource;

    /**
     * getDuration returns this unchanged, and this class only ever sets it back to 0 in reset, so
     * a subclass has to fill it in for the getter to report anything else.
     */
    protected int duration = 0;

    protected int bufferPercent;

    /**
     * Whether the source is prepared, so it can start, seek and report its position.
     */
    protected boolean prepared = false;

    protected OnCompletionListener completionListener;
    protected OnErrorListener errorListener;
    protected OnInfoListener infoListener;
    protected OnPreparedListener preparedListener;
    protected OnSeekCompleteListener seekCompleteListener;
    protected PlayerExtension extension;

    public abstract boolean isPlaying();

    public abstract int getCurrentPosition();

    public abstract boolean isPreparing();

    public abstract void start();

    public abstract void seekTo(int msec);

    public abstract void setVolume(float v);

    public abstract void pause();

    /**
     * Empty in this class; an override does not inherit the synchronized modifier, so a subclass
     * must declare it again to keep locking on the player.
     */
    public synchronized void prepare() {
    }

    public void release() {
    }

    /**
     * 是否远程资源
     */
    public boolean isRemote() {
        // A null source counts as remote, so a player with no source is treated like a network
        // one.
        if (dataSource == null) {
            return true;
        }
        // Only a leading "/" marks a local file: "/sdcard/a.mp3" gives false, while any other
        // string, including a URL or a relative path, gives true.
        return !dataSource.startsWith("/");
    }

    public void stop() {
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Clears the source, duration and prepared flag, but keeps all listeners and the extension.
     */
    public synchronized void reset() {
        duration = 0;
        dataSource = null;
        prepared = false;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public synchronized void setDataSource(String path) {
        Logger.debug("KGPlayer", "setDataSource:" + path);
        this.dataSource = path;
    }

    /**
     * Every setter receives the same object, so one call fills all six slots; setting a single
     * listener afterwards replaces only that slot.
     */
    public void setListeners(PlayerListeners listeners) {
        setCompletionListener(listeners);
        setErrorListener(listeners);
        setInfoListener(listeners);
        setPreparedListener(listeners);
        setSeekCompleteListener(listeners);
        setExtension(listeners);
    }

    public void setExtension(PlayerExtension extension) {
        this.extension = extension;
    }

    public void setCompletionListener(OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setErrorListener(OnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setInfoListener(OnInfoListener listener) {
        this.infoListener = listener;
    }

    public void setPreparedListener(OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    public void setSeekCompleteListener(OnSeekCompleteListener listener) {
        this.seekCompleteListener = listener;
    }


    public interface OnPreparedListener {
        void onPrepared(BasePlayer player);
    }

    public interface OnCompletionListener {
        void onCompletion(BasePlayer player);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(BasePlayer player);
    }

    public interface OnErrorListener {
        void onError(BasePlayer mediaPlayer, int what, int extra);
    }

    public interface OnInfoListener {
        void onInfo(BasePlayer mediaPlayer, int what, int extra);
    }

    /**
     * Bundles every callback plus the extension marker so one object can be passed to
     * setListeners.
     */
    public interface PlayerListeners extends OnPreparedListener,
            OnCompletionListener, OnErrorListener, OnInfoListener,
            OnSeekCompleteListener, PlayerExtension {
    }

    /**
     * Declares no methods; it is only stored in the extension field.
     */
    public interface PlayerExtension {

    }

}
