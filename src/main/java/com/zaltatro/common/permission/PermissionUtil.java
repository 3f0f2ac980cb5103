/*
 * Reports whether permissions are held: checkPermission tests one, and denied filters an array
 * down to those not held, keeping their order. PermissionManager calls denied before asking and
 * again after.
 */
package com.zaltatro.common.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * WRITE_SETTINGS is granted through the system settings screen, so it is read from
     * Settings.System.canWrite; any other permission from the package manager.
     */
    public static boolean checkPermission(Context context, String permission) {
        // Below API 23, WRITE_SETTINGS falls through to the package-manager check.
        if (Manifest.permission.WRITE_SETTINGS.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(context);
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    static List<String> denied(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!checkPermission(context, permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
