package com.example.applibrary.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static String getLongToStringDate(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /**
     * Now cut to the pattern: "yyyy-MM-dd" gives today's midnight, "yyyy-MM-dd HH:mm:ss" the
     * current second.
     */
    public static long getToday(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {
            return format.parse(format.format(new Date())).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(pattern, e);
        }
    }
}
