/*
 * Search results page built on RingListFragment2. startSearch resets the page and the shown rows,
 * then either loads at once or, while the fragment is not visible to the user, sets pendingSearch
 * so that shouldLoadFirstTime can start the load later. requestPage cancels any in-flight call
 * before searching for the current keyword, page, page size and settingType, and it starts an APM
 * record for each request. Results go to statistics for the first page and to APM as success or
 * error codes.
 */
package com.zaltatro.xtcwatchkgringtone.activity.songsheet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.apmlib.apm.ApmManager;
import com.zaltatro.common.statistics.easytrace.PresetEvent;
import com.zaltatro.common.statistics.easytrace.task.AbsFunctionTask;
import com.zaltatro.xtcwatchkgringtone.activity.RingListFragment2;
import com.zaltatro.xtcwatchkgringtone.apm.ApmDataConstants;
import com.zaltatro.xtcwatchkgringtone.apm.ApmReporter;
import com.zaltatro.xtcwatchkgringtone.apm.NetworkErrorCodes;
import com.zaltatro.xtcwatchkgringtone.entity.RingBackMusicRespone;
import com.zaltatro.xtcwatchkgringtone.entity.RingListEntity;
import com.zaltatro.xtcwatchkgringtone.api.SearchWatchApi;
import com.zaltatro.common.statistics.report.StatisticsReporter;

public class SearchRingListFragment extends RingListFragment2 {

    /**
     * Set only when a non-empty keyword arrives while the fragment is hidden; any loadData call
     * clears it.
     */
    private boolean pendingSearch;
    /**
     * Holds only the latest request, so a new page request can cancel the previous one.
     */
    private okhttp3.Call call;
    String keyword;

    public static SearchRingListFragment newInstance(int entryType) {
        SearchRingListFragment fragment = new SearchRingListFragment();
        Bundle args = new Bundle();
        args.putInt("ring_setting_type", entryType);
        fragment.setArguments(args);
        return fragment;
    }

    private void reportSearchResult(boolean succeeded) {
        // Only the first page is reported. The callers run this after the superclass handler, so
        // ringtones is read after that handler has finished.
        if (page == 1) {
            boolean isEmpty = ringtones.isEmpty();
            StatisticsReporter.report(
                    new AbsFunctionTask(PresetEvent.SEARCH_EXPOSURE)
                            .setSvar1(keyword)
                            .setFs(getTypeName(settingType))
                            .setSvar2(isEmpty ? "结果为空" : "结果不为空")
            );
        }

    }

    @Override
    protected boolean shouldLoadFirstTime() {
        // A load is triggered only when a keyword exists, the view exists, the fragment is visible
        // to the user and a search was deferred.
        if (TextUtils.isEmpty(keyword)) {
            return false;
        }
        if (getView() == null || !getUserVisibleHint()) {
            return false;
        }
        return pendingSearch;
    }

    @Override
    protected void loadData(LoadType loadType) {
        super.loadData(loadType);
        // Cleared after any load so a later visibility change does not repeat the same search.
        pendingSearch = false;
    }

    @Override
    protected void onLoadError(String resCode, Throwable throwable) {
        super.onLoadError(resCode, throwable);
        reportSearchResult(false);
        int errorCode = NetworkErrorCodes.toErrorCode(throwable);
        if (errorCode == NetworkErrorCodes.ERR_NO_NETWORK) {
            // With no network, resCode becomes the reported code when it parses as an integer;
            // otherwise the no-network code stays.
            try {
                errorCode = Integer.parseInt(resCode);
            } catch (final Exception ignore) {
            }
            // Failures without a network are sent through reportAction, and all other error codes
            // go through reportClickAt.
            ApmReporter.reportAction(ApmDataConstants.searchLoad, "00", errorCode, true);
        } else {
            ApmReporter.reportClickAt(ApmDataConstants.searchLoad, "00", errorCode, true);
        }
    }

    @Override
    protected void onLoadSuccess(final RingBackMusicRespone<RingListEntity> response) {
        super.onLoadSuccess(response);
        reportSearchResult(true);
        ApmReporter.endSuccess(ApmDataConstants.searchLoad);
    }

    @Override
    protected void requestPage() {
        if (call != null) {
            call.cancel();
        }
        ApmManager.getInstance().startRecord(ApmDataConstants.searchLoad, -2L);
        SearchWatchApi musicApi = new SearchWatchApi();
        // The cancelled call is replaced by this one, so only the newest search is tracked.
        call = musicApi.searchWatch(keyword, page, pageSize, settingType, loadCallback);
    }

    public void startSearch(String keyword) {
        pendingSearch = false;
        this.keyword = keyword;
        // Resetting to page 1 means the next result is reported as a first-page exposure.
        page = 1;
        // Before the view exists, the list and adapter are not ready yet; the keyword is still
        // stored, and onViewCreated hands it to the adapter.
        if (ringtones != null && adapter != null) {
            ringtones.clear();
            adapter.setKeyword(this.keyword);
            adapter.notifyDataSetChanged();
        }
        if (TextUtils.isEmpty(keyword)) {
            // With no view yet there is nothing to hide, so an empty keyword simply returns.
            if (refreshList == null) {
                return;
            }
            loadPagerView.hide();
            refreshList.setVisibility(View.GONE);
            return;
        }
        // A hidden fragment defers the search; shouldLoadFirstTime then returns true once it
        // becomes visible.
        if (!getUserVisibleHint()) {
            pendingSearch = true;
            return;
        }
        // PullRefresh is a refresh type, so this replaces the rows rather than appending to them.
        loadData(LoadType.PullRefresh);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter.setKeyword(keyword);
        loadPagerView.setEnableScroll(true);
    }

    /**
     * Only the types 1, 2 and 4 have labels; any other value, such as 3, gives an empty string.
     */
    public static String getTypeName(int type) {
        if (type == 1) {
            return "来电";
        }
        if (type == 2) {
            return "通知";
        }
        if (type == 4) {
            return "闹钟";
        }

        return "";
    }

	@Override
	protected String getSourceName() {
		return "搜索";
	}
}
