/*
 * A bar view that inflates play_all_bar into itself and sends taps on both the play-all text and
 * the play icon through one shared click listener to an OnPlayAllListener. It also shows a song
 * count. The listener field is read when a tap happens, so the callback can be set at any time
 * after construction.
 */
package com.zaltatro.xtcwatchkgringtone.activity.delegate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltatro.xtcwatchkgringtone.R;
import com.zaltatro.xtcwatchkgringtone.util.ClickUtils;

/**
 * 带播放所有的栏目主题
 */
public class PlayAllBar extends FrameLayout {

	private TextView songCountView;
	/**
	 * Set either directly or through setPlayAllCallBack; while it is null, taps do nothing.
	 */
	public OnPlayAllListener playAllCallback;

	public PlayAllBar(Context c) {
		this(c, null);
	}

	public PlayAllBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PlayAllBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		LayoutInflater.from(context).inflate(R.layout.play_all_bar, this);

		View.OnClickListener playAllClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps that ClickUtils.isFastClick rejects are dropped before the callback is
				// consulted.
				if (ClickUtils.isFastClick()) {
					return;
				}
				// The field is copied to a local so that the null check and the call use the same
				// reference.
				OnPlayAllListener callBack = playAllCallback;
				if (callBack != null) {
					callBack.onPlayAllClick();
				}
			}
		};
		findViewById(R.id.play_all_text).setOnClickListener(playAllClickListener);
		findViewById(R.id.play_icon).setOnClickListener(playAllClickListener);
		songCountView = findViewById(R.id.song_count);
	}

	public void setPlayAllCallBack(OnPlayAllListener callback) {
		playAllCallback = callback;
	}

	/**
	 * Zero or negative counts clear the text instead of showing a number; for example, 0 shows an
	 * empty label and 12 shows "12".
	 */
	public void setSongCount(int count) {
		if (count > 0) {
			songCountView.setText(String.valueOf(count));
		} else {
			songCountView.setText("");
		}
	}

	public interface OnPlayAllListener {

		void onPlayAllClick();

	}

}
