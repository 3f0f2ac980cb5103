/*
 * Stores ringtone play history and offline download records in two SQLite tables and exposes them
 * to content resolvers through one provider authority. The URI matcher turns a request URI into
 * code 0 (history table) or 1 (download table), and insert, query, update and delete each switch
 * on that code to pick the table. A URI that matches neither makes insert return null, query
 * return null, and update or delete return 0. The static helper is created in onCreate, and every
 * data method relies on it, so it must exist first. Writes notify observers, and query cursors
 * register for change notifications on the request URI.
 */
package com.zaltatro.xtcwatchkgringtone.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.zaltatro.xtcwatchkgringtone.db.uri.RingtoneDownloadUri;
import com.zaltatro.xtcwatchkgringtone.db.uri.RingtoneHistoryUri;
import com.zaltatro.xtcwatchkgringtone.util.NetworkUtils;

public class RingtoneProviders extends ContentProvider {
    /**
     * Both paths sit under the same authority; any other URI matches UriMatcher.NO_MATCH (-1),
     * which no switch below handles.
     */
    private final static UriMatcher uriMatcher;
    /**
     * Static and assigned only in onCreate; it is shared by all four data methods.
     */
    private static DbHelper dbHelper;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.zaltatro.xtcwatchkgringtone.ringtoneDbProvider", "ringtoneHistory", 0);
        uriMatcher.addURI("com.zaltatro.xtcwatchkgringtone.ringtoneDbProvider", "ringtoneDownload", 1);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int code = uriMatcher.match(uri);
        switch (code) {
            case 0:
                // SQLiteDatabase.insert returns -1 on failure, so the rowId > 0 test both rejects
                // failures and guards the URI built below.
                long rowId = db.insert(DbHelper.TABLE_HISTORY, null, contentValues);
                if (rowId > 0) {
                    // The row URI appends the new id to the history content URI, e.g. rowId 7
                    // gives that URI with "/7" appended, and observers of that row URI are
                    // notified before it is returned.
                    Uri rowUri = ContentUris.withAppendedId(RingtoneHistoryUri.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(rowUri, null);
                    return rowUri;
                }
                break;
            case 1:
                long rowId2 = db.insert(DbHelper.TABLE_DOWNLOAD, null, contentValues);
                if (rowId2 > 0) {
                    Uri rowUri = ContentUris.withAppendedId(RingtoneDownloadUri.CONTENT_URI, rowId2);
                    getContext().getContentResolver().notifyChange(rowUri, null);
                    return rowUri;
                }
                break;
        }
        // Reached for an unmatched URI or a failed insert; callers get null rather than an
        // exception.
        return null;
    }

    @Override
    public boolean onCreate() {
        dbHelper = new DbHelper(getContext());
        return dbHelper != null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int code = uriMatcher.match(uri);
        Cursor cursor = null;
        switch (code) {
            case 0:
                // Projection, selection, arguments and sort order are passed straight to SQLite,
                // with no GROUP BY or HAVING.
                cursor = db.query(DbHelper.TABLE_HISTORY, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 1:
                cursor = db.query(DbHelper.TABLE_DOWNLOAD, projection, selection, selectionArgs, null, null, sortOrder);
                break;
        }
        if (cursor != null) {
            // Ties the cursor to the request URI so observers re-query when a notifyChange hits
            // that URI.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int code = uriMatcher.match(uri);
        int rowNums = 0;
        switch (code) {
            case 0:
                rowNums = db.update(DbHelper.TABLE_HISTORY, contentValues, selection, selectionArgs);
                break;
            case 1:
                rowNums = db.update(DbHelper.TABLE_DOWNLOAD, contentValues, selection, selectionArgs);
                break;
        }
        // Observers of the request URI are notified even when no rows changed or the URI was
        // unmatched.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowNums;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int code = uriMatcher.match(uri);
        int rowNums = 0;
        switch (code) {
            case 0:
                rowNums = db.delete(DbHelper.TABLE_HISTORY, selection, selectionArgs);
                break;
            case 1:
                rowNums = db.delete(DbHelper.TABLE_DOWNLOAD, selection, selectionArgs);
                break;
        }
        // As in update, the notification is sent whatever the deleted count is.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowNums;
    }

    /**
     * Owns the database file and schema for both tables; its table-name constants are also read by
     * the provider methods above.
     */
    private static class DbHelper extends SQLiteOpenHelper {
        private final static String DATABASE_NAME = "KGWatchRingtone.db";
        /**
         * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases with the
         * old and new values.
         */
        private final static int DATABASE_VERSION = 4;
        private final static String TABLE_HISTORY = "ringtoneHistory";
        private final static String TABLE_DOWNLOAD = "ringtoneDownload";
        //历史播放列表
        private final static String SQL_CREATE_TABLE_HISTORY =
                "CREATE TABLE IF NOT EXISTS " + TABLE_HISTORY + " (" +
                        "_id" + " INTEGER PRIMARY KEY," +
                        "singer" + " TEXT," +
                        "song" + " TEXT," +
                        "song_ext" + " TEXT," +
                        "song_id" + " TEXT," +
                        "song_total_size" + " INTEGER," +
                        "song_url" + " TEXT," +
                        "status" + " INTEGER," +
                        "duration" + " INTEGER," +
                        "add_date" + " TEXT," +
                        "path" + " TEXT," +
                        "ext1" + " TEXT," +
                        "ext2" + " TEXT," +
                        "ext3" + " TEXT" +
                        ");";

        //离线下载列表
        private final static String SQL_CREATE_TABLE_DOWNLOAD =
                "CREATE TABLE IF NOT EXISTS " + TABLE_DOWNLOAD + " (" +
                        "_id" + " INTEGER PRIMARY KEY," +
                        "singer" + " TEXT," +
                        "song" + " TEXT," +
                        "song_download_size" + " INTEGER," +
                        "song_ext" + " TEXT," +
                        "song_id" + " TEXT," +
                        "song_total_size" + " INTEGER," +
                        "song_url" + " TEXT," +
                        "status" + " INTEGER," +
                        "duration" + " INTEGER," +
                        "download_data" + " TEXT," +
                        "path" + " TEXT," +
                        "ext1" + " TEXT," +
                        "ext2" + " TEXT," +
                        "ext3" + " TEXT," +
                        "inner_path" + " TEXT" +
                        ");";


        public DbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            // A fresh install gets both tables with every column, including those onUpgrade adds,
            // so the upgrade steps matter only for older database files.
            sqLiteDatabase.execSQL(SQL_CREATE_TABLE_HISTORY);
            sqLiteDatabase.execSQL(SQL_CREATE_TABLE_DOWNLOAD);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Runs each step from oldVersion to newVersion inclusive, e.g. old 1 and new 4 runs
            // cases 1, 2 and 3, and then 4, which has no step. The columnExists checks let a step
            // be skipped when the column is already there.
            for (int i = oldVersion; i <= newVersion; i++) {
                switch (i) {
                    case 1:
                        if (!NetworkUtils.columnExists(db, TABLE_HISTORY, "ext3")) {
                            // Added as VARCHAR(256) here but declared TEXT in the create
                            // statement; SQLite gives both TEXT affinity.
                            db.execSQL("ALTER TABLE " + TABLE_HISTORY + " ADD COLUMN " + "ext3" + " VARCHAR(256)");
                        }
                        if (!NetworkUtils.columnExists(db, TABLE_DOWNLOAD, "ext3")) {
                            db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN " + "ext3" + " VARCHAR(256)");
                        }
                        break;
                    case 2:
                        if (!NetworkUtils.columnExists(db, TABLE_HISTORY, "add_date")) {
                            db.execSQL("ALTER TABLE " + TABLE_HISTORY + " ADD COLUMN " + "add_date" + " TEXT");
                        }
                        break;
                    case 3:
                        if (!NetworkUtils.columnExists(db, TABLE_DOWNLOAD, "inner_path")) {
                            db.execSQL("ALTER TABLE " + TABLE_DOWNLOAD + " ADD COLUMN " + "inner_path" + " TEXT");
                        }
                        break;
                }
            }
        }
    }
}
