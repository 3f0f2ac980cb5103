/*
 * Keeps live activities in creation order by listening to lifecycle callbacks: onActivityCreated
 * adds and onActivityDestroyed removes, while the other callbacks do nothing. The list lets the
 * app find the top usable page and finish every page at once. The list has no lock, and lifecycle
 * callbacks arrive on the main thread, so calls into this object belong there too.
 */
package com.zaltatro.xtcwatchkgringtone.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zaltatro.common.permission.PermissionActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：Activity栈管理，在Application中注册
 */
public class ActivityStackManager implements Application.ActivityLifecycleCallbacks {
    private static final ActivityStackManager INSTANCE = new ActivityStackManager();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    /**
     * 栈顶的Activity，跳过权限申请页，没有时返回null
     */
    public Activity getTopNonPermissionActivity() {
        // Walks from the newest end, skipping permission pages and pages already finishing; with
        // [Main, Detail finishing, Permission], it returns Main.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!(activity instanceof PermissionActivity) && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 关闭所有Activity
     */
    public void finishAll() {
        // Iterates over a copy, since finishing may lead to onActivityDestroyed removing entries
        // from the list.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Creation order stands in for stack order, so an activity brought to the front again
        // keeps its old place.
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
