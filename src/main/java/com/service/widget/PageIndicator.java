package com.service.widget;

import android.support.v4.view.ViewPager;

/**
 * An implementation is itself a page-change listener of the bound pager. setOnPageChangeListener
 * lets callers still receive those callbacks.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view 设置ViewPager
     */
    void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view 设置ViewPager
     * @param initialPosition viewPager 起始位置
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * Set the current page of both the ViewPager and indicator.
     *
     * @param item position
     */
    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}
