/*
 * Bridges the widget's focus callback to the shared RingtonePlayManager. Losing player focus calls
 * stopRingtone on its single instance, and no state is kept here.
 */
package com.zaltatro.xtcwatchkgringtone.playback.notification.player;

import com.zaltatro.xtcwatchkgringtone.playback.manager.RingtonePlayManager;

import qihoo.sdk.widget.PlayerFocusListener;

/**
 * Player focus of the watch's player widget. When another player takes the widget, the ring
 * preview stops, as it does on a permanent loss of audio focus.
 */
public class PlayerFocusCallback implements PlayerFocusListener {

    @Override
    public void onFocusLost() {
        RingtonePlayManager.getInstance().stopRingtone();
    }
}
