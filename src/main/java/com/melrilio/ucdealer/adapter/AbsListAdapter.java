package com.melrilio.ucdealer.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters that show one row per item of type T. It keeps its own list: setting
 * data copies the given elements, so a caller that later adds to its own list does not change the
 * rows until it hands the elements over again. Subclasses write getView and read rows through
 * getItem, which returns null for a position outside the list.
 */
public abstract class AbsListAdapter<T> extends BaseAdapter {

    protected Context mContext;

    private final List<T> mDataList = new ArrayList<T>();

    public AbsListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces all rows with the given elements; null empties the list.
     */
    public void setData(List<T> list) {
        mDataList.clear();
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setDataList(List<T> list) {
        setData(list);
    }

    /**
     * Appends the elements after the current rows, e.g. the next page of a list.
     */
    public void addMoreData(List<T> list) {
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addDataList(List<T> list) {
        addMoreData(list);
    }

    public void clearData() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the first row holding this item.
     */
    public void deleteItem(T item) {
        if (mDataList.remove(item)) {
            notifyDataSetChanged();
        }
    }

    /**
     * The adapter's own list: changes made to the items show after notifyDataSetChanged.
     */
    public List<T> getDataList() {
        return mDataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public T getItem(int position) {
        if (position < 0 || position >= mDataList.size()) {
            return null;
        }
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
