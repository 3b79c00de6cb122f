/*
 * Draws a row of white dots that fills up one dot at a time. A self-reposting Runnable steps index
 * through 0, 1, 2, 3 and back to 0 every 320 ms and invalidates the view, and onDraw paints index
 * dots.
 */
package com.service.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.service.utils.DimenUtilsKt;

public class TypingView extends View {

    private int pointCount = 3;
    private int divider = DimenUtilsKt.dp2px(5);
    private int radius = DimenUtilsKt.dp2px(2);
    private int diameter = radius * 2;
    private int index = 0;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private static final long DELAY = 320;

    public TypingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TypingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TypingView(Context context) {
        super(context);
        init();
    }

    private void init(){
        setWillNotDraw(false);
        // runnable is already set at this point, because field initializers run before the
        // constructor body that calls init.
        postDelayed(runnable, DELAY);
        paint.setColor(0xFFFFFFFF);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getPaddingTop() + getPaddingBottom() + diameter;
        // The measure specs are ignored. With a radius of 6 px and a divider of 15 px, the size is
        // 66×12 plus padding.
        int width = getPaddingLeft() + getPaddingRight() + (diameter * pointCount) + divider * (pointCount - 1);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = canvas.save();
        // Moves to the left edge on the dots' centre line. Each loop step shifts by radius to
        // reach a centre, draws the dot, then shifts by radius plus divider to the next dot's left
        // edge.
        canvas.translate(getPaddingLeft(), getPaddingTop()+radius);
        for (int i = 0; i < index; i++) {
            canvas.translate(radius, 0);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.translate(radius + divider, 0);
        }
        canvas.restoreToCount(count);
    }

    private Runnable runnable = new Runnable() {
        @Override public void run() {
            if (index >= pointCount){
                index = 0;
            }else {
                index++;
            }
            invalidate();
            postDelayed(this, DELAY);
        }
    };
}
