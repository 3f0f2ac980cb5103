/*
 * Turns numeric state events into PlaybackListener callbacks, once for each listener it is called
 * with. The codes are the ones BasePlayerManager sends. 1 and 2 become buffering start and end, 3
 * play, 4 pause, 6 completion and 8 prepared. For 5 and 7, arg1 and arg2 are also passed on as the
 * error or info values.
 */
package com.zaltatro.xtcwatchkgringtone.playback.manager;

import com.zaltatro.xtcwatchkgringtone.playback.PlaybackListener;

public class PlayerEventDispatcher extends StateDispatcher<PlaybackListener> {

    @Override
    protected void onStateChanged(PlaybackListener listener, StateArgs event) {
        // A null event, or a null listener in any case, is skipped without an exception.
        if (event != null) {
            int code = event.code;
            // Type 12 only signals that nothing plays. Types other than 1 to 8 and 12 are dropped.
            if (code != 12) {
                switch (code) {
                    case 1:
                        if (listener != null) {
                            listener.onBufferingStart();
                            break;
                        }
                        break;
                    case 2:
                        if (listener != null) {
                            listener.onBufferingEnd();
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
                    case 5:
                        if (listener != null) {
                            listener.onError(event.arg1, event.arg2);
                            break;
                        }
                        break;
                    case 6:
                        if (listener != null) {
                            listener.onCompletion();
                            break;
                        }
                        break;
                    case 7:
                        if (listener != null) {
                            listener.onInfo(event.arg1, event.arg2);
                            break;
                        }
                        break;
                    case 8:
                        if (listener != null) {
                            // Case 8 is the last case, so no break follows it.
                            listener.onPrepared();
                        }
                }
            } else if (listener != null) {
                listener.onNotPlay();
            }
        }
    }
}
