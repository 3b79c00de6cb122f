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
     * Writes each pair by the type of its value; a null value removes the key.
     */
    public static void sp(Pair... pairs) {
        SharedPreferences.Editor editor = sp().edit();
        for (Pair pair : pairs) {
            String key = (String) pair.first;
            Object value = pair.second;
            if (value == null) {
                editor.remove(key);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else {
                editor.putString(key, value.toString());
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
