/*
 * Home screen that hosts the hot-recommendation ring list in a scrollable layout, sends the
 * reminder buttons and menu entries to other screens, and fetches remote config at start. onCreate
 * wires the views, then the fragment, which needs scrollLayout, then registers MainReceiver,
 * checks permissions, handles a hint intent and finally requests config. The config callback
 * collects voice-tip files, gives their entities to VoiceTipPlayer and requests their play URLs,
 * whose callback passes them to the same player; it may also show a popup at most once a day. A
 * static weak reference lets other code ask whether this screen is alive, and onDestroy cancels
 * the config request and may release playback.
 */
package com.zaltatro.xtcwatchkgringtone.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.common.statistics.easytrace.PresetEvent;
import com.zaltatro.common.statistics.easytrace.task.AbsFunctionTask;
import com.zaltatro.xtcwatchkgringtone.R;
import com.zaltatro.xtcwatchkgringtone.app.AppConstants;
import com.zaltatro.xtcwatchkgringtone.base.PlaybackActivity;
import com.zaltatro.xtcwatchkgringtone.dialog.TipDialog;
import com.zaltatro.xtcwatchkgringtone.entity.GetAudioPlayUrlResponse;
import com.zaltatro.xtcwatchkgringtone.entity.GetConfigResponse;
import com.zaltatro.xtcwatchkgringtone.entity.VoiceTipEntity;
import com.zaltatro.xtcwatchkgringtone.net.ResultCallback;
import com.zaltatro.xtcwatchkgringtone.api.ApiClient;
import com.zaltatro.xtcwatchkgringtone.api.AudioUrlApi;
import com.zaltatro.xtcwatchkgringtone.api.WatchConfigApi;
import com.zaltatro.xtcwatchkgringtone.player.VoiceTipPlayer;
import com.zaltatro.xtcwatchkgringtone.playback.PlaybackServiceUtil;
import com.zaltatro.xtcwatchkgringtone.util.ActivityLauncher;
import com.zaltatro.xtcwatchkgringtone.util.AlarmHelper;
import com.zaltatro.xtcwatchkgringtone.util.ClickUtils;
import com.zaltatro.xtcwatchkgringtone.util.DateUtil;
import com.zaltatro.xtcwatchkgringtone.util.DeviceInfo;
import com.zaltatro.xtcwatchkgringtone.util.RingtonePrefs;
import com.zaltatro.xtcwatchkgringtone.util.ToastUtils;
import com.zaltatro.xtcwatchkgringtone.util.WeakReferenceUtils;
import com.zaltatro.xtcwatchkgringtone.widget.KGScrollableLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import com.zaltatro.common.statistics.report.StatisticsReporter;

public class MainActivity extends PlaybackActivity implements View.OnClickListener {

    private KGScrollableLayout scrollLayout;
    private RingListFragment2 ringFragment;
    /**
     * Package-visible flag; when it is set and needsBackConfirm holds, one back press is swallowed
     * and the flag is cleared. This class only clears it.
     */
    boolean backPressArmed;
    /**
     * Weak, so the static field does not keep a destroyed activity reachable; it is cleared in
     * onDestroy.
     */
    private static WeakReference<MainActivity> instanceRef;

    // 配置请求回调
    protected ResultCallback configCallback = new ResultCallback() {
        @Override
        public void onSuccess(String result) {
            if (result != null) {
                try{
                    GetConfigResponse config = ApiClient
                            .fromJson(result, new TypeToken<GetConfigResponse>() {
                            }.getType());
                    
                    // Status 1 is the only accepted success value; any other response is ignored
                    // without notice.
                    if (config != null && config.status == 1 && config.data != null) { // 有效配置返回
                        if (config.data.setup_success != null) {
                            // voiceTips holds only the file names for the URL request, while
                            // tipEntities pairs each name with its type code and text; both lists
                            // keep the same order.
                            List<String> voiceTips = new ArrayList<>();
                            List<VoiceTipEntity> tipEntities = new ArrayList<>();
                            // Each of the four tips is optional and empty names are skipped.
                            // Example: with only the alarm and call files present, the lists get
                            // two entries, with type codes 2 then 1.
                            if (!TextUtils.isEmpty(config.data.setup_success.alarm_filename)) {
                                voiceTips.add(config.data.setup_success.alarm_filename);
                                tipEntities.add(new VoiceTipEntity(2, config.data.setup_success.alarm_filename, config.data.setup_success.alarm_text));
                            }
                            if (!TextUtils.isEmpty(config.data.setup_success.call_filename)) {
                                voiceTips.add(config.data.setup_success.call_filename);
                                tipEntities.add(new VoiceTipEntity(1, config.data.setup_success.call_filename, config.data.setup_success.call_text));
                            }
                            if (!TextUtils.isEmpty(config.data.setup_success.notice_filename)) {
                                voiceTips.add(config.data.setup_success.notice_filename);
                                tipEntities.add(new VoiceTipEntity(3, config.data.setup_success.notice_filename, config.data.setup_success.notice_text));
                            }
                            if (!TextUtils.isEmpty(config.data.setup_success.add_alarm_filename)) {
                                voiceTips.add(config.data.setup_success.add_alarm_filename);
                                tipEntities.add(new VoiceTipEntity(4, config.data.setup_success.add_alarm_filename, config.data.setup_success.add_alarm_text));
                            }
                            // The entities are handed over before the URLs are requested, so the
                            // player already holds the tips when audioUrlCallback passes it the
                            // URLs.
                            if (voiceTips.size() > 0) {
                                VoiceTipPlayer.getInstance().setVoiceTips(tipEntities);
                                preloadVoiceTips(voiceTips);
                            }
                        }
                        if(config.data.popup_tip != null){
                            showPopupTip(config.data.popup_tip);
                        }
                    }
                }catch (Throwable e){
                    // Any parse or field error is caught and only printed, so bad config never
                    // stops the screen.
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onError(String error, String status, String code) {
            Log.d("dream", "onError");
        }
    };
    protected ResultCallback audioUrlCallback = new ResultCallback() {
        @Override
        public void onSuccess(String result) {
            if (result != null) {
                try{
                    GetAudioPlayUrlResponse urlResponse = ApiClient
                            .fromJson(result, new TypeToken<GetAudioPlayUrlResponse>() {
                            }.getType());
                    // URLs are applied only for status 1 with data present; other replies leave
                    // the player's tips as they were.
                    if (urlResponse != null && urlResponse.status == 1 && urlResponse.data != null) {
                        VoiceTipPlayer.getInstance().fillPlayUrls(urlResponse.data.items);
                    }
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(String error, String status, String code) {
            Log.e("dream", "onError");
        }
    };
    /**
     * Holds the config call so onDestroy can cancel it.
     */
    private Call pendingRequest;

    private void loadConfig() {
        WatchConfigApi watchConfigApi = new WatchConfigApi();
        pendingRequest = watchConfigApi.requestWatchConfig(configCallback);
    }

    private void preloadVoiceTips(List<String> voiceTips) {//请求音频播放地址
        AudioUrlApi audioUrlApi = new AudioUrlApi();
        audioUrlApi.requestAudioUrls(audioUrlCallback, voiceTips);
    }

    private void openReminder(int type) {
        ActivityLauncher.startRingSetting(this, type);
    }

    private void registerReceiver() {
        MainReceiver.register();
    }

    public static boolean isActivityAlive(){
        // True only while the last created instance still exists and is neither destroyed nor
        // finishing; it is false before onCreate and after onDestroy.
        MainActivity activity = WeakReferenceUtils.dereference(instanceRef);
        return activity != null && !activity.isDestroyed() && !activity.isFinishing();
    }

    private boolean isSpecialModel() {
        // Exact, case-sensitive match of Build.MODEL against a fixed list; these models show the
        // plain title instead of the info entry in initViews.
        return java.util.Arrays.asList("SIM-AL00|KTY-L10|KTY-L20".split("\\|")).contains(Build.MODEL);
    }

    /**
     * 对启动Activity的intent做处理
     */
    private void handleHintIntent() {
        if(getIntent() == null) {
            return;
        }
        String action = getIntent().getAction();
        // Only this action opens the limit-use screen; any other action is ignored.
        if("action_show_hint".equals(action)) {
            LimitUseActivity.LimitUseLauncher.start(this);
        }

    }

    private void setupFragment(){
        ringFragment = new HotRecRingListFragment();
        Bundle args = new Bundle();
        // The fragment receives ring_setting_type 1 through its arguments.
        args.putInt("ring_setting_type", 1);
        ringFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, ringFragment)
                .commit();
        // The scroll helper is given the fragment object itself; the transaction above commits
        // asynchronously, so the fragment's views may not exist yet at this point.
        scrollLayout.getHelper().setCurrentScrollableContainer(ringFragment);
        StatisticsReporter.report(new AbsFunctionTask(PresetEvent.HOME_EXPOSURE).setFt("热门推荐"));
    }

    private void checkPermissions(){//检查权限并发Toast提示
        String msg = "";
        // Phone permission is checked first, and SMS only when phone is granted, so at most one
        // toast appears.
        if(!DeviceInfo.hasPhonePermission()){
            msg = getString(R.string.tip_no_phone_permission);
        }else if(!DeviceInfo.hasSmsPermission()){
            msg = getString(R.string.tip_no_sms_permission);
        }
        if(!TextUtils.isEmpty(msg)){
            ToastUtils.show(this, msg);
        }
    }

    private void showPopupTip(GetConfigResponse.PopupTip popupTip) {
        if(popupTip != null && popupTip.switch_val == 1 && !TextUtils.isEmpty(popupTip.text)) {//开关打开且文案非空
            long lastShowTime = RingtonePrefs.getStartUpDialogShowTime(this);
            // A stored time of 0 means the dialog was never shown. Example: if it was shown
            // earlier today, isToday is true and the dialog is skipped until tomorrow.
            boolean isTodayShown = lastShowTime != 0 && DateUtil.isToday(lastShowTime);
            if(!isTodayShown && !isFinishing() && !isDestroyed()) {//判断是否弹出弹框
                // The time is saved before the dialog is shown, so it counts as shown for the day
                // even if it is dismissed at once.
                RingtonePrefs.setStartUpDialogShowTime(this, System.currentTimeMillis());
                new TipDialog(this, true, true, popupTip.text).show();
            }
        }

    }

    private void initViews(){
        updateSpecialScreenView();
        scrollLayout = (KGScrollableLayout) findViewById(R.id.top_scroll_layout);
        findViewById(R.id.top_info_entry).setOnClickListener(this);
        findViewById(R.id.top_watchface_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fast repeated taps are dropped.
                if(ClickUtils.isFastDoubleClick()) return;
                ActivityLauncher.startSettings(MainActivity.this);
            }
        });
        findViewById(R.id.btnCallRemind).setOnClickListener(this);
        findViewById(R.id.btnNoticeRemind).setOnClickListener(this);
        findViewById(R.id.btnAlarmRemind).setOnClickListener(this);
        findViewById(R.id.more_songlist).setOnClickListener(this);

        // The special models hide the info entry and show a plain title instead; other models do
        // the reverse.
        if(isSpecialModel()){
            findViewById(R.id.top_info_entry).setVisibility(View.GONE);
            findViewById(R.id.top_title).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.top_info_entry).setVisibility(View.VISIBLE);
            findViewById(R.id.top_title).setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // A press is swallowed only when both conditions hold; otherwise the normal back handling
        // runs.
        if(AlarmHelper.needsBackConfirm() && backPressArmed){
            backPressArmed = false;
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v){
        // All buttons share one debounce, and fast repeats are dropped before the id is read.
        if(ClickUtils.isFastDoubleClick()) return;
        int id = v.getId();
        if(id == R.id.btnCallRemind){
            // Each reminder button passes its own type code (1, 2 or 4) to startRingSetting and
            // reports a click event labelled with that button.
            openReminder(1);
            StatisticsReporter.report(new AbsFunctionTask(PresetEvent.HOME_CLICK).setIvar1("来电"));
        }else if(id == R.id.btnNoticeRemind){
            openReminder(2);
            StatisticsReporter.report(new AbsFunctionTask(PresetEvent.HOME_CLICK).setIvar1("通知"));
        }else if(id == R.id.btnAlarmRemind){
            openReminder(4);
            StatisticsReporter.report(new AbsFunctionTask(PresetEvent.HOME_CLICK).setIvar1("闹钟"));
        }else if(id == R.id.top_info_entry){
            StatisticsReporter.report(new AbsFunctionTask(PresetEvent.MENU_PAGE_CLICK));
            ActivityLauncher.startMenu(MainActivity.this);
        }else if(id == R.id.more_songlist){
            StatisticsReporter.report(new AbsFunctionTask(PresetEvent.HOME_CLICK).setIvar1("更多歌单"));
            ActivityLauncher.startMoreSongLists(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watch_main);
        // Set early in onCreate, so isActivityAlive is already true during the rest of setup.
        instanceRef = new WeakReference<>(this);
        AppConstants.mainActivityOpen = true;
        initViews();
        // setupFragment needs scrollLayout, so it must run after initViews.
        setupFragment();
        registerReceiver();
        checkPermissions();
        handleHintIntent();
        // Config is requested last; its callback may show a dialog, and showPopupTip checks
        // isFinishing and isDestroyed before doing so.
        loadConfig();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        if(pendingRequest != null){
            // Cancelling the call keeps configCallback from running for a screen that is gone.
            pendingRequest.cancel();
        }
        instanceRef = null;
        // Playback is released only while something is preparing or playing and neither isHuawei
        // nor isQihooDevice holds; on those devices playback goes on after the screen closes and
        // mainActivityOpen stays true.
        if( (PlaybackServiceUtil.isPreparing() ||  PlaybackServiceUtil.isPlaying()) && !AlarmHelper.isHuawei() && !AlarmHelper.isQihooDevice()){
            AppConstants.mainActivityOpen = false;
            PlaybackServiceUtil.releasePlayer();
        }
    }

    @Override
    protected void onPlaybackUpdated() {
        // The fragment may still be null if a playback update arrives before setupFragment has
        // run.
        if(ringFragment != null){
            ringFragment.notifyDataChanged();
        }
    }
}
