/*
 * Returns the MD5 digest of a string's bytes, taken in the platform default charset, as lowercase
 * hex, or an empty string for null input or any failure.
 */
package com.service.utils;

import java.security.MessageDigest;

public class CipherKt {
    public static String md5_32(String txt) {
        String s;
        if (txt == null) {
            s = "";
        } else {
            s = "";
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                byte[] b = md5.digest(txt.getBytes());
                StringBuilder sb = new StringBuilder(b.length);
                for (int i = 0; i < b.length; i++) {
                    // Bytes are signed, so adding 256 maps them to 0..255, and values under 16 get
                    // a leading zero so each byte gives two characters: 10 becomes "0a" and -1
                    // becomes "ff".
                    int value = b[i];
                    if (value < 0) {
                        value += 256;
                    }
                    if (value < 16) {
                        sb.append('0');
                    }
                    sb.append(Integer.toHexString(value));
                }
                return sb.toString();
            } catch (Exception e) {
                return s;
            }
        }
        return s;
    }
}
