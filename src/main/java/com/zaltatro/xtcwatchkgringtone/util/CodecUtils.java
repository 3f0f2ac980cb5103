/*
 * String helpers for request parameters: an MD5 id digest through Md5Util and a lenient integer
 * parse.
 */
package com.zaltatro.xtcwatchkgringtone.util;

public class CodecUtils {

    /**
     * The "mid" sent with requests: the lower-case MD5 hex of the device id ("" for none).
     */
    public static String encode(String raw) {
        String encoded = Md5Util.md5Hex(raw == null ? "" : raw);
        return encoded == null ? "" : encoded;
    }

    public static int toIntOrDefault(String value, int defaultValue) {
        try {
            // trim lets " 42 " parse to 42. null, "4.2" or out-of-range text all reach the catch
            // and return defaultValue.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
