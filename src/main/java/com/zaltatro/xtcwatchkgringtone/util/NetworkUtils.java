/*
 * Holds the network gate checkNetwork, which combines apmlib's network tests with the stored Wi-Fi
 * preference and reports problems through a toast or a broadcast. The file also holds keyword
 * highlighting, a column probe for database upgrades and Java serialization of objects to private
 * files. None of these helpers keeps state between calls.
 */
package com.zaltatro.xtcwatchkgringtone.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.zaltatro.xtcwatchkgringtone.R;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/**
 * Network checks before a request, plus the small helpers filed here: keyword highlighting,
 * column checks for database upgrades and objects kept in the app's private files.
 */
public class NetworkUtils {

    /**
     * Broadcast that MainReceiver answers with the "use mobile data?" dialog.
     */
    public static final String ACTION_PLAY_ONLY_WIFI_TIP = "RING_WATCH_PLAY_ONLY_WIFI_TIP";

    public static boolean isNetworkAvailable(Context context) {
        return com.zaltatro.apmlib.common.NetworkUtils.hasActiveNetwork(context);
    }

    /**
     * True when a request may go out now. Without a network it shows the network error toast. On
     * mobile data, until the user has allowed it (RingtonePrefs.isNotOnlyWifi), it asks through the
     * Wi-Fi tip broadcast; agreeing there resumes playback, and the caller's own retry path runs
     * again later. Returns false in both cases.
     */
    public static boolean checkNetwork(Context context, Runnable retry) {
        if (!isNetworkAvailable(context)) {
            // ToastUtils posts the toast to the main thread, so this check may run on any thread.
            ToastUtils.showToast(context, context.getString(R.string.net_error));
            return false;
        }
        if (!com.zaltatro.apmlib.common.NetworkUtils.isWifi(context) && !RingtonePrefs.isNotOnlyWifi(context)) {
            // setPackage keeps the broadcast inside this app.
            context.sendBroadcast(new Intent(ACTION_PLAY_ONLY_WIFI_TIP).setPackage(context.getPackageName()));
            return false;
        }
        return true;
    }

    public static boolean isNetworkUnavailable(Context context, Runnable retry) {
        return !checkNetwork(context, retry);
    }

    /**
     * Colours every case-insensitive occurrence of keyword in text.
     */
    public static CharSequence highlight(String text, String keyword) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            // With nothing to mark, the text comes back unspanned, and null comes back as "".
            return text == null ? "" : text;
        }
        SpannableString spannable = new SpannableString(text);
        // Both sides are lower-cased with the same locale, so matching ignores case. The spans use
        // the found indexes on the original text.
        String lowerText = text.toLowerCase(Locale.getDefault());
        String lowerKey = keyword.toLowerCase(Locale.getDefault());
        int index = lowerText.indexOf(lowerKey);
        while (index >= 0) {
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#11C379")), index,
                    index + lowerKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after the end of each match, so matches never overlap: "aaa" with
            // "aa" marks only 0 to 2.
            index = lowerText.indexOf(lowerKey, index + lowerKey.length());
        }
        return spannable;
    }

    public static boolean columnExists(SQLiteDatabase db, String table, String column) {
        // Limit "0" returns no rows, but the cursor still carries the table's column names. A
        // missing table throws and counts as no column.
        try (Cursor cursor = db.query(table, null, null, null, null, null, null, "0")) {
            return cursor.getColumnIndex(column) >= 0;
        } catch (Exception e) {
            Logger.logThrowableDefault(e);
            return false;
        }
    }

    /**
     * Reads an object written by writeObject. Null when the file is missing or unreadable.
     */
    public static Object readObject(Context context, String fileName) {
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(fileName))) {
            // A missing file, corrupt data or a class that no longer matches all return null, so
            // callers cannot tell these cases apart.
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static void writeObject(Context context, String fileName, Object object) {
        try (ObjectOutputStream out = new ObjectOutputStream(
                context.openFileOutput(fileName, Context.MODE_PRIVATE))) {
            // The object and everything it references must be Serializable; otherwise writing
            // fails and the failure is only logged.
            out.writeObject(object);
        } catch (Exception e) {
            Logger.logThrowableDefault(e);
        }
    }
}
