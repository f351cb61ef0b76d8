/*
 * Computes the SHA-1 digest of a string's ISO-8859-1 bytes and returns it as lowercase hex, or
 * null for empty input or on error; the two-argument form substitutes a default for null.
 */
package com.talnemex.utils;

import android.text.TextUtils;

import java.security.MessageDigest;

public class SimpleSHA1 {
    private static String convertToHex(byte[] data) {
        final StringBuilder buf = new StringBuilder();
        for (byte element : data) {
            // Each byte gives its high nibble, then its low nibble, so 0x3A becomes "3a" and a
            // 20-byte digest becomes 40 characters; masking with 0x0F makes a negative byte such
            // as -1 come out as "ff".
            int halfbyte = (element >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte)
                        : (char) ('a' + (halfbyte - 10)));
                halfbyte = element & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }

    public static String getSHA1(String text) {
        if (!TextUtils.isEmpty(text)) {
            try {
                final MessageDigest md = MessageDigest.getInstance("SHA-1");
                final byte[] sha1hash;
                // ISO-8859-1 encodes each char as one byte, so text.length() equals the byte
                // count.
                md.update(text.getBytes("iso-8859-1"), 0, text.length());
                sha1hash = md.digest();
                return convertToHex(sha1hash);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String getSHA1(String text, String defaultValue) {
        String ret = getSHA1(text);
        if (TextUtils.isEmpty(ret)) {
            ret = defaultValue;
        }
        return ret;
    }
}
