/*
 * The single callback an implementer provides to hear of any player state change.
 */
package com.zaltatro.xtcwatchkgringtone.playback.manager;

/**
 * Notified after stop, completion, error, prepare and every info event.
 */
public interface PlayerStateListener {

    void onStateChanged();

}
