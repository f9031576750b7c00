package com.melrilio.ucdealer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.bean.GroupListBean;

import java.util.List;

/**
 * Rows of the acquisition car list, grouped. The list comes sorted, each row carrying its group
 * number in getSort(); the first row of a group shows the group title above it: the collection
 * date with sort type 0, the series name with sort type 1.
 */
public class GroupListAdapter extends BaseAdapter {

    private final Context mContext;

    private List<GroupListBean> mList;

    /** 0: grouped by collection date, 1: grouped by series. */
    private int mSortType = 0;

    public GroupListAdapter(Context context, List<GroupListBean> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Shows the given list (kept as given) and redraws.
     */
    public void updateListView(List<GroupListBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setSortType(int sortType) {
        mSortType = sortType;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public GroupListBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The first position whose group number is section, or -1.
     */
    private int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            if (mList.get(i).getSort() == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.group_list_item, null);
            holder = new ViewHolder();
            holder.catalog = (TextView) convertView.findViewById(R.id.group_tv_catalog);
            holder.carType = (TextView) convertView.findViewById(R.id.group_tv_cartype);
            holder.mileage = (TextView) convertView.findViewById(R.id.group_tv_mileage);
            holder.regTime = (TextView) convertView.findViewById(R.id.group_tv_regtime);
            holder.price = (TextView) convertView.findViewById(R.id.group_tv_price);
            holder.tips = (TextView) convertView.findViewById(R.id.group_tv_tips);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupListBean bean = getItem(position);
        // Both branches set the visibility, because the row may be recycled.
        if (position == getPositionForSection(bean.getSort())) {
            holder.catalog.setVisibility(View.VISIBLE);
            holder.catalog.setText(mSortType == 0 ? bean.getCollectiondate1() : bean.getSeriesName());
        } else {
            holder.catalog.setVisibility(View.GONE);
        }
        holder.carType.setText(bean.getCarType());
        holder.mileage.setText(bean.getDriveMileage());
        holder.regTime.setText(bean.getFirstRegtime());
        holder.price.setText(bean.getBookPrice());
        if (TextUtils.isEmpty(bean.getTips())) {
            holder.tips.setVisibility(View.GONE);
        } else {
            holder.tips.setVisibility(View.VISIBLE);
            holder.tips.setText(bean.getTips());
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView catalog;
        TextView carType;
        TextView mileage;
        TextView regTime;
        TextView price;
        TextView tips;
    }
}
