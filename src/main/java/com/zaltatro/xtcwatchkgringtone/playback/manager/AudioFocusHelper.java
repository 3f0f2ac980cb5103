/*
 * Requests and abandons audio focus for music playback and reacts to focus changes through a
 * PlayerControl. requestAudioFocus creates the shared FocusChangeListener on first use, looks up
 * the AudioManager from the application and sets hasFocus. releaseAudioFocus abandons focus with
 * that same listener, and only while hasFocus is set. On a transient loss the listener stops a
 * playing player and remembers to resume it, on regaining focus it restarts the player once, and
 * on a permanent loss it stops without resuming.
 */
package com.zaltatro.xtcwatchkgringtone.playback.manager;

import android.content.Context;
import android.media.AudioManager;

import com.zaltatro.xtcwatchkgringtone.app.KGWatchApplication;

public class AudioFocusHelper {

    /**
     * Set after each request reaches the AudioManager, whatever that request returns; it decides
     * whether releaseAudioFocus calls abandonAudioFocus.
     */
    private boolean hasFocus = false;
    private AudioManager audioManager;
    private PlayerControl player;
    private FocusChangeListener focusListener;

    public AudioFocusHelper(PlayerControl player) {
        this.player = player;
    }

    public void releaseAudioFocus() {
        if (audioManager == null) {
            // The service is looked up here as well, so a release that comes before any request
            // still finds it.
            audioManager = (AudioManager) KGWatchApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        }

        if (audioManager == null) {
            return;
        }

        if (hasFocus) {
            audioManager.abandonAudioFocus(focusListener);
            hasFocus = false;
        }

    }

    public void requestAudioFocus() {
        if (this.focusListener == null) {
            this.focusListener = new FocusChangeListener();
        }

        if (audioManager == null) {
            audioManager = (AudioManager) KGWatchApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        }

        if (audioManager == null) {
            return;
        }

        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        hasFocus = true;
    }

    public interface PlayerControl {

        boolean isPlaying();

        void play();

        void stop();

    }

    // 监听器
    private class FocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        /**
         * Set to true only when a transient loss actually stopped a playing player; cleared on
         * every AUDIOFOCUS_GAIN.
         */
        private boolean resumeOnFocus;

        public FocusChangeListener() {
            this.resumeOnFocus = false;
        }

        private void stopOnFocusLoss(boolean resumeOnFocus) {
            try {
                if (AudioFocusHelper.this.player != null && AudioFocusHelper.this.player.isPlaying()) {
                    AudioFocusHelper.this.player.stop();
                    this.resumeOnFocus = resumeOnFocus;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            // A loss that allows ducking is handled like a transient loss, so playback stops
            // instead of getting quieter.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                stopOnFocusLoss(true);
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                if (this.resumeOnFocus && AudioFocusHelper.this.player != null && !AudioFocusHelper.this.player.isPlaying()) {
                    AudioFocusHelper.this.player.play();
                }
                this.resumeOnFocus = false;
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                stopOnFocusLoss(false);
            }

        }
    }

}
