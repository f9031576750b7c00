/*
 * Draws one dot for each adapter item of the bound pager, centred inside the padding: opaque white
 * for the current page, half-transparent white for the others. setViewPager moves its page
 * listener from the old pager to the new one and takes the pager's current item. The listener then
 * updates mCurrentPage and redraws on each selection. Measuring and drawing both read the page
 * count from the adapter at that moment, so no pager or no adapter means zero dots.
 */
package com.melrilio.ucdealer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A row of dots, one a page of the bound ViewPager, the dot of the current page filled. It follows
 * the pager through a listener of its own, added beside the pager's other listeners.
 */
public class CircleIndicator extends View {

    private static final int SELECTED_COLOR = 0xFFFFFFFF;
    private static final int NORMAL_COLOR = 0x80FFFFFF;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mSpacing;
    private ViewPager mViewPager;
    private int mCurrentPage;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            mCurrentPage = position;
            invalidate();
        }
    };

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The radius is 4 dp in pixels. Spacing is the centre-to-centre distance of three radii,
        // which leaves a gap of one radius between dots.
        mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        mSpacing = mRadius * 3;
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setViewPager(ViewPager viewPager) {
        // Returning early on the same pager keeps the listener from being added twice.
        if (mViewPager == viewPager) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        if (mViewPager != null) {
            mViewPager.addOnPageChangeListener(mPageListener);
            mCurrentPage = mViewPager.getCurrentItem();
        }
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Width is count diameters plus count-1 gaps of mSpacing-2r. For 3 pages at r=8px: 3*16 +
        // 2*8 = 64px plus padding. With zero pages, max keeps the gap term at 0, so only padding
        // is left.
        int width = (int) Math.ceil(count * 2 * mRadius + Math.max(0, count - 1) * (mSpacing - 2 * mRadius))
                + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float total = count * 2 * mRadius + (count - 1) * (mSpacing - 2 * mRadius);
        // This is the centre x of the first dot: the content start, plus half the width left over
        // beside the row, plus one radius. Each later dot sits mSpacing further right.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2 + mRadius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == mCurrentPage ? SELECTED_COLOR : NORMAL_COLOR);
            canvas.drawCircle(left + i * mSpacing, cy, mRadius, mPaint);
        }
    }
}
