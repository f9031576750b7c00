package com.melrilio.ucdealer.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base of the adapters that show the rows of an ArrayList handed over with setList. The list is
 * kept as given (not copied), and subclasses read it through mList.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

    protected Activity mContext;

    protected ArrayList<T> mList;

    public ArrayListAdapter(Activity context) {
        mContext = context;
    }

    public void setList(ArrayList<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        if (mList == null || position < 0 || position >= mList.size()) {
            return null;
        }
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
