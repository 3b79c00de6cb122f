/*
 * Reads the display's density, font-scaled density and pixel size once, when the class is first
 * used, and converts dp or sp to whole pixels.
 */
package com.service.utils;

import android.util.DisplayMetrics;

import com.service.AppBase;

public class DimenUtilsKt {
    public static float DENSITY;
    public static float SCALE_DENSITY;
    public static float SCREEN_WIDTH;

    public static float SCREEN_HEIGHT;

    static {
        // AppBase.application must be set before any member is touched, and the values are never
        // refreshed afterwards.
        DisplayMetrics dm = AppBase.application.getResources().getDisplayMetrics();
        DENSITY = dm.density;
        SCALE_DENSITY = dm.scaledDensity;
        SCREEN_WIDTH = dm.widthPixels;
        SCREEN_HEIGHT = dm.heightPixels;
    }


    public static int sp2px(int sp) {
        return (int) (sp * SCALE_DENSITY + 0.5f);
    }

    public static int dp2px(int dp) {
        // Adding 0.5 before truncating rounds positive results to nearest: 18 dp at density 2.75
        // gives 49.5 + 0.5, so 50.
        return (int) (dp * DENSITY + 0.5f);
    }

    public static int dp2px(float dp) {
        return (int) (DENSITY * dp + 0.5f);
    }
}
