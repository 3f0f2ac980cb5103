/*
 * Turns digest bytes into lower-case hex text.
 */
package com.zaltatro.xtcwatchkgringtone.util;

public class HexUtil {

    /**
     * Lower-case hex, two digits a byte. A null array (a failed digest) gives null.
     */
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xF drops the sign of a negative byte, so -1 (0xFF) gives "ff".
            // forDigit yields lower-case letters.
            builder.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return builder.toString();
    }
}
