package com.example.applibrary.utils;

public class StringUtils {

    /**
     * The text without its spaces ("" for null), so a text of spaces becomes empty.
     */
    public static String isDelectNull(String str) {
        return str == null ? "" : str.replace(" ", "");
    }

    public static boolean isNull(String str) {
        return str == null || str.length() == 0;
    }
}
