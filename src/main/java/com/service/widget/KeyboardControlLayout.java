/*
 * A FrameLayout that infers when the soft keyboard shows and hides from changes in the height it
 * is offered during measurement. It reports these changes to softKeyboardListener and can pin its
 * own height to the full-screen baseline. The keyboard height is cached in keyboardHeight and
 * persisted through EasySp under "save_keyboard_height".
 */
package com.service.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.FrameLayout;

import com.service.utils.DimenUtilsKt;
import com.service.utils.EasySp;

public class KeyboardControlLayout extends FrameLayout {
    public KeyboardControlLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public KeyboardControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KeyboardControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardControlLayout(Context context) {
        super(context);
    }

    /**
     * When true, onMeasure ignores the offered height and measures the view at displayHeight.
     */
    public boolean lockLayout;
    public boolean isSoftKeyboardShow;
    private int lastHeight;
    private int displayHeight;

    public SoftKeyboardListener softKeyboardListener;
    /**
     * A value of -1 means the height is not yet known. getKeyboardHeight then loads the saved
     * value, defaulting to 300 dp, and setKeyboardHeight writes it back because it differs from
     * -1.
     */
    public int keyboardHeight = -1;


    public void setKeyboardHeight(int height){
        if (keyboardHeight != height) {
            EasySp.sp(new Pair<>("save_keyboard_height", height));
        }
        keyboardHeight = height;
    }
    public int getKeyboardHeight(){
        if (keyboardHeight == -1) {
            setKeyboardHeight(EasySp.spInt("save_keyboard_height", DimenUtilsKt.dp2px(300)));
        }
        return keyboardHeight;
    }

    public boolean isFullStatus(){
        return displayHeight == getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newDisplayHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Until the root view has a height, the offered height is taken as the full-screen
        // baseline and as the last seen height.
        if (getRootView().getHeight() == 0){
            displayHeight = newDisplayHeight;
            lastHeight = newDisplayHeight;
        }else {
            if (lastHeight != newDisplayHeight){
                if (newDisplayHeight == displayHeight && isSoftKeyboardShow) {
                    isSoftKeyboardShow = false;
                    if (softKeyboardListener != null) {
                        softKeyboardListener.onKeyboardDismiss();
                    }
                }else {
                    // A change counts as the keyboard opening only if it exceeds 17% of the
                    // baseline. With displayHeight 2000, minOffset is 340, so a drop to 1200
                    // reports 800 and a drop to 1800 is ignored.
                    int newKeyboardHeight = Math.abs(lastHeight - newDisplayHeight);
                    int minOffset = (int) (displayHeight * 0.17F);
                    if (!isSoftKeyboardShow && newKeyboardHeight > minOffset) {
                        isSoftKeyboardShow = true;
                        // The listener runs before keyboardHeight is updated, and this path does
                        // not persist the new value, so getKeyboardHeight inside the callback
                        // still returns the old height.
                        if (softKeyboardListener != null) softKeyboardListener.onKeyboardShow(newKeyboardHeight);
                        keyboardHeight = newKeyboardHeight;
                    }
                }
            }
            lastHeight = newDisplayHeight;
        }
        //根据键盘和当前是否锁定情况,判断是否需要控制view高度
        if (lockLayout) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                    displayHeight, MeasureSpec.EXACTLY));
        }else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public interface SoftKeyboardListener {

        void onKeyboardShow(int height);//键盘显示

        void onKeyboardDismiss();//键盘隐藏
    }
}
