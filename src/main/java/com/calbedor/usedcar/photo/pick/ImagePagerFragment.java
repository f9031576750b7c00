/*
 * Shows a list of image paths full screen, one per ViewPager page, starting at a chosen index.
 * setPhotos copies the paths into the fragment's own list and may run before or after
 * onCreateView. The start index is kept in a field and applied when the view is built, or applied
 * at once if the view already exists. The inner adapter reads that same list, so the page count
 * and each load follow the latest setPhotos call.
 */
package com.calbedor.usedcar.photo.pick;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calbedor.usedcar.photo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览：ViewPager 逐张显示图片路径
 */
public class ImagePagerFragment extends Fragment {

    /**
     * Owned by the fragment; setPhotos refills it in place, so the adapter's reference to it stays
     * valid.
     */
    private final List<String> paths = new ArrayList<>();
    private int currentItem;
    private ViewPager mViewPager;
    private PhotoPagerAdapter mPagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_image_pager, container, false);
        mViewPager = (ViewPager) rootView.findViewById(R.id.image_pager_vp_photos);
        mPagerAdapter = new PhotoPagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        // Applies a start index stored by a setPhotos call made before the view existed.
        mViewPager.setCurrentItem(currentItem);
        return rootView;
    }

    /**
     * 设置要浏览的图片和起始位置；视图已建好时立即刷新
     */
    public void setPhotos(List<String> photos, int currentItem) {
        this.paths.clear();
        if (photos != null) {
            this.paths.addAll(photos);
        }
        this.currentItem = currentItem;
        // mViewPager stays null until onCreateView runs; before then, the stored list and index
        // are enough.
        if (mViewPager != null) {
            mPagerAdapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(currentItem);
        }
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public List<String> getPaths() {
        // Returns the live list, not a copy.
        return paths;
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Glide.with(ImagePagerFragment.this)
                    .load(paths.get(position))
                    .fitCenter()
                    .dontAnimate()
                    .into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Cancels any pending load into the page before the view is removed, so a finished
            // load does not land on a discarded view.
            Glide.clear((View) object);
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // 数据整体替换后重建所有页面
            return POSITION_NONE;
        }
    }
}
