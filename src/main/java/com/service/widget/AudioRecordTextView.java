/*
 * Turns a press-and-hold on this text view into calls to the listener for starting a recording,
 * toggling slide-up cancel and ending it. On a down event the listener decides whether recording
 * may begin, and only then are later moves and the release tracked. Dragging past a fixed height
 * above the view's top switches the cancel state, and the release reports which state it ended in.
 * Without a listener the view behaves like a plain TextView.
 */
package com.service.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.service.utils.DimenUtilsKt;

/**
 * 语音tab的按钮，处理上滑取消录音事件
 */
public class AudioRecordTextView extends TextView {

    /**
     * Threshold in view coordinates: a touch y below this is more than 120dp above the view's top
     * edge, wherever the press began.
     */
    private int CANCEL_DISTANCE = -DimenUtilsKt.dp2px(120);

    /**
     * Set only when onBeginRecord allowed the gesture; it gates the handling of all later events.
     */
    private boolean handleRecordEvent;

    public AudioRecordActionListener listener;
    /**
     * Whether the finger is currently past the cancel threshold; this value goes to onEndRecord on
     * release.
     */
    private boolean isInReleaseCancel;
    private float downY = 0f;

    public interface AudioRecordActionListener {
        Boolean onBeginRecord();       //开始录音

        void onEndRecord(boolean cancel);      //结束录音

        void onReleaseCancel(boolean shouldCancel);   //上滑取消
    }

    public AudioRecordTextView(Context context, AttributeSet attrs, int defStyleAttr,
                               int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public AudioRecordTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AudioRecordTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioRecordTextView(Context context) {
        super(context);
    }

    private void resetStatus() {
        isInReleaseCancel = false;
        handleRecordEvent = false;
        downY = 0f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) return super.onTouchEvent(event);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            resetStatus();

            // Returning true claims the gesture, so the following move and up events arrive here.
            // If the listener refuses, onEndRecord(true) reports a cancelled end at once and the
            // rest is left to TextView.
            Boolean can = listener.onBeginRecord();
            if (can) {
                handleRecordEvent = true;
                downY = event.getY();
                return true;
            } else {
                handleRecordEvent = false;
                listener.onEndRecord(true);
                return super.onTouchEvent(event);
            }
        }

        if (!handleRecordEvent) return super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            // A cancelled gesture ends the recording just as a release does, reporting the current
            // cancel state.
            case MotionEvent.ACTION_CANCEL:
                listener.onEndRecord(isInReleaseCancel);
                resetStatus();
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_MOVE:
                float eventY = event.getY();
                // Callbacks fire only when the threshold is crossed, not on every move, and a y
                // exactly on the threshold changes nothing. With a threshold of -360px, y=-400
                // enters cancel and a later y=-200 leaves it.
                if (eventY < CANCEL_DISTANCE && !isInReleaseCancel) {
                    listener.onReleaseCancel(true);
                    isInReleaseCancel = true;
                } else if (eventY > CANCEL_DISTANCE && isInReleaseCancel) {
                    listener.onReleaseCancel(false);
                    isInReleaseCancel = false;
                }
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_DOWN:
                return super.onTouchEvent(event);
            default:
                return super.onTouchEvent(event);
        }
    }
}
