/*
 * Plays short voice tips from either a bundled raw resource or a remote URL, and tracks the tip
 * list those URLs belong to. urlPlayer is created once and reused for every playUrl, while
 * ringPlayer is rebuilt for each playResource and released before the next. Both paths report
 * start and end through a PlaybackListener; the listener field holds the most recent one and is
 * read by urlPlayer's callbacks when they fire. Tips are stored with setVoiceTips, given URLs by
 * fillPlayUrls and looked up by findTipByType.
 */
package com.zaltatro.xtcwatchkgringtone.player;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.xtcwatchkgringtone.app.KGWatchApplication;
import com.zaltatro.xtcwatchkgringtone.entity.GetAudioPlayUrlResponse;
import com.zaltatro.xtcwatchkgringtone.entity.VoiceTipEntity;

import java.util.List;

public class VoiceTipPlayer {

    public interface PlaybackListener {

        void onStarted();

        void onFinish();
    }

    private static volatile VoiceTipPlayer instance;

    private MediaPlayer ringPlayer;
    private MediaPlayer urlPlayer;
    private List<VoiceTipEntity> voiceTips;

    private PlaybackListener listener;

    public static VoiceTipPlayer getInstance() {
        if (instance == null) {
            synchronized (VoiceTipPlayer.class) {
                if (instance == null) {
                    instance = new VoiceTipPlayer();
                }
            }
        }
        return instance;
    }

    /**
     * onError stops the player and returns true, which tells MediaPlayer the error is handled. As
     * a result the completion listener is not invoked and onFinish does not fire after a failure.
     */
    public VoiceTipPlayer() {
        urlPlayer = new MediaPlayer();
        urlPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                urlPlayer.start();
                if (listener != null) {
                    listener.onStarted();
                }
            }
        });
        urlPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                urlPlayer.stop();
                return true;
            }
        });
        urlPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });
    }

    /**
     * Returns the first tip in list order whose type matches, or null when no tips are set or none
     * match.
     */
    public VoiceTipEntity findTipByType(int type) {
        if (voiceTips != null && voiceTips.size() > 0) {
            for (int i = 0; i < voiceTips.size(); i++) {
                if (voiceTips.get(i) != null && type == voiceTips.get(i).type) {
                    return voiceTips.get(i);
                }
            }
        }
        return null;
    }

    /**
     * urlPlayer is only paused, so it stays reusable for the next playUrl, and its listener is
     * cleared so later urlPlayer events reach nobody. ringPlayer has its listeners removed before
     * release, so no callback arrives on a freed player.
     */
    public void stopPlayback() {
        if (urlPlayer != null && urlPlayer.isPlaying()) {
            urlPlayer.pause();
            listener = null;
        }
        if (ringPlayer != null && ringPlayer.isPlaying()) {
            ringPlayer.setOnCompletionListener(null);
            ringPlayer.setOnPreparedListener(null);
            ringPlayer.stop();
            ringPlayer.release();
            ringPlayer = null;
        }
    }

    /**
     * Unlike urlPlayer, ringPlayer's completion listener captures the callback argument, so a
     * later change to the listener field does not redirect its onFinish. If MediaPlayer.create
     * returns null, the next call throws, the catch logs it, and neither onStarted nor onFinish
     * runs.
     */
    public void playResource(int rawId, PlaybackListener callback) {
        try {
            if (ringPlayer != null) {
                ringPlayer.setOnCompletionListener(null);
                ringPlayer.setOnPreparedListener(null);
                if (ringPlayer.isPlaying()) {
                    ringPlayer.stop();
                }
                ringPlayer.release();
                ringPlayer = null;
            }
            listener = callback;
            ringPlayer = MediaPlayer.create(KGWatchApplication.getAppContext(), rawId);
            ringPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (callback != null) {
                        callback.onFinish();
                    }
                }
            });
            ringPlayer.start();
            // create() returns the player already prepared, so the start is reported here
            if (callback != null) {
                callback.onStarted();
            }
        } catch (Exception e) {
            Log.e("dream", "");
        }
    }

    public void playUrl(String url, PlaybackListener callback) {
        if (!TextUtils.isEmpty(url)) {
            try {
                listener = callback;
                // reset returns the reused player to the idle state that setDataSource requires.
                // Playback starts in onPrepared once prepareAsync finishes.
                urlPlayer.reset();
                urlPlayer.setDataSource(url);
                urlPlayer.prepareAsync();
            } catch (Exception e) {
                Log.e("dream", "");
            }
        }
    }

    public void setVoiceTips(List<VoiceTipEntity> tips) {
        this.voiceTips = tips;
    }

    // Copies the play URL (or the backup URL if empty) onto the tip with the matching file name.
    public void fillPlayUrls(List<GetAudioPlayUrlResponse.Item> list) {
        // Only the first tip with a matching name is updated. Items with no matching tip are
        // skipped, and unmatched tips keep their old playUrl.
        if (list != null && voiceTips != null) {
            for (int i = 0; i < list.size(); i++) {
                GetAudioPlayUrlResponse.Item item = list.get(i);
                if (item != null && !TextUtils.isEmpty(item.filename)) {
                    for (int j = 0; j < voiceTips.size(); j++) {
                        if (voiceTips.get(j) != null && TextUtils.equals(voiceTips.get(j).filaName, item.filename)) {
                            voiceTips.get(j).playUrl = TextUtils.isEmpty(item.url) ? item.backup_url : item.url;
                            break;
                        }
                    }
                }
            }
        }
    }
}
