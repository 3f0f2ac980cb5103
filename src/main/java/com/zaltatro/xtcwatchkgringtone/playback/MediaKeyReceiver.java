/*
 * Maps media button broadcasts to RingtonePlayManager calls. Only ACTION_MEDIA_BUTTON intents
 * carrying a key-down event go on; key-up events, other actions and unlisted keys are dropped.
 * Play/pause and the headset hook toggle, play starts only when idle, pause and stop both stop,
 * and next and previous move in the queue.
 */
package com.zaltatro.xtcwatchkgringtone.playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.zaltatro.xtcwatchkgringtone.playback.manager.RingtonePlayManager;

/**
 * Media buttons (headset, watch keys), registered by PlaybackService. They act like the
 * notification buttons: play/pause toggles the current ring, next and previous move in the queue.
 */
public class MediaKeyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Acting only on key-down keeps one press from firing twice, once on down and once on up.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        RingtonePlayManager manager = RingtonePlayManager.getInstance();
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                // Toggle: a playing ring is stopped, otherwise play is called.
                if (manager.isPlaying()) {
                    manager.stop();
                } else {
                    manager.play();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                // A play key pressed while a ring is playing changes nothing.
                if (!manager.isPlaying()) {
                    manager.play();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            // Pause and stop are handled alike, as stop.
            case KeyEvent.KEYCODE_MEDIA_STOP:
                manager.stop();
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                manager.playNextInQueue();
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                manager.playPrevious();
                break;
            default:
                break;
        }
    }
}
