/*
 * Base fragment for paged pull-to-refresh lists. It inflates view_pull_list_fragment, wires the
 * recycler and the load/empty/error pager, and routes pull, load-more and error-retry events to
 * the onRefresh, onLoadMore and onErrorRetry hooks, which are empty here and left to subclasses.
 * Subclasses report results through handleLoadResult, handleLoadResultWithToast and
 * updateLoadMoreState, which switch pages and set the footer state. A static timestamp shared by
 * all instances limits the "no more" toast to one per interval.
 */
package com.zaltatro.xtcwatchkgringtone.activity.songsheet;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.datacollect.util.DensityUtil;
import com.zaltatro.xtcwatchkgringtone.R;
import com.zaltatro.xtcwatchkgringtone.app.KGWatchApplication;
import com.zaltatro.xtcwatchkgringtone.base.BaseWorkerFragment;
import com.zaltatro.xtcwatchkgringtone.util.ToastUtils;
import com.zaltatro.xtcwatchkgringtone.widget.loading.CommonLoadPagerView;
import com.linfaxin.recyclerview.headfoot.LoadMoreView;
import com.linfaxin.recyclerview.headfoot.RefreshView;
import com.sing.myrecycleview.PullRefreshLoadRecyclerViewFor5sing;

public class AbsPullListFragment extends BaseWorkerFragment {
    /**
     * isRefresh is true for every type except LoadMore, so callers can tell a reload from the
     * first page apart from an append.
     */
    public enum LoadType {
        /**
         * 第一次打开时加载数据;
         */
        FirstLoad(true),
        /**
         * 下拉加载
         */
        PullRefresh(true),
        /**
         * 加载更多;
         */
        LoadMore(false),
        /**
         * 错误页点击重新加载
         */
        ErrorReload(true);
        /**
         * LoadType是否刷新型
         */
        public final boolean isRefresh;

        LoadType(boolean isRefresh) {
            this.isRefresh = isRefresh;
        }
    }

    protected PullRefreshLoadRecyclerViewFor5sing refreshList;
    protected CommonLoadPagerView loadPagerView;

    /**
     * The interval is in milliseconds.
     */
    private static int MIN_TOAST_INTERVAL = 1000;
    /**
     * Static, so a toast shown by one list also suppresses the toast in any other instance.
     */
    private static long lastToastTime;

    @Override
    protected void initViews(View view) {
        refreshList = (PullRefreshLoadRecyclerViewFor5sing) view.findViewById(R.id.widget_refresh_recycler);
        loadPagerView = view.findViewById(R.id.load_pager);
        // Tapping the error page calls the onErrorRetry hook, which a subclass must override to
        // reload.
        loadPagerView.setOnErrorPagerClickListener(this::onErrorRetry);
        loadPagerView.setOnEmptyViewInflateListener((position, emptyView) -> {
            if (Build.BRAND.equalsIgnoreCase("xtc") && Build.MODEL.equalsIgnoreCase("d3")) {
                TextView emptyTextView = emptyView.findViewById(R.id.tip_text);
                emptyTextView.setCompoundDrawablePadding(DensityUtil.dip2px(activity, 5.0F));
            }
        });
        refreshList.setRefreshView(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_pull_list_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // refreshList must already be bound by initViews at this point, or the following calls
        // throw a NullPointerException.
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        refreshList.getRecyclerView().setLayoutManager(layoutManager);
        refreshList.getRecyclerView().setNestedScrollingEnabled(false);
        refreshList.getRecyclerView().setHasFixedSize(true);
        refreshList.setNoMoreHideWhenNoMoreData(true);
        refreshList.setOverScrollChangeListener(new com.linfaxin.recyclerview.overscroll.OverScrollController.OnOverScrollChangeListener() {
            @Override
            public void onOverScrollChange(int dis) {
                // throttled "no more" hint when pulling past the end of a fully loaded list
                if (Math.abs(System.currentTimeMillis() - lastToastTime) < MIN_TOAST_INTERVAL) {
                    return;
                }
                // Toasts only in the NO_MORE state with an overscroll beyond -10, and only when
                // the recycler is scrolled to its bottom.
                if (refreshList.getLoadMoreView().getState() == LoadMoreView.STATE.NO_MORE && dis < -10) {
                    if (refreshList.isScrolledToBottom(refreshList.getRecyclerView())) {
                        ToastUtils.showToast(KGWatchApplication.getAppContext(), "没有更多了");
                        lastToastTime = System.currentTimeMillis();
                    }
                }
            }
        });

        // Pulling down at the top is disabled, while the bottom edge keeps its default overscroll.
        refreshList.setCanOverTop(false);
        refreshList.setLoadRefreshListener(new PullRefreshLoadRecyclerViewFor5sing.OnLoadRefreshListener() {
            @Override
            public void onRefresh(final PullRefreshLoadRecyclerViewFor5sing rv, RefreshView refreshView) {
                AbsPullListFragment.this.onRefresh();
            }

            @Override
            public void onLoadMore(final PullRefreshLoadRecyclerViewFor5sing rv, LoadMoreView loadMoreView) {
                AbsPullListFragment.this.onLoadMore();
            }
        });
    }

    /**
     * Unlike showErrorView, this leaves refreshList visibility unchanged.
     */
    protected void showEmptyView() {
        loadPagerView.showEmpty();
    }

    protected void showErrorView() {
        refreshList.setVisibility(View.GONE);
        loadPagerView.showError();
    }

    protected void showListView() {
        loadPagerView.hide();
        refreshList.setVisibility(View.VISIBLE);
    }

    protected void showLoadingView() {
        refreshList.setVisibility(View.GONE);
        loadPagerView.showLoading();
    }

    /**
     * Examples: (20, false) gives NO_MORE, (0, any) gives LOAD_FAIL, and (20, true) or a negative
     * total gives NORMAL.
     */
    protected void updateLoadMoreState(int totalCount, boolean isHasNext) {
        if (totalCount > 0 && !isHasNext) {
            refreshList.getLoadMoreView().setState(LoadMoreView.STATE.NO_MORE);
        } else if (totalCount == 0) {
            refreshList.getLoadMoreView().setState(LoadMoreView.STATE.LOAD_FAIL);
        } else {
            refreshList.getLoadMoreView().setState(LoadMoreView.STATE.NORMAL);
        }
    }

    /**
     * Shorthand that passes isPull as true.
     */
    protected void handleLoadResult(int dataSize, boolean loadFailed) {
        handleLoadResultWithToast(dataSize, loadFailed, true);
    }

    /**
     * Non-empty data shows the list, with the pull_reflash_suc toast only when both flags are set.
     * Empty data goes to showErrorView when loadFailed is set, otherwise to the empty page.
     */
    protected void handleLoadResultWithToast(int dataSize, boolean loadFailed, boolean isPull) {
        if (dataSize > 0) {
            showListView();
            if (loadFailed && isPull) {
                showToast(R.string.pull_reflash_suc);
            }
        } else {
            if (loadFailed) {
                showErrorView();
            } else {
                showEmptyView();
            }
        }

    }

    /**
     * The three hooks do nothing here; subclasses supply the actual loading.
     */
    protected void onErrorRetry() {

    }

    protected void onRefresh() {

    }

    protected void onLoadMore() {

    }

    /**
     * The base class handles no worker messages.
     */
    @Override
    protected void handleWorkerMessage(Message msg) {

    }
}
