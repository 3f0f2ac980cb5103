/*
 * Owns one PlayAllBar, built in the constructor, and registers itself as that bar's listener. On a
 * tap it loads the stored song list into playback from index 0, reports a PLAYLIST_PLAY statistics
 * event carrying sourceTag, and then forwards the tap to an optional extra listener. The songs and
 * the tag are read at tap time, so setSongs and setSourceTag only need to run before the user
 * taps.
 */
package com.zaltatro.xtcwatchkgringtone.activity.delegate;

import android.content.Context;
import android.view.ViewGroup;

import com.zaltatro.common.statistics.easytrace.PresetEvent;
import com.zaltatro.common.statistics.easytrace.task.AbsFunctionTask;
import com.zaltatro.xtcwatchkgringtone.entity.RingtoneEntity;
import com.zaltatro.xtcwatchkgringtone.playback.PlaybackServiceUtil;
import com.zaltatro.common.statistics.report.StatisticsReporter;

import java.util.List;

public class PlayAllController implements PlayAllBar.OnPlayAllListener {

	private final Context context;
	private List<RingtoneEntity> songs;
	private String sourceTag;
	private PlayAllBar playAllBar;
	private PlayAllBar.OnPlayAllListener playAllListener;

	public PlayAllController(Context context) {
		this.context = context;
		createBar();
	}

	@Override
	public void onPlayAllClick() {
		// songs is whatever setSongs last stored, or null if it was never called, and playback
		// always starts at position 0.
		PlaybackServiceUtil.setPlaylist(songs,
				0);
		StatisticsReporter.report(
				new AbsFunctionTask(PresetEvent.PLAYLIST_PLAY).setIvar1(
						sourceTag));
		// Forwarding happens only after the playlist has been set and the event reported, so the
		// extra listener sees the new playlist already in place.
		if (playAllListener != null) {
			playAllListener.onPlayAllClick();
		}

	}

	public void setSongs(List<RingtoneEntity> songs) {
		this.songs = songs;
	}

	public PlayAllBar getPlayAllBar() {
		return playAllBar;
	}

	/**
	 * The null guard makes this run only once; the constructor already calls it, so later calls
	 * keep the same bar.
	 */
	public void createBar() {
		if (playAllBar == null) {
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			playAllBar = new PlayAllBar(context);
			playAllBar.setLayoutParams(params);
			playAllBar.setPlayAllCallBack(this);
		}
	}

	public void setSourceTag(String sourceTag) {
		this.sourceTag = sourceTag;
	}

	public void setPlayAllListener(PlayAllBar.OnPlayAllListener listener) {
		this.playAllListener = listener;
	}

}
