/*
 * Date text helpers that use the device's default locale and time zone. Creating a new
 * SimpleDateFormat on each call keeps format usable from any thread.
 */
package com.zaltatro.xtcwatchkgringtone.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String format(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * Feedback times come as unix seconds (or milliseconds) or already as text. Numbers are shown
     * as "yyyy-MM-dd HH:mm"; text is shown unchanged, and null as "".
     */
    public static String formatTime(String addtime) {
        if (TextUtils.isEmpty(addtime)) {
            return "";
        }
        if (TextUtils.isDigitsOnly(addtime)) {
            long time = Long.parseLong(addtime);
            // Ten digits or fewer are taken as seconds, so "1600000000" is multiplied by 1000. A
            // 13-digit value is used as milliseconds.
            return format(addtime.length() <= 10 ? time * 1000 : time, "yyyy-MM-dd HH:mm");
        }
        return addtime;
    }

    public static boolean isToday(long timeMillis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        // Checks for the same calendar day in the default time zone. Comparing DAY_OF_YEAR alone
        // would also match the same date in other years.
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }
}
