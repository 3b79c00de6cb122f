/*
 * Builds an ErrorView from an attribute set and walks it through the error, empty, no-network,
 * loading and loaded states. At each step it checks the text, colour, visibility, clickability and
 * retry click that the state leaves.
 */
package com.dalvovo.core.widget.errorview;

import android.app.Activity;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.s360.servicelibiary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The error view: the states that the room list and the photo browser show, as the attributes set them. */
@RunWith(RobolectricTestRunner.class)
public class ErrorViewTest {

    @Test
    public void statesTakeTheGenericAttributesUnlessAStateOverridesThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the error state gets a text of its own here; ev_text_color #ff0000 is the colour
        // the error text shows, which is Color.RED.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ev_text, "无数据")
                .addAttribute(R.attr.ev_text_color, "#ff0000")
                .addAttribute(R.attr.ev_error_text, "出错了")
                .addAttribute(R.attr.ev_loading_interval, "70")
                .addAttribute(R.attr.ev_loading_image_radius, "30")
                .build();
        ErrorView view = new ErrorView(activity, attrs);
        TextView text = view.findViewById(R.id.ev_errorText);
        // An array, so the anonymous listener can count its clicks.
        final int[] retries = {0};
        view.setRetryClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retries[0]++;
            }
        });

        view.setError();
        assertEquals("出错了", text.getText().toString());
        assertEquals(Color.RED, text.getCurrentTextColor());
        view.findViewById(R.id.ev_retryView).performClick();
        assertEquals(1, retries[0]);

        // Neither the empty list nor no network has a text of its own in these attributes, so both
        // show ev_text.
        view.setSuccessForList(Collections.emptyList());
        assertEquals("无数据", text.getText().toString());
        view.setNoNetwork();
        assertEquals("无数据", text.getText().toString());

        view.setLoading();
        assertEquals(View.VISIBLE, view.findViewById(R.id.ev_loadingLayout).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.ev_errorView).getVisibility());
        // The view is clickable while loading and stops being so once a non-empty list hides it.
        assertTrue(view.isClickable());

        view.setSuccessForList(Collections.singletonList("row"));
        assertEquals(View.GONE, view.getVisibility());
        assertFalse(view.isClickable());
    }
}
