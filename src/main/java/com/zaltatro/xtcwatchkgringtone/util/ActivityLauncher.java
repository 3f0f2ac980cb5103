/*
 * Static launchers for the app's screens. Each builds an explicit Intent, adds any extras the
 * target reads and hands it to the shared startActivity, which adds the new-task flag when needed
 * and swallows a missing target. The extra keys used here must match the keys the target screens
 * read.
 */
package com.zaltatro.xtcwatchkgringtone.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.zaltatro.xtcwatchkgringtone.activity.FeedbackActivity;
import com.zaltatro.xtcwatchkgringtone.activity.FeedbackListActivity;
import com.zaltatro.xtcwatchkgringtone.activity.FeedbackReplyActivity;
import com.zaltatro.xtcwatchkgringtone.activity.MainActivity;
import com.zaltatro.xtcwatchkgringtone.activity.MineActivity;
import com.zaltatro.xtcwatchkgringtone.activity.PictureActivity;
import com.zaltatro.xtcwatchkgringtone.activity.RingListTabsActivity;
import com.zaltatro.xtcwatchkgringtone.activity.SearchActivity;
import com.zaltatro.xtcwatchkgringtone.activity.SettingDetailActivity;
import com.zaltatro.xtcwatchkgringtone.activity.history.HistoryRingListActivity;
import com.zaltatro.xtcwatchkgringtone.entity.FeedbackItemEntity;

/**
 * 功能：页面跳转
 */
public class ActivityLauncher {

    /**
     * 打开首页，finishCaller为true时关闭当前页
     */
    public static void startMainActivity(Activity activity, boolean finishCaller) {
        // The caller is finished after the launch request, even when the launch failed and was
        // only logged.
        startActivity(activity, new Intent(activity, MainActivity.class));
        if (finishCaller) {
            activity.finish();
        }
    }

    /**
     * 搜索入口
     */
    public static void startMenu(Activity activity) {
        startActivity(activity, new Intent(activity, SearchActivity.class));
    }

    /**
     * 我的
     */
    public static void startSettings(Activity activity) {
        startActivity(activity, new Intent(activity, MineActivity.class));
    }

    /**
     * 我的铃声，type：1来电 2通知 4闹钟
     */
    public static void startRingSetting(Activity activity, int type) {
        Intent intent = new Intent(activity, SettingDetailActivity.class);
        // The type codes are those listed above, and the value is passed through unchecked.
        intent.putExtra("ring_setting_type", type);
        startActivity(activity, intent);
    }

    /**
     * 更多歌单
     */
    public static void startMoreSongLists(Activity activity) {
        startActivity(activity, new Intent(activity, RingListTabsActivity.class));
    }

    /**
     * 最近播放
     */
    public static void startRecentPlay(Activity activity) {
        startActivity(activity, new Intent(activity, HistoryRingListActivity.class));
    }

    /**
     * 图片页，type：0隐私政策 1用户协议 2备案查询
     */
    public static void openPolicyPage(Context context, int type) {
        Intent intent = new Intent(context, PictureActivity.class);
        intent.putExtra("picture_type", type);
        startActivity(context, intent);
    }

    public static void startFeedback(Activity activity) {
        startActivity(activity, new Intent(activity, FeedbackActivity.class));
    }

    public static void openFeedbackList(Activity activity) {
        startActivity(activity, new Intent(activity, FeedbackListActivity.class));
    }

    /**
     * 反馈详情，需要反馈ID和反馈内容
     */
    public static void openFeedbackDetail(Activity activity, FeedbackItemEntity entity) {
        Intent intent = new Intent(activity, FeedbackReplyActivity.class);
        // The id also goes in under its own key, so the reply screen can read it without the
        // entity. The entity goes in whole, so its type must be one that Intent extras accept.
        intent.putExtra("FEEDBACK_ID", entity.fid);
        intent.putExtra("FEEDBACK_ENTITY", entity);
        startActivity(activity, intent);
    }

    /**
     * 非Activity的context需要加NEW_TASK
     */
    public static void startActivity(Context context, Intent intent) {
        // Android throws when an activity is started without FLAG_ACTIVITY_NEW_TASK from a
        // non-Activity context, such as the application or a service. An Activity keeps the new
        // screen in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.logThrowableDefault(e);
        }
    }
}
