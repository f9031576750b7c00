package com.calbedor.ahkit.view.sectionlist;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView over a SectionListAdapter. It keeps the header of the section at the top of the
 * list pinned while that section scrolls (the next header pushes it up), and reports clicks as a
 * section header click or an item click with its section and position in that section.
 */
public class SectionListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

        void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
    }

    private SectionListAdapter mSectionAdapter;
    private OnScrollListener mOnScrollListener;

    /** The pinned header, the section it shows, and how far the next header pushes it up. */
    private View mPinnedView;
    private int mPinnedSection = -1;
    private int mPinnedOffset;

    /** Drops the pinned header when the data change, so it is built again from the new data. */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mPinnedView = null;
            mPinnedSection = -1;
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public SectionListView(Context context) {
        super(context);
        super.setOnScrollListener(this);
    }

    public SectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public SectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mSectionAdapter != null) {
            mSectionAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mSectionAdapter = adapter instanceof SectionListAdapter ? (SectionListAdapter) adapter : null;
        mPinnedView = null;
        mPinnedSection = -1;
        if (mSectionAdapter != null) {
            mSectionAdapter.registerDataSetObserver(mDataObserver);
        }
        super.setAdapter(adapter);
    }

    /**
     * Positions are those of the adapter (header views added to the list are skipped); a click on
     * a header view of the list is not reported.
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int adapterPosition = position - getHeaderViewsCount();
                if (mSectionAdapter == null || adapterPosition < 0 || adapterPosition >= mSectionAdapter.getCount()) {
                    return;
                }
                int section = mSectionAdapter.getSectionForPosition(adapterPosition);
                if (mSectionAdapter.isSection(adapterPosition)) {
                    listener.onSectionClick(parent, view, section, id);
                } else {
                    listener.onItemClick(parent, view, section,
                            mSectionAdapter.getPositionInSectionForPosition(adapterPosition), id);
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updatePinnedView(firstVisibleItem);
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private void updatePinnedView(int firstVisibleItem) {
        int adapterPosition = firstVisibleItem - getHeaderViewsCount();
        if (mSectionAdapter == null || adapterPosition < 0 || adapterPosition >= mSectionAdapter.getCount()
                || getChildCount() == 0) {
            mPinnedView = null;
            return;
        }
        int section = mSectionAdapter.getSectionForPosition(adapterPosition);
        if (section != mPinnedSection || mPinnedView == null) {
            mPinnedView = mSectionAdapter.getSectionView(section, null, this);
            mPinnedSection = section;
            measurePinnedView();
        }
        // The next section's header, when it is the second visible row, pushes the pinned one up.
        mPinnedOffset = 0;
        if (mPinnedView != null && adapterPosition + 1 < mSectionAdapter.getCount()
                && mSectionAdapter.isSection(adapterPosition + 1) && getChildCount() > 1) {
            int nextTop = getChildAt(1).getTop();
            int height = mPinnedView.getMeasuredHeight();
            if (nextTop < height) {
                mPinnedOffset = nextTop - height;
            }
        }
        invalidate();
    }

    private void measurePinnedView() {
        if (mPinnedView == null) {
            return;
        }
        if (mPinnedView.getLayoutParams() == null) {
            mPinnedView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mPinnedView.measure(widthSpec, heightSpec);
        mPinnedView.layout(0, 0, mPinnedView.getMeasuredWidth(), mPinnedView.getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            measurePinnedView();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn only while a section's rows scroll under the top; a header sitting at the top is
        // the list's own row.
        if (mPinnedView != null && mPinnedView.getVisibility() == VISIBLE && getChildCount() > 0
                && !(getFirstVisiblePosition() >= getHeaderViewsCount() && mSectionAdapter != null
                && mSectionAdapter.isSection(getFirstVisiblePosition() - getHeaderViewsCount())
                && getChildAt(0).getTop() >= 0)) {
            int saveCount = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + mPinnedOffset);
            canvas.clipRect(0, 0, mPinnedView.getWidth(), mPinnedView.getHeight());
            mPinnedView.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }
}
