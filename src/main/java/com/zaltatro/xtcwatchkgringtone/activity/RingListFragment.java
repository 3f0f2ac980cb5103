/*
 * Loads a paged list of ringtones for one setting type (codes 1, 2, 4) from either the browse API
 * or, in search mode, the keyword search API. The first time the fragment becomes visible it
 * rereads its arguments and, in browse mode only, calls loadData2, which checks the network, shows
 * the loading overlay for an empty list and calls requestData. The request callback appends items
 * to ringList, advances page when the server reports more, sets the load-more footer state and
 * notifies the adapter. ringList is the same list the adapter displays, so appending and then
 * notifying is how rows appear. Pull-to-load-more calls loadData2 again; pull-to-refresh resets
 * page and the list first.
 */
package com.zaltatro.xtcwatchkgringtone.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.statistics.report.StatisticsReporter;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.common.statistics.easytrace.PresetEvent;
import com.zaltatro.common.statistics.easytrace.task.AbsFunctionTask;
import com.zaltatro.datacollect.util.DensityUtil;
import com.zaltatro.xtcwatchkgringtone.R;
import com.zaltatro.xtcwatchkgringtone.adapter.RingtoneListAdapter;
import com.zaltatro.xtcwatchkgringtone.app.KGWatchApplication;
import com.zaltatro.xtcwatchkgringtone.base.BaseWorkerFragment;
import com.zaltatro.xtcwatchkgringtone.entity.RingBackMusicRespone;
import com.zaltatro.xtcwatchkgringtone.entity.RingListEntity;
import com.zaltatro.xtcwatchkgringtone.entity.RingtoneEntity;
import com.zaltatro.xtcwatchkgringtone.net.RequestCallback;
import com.zaltatro.xtcwatchkgringtone.api.ApiClient;
import com.zaltatro.xtcwatchkgringtone.api.GeniusRingListApi;
import com.zaltatro.xtcwatchkgringtone.api.SearchWatchApi;
import com.zaltatro.xtcwatchkgringtone.util.NetworkUtils;
import com.zaltatro.xtcwatchkgringtone.util.ToastUtils;
import com.zaltatro.xtcwatchkgringtone.widget.ScrollableHelper;
import com.zaltatro.xtcwatchkgringtone.widget.loading.CommonLoadPagerView;
import com.zaltatro.xtcwatchkgringtone.widget.loading.LoadStatePagerView;
import com.zaltatro.xtcwatchkgringtone.widget.loading.OnErrorClickListener;
import com.linfaxin.recyclerview.headfoot.LoadMoreView;
import com.linfaxin.recyclerview.headfoot.RefreshView;
import com.linfaxin.recyclerview.overscroll.OverScrollController;
import com.sing.myrecycleview.PullRefreshLoadRecyclerViewFor5sing;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 铃声列表Fragment
 */
@Deprecated
public class RingListFragment extends BaseWorkerFragment implements ScrollableHelper.ListViewProvider {

    /**
     * Pull-refresh wrapper; the actual RecyclerView is reached through getRecyclerView.
     */
    PullRefreshLoadRecyclerViewFor5sing recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * Created in initData and handed to the adapter as is; null until then.
     */
    List<RingtoneEntity> ringList;
    RingtoneListAdapter adapter;

    /**
     * Full-page loading, empty and error overlay; whenever it is shown the code hides
     * recyclerView.
     */
    CommonLoadPagerView loadPagerView;

    /**
     * 当前的设置铃声类型
     */
    int settingType = 1;// 默认是来电设置

    boolean isSearch;
    String keyword;

    /**
     * One-based number of the next page to request; it advances only on a reply with has_next_page
     * > 0 and returns to 1 only on pull-to-refresh.
     */
    int page = 1;
    int pageSize = 30;
    boolean firstLoad = true;
    /**
     * Static, so the "no more" toast throttle, in milliseconds, is shared by every instance of
     * this fragment.
     */
    private static int minToastInterval = 1000;
    private static long lastToastTime = 0l;
    /**
     * Only search calls are stored, so a new search cancels the one still in flight; browse
     * requests are not tracked.
     */
    private Call request;
    /**
     * When true, the next time the fragment becomes visible triggers a load; loadData2 clears it
     * once a request is sent.
     */
    private boolean needReload;

    private void showLoading() {
        if (loadPagerView != null) {
            recyclerView.setVisibility(View.GONE);
            loadPagerView.showLoading();
        }
    }

    private void requestData() {
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(String data) {
                // A null body leaves the list and the loading state unchanged. Exceptions thrown
                // while parsing or updating views go to onError like a failed request.
                if (data != null) {
                    try {
                        // The anonymous TypeToken subclass keeps the full generic type, so the
                        // parser can build RingBackMusicRespone<RingListEntity> and not a raw
                        // type.
                        Type type = new TypeToken<RingBackMusicRespone<RingListEntity>>() {
                        }.getType();
                        RingBackMusicRespone<RingListEntity> result = ApiClient.fromJson(data, type);
                        if (result != null && result.isOK()) {
                            RingListEntity response = result.getResponse();
                            // Appends to whatever is already shown; on refresh the list was
                            // cleared before this load.
                            ringList.addAll(response.getRing_list());
                            // Runs before page is advanced, so the reply to the first search
                            // request still sees page 1 and is reported.
                            reportSearchResult();
                            // Example: has_next_page 1 moves page from 1 to 2 for the next
                            // load-more; 0 keeps page and leads to NO_MORE below.
                            if (result.has_next_page > 0) {
                                page++;
                            }
                            // Footer outcome: items and no next page give NO_MORE, hidden because
                            // of setNoMoreHideWhenNoMoreData; no items give the empty overlay;
                            // otherwise NORMAL allows further loading.
                            if (ringList.size() > 0 && result.has_next_page < 1) {
                                recyclerView.getLoadMoreView().setState(LoadMoreView.STATE.NO_MORE);
                            } else if (ringList.size() == 0) {
                                showEmptyView();
                                recyclerView.setVisibility(View.GONE);
                                recyclerView.getLoadMoreView().setState(LoadMoreView.STATE.LOAD_FAIL);
                            } else {
                                recyclerView.getLoadMoreView().setState(LoadMoreView.STATE.NORMAL);
                            }
                            if (ringList.size() > 0) {
                                loadPagerView.hide();
                                recyclerView.setVisibility(View.VISIBLE);
                            }

                            adapter.notifyDataSetChanged();
                        } else {
                            // A null or non-OK result is passed to onError with the server's
                            // error, code and result code, or a fallback message, code "0" and an
                            // empty result code when there is no result.
                            onError(result != null ? result.getError() : "返回数据为空",
                                    result != null ? result.getCode() : "0",
                                    result != null ? result.getResCode() : "",
                                    null);
                        }
                    } catch (Throwable t) {
                        onError("返回数据为空", "0", "", t);
                    }
                }
            }

            @Override
            public void onError(String message, String errCode, String maybeHttpError, Throwable e) {
                // A failed load-more keeps the items already shown and marks the footer failed, so
                // a tap on it retries. Only an empty list is replaced by the page-level view.
                if (ringList.size() == 0) {
                    showErrorView();
                    recyclerView.setVisibility(View.GONE);
                } else {
                    recyclerView.getLoadMoreView().setState(LoadMoreView.STATE.LOAD_FAIL);
                }
                // Reporting also on failure means a failed first search page is reported as having
                // no results, since the list is then empty.
                reportSearchResult();
            }
        };
        if (isSearch) {
            if (request != null) {
                request.cancel();
            }
            request = new SearchWatchApi().searchWatch(keyword, page, pageSize, settingType, callback);
        } else {
            GeniusRingListApi api = new GeniusRingListApi();
            // Setting type is translated into the browse API's category value before the request.
            int type = GeniusRingListApi.mapCategoryType(settingType);
            api.requestList(page, pageSize, type, callback);
        }
    }

    /**
     * 读取设置的类型
     */
    private void readArguments() {
        // With a bundle present but keys missing, Bundle defaults give settingType 0 and isSearch
        // false; the field default of 1 survives only when there are no arguments.
        Bundle bundle = getArguments();
        if (bundle != null) {
            settingType = bundle.getInt("ring_setting_type");
            isSearch = bundle.getBoolean("ring_extra_is_search");
        }
    }

    /**
     * @return true 表示是属于浏览模式， false表示是属于 搜索
     */
    private boolean isBrowseMode() {
        return !isSearch;
    }

    private void reportSearchResult() {
        // 统计搜索
        if (isSearch && page == 1) {
            boolean noResult = ringList.isEmpty();
            StatisticsReporter.reportTask(new AbsFunctionTask(PresetEvent.SEARCH_EXPOSURE)
                    .setSvar1(keyword)
                    .setFs(settingTypeLabel(settingType))
                    .setSvar2(noResult ? "结果为空" : "结果不为空"));
        }
    }

    private void showEmptyView() {
        loadPagerView.showEmpty();
    }

    private void showErrorView() {
        loadPagerView.showError();
    }

    @Override
    protected void handleWorkerMessage(Message msg) {
    }

    /**
     * Gives ScrollableHelper the inner RecyclerView; null before initViews has run.
     */
    @Override
    public View getListView() {
        if (recyclerView != null) {
            return recyclerView.getRecyclerView();
        }
        return null;
    }

    /**
     * The list starts hidden; in browse mode with no items the loading overlay is shown at once,
     * while search mode stays blank until a load starts.
     */
    @Override
    protected void initViews(View container) {
        recyclerView = container.findViewById(R.id.ring_list_recycler_view);
        loadPagerView = container.findViewById(R.id.load_pager_view);
        loadPagerView.setOnErrorPagerClickListener(new OnErrorClickListener() {
            @Override
            public void onClick() {
                loadData2();
            }
        });
        loadPagerView.setOnEmptyViewInflateListener(new LoadStatePagerView.OnViewInflateListener() {
            @Override
            public void onInflate(int viewType, View viewRoot) {
                // For one device brand and model only, a 5 dp gap converted to pixels is placed
                // between the empty tip's compound drawable and its text.
                if (Build.BRAND.equalsIgnoreCase("xtc") && Build.MODEL.equalsIgnoreCase("d3")) {
                    TextView tvEmpty = viewRoot.findViewById(R.id.tip_text);
                    tvEmpty.setCompoundDrawablePadding(DensityUtil.dip2px(activity, 5f));
                }

            }
        });
        // Passing null removes the pull-to-refresh header view.
        recyclerView.setRefreshView(null);
        recyclerView.setVisibility(View.GONE);
        if (isBrowseMode()) {
            if (ringList == null || ringList.size() == 0) {
                showLoading();
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        ringList = new ArrayList<>();

        layoutManager = new LinearLayoutManager(activity);
        recyclerView.getRecyclerView().setLayoutManager(layoutManager);
        recyclerView.getRecyclerView().setNestedScrollingEnabled(false);
        recyclerView.getRecyclerView().setHasFixedSize(true);
        recyclerView.setNoMoreHideWhenNoMoreData(true); // !!! 这里的记得设置成true,
        // 才能自动隐藏(上拉加载布局)

        adapter = new RingtoneListAdapter(activity, ringList, settingType);
        adapter.setPlayFrom(isSearch ? "搜索" : "列表");
        adapter.setKeyword(keyword);

        recyclerView.getRecyclerView().setAdapter(adapter);

        recyclerView.setOverScrollChangeListener(new OverScrollController.OnOverScrollChangeListener() {

            @Override
            public void onOverScrollChange(int overScrollY) {
                // Throttle: returns if the last toast was under minToastInterval ms ago; e.g. last
                // at 10,000 and now 10,600 gives 600 < 1000, so no toast. Math.abs also covers a
                // clock that moved backwards.
                if (Math.abs(System.currentTimeMillis() - lastToastTime) < minToastInterval) {
                    return;
                }

                // The toast appears only when the footer is NO_MORE, the overscroll value is below
                // -10 and the list is scrolled to its bottom.
                if (recyclerView.getLoadMoreView().getState() == LoadMoreView.STATE.NO_MORE && overScrollY < -10) {
                    if (recyclerView.isScrolledToBottom(recyclerView.getRecyclerView())) {
                        ToastUtils.show(KGWatchApplication.getAppContext(), "没有更多了");
                        lastToastTime = System.currentTimeMillis();
                    }
                }
            }
        });

        recyclerView.setCanOverTop(false);
        recyclerView.setLoadRefreshListener(new PullRefreshLoadRecyclerViewFor5sing.OnLoadRefreshListener() {
            @Override
            public void onRefresh(PullRefreshLoadRecyclerViewFor5sing view, RefreshView state) {
                // Refresh resets to page 1 and clears the list before loading; offline it only
                // returns the refresh header to NORMAL.
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    page = 1;
                    ringList.clear();
                    loadData2();
                } else {
                    if (recyclerView.getRefreshView() != null) {
                        recyclerView.getRefreshView().setState(RefreshView.STATE.NORMAL);
                    }
                }
            }

            @Override
            public void onLoadMore(PullRefreshLoadRecyclerViewFor5sing view, LoadMoreView state) {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    loadData2();
                } else {
                    // Offline load-more marks the footer failed only when items are shown; an
                    // empty list is left as it is.
                    if (ringList.size() > 0) {
                        recyclerView.getLoadMoreView().setState(LoadMoreView.STATE.LOAD_FAIL);
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the layout's root gets no parent LayoutParams from its
        // XML layout attributes.
        return inflater.inflate(R.layout.fragment_ring_list_layout, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        boolean needLoadData = false;
        if (firstLoad && isVisibleToUser) {
            readArguments();
            firstLoad = false;
            needLoadData |= isBrowseMode();
        }
        needLoadData |= (needReload & isVisibleToUser);
        if (needLoadData) {
            loadData2();
        }
    }

    protected void loadData2() {
        // 无网络时显示提示页，网络恢复后重新加载
        if (NetworkUtils.isNetworkUnavailable(getActivity(), this::loadData2)) {
            // Only a first-page load replaces the content with the error page (showErrorView shows
            // it), whose retry loads again. Later pages keep the list already shown.
            if (page == 1) {
                showErrorView();
                recyclerView.setVisibility(View.GONE);
            }
            return;
        }
        needReload = false;
        // The loading overlay is shown only for an empty list, so load-more keeps the current
        // items visible.
        if (ringList == null || ringList.size() == 0) {
            showLoading();
        }
        requestData();
    }

    /**
     * Maps setting type codes 1, 2 and 4 to labels; any other value, such as 0 from missing
     * arguments, returns an empty string.
     */
    public static String settingTypeLabel(int settingType) {
        if (settingType == 1) {
            return "来电";
        } else if (settingType == 2) {
            return "通知";
        } else if (settingType == 4) {
            return "闹钟";
        }
        return "";
    }

}
