/*
 * Builds two custom chat views outside any activity, measures them with explicit MeasureSpecs, and
 * checks the sizes and child positions they compute.
 */
package com.service.widget;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;

import com.service.utils.DimenUtilsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The chat's own layouts: the face page grid and the image bubble, as they size their children. */
@RunWith(RobolectricTestRunner.class)
public class ChatWidgetLayoutTest {

    /**
     * The Robolectric application context is all the views need here; no window or activity is
     * involved.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void faceGridSkipsAHiddenChild() {
        AvgFaceLayout grid = new AvgFaceLayout(context);
        for (int i = 0; i < 6; i++) {
            grid.addView(new View(context));
        }
        // Six children with one hidden leaves five visible ones, exactly one row of five.
        grid.getChildAt(1).setVisibility(View.GONE);
        grid.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        grid.layout(0, 0, 500, grid.getMeasuredHeight());
        // five visible faces fill the one row of five columns
        assertEquals(100, grid.getMeasuredHeight());
        View last = grid.getChildAt(5);
        // 500 px across five columns gives cells 100 px wide. Child 5 is the fifth visible child,
        // so it goes in column 4 and starts at 4 × 100 = 400.
        assertEquals(400, last.getLeft());
        assertEquals(100, last.getWidth());
    }

    @Test
    public void imageAtTheMaximumWidthKeepsItsSize() {
        ChatImageBubbleSizeLayout bubble = new ChatImageBubbleSizeLayout(context);
        bubble.setImageSize(DimenUtilsKt.dp2px(180), DimenUtilsKt.dp2px(200));
        // With UNSPECIFIED in both directions, the parent sets no limit, so the size comes only
        // from setImageSize and the bubble's own rules. A 180 × 200 dp image comes back unchanged.
        bubble.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(DimenUtilsKt.dp2px(180), bubble.getMeasuredWidth());
        assertEquals(DimenUtilsKt.dp2px(200), bubble.getMeasuredHeight());
    }
}
