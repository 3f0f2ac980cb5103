/*
 * Hosts a HistoryRingListFragment in ringtone_list_container. When the playback base class signals
 * an update, it asks that fragment to redraw its list.
 */
package com.zaltatro.xtcwatchkgringtone.activity.history;

import android.os.Bundle;

import com.zaltatro.xtcwatchkgringtone.R;
import com.zaltatro.xtcwatchkgringtone.base.PlaybackActivity;

public class HistoryRingListActivity extends PlaybackActivity {

	private HistoryRingListFragment listFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ringtone_list_container);

		listFragment = HistoryRingListFragment.newInstance();

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.ringtone_list_container, listFragment).commit();
	}

	@Override
	protected void onPlaybackUpdated() {
		// The isAdded check skips the refresh before the commit has attached the fragment and
		// after it is removed.
		if (listFragment != null && listFragment.isAdded()) {
			listFragment.refreshList();
		}
	}

}
