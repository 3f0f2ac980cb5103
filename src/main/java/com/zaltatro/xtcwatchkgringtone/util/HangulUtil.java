/*
 * Removes or detects Korean Hangul characters by walking a string one code point at a time. Each
 * code point's Unicode block is compared against the Jamo, Jamo Extended-A, Jamo Extended-B,
 * Compatibility Jamo and Syllables blocks.
 */
package com.zaltatro.xtcwatchkgringtone.util;

import android.text.TextUtils;

public class HangulUtil {

    /**
     * 去除韩文
     */
    public static String removeHangul(String text) {
        // Null or empty input returns an empty string, never null.
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        // The index advances by Character.charCount, so a surrogate pair is copied or skipped
        // whole. For example, a supplementary character stored as two chars moves i by 2.
        for (int i = 0, l = text.length(); i < l; ) {
            int codePoint = Character.codePointAt(text, i);
            if (!isHangulCodePoint(codePoint)) {
                builder.append(text.substring(i, i + Character.charCount(codePoint)));
            }

            i += Character.charCount(codePoint);
        }

        return builder.toString();
    }

    /**
     * 是否包含韩文
     */
    public static boolean containsHangul(String text) {
        // Null or empty input counts as containing no Hangul.
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        for (int i = 0, l = text.length(); i < l; ) {
            int codePoint = Character.codePointAt(text, i);

            // Returns at the first match without scanning the rest of the string.
            if (isHangulCodePoint(codePoint)) {
                return true;
            }

            i += Character.charCount(codePoint);
        }
        return false;
    }

    private static boolean isHangulCodePoint(int codePoint) {
        Character.UnicodeBlock upper = Character.UnicodeBlock.of(codePoint);
        return Character.UnicodeBlock.HANGUL_JAMO.equals(upper) || Character.UnicodeBlock.HANGUL_JAMO_EXTENDED_A.equals(upper) || Character.UnicodeBlock.HANGUL_JAMO_EXTENDED_B.equals(upper) || Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO.equals(upper) || Character.UnicodeBlock.HANGUL_SYLLABLES.equals(upper);
    }
}
