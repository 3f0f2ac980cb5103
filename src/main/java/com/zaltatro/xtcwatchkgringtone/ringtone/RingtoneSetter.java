/*
 * Starts a ringtone download for a RingtoneEntity, after first asking for the write-settings
 * permission when settingType is 1. scheduleDownload copies the call, alarm and notification flags
 * onto the entity, then checks DownloadServiceManager's progress for that ring id on the
 * background executor. If no download is running, startDownload checks storage, free space and the
 * network before saving the entity and handing a DownloadTask to DownloadServiceManager. Failures
 * are reported through ApmReporter, a toast and the listener's onFail.
 */
package com.zaltatro.xtcwatchkgringtone.ringtone;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.xtcwatchkgringtone.R;
import com.zaltatro.xtcwatchkgringtone.apm.ApmDataConstants;
import com.zaltatro.xtcwatchkgringtone.apm.ApmReporter;
import com.zaltatro.xtcwatchkgringtone.apm.NetworkErrorCodes;
import com.zaltatro.xtcwatchkgringtone.download.DownloadProgressListener;
import com.zaltatro.xtcwatchkgringtone.download.DownloadServiceManager;
import com.zaltatro.xtcwatchkgringtone.download.DownloadTask;
import com.zaltatro.xtcwatchkgringtone.download.ProgressState;
import com.zaltatro.xtcwatchkgringtone.entity.RingtoneEntity;
import com.zaltatro.xtcwatchkgringtone.util.DeviceInfo;
import com.zaltatro.xtcwatchkgringtone.util.NetworkUtils;
import com.zaltatro.xtcwatchkgringtone.util.RingtonePrefs;
import com.zaltatro.xtcwatchkgringtone.util.ToastUtils;

/**
 * Extending AppExecutors lets mainHandler and backgroundExecutor be used unqualified below.
 */
public class RingtoneSetter extends AppExecutors{

    /**
     * 设置铃声入口，统一处理权限及下载流程
     */
    public static void setRingtone(final Context context, final RingtoneEntity entity, final String ringId, final int settingType, final DownloadProgressListener listener,  final boolean call, final boolean alarm, final boolean notification) {
        // 类型为1时需先申请系统设置权限
        if (settingType == 1) {
            // The download is deferred until the permission result; when granted, it follows the
            // same path as any other settingType.
            com.zaltatro.common.permission.PermissionManager.with(context).writeSettings().onGranted(new com.zaltatro.common.permission.PermissionCallback<Void>() {
                @Override
                public void onResult(Void data) {
                    scheduleDownload(context, entity, ringId, settingType, listener, call, alarm,notification);
                }
            }).onDenied(new com.zaltatro.common.permission.PermissionCallback<Void>() {
                @Override
                public void onResult(Void data) {
                    // On denial, the APM event is reported with code "00" and the listener, if
                    // any, gets onFail carrying an exception instead of a download starting.
                    ApmReporter.reportResult(ApmDataConstants.ringDownload, "00", 0, true);
                    ToastUtils.showToast(context, "铃声设置失败，请检查系统设置权限");
                    if (listener != null) {
                        listener.onFail(entity, 0, new Exception("不赋予系统设置权限"));
                    }
                }
            }).start();
        } else {
            scheduleDownload(context, entity, ringId, settingType, listener, call, alarm,notification);
        }
    }

    /**
     * 检查存储与网络后启动下载任务
     */
    private static void startDownload(final Context context, final RingtoneEntity entity, final DownloadProgressListener listener) {
        // The checks run in order: storage present, free space, then network. The first failure
        // picks the message and the APM report: "01" with 0 or 1 via reportResult, or the unknown
        // network error via reportClickAt.
        String msg = null;
        if (!DeviceInfo.isStorageAvailable()) {
            msg = context.getString(R.string.settings_app_dialog_storage_not_exist_msg);
            ApmReporter.reportResult(ApmDataConstants.ringDownload, "01", 0, true);
        } else if (!DeviceInfo.hasFreeSpace()) {
            msg = context.getString(R.string.settings_app_dialog_disk_space_not_enough_msg);
            ApmReporter.reportResult(ApmDataConstants.ringDownload, "01", 1, true);
        } else if (!NetworkUtils.isNetworkAvailable(context)) {
            msg = context.getString(R.string.settings_ringtone_download_network_not_reach_tips);
            ApmReporter.reportClickAt(ApmDataConstants.ringDownload, "01", NetworkErrorCodes.ERR_UNKNOWN, true);
        }

        if (!TextUtils.isEmpty(msg)) {
            final String finalMsg = msg;
            // This method runs on the background executor, so the toast is posted to the main
            // handler, while onFail is called directly on the background thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(context, finalMsg);
                }
            });
            if (listener != null) {
                listener.onFail(entity, 0, new Exception(finalMsg));
            }
            return;
        }

        // The entity is saved first, then marked with status and setting state 4, and attached to
        // a new task keyed by its own ring id.
        RingtonePrefs.saveRingtone(context, entity);
        final DownloadTask task = new DownloadTask();
        entity.setStatus(4);
        entity.setmSettingState(4);
        task.setRingtone(entity);
        task.setRingId(entity.getRingId());
        // With a listener, the task reports progress to it and setAppVisible(false) is set;
        // without one, setAppVisible(true) is set.
        if (listener != null) {
            task.setListener(listener);
            DownloadServiceManager.setAppVisible(false);
        } else {
            DownloadServiceManager.setAppVisible(true);
        }
        DownloadServiceManager.startDownload(task);
    }

    /**
     * 下载任务入口，先检查进度再分发
     */
    public static void scheduleDownload(final Context context, final RingtoneEntity entity, String ringId, final int settingType, final DownloadProgressListener listener,  boolean call, boolean alarm, boolean notification) {
        // The flags are set on the caller's thread before the background work starts, so the
        // entity that startDownload saves already carries them.
        entity.setCall(call);
        entity.setAlarm(alarm);
        entity.setNotification(notification);
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A status of 1 is treated as already downloading. No new task starts and
                // the listener is not called.
                ProgressState state = DownloadServiceManager.getProgress(entity.getRingId());
                // A null state, meaning no progress record for this id, also leads to
                // startDownload.
                if (state != null && state.getStatus() == 1) {
                    ToastUtils.showToast(context, "铃声正在下载中");
                } else {
                    startDownload(context, entity, listener);
                }
            }
        });

    }
}
