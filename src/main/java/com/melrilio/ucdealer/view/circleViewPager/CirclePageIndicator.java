/*
 * Draws a row of page circles for a ViewPager and slides a filled circle along with the pager's
 * scroll. setViewPager registers the view as the pager's page-change listener. The three page
 * callbacks store the page index, scroll fraction and scroll state, and pass each event on to the
 * optional extra listener. onDraw places the filled circle from index plus fraction. onMeasure and
 * onDraw read the page count from the adapter anew each time.
 */
package com.melrilio.ucdealer.view.circleViewPager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Circles, one a page of the bound ViewPager: each page an outlined circle, the current page a
 * filled one that slides along while the pager is dragged. The pager's page events are passed on
 * to the listener given to setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private static final int PAGE_COLOR = 0xFFCCCCCC;
    private static final int FILL_COLOR = 0xFF3EA0F5;

    /**
     * Outline paint for every page's circle; its stroke width is also added to the measured size.
     */
    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Paint of the single filled circle, drawn over the outlines at the current position.
     */
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Circle radius in pixels, 3dp by default. Circle centres are 4 radii apart, which leaves a
     * gap one diameter wide.
     */
    private float mRadius;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Page at the left of the fill. Together with mPageOffset (0 up to 1) it gives the fill's
     * place: page 1 with offset 0.5 puts the fill halfway between circles 1 and 2.
     */
    private int mCurrentPage;
    private float mPageOffset;
    /**
     * Last state from onPageScrollStateChanged; onPageSelected reads it to decide whether to move
     * the fill.
     */
    private int mScrollState;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 3dp converted to pixels for this screen, e.g. 6px at a density of 2.
        mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        mPaintPage.setStyle(Paint.Style.STROKE);
        mPaintPage.setStrokeWidth(1);
        mPaintPage.setColor(PAGE_COLOR);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(FILL_COLOR);
    }

    @Override
    public void setStokeRadius(float stokeRadius) {
        mRadius = stokeRadius;
        // The radius sets both measured dimensions, so a new layout pass is needed, not just a
        // redraw.
        requestLayout();
        invalidate();
    }

    @Override
    public void setStrokeWidth(float strokeWidth) {
        mPaintPage.setStrokeWidth(strokeWidth);
        invalidate();
    }

    @Override
    public void setStrokeStyle(Paint.Style paintStyle) {
        mPaintPage.setStyle(paintStyle);
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Rebinding the pager that is already bound does nothing, so this method registers the
        // view with a pager at most once.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            // Detach from the previous pager so that its page events no longer move this
            // indicator.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        // Start from the pager's current page with no partial scroll; the layout request
        // remeasures for the new page count.
        mCurrentPage = mViewPager.getCurrentItem();
        mPageOffset = 0;
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        // Bind first, because setCurrentItem does nothing while no pager is set.
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // Ignored until a pager is bound; otherwise the pager is moved and the fill is placed on
        // item at once.
        if (mViewPager == null) {
            return;
        }
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // The page count is read from the adapter on each measure, so call this after the
        // adapter's count changes to resize the row.
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Called repeatedly during a drag or a settle: position is the page on the left and
        // positionOffset is the fraction scrolled toward the next page.
        mCurrentPage = position;
        mPageOffset = positionOffset;
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // While the pager is dragging or settling, onPageScrolled already tracks the page and
        // offset. Resetting the offset to 0 here would make the fill jump ahead before the scroll
        // ends.
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mCurrentPage = position;
            mPageOffset = 0;
            invalidate();
        }
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    private int getCount() {
        // Returns 0 with no pager or no adapter, so the view measures to stroke plus padding and
        // draws nothing.
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        float stroke = mPaintPage.getStrokeWidth();
        // Circle diameters, plus a one-diameter gap between neighbours, plus the stroke, half of
        // which sticks out on each side. E.g. 3 pages, radius 6px, stroke 1: 36 + 24 + 1 = 61px
        // before padding.
        int width = (int) Math.ceil(count * 2 * mRadius + Math.max(0, count - 1) * mRadius * 2 + stroke)
                + getPaddingLeft() + getPaddingRight();
        // One diameter plus the stroke: 13px in the same example.
        int height = (int) Math.ceil(2 * mRadius + stroke) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        // Centre-to-centre step: one diameter plus a one-diameter gap.
        float distance = 4 * mRadius;
        float total = count * 2 * mRadius + (count - 1) * 2 * mRadius;
        // Centres the row of circles in the padded area; first is the centre x of circle 0.
        float first = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2 + mRadius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(first + i * distance, cy, mRadius, mPaintPage);
        }
        // The fractional page position scales the step, so the fill slides smoothly from one
        // circle to the next.
        float fillX = first + (mCurrentPage + mPageOffset) * distance;
        canvas.drawCircle(fillX, cy, mRadius, mPaintFill);
    }
}
