package com.calbedor.ahkit.view.mutablelist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A drill-down list: level 0 (the root) and, stacked above it, the levels opened from it, each a
 * MutableListChildView built from the MutableListAdapter. A click on an item of level n is
 * reported to the OnMutableItemClickListener; when the adapter then has more than n + 1 levels,
 * the levels above n are closed and level n + 1 is opened with its new data.
 */
public class MutableListView extends FrameLayout {

    public interface OnMutableItemClickListener {
        void onItemClick(MutableListView listView, AdapterView<?> adapterView, View view, int level, int section,
                         int position, long id);

        boolean onItemLongClick(MutableListView listView, AdapterView<?> adapterView, View view, int level,
                                int section, int position, long id);

        void onSectionClick(MutableListView listView, AdapterView<?> adapterView, View view, int level, int section,
                            long id);
    }

    private static final long ANIMATION_MILLIS = 250;

    private MutableListAdapter mAdapter;
    private OnMutableItemClickListener mOnMutableItemClickListener;
    private final List<MutableListChildView> mChildViews = new ArrayList<MutableListChildView>();

    public MutableListView(Context context) {
        super(context);
    }

    public MutableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMutableItemClickListener(OnMutableItemClickListener listener) {
        mOnMutableItemClickListener = listener;
    }

    /**
     * Closes every level shown and opens level 0 of the new adapter.
     */
    public void setMutableListAdapter(MutableListAdapter adapter) {
        closeLevelsFrom(0, false);
        mAdapter = adapter;
        if (adapter != null) {
            adapter.setMutableListView(this);
            pushChildView(false);
        }
    }

    public MutableListAdapter getMutableListAdapter() {
        return mAdapter;
    }

    /**
     * Opens the next level (one above the top one shown), if the adapter has it.
     */
    public void pushChildView(boolean animate) {
        if (mAdapter == null) {
            return;
        }
        int level = mChildViews.size();
        if (level >= mAdapter.getLevelCount()) {
            return;
        }
        MutableListChildView child = new MutableListChildView(getContext(), this, mAdapter, level);
        child.setBackground(childBackground());
        // A level takes the touches on its area, so the levels below it get none.
        child.setClickable(true);
        mChildViews.add(child);
        addView(child, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (animate && level > 0) {
            Animation in = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            in.setDuration(ANIMATION_MILLIS);
            child.startAnimation(in);
        }
        mAdapter.onShowChildView(level, child);
    }

    /**
     * Closes the top level; the root stays.
     */
    public void popChildView(boolean animate) {
        if (mChildViews.size() > 1) {
            closeLevelsFrom(mChildViews.size() - 1, animate);
        }
    }

    /**
     * Closes every level, the root too, and opens level 0 anew from the adapter.
     */
    public void removeAllChildView() {
        closeLevelsFrom(0, false);
        pushChildView(false);
    }

    /**
     * Closes every level above the root and keeps the root as it is.
     */
    public void removeAllChildViewStayRoot() {
        closeLevelsFrom(1, false);
    }

    /**
     * The level shown at the index, or null when that level is not open.
     */
    public MutableListChildView getChildViewAt(int level) {
        if (level < 0 || level >= mChildViews.size()) {
            return null;
        }
        return mChildViews.get(level);
    }

    public int getChildViewCount() {
        return mChildViews.size();
    }

    void onChildItemClick(int level, AdapterView<?> adapterView, View view, int section, int position, long id) {
        if (mOnMutableItemClickListener != null) {
            mOnMutableItemClickListener.onItemClick(this, adapterView, view, level, section, position, id);
        }
        if (mAdapter != null && mAdapter.getLevelCount() > level + 1 && level < mChildViews.size()) {
            closeLevelsFrom(level + 1, false);
            pushChildView(true);
        }
    }

    boolean onChildItemLongClick(int level, AdapterView<?> adapterView, View view, int section, int position, long id) {
        return mOnMutableItemClickListener != null
                && mOnMutableItemClickListener.onItemLongClick(this, adapterView, view, level, section, position, id);
    }

    void onChildSectionClick(int level, AdapterView<?> adapterView, View view, int section, long id) {
        if (mOnMutableItemClickListener != null) {
            mOnMutableItemClickListener.onSectionClick(this, adapterView, view, level, section, id);
        }
    }

    /**
     * Closes the levels from the given one upwards, the top one first.
     */
    private void closeLevelsFrom(int level, boolean animate) {
        for (int i = mChildViews.size() - 1; i >= level && i >= 0; i--) {
            final MutableListChildView child = mChildViews.remove(i);
            // Without a window or a size the animation would never run, so the level goes at once.
            if (animate && isShown() && child.getWidth() > 0) {
                Animation out = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
                out.setDuration(ANIMATION_MILLIS);
                out.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                removeView(child);
                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                child.startAnimation(out);
            } else {
                removeView(child);
            }
            if (mAdapter != null) {
                mAdapter.onCloseChildView(i, child);
            }
        }
    }

    /**
     * Each level covers the ones below it: it is painted with this view's colour, white when it
     * has none.
     */
    private Drawable childBackground() {
        Drawable background = getBackground();
        if (background instanceof ColorDrawable) {
            return new ColorDrawable(((ColorDrawable) background).getColor());
        }
        return new ColorDrawable(Color.WHITE);
    }
}
