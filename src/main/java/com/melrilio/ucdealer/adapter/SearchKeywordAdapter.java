package com.melrilio.ucdealer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.melrilio.ucdealer.R;

/**
 * Rows of the search box's keyword list: the search history or the suggestions for the typed text,
 * one keyword a row. The caller filters; this adapter shows what it is given.
 */
public class SearchKeywordAdapter extends BaseAdapter {

    private final Context mContext;

    private final List<String> mKeyworks = new ArrayList<String>();

    public SearchKeywordAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the rows with a copy of the keywords; null empties the list.
     */
    public void setKeyworks(List<String> keyworks) {
        mKeyworks.clear();
        if (keyworks != null) {
            mKeyworks.addAll(keyworks);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mKeyworks.size();
    }

    @Override
    public String getItem(int position) {
        return mKeyworks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView keywordTv;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_keyword_item, null);
            keywordTv = (TextView) convertView.findViewById(R.id.search_keyword_item_tv);
            convertView.setTag(keywordTv);
        } else {
            keywordTv = (TextView) convertView.getTag();
        }
        keywordTv.setText(getItem(position));
        return convertView;
    }
}
