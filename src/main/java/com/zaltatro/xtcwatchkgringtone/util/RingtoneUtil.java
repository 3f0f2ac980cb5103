/*
 * Applies a ringtone entity as a system sound and handles everything around that attempt: a
 * performance record, usage statistics, stored preferences, tip dialogs and toasts. applyRingtone
 * opens an APM record, delegates the media-store work to MediaStoreHelper.setRingtone, and
 * branches on its boolean result. The entity's call, notification, alarm and add-to-alarm flags
 * select one type, checked in that order. AlarmHelper's device and mode flags then decide whether
 * the change is silenced, handed to a system alarm app or followed by a media scan.
 */
package com.zaltatro.xtcwatchkgringtone.util;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v7.widget.TintContextWrapper;
import android.text.TextUtils;

import com.zaltatro.common.statistics.report.StatisticsReporter;
import com.zaltatro.apmlib.apm.ApmManager;
import com.zaltatro.common.statistics.easytrace.PresetEvent;
import com.zaltatro.common.statistics.easytrace.task.AbsFunctionTask;
import com.zaltatro.xtcwatchkgringtone.app.KGWatchApplication;
import com.zaltatro.xtcwatchkgringtone.apm.ApmDataConstants;
import com.zaltatro.xtcwatchkgringtone.apm.ApmReporter;
import com.zaltatro.xtcwatchkgringtone.db.dao.DownloadDao;
import com.zaltatro.xtcwatchkgringtone.dialog.TipDialog2;
import com.zaltatro.xtcwatchkgringtone.entity.RingtoneEntity;
import com.zaltatro.xtcwatchkgringtone.entity.VoiceTipEntity;
import com.zaltatro.xtcwatchkgringtone.player.VoiceTipPlayer;

public class RingtoneUtil {

    /**
     * Maps the entity to a RingtoneManager type, and the first set flag wins: call gives
     * TYPE_RINGTONE (1), notification TYPE_NOTIFICATION (2), alarm TYPE_ALARM (4). An entity with
     * only the add-to-alarm flag, or with no flag, gives 0, which matches no type.
     */
    public static int getRingtoneType(RingtoneEntity data) {
        if (data.getCall()) {
            return RingtoneManager.TYPE_RINGTONE;
        } else if (data.getNotification()) {
            return RingtoneManager.TYPE_NOTIFICATION;
        } else if (data.getAlarm()) {
            return RingtoneManager.TYPE_ALARM;
        }
        return 0;
    }

    /**
     * Manual-set mode silences every type, while alarm manual-set mode silences only TYPE_ALARM.
     * When silenced, setRingtone skips setting the default URI, and the tip dialog receives
     * isSilenced as true.
     */
    public static boolean isSilencedType(int type) {
        if (AlarmHelper.isManualSetMode()) {
            return true;
        }
        return type == RingtoneManager.TYPE_ALARM && AlarmHelper.isAlarmManualSetMode();
    }

    public static boolean isSilenced(RingtoneEntity data) {
        return isSilencedType(getRingtoneType(data));
    }

    /**
     * isShowTip gates every dialog and the failure toast, and from is passed only to statistics as
     * the source. The silent-ring toast near the end is shown whether or not isShowTip is set.
     */
    public static void applyRingtone(final Context context, RingtoneEntity data, boolean isShowTip, String from) {
        // Label used in the silent-ring and failure toasts; it stays empty when only the
        // add-to-alarm flag is set.
        String toastContent = "";
        if (data.getCall()) {
            toastContent = "来电铃声";
        } else if (data.getNotification()) {
            toastContent = "通知铃声";
        } else if (data.getAlarm()) {
            toastContent = "闹钟铃声";
        }

        // The monitor is started before the attempt, and exactly one of endSuccess or
        // reportResult closes it on each path.
        ApmManager.getInstance().startRecord(ApmDataConstants.ringSet, -2L);
        // Blocking media-store work; everything below depends only on this boolean result.
        boolean result = MediaStoreHelper.setRingtone(context, data);
        boolean needShowPlayTip = false;

        if (result) {
            ApmReporter.endSuccess(ApmDataConstants.ringSet);
            // The statistics and stored current ids follow the same flag order as setRingtone.
            // Here add-to-alarm is grouped with alarm, unlike in getRingtoneType.
            DownloadDao.updateExtFlags(context, data);
            // 记录当前设置的铃声
            if (data.getCall()) {
                StatisticsReporter.send(new AbsFunctionTask(PresetEvent.RING_SETTING)
                        .setFt("来电铃声")
                        .setSn(data.getRingName())
                        .setSvar1(data.getSingerName()).setIvar1(data.getRingId())
                        .setFs("成功").setFo(from).setSty("音频"));
                RingtonePrefs.setCurrentCallId(context, data.getRingId());
                RingtonePrefs.saveCall(context, data);
            } else if (data.getNotification()) {
                StatisticsReporter.send(new AbsFunctionTask(PresetEvent.RING_SETTING)
                        .setFt("通知铃声")
                        .setSn(data.getRingName())
                        .setSvar1(data.getSingerName()).setIvar1(data.getRingId())
                        .setFs("成功").setFo(from).setSty("音频"));
                RingtonePrefs.setCurrentNotificationId(context, data.getRingId());
                RingtonePrefs.saveNotification(context, data);
            } else if (data.getAlarm() || data.getAddToAlarm()) {
                StatisticsReporter.send(new AbsFunctionTask(PresetEvent.RING_SETTING)
                        .setFt("闹钟铃声")
                        .setSn(data.getRingName())
                        .setSvar1(data.getSingerName()).setIvar1(data.getRingId())
                        .setFs("成功").setFo(from).setSty("音频"));
                RingtonePrefs.setCurrentAlarmId(context, data.getRingId());
                RingtonePrefs.saveAlarm(context, data);
            }

            if (isShowTip) {
                // Skipped on system-alarm devices for add-to-alarm entities. needShowPlayTip marks
                // the case where setRingtone handed the sound to the alarm app, which delays the
                // dialog. In alarm scan mode the file is submitted to the media scanner and the
                // application is notified that alarms changed.
                if (!AlarmHelper.isSystemAlarmDevice() || !data.getAddToAlarm()) {
                    if (AlarmHelper.isSystemAlarmDevice() && data.getAlarm() && !AlarmHelper.isAlarmScanMode()) {
                        needShowPlayTip = true;
                    } else if (!isSilenced(data)) {
                        try {
                            if (AlarmHelper.isSystemAlarmDevice() && data.getAlarm() && AlarmHelper.isAlarmScanMode()) {
                                scanMediaFile(data.getFilePath());
                                KGWatchApplication.getInstance().notifyAlarmChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Computed after setRingtone, so the dialog reflects the same AlarmHelper modes
                // that decided whether the default was set.
                final boolean isSilenced = isSilenced(data);
                final int type = getRingtoneType(data);
                String tipText = null;
                VoiceTipEntity voiceTipEntity = null;
                // Picks a voice tip and a fallback text for the first set flag. The alarm text
                // differs between manual-set mode, system-alarm devices and other devices.
                if (data.getCall()) {
                    voiceTipEntity = VoiceTipPlayer.getInstance().findTipByType(VoiceTipEntity.TYPE_CALL);
                    if (!AlarmHelper.isManualSetMode()) {
                        tipText = "来电铃声已设置成功，如未响铃可检查系统是否静音。";
                    } else {
                        tipText = "铃声已下载，打开设置-声音-来电铃声-选择铃声即可设置成功，如未响铃可检查系统是否静音。";
                    }
                } else if (data.getNotification()) {
                    voiceTipEntity = VoiceTipPlayer.getInstance().findTipByType(VoiceTipEntity.TYPE_NOTICE);
                    if (AlarmHelper.isManualSetMode()) {
                        tipText = "铃声已下载，打开设置-声音-通知铃声-选择铃声即可设置成功，如未响铃可检查系统是否静音。";
                    } else {
                        tipText = "通知铃声已设置成功，如未响铃可检查系统是否静音。";
                    }
                } else if (data.getAlarm()) {
                    voiceTipEntity = VoiceTipPlayer.getInstance().findTipByType(VoiceTipEntity.TYPE_ALARM);
                    if (AlarmHelper.isManualSetMode()) {
                        tipText = "铃声已下载，打开设置-声音-闹钟铃声-选择铃声即可设置成功，如未响铃可检查系统是否静音。";
                    } else {
                        if (AlarmHelper.isSystemAlarmDevice()) {
                            tipText = "铃声已下载，如未设置成功请前往系统闹钟设置，如未响铃可检查系统是否静音。";
                        } else {
                            tipText = "闹钟铃声已设置成功，如未响铃可检查系统是否静音。";
                        }
                    }
                } else if (data.getAddToAlarm()) {
                    voiceTipEntity = VoiceTipPlayer.getInstance().findTipByType(VoiceTipEntity.TYPE_ADD_ALARM);
                    tipText = "铃声已下载，请前往系统闹铃更换即可设置成功，如未响铃可检查系统是否静音。";
                }

                // A voice tip is used only when both its text and its play URL are non-empty;
                // otherwise the text tip is shown with no audio URL.
                if (voiceTipEntity != null &&
                        !TextUtils.isEmpty(voiceTipEntity.text) &&
                        !TextUtils.isEmpty(voiceTipEntity.playUrl)) {
                    final VoiceTipEntity tip = voiceTipEntity;
                    if (needShowPlayTip) {
                        // The 500 ms delay applies only when the alarm app took the sound. The
                        // context is checked inside the runnable, so an Activity that finished
                        // during the delay gets no dialog.
                        KGWatchApplication.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (context instanceof Activity &&
                                        !((Activity) context).isFinishing() &&
                                        !((Activity) context).isDestroyed()) {
                                    new TipDialog2(context, tip.text, tip.playUrl, type, isSilenced).show();
                                } else {
                                    // A TintContextWrapper is unwrapped once to reach its
                                    // Activity; any other non-Activity context shows no dialog.
                                    if (context instanceof TintContextWrapper) {
                                        Context baseContext = ((TintContextWrapper) context).getBaseContext();
                                        if (baseContext instanceof Activity) {
                                            if (!((Activity) baseContext).isFinishing() && !((Activity) baseContext).isDestroyed()) {
                                                new TipDialog2(baseContext, tip.text, tip.playUrl, type, isSilenced).show();
                                            }
                                        }
                                    }
                                }
                            }
                        }, 500);
                    } else {
                        if (context instanceof Activity && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                            new TipDialog2(context, tip.text, tip.playUrl, type, isSilenced).show();
                        } else {
                            if (context instanceof TintContextWrapper) {
                                Context baseContext = ((TintContextWrapper) context).getBaseContext();
                                if (baseContext instanceof Activity) {
                                    if (!((Activity) baseContext).isFinishing() && !((Activity) baseContext).isDestroyed()) {
                                        new TipDialog2(baseContext, tip.text, tip.playUrl, type, isSilenced).show();
                                    }
                                }
                            }
                        }
                    }
                } else if (!TextUtils.isEmpty(tipText)) {
                    // no voice tip available: show the text tip without audio
                    final String tip = tipText;
                    if (needShowPlayTip) {
                        KGWatchApplication.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (context instanceof Activity &&
                                        !((Activity) context).isFinishing() &&
                                        !((Activity) context).isDestroyed()) {
                                    new TipDialog2(context, tip, null, type, isSilenced).show();
                                } else {
                                    if (context instanceof TintContextWrapper) {
                                        Context baseContext = ((TintContextWrapper) context).getBaseContext();
                                        if (baseContext instanceof Activity) {
                                            if (!((Activity) baseContext).isFinishing() && !((Activity) baseContext).isDestroyed()) {
                                                new TipDialog2(baseContext, tip, null, type, isSilenced).show();
                                            }
                                        }
                                    }
                                }
                            }
                        }, 500);
                    } else {
                        if (context instanceof Activity && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                            new TipDialog2(context, tip, null, type, isSilenced).show();
                        } else {
                            if (context instanceof TintContextWrapper) {
                                Context baseContext = ((TintContextWrapper) context).getBaseContext();
                                if (baseContext instanceof Activity) {
                                    if (!((Activity) baseContext).isFinishing() && !((Activity) baseContext).isDestroyed()) {
                                        new TipDialog2(baseContext, tip, null, type, isSilenced).show();
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // For this ring id the label has its "铃声" substring removed before the toast. This
            // runs whether or not isShowTip is set, and getRingId must not be null here.
            if (data.getRingId().equals("kugou_silent_ring")) {
                toastContent = toastContent.replace("铃声", "");
                ToastUtils.show(context, toastContent + "设置为静音模式");
            }
        } else { // 设置失败
            // Closes the APM record with a failure result. Statistics are sent only for call,
            // notification or alarm, so an add-to-alarm-only entity is not reported.
            ApmReporter.reportResult(ApmDataConstants.ringSet, "00", 0, true);
            if (data.getCall()) {
                StatisticsReporter.send(new AbsFunctionTask(PresetEvent.RING_SETTING)
                        .setFt("来电铃声")
                        .setSn(data.getRingName())
                        .setSvar1(data.getSingerName()).setIvar1(data.getRingId())
                        .setFs("失败").setFo(from).setSty("音频"));
            } else if (data.getNotification()) {
                StatisticsReporter.send(new AbsFunctionTask(PresetEvent.RING_SETTING)
                        .setFt("通知铃声")
                        .setSn(data.getRingName())
                        .setSvar1(data.getSingerName()).setIvar1(data.getRingId())
                        .setFs("失败").setFo(from).setSty("音频"));
            } else if (data.getAlarm()) {
                StatisticsReporter.send(new AbsFunctionTask(PresetEvent.RING_SETTING)
                        .setFt("闹钟铃声")
                        .setSn(data.getRingName())
                        .setSvar1(data.getSingerName()).setIvar1(data.getRingId())
                        .setFs("失败").setFo(from).setSty("音频"));
            }
            if (isShowTip) {
                // Alarm-related failures on system-alarm devices show AlarmHelper's update hint
                // instead of the toast. Elsewhere the toast label is empty when no flag matched.
                if (AlarmHelper.isSystemAlarmDevice() && (data.getAddToAlarm() || data.getAlarm())) {
                    AlarmHelper.showUpdateAlarmHint();
                } else {
                    ToastUtils.show(context, toastContent + "设置失败");
                }
            }
        }
    }

    /**
     * Submits the path to the media scanner asynchronously, with no MIME type and no completion
     * callback. The SDK check skips scanning below KITKAT, and the result is false on every path.
     */
    private static boolean scanMediaFile(String filePath) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                MediaScannerConnection.scanFile(KGWatchApplication.getContext(),
                        new String[]{filePath}, null,
                        null);
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
