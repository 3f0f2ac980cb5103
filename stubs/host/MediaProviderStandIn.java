/*
 * Stand-in for the device's media provider (MediaStore, authority "media"), which Robolectric does not
 * have. The start command's host and the tests register it. One in-memory SQLite table holds the audio
 * rows of both volumes (content://media/{internal,external}/{audio/media,file}[/id]); a row inserted with
 * relative_path and _display_name gets its file under external storage, as MediaStore places it, and
 * openFile opens that file. Row 1 is the device's built-in ringtone.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaProviderStandIn extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
                + " _display_name TEXT, mime_type TEXT, relative_path TEXT, album TEXT, artist TEXT,"
                + " album_id INTEGER, artist_id INTEGER, track INTEGER, _size INTEGER, duration INTEGER,"
                + " is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER)");
        // The device's own sound, row 1 of the internal volume.
        db.execSQL("INSERT INTO files (_data, title, _display_name, mime_type, album, _size, duration, is_ringtone,"
                + " is_notification, is_alarm) VALUES (?, ?, ?, ?, ?, ?, ?, 1, 1, 1)", new Object[] {
                "/system/media/audio/ringtones/Default.ogg", "Default", "Default.ogg", "audio/ogg", "system", 8000, 1000});
        return true;
    }

    /** The row id of an item URI, or null for a table URI. */
    private static String rowId(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && TextUtils.isDigitsOnly(last) ? last : null;
    }

    private static String where(Uri uri, String selection) {
        if (rowId(uri) == null) {
            return selection;
        }
        return TextUtils.isEmpty(selection) ? "_id=" + rowId(uri) : "_id=" + rowId(uri) + " AND (" + selection + ")";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String relativePath = row.getAsString("relative_path");
        if (relativePath != null && !relativePath.endsWith("/")) {
            relativePath += "/";
            row.put("relative_path", relativePath);
        }
        if (row.getAsString("_data") == null && relativePath != null) {
            File file = new File(Environment.getExternalStorageDirectory(), relativePath + row.getAsString("_display_name"));
            row.put("_data", file.getAbsolutePath());
        }
        long id = db.insert("files", null, row);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("files", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("files", values, where(uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("files", where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor cursor = query(uri, new String[] {"mime_type"}, null, null, null)) {
            return rowId(uri) != null && cursor.moveToFirst() ? cursor.getString(0) : "vnd.android.cursor.dir/audio";
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = query(uri, new String[] {"_data"}, null, null, null)) {
            if (rowId(uri) == null || !cursor.moveToFirst() || cursor.getString(0) == null) {
                throw new FileNotFoundException(uri.toString());
            }
            File file = new File(cursor.getString(0));
            file.getParentFile().mkdirs();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }
}
