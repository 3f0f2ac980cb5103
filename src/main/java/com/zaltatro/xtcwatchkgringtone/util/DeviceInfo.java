/*
 * Gathers the device facts that requests and downloads need: an id from telephony with the Android
 * id as fallback, the install id from AppInfo, MD5 signatures, permission and storage checks, and
 * the media table for a path. Ringtone files are named from the ring's name and extension.
 * getRingtoneFile reuses a stored path only when it lies in the target dir, otherwise builds
 * name.ext, and refuses names over 255 UTF-8 bytes. The renamed and short-name forms are
 * alternatives for callers to pick.
 */
package com.zaltatro.xtcwatchkgringtone.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zaltatro.common.permission.PermissionUtil;
import com.zaltatro.xtcwatchkgringtone.app.KGWatchApplication;
import com.zaltatro.xtcwatchkgringtone.entity.RingtoneEntity;

import java.io.File;
import java.nio.charset.Charset;

/**
 * Device ids, request signing, storage checks and the file names used for downloaded ringtones.
 */
public class DeviceInfo {

    /**
     * Longest file name, in UTF-8 bytes, that the file system takes.
     */
    private static final int MAX_NAME_BYTES = 255;
    /**
     * 2 MiB; hasFreeSpace needs strictly more than this.
     */
    private static final long MIN_FREE_BYTES = 2 * 1024 * 1024;

    /**
     * Created eagerly when the class loads. The instance methods keep no state.
     */
    private static final DeviceInfo instance = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return instance;
    }

    public String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null becomes "", so this never returns null.
        return id == null ? "" : id;
    }

    public String getDeviceId(Context context) {
        return getImei(context);
    }

    public String getUuid(Context context) {
        return AppInfo.getUuid();
    }

    /**
     * The telephony device id where the app may read it, otherwise the Android id.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        // Any Throwable is caught. Reading the telephony id without READ_PHONE_STATE throws
        // SecurityException, and a null manager or an empty id also falls through to the Android
        // id.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm != null ? tm.getDeviceId() : null;
            if (!TextUtils.isEmpty(id)) {
                return id;
            }
        } catch (Throwable ignored) {
            // no permission, or not readable on this version
        }
        return getInstance().getAndroidId(context);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Signature of a request: the lower-case MD5 hex of the sign string.
     */
    public static String sign(String signString) {
        // Null and "" therefore give the same signature.
        return Md5Util.md5Hex(signString == null ? "" : signString);
    }

    public static boolean hasPhonePermission() {
        return hasPermission(Manifest.permission.READ_PHONE_STATE);
    }

    public static boolean hasSmsPermission() {
        return hasPermission(Manifest.permission.READ_SMS);
    }

    private static boolean hasPermission(String permission) {
        return PermissionUtil.checkPermission(KGWatchApplication.getAppContext(), permission);
    }

    /**
     * Collapses the notification shade after the app was opened from the notification.
     */
    public static void dismissNotification(Context context) {
        try {
            // Any failure, for example a system that refuses this broadcast, is ignored and the
            // shade stays as it is.
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        } catch (Throwable ignored) {
        }
    }

    /**
     * The audio table a path belongs to: the internal one for the system partitions, otherwise
     * the external one.
     */
    public static Uri getContentUri(String path) {
        if (path != null && (path.startsWith("/system/") || path.startsWith("/system_ext/")
                || path.startsWith("/product/"))) {
            return MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
        }
        return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    }

    /**
     * The files table, which holds every media file; the last place to look a path up.
     */
    public static Uri getMediaUriForPath(String path) {
        // Chooses internal or external by asking getContentUri, so the same path prefixes decide
        // here.
        return MediaStore.Files.getContentUri(getContentUri(path) == MediaStore.Audio.Media.INTERNAL_CONTENT_URI
                ? "internal" : "external");
    }

    public static boolean isStorageAvailable() {
        // Before Android 11, external storage must be mounted. From 11 on, only the root check
        // below decides.
        if (!VersionUtil.isAndroid11OrLater()
                && !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        File root = new File(StorageUtil.getStorageRoot());
        // mkdirs creates the root on first use. The result is false only when the root can be
        // neither found nor made.
        return root.exists() || root.mkdirs();
    }

    public static boolean hasFreeSpace() {
        // Measures the file system that holds the storage root. For example, exactly 2 MiB free
        // returns false.
        return new StatFs(StorageUtil.getStorageRoot()).getAvailableBytes() > MIN_FREE_BYTES;
    }

    private static String getExtension(RingtoneEntity entity) {
        return TextUtils.isEmpty(entity.getExtName()) ? "mp3" : entity.getExtName();
    }

    /**
     * The ring name with the characters a file name cannot hold replaced; the ring id when there
     * is no name.
     */
    private static String getBaseName(RingtoneEntity entity) {
        String name = entity.getRingName() == null ? "" : entity.getRingName().trim();
        // Each run of forbidden characters or whitespace becomes one "_", so "My Ring: A" gives
        // "My_Ring_A". A name made only of such characters becomes "_", not empty.
        name = name.replaceAll("[\\\\/:*?\"<>|\\s]+", "_");
        // Only a null or blank name falls back to the ring id.
        return TextUtils.isEmpty(name) ? entity.getRingId() : name;
    }

    /**
     * Canonical file of a ring in dir, "name.ext". The file is not created.
     */
    public static File getDefaultRingtoneFile(File dir, RingtoneEntity entity) {
        return new File(dir, getBaseName(entity) + "." + getExtension(entity));
    }

    /**
     * Used when the canonical file already belongs to another ring: "name_ringId.ext".
     */
    public static File getRenamedRingtoneFile(File dir, RingtoneEntity entity) {
        // Adding the ring id gives two rings with the same name different files.
        return new File(dir, getBaseName(entity) + "_" + entity.getRingId() + "." + getExtension(entity));
    }

    public static File getShortNameFile(File dir, RingtoneEntity entity) {
        // Uses only the ring id, so the length of this name does not depend on the ring name.
        return new File(dir, entity.getRingId() + "." + getExtension(entity));
    }

    /**
     * The file path already chosen for the ring when it lies in dir, else the canonical file.
     * Throws "File name too long" for a name the file system would refuse.
     */
    public static File getRingtoneFile(File dir, RingtoneEntity entity) {
        File file = null;
        if (!TextUtils.isEmpty(entity.getFilePath())) {
            file = new File(entity.getFilePath());
            // File.equals compares path strings, so a stored path written another way, such as
            // relative instead of absolute, is not reused. A bare file name has a null parent and
            // is not reused either.
            if (!dir.equals(file.getParentFile())) {
                file = null;
            }
        }
        if (file == null) {
            file = getDefaultRingtoneFile(dir, entity);
        }
        // Counts UTF-8 bytes, not characters. 90 Chinese characters take 270 bytes and are
        // refused, although the name is only 94 characters long with ".mp3".
        if (file.getName().getBytes(Charset.forName("UTF-8")).length > MAX_NAME_BYTES) {
            throw new IllegalArgumentException("File name too long: " + file.getName());
        }
        return file;
    }

    public static File newRingtoneFile(File dir, RingtoneEntity entity) {
        // Gives the same result as getRingtoneFile, and the file is not created here either.
        return getRingtoneFile(dir, entity);
    }
}
