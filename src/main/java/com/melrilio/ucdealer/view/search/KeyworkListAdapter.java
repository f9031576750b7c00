/*
 * Feeds a list of HotKeyworkBean to list rows showing each keyword and an approximate result
 * count. Recycled rows are reused through a ViewHolder kept in the row's tag, and setListData
 * copies data into the adapter's own list.
 */
package com.melrilio.ucdealer.view.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.bean.HotKeyworkBean;

import java.util.ArrayList;
import java.util.List;

public class KeyworkListAdapter extends BaseAdapter {
    private Context mContext;
    private List<HotKeyworkBean> mListData;

    public KeyworkListAdapter(Context context) {
        this.mContext = context;
        // Starts empty, so getCount is 0 until data is set.
        mListData = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public HotKeyworkBean getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids don't stay with an item when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // Only new rows are inflated; the holder is stored in the tag so recycled rows skip
        // findViewById.
        if (contentView == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.keywork_list_item, null);
            mViewHolder = new ViewHolder();
            mViewHolder.mTitleTv = (TextView) contentView.findViewById(R.id.keywork_list_item_textView);
            mViewHolder.mCountTv = (TextView) contentView.findViewById(R.id.keywork_list_item_count);
            contentView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) contentView.getTag();
        }
        HotKeyworkBean bean = getItem(position);
        mViewHolder.mTitleTv.setText(bean.getKeyword());
        // Example: a numfound of 120 shows "约120个结果".
        mViewHolder.mCountTv.setText("约" + bean.getNumfound() + "个结果");
        return contentView;
    }

    public void setListData(List<HotKeyworkBean> listData) {
        // Null or empty input is ignored and the old items stay; the caller still has to call
        // notifyDataSetChanged to redraw.
        if (listData != null && listData.size() != 0) {
            mListData.clear();
            mListData.addAll(listData);
        }
    }

    class ViewHolder {
        private TextView mTitleTv;
        private TextView mCountTv;
    }
}
