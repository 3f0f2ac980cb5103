/*
 * Wraps one Android MediaPlayer behind BasePlayer and tracks its state with two flags. preparing
 * holds from prepareAsync until onPrepared or an error. prepared, from BasePlayer, holds from
 * onPrepared until stop, reset, release or an error. Control calls check these flags first, so a
 * call in the wrong state is ignored instead of reaching MediaPlayer. MediaPlayer callbacks come
 * back to this object and are passed to BasePlayer's listeners with the wrapper as the source.
 */
package com.zaltatro.xtcwatchkgringtone.playback;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.zaltatro.xtcwatchkgringtone.util.Logger;

/**
 * BasePlayer over android.media.MediaPlayer. getCurrentPosition() and getDuration() give the
 * position and the track length, both in ms. The MediaPlayer is made on first prepare and again
 * after release(), since the managers keep this wrapper after releasing it.
 */
public class MediaPlayerWrapper extends BasePlayer implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnSeekCompleteListener {

    private static final String TAG = "MediaPlayerWrapper";

    private final Context context;
    /**
     * Null before the first prepare and after release; getMediaPlayer creates a new one when
     * needed.
     */
    private MediaPlayer mediaPlayer;
    /**
     * True only between prepareAsync and onPrepared or an error; stop uses it to tell a pending
     * preparation from a prepared source.
     */
    private boolean preparing;

    public MediaPlayerWrapper(Context context) {
        this.context = context;
    }

    /**
     * Registers all five listeners on every new player, so a player built again after release
     * reports back like the first one.
     */
    private MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
        }
        return mediaPlayer;
    }

    /**
     * Prepares the source set by setDataSource asynchronously; onPrepared follows. A source that
     * cannot be opened is reported as error (-1, 0).
     */
    @Override
    public synchronized void prepare() {
        try {
            MediaPlayer mp = getMediaPlayer();
            // reset returns the player to the idle state that setDataSource needs, and drops any
            // earlier source or pending preparation.
            mp.reset();
            // Cleared before the new source is set, so getCurrentPosition, start and seekTo ignore
            // the player until onPrepared.
            prepared = false;
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // dataSource is inherited; a null value makes Uri.parse throw, which lands in the
            // catch below.
            mp.setDataSource(context, Uri.parse(dataSource));
            // Set before prepareAsync, so a stop that arrives during preparation finds it true.
            preparing = true;
            mp.prepareAsync();
        } catch (Exception e) {
            Logger.debug(TAG, "prepare failed: " + e);
            preparing = false;
            if (errorListener != null) {
                // Reported at once from inside prepare, not on a later callback, so the listener
                // can run before prepare returns.
                errorListener.onError(this, -1, 0);
            }
        }
    }

    @Override
    public boolean isPlaying() {
        // MediaPlayer.isPlaying is asked only once the player is prepared, since that call is not
        // valid in every player state.
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    @Override
    public boolean isPreparing() {
        return preparing;
    }

    @Override
    public int getCurrentPosition() {
        // Returns 0 while unprepared, so a position shown during loading starts at zero.
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void start() {
        // Skipped silently before onPrepared, so a caller must wait for the prepared listener
        // before starting.
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Stops a prepared source; a source still preparing is dropped, so it never starts.
     */
    @Override
    public void stop() {
        if (mediaPlayer == null) {
            return;
        }
        // reset cancels the pending prepareAsync, so onPrepared never fires for that source.
        if (preparing) {
            mediaPlayer.reset();
            preparing = false;
        } else if (prepared) {
            // After stop, MediaPlayer needs a new prepare before it can start again.
            mediaPlayer.stop();
        }
        // Cleared in every branch, so start and seekTo do nothing and isPlaying is false until the
        // next prepare completes.
        prepared = false;
    }

    @Override
    public void seekTo(int msec) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(msec);
        }
    }

    @Override
    public void setVolume(float v) {
        if (mediaPlayer != null) {
            // Applies the same volume to left and right; MediaPlayer takes values from 0 to 1.
            mediaPlayer.setVolume(v, v);
        }
    }

    /**
     * Locked like prepare, so a reset cannot interleave with a prepare on another thread.
     */
    @Override
    public synchronized void reset() {
        super.reset();
        preparing = false;
        if (mediaPlayer != null) {
            // The player is kept and only reset, so the next prepare reuses it instead of building
            // a new one.
            mediaPlayer.reset();
        }
    }

    @Override
    public void release() {
        preparing = false;
        prepared = false;
        if (mediaPlayer != null) {
            // A released MediaPlayer cannot be used again, so the field is set to null and
            // getMediaPlayer builds a new one.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        preparing = false;
        prepared = true;
        // duration is inherited and in ms; it is set only here, once for each prepared source.
        duration = mp.getDuration();
        if (preparedListener != null) {
            preparedListener.onPrepared(this);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (completionListener != null) {
            completionListener.onCompletion(this);
        }
    }

    /**
     * Handled here, so MediaPlayer does not also report a completion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Both flags drop, so a later stop does nothing to the failed player and start is refused
        // until a new prepare.
        preparing = false;
        prepared = false;
        if (errorListener != null) {
            errorListener.onError(this, what, extra);
        }
        return true;
    }

    /**
     * Buffering start and end reach the managers as info 0 and 1; other codes pass unchanged.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        int code = what;
        // Maps to fixed values so listeners can test 0 for buffering start and 1 for buffering end
        // without MediaPlayer constants.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            code = 0;
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            code = 1;
        }
        if (infoListener != null) {
            infoListener.onInfo(this, code, extra);
        }
        // Returning true tells MediaPlayer the info was handled.
        return true;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (seekCompleteListener != null) {
            // Forwarded once for each seek that MediaPlayer completes.
            seekCompleteListener.onSeekComplete(this);
        }
    }
}
