/*
 * Builds the "mine" page: onCreate inflates the layout, wires the entry views to this activity as
 * click listener, and reports a page-exposure event. Some entries are shown only when the device
 * supports them, checked through AlarmHelper capability calls and the build brand. onClick
 * dispatches on the clicked view's id, reporting a MINE_PAGE_CLICK task with a function label
 * where present and then opening the matching page through ActivityLauncher or the volume dialog.
 * The ringtone entries pass type codes 1, 2 and 4, the same codes
 * RingListFragment.settingTypeLabel maps.
 */
package com.zaltatro.xtcwatchkgringtone.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.statistics.report.StatisticsReporter;

import com.zaltatro.common.statistics.easytrace.PresetEvent;
import com.zaltatro.common.statistics.easytrace.task.AbsFunctionTask;
import com.zaltatro.xtcwatchkgringtone.R;
import com.zaltatro.xtcwatchkgringtone.app.KGWatchApplication;
import com.zaltatro.xtcwatchkgringtone.base.BaseBackgroundActivity;
import com.zaltatro.xtcwatchkgringtone.dialog.VolumeDialog;
import com.zaltatro.xtcwatchkgringtone.util.ActivityLauncher;
import com.zaltatro.xtcwatchkgringtone.util.AlarmHelper;
import com.zaltatro.xtcwatchkgringtone.util.AppInfo;

public class MineActivity extends BaseBackgroundActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        initViews();
        StatisticsReporter.reportEvent(PresetEvent.MINE_PAGE_EXPOSURE);
    }

    /**
     * Nothing in this class sends worker or UI messages, so both handler hooks do nothing.
     */
    @Override
    protected void handleWorkerMessage(Message msg) {

    }

    @Override
    protected void handleUiMessage(Message msg) {

    }

    private void initViews() {
        updateSpecialScreenView();
        findViewById(R.id.private_iv).setOnClickListener(this);
        findViewById(R.id.user_protocol_iv).setOnClickListener(this);
        findViewById(R.id.set_phone_iv).setOnClickListener(this);
        findViewById(R.id.app_setting_iv).setOnClickListener(this);
        findViewById(R.id.last_play_iv).setOnClickListener(this);
        findViewById(R.id.record_query_iv).setOnClickListener(this);
        // The volume entry gets a listener and becomes visible only if the app volume or the
        // system volume can be adjusted; otherwise it keeps its layout visibility and clicks on it
        // do nothing.
        if (AlarmHelper.canAdjustVolume() || AlarmHelper.canAdjustSystemVolume()) {
            findViewById(R.id.set_voice).setOnClickListener(this);
            findViewById(R.id.set_voice).setVisibility(View.VISIBLE);
        }
        // The alarm entry is made visible and clickable in both branches; only the notification
        // entry depends on notification ring support.
        if (AlarmHelper.supportsNotificationRing()) {
            findViewById(R.id.set_message_iv).setVisibility(View.VISIBLE);
            findViewById(R.id.set_message_iv).setOnClickListener(this);
            findViewById(R.id.set_alarm_iv).setVisibility(View.VISIBLE);
            findViewById(R.id.set_alarm_iv).setOnClickListener(this);
        } else {
            findViewById(R.id.set_alarm_iv).setVisibility(View.VISIBLE);
            findViewById(R.id.set_alarm_iv).setOnClickListener(this);
            findViewById(R.id.set_message_iv).setVisibility(View.GONE);
        }

        // Brand comparison ignores case; on that brand the feedback entry is hidden and gets no
        // listener.
        if (Build.BRAND.equalsIgnoreCase("xiaoxun")) {
            findViewById(R.id.feedback_iv).setVisibility(View.GONE);
        } else {
            findViewById(R.id.feedback_iv).setVisibility(View.VISIBLE);
            findViewById(R.id.feedback_iv).setOnClickListener(this);
        }

        TextView tvVersion = findViewById(R.id.tv_version);
        // Version text is a fixed prefix followed by the version name read through the application
        // context.
        tvVersion.setText("酷狗铃声 v" + AppInfo.getVersionName(KGWatchApplication.getAppContext()));
    }

    @Override
    public void onClick(View v) {
        // Ringtone, feedback, recent-play and volume entries report MINE_PAGE_CLICK with a
        // function label before acting, app settings reports MENU_PAGE_CLICK, and the three policy
        // entries report nothing; unknown ids hit the empty default.
        switch (v.getId()) {

            case R.id.user_protocol_iv:
                // openPolicyPage receives an index: 0 for private, 1 for user protocol, 2 for
                // record query.
                ActivityLauncher.openPolicyPage(this, 1);
                break;
            case R.id.set_phone_iv:
                StatisticsReporter.reportTask(new AbsFunctionTask(PresetEvent.MINE_PAGE_CLICK).setFt("来电铃声"));
                // Ring type 1 here; the notification and alarm entries below pass 2 and 4.
                ActivityLauncher.startRingSetting(this, 1);
                break;
            case R.id.set_message_iv:
                StatisticsReporter.reportTask(new AbsFunctionTask(PresetEvent.MINE_PAGE_CLICK).setFt("通知铃声"));
                ActivityLauncher.startRingSetting(this, 2);
                break;
            case R.id.set_alarm_iv:
                StatisticsReporter.reportTask(new AbsFunctionTask(PresetEvent.MINE_PAGE_CLICK).setFt("闹钟铃声"));
                ActivityLauncher.startRingSetting(this, 4);
                break;
            case R.id.private_iv:
                ActivityLauncher.openPolicyPage(this, 0);
                break;
            case R.id.app_setting_iv:
                StatisticsReporter.reportTask(new AbsFunctionTask(PresetEvent.MENU_PAGE_CLICK));
                ActivityLauncher.startMenu(this);
                break;
            case R.id.feedback_iv:
                StatisticsReporter.reportTask(new AbsFunctionTask(PresetEvent.MINE_PAGE_CLICK).setFt("用户反馈"));
                ActivityLauncher.startFeedback(this);
                break;

            case R.id.last_play_iv:
                StatisticsReporter.reportTask(new AbsFunctionTask(PresetEvent.MINE_PAGE_CLICK).setFt("最近播放"));
                ActivityLauncher.startRecentPlay(this);
                break;

            case R.id.record_query_iv:
                ActivityLauncher.openPolicyPage(this, 2);
                break;
            case R.id.set_voice:
                StatisticsReporter.reportTask(new AbsFunctionTask(PresetEvent.MINE_PAGE_CLICK).setFt("音量调节"));
                showVolumeDialog();
                break;
            default:
                break;
        }
    }

    private void showVolumeDialog() {
        // A new dialog instance is created on every click.
        new VolumeDialog(this).show();
    }
}
