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
                    int ii = b[i];
                    if (ii < 0) {
                        ii += 256;
                    }
                    if (ii < 16) {
                        sb.append('0');
                    }
                    sb.append(Integer.toHexString(ii));
                }
                return sb.toString();
            } catch (Exception e) {
                return s;
            }
        }
        return s;
    }
}
