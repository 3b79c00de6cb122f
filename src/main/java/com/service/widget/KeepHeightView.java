/*
 * A LinearLayout whose height is persisted through EasySp under "keep_height" and restored
 * whenever layout params are set on it.
 */
package com.service.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.service.utils.EasySp;

public class KeepHeightView extends LinearLayout {

    private int lastHeight = 0;

    public KeepHeightView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public KeepHeightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KeepHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeepHeightView(Context context) {
        super(context);
    }


    /**
     * Stores the height, applies it and requests layout only when it differs from the last one.
     * lastHeight starts at 0, so setHeight(0) on a fresh view does nothing. getLayoutParams() must
     * already be non-null.
     */
    public void setHeight(final int height){
        if (lastHeight != height){
            EasySp.sp(new Pair<String, Integer>("keep_height", height));
            lastHeight = height;
            // Changing the params in place skips setLayoutParams, so the saved value is not read
            // back here.
            getLayoutParams().height = height;
            requestLayout();
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (params != null && !isInEditMode()){
            // Integer.MIN_VALUE marks that nothing is saved, and then the incoming height is kept.
            // This step is skipped in the layout editor preview.
            int saveHeight = EasySp.spInt("keep_height", Integer.MIN_VALUE);
            if (saveHeight != Integer.MIN_VALUE){
                params.height = saveHeight;
            }
        }
        super.setLayoutParams(params);
    }
}
