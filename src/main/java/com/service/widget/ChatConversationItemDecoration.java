/*
 * Adds 8dp above the first item and below the last item of a RecyclerView list; all other items
 * get no offset.
 */
package com.service.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.service.utils.DimenUtilsKt;

public class ChatConversationItemDecoration extends RecyclerView.ItemDecoration {

    private int padding = DimenUtilsKt.dp2px(8);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // With a single item only the first branch runs, so that item gets top padding but no
        // bottom padding.
        int position = parent.getChildViewHolder(view).getPosition();
        if (position == 0) {
            outRect.set(0, padding, 0, 0);
        } else if (position + 1 == parent.getAdapter().getItemCount()) {
            outRect.set(0, 0, 0, padding);
        }

    }
}
