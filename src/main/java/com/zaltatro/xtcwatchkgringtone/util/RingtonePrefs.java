/*
 * Persists the app's ringtone choices and small settings. Scalar values go through
 * SharedPreferences: the agreement flag in its own preferences file, everything else in the
 * "XtcRingPref" file. Ringtone entities are written and read as whole objects through NetworkUtils
 * under fixed file names, with a current file and a last file for each of call, alarm and
 * notification, while the current id of each type is kept apart as a preference string. Getters
 * and setters pair up by key, so renaming a key or file on one side orphans values stored under
 * the other.
 */
package com.zaltatro.xtcwatchkgringtone.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltatro.xtcwatchkgringtone.entity.RingtoneEntity;

public class RingtonePrefs {
    /**
     * Name of the preferences file that holds only the agreement flag, separate from
     * "XtcRingPref".
     */
    public static String SECRET_AGREE_PREF_NAME = "ring_tong_secret_agree";

   /**
    * File names handed to NetworkUtils; the last* files are written by saveRingtone, the plain
    * ones by saveCall, saveAlarm and saveNotification, and only the plain ones are read back by
    * the load methods here.
    */
   public static String LAST_CALL_FILE = "lastcall.data";
   public static String LAST_ALARM_FILE = "lastalarm.data";
   public static String LAST_NOTIFICATION_FILE = "lastnotification.data";
   public static String CALL_FILE = "call.data";
   public static String ALARM_FILE = "alarm.data";
   public static String NOTIFICATION_FILE = "notification.data";


    public static void setSecretAgreed(Context context, boolean agree) {
        Context application = context.getApplicationContext();
        android.content.SharedPreferences pref = application.getSharedPreferences(SECRET_AGREE_PREF_NAME, Context.MODE_PRIVATE);
       android.content.SharedPreferences.Editor editor = pref.edit();
        // The flag uses the key "mine_num" but lives in the agreement file, so it does not collide
        // with the integer counter stored under the same key in "XtcRingPref".
        editor.putBoolean("mine_num", agree);
        // commit writes synchronously, so the flag is on disk before this method returns.
        editor.commit();
    }

    public static int getMineNum(Context context) {
        Context application = context.getApplicationContext();
        android.content.SharedPreferences pref = application.getSharedPreferences("XtcRingPref", Context.MODE_PRIVATE);
        // Gives 0 when no count has been stored yet.
        return pref.getInt("mine_num", 0);
    }

    // The int argument is not used; the count always grows by one.
    public static void incrementMineNum(Context context, int ignored) {
        // Read then write: a stored 4 becomes 5, and an absent count, read as 0, becomes 1.
        int mineNum = getMineNum(context);
        setMineNum(context, mineNum + 1);
    }

    public static RingtoneEntity loadAlarm(Context context) {
        // The cast requires the stored object to be a RingtoneEntity; an object of another type
        // makes it throw ClassCastException.
        return (RingtoneEntity) NetworkUtils.readObject(context, ALARM_FILE);
    }
    public static String getCurrentAlarmId(Context context) {
        Context application = context.getApplicationContext();
        SharedPreferences pref = application.getSharedPreferences("XtcRingPref", Context.MODE_PRIVATE);
        // Null until setCurrentAlarmId has stored an id.
        return pref.getString("current_alarm_id", null);
    }

    public static RingtoneEntity loadCall(Context context) {
        return (RingtoneEntity) NetworkUtils.readObject(context, CALL_FILE);
    }
    public static String getCurrentCallId(Context context) {
        Context application = context.getApplicationContext();
        SharedPreferences pref = application.getSharedPreferences("XtcRingPref", Context.MODE_PRIVATE);
        return pref.getString("current_call_id", null);
    }

    public static RingtoneEntity loadNotification(Context context) {
        return (RingtoneEntity) NetworkUtils.readObject(context, NOTIFICATION_FILE);
    }
    public static String getCurrentNotificationId(Context context) {
        Context application = context.getApplicationContext();
        SharedPreferences pref = application.getSharedPreferences("XtcRingPref", Context.MODE_PRIVATE);
        return pref.getString("current_notification_id", null);
    }


    public static boolean isNotOnlyWifi(Context context) {
        Context application = context.getApplicationContext();
        android.content.SharedPreferences pref = application.getSharedPreferences("XtcRingPref", Context.MODE_PRIVATE);
        // The key must match the one written by setNotOnlyWifi; an absent value reads as false.
        return pref.getBoolean("NOT_ONLY_WIFY", false);
    }

    public static String getSearchHistory(Context context) {
        // 获取SharedPreferences实例
        Context application = context.getApplicationContext();
        SharedPreferences pref = application.getSharedPreferences("XtcRingPref", Context.MODE_PRIVATE);
        return pref.getString("search_history", null);
    }

    // 获取上次弹窗显示时间
    public static long getStartUpDialogShowTime(Context context) {
        Context application = context.getApplicationContext();
        SharedPreferences pref = application.getSharedPreferences("XtcRingPref", Context.MODE_PRIVATE);
        // 0 when no dialog time has been saved.
        return pref.getLong("startUpDialogShowTime", 0L);
    }

    public static boolean isSecretAgreed(Context context) {
        Context application = context.getApplicationContext();
        android.content.SharedPreferences pref = application.getSharedPreferences(SECRET_AGREE_PREF_NAME, Context.MODE_PRIVATE);
        return pref.getBoolean("mine_num", false);
    }


    public static void saveRingtone(Context context, RingtoneEntity ringtone) {
        // Only the first set flag counts, in the order call, alarm, notification: an entity
        // flagged for both call and alarm goes to the last-call file only, and one with no flag is
        // not written at all.
        if (ringtone.getCall()) {
            saveLastCall(context, ringtone);
        } else if (ringtone.getAlarm()) {
            saveLastAlarm(context, ringtone);
        } else if (ringtone.getNotification()) {
            saveLastNotification(context, ringtone);
        }
    }

    public static void saveAlarm(Context context, RingtoneEntity entity) {
        // Overwrites the object that loadAlarm reads; the current alarm id is stored separately
        // through setCurrentAlarmId.
        NetworkUtils.writeObject(context, ALARM_FILE, entity);
    }

    public static void setCurrentAlarmId(Context context, String id) {
        Context application = context.getApplicationContext();
        SharedPreferences pref = application.getSharedPreferences("XtcRingPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("current_alarm_id", id);
        editor.commit();
    }

    public static void saveCall(Context context, RingtoneEntity entity) {
        NetworkUtils.writeObject(context, CALL_FILE, entity);
    }

    public static void setCurrentCallId(Context context, String id) {
        Context application = context.getApplicationContext();
        SharedPreferences pref = application.getSharedPreferences("XtcRingPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("current_call_id", id);
        editor.commit();
    }

    public static void saveNotification(Context context, RingtoneEntity entity) {
        NetworkUtils.writeObject(context, NOTIFICATION_FILE, entity);
    }

    public static void setCurrentNotificationId(Context context, String id) {
        Context application = context.getApplicationContext();
        SharedPreferences pref = application.getSharedPreferences("XtcRingPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("current_notification_id", id);
        editor.commit();
    }

    public static void saveLastAlarm(Context context, RingtoneEntity entity) {
        NetworkUtils.writeObject(context, LAST_ALARM_FILE, entity);
    }

    public static void saveLastCall(Context context, RingtoneEntity entity) {
        // Written here only through saveRingtone; none of the load methods in this class reads the
        // last-call file.
        NetworkUtils.writeObject(context, LAST_CALL_FILE, entity);
    }

    public static void saveLastNotification(Context context, RingtoneEntity entity) {
        NetworkUtils.writeObject(context, LAST_NOTIFICATION_FILE, entity);
    }

    public static void setMineNum(Context context, int mineNum) {

        Context application = context.getApplicationContext();
        android.content.SharedPreferences pref = application.getSharedPreferences("XtcRingPref", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = pref.edit();
        editor.putInt("mine_num", mineNum);
        editor.commit();
    }

    public static void setNotOnlyWifi(Context context, boolean yes) {

        Context application = context.getApplicationContext();
        android.content.SharedPreferences pref = application.getSharedPreferences("XtcRingPref", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("NOT_ONLY_WIFY", yes);
        editor.commit();
    }

    public static void setSearchHistory(Context context, String history) {
        // 获取SharedPreferences实例
        Context application = context.getApplicationContext();
        SharedPreferences pref = application.getSharedPreferences("XtcRingPref", Context.MODE_PRIVATE);
        // 编辑SharedPreferences
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("search_history", history);
        // 提交更改
        editor.apply();
    }

    // 保存上次弹窗显示时间
    public static void setStartUpDialogShowTime(Context context, long time) {
        Context application = context.getApplicationContext();
        SharedPreferences pref = application.getSharedPreferences("XtcRingPref", Context.MODE_PRIVATE);
        // 编辑SharedPreferences
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("startUpDialogShowTime", time);
        // 提交更改
        editor.apply();
    }


}
