package com.zaltatro.xtcwatchkgringtone.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.zaltatro.xtcwatchkgringtone.app.KGWatchApplication;

/**
 * 功能：闹铃帮助类
 */
public class AlarmHelper {

    /**
     * Value of triggerFrom that marks a launch by the clock; isTriggeredByClock compares against
     * it.
     */
    public static int EXPECTED_TRIGGER = 1;
    /**
     * Written only on XTC devices by readClockTrigger; an intent without the "clockTrigger" extra
     * resets it to 0.
     */
    public static int triggerFrom = 0;

    /**
     * The brand match ignores case, and Sprd watches count here too, so isSupported applies the
     * third-party ringtone check to both.
     */
    public static boolean isQihooDevice(){
        String brand = android.os.Build.BRAND;
        // A null brand becomes empty so contains() finds nothing instead of throwing.
        if(brand == null){
            brand = "";
        }else{
            brand = brand.toLowerCase();
        }
        return brand.contains("qihoo")||isSprdWatch();
    }

    public static boolean isSprdWatch(){
        return isSprdDevice();
    }

    public static boolean isSprdDevice(){
        String brand = android.os.Build.BRAND;
        return brand != null && brand.toLowerCase().contains("sprd");
    }

    /**
     * 是否为小寻品牌的手表
     */
    public static boolean isXiaoxun() {

        return android.os.Build.BRAND.equalsIgnoreCase("XIAOXUN");
    }

    public static boolean isHuawei() {
        return android.os.Build.BRAND.equalsIgnoreCase("huawei");
    }

    /**
     * 是否为非小寻品牌的手表
     */
    public static boolean isNotXiaoxun() {
        return !isXiaoxun();
    }

    /**
     * 是否为XTC品牌
     */
    public static boolean isXtc() {
        return android.os.Build.BRAND.equalsIgnoreCase("XTC");
    }

    private static boolean isThirdAlarmRingtoneEnabled() {
        // Android 8.1 及以上系统需要判断是否有开启第三方闹钟铃声
        Application app = KGWatchApplication.getInstance();
        // Below Android 8.1 (API 27) no setting is read; from 8.1 on the global flag must be
        // exactly 1, and a missing key reads as 0, meaning disabled.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1 ||
                Settings.Global.getInt(app.getContentResolver(),
                        "default_enable_feature_third_alarm_ringtone", 0) == 1;
    }

    /**
     * 闹铃版本为需要的版本
     */
    private static boolean isAlarmVersionSupported() {
        try {
            // Reads the XTC alarm clock app's manifest metadata; if the package is missing, the
            // lookup throws and the result is unsupported.
            ApplicationInfo applicationInfo = KGWatchApplication.getAppContext().getPackageManager()
                    .getApplicationInfo("com.xtc.alarmclock", PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                // Startup version must be 2 or higher; a missing key reads as 0 and fails.
                return applicationInfo.metaData.getInt("com.xtc.alarmclock.startup.version") >= 2;
            }
        } catch (Exception e) {
            Logger.logThrowableDefault(e);
        }
        return false;
    }

    public static void showUpdateAlarmHint() {
        ToastUtils.show(KGWatchApplication.getAppContext(), "请更新最新闹钟版本后再设置");
    }

    /**
     * The XTC check comes first, so an XTC device with an old alarm app gets the update hint and
     * never reaches the Qihoo check. Every false result has already shown a toast.
     */
    public static boolean isSupported() {
        if (isXtc() && !isAlarmVersionSupported()) {
            showUpdateAlarmHint();
            return false;
        }else if(isQihooDevice() && !isThirdAlarmRingtoneEnabled()){
            ToastUtils.show(KGWatchApplication.getAppContext(), "当前手表不支持设置闹钟铃声");
            return false;
        }
        return true;
    }

    /**
     * Opens the XTC alarm app's list screen with the ringtone preselected. Returns false when
     * startActivity throws or uri is null.
     */
    public static boolean setAlarmRingtone(Context activity, Uri uri, String ringtoneName) {
        try {

            Intent intent = new Intent();
            intent.setPackage("com.xtc.alarmclock");
            intent.setAction("com.xtc.alarmclock.AlarmListActivity");
            intent.putExtra("selectAlarm", 1);
            intent.putExtra("alarmRingUri",uri.toString());
            intent.putExtra("ringName", ringtoneName);
            intent.putExtra("ringFrom","悦听");
            activity.startActivity(intent);

        } catch (Exception e) {
            Logger.logThrowableDefault(e);
            return false;
        }
        return true;
    }

    /**
     * Returns true even when nothing was read, for a null intent or a non-XTC device; false only
     * if reading the extra threw.
     */
    public static boolean readClockTrigger(Intent intent) {
        try {
            if(intent != null && isXtc()){
                triggerFrom = intent.getIntExtra("clockTrigger", 0);
            }
            return true;
        } catch (Exception e) {
            Logger.logThrowableDefault(e);
            return false;
        }
    }

    /**
     * True only on XTC and only after readClockTrigger stored 1.
     */
    public static boolean isTriggeredByClock() {
        return isXtc() && EXPECTED_TRIGGER == triggerFrom;
    }

    /**
     * Devices whose alarms belong to the system alarm app (XTC): an alarm ring is handed to that
     * app by setAlarmRingtone instead of being set as the default alarm sound.
     */
    public static boolean isSystemAlarmDevice() {
        return isXtc();
    }

    /**
     * Scan mode hands an alarm ring to the alarm app by a media scan and a change notice instead
     * of opening it. No supported alarm app needs that, so the ring is always handed over directly.
     */
    public static boolean isAlarmScanMode() {
        return false;
    }

    /**
     * Devices where the user must pick every ring in the system settings. None of the supported
     * watches needs it.
     */
    public static boolean isManualSetMode() {
        return false;
    }

    /**
     * Like isManualSetMode, for alarm rings only.
     */
    public static boolean isAlarmManualSetMode() {
        return false;
    }

    /**
     * MainActivity's back handling never arms the confirmation, so no device asks for it.
     */
    public static boolean needsBackConfirm() {
        return false;
    }

    public static boolean supportsNotificationRing() {
        return true;
    }

    public static boolean hasNoticeTab() {
        return supportsNotificationRing();
    }

    public static boolean canAdjustVolume() {
        return true;
    }

    public static boolean canAdjustSystemVolume() {
        return true;
    }
}
