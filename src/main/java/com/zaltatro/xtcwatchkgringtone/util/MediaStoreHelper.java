/*
 * Registers downloaded audio files with the Android media store and makes them the system default
 * ringtone, notification or alarm sound. setRingtone is the main path. On scoped-storage systems
 * it reuses a system audio row found by path, then a public row found by relative path and display
 * name, and inserts the file only if neither exists. On older systems it updates or inserts a row
 * keyed by the absolute file path. Rows are located through DownloadDao.getMediaIdByPath, and the
 * resulting URI is either handed to AlarmHelper or set as the default through RingtoneManager.
 */
package com.zaltatro.xtcwatchkgringtone.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;
import android.text.TextUtils;

import com.zaltatro.xtcwatchkgringtone.app.KGWatchApplication;
import com.zaltatro.xtcwatchkgringtone.db.dao.DownloadDao;
import com.zaltatro.xtcwatchkgringtone.entity.RingtoneEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreHelper {
    /**
     * Removes the media-store row whose path matches filePath. Nothing happens unless the lookup
     * returns an id above zero, and any exception or error is swallowed, so callers get no signal
     * of failure.
     */
    public static void deleteMediaFile(Context context, String filePath) {
        try {
            File file = new File(filePath);
            String absolutePath = file.getAbsolutePath();
            Uri uri = Media.getContentUriForPath(absolutePath);
            long audioId = DownloadDao.getMediaIdByPath(context, uri, file.getAbsolutePath());
            if (audioId > 0) {
                // The id is looked up against the path-derived collection, but the row is deleted
                // through resolveMediaUri. On one hard-coded device brand that keeps the same
                // collection; elsewhere DeviceInfo supplies the URI.
                Uri deleteUri = ContentUris.withAppendedId(resolveMediaUri(uri, absolutePath), audioId);
                if (deleteUri != null)
                    context.getContentResolver().delete(deleteUri, null, null);
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Deletes media-store rows whose _data column equals filePath exactly, so the string must
     * match the stored path character for character; the deleted-row count is only logged.
     */
    public static void deleteRingtoneByPath(Context context, String filePath) {
        try {
            Uri ringtoneUri = Media.getContentUriForPath(filePath);
            ContentValues values = new ContentValues();
            values.put("is_ringtone", Boolean.valueOf(false));
            values.put("is_notification", Boolean.valueOf(false));
            values.put("is_alarm", Boolean.valueOf(false));

            int delete = context.getContentResolver().delete(ringtoneUri, "_data=?", new String[]{filePath});

            Logger.debug("SettingUtil", "deleteRingtone:delete=" + delete);
        } catch (Throwable e) {
        }
    }

    /**
     * Returns the content URI of the row registered for path, or null when the lookup yields no id
     * above zero or throws. setRingtone uses it only for files under system audio directories,
     * which this class never inserts.
     */
    private static Uri queryMediaUri(Context context, String path) {
        Uri uri = null;
        try {
            Uri mediaUri = Media.getContentUriForPath(path);
            long audioId = DownloadDao.getMediaIdByPath(context, mediaUri, path);
            if (audioId > 0) {
                uri = ContentUris.withAppendedId(mediaUri, audioId);
            }
        } catch (Throwable e) {
        }
        return uri;
    }

    /**
     * Builds a type's public directory by appending the type folder, File.separator and the
     * package name directly to the external storage path. For example, TYPE_NOTIFICATION (2) gives
     * base + "Notifications" + separator + package name. Any other type, including TYPE_ALL,
     * returns the bare base path.
     */
    public static String getRingtoneDirPath(int type) {
        StringBuilder dirPath = new StringBuilder();
        dirPath.append(StorageUtil.getExternalStoragePath());
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE:
                dirPath.append("Ringtones" + File.separator + KGWatchApplication.getAppPackageName());
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                dirPath.append("Notifications" + File.separator + KGWatchApplication.getAppPackageName());
                break;
            case RingtoneManager.TYPE_ALARM:
                dirPath.append("Alarms" + File.separator + KGWatchApplication.getAppPackageName());
                break;
        }
        return dirPath.toString();
    }

    /**
     * Chooses the collection used to address a row by id. The path-derived media URI is kept only
     * when Build.BRAND matches the hard-coded brand, ignoring case; otherwise the URI comes from
     * DeviceInfo.getContentUri for the same file.
     */
    private static Uri resolveMediaUri(Uri mediaUri, String filePath) {
        if (Build.BRAND.equalsIgnoreCase("xiaomi")) {
            return mediaUri;
        }
        return DeviceInfo.getContentUri(filePath);
    }

    /**
     * Inserts the row first, then streams the file into it. If copying throws, the inserted row is
     * deleted and null is returned. If openOutputStream returns null, the URI is returned with
     * nothing copied.
     */
    public static Uri insertAudioFile(File ringtoneFile, ContentValues values) {
        if (ringtoneFile == null) {
            return null;
        }
        Context context = KGWatchApplication.getContext();
        ContentResolver resolver = context.getContentResolver();
        // A null result from insert skips the copy entirely, and null is then returned.
        Uri ringtoneUri = resolver.insert(Media.EXTERNAL_CONTENT_URI, values);
        if (ringtoneUri != null) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new FileInputStream(ringtoneFile);
                out = resolver.openOutputStream(ringtoneUri);
                if (out != null) {
                    //copy file
                    byte[] buffer = new byte[1024];
                    int len;
                    // Copies in 1 KB chunks until read returns -1 at end of stream, writing only
                    // len bytes each time; for example, a 2500-byte file is written as 1024, 1024
                    // and 452.
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
            } catch (Throwable e) {
                resolver.delete(ringtoneUri, null, null);
                return null;
            } finally {
                // Streams are closed on every path, including the early return in the catch, and
                // close errors are ignored so they cannot replace the method's result.
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return ringtoneUri;
    }

    /**
     * Treats a path as built-in system audio when it begins with one of three fixed partition
     * prefixes; null or empty paths are never system audio.
     */
    private static boolean isSystemAudioPath(String file) {
        if (TextUtils.isEmpty(file)) {
            return false;
        }
        if (file.startsWith("/system/media/audio/") ||
                file.startsWith("/system_ext/media/audio/") ||
                file.startsWith("/product/media/audio/")) {
            return true;
        }
        return false;
    }


    /**
     * Finds a single external audio row whose relative_path equals filter and whose display name
     * equals the file name. filter must match the stored form exactly, including its trailing
     * separator, e.g. "Ringtones/<package>/". Zero or several matches give null, as do a null
     * cursor and any exception.
     */
    public static Uri queryPublicRingtoneUri(File file, String filter) {
        Uri uri = null;
        if (file == null) {
            return null;
        }
        StringBuilder mSelection = new StringBuilder();
        List<String> mSelectionArgs = new ArrayList<String>();
        mSelection.append("relative_path =? and ");
        mSelection.append("_display_name =?");
        mSelectionArgs.add(filter); // relative_path
        mSelectionArgs.add(file.getName()); // _display_name
        Cursor cursor = null;
        try {
            String[] selectionArgs = null;
            if (mSelectionArgs.size() > 0) {
                selectionArgs = new String[mSelectionArgs.size()];
                mSelectionArgs.toArray(selectionArgs);
            }
            cursor = KGWatchApplication.getContext().getContentResolver().query(
                    Media.EXTERNAL_CONTENT_URI, null, mSelection.toString(), selectionArgs, null);
            if (cursor != null) {
                if (cursor.getCount() == 1) {
                    cursor.moveToFirst();
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    uri = ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, id);
                } else {
                    // Returning from inside try still runs the finally block, so the cursor is
                    // closed on this path too.
                    return null;
                }
            }
        } catch (Throwable th) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri;
    }

    /**
     * Returns true once a URI was obtained and then either applied, handed to AlarmHelper, or
     * deliberately skipped for silent mode. Returns false when no URI was found or anything threw.
     */
    public static boolean setRingtone(Context context, RingtoneEntity data) {
        File file = new File(data.getFilePath());
        String path = file.getAbsolutePath();
        int type = RingtoneManager.TYPE_RINGTONE;
        String title = data.getRingName();
        Logger.debug("SettingUtil", "path=" + path);
        try {
            Uri newUri = null;
            ContentValues values = new ContentValues();
            // On scoped storage the row gets a relative path instead of an absolute _data path.
            // The first set flag wins, in the order call, notification, then alarm or
            // add-to-alarm. With no flag set, type stays TYPE_RINGTONE, savePath stays
            // "Ringtones", and neither a relative path nor a flag is written.
            if (VersionUtil.isScopedStorage()) {
                values.put(MediaStore.MediaColumns.TITLE, title);
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                String savePath = "Ringtones";
                if (data.getCall()) {
                    type = RingtoneManager.TYPE_RINGTONE;
                    savePath = savePath + File.separator + context.getPackageName();
                    values.put("is_ringtone", Boolean.TRUE);
                    values.put("relative_path", savePath);
                } else if (data.getNotification()) {
                    type = RingtoneManager.TYPE_NOTIFICATION;
                    savePath = "Notifications";
                    savePath = savePath + File.separator + context.getPackageName();
                    values.put("is_notification", Boolean.TRUE);
                    values.put("relative_path", savePath);
                } else if (data.getAlarm() || data.getAddToAlarm()) {
                    type = RingtoneManager.TYPE_ALARM;
                    savePath = "Alarms";
                    savePath = savePath + File.separator + context.getPackageName();
                    values.put("is_alarm", Boolean.TRUE);
                    values.put("relative_path", savePath);
                }
                if (isSystemAudioPath(path)) {
                    newUri = queryMediaUri(context, path);
                    Logger.debug("SettingUtil",
                            "setRingtoneImplForPhone isSysInnerRingtone:uri=" + newUri);
                }
                // Reusing an existing public row before inserting means applying the same file
                // twice does not add a second row. The filter gets a trailing separator to match
                // the stored relative-path form.
                if (newUri == null) {
                    newUri = queryPublicRingtoneUri(file, savePath + File.separator);
                    Logger.debug("SettingUtil",
                            "setRingtoneImplForPhone queryPublicRingtoneUri:uri=" + newUri);
                }
                if(newUri == null) {
                    newUri = insertAudioFile(file, values);
                    Logger.debug("SettingUtil",
                            "setRingtoneImplForPhone insertPubliceRingtone:uri=" + newUri);
                }
            } else {
                Logger.debug("SettingUtil", "setRingtoneImpl:type=" + type);
                values.put(MediaStore.MediaColumns.DATA, path);
                values.put(MediaStore.MediaColumns.TITLE, title);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                // On legacy storage, when call, alarm and notification are all set, the row is
                // flagged for all three and the type becomes TYPE_ALL (7). Otherwise the first set
                // flag wins, as in the scoped branch.
                if(data.getCall() && data.getAlarm() && data.getNotification()) {
                    type = RingtoneManager.TYPE_ALL;
                    values.put("is_ringtone", Boolean.TRUE);
                    values.put("is_notification", Boolean.TRUE);
                    values.put("is_alarm", Boolean.TRUE);
                } else if (data.getCall()) {
                    type = RingtoneManager.TYPE_RINGTONE;
                    values.put("is_ringtone", Boolean.TRUE);
                } else if (data.getNotification()) {
                    type = RingtoneManager.TYPE_NOTIFICATION;
                    values.put("is_notification", Boolean.TRUE);
                } else if (data.getAlarm() || data.getAddToAlarm()) {
                    type = RingtoneManager.TYPE_ALARM;
                    values.put("is_alarm", Boolean.TRUE);
                }
                Uri media_uri = Media.getContentUriForPath(path);
                long audioId = DownloadDao.getMediaIdByPath(context, media_uri, file.getAbsolutePath());
                ContentResolver contentResolver = context.getContentResolver();
                // An existing row is updated in place, and its URI is built from the same resolved
                // collection. The update count is not checked, so newUri is non-null even if no
                // row changed.
                if (audioId > 0) {
                    newUri = ContentUris.withAppendedId(resolveMediaUri(media_uri, path), audioId);
                    context.getContentResolver().
                            update(resolveMediaUri(media_uri, path), values, "_id=?", new String[]{String.valueOf(audioId)});
                } else {
                    newUri = contentResolver.insert(media_uri, values);
                }
                if (newUri == null) {
                    // When insert returned null, RingtoneUtils is asked to find a matching row by
                    // type, title and path.
                    newUri = RingtoneUtils.findRingtoneUri(context, type, title, path);
                }
            }
            Logger.debug("SettingUtil", "setRingtoneImpl:uri=" + newUri);
            if (newUri != null) {
                if (VersionUtil.isScopedStorage()) {
                    // keep the stored file path in line with the path the media store reports
                    syncEntityFilePath(data, newUri);
                }
                // On devices with a system alarm app, an alarm entity outside scan mode is handed
                // to AlarmHelper. Its result becomes this method's result, and the default URI is
                // left untouched.
                if (AlarmHelper.isSystemAlarmDevice() && data.getAlarm() && !AlarmHelper.isAlarmScanMode()) {
                    return AlarmHelper.setAlarmRingtone(context, newUri, data.getRingName());
                } else if (RingtoneUtil.isSilenced(data)) {
                    // 设置静音不需要换闹钟铃声uri
                } else {
                    RingtoneManager.setActualDefaultRingtoneUri(context, type, newUri);
                    Logger.debug("SettingUtil", "setActualDefaultRingtoneUri ok");
                }
                return true;
            }
        } catch (Throwable e) {
            Logger.debug("SettingUtil", "Throwable e:" + e.getMessage());
        }
        return false;
    }

    /**
     * Copies the file path reported by the media store into the entity only after DownloadDao has
     * written it to at least one row, so memory and database stay in step. An empty or unchanged
     * path does nothing.
     */
    public static void syncEntityFilePath(RingtoneEntity item, Uri newUri) {
        String newPath = RingtoneUtils.queryDataPath(KGWatchApplication.getContext(), newUri);
        if (!TextUtils.isEmpty(newPath) && !TextUtils.equals(item.getFilePath(), newPath)) {
            if (DownloadDao.updateInnerPath(KGWatchApplication.getContext(), item, newPath) > 0) {
                item.setFilePath(newPath);
            }
        }
    }
}
