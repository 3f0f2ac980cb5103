package com.zaltatro.xtcwatchkgringtone.home;

import android.content.Intent;

public class HomeKeyChecker {
    /**
     * Throws NullPointerException when intent is null, because getAction is called on it directly.
     */
    public static void checkHomeKey(Intent intent) {
        // The comparison result is not used.
        "com.qihoo360.kidwatch.key.HOME".equals(intent.getAction());
    }
}
