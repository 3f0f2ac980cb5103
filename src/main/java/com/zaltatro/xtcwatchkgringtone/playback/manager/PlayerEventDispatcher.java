package com.zaltatro.xtcwatchkgringtone.playback.manager;

import com.zaltatro.xtcwatchkgringtone.playback.PlaybackListener;

/**
 * Maps numeric event types to PlaybackListener methods. Null events and null listeners are
 * ignored.
 */
public class PlayerEventDispatcher extends StateDispatcher<PlaybackListener> {

    @Override
    protected void onStateChanged(PlaybackListener listener, StateDispatcher<PlaybackListener>.StateEvent event) {
        if (event != null) {
            int i = event.type;
            // Type 12 only signals a playlist change. Types other than 1 to 8 and 12 are dropped.
            if (i != 12) {
                switch (i) {
                    case 1:
                        if (listener != null) {
                            listener.onStop();
                            break;
                        }
                        break;
                    case 2:
                        if (listener != null) {
                            listener.onStart();
                            break;
                        }
                        break;
                    case 3:
                        if (listener != null) {
                            listener.onPlay();
                            break;
                        }
                        break;
                    case 4:
                        if (listener != null) {
                            listener.onPause();
                            break;
                        }
                        break;
                    // Types 5 and 7 pass both event arguments on; the other types carry none.
                    case 5:
                        if (listener != null) {
                            listener.onProgressChanged(event.arg1, event.arg2);
                            break;
                        }
                        break;
                    case 6:
                        if (listener != null) {
                            listener.onError();
                            break;
                        }
                        break;
                    case 7:
                        if (listener != null) {
                            listener.onCompletion(event.arg1, event.arg2);
                            break;
                        }
                        break;
                    case 8:
                        if (listener != null) {
                            listener.onPrepared();
                        }
                }
            } else if (listener != null) {
                listener.onPlaylistChanged();
            }
        }
    }
}
