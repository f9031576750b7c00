/*
 * Builds one level of the drill-down from a MutableListAdapter, asking it for each part with this
 * level's number, and wires the level back to its MutableListView. The constructor asks the
 * adapter for the top view, list header, index bar and bottom view in that order, and skips any
 * that come back null. LevelAdapter forwards every SectionListAdapter call to the
 * MutableListAdapter with mLevel added, so one adapter serves all levels. Clicks and long clicks
 * on the list go to the MutableListView tagged with the level, and the MutableListView decides
 * whether to open the next level.
 */
package com.calbedor.ahkit.view.mutablelist;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calbedor.ahkit.view.IndexBar;
import com.calbedor.ahkit.view.sectionlist.SectionListAdapter;
import com.calbedor.ahkit.view.sectionlist.SectionListView;

/**
 * One level of a MutableListView: the adapter's top view, the level's SectionListView (with the
 * adapter's header row and, along its right edge, its index strip) and the adapter's bottom view,
 * stacked vertically.
 */
public class MutableListChildView extends LinearLayout {

    /**
     * The index of this level. It is passed to every adapter and parent call so they know which
     * level is asking.
     */
    private final int mLevel;
    private final MutableListView mMutableListView;
    private final MutableListAdapter mAdapter;
    private final SectionListView mListView;
    private final LevelAdapter mListAdapter;

    public MutableListChildView(Context context, MutableListView mutableListView, MutableListAdapter adapter, int level) {
        super(context);
        setOrientation(VERTICAL);
        mLevel = level;
        mMutableListView = mutableListView;
        mAdapter = adapter;

        View topView = adapter.getTopView(level, mutableListView, this);
        if (topView != null) {
            addView(topView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        FrameLayout body = new FrameLayout(context);
        mListView = new SectionListView(context);
        body.addView(mListView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 lets the list take whatever height the top and bottom views
        // leave.
        addView(body, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        View headerView = adapter.getHeaderView(level, mutableListView, this);
        if (headerView != null) {
            // The header becomes list position 0, so list positions are offset by
            // getHeaderViewsCount in the long-click handler below.
            mListView.addHeaderView(headerView);
        }
        mListAdapter = new LevelAdapter();
        mListView.setAdapter(mListAdapter);

        IndexBar indexBar = adapter.getIndexBar(level, mutableListView, this);
        if (indexBar != null) {
            // The index bar is added after the list, so the FrameLayout draws it on top, held to
            // the right edge at full height.
            body.addView(indexBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        }

        View bottomView = adapter.getBottomView(level, mutableListView, this);
        if (bottomView != null) {
            addView(bottomView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        mListView.setOnItemClickListener(new SectionListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
                // Section and position arrive already converted by SectionListView, so only the
                // level is added.
                mMutableListView.onChildItemClick(mLevel, adapterView, view, section, position, id);
            }

            @Override
            public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
                mMutableListView.onChildSectionClick(mLevel, adapterView, view, section, id);
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // With one header view, list position 3 maps to adapter position 2.
                int adapterPosition = position - mListView.getHeaderViewsCount();
                // Long clicks on the list header, on section header rows or outside the data
                // return false, so the list does not consume them.
                if (adapterPosition < 0 || adapterPosition >= mListAdapter.getCount()
                        || mListAdapter.isSection(adapterPosition)) {
                    return false;
                }
                // Converts the flat position to a section and a position in that section, as
                // SectionListView does for plain clicks. The parent's result decides whether the
                // long click is consumed.
                return mMutableListView.onChildItemLongClick(mLevel, parent, view,
                        mListAdapter.getSectionForPosition(adapterPosition),
                        mListAdapter.getPositionInSectionForPosition(adapterPosition), id);
            }
        });
    }

    public int getLevel() {
        return mLevel;
    }

    /**
     * The adapter of this level's list; notifyDataSetChanged on it redraws the level.
     */
    public SectionListAdapter getListAdapter() {
        return mListAdapter;
    }

    public SectionListView getListView() {
        return mListView;
    }

    /**
     * This level's rows as a SectionListAdapter, taken from the MutableListAdapter.
     */
    private class LevelAdapter extends SectionListAdapter {

        @Override
        public int getSectionCount() {
            // Each override passes mLevel first, so only this level's counts, items and views from
            // the MutableListAdapter make up the list.
            return mAdapter.getSectionCount(mLevel);
        }

        @Override
        public int getCount(int section) {
            return mAdapter.getCount(mLevel, section);
        }

        @Override
        public Object getItem(int section, int position) {
            return mAdapter.getItem(mLevel, section, position);
        }

        @Override
        public long getItemId(int section, int position) {
            return mAdapter.getItemId(mLevel, section, position);
        }

        @Override
        public View getItemView(int section, int position, View convertView, ViewGroup parent) {
            return mAdapter.getItemView(mLevel, section, position, convertView, parent);
        }

        @Override
        public View getSectionView(int section, View convertView, ViewGroup parent) {
            return mAdapter.getSectionView(mLevel, section, convertView, parent);
        }

        @Override
        public int getItemViewType(int section, int position) {
            return mAdapter.getItemViewType(mLevel, section, position);
        }

        @Override
        public int getItemViewTypeCount() {
            return mAdapter.getItemViewTypeCount(mLevel);
        }
    }
}
