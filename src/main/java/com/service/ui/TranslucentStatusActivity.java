/*
 * Base activity that makes the status bar translucent and transparent in onCreate, for subclasses
 * such as the photo and recharge screens.
 */
package com.service.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.service.nav.StatusBarUtil;

public class TranslucentStatusActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT);
    }
}
