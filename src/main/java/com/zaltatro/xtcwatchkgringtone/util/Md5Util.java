/*
 * Produces lowercase hex MD5 digests of strings in two ways. md5Hex is static and synchronized and
 * returns null on any failure. The instance method md5 returns a copy of the input when MD5 is
 * unavailable. Both hash the bytes from String.getBytes() in the platform default charset.
 */
package com.zaltatro.xtcwatchkgringtone.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    private static final String[] HEX_DIGITS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    private long[] md5State = new long[4];

    private long[] md5Count = new long[2];

    public Md5Util() {
        initState();
    }

    /**
     * Shifts a negative byte into 0..255 before splitting it into two hex digits. For example, -1
     * becomes 255, which gives 15 and 15, so "ff".
     */
    private static String byteToHex(byte b) {
        int i = b;
        if (i < 0) {
            i += 256;
        }
        int firstChar = i / 16;
        int secondChar = i % 16;
        return HEX_DIGITS[firstChar] + HEX_DIGITS[secondChar];
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            buffer.append(byteToHex(bytes[i]));
        }
        return buffer.toString();
    }

    /**
     * Masks each byte with 0xFF and left-pads single digits. For example, 10 gives "a", which is
     * written as "0a". The output matches bytesToHex for the same bytes.
     */
    private static String bytesToHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                builder.append('0');
            }
            builder.append(hex);
        }
        return builder.toString();
    }

    /**
     * A null string throws inside the try and is caught, so the result is null rather than an
     * exception.
     */
    public static synchronized String md5Hex(String string) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes());
            return bytesToHexString(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void initState() {
        md5Count[0] = 0L;
        md5Count[1] = 0L;
        md5State[0] = 1732584193L;
        md5State[1] = 4023233417L;
        md5State[2] = 2562383102L;
        md5State[3] = 271733878L;
    }

    /**
     * A null msg throws from new String before the try and is not caught.
     */
    public String md5(String msg) {
        String result = new String(msg);
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            result = bytesToHex(messageDigest.digest(msg.getBytes()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }
}
