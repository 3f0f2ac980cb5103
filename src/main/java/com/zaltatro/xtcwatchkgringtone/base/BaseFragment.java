/*
 * Base fragment that sets up a main-thread Handler in onCreate, which forwards messages to
 * handleUiMessage only while the fragment is added. It runs the empty hooks initViews, initData
 * and initListeners at fixed lifecycle points for subclasses to override. A flag set in
 * onActivityCreated and cleared in onStop decides whether onStart calls loadData. It also sizes an
 * optional top spacer view to the status bar height, or to zero in multi-window mode.
 */
package com.zaltatro.xtcwatchkgringtone.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaltatro.xtcwatchkgringtone.R;
import com.zaltatro.xtcwatchkgringtone.util.StatusBarUtils;
import com.zaltatro.xtcwatchkgringtone.util.ToastUtils;

public class BaseFragment extends Fragment {
    public Handler handler;
    public Activity activity;
    private boolean activityCreated;
    View spacerView;

    // ===================== 公共方法供子类调用 =====================
    protected void postMessage(Message msg) {
        // handler is only assigned in onCreate, so calling this before then throws a
        // NullPointerException.
        handler.sendMessage(msg);
    }

    public void showToast(int msgResId) {
        Activity activity = getActivity();
        if (activity == null) return;
        ToastUtils.show(activity, activity.getString(msgResId));
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        initData();
        initListeners();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once in onCreate; later code that needs the host uses this field or calls
        // getActivity again.
        this.activity = getActivity();
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Messages that arrive after the fragment is detached are dropped, so
                // handleUiMessage never runs without an attached activity.
                if (isAdded()) {
                    super.handleMessage(msg);
                    handleUiMessage(msg);
                }
            }
        };
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // 多窗口模式下顶部占位 View 高度为 0，否则恢复为状态栏高度
        if (spacerView != null) {
            if (isInMultiWindowMode) {
                android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                spacerView.setLayoutParams(lp);
            } else {
                int statusHeight = StatusBarUtils.getStatusBarHeight(getActivity());
                android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight);
                spacerView.setLayoutParams(lp);
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        // On the first start onActivityCreated has already set the flag, so loadData is skipped
        // because initData runs instead; after onStop clears it, the next onStart calls loadData.
        if (!activityCreated) {
            loadData();
        }
        super.onStart();
    }

    public void loadData() {

    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the flag here makes the next onStart reload data through loadData.
        activityCreated = false;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs before the spacer is fitted, so subclasses find their views before the
        // spacer's layout params are replaced.
        initViews(view);
        // 在 Android 4.4 及以上，适配顶部占位 View（如果 layout 中提供）
        applyTopSpacer(view);
    }

    /**
     * 初始化并适配顶部占位 View（如果存在）
     */
    private void applyTopSpacer(View view) {
        // New LinearLayout params are applied, which assumes the spacer's parent is a
        // LinearLayout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || view == null) return;
        spacerView = view.findViewById(R.id.view_top);
        if (spacerView == null) return;

        // 处理多窗口情况（Android 7.0+）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && activity != null && activity.isInMultiWindowMode()) {
            android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            spacerView.setLayoutParams(lp);
            return;
        }

        // 普通情况：使用 StatusBarUtils 计算状态栏高度并应用到 spacerView
        int statusHeight = StatusBarUtils.getStatusBarHeight(getActivity());
        android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight);
        spacerView.setLayoutParams(lp);
    }

    protected void initViews(View view) {

    }

    protected void handleUiMessage(Message msg) {

    }

    protected void initData() {

    }

    protected void initListeners() {

    }
}
