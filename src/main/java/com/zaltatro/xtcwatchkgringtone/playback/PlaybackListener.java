/*
 * Callbacks reporting playback events: buffering, prepared, play, pause, completion, not playing,
 * and info or error codes.
 */
package com.zaltatro.xtcwatchkgringtone.playback;

/**
 * 功能：播放列表监听
 */
public interface PlaybackListener {

    void onBufferingStart();

    void onBufferingEnd();

    void onPlay();

    void onPrepared();

    void onCompletion();

    void onError(int what, int extra);

    void onPause();

    void onInfo(int what, int extra);

    void onNotPlay();

}
