/*
 * Reserves space to the right of and below each item and paints the divider drawable into that
 * space. getItemOffsets and onDraw both work out each item's column and row from its adapter
 * position and the span count. The arithmetic assumes that items fill the spans one by one in
 * order. Both skip the last column's right line and the last row's bottom line unless the matching
 * flag is set, so every drawn line fills exactly a reserved gap.
 */
package com.melrilio.ucdealer.view.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Lines between the cells of a grid (or the rows of a list), drawn with the given drawable: its
 * intrinsic height is the thickness of a horizontal line, its intrinsic width that of a vertical
 * one. Inner lines are always drawn; drawLastColumn adds the line on the right of the last column,
 * drawLastRow the line under the last row.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final boolean mDrawLastColumn;
    private final boolean mDrawLastRow;

    public DividerGridItemDecoration(Context context, Drawable divider, boolean drawLastColumn, boolean drawLastRow) {
        mDivider = divider;
        mDrawLastColumn = drawLastColumn;
        mDrawLastRow = drawLastRow;
    }

    private int lineWidth() {
        // A drawable with no intrinsic size reports 0 or less; the floor keeps every line at least
        // 1px thick.
        return Math.max(1, mDivider.getIntrinsicWidth());
    }

    private int lineHeight() {
        return Math.max(1, mDivider.getIntrinsicHeight());
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        // Any other layout manager counts as a single column, so every item is in the last column.
        return 1;
    }

    private boolean isLastColumn(int position, int spanCount, int childCount) {
        // With span 3, positions 2, 5 and 8 end their rows. The last item also counts, so with 7
        // items position 6 does too.
        return (position + 1) % spanCount == 0 || position == childCount - 1;
    }

    private boolean isLastRow(int position, int spanCount, int childCount) {
        // Rows are rounded up: 7 items in 3 spans make 3 rows. Only position 6 is in the last row,
        // so positions 4 and 5 still get a bottom line.
        int rows = (childCount + spanCount - 1) / spanCount;
        return position / spanCount == rows - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Views with no adapter position, or an empty adapter, get no offsets.
        if (position == RecyclerView.NO_POSITION || itemCount == 0) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int spanCount = getSpanCount(parent);
        // Offsets go on the right and bottom only, so lines are drawn in the gap after each cell.
        int right = isLastColumn(position, spanCount, itemCount) && !mDrawLastColumn ? 0 : lineWidth();
        int bottom = isLastRow(position, spanCount, itemCount) && !mDrawLastRow ? 0 : lineHeight();
        outRect.set(0, 0, right, bottom);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The adapter's total is used rather than the child count, because only the visible
        // children are attached.
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        int spanCount = getSpanCount(parent);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            boolean drawBottom = !isLastRow(position, spanCount, itemCount) || mDrawLastRow;
            boolean drawRight = !isLastColumn(position, spanCount, itemCount) || mDrawLastColumn;
            if (drawBottom) {
                // Lines are placed outside the child's margins.
                int left = child.getLeft() - params.leftMargin;
                // When the right line is drawn, the bottom line is stretched across its width to
                // fill the corner where the two lines meet.
                int right = child.getRight() + params.rightMargin + (drawRight ? lineWidth() : 0);
                int top = child.getBottom() + params.bottomMargin;
                mDivider.setBounds(left, top, right, top + lineHeight());
                mDivider.draw(c);
            }
            if (drawRight) {
                int top = child.getTop() - params.topMargin;
                int bottom = child.getBottom() + params.bottomMargin;
                int left = child.getRight() + params.rightMargin;
                mDivider.setBounds(left, top, left + lineWidth(), bottom);
                mDivider.draw(c);
            }
        }
    }
}
