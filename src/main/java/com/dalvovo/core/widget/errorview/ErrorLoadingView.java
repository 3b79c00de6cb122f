/*
 * ImageView that spins by rescheduling itself on its own message queue. start posts the first run
 * after interval milliseconds, and each run adds radus degrees, keeps the angle below 360 and
 * posts again. stop removes the pending post, which ends the loop.
 */
package com.dalvovo.core.widget.errorview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 加载View, 按固定间隔旋转图片
 */
public class ErrorLoadingView extends ImageView implements Runnable{

    private float rotate;
    private float radus;
    private int interval;

    public ErrorLoadingView(Context context) {
        super(context);
    }

    public ErrorLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ErrorLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRadus(float radus) {
        this.radus = radus;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void start() {
        // Removing any pending post first keeps repeated start calls from running two loops at
        // once.
        stop();
        postDelayed(this, interval);
    }

    public void stop() {
        removeCallbacks(this);
    }

    @Override
    public void run() {
        rotate += radus;
        // One subtraction suffices when radus is at most 360; for example, 350 plus 30 gives 380,
        // which becomes 20.
        if (rotate >= 360) {
            rotate -= 360;
        }
        setRotation(rotate);
        postDelayed(this, interval);
    }
}
