/*
 * Sizes an image bubble from the pixel size passed to setImageSize, scaling large images down into
 * a 180x260dp box and small ones up toward it. The FrameLayout content is then measured at exactly
 * that size, ignoring the parent's specs. Until a non-zero size is set, it measures as a 180dp
 * square.
 */
package com.service.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.service.utils.DimenUtilsKt;

/**
 * 图片消息的时候，气泡的大小
 */
public class ChatImageBubbleSizeLayout extends FrameLayout {

    /**
     * Bounds in pixels, converted once when the view is created.
     */
    private int MAX_WIDTH = DimenUtilsKt.dp2px(180);
    private int MAX_HEIGHT = DimenUtilsKt.dp2px(260);
    private int MIN_WIDTH = DimenUtilsKt.dp2px(90);
    private int MIN_HEIGHT = DimenUtilsKt.dp2px(130);

    private int imageWidth = 0;
    private int imageHeight = 0;

    public ChatImageBubbleSizeLayout(Context context, AttributeSet attrs, int defStyleAttr,
                                     int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ChatImageBubbleSizeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChatImageBubbleSizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatImageBubbleSizeLayout(Context context) {
        super(context);
    }

    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // If either dimension is zero, the bubble is a square whose height also uses MAX_WIDTH.
        if (imageWidth == 0 || imageHeight == 0) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(MAX_WIDTH, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(MAX_WIDTH, MeasureSpec.EXACTLY));
            return;
        }

        int width = MAX_WIDTH;
        int height = MAX_HEIGHT;

        if (imageWidth > MAX_WIDTH || imageHeight > MAX_HEIGHT) {
            // 如果宽或者高大于限制，那么求出两个比例，取大的等比例缩放
            float widthScale = (float) imageWidth / MAX_WIDTH;
            float heightScale = (float) imageHeight / MAX_HEIGHT;

            float scale = Math.max(widthScale, heightScale);
            width = (int) (imageWidth / scale);
            height = (int) (imageHeight / scale);

            if (width > MAX_WIDTH) {
                width = MAX_WIDTH;
            }
            if (height > MAX_HEIGHT) {
                height = MAX_HEIGHT;
            }

        } else if (imageWidth < MIN_WIDTH || imageHeight < MIN_HEIGHT) {
            // 如果小于最小值，那么以最大框为基准，求出两个缩放比，取小的那个等比例缩放
            float widthScale = (float) MAX_WIDTH / imageWidth;
            float heightScale = (float) MAX_HEIGHT / imageHeight;

            float scale = Math.min(widthScale, heightScale);
            width = (int) (imageWidth * scale);
            height = (int) (imageHeight * scale);

            if (width > MAX_WIDTH) {
                width = MAX_WIDTH;
            }
            if (height > MAX_HEIGHT) {
                height = MAX_HEIGHT;
            }

        } else if (MIN_WIDTH <= imageWidth && imageWidth <= MAX_WIDTH
                && MIN_HEIGHT <= imageHeight && imageHeight <= MAX_HEIGHT) {
            // 如果在原图基础上，可以小一点，那么就可以直接使用了
            width = imageWidth;
            height = imageHeight;
        }

        // Exact specs force this size on FrameLayout regardless of what the parent offered.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }


}
