/*
 * Gives the app's installation id and its version name. The id is read once from private
 * preferences and then kept in memory; the version name comes from the package manager.
 */
package com.zaltatro.xtcwatchkgringtone.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.zaltatro.xtcwatchkgringtone.app.KGWatchApplication;

import java.util.UUID;

public class AppInfo {

    private static String uuid;

    /**
     * A random id made on first use and kept for the life of the installation.
     */
    public static synchronized String getUuid() {
        // synchronized so that two first callers cannot each make and store a different id. Later
        // calls return the cached field without touching preferences.
        if (uuid == null) {
            SharedPreferences pref = KGWatchApplication.getAppContext()
                    .getSharedPreferences("XtcRingPref", Context.MODE_PRIVATE);
            uuid = pref.getString("app_uuid", null);
            if (uuid == null) {
                uuid = UUID.randomUUID().toString();
                // apply writes in the background, but the field is already set, so this process
                // sees the same id either way.
                pref.edit().putString("app_uuid", uuid).apply();
            }
        }
        return uuid;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package yields "" rather than null.
            return "";
        }
    }
}
