/*
 * Decorates a RecyclerView by reserving space below each item and drawing a white band there, with
 * a grey line across it inset 67dp from the left and 18dp from the right. Items before
 * startPosition still get the space but no drawing.
 */
package com.service.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ServiceConversationListDivider extends RecyclerView.ItemDecoration {
    private RectF margin = new RectF(DimenUtilsKt.dp2px(67), 0, DimenUtilsKt.dp2px(18), 0);
    private int strokeWidth = 1;
    private int strokeColor = Color.parseColor("#FF989898");
    private int startPosition = 0;

    private Paint bgPaint, mPaint;
    private int dividerHeight;

    public ServiceConversationListDivider() {
        // Both vertical margins are zero, so this equals strokeWidth and each item gets 1 pixel of
        // extra bottom space.
        dividerHeight = (int) (margin.top + margin.bottom + strokeWidth);
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(Color.WHITE);
        bgPaint.setStyle(Paint.Style.FILL);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(strokeColor);
        mPaint.setStrokeWidth(strokeWidth);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The adapter must be set; its count only decides isLast.
        int count = parent.getAdapter().getItemCount();
        for (int i = 0, len = parent.getChildCount(); i < len; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildViewHolder(child).getPosition();
            if (position < startPosition) {
                continue;
            }
            boolean isLast = position == (count - 1);
            // For a child whose bottom is at 200, the band covers 200 to 201 and the line sits at
            // y 200, inside the reserved gap.
            float lineY = child.getBottom() - margin.bottom;
            c.drawRect(0, child.getBottom() - margin.top,
                    child.getWidth(), child.getBottom() + margin.bottom + margin.top + strokeWidth, bgPaint);
            if (isLast) {
                c.drawLine(margin.left, lineY, child.getWidth() - margin.right, lineY, mPaint);
            } else {
                c.drawLine(margin.left, lineY, child.getWidth() - margin.right, lineY, mPaint);
            }
        }
    }
}
