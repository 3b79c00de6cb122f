/*
 * A TextView that makes itself square when it holds a single digit.
 */
package com.service.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SimpleBubbleTextView extends TextView {
    public SimpleBubbleTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SimpleBubbleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SimpleBubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleBubbleTextView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only one-character text measured narrower than tall qualifies. For "7" measured at
        // 30×44, the width becomes 44, giving 44×44. Letters and longer text keep their normal
        // size, and any exception here leaves the first measurement in place.
        if (length() == 1 && getMeasuredWidth() < getMeasuredHeight()){
            try {
                char txt = getText().toString().charAt(0);
                if (txt <= '9' && txt >= '0') {
                    setMeasuredDimension(getMeasuredHeight(), getMeasuredHeight());
                }
            }catch (Exception e){}
        }
    }
}
