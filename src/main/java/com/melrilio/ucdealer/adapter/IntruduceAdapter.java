/*
 * Builds each page as a new ImageView that fills the pager and crops its drawable, and uses that
 * view itself as the page key, so isViewFromObject compares by identity and destroyItem just
 * removes it.
 */
package com.melrilio.ucdealer.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Pages of the introduction shown on a first start: one full-screen picture a page, from the
 * drawable ids given.
 */
public class IntruduceAdapter extends PagerAdapter {

    private final Context mContext;

    private final List<Integer> mPics;

    public IntruduceAdapter(Context context, List<Integer> pics) {
        mContext = context;
        mPics = pics;
    }

    @Override
    public int getCount() {
        return mPics == null ? 0 : mPics.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        // CENTER_CROP fills the whole page and cuts off whatever overflows, keeping the picture's
        // proportions.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A null list makes getCount return 0, so with no pages this lookup is not reached.
        imageView.setImageResource(mPics.get(position));
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
