/*
 * Module entry hook: when the host calls init with the Application, it sets up the LitePal
 * database, and it holds a shared table of mood-type icons.
 */
package com.example.modulebeautifulmood;

import android.app.Application;

import com.example.applibrary.connector.ApplicationPort;

import org.litepal.LitePalApplication;

public class MyApplication implements ApplicationPort {

    public static boolean  isClearCache = false;

    /**
     * Twenty-one icon ids; AddMoodType takes the current type count modulo this length to pick
     * one, so icons repeat after the 21st type.
     */
    public static int images[] = {R.mipmap.mood_type_01, R.mipmap.mood_type_02, R.mipmap.mood_type_03,
            R.mipmap.mood_type_04, R.mipmap.mood_type_05, R.mipmap.mood_type_06,
            R.mipmap.mood_type_07, R.mipmap.mood_type_08, R.mipmap.mood_type_09,
            R.mipmap.mood_type_10, R.mipmap.mood_type_11, R.mipmap.mood_type_12,
            R.mipmap.mood_type_13, R.mipmap.mood_type_14, R.mipmap.mood_type_15,
            R.mipmap.mood_type_16, R.mipmap.mood_type_17, R.mipmap.mood_type_18,
            R.mipmap.mood_type_19, R.mipmap.mood_type_20, R.mipmap.mood_type_21,
    };


    @Override
    public void init(Application application) {
        // 初始化 数据库
        LitePalApplication.initialize(application);
    }
}
