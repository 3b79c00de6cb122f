/*
 * A ViewPager whose height is capped at 180dp: a larger offered height is replaced by exactly
 * 180dp, and otherwise the parent's spec passes through unchanged.
 */
package com.service.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.service.utils.DimenUtilsKt;

/**
 * 限制最大高度的 ViewPager
 */
public class ChildMaxHeightLayout extends ViewPager {

    private int maxHeight = DimenUtilsKt.dp2px(180);

    public ChildMaxHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChildMaxHeightLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Only the spec size is compared, whatever its mode, so a larger AT_MOST spec also becomes
        // EXACTLY 180dp.
        if (height > maxHeight) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight , MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
