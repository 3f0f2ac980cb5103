/*
 * One static hook called whenever playback starts. It only writes a debug log line and keeps no
 * state.
 */
package com.zaltatro.xtcwatchkgringtone.playback.limit;

import com.zaltatro.xtcwatchkgringtone.util.Logger;

/**
 * App-wide playback hooks used outside the player service.
 */
public class PlaybackManager {

    /**
     * Called on each start of play. The usage limit is already running by then (it is started
     * when a ring is prepared), so this only logs.
     */
    public static void notifyPlay() {
        Logger.debug("PlaybackManager", "play started");
    }
}
