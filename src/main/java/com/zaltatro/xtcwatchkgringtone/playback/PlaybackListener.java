package com.zaltatro.xtcwatchkgringtone.playback;

/**
 * 功能：播放列表监听
 */
public interface PlaybackListener {

    /**
     * Playback event callbacks, added and removed through PlaybackController.
     */
    void onStart();

    void onPlay();

    void onPrepared();

    void onCompletion();

    void onError();

    void onPause();

    void onStop();

    void onProgressChanged(int nowPosition, int totalTime);

    void onPlaylistChanged(int nowPosition, int totalTime);

}
