/*
 * Thin wrappers over TextUtils emptiness and a pass-through localisation hook. isEmpty is true for
 * both null and "".
 */
package com.zaltatro.xtcwatchkgringtone.util;

import android.text.TextUtils;

public class CommonUtils {

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * Text for the current locale. The app ships its texts in one language only, so the text comes
     * back as it is ("" for null).
     */
    public static String localize(String text) {
        return text == null ? "" : text;
    }
}
