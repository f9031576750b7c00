package com.melrilio.ucdealer.view.circleViewPager;

import android.graphics.Paint;
import android.support.v4.view.ViewPager;

/**
 * Implementations track the bound ViewPager's page changes and forward them to the listener given
 * to setOnPageChangeListener.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * Bind the indicator to a ViewPager.意思是绑定viewPager用来显示当前页
     */
    public void setViewPager(ViewPager view);
    /**
     * Bind the indicator to a ViewPager.
     * 意思是绑定viewPager用来显示当前页
     */
    public void setViewPager(ViewPager view, int initialPosition);
    /**
     * <p>Set the current page of both the ViewPager and indicator.</p>
     * This <strong>must</strong> be used if you need to set the page before
     * the views are drawn on screen (e.g., default start page).
     *
     * @param item
     */
    public void setCurrentItem(int item);
    /**
     * Set a page change listener which will receive forwarded events.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
    /**
     * Notify the indicator that the fragment list has changed.
     */
    public void notifyDataSetChanged();

    /**
     * These set how the indicator's outline is drawn: radius, line width and paint style.
     */
    public void setStokeRadius(float stokeRadius);
    public void setStrokeWidth(float strokeWidth);
    public void setStrokeStyle(Paint.Style paintStyle);
}
