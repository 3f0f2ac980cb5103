/*
 * Stores a play history of ringtones behind RingtoneHistoryUri.CONTENT_URI, keeping one row per
 * song_id. saveHistory looks the id up with getHistoryBySongId and then chooses between
 * insertHistory and updateHistory. Both writers build their values through fillValues, and every
 * read goes through cursorToEntity. getHistory returns the rows with the newest add_date first.
 */
package com.zaltatro.xtcwatchkgringtone.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.zaltatro.xtcwatchkgringtone.db.uri.RingtoneHistoryUri;
import com.zaltatro.xtcwatchkgringtone.entity.RingtoneEntity;

import java.util.ArrayList;

public class HistoryDao {

    /**
     * Reads the cursor's current row and does not move it. A flag column counts as true only when
     * it holds exactly "1"; null or any other value gives false.
     */
    private static RingtoneEntity cursorToEntity(Cursor cursor) {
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
        ringtoneEntity.setHistoryDate(cursor.getLong(cursor.getColumnIndex("add_date")));

        ringtoneEntity.setCall("1".equals(cursor.getString(cursor.getColumnIndex("ext1"))));
        ringtoneEntity.setNotification("1".equals(cursor.getString(cursor.getColumnIndex("ext2"))));
        ringtoneEntity.setAlarm("1".equals(cursor.getString(cursor.getColumnIndex("ext3"))));

        return ringtoneEntity;
    }

    /**
     * Deletes every history row and returns the provider's count of deleted rows.
     */
    public static int clearHistory(Context context) {
        return context.getContentResolver().delete(RingtoneHistoryUri.CONTENT_URI, null, null);
    }

    public static ArrayList<RingtoneEntity> getHistory(Context context) {
        Cursor cursor = context.getContentResolver().query(RingtoneHistoryUri.CONTENT_URI,
                null, null, null, "add_date DESC");
        ArrayList<RingtoneEntity> historyList = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                RingtoneEntity ringtoneEntity = cursorToEntity(cursor);
                // Every history entry is tagged with the same fixed label string.
                ringtoneEntity.setPlayFo("最近播放");
                historyList.add(ringtoneEntity);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return historyList;
    }

    /**
     * Returns the first row for songId, or null when the cursor is null or empty. When the result
     * is empty, the finally block closes the cursor and the following block closes it again.
     */
    public synchronized static RingtoneEntity getHistoryBySongId(Context context, String songId) {
        RingtoneEntity ringtoneEntity = null;
        Cursor cursor = context.getContentResolver().query(RingtoneHistoryUri.CONTENT_URI,
                null, "song_id = ?", new String[]{songId}, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        ringtoneEntity = cursorToEntity(cursor);
                        return ringtoneEntity;
                    }
                    return ringtoneEntity;
                }

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return ringtoneEntity;
    }


    /**
     * Upserts by song_id: a null entity or an empty id is ignored. The check and the write both
     * run under the HistoryDao.class lock, so two concurrent saveHistory calls cannot both insert
     * the same id. Calling insertHistory or updateHistory directly skips that lock.
     */
    public synchronized static void saveHistory(Context context, RingtoneEntity ringtoneEntity) {
        if (ringtoneEntity == null || TextUtils.isEmpty(ringtoneEntity.getRingId())) {
            return;
        } else {
            //如果按照 song_id 不存在，则插入，否则更新
            RingtoneEntity stored = getHistoryBySongId(context, ringtoneEntity.getRingId());
            if (stored == null) {
                insertHistory(context, ringtoneEntity);
            } else {
                updateHistory(context, ringtoneEntity);
            }
        }
    }


    /**
     * Insert failures are printed and then dropped; nothing is returned.
     */
    public static void insertHistory(Context context, RingtoneEntity ringtoneEntity) {
        ContentValues values = new ContentValues();
        fillValues(ringtoneEntity, values);
        try {
            context.getContentResolver().insert(RingtoneHistoryUri.CONTENT_URI, values);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * add_date comes from the entity's history date, not from the clock, so the caller sets the
     * ordering. The flags are written only when true, so an update never turns a stored "1" back
     * off.
     */
    private static void fillValues(RingtoneEntity ringtoneEntity, ContentValues values) {
        values.put("singer", ringtoneEntity.getSingerName());
        values.put("song", ringtoneEntity.getRingName());
        values.put("song_ext", ringtoneEntity.getExtName());
        values.put("song_id", ringtoneEntity.getRingId());
        values.put("song_total_size", ringtoneEntity.getSize());
        values.put("song_url", ringtoneEntity.getTracker_url());
        values.put("path", ringtoneEntity.getFilePath());
        values.put("add_date", ringtoneEntity.getHistoryDate());
        values.put("duration", ringtoneEntity.getDuration());

        if (ringtoneEntity.getCall()) {
            values.put("ext1", "1");
        }

        if (ringtoneEntity.getNotification()) {
            values.put("ext2", "1");
        }

        if (ringtoneEntity.getAlarm()) {
            values.put("ext3", "1");
        }
    }

    /**
     * Overwrites all rows for the entity's song_id and returns the provider's count, or -1 if the
     * update threw.
     */
    public static int updateHistory(Context context, RingtoneEntity ringtoneEntity) {
        ContentValues values = new ContentValues();
        fillValues(ringtoneEntity, values);

        int row = -1;
        try {
            row = context.getContentResolver().update(RingtoneHistoryUri.CONTENT_URI, values, "song_id = ?",
                    new String[]{String.valueOf(ringtoneEntity.getRingId())});

        } catch (Exception e) {

        }
        return row;
    }
}
