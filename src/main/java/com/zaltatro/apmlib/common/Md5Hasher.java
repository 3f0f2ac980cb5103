/*
 * Computes MD5 digests of byte arrays or strings with the JDK MessageDigest and returns them as
 * lowercase hexadecimal text, two characters per byte, so every digest is 32 characters long. Each
 * digest call gets its own MessageDigest instance, so calls share no state between them.
 */
package com.zaltatro.apmlib.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 基于 MessageDigest 计算 MD5 并输出十六进制字符串。
 */
public class Md5Hasher {

    private long[] digestState = new long[4];
    private long[] bitCount = new long[2];

    private static final String[] HEX_DIGITS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    /**
     * Maps a signed byte to two hex characters by shifting negatives into 0..255 and splitting the
     * result into its base-16 digits; for example -1 becomes 255, giving 15 and 15, so "ff", and
     * 10 gives "0a".
     */
    private static String byteToHex(byte number) {
        int n = number;
        if (n < 0) {
            n += 256;
        }
        int high = n / 16;
        int low = n % 16;
        return HEX_DIGITS[high] + HEX_DIGITS[low];
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(byteToHex(bytes[i]));
        }
        return sb.toString();
    }

    public Md5Hasher() {
        reset();
    }

    private void reset() {
        bitCount[0] = bitCount[1] = 0;

        digestState[0] = 0x67452301L;
        digestState[1] = 0xefcdab89L;
        digestState[2] = 0x98badcfeL;
        digestState[3] = 0x10325476L;
    }

    public String digestBytes(byte[] data) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digestData = md.digest(data);
            result = bytesToHex(digestData);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Encodes the string with the platform default charset, so the hex can differ between devices
     * with different defaults; use digestStringWithCharset when the charset must be fixed.
     */
    public String digestString(String string) {
        String result = "";
        try {
            result = new String(string);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digestData = md.digest(string.getBytes());
            result = bytesToHex(digestData);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Any failure, such as an unknown charset name or a null str, is caught and gives an empty
     * string.
     */
    public String digestStringWithCharset(String str, String charsetName) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digestData = md.digest(str.getBytes(charsetName));
            result = bytesToHex(digestData);
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }
}
