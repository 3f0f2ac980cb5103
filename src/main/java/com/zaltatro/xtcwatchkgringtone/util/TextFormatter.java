/*
 * Single stateless static helper; "  Song  " becomes "Song".
 */
package com.zaltatro.xtcwatchkgringtone.util;

/**
 * Display text for list rows: null becomes "" and surrounding blanks are trimmed.
 */
public class TextFormatter {

    public static String normalize(String text) {
        return text == null ? "" : text.trim();
    }
}
