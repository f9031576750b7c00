package com.melrilio.ucdealer.view.circleViewPager;

/**
 * Interface for a PagerAdapter to supply icon resources
 * for each page Item.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at position
     * @param position The page position to be displayed
     * @return Resource ID of a circle icon
     */
    public int getIconResId(int position);

    /**
     * Get number of pages the IconPagerAdapter represents.
     * @return Number of pages (the same as ViewPager.mAdapter.getCount()
     */
    public int getCount();
}
