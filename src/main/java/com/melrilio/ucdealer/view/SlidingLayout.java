/*
 * Lays its children out side by side in one horizontal row and slides the row sideways by changing
 * its own horizontal scroll. The slide is either animated through a Scroller or done at once. Open
 * methods scroll right by the distance from initScrollOffset, starting from a scroll of 0 or less,
 * and close methods scroll back to 0. The view takes the size of its measure specs, or the largest
 * child size when a spec is unspecified. computeScroll drives each animation frame after
 * smoothScrollTo starts one.
 */
package com.melrilio.ucdealer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * ViewGroup - 滑动View
 */
public class SlidingLayout extends ViewGroup {

    /**
     * Default animation length in milliseconds, used when no duration is passed.
     */
    private final int DURATION = 1000;

    private Scroller mScroller;
    private int maxChildHeight = 0;
    private int maxChildWidth = 0;
    /**
     * Horizontal distance in pixels that an open moves the row; it stays 0 until initScrollOffset
     * is called, so an open before that moves nothing.
     */
    private int mScrollOffset;
    /**
     * Set only by smoothOpen, smoothClose, quickOpen and quickClose; isOpened reads the live
     * scroll position instead.
     */
    private boolean mMenuIsOpen = false;

    public SlidingLayout(Context context) {
        super(context);
        init();
    }

    public SlidingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mScroller = new Scroller(getContext());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int childCount = getChildCount();
        int childLeft = 0;
        // Each child starts where the previous one ended, at the top padding. A first child 300 px
        // wide and a second 120 px wide span 0–300 and 300–420, so in a 300 px wide view a scroll
        // of 120 shows the second child in the right 120 px.
        for (int i = 0; i < childCount; i++) {
            View childView = this.getChildAt(i);
            int childTop = this.getPaddingTop();
            childView.layout(childLeft, childTop, childLeft + childView.getMeasuredWidth(),
                childTop + childView.getMeasuredHeight());
            childLeft += childView.getMeasuredWidth();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // A first size (400 px when a spec is unspecified) is set so that measureChildItem can
        // read getMeasuredWidth and getMeasuredHeight as the bound for each child.
        int widthResult = getDefaultSize(400, widthMeasureSpec);
        int heightResult = getDefaultSize(400, heightMeasureSpec);
        setMeasuredDimension(widthResult, heightResult);

        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            measureChildItem(childView);
        }//end for get height and max width.
        // The final size only differs from the spec size when a spec is unspecified, and then it
        // is the largest child size. maxChildWidth and maxChildHeight keep their maximum across
        // measure passes and never shrink.
        widthResult = getDefaultSize(maxChildWidth, widthMeasureSpec);
        heightResult = getDefaultSize(maxChildHeight, heightMeasureSpec);
        setMeasuredDimension(widthResult, heightResult);
    }

    private void measureChildItem(View childView) {

        // Children without layout params are skipped and keep their old measured size.
        LayoutParams lp = childView.getLayoutParams();
        if (lp != null) {
            // A MATCH_PARENT child gets exactly this view's measured size on that axis; any other
            // child gets it as an upper bound.
            int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), lp.width == ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY
                : MeasureSpec.AT_MOST);
            int heightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), lp.height != ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.AT_MOST
                : MeasureSpec.EXACTLY);
            childView.measure(widthSpec, heightSpec);
            maxChildHeight = Math.max(maxChildHeight, childView.getMeasuredHeight());
            maxChildWidth = Math.max(maxChildWidth, childView.getMeasuredWidth());
        }
    }

    @Override
    public void computeScroll() {
        if (!mScroller.isFinished()) {
            // computeScrollOffset advances the Scroller to the current time; invalidate asks for
            // another frame, so this runs again until the animation finishes.
            if (mScroller.computeScrollOffset()) {// scroll animation still running
                int oldX = getScrollX();
                int oldY = getScrollY();
                int x = mScroller.getCurrX();
                int y = mScroller.getCurrY();

                if (oldX != x || oldY != y) {
                    scrollTo(x, y);
                }
                invalidate();
            }
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        // postInvalidate makes each jump redraw, including those from quickOpen and quickClose,
        // which scroll without the Scroller.
        postInvalidate();// auto refresh
    }

    public boolean isOpened() {
        // True as soon as the row is shifted right at all, including partway through an animation.
        return getScrollX() > 0;
    }

    /**
     * An optional first argument is the duration in ms, and 0 or no argument uses DURATION.
     * Example: from scroll 0 with mScrollOffset 200, smoothOpen(300) animates to 200 over 300 ms.
     * Nothing happens when the row is already shifted right.
     */
    public void smoothOpen(int... arm) {
        int offset = getScrollX();
        if (offset <= 0) {
            if (arm.length > 0 && arm[0] != 0) {
                smoothScrollTo(mScrollOffset, arm[0]);
            } else {
                smoothScrollTo(mScrollOffset);
            }
            mMenuIsOpen = true;
        }
    }

    /**
     * Stops any running animation and moves by -scrollX from the current position, so the
     * scroll ends at 0.
     */
    public void smoothClose(int... arm) {
        int offset = getScrollX();
        if (offset > 0) {
            mScroller.abortAnimation();
            if (arm.length > 0 && arm[0] != 0) {
                smoothScrollTo(-offset, arm[0]);
            } else {
                smoothScrollTo(-offset);
            }
            mMenuIsOpen = false;
        }
    }

    /**
     * Takes effect on the next open; an animation already running keeps the distance it started
     * with.
     */
    public void initScrollOffset(int scrollOffset) {
        this.mScrollOffset = scrollOffset;
    }

    public void quickOpen() {
        int offset = getScrollX();
        // Jumps straight to mScrollOffset with no animation, and only from a scroll of 0 or less.
        if (offset <= 0) {
            scrollTo(mScrollOffset, 0);
            mMenuIsOpen = true;
        }
    }

    public void quickClose() {
        // The running animation is stopped first; otherwise the next computeScroll would move the
        // row away from 0 again.
        mScroller.abortAnimation();
        scrollTo(0, 0);
        mMenuIsOpen = false;
    }

    public boolean menuIsOpen() {
        return mMenuIsOpen;
    }

    /**
     * Returns true when it starts an open and false when it starts a close, and leaves mMenuIsOpen
     * as it was. Example: at scroll 200 it animates by -200 to 0 and returns false.
     */
    public boolean toggle() {
        boolean isOpen = true;
        mScroller.abortAnimation();
        int offset = getScrollX();
        if (offset > 0) {
            isOpen = false;
            smoothScrollTo(-offset);
        } else {
            smoothScrollTo(mScrollOffset);
        }
        return isOpen;
    }

    // arm[0]: dx, arm[1]: optional duration
    private void smoothScrollTo(int... arm) {
        // The move starts from the current scroll position, so arm[0] is a distance, not a target;
        // invalidate then triggers computeScroll for the first frame.
        int offset = getScrollX();
        if (arm.length > 1 && arm[1] != 0) {
            mScroller.startScroll(offset, getScrollY(), arm[0], getScrollY(), arm[1]);
        } else {
            mScroller.startScroll(offset, getScrollY(), arm[0], getScrollY(), DURATION);
        }
        invalidate();
    }

}
