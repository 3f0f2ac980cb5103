/*
 * Shows a paged ringtone list for one setting type, fetched from GeniusRingListApi and displayed
 * by a RingtoneListAdapter that shares the ringtones list. loadData is the single entry point for
 * the first load, pull refresh, load more and error retry. requestPage sends the current page, and
 * loadCallback parses the reply before handing it to onLoadSuccess or onLoadError. When the host
 * is MainActivity, first loads and error reloads also time a mainLoad APM record, and awaitingLoad
 * marks that its outcome has not been reported yet. The adapter is built in onViewCreated, so
 * loading and toggleDelegate rely on the view existing first.
 */
package com.zaltatro.xtcwatchkgringtone.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.xtcwatchkgringtone.adapter.RingtoneListAdapter;
import com.zaltatro.xtcwatchkgringtone.activity.delegate.PlayAllController;
import com.zaltatro.xtcwatchkgringtone.activity.songsheet.AbsPullListFragment;
import com.zaltatro.xtcwatchkgringtone.apm.ApmDataConstants;
import com.zaltatro.xtcwatchkgringtone.apm.ApmReporter;
import com.zaltatro.xtcwatchkgringtone.apm.NetworkErrorCodes;
import com.zaltatro.xtcwatchkgringtone.entity.RingBackMusicRespone;
import com.zaltatro.xtcwatchkgringtone.entity.RingListEntity;
import com.zaltatro.xtcwatchkgringtone.entity.RingtoneEntity;
import com.zaltatro.xtcwatchkgringtone.net.RequestCallback;
import com.zaltatro.xtcwatchkgringtone.api.ApiClient;
import com.zaltatro.xtcwatchkgringtone.api.GeniusRingListApi;
import com.zaltatro.xtcwatchkgringtone.util.NetworkUtils;
import com.zaltatro.xtcwatchkgringtone.widget.ScrollableHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装的列表Fragment基类
 */
public class RingListFragment2 extends AbsPullListFragment implements
        ScrollableHelper.ListViewProvider {
    /**
     * Read from the arguments, passed to the adapter, and mapped to the API category type in
     * requestPage.
     */
    protected int settingType = 0;
    private boolean showPlayAll;
    protected List<RingtoneEntity> ringtones = new ArrayList<RingtoneEntity>();
    protected RingtoneListAdapter adapter;
    /**
     * Next page to request, counted from 1; it goes back to 1 on refresh and advances only when
     * the response reports a next page.
     */
    protected int page = 1;
    protected int pageSize = 30;
    /**
     * Cleared by the first call to shouldLoadFirstTime that returns true, so the first load runs
     * once even though initData and setUserVisibleHint both check it.
     */
    protected boolean firstLoad = true;
    private PlayAllController delegate;

    private boolean isMainActivity;
    /**
     * Set when a mainLoad record starts and cleared once its outcome is reported; loads of other
     * types clear it, so their callbacks report nothing.
     */
    private volatile boolean awaitingLoad;

    /**
     * The type and flag travel in the arguments bundle and are read back by readArguments from
     * onCreate.
     */
    public static RingListFragment2 newInstance(int type, boolean showPlayAll) {
        RingListFragment2 fragment = new RingListFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt("ring_setting_type", type);
        bundle.putBoolean("KEY_SHOW_PLAY_ALL", showPlayAll);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 通知改变
     */
    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns true at most once, and only when the view exists and the fragment is visible. A call
     * while the view is missing returns false without consuming firstLoad, so a later initData can
     * still start the load.
     */
    protected boolean shouldLoadFirstTime() {
        if (getView() == null)
            return false;
        if (getUserVisibleHint()) {
            boolean firstLoadLocal = firstLoad;
            firstLoad = false;
            return firstLoadLocal;
        }
        return false;
    }

    protected void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            settingType = bundle.getInt("ring_setting_type");
            showPlayAll = bundle.getBoolean("KEY_SHOW_PLAY_ALL", false);
        }
    }

    /**
     * Only FirstLoad and ErrorReload from MainActivity start the APM timer; every other load
     * clears awaitingLoad so that a late callback cannot end a timer it did not start.
     */
    protected void loadData(final LoadType type) {
        // 埋点: 仅首屏加载和手动重试时开始记录超时
        if (isMainActivity && (type == LoadType.FirstLoad || type == LoadType.ErrorReload)) {
            awaitingLoad = true;
            com.zaltatro.apmlib.apm.ApmManager.getInstance().startRecord(ApmDataConstants.mainLoad, -2L);
        } else {
            awaitingLoad = false;
        }
        // When checkNetwork returns false the load stops here, given a callback that reruns it
        // with the same type. A pending timer is reported as ERR_UNKNOWN, and the current row
        // count goes to handleLoadResultWithToast.
        if (!NetworkUtils.checkNetwork(getActivity(), () -> loadData(type))) {
            if (isMainActivity && (type == LoadType.FirstLoad || type == LoadType.ErrorReload)) {
                awaitingLoad = false;
                ApmReporter.reportClickAt(ApmDataConstants.mainLoad, "00",
                        NetworkErrorCodes.ERR_UNKNOWN, true);
            }
            handleLoadResultWithToast(ringtones.size(), true, false);
            return;
        }
        // Refresh types restart from page 1 and empty the shared list before the request, so the
        // adapter must be told at once.
        if (type.isRefresh) {
            page = 1;
            ringtones.clear();
            adapter.notifyDataSetChanged();
        }
        // The loading view appears only when nothing is listed, so load more keeps the existing
        // rows on screen.
        if (ringtones == null || ringtones.size() == 0) {
            showLoadingView();
        }
        requestPage();
    }

    /**
     * Both calls use the current row count, so load more stays enabled after an error only if some
     * rows are already shown.
     */
    protected void onLoadError(String resCode, Throwable throwable) {
        handleLoadResult(ringtones.size(), true);
        updateLoadMoreState(ringtones.size(), ringtones.size() > 0);
    }

    /**
     * 加载到数据
     *
     */
    protected void onLoadSuccess(RingBackMusicRespone<RingListEntity> ringtoneRespone) {
        RingListEntity listEntity = ringtoneRespone.getResponse();
        if (listEntity != null && listEntity.getRing_list() != null) {
            // Each new ringtone is tagged with getSourceName before it is appended, the same
            // source the adapter was given.
            for (RingtoneEntity ringtone : listEntity.getRing_list()) {
                ringtone.setPlayFo(getSourceName());
            }
            this.ringtones.addAll(listEntity.getRing_list());
        }

        // For example, page 1 with has_next_page 1 makes the next onLoadMore request page 2. A
        // value of 0 leaves page unchanged and turns load more off below.
        if (ringtoneRespone.has_next_page > 0) {
            page++;
        }

        handleLoadResult(ringtones.size(), false);
        updateLoadMoreState(ringtones.size(), ringtoneRespone.has_next_page < 1 ? false : true);
        adapter.notifyDataSetChanged();
        // The play-all bar shows the total loaded so far, not the size of this page.
        if (delegate != null) {
            delegate.getPlayAllBar().setSongCount(ringtones.size());
        }
    }

    protected String getSourceName() {
        return "列表";
    }

    protected void requestPage() {
        // Each request builds a new api object, and its result arrives at loadCallback.
        GeniusRingListApi api = new GeniusRingListApi();
        int categoryType = GeniusRingListApi.mapCategoryType(settingType);
        api.requestList(page, pageSize, categoryType, loadCallback);
    }

    protected RequestCallback loadCallback = new RequestCallback() {
        @Override
        public void onSuccess(String data) {
            // A null body or a parse exception falls through to onLoadError. A parsed reply that
            // is null or not OK goes to onError with its error, code and resCode.
            RingBackMusicRespone<RingListEntity> result = null;
            Throwable thrown = null;
            boolean succeeded = false;
            if (data != null) {
                try {
                    result = ApiClient.fromJson(data,
                            new TypeToken<RingBackMusicRespone<RingListEntity>>() {
                            }.getType());
                    if (result != null && result.isOK()) {
                        succeeded = true;
                    } else {
                        // Defaults used when parsing produced no object.
                        String errorMsg = "返回数据为空";
                        String errorCode = "0";
                        String errorResCode = "";
                        if (result != null) {
                            errorMsg = result.getError();
                            errorCode = result.getCode();
                            errorResCode = result.getResCode();
                        }
                        onError(errorMsg, errorCode, errorResCode, null);
                        // Returning here keeps the failure from also reaching the block below,
                        // since onError already reports it and calls onLoadError.
                        return;
                    }
                } catch (Throwable thr) {
                    thrown = thr;
                }
            }

            // On success the timer ends. On failure it reports "02": ERR_SERVER when thrown is
            // null, which here means data was null, and 0 when parsing threw.
            if (succeeded) {
                // 埋点: 成功，若正在等待则停止计时并上报成功
                if (isMainActivity && awaitingLoad) {
                    awaitingLoad = false;
                    ApmReporter.endSuccess(ApmDataConstants.mainLoad);
                }
                onLoadSuccess(result);
            } else {
                // 埋点: 失败
                if (isMainActivity && awaitingLoad) {
                    awaitingLoad = false;
                    if (thrown == null) {
                        ApmReporter.reportClickAt(ApmDataConstants.mainLoad, "02",
                                NetworkErrorCodes.ERR_SERVER, true);
                    } else {
                        ApmReporter.reportClickAt(ApmDataConstants.mainLoad, "02",
                                0, true);
                    }
                }
                onLoadError("0", thrown);
            }
        }

        @Override
        public void onError(String error, String code, String resCode, Throwable thr) {
            if (isMainActivity && awaitingLoad) {
                awaitingLoad = false;
                // The throwable is mapped to a code. When that code is ERR_NO_NETWORK, the resCode
                // replaces it if it parses as an integer, and the report goes through
                // reportAction. A resCode such as "abc" fails to parse and keeps ERR_NO_NETWORK.
                int errorCode = NetworkErrorCodes.toErrorCode(thr);
                if (errorCode == NetworkErrorCodes.ERR_NO_NETWORK) {
                    // 使用服务端返回的 resCode 作为错误码
                    try {
                        errorCode = Integer.parseInt(resCode);
                    } catch (Exception ignored) {
                    }
                    ApmReporter.reportAction(ApmDataConstants.mainLoad, "01", errorCode, true);
                } else {
                    ApmReporter.reportClickAt(ApmDataConstants.mainLoad, "01", errorCode, true);
                }
            }
            onLoadError(resCode, thr);
        }
    };

    @Override
    public View getListView() {
        // 列表未初始化时返回 null
        return refreshList != null ? refreshList.getRecyclerView() : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        isMainActivity = getActivity() instanceof MainActivity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter holds the same ringtones list, so appending to it and then calling
        // notifyDataSetChanged is how new rows appear.
        adapter = new RingtoneListAdapter(activity, ringtones, settingType);
        adapter.setPlayFrom(getSourceName());

        refreshList.getRecyclerView().setAdapter(adapter);
        refreshList.setRefreshView(null);
        refreshList.setVisibility(View.GONE);

        // The play-all header comes from the KEY_SHOW_PLAY_ALL argument.
        if (showPlayAll) {
            toggleDelegate(true);
        }
    }

    protected void toggleDelegate(boolean on) {
        // The controller is created once and reused. Turning the header off keeps the delegate and
        // only passes false to setHeader. adapter must already exist, so call this only after
        // onViewCreated.
        if (on && delegate == null) {
            delegate = new PlayAllController(activity);
            delegate.setSourceTag(getSourceName());
            delegate.setPlayAllListener(() -> adapter.notifyDataSetChanged());
        }
        adapter.setHeader(on, delegate);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initData() {
        super.initData();
        // initData and setUserVisibleHint both try; shouldLoadFirstTime lets only the first one
        // that finds a created, visible view load.
        if (shouldLoadFirstTime()) {
            loadData(LoadType.FirstLoad);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (shouldLoadFirstTime()) {
            loadData(LoadType.FirstLoad);
        }
    }

    @Override
    protected void onErrorRetry() {
        loadData(LoadType.ErrorReload);
    }

    @Override
    protected void onLoadMore() {
        loadData(LoadType.LoadMore);
    }

    @Override
    protected void onRefresh() {
        loadData(LoadType.PullRefresh);
    }

    public void setHostActivity(Activity act) {
        // Sets the base-class activity field, which onViewCreated passes to the adapter and to
        // PlayAllController.
        activity = act;
    }
}
