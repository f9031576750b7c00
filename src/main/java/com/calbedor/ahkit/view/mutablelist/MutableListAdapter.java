package com.calbedor.ahkit.view.mutablelist;

import android.view.View;
import android.view.ViewGroup;

import com.calbedor.ahkit.view.IndexBar;

/**
 * The data of a MutableListView: a number of levels, each a sectioned list (sections with a
 * header and items). Level 0 is the root; deeper levels are shown above it as the user drills
 * down. Besides the rows, a level may have a view above the list (getTopView), a header row
 * (getHeaderView), a view below (getBottomView) and an index strip (getIndexBar).
 */
public abstract class MutableListAdapter {

    private MutableListView mMutableListView;

    public void setMutableListView(MutableListView mutableListView) {
        mMutableListView = mutableListView;
    }

    public MutableListView getMutableListView() {
        return mMutableListView;
    }

    /**
     * How many levels may be shown; a click on level n opens level n + 1 when this is larger.
     */
    public abstract int getLevelCount();

    public abstract int getSectionCount(int level);

    public abstract int getCount(int level, int section);

    public abstract Object getItem(int level, int section, int position);

    public abstract long getItemId(int level, int section, int position);

    public abstract View getItemView(int level, int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionView(int level, int section, View convertView, ViewGroup parent);

    public int getItemViewType(int level, int section, int position) {
        return 0;
    }

    public int getItemViewTypeCount(int level) {
        return 1;
    }

    /**
     * A view above the level's list (e.g. its title bar), or null.
     */
    public View getTopView(int level, MutableListView listView, MutableListChildView childView) {
        return null;
    }

    /**
     * A header row scrolling with the level's list, or null.
     */
    public View getHeaderView(int level, MutableListView listView, MutableListChildView childView) {
        return null;
    }

    /**
     * A view below the level's list, or null.
     */
    public View getBottomView(int level, MutableListView listView, MutableListChildView childView) {
        return null;
    }

    /**
     * An index strip along the right of the level's list, or null.
     */
    public IndexBar getIndexBar(int level, MutableListView listView, MutableListChildView childView) {
        return null;
    }

    /**
     * Called when a level has been shown.
     */
    public void onShowChildView(int level, MutableListChildView childView) {
    }

    /**
     * Called when a level has been closed.
     */
    public void onCloseChildView(int level, MutableListChildView childView) {
    }
}
