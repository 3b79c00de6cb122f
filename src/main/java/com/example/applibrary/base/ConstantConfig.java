package com.example.applibrary.base;

/**
 * Default colours of the title bars.
 */
public class ConstantConfig {
    public static String bgTitleBarDefaultColor = "#1296db";
    public static String textTitleBarDefaultColor = "#FFFFFF";
}
