/*
 * Callback BasePlayerManager runs when playback completes or, unless suppressed, fails.
 */
package com.zaltatro.xtcwatchkgringtone.playback.manager;

public interface CompletionListener {

    void onCompletion();

}
