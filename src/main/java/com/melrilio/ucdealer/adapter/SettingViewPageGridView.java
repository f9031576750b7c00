package com.melrilio.ucdealer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.ahkit.ImageLoader;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.bean.RecommendAppBean;

import java.util.List;

/**
 * Grid of one page of recommended apps on the settings page. Every page gets the whole list and
 * its page number from 1; page n shows items (n - 1) * 8 up to n * 8, fewer on the last page. For
 * example 17 items give 8, 8 and 1 cells on pages 1, 2 and 3.
 */
public class SettingViewPageGridView extends BaseAdapter {

    /** Cells on one page, the same block of 8 that the settings page counts its pages by. */
    private static final int PAGE_SIZE = 8;

    private final Context mContext;

    private final List<RecommendAppBean.Recommend> mRecommends;

    private final int mPage;

    public SettingViewPageGridView(Context context, List<RecommendAppBean.Recommend> recommends, int page) {
        mContext = context;
        mRecommends = recommends;
        mPage = page;
    }

    private int getStart() {
        return (mPage - 1) * PAGE_SIZE;
    }

    @Override
    public int getCount() {
        if (mRecommends == null) {
            return 0;
        }
        int left = mRecommends.size() - getStart();
        return Math.max(0, Math.min(PAGE_SIZE, left));
    }

    @Override
    public RecommendAppBean.Recommend getItem(int position) {
        return mRecommends.get(getStart() + position);
    }

    @Override
    public long getItemId(int position) {
        return getStart() + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.setting_gridview_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_recommend_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_recommend_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RecommendAppBean.Recommend item = getItem(position);
        holder.name.setText(item.name);
        ImageLoader.display(mContext, item.icon, holder.icon);
        return convertView;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
