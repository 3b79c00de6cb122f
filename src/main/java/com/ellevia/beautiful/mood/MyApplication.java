/*
 * Application subclass whose startup only runs the inherited App onCreate.
 */
package com.ellevia.beautiful.mood;

import com.example.hao91.baoceshi001.App;

public class MyApplication extends App{
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
