package com.melrilio.ucdealer.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Pager of the settings page's recommended apps: page i is the grid view views.get(i), built by
 * the caller with a SettingViewPageGridView of its own. The paging is PhotoViewPagerAdapter's.
 */
public class SettingViewPageAdapter extends PhotoViewPagerAdapter {

    public SettingViewPageAdapter(Context context, List<View> views) {
        super(views);
    }
}
