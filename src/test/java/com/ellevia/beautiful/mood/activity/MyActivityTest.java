/*
 * Builds the launcher MyActivity and checks that its two-page pager starts on page 0. It then taps
 * each tab button and checks the page, its title and the selected and unselected text colours.
 */
package com.ellevia.beautiful.mood.activity;

import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ellevia.beautiful.mood.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Opening the app: the launcher opens on the home tab; tapping the other tab shows it and colours the buttons. */
@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

    @Test
    public void opensWithTwoTabs() {
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        // Lets the fragment work posted during setup run before the pager's pages are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.layoutmain_vp);
        // Two pages, one for each tab button.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals("我的心情", title(pager));

        RadioButton one = activity.findViewById(R.id.layoutmain_3_one);
        RadioButton two = activity.findViewById(R.id.layoutmain_3_two);
        two.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("个人中心", title(pager));
        // #1296db marks the selected tab's text and #707070 the other one.
        assertEquals(Color.parseColor("#1296db"), two.getCurrentTextColor());
        assertEquals(Color.parseColor("#707070"), one.getCurrentTextColor());

        one.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(Color.parseColor("#1296db"), one.getCurrentTextColor());
        assertEquals(Color.parseColor("#707070"), two.getCurrentTextColor());
    }

    /** The title of the page the pager shows. */
    static String title(ViewPager pager) {
        // The fragment's view must already exist, so callers idle the main looper first; the title
        // is read from its action_title_text view.
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        return ((TextView) adapter.getItem(pager.getCurrentItem()).getView().findViewById(R.id.action_title_text)).getText().toString();
    }
}
