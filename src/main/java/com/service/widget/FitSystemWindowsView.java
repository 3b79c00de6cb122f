/*
 * An ImageView whose height is always the status bar height reported by StatusBarUtil.
 */
package com.service.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.service.nav.StatusBarUtil;

public class FitSystemWindowsView extends ImageView {
    public FitSystemWindowsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FitSystemWindowsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FitSystemWindowsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitSystemWindowsView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is dropped and replaced with an EXACTLY spec, so layout_height
        // has no effect. With a 72 px status bar the view measures 72 px tall, while its width
        // still follows the parent.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(StatusBarUtil.getStatusBarHeight(getContext()), MeasureSpec.EXACTLY));
    }
}
