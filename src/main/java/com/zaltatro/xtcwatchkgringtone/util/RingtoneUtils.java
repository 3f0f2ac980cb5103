/*
 * Turns system ringtone URIs into RingtoneEntity records and maps entities back to URIs.
 * getDefaultRingtone asks RingtoneManager for the current default of a type and hands it to
 * buildRingtoneEntity, which reads media-provider columns for content URIs or file data through
 * StorageUtil for file URIs, preferring the ring name saved through RingtonePrefs when the file
 * path matches. findRingtoneUri goes the other way, scanning the RingtoneManager list by title and
 * confirming each hit by its data path through queryDataPath. The two list helpers match entities
 * by file path.
 */
package com.zaltatro.xtcwatchkgringtone.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.xtcwatchkgringtone.entity.RingtoneEntity;

import java.util.Iterator;
import java.util.List;

public class RingtoneUtils {
    public RingtoneUtils() {
    }

    public static String queryDataPath(Context context, Uri mediaUri) {
        String path = "";
        try {
            // Try-with-resources closes the cursor on every exit, including the early return for a
            // null cursor.
            try (Cursor cursor = context.getContentResolver().query(mediaUri, new String[]{"_data"}, null, null, null)) {
                if (cursor == null) {
                    return path;
                }

                // An empty result leaves moveToFirst false, so getString throws and the catch
                // keeps path as the empty string; a missing column gives index -1 with the same
                // outcome.
                cursor.moveToFirst();
                path = cursor.getString(cursor.getColumnIndex("_data"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    public static RingtoneEntity getDefaultRingtone(int ringtoneType, Context context) {
        RingtoneEntity entity = null;

        try {
            // An exception from the default-URI lookup gives null; buildRingtoneEntity already
            // swallows its own failures.
            Uri defaultUri = RingtoneManager.getActualDefaultRingtoneUri(context, ringtoneType);
            entity = buildRingtoneEntity(defaultUri, context, ringtoneType);
            return entity;
        } catch (Exception e) {
            return entity;
        }
    }


    public static RingtoneEntity buildRingtoneEntity(Uri uri, Context context, int ringtoneType) {
        RingtoneEntity info = null;
        try {
            if (uri != null) {
                RingtoneEntity entity = null;
                // The saved entity of the matching type supplies a preferred name below; any other
                // type value leaves it null.
                if (ringtoneType == RingtoneManager.TYPE_RINGTONE) {
                    entity = RingtonePrefs.loadCall(context);
                } else if (ringtoneType == RingtoneManager.TYPE_NOTIFICATION) {
                    entity = RingtonePrefs.loadNotification(context);
                } else if (ringtoneType == RingtoneManager.TYPE_ALARM) {
                    entity = RingtonePrefs.loadAlarm(context);
                }
                if (uri.getScheme().compareTo("content") == 0) {
                    Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        // Each of these columns must exist, "_display_name" included though its
                        // index is unused; a missing one throws before info is created, and the
                        // method then returns null.
                        int colIndex_data = cursor.getColumnIndexOrThrow("_data");
                        int colIndex_title = cursor.getColumnIndexOrThrow("title");
                        cursor.getColumnIndexOrThrow("_display_name");
                        int colIndex_album = cursor.getColumnIndexOrThrow("album");
                        int colIndex_size = cursor.getColumnIndexOrThrow("_size");
                        int colIndex_duration = cursor.getColumnIndexOrThrow("duration");
                        int colIndex_id = cursor.getColumnIndexOrThrow("_id");
                        info = new RingtoneEntity();
                        String dataPath = cursor.getString(colIndex_data);
                        info.setFilePath(dataPath);
                        info.setDuration(cursor.getInt(colIndex_duration));
                        info.setSingerName(cursor.getString(colIndex_album));
                        String title = cursor.getString(colIndex_title);
                        info.setRingName(title);
                        info.setSize(cursor.getLong(colIndex_size));
                        info.setRingId(cursor.getString(colIndex_id));

                        // Status 1, type 10000 and extension "mp3" are set for every content URI,
                        // whatever the actual file format.
                        info.setStatus(1);
                        info.setType(10000);
                        info.setExtName("mp3");

                        // E.g. provider title "Beep" for /sdcard/a.mp3 while the saved call entity
                        // has the same path and name "My Beep": the result is named "My Beep"; a
                        // different saved path keeps the provider title.
                        if (title != null && dataPath != null) {
                            if (entity != null && !TextUtils.isEmpty(entity.getFilePath())) {
                                if (entity.getFilePath().equals(dataPath)) {
                                    info.setRingName(entity.getRingName());
                                }

                            }
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                    info = new RingtoneEntity();
                    String path = uri.getPath();
                    info.setFilePath(path);
                    // File URIs get a fixed duration of 1000 and an id from
                    // StorageUtil.getFileMd5ByPath instead of a provider row id.
                    info.setDuration(1000);
                    info.setSingerName("未知");
                    info.setRingName(StorageUtil.getFileName(path));
                    info.setRingId(StorageUtil.getFileMd5ByPath(path));
                    info.setStatus(1);
                    info.setType(10000);
                    info.setExtName(StorageUtil.getFileExtension(path));
                }
            }
            // If uri was null or its scheme neither content nor file, info is still null here, so
            // this call throws NullPointerException and the catch below leaves null as the result.
            if (!TextUtils.isEmpty(info.getRingId())) {
                if ("kugouslient".equals(info.getRingName())) {
                    info.setRingName("静音");
                }
            }
        } catch (Error error) {
        } catch (Exception e) {
        }
        // Errors as well as exceptions are swallowed, so callers get either null or whatever info
        // had been filled in before the failure.
        return info;
    }

    public static Uri findRingtoneUri(Context context, int ringtoneType, String ringtoneTitleName, String dataPath) {
        RingtoneManager ringtoneManager = new RingtoneManager(context);
        ringtoneManager.setType(ringtoneType);
        Cursor cursor = ringtoneManager.getCursor();
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }

            return null;
        } else {
            try {
                while (cursor.moveToNext()) {
                    // RingtoneManager cursor columns 0, 1 and 2 hold the row id, the title and the
                    // base URI; the id is appended to the base to form the item URI.
                    if (TextUtils.equals(cursor.getString(1), ringtoneTitleName)) {
                        Uri baseUri = Uri.parse(cursor.getString(2));
                        long id = cursor.getLong(0);
                        Uri ringtoneUri = ContentUris.withAppendedId(baseUri, id);
                        String path = queryDataPath(context, ringtoneUri);
                        // A title match alone is not enough: the item's _data path must also equal
                        // dataPath, and the first item passing both checks is returned.
                        if (TextUtils.equals(path, dataPath)) {
                            Logger.debug("RingUtil", "getRingTone:uri=" + ringtoneUri);
                            return ringtoneUri;
                        }
                    }
                }
                return null;
            } finally {
                // The finally block closes the cursor after both the found and the not-found
                // returns.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    public static RingtoneEntity findEntityByPath(List<RingtoneEntity> list, String dataPath) {
        // Returns the first entity whose path equals dataPath; TextUtils.equals treats two nulls
        // as equal, so a null dataPath matches the first entity with a null path. A null or empty
        // list gives null.
        if (list != null && list.size() != 0) {
            Iterator<RingtoneEntity> iterator = list.iterator();
            RingtoneEntity entity;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                entity = iterator.next();
            } while (!TextUtils.equals(entity.getFilePath(), dataPath));

            return entity;
        } else {
            return null;
        }
    }

    public static boolean containsPath(List<RingtoneEntity> list, String select) {
        // Same scan as findEntityByPath, answering only whether a match exists.
        if (list != null && list.size() != 0) {
            Iterator<RingtoneEntity> iterator = list.iterator();

            RingtoneEntity entity;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                entity = iterator.next();
            } while (!TextUtils.equals(entity.getFilePath(), select));

            return true;
        } else {
            return false;
        }
    }
}
