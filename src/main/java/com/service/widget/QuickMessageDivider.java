/*
 * Spaces the items of a RecyclerView. Every item gets 8 dp above and below and 14 dp on its right,
 * and position 0 also gets 14 dp on its left, so a horizontal row reads 14|A|14|B|14.
 */
package com.service.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.service.utils.DimenUtilsKt;

public class QuickMessageDivider extends RecyclerView.ItemDecoration {

    private int divider = DimenUtilsKt.dp2px(14);
    private int padding = DimenUtilsKt.dp2px(8);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int index = parent.getChildViewHolder(view).getPosition();
        if (index == 0){
            outRect.set(divider, padding, divider, padding);
        }else{
            outRect.set(0, padding, divider, padding);
        }
    }
}
