/*
 * Keeps a table of ringtone downloads behind RingtoneDownloadUri.CONTENT_URI and maps its rows to
 * and from RingtoneEntity, and also finds a file's id in the media store. Writers match rows by
 * song_id, so the update methods find nothing to change until insertDownload has created a row for
 * that id. Readers treat status 1 as a finished download: getDownloadProgress reports 100 for it,
 * and getDownloadedBySongId and getDownloadedList filter on it. Most single-row readers look only
 * at the first matching row, and they signal "not found" with -1, "" or null. Some methods are
 * static synchronized and so share the DownloadDao.class lock only with each other; the rest take
 * no lock.
 */
package com.zaltatro.xtcwatchkgringtone.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zaltatro.xtcwatchkgringtone.db.uri.RingtoneDownloadUri;
import com.zaltatro.xtcwatchkgringtone.entity.RingtoneEntity;
import com.zaltatro.xtcwatchkgringtone.util.DeviceInfo;
import com.zaltatro.xtcwatchkgringtone.util.Logger;

import java.io.File;
import java.util.ArrayList;

public class DownloadDao {

    /**
     * Columns requested from the media store by getMediaIdByPath; of these, only _ID is read back.
     */
    public static String[] projection = new String[]{
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TRACK
    };

    /**
     * Removes every download row whose path equals the given path, then removes the file itself. A
     * null or empty path does nothing. The row is deleted before the file is touched, and neither
     * result is checked.
     */
    public static void deleteByPath(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        context.getContentResolver().delete(RingtoneDownloadUri.CONTENT_URI,
                "path = ?", new String[]{path});

        File file = new File(path);
        // isFile is false for directories and missing paths, so those are left alone.
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * Returns the path of the first row for songId, whatever its status. It returns "" when the
     * cursor is null or empty, or when reading the row throws.
     */
    public synchronized static String getPathBySongId(Context context, String songId) {
        Cursor cursor = context.getContentResolver().query(RingtoneDownloadUri.CONTENT_URI, null, "song_id = ?",
                new String[]{String.valueOf(songId)}, null);
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    return cursor.getString(cursor.getColumnIndex("path"));
                }
            } catch (Exception e) {
                return "";
            } finally {
                cursor.close();
            }
        }

        // Reached only when the cursor is null or has no rows, because every path through the try
        // block returns after its finally has closed the cursor.
        if (cursor != null) {
            cursor.close();
        }
        return "";
    }

    /**
     * Gives the download percentage of the first row for songId, or -1 when there is no row or no
     * cursor.
     */
    public static int getDownloadProgress(Context context, String songId) {
        Cursor cursor = context.getContentResolver().query(RingtoneDownloadUri.CONTENT_URI, null, "song_id = ?",
                new String[]{String.valueOf(songId)}, null);
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    // A finished row reports 100 without reading the size columns.
                    if (cursor.getInt(cursor.getColumnIndex("status")) == 1) {
                        return 100;
                    } else {

                        int downloadSize = cursor.getInt(cursor.getColumnIndex("song_download_size"));
                        int totalSize = cursor.getInt(cursor.getColumnIndex("song_total_size"));
                        // A zero or negative total would divide by zero, so that case reports 0.
                        if (totalSize <= 0) {
                            return 0;
                        } else {
                            // Multiplying before dividing keeps integer precision: 300 of 1200
                            // gives 30000 / 1200 = 25, while 300 / 1200 * 100 would give 0.
                            return 100 * downloadSize / totalSize;
                        }
                    }
                }
                // Only reached if the first move fails, even though the count was positive.
                return -1;
            } finally {
                cursor.close();
            }

        } else {
            if (cursor != null) {
                cursor.close();
            }
            return -1;
        }
    }

    //获取已下载大小
    public synchronized static int getDownloadedSize(Context context, String songId) {
        // Returns song_download_size of the first row for songId, whatever its status; -1 means no
        // row or no cursor.
        Cursor cursor = context.getContentResolver().query(RingtoneDownloadUri.CONTENT_URI, null, "song_id = ?",
                new String[]{String.valueOf(songId)}, null);
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    return cursor.getInt(cursor.getColumnIndex("song_download_size"));
                }
                return -1;
            } finally {
                cursor.close();
            }
        } else {
            if (cursor != null) {
                cursor.close();
            }
            return -1;
        }
    }

    /**
     * Builds an entity from the first finished (status 1) row for songId, or returns null. The
     * ext1, ext2 and ext3 flags are not read back, so the returned entity's call, notification and
     * alarm values are not set from the row.
     */
    public static RingtoneEntity getDownloadedBySongId(Context context, String songId) {
        //是否已经下载
        Cursor cursor = context.getContentResolver().query(RingtoneDownloadUri.CONTENT_URI, null,
                "song_id = ? and status=1", new String[]{String.valueOf(songId)}, null);
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    RingtoneEntity ringtoneEntity = new RingtoneEntity();
                    ringtoneEntity.setRingId(cursor.getString(cursor.getColumnIndex("song_id")));
                    ringtoneEntity.setExtName(cursor.getString(cursor.getColumnIndex("song_ext")));
                    ringtoneEntity.setFilePath(cursor.getString(cursor.getColumnIndex("path")));
                    ringtoneEntity.setSingerName(cursor.getString(cursor.getColumnIndex("singer")));
                    ringtoneEntity.setSize(cursor.getLong(cursor.getColumnIndex("song_total_size")));
                    ringtoneEntity.setRingName(cursor.getString(cursor.getColumnIndex("song")));
                    ringtoneEntity.setTracker_url(cursor.getString(cursor.getColumnIndex("song_url")));
                    ringtoneEntity.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
                    ringtoneEntity.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    ringtoneEntity.setInnerPath(cursor.getString(cursor.getColumnIndex("inner_path")));
                    return ringtoneEntity;
                }
                return null;
            } finally {
                cursor.close();
            }

        } else {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
    }

    /**
     * Completed downloads, highest _id first. Types 1, 2 and 4 narrow the list to rows whose ext1,
     * ext2 or ext3 is "1"; their single selection argument is that "1". An empty list means no match
     * or no cursor.
     */
    public static ArrayList<RingtoneEntity> getDownloadedList(Context context, int type) {
        // Types other than 1, 2 and 4 add no filter, so the query returns every finished row.
        String selection = "status = 1";

        if (type == 1) {
            selection = selection + " and ext1= ?";
        } else if (type == 2) {
            selection = selection + " and ext2= ?";
        } else if (type == 4) {
            selection = selection + " and ext3= ?";
        }

        // The argument array is sent only when a placeholder was appended, keeping the number of
        // "?" and arguments equal at zero or one.
        Cursor cursor = context.getContentResolver().query(RingtoneDownloadUri.CONTENT_URI, null,
                selection, selection.contains("?") ? new String[]{"1"} : null, "_id DESC");

        ArrayList<RingtoneEntity> downloadList = new ArrayList<>();

        // moveToFirst is false for an empty result, which leaves the list empty.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                RingtoneEntity ringtoneEntity = new RingtoneEntity();
                ringtoneEntity.setRingId(cursor.getString(cursor.getColumnIndex("song_id")));
                ringtoneEntity.setExtName(cursor.getString(cursor.getColumnIndex("song_ext")));
                ringtoneEntity.setFilePath(cursor.getString(cursor.getColumnIndex("path")));
                ringtoneEntity.setSingerName(cursor.getString(cursor.getColumnIndex("singer")));
                ringtoneEntity.setSize(cursor.getLong(cursor.getColumnIndex("song_total_size")));
                ringtoneEntity.setRingName(cursor.getString(cursor.getColumnIndex("song")));
                ringtoneEntity.setTracker_url(cursor.getString(cursor.getColumnIndex("song_url")));
                ringtoneEntity.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
                ringtoneEntity.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                ringtoneEntity.setInnerPath(cursor.getString(cursor.getColumnIndex("inner_path")));
                downloadList.add(ringtoneEntity);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return downloadList;
    }

    /**
     * Looks up by exact path with no status filter, so a partial download's row is returned too;
     * null when nothing matches.
     */
    public synchronized static RingtoneEntity getDownloadedByPath(Context context, String path) {
        Cursor cursor = context.getContentResolver().query(RingtoneDownloadUri.CONTENT_URI, null, "path = ?",
                new String[]{path}, null);
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    RingtoneEntity ringtoneEntity = new RingtoneEntity();
                    ringtoneEntity.setRingId(cursor.getString(cursor.getColumnIndex("song_id")));
                    ringtoneEntity.setExtName(cursor.getString(cursor.getColumnIndex("song_ext")));
                    ringtoneEntity.setFilePath(cursor.getString(cursor.getColumnIndex("path")));
                    ringtoneEntity.setSingerName(cursor.getString(cursor.getColumnIndex("singer")));
                    ringtoneEntity.setSize(cursor.getLong(cursor.getColumnIndex("song_total_size")));
                    ringtoneEntity.setRingName(cursor.getString(cursor.getColumnIndex("song")));
                    ringtoneEntity.setTracker_url(cursor.getString(cursor.getColumnIndex("song_url")));
                    ringtoneEntity.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
                    ringtoneEntity.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    ringtoneEntity.setInnerPath(cursor.getString(cursor.getColumnIndex("inner_path")));
                    return ringtoneEntity;
                }
                return null;
            } finally {
                cursor.close();
            }

        } else {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
    }

    /**
     * Checks only the first row for songId. If that row's status is not 1, the result is "" even
     * if a later row for the same id has status 1.
     */
    public static String getDownloadedPath(Context context, String songId) {
        //是否已经下载

        Cursor cursor = context.getContentResolver().query(RingtoneDownloadUri.CONTENT_URI, null, "song_id = ?",
                new String[]{String.valueOf(songId)}, null);
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    if (cursor.getInt(cursor.getColumnIndex("status")) == 1) {
                        return cursor.getString(cursor.getColumnIndex("path"));
                    } else {
                        return "";
                    }
                }
                return "";
            } finally {
                cursor.close();
            }

        } else {
            if (cursor != null) {
                cursor.close();
            }
            return "";
        }
    }


    /**
     * Returns the media-store _ID whose DATA column equals filePath, or -1 for an empty path or no
     * match. It stops at the first attempt that yields an id. First it tries the exact path on
     * qUri, then the lower-cased path on qUri, then the lower-cased path on the URI that
     * DeviceInfo derives from the path. For example, "/Ring/A.mp3" is tried as "/Ring/A.mp3", then
     * twice as "/ring/a.mp3".
     */
    public static long getMediaIdByPath(Context c, Uri qUri, String filePath) { // 根据文件路径查询媒体库 id
        if (TextUtils.isEmpty(filePath)) {
            return -1L;
        }
        long id = -1L;
        String selection = MediaStore.MediaColumns.DATA + "=?";

        Cursor cursor = c.getContentResolver().query(qUri, projection, selection,
                new String[]{filePath}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getLong(cursor
                        .getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
            }
            cursor.close();
        }

        // An id of 0 also counts as not found and triggers the next attempt.
        if (id <= 0) {
            cursor = c.getContentResolver().query(qUri, projection, selection,
                    new String[]{filePath.toLowerCase()}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    id = cursor.getLong(cursor
                            .getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
                }
                cursor.close();
            }
        }

        if (id <= 0) {
            // This attempt replaces the caller's qUri, and it queries only the lower-cased path.
            qUri = DeviceInfo.getMediaUriForPath(filePath);
            cursor = c.getContentResolver().query(qUri, projection, selection,
                    new String[]{filePath.toLowerCase()}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    id = cursor.getLong(cursor
                            .getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
                }
                cursor.close();
            }
        }

        return id;
    }

    /**
     * Creates a download row from the entity, with cur as the downloaded size and the given
     * status. download_data is stamped with the current time in milliseconds.
     */
    public static void insertDownload(Context context, RingtoneEntity ringtoneEntity, int cur, int status) {
        ContentValues values = new ContentValues();
        values.put("singer", ringtoneEntity.getSingerName());
        values.put("song", ringtoneEntity.getRingName());
        values.put("song_download_size", cur);
        values.put("song_ext", ringtoneEntity.getExtName());
        values.put("song_id", ringtoneEntity.getRingId());
        values.put("song_total_size", ringtoneEntity.getSize());
        values.put("song_url", ringtoneEntity.getTracker_url());
        values.put("path", ringtoneEntity.getFilePath());
        values.put("duration", ringtoneEntity.getDuration());
        values.put("download_data", System.currentTimeMillis());
        values.put("status", status);
        values.put("inner_path", ringtoneEntity.getInnerPath());

        // The ext1 and ext2 flags are written only when true, so a false flag is left absent
        // rather than stored. ext3 is never set here; updateExtFlags sets it.
        if (ringtoneEntity.getCall()) {
            values.put("ext1", "1");
        }

        if (ringtoneEntity.getNotification()) {
            values.put("ext2", "1");
        }

        // Any exception from the provider is swallowed, so a failed insert is visible only through
        // the logged URI.
        try {
            Uri uri = context.getContentResolver().insert(RingtoneDownloadUri.CONTENT_URI, values);
            Logger.debug("test", "URi = " + uri);
        } catch (Exception e) {

        }
    }

    /**
     * Records progress for all rows with the entity's song_id. Path and total size are rewritten
     * from the entity too, so the entity must still carry them. It returns the provider's row
     * count, or -1 if the update threw.
     */
    public static int updateProgress(Context context, RingtoneEntity ringtoneEntity, int cur, int status) {
        ContentValues values = new ContentValues();
        values.put("song_download_size", cur);
        values.put("download_data", System.currentTimeMillis());
        values.put("status", status);
        values.put("path", ringtoneEntity.getFilePath());
        values.put("song_total_size", ringtoneEntity.getSize());

        int row = -1;
        try {
            row = context.getContentResolver().update(RingtoneDownloadUri.CONTENT_URI, values, "song_id = ?",
                    new String[]{String.valueOf(ringtoneEntity.getRingId())});

        } catch (Exception e) {

        }
        return row;
    }

    /**
     * Moves the entity's current file path into inner_path and stores the new path in path. This
     * relies on the entity still holding the old path when it is called. The return value is the
     * row count, or -1 on an exception.
     */
    public static int updateInnerPath(Context context, RingtoneEntity ringtoneEntity, String path) {
        ContentValues values = new ContentValues();
        values.put("inner_path", ringtoneEntity.getFilePath());
        values.put("path", path);

        int row = -1;
        try {
            row = context.getContentResolver().update(RingtoneDownloadUri.CONTENT_URI, values, "song_id = ?",
                    new String[]{String.valueOf(ringtoneEntity.getRingId())});

        } catch (Exception e) {

        }
        return row;
    }

    /**
     * Can only raise flags to "1", never clear them. ext3 is raised when either the alarm flag or
     * the add-to-alarm flag is set. If no flag is true, the values are empty and the outcome is
     * left to the provider; an exception gives -1.
     */
    public static int updateExtFlags(Context context, RingtoneEntity ringtoneEntity) {
        ContentValues values = new ContentValues();

        if (ringtoneEntity.getCall()) {
            values.put("ext1", "1");
        }

        if (ringtoneEntity.getNotification()) {
            values.put("ext2", "1");
        }

        if (ringtoneEntity.getAlarm() || ringtoneEntity.getAddToAlarm()) {

            values.put("ext3", "1");
        }

        int row = -1;
        try {
            row = context.getContentResolver().update(RingtoneDownloadUri.CONTENT_URI, values, "song_id = ?",
                    new String[]{String.valueOf(ringtoneEntity.getRingId())});

        } catch (Exception e) {

        }
        return row;
    }

    /**
     * Works like updateProgress but leaves song_download_size unchanged. It is used to change the
     * status, path and total size of the rows for the entity's song_id.
     */
    public static int updateStatus(Context context, RingtoneEntity ringtoneEntity, int status) {
        ContentValues values = new ContentValues();
        values.put("download_data", System.currentTimeMillis());
        values.put("status", status);
        values.put("path", ringtoneEntity.getFilePath());
        values.put("song_total_size", ringtoneEntity.getSize());

        int row = -1;
        try {
            row = context.getContentResolver().update(RingtoneDownloadUri.CONTENT_URI, values, "song_id = ?",
                    new String[]{String.valueOf(ringtoneEntity.getRingId())});

        } catch (Exception e) {

        }
        return row;
    }

}
