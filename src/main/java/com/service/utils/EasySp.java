package com.service.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.service.AppBase;

/**
 * Small values in the library's SharedPreferences, written from pairs of key and value.
 */
public class EasySp {

    private static SharedPreferences sp() {
        return AppBase.application.getSharedPreferences("service-system-sp", Context.MODE_PRIVATE);
    }

    /**
     * Writes each pair by the type of its value, a Long or an Integer.
     */
    public static void sp(Pair... pairs) {
        SharedPreferences.Editor editor = sp().edit();
        for (Pair pair : pairs) {
            String key = (String) pair.first;
            if (pair.second instanceof Long) {
                editor.putLong(key, (Long) pair.second);
            } else {
                editor.putInt(key, (Integer) pair.second);
            }
        }
        editor.apply();
    }

    public static long spLong(String key, long def) {
        return sp().getLong(key, def);
    }

    public static int spInt(String key, int def) {
        return sp().getInt(key, def);
    }
}
