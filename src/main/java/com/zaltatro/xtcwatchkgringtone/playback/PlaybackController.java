/*
 * Interface for driving ringtone list playback: start a list at a position, replay, stop, release
 * the player, query playing or preparing state and the current ring, and manage PlaybackListener
 * callbacks.
 */
package com.zaltatro.xtcwatchkgringtone.playback;

import com.zaltatro.xtcwatchkgringtone.entity.RingtoneEntity;

import java.util.List;

/**
 * 功能：播放列表控制
 */
public interface PlaybackController {

    void stop();

    String getCurrentRingId();

    void removeListener(PlaybackListener listener);

    void addListener(PlaybackListener listener);

    void releasePlayer();

    boolean isPlaying();

    boolean isPreparing();

    void replay();

    void playList(List<RingtoneEntity> list, int position);

    RingtoneEntity getCurrentRingtone();

}
