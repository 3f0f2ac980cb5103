/*
 * Shows the recently played ringtones. loadRingtones posts worker message 100, which reads
 * HistoryDao off the UI path and posts the result back as message 120. handleUiMessage then copies
 * the result into the ringtones list the adapter displays and switches between the empty, list and
 * loading pages. A ContentObserver on the history URI reposts 100 on every change; it is
 * registered in loadRingtones and unregistered in onDestroyView. The title-bar clear button is
 * shown only while entries exist, and clearing goes through a confirmation dialog and worker
 * message 101.
 */
package com.zaltatro.xtcwatchkgringtone.activity.history;

import android.database.ContentObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.datacollect.util.DensityUtil;
import com.zaltatro.xtcwatchkgringtone.R;
import com.zaltatro.xtcwatchkgringtone.adapter.RingtoneListAdapter;
import com.zaltatro.xtcwatchkgringtone.base.BaseWorkerFragment;
import com.zaltatro.xtcwatchkgringtone.db.dao.HistoryDao;
import com.zaltatro.xtcwatchkgringtone.db.uri.RingtoneHistoryUri;
import com.zaltatro.xtcwatchkgringtone.dialog.TwoButtonDialog;
import com.zaltatro.xtcwatchkgringtone.entity.RingtoneEntity;
import com.zaltatro.xtcwatchkgringtone.playback.PlaybackServiceUtil;
import com.zaltatro.xtcwatchkgringtone.widget.loading.CommonLoadPagerView;
import com.zaltatro.xtcwatchkgringtone.widget.loading.LoadStatePagerView;
import com.zaltatro.xtcwatchkgringtone.widget.loading.OnErrorClickListener;
import com.linfaxin.recyclerview.headfoot.LoadMoreView;
import com.sing.myrecycleview.PullRefreshLoadRecyclerViewFor5sing;

import java.util.ArrayList;
import java.util.List;

public class HistoryRingListFragment extends BaseWorkerFragment
		implements com.zaltatro.xtcwatchkgringtone.widget.ScrollableHelper.ListViewProvider, View.OnClickListener {

	/**
	 * Built in initData over the same list object as ringtones, so results must be copied into
	 * that list in place rather than by replacing the field.
	 */
	RingtoneListAdapter adapter;
	private LinearLayoutManager layoutManager;
	List<RingtoneEntity> ringtones = new ArrayList<>();
	/**
	 * A single instance is kept so that onDestroyView can unregister exactly the observer that
	 * loadRingtones registered.
	 */
	private final RingtoneObserver observer = new RingtoneObserver();
	private ImageView clearButton;

	private void readArguments() {
		getArguments();
	}

	public static HistoryRingListFragment newInstance() {
		HistoryRingListFragment fragment = new HistoryRingListFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	private void showEmptyState() {
		loadPagerView.showEmpty();
		clearButton.setVisibility(View.GONE);
	}

	private void showListState() {
		loadPagerView.hide();
		refreshRecycler.setVisibility(View.VISIBLE);
		clearButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Guards against calls made before initViews has bound loadPagerView.
	 */
	private void showLoadingState() {
		if (loadPagerView != null) {
			refreshRecycler.setVisibility(View.GONE);
			loadPagerView.showLoading();
		}
	}

	CommonLoadPagerView loadPagerView;

	@Override
	public View getListView() {
		if (refreshRecycler != null) {
			return refreshRecycler.getRecyclerView();
		}
		return null;
	}

	@Override
	protected void initViews(View view) {
		clearButton = view.findViewById(R.id.title_right_button);
		clearButton.setVisibility(View.VISIBLE);
		clearButton.setImageResource(R.drawable.title_button_clear);
		clearButton.setOnClickListener(this);
		// The icon and listener are set up now, but the button stays hidden until handleUiMessage
		// finds history entries.
		clearButton.setVisibility(View.GONE);

		TextView titleView = view.findViewById(R.id.title_text);
		titleView.setText("最近播放");

		refreshRecycler = view.findViewById(R.id.widget_refresh_recycler);
		loadPagerView = view.findViewById(R.id.load_pager);
		loadPagerView.setOnErrorPagerClickListener(new OnErrorClickListener() {
			@Override
			public void onClick() {
				loadRingtones();
			}
		});
		loadPagerView.setOnEmptyViewInflateListener(new LoadStatePagerView.OnViewInflateListener() {
			@Override
			public void onInflate(int whichState, View contentView) {
				// On this brand and model only, the empty-page tip gets 5dp of padding between its
				// drawable and its text.
				if (Build.BRAND.equalsIgnoreCase("xtc") && Build.MODEL.equalsIgnoreCase("d3")) {
					TextView emptyTextView = contentView.findViewById(R.id.tip_text);
					emptyTextView.setCompoundDrawablePadding(DensityUtil.dip2px(activity, 5.0F));
				}
			}
		});
		refreshRecycler.setRefreshView(null);

		refreshRecycler.setVisibility(View.GONE);
		showLoadingState();
		loadRingtones();
	}

	@Override
	protected void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		// A null result (the worker's failure case) and an empty result both lead to the empty
		// page.
		if (msg.what == 120) {
			ArrayList<RingtoneEntity> ringtones = (ArrayList<RingtoneEntity>) msg.obj;
			// Cleared and refilled in place so that the adapter, which holds this same list, sees
			// the new rows.
			this.ringtones.clear();
			if (ringtones == null || ringtones.isEmpty()) {
				showEmptyState();
			} else {
				this.ringtones.addAll(ringtones);
				showListState();
			}
			adapter.notifyDataSetChanged();
			// History is not paged, so the footer is always set to NO_MORE after a load.
			refreshRecycler.getLoadMoreView().setState(LoadMoreView.STATE.NO_MORE);
		}
	}

	@Override
	protected void initData() {
		super.initData();
		// This replaces the field-initialised list before the adapter is created, so the adapter
		// and the fragment share this new instance.
		ringtones = new ArrayList<RingtoneEntity>();
		layoutManager = new LinearLayoutManager(activity);
		refreshRecycler.getRecyclerView().setLayoutManager(layoutManager);
		refreshRecycler.getRecyclerView().setNestedScrollingEnabled(false);
		refreshRecycler.getRecyclerView().setHasFixedSize(true);
		refreshRecycler.setNoMoreHideWhenNoMoreData(true);
		// The adapter marks its plays as coming from the recent-play source label.
		adapter = new RingtoneListAdapter(activity, ringtones, 0);
		adapter.setPlayFrom("最近播放");
		refreshRecycler.getRecyclerView().setAdapter(adapter);
		refreshRecycler.setCanOverTop(false);
		refreshRecycler.setCanOverBottom(true);

	}

	// 100: load history, 101: clear history; the loaded list is posted back as 120
	@Override
	protected void handleWorkerMessage(Message msg) {
		switch (msg.what) {
		case 100:
			cancelMessages(100);
			Message message = Message.obtain();
			message.what = 120;
			try {
				message.obj = HistoryDao.getHistory(getActivity());
				// On failure obj stays null and arg1 is 0, so the UI side shows the empty state.
				message.arg1 = 1;
			} catch (Exception e) {
				e.printStackTrace();
				message.arg1 = 0;
			}
			postMessage(message);
			break;
		case 101:
			// No reload is posted here; the page updates only if the observer receives a change
			// for the history URI.
			HistoryDao.clearHistory(getActivity());
			break;
		}
	}

	private PullRefreshLoadRecyclerViewFor5sing refreshRecycler;

	public void refreshList() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_right_button) {
			TwoButtonDialog dialog = new TwoButtonDialog(getActivity());
			dialog.setTitle("是否清除\n最近播放列表？");
			// Playback is stopped before the history is cleared on the worker, so the track being
			// cleared is not still playing.
			dialog.setConfirmCallback(() -> {
				dialog.dismiss();
				PlaybackServiceUtil.stop();
				postEmptyMessage(101);
			});
			dialog.show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_ringtone_list_with_refresh_recyclerview, null);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().getContentResolver().unregisterContentObserver(observer);
	}

	protected void loadRingtones() {
		// The loading page appears only when nothing is listed yet; otherwise the current rows
		// stay visible while the reload runs.
		if (ringtones == null || ringtones.size() == 0) {
			showLoadingState();
		}
		postEmptyMessage(100);
		getActivity().getContentResolver().registerContentObserver(RingtoneHistoryUri.CONTENT_URI, true, observer);
	}

	private class RingtoneObserver extends ContentObserver {

		public RingtoneObserver() {
			// new Handler() binds onChange delivery to the looper of the thread that builds the
			// fragment.
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			postEmptyMessage(100);
		}

		@Override
		public boolean deliverSelfNotifications() {
			// Returning true means changes this app makes itself, such as clearing history, also
			// trigger a reload.
			return true;
		}
	}

}
