/*
 * Bottom sheet that lets the user choose how a ringtone is used (call, notification, alarm, or
 * added to the alarm calendar), then fetches and applies it. show reveals only the options whose
 * flags are set on the entity. onClick clears all four flags, sets the chosen one, and requests
 * storage permission, which leads to download. download applies an already downloaded copy at
 * once. Otherwise it checks the network, swaps the anchor view for a loading animation, and hands
 * the entity to RingtoneSetter, whose success callback applies the ringtone and restores the
 * anchor. The dialog closes right after the tap, while the permission and download steps continue
 * through the views they were given.
 */
package com.zaltatro.xtcwatchkgringtone.dialog;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zaltatro.apmlib.apm.ApmManager;
import com.zaltatro.common.permission.PermissionCallback;
import com.zaltatro.common.permission.PermissionManager;
import com.zaltatro.datacollect.util.DensityUtil;
import com.zaltatro.xtcwatchkgringtone.R;
import com.zaltatro.xtcwatchkgringtone.app.KGWatchApplication;
import com.zaltatro.xtcwatchkgringtone.apm.ApmDataConstants;
import com.zaltatro.xtcwatchkgringtone.apm.ApmReporter;
import com.zaltatro.xtcwatchkgringtone.db.dao.DownloadDao;
import com.zaltatro.xtcwatchkgringtone.download.DownloadProgressListener;
import com.zaltatro.xtcwatchkgringtone.download.DownloadTask;
import com.zaltatro.xtcwatchkgringtone.entity.RingtoneEntity;
import com.zaltatro.xtcwatchkgringtone.ringtone.RingtoneSetter;
import com.zaltatro.xtcwatchkgringtone.util.AlarmHelper;
import com.zaltatro.xtcwatchkgringtone.util.ClickUtils;
import com.zaltatro.xtcwatchkgringtone.util.CommonUtils;
import com.zaltatro.xtcwatchkgringtone.util.NetworkUtils;
import com.zaltatro.xtcwatchkgringtone.util.RingtoneUtil;
import com.zaltatro.xtcwatchkgringtone.util.ToastUtils;

import java.util.List;

import org.libpag.PAGFile;
import org.libpag.PAGView;

/**
 * 铃声设置对话框，用于选择铃声的使用方式（来电/提醒/闹钟/添加到闹钟）
 * 
 * 对话框会根据铃声的配置信息（call、notification、alarm等）动态显示可用的选项
 */
public class RingtoneOptionsDialog extends BaseDialog implements View.OnClickListener {
    /** 当前操作的铃声实体 */
    private RingtoneEntity ringtone;
    /** 来源参数 */
    String source;
    /** 锚点视图，下载时隐藏并在其父布局中显示加载动画 */
    View anchorView;

    /**
     * anchorView is kept for the loading animation, and source is passed to every applyRingtone
     * call.
     */
    public RingtoneOptionsDialog(View anchorView, Context context, boolean cancelable, boolean canceledOnTouchOutside, String source) {
        super(context, cancelable, canceledOnTouchOutside,
                Gravity.BOTTOM, true, true);
        this.source = source;
        this.anchorView = anchorView;
    }

    private void showLoading(View anchorView) {
        // The anchor is hidden and the animation is added to its parent under id loadingView,
        // which is how hideLoading later finds and removes it.
        anchorView.setVisibility(View.GONE);
        PAGView pagView = new PAGView(anchorView.getContext());
        pagView.setId(R.id.loadingView);
        // Brand "xiaoxun" gets a 30dp square animation and every other brand 20dp, both converted
        // to pixels.
        if(Build.BRAND.equalsIgnoreCase("xiaoxun")){
            pagView.setLayoutParams(
                    new RelativeLayout.LayoutParams(DensityUtil.dip2px(anchorView.getContext(),30),DensityUtil.dip2px(anchorView.getContext(),30)));
        }else{
            pagView.setLayoutParams(
                    new RelativeLayout.LayoutParams(DensityUtil.dip2px(anchorView.getContext(),20),DensityUtil.dip2px(anchorView.getContext(),20)));
        }
        ((ViewGroup)anchorView.getParent()).addView(pagView);

        // The animation file is read from the app's assets through the application context, not
        // the anchor's.
        PAGFile pagFile = PAGFile.Load(KGWatchApplication.getAppContext().getAssets(), "downloading" +
                ".pag");
        pagView.setComposition(pagFile);
        pagView.setRepeatCount(0);
        pagView.play();
    }

    @Override
    protected void initViews() {
        // The container has no branch in onClick, so tapping it only clears the four usage flags
        // and dismisses.
        findViewById(R.id.dialogContainer).setOnClickListener(this);
        findViewById(R.id.btnCall).setOnClickListener(this);
        findViewById(R.id.btnNotify).setOnClickListener(this);
        findViewById(R.id.btnAlarm).setOnClickListener(this);
        // 设置闹钟日历布局点击事件
        findViewById(R.id.alarmCalendarLayout).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    public void checkPermissionAndDownload(View anchorView, RingtoneEntity ringtone) {
        // Both external storage permissions are requested at run time. On grant the download
        // starts; on denial a toast says the ringtone cannot be downloaded and nothing else
        // happens.
        PermissionManager.with(anchorView.getContext())
                .runtime()
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .onGranted((PermissionCallback<List<String>>) permissions -> {
                    download(anchorView, ringtone);
                })
                .onDenied((PermissionCallback<List<String>>) permissions -> {
                    ToastUtils.show(anchorView.getContext(), "没有存储权限，不能下载铃声");
                }).start();
    }

    public void download(View anchorView, RingtoneEntity ringtone) {

        // Looks up an earlier download of the same ring id in the local database.
        RingtoneEntity downloaded =
                DownloadDao.getDownloadedBySongId(KGWatchApplication.getAppContext(),
                        ringtone.getRingId());
        // A cached entry with status 1 (downloaded) and a non-empty file path counts as downloaded. It is
        // applied straight away, with no network check and no loading animation.
        if (downloaded != null && downloaded.getStatus() == 1 &&
                !CommonUtils.isEmpty(downloaded.getFilePath())) {
            //已经下载完了的铃声直接设置
            ringtone.setStatus(downloaded.getStatus());
            ringtone.setFilePath(downloaded.getFilePath());
            RingtoneUtil.applyRingtone(anchorView.getContext(), ringtone, true, source);
            return;
        }
        // When checkNetwork returns false the method stops here. The callback passed to it
        // re-enters download with the same view and entity.
        if (!NetworkUtils.checkNetwork(anchorView.getContext(),
                () -> {
                    download(anchorView, ringtone);
                })) {
            return;
        }
        // The loading animation goes on the constructor's anchor view. The anchorView parameter,
        // which is the tapped button, only supplies the Context for applyRingtone.
        showLoading(this.anchorView);
        // A silenced ringtone is passed as mode 0 and any other as 1. The entity's call, alarm and
        // notification flags are passed as the last arguments.
        boolean setNormalRingtone =
                !RingtoneUtil.isSilenced(ringtone);
        // The download timer started here is closed by ApmReporter.endSuccess in onSuccess.
        ApmManager.getInstance().startRecord(ApmDataConstants.ringDownload, -2L);
        RingtoneSetter.setRingtone(
                KGWatchApplication.getAppContext(), ringtone, "",setNormalRingtone ? 1 : 0,
                new DownloadProgressListener() {
                    @Override
                    public void onStart(RingtoneEntity ringtoneEntity) {

                    }

                    @Override
                    public void onPause(RingtoneEntity ringtoneEntity, int percent, int size) {

                    }

                    @Override
                    public void onResume(RingtoneEntity ringtoneEntity, int diskspace, int size) {

                    }

                    @Override
                    public void onFail(RingtoneEntity ringtoneEntity, int percent, Exception e) {
                        // hideLoading is posted through the anchor view so the view change runs on
                        // that view's UI thread.
                        if (RingtoneOptionsDialog.this.anchorView != null) {
                            RingtoneOptionsDialog.this.anchorView.post(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading(RingtoneOptionsDialog.this.anchorView);
                                }
                            });
                        }
                    }

                    @Override
                    public void onProgress(RingtoneEntity ringtoneEntity, int progress) {

                    }

                    @Override
                    public boolean onSuccess(RingtoneEntity ringtoneEntity, int size,
                                             DownloadTask downloadTask) {
                        ApmReporter.endSuccess(ApmDataConstants.ringDownload);
                        // Applies the entity returned by the download callback, not the original,
                        // using the tapped view's context.
                        RingtoneUtil.applyRingtone(anchorView.getContext(), ringtoneEntity, true, source);
                        hideLoading(RingtoneOptionsDialog.this.anchorView);
                        return false;
                    }
                }, ringtone.getCall(), ringtone.getAlarm(), ringtone.getNotification()
        );
    }

    public void setRingtone(RingtoneEntity ringtone) {
        this.ringtone = ringtone;
    }

    public void hideLoading(View view) {
        // The view must still have a parent. Only the first child with id loadingView is stopped
        // and removed, then the view is made visible again.
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        PAGView loadingView = viewGroup.findViewById(R.id.loadingView);
        if (loadingView != null) {
            loadingView.stop();
            viewGroup.removeView(loadingView);
        }
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 处理点击事件
     * @param v 被点击的视图
     */
    @Override
    public void onClick(View v) {
        // 防止快速点击
        if (ClickUtils.isFastClick()) {
            return;
        }

        // 重置铃声选项
        ringtone.setCall(false);
        ringtone.setNotification(false);
        ringtone.setAlarm(false);
        ringtone.setAddToAlarm(false);

        int id = v.getId();

        if (id == R.id.btnCall) {
            // 来电铃声
            ringtone.setCall(true);
            checkPermissionAndDownload(v, ringtone);
        } else if (id == R.id.btnNotify) {
            // 提醒铃声
            ringtone.setNotification(true);
            checkPermissionAndDownload(v, ringtone);
        } else if (id == R.id.btnAlarm) {
            // 闹钟铃声
            if (AlarmHelper.isSupported()) {
                ringtone.setAlarm(true);
                checkPermissionAndDownload(v, ringtone);
            }
        } else if (id == R.id.alarmCalendarLayout) {
            // 闹钟日历布局
            if (AlarmHelper.isSupported()) {
                ringtone.setAddToAlarm(true);
                checkPermissionAndDownload(v, ringtone);
            }
        }
        // This runs for every tap that passes the fast-click check, including the container and
        // the cancel button. Any permission request or download started above continues after
        // dismissal.
        dismiss();
    }

    @Override
    public void show() {
        // super.show runs onCreate and initViews on the first call, so the buttons are bound
        // before their visibility is set. setRingtone must already have been called, because the
        // entity's flags are read here.
        super.show();
        findViewById(R.id.btnCall).setVisibility(View.GONE);
        findViewById(R.id.btnAlarm).setVisibility(View.GONE);
        findViewById(R.id.alarmCalendarLayout).setVisibility(View.GONE);
        findViewById(R.id.btnNotify).setVisibility(View.GONE);
        if (ringtone.getCall()) {
            findViewById(R.id.btnCall).setVisibility(View.VISIBLE);
        }
        if (ringtone.getAlarm()) {
            findViewById(R.id.btnAlarm).setVisibility(View.VISIBLE);
        }
        // The calendar option also requires AlarmHelper.isTriggeredByClock() to be false.
        if (ringtone.getAddToAlarm() && !AlarmHelper.isTriggeredByClock()) {
            findViewById(R.id.alarmCalendarLayout).setVisibility(View.VISIBLE);
        }
        if (ringtone.getNotification()) {
            findViewById(R.id.btnNotify).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_ringtone_options;
    }

    @Override
    protected boolean isUseInflatedContent() {
        return true;
    }


}
