package com.melrilio.ucdealer.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahkit.ImageLoader;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.bean.MBrandsBean;

import java.util.ArrayList;

/**
 * Pages of the hot brands row on top of the brand picker: BRANDS_PER_PAGE brands a page, each a
 * logo over its name. A tap reports the brand's index in the list.
 */
public class HotBrandAdapter extends PagerAdapter {

    private static final int BRANDS_PER_PAGE = 5;

    private final Activity mContext;

    private ArrayList<MBrandsBean> mHotBrands;

    private HotBrandClickListener mClickListener;

    public HotBrandAdapter(Activity context, ArrayList<MBrandsBean> hotBrands) {
        mContext = context;
        mHotBrands = hotBrands;
    }

    public void setClickListner(HotBrandClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Shows a new brand list and rebuilds every page.
     */
    public void updata(ArrayList<MBrandsBean> hotBrands) {
        mHotBrands = hotBrands;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mHotBrands == null) {
            return 0;
        }
        return (mHotBrands.size() + BRANDS_PER_PAGE - 1) / BRANDS_PER_PAGE;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages hold the old list's brands, so after updata all of them are built again.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int page) {
        LinearLayout pageView = new LinearLayout(mContext);
        pageView.setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (int i = 0; i < BRANDS_PER_PAGE; i++) {
            final int index = page * BRANDS_PER_PAGE + i;
            View cell = inflater.inflate(R.layout.hot_brand_item, pageView, false);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            if (index < mHotBrands.size()) {
                MBrandsBean brand = mHotBrands.get(index);
                ImageView logo = (ImageView) cell.findViewById(R.id.hot_brand_iv_logo);
                TextView name = (TextView) cell.findViewById(R.id.hot_brand_tv_name);
                name.setText(brand.getBrandName());
                ImageLoader.display(mContext, brand.getBrandLogo(), logo);
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mClickListener != null) {
                            mClickListener.hotBrandClick(index);
                        }
                    }
                });
            } else {
                // The last page keeps its cells the same width as on full pages.
                cell.setVisibility(View.INVISIBLE);
            }
            pageView.addView(cell, lp);
        }
        container.addView(pageView);
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface HotBrandClickListener {
        /**
         * position is the brand's index in the hot brand list.
         */
        void hotBrandClick(int position);

        /**
         * The row's retry text was tapped after the hot brands failed to load.
         */
        void netWorkRetry();
    }
}
