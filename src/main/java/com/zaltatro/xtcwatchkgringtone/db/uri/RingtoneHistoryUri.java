/*
 * Exposes one constant content URI for the ringtoneHistory path of the ringtoneDbProvider
 * authority.
 */
package com.zaltatro.xtcwatchkgringtone.db.uri;

import android.net.Uri;

public class RingtoneHistoryUri {
    public static final Uri CONTENT_URI = Uri.parse("content://com.zaltatro.xtcwatchkgringtone.ringtoneDbProvider/ringtoneHistory");
}
