package com.example.moduleviewpage;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Turns the pages beside the shown one about their Y axis, up to maxRotate degrees, hinged on the
 * edge that faces the shown page.
 */
public class RotateYTransformer implements ViewPager.PageTransformer {

    private float maxRotate;

    public RotateYTransformer(float maxRotate) {
        this.maxRotate = maxRotate;
    }

    @Override
    public void transformPage(View page, float position) {
        float p = Math.max(-1, Math.min(1, position));
        page.setPivotY(page.getHeight() / 2f);
        page.setPivotX(p < 0 ? page.getWidth() : 0);
        page.setRotationY(p * maxRotate);
    }
}
