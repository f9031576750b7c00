/*
 * Draws a vertical strip of short titles, one per equal-height slot, and turns touches on the
 * strip into a selected slot. dispatchTouchEvent maps the touch y to a slot index.
 * handleSelectedIndex stores that index in mSelectedIndex, notifies the OnIndexClickListener for
 * valid indices and invalidates. onDraw then paints that one title larger, in the selected colour,
 * shifted left into the margin reserved by mSelectedOffsetX. Lifting the finger or touching
 * outside the strip resets the selection to -1, and nothing is drawn or handled until setTitles
 * supplies a non-empty array.
 */
package com.calbedor.ahkit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class IndexBar extends View {
    private Paint mPaint = new Paint();
    private String[] mTitles;
    private int mTitleColor;
    private float mTitleSize;
    private int mTitleSelectedColor;
    private int mTitlePadding;
    /**
     * -1 means no title is selected; otherwise this is an index into mTitles.
     */
    private int mSelectedIndex = -1;
    private float mSelectedTitleSize;
    /**
     * Width in px of the left margin kept free for the enlarged selected title; normal titles are
     * laid out to its right, and touches that start inside it are ignored.
     */
    private int mSelectedOffsetX;
    /**
     * True while the last handled event was ACTION_MOVE, so a drag that slides into the left
     * margin keeps selecting instead of being cancelled.
     */
    private boolean isActionMove;
    private OnIndexClickListener mOnIndexClickListener;

    public IndexBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IndexBar(Context context) {
        super(context);
        init();
    }

    /**
     * Applies default colours and sizes; sizes go through dip2px so they are in pixels for this
     * screen, e.g. 14dp at density 2 gives 28px text.
     */
    public void init() {
        setTitleColor(Color.BLACK);
        setTitleSelectedColor(Color.BLACK);
        setTitleSize(dip2px(14f));
        setSelectedTitleSize(dip2px(28));
        setSelectedOffsetX(dip2px(50));
        setTitlePadding(dip2px(8));
    }

    public OnIndexClickListener getOnIndexClickListener() {
        return mOnIndexClickListener;
    }

    public void setOnIndexClickListener(
            OnIndexClickListener onIndexClickListener) {
        this.mOnIndexClickListener = onIndexClickListener;
    }

    public String[] getTitles() {
        return mTitles;
    }

    /**
     * Ignores null and the array already held (compared by reference), so editing entries inside
     * the same array does not redraw through here.
     */
    public void setTitles(String[] titles) {
        if (titles == null || titles == mTitles)
            return;
        this.mTitles = titles;
        invalidate();
    }

    /**
     * These setters only store the value; it is read on the next onDraw or onMeasure.
     */
    public void setTitleColor(int titleColor) {
        this.mTitleColor = titleColor;
    }

    public void setTitleSelectedColor(int titleSelectedColor) {
        this.mTitleSelectedColor = titleSelectedColor;
    }

    public void setTitleSize(float titleSize) {
        this.mTitleSize = titleSize;
    }

    public void setSelectedTitleSize(float selectedTitleSize) {
        this.mSelectedTitleSize = selectedTitleSize;
    }

    public void setTitlePadding(int titlePadding) {
        this.mTitlePadding = titlePadding;
    }

    public void setSelectedOffsetX(int selectedOffsetX) {
        this.mSelectedOffsetX = selectedOffsetX;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 14dp at density 1.5 is 21.0 +
     * 0.5, giving 21px.
     */
    public int dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public int px2dip(float pxValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    private int getAvailableHeight() {
        return getHeight() - (getPaddingTop() + getPaddingBottom());
    }

    /**
     * Width left for normal titles after both paddings and the selected-title margin.
     */
    private int getAvailableWidth() {
        return getWidth()
                - (getPaddingLeft() + getPaddingRight() + mSelectedOffsetX);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTitles == null || mTitles.length == 0)
            return;
        int availableWidth = getAvailableWidth();
        int availableHeight = getAvailableHeight();

        int viewWidth = getWidth();

        int titlesLength = mTitles.length;
        // Integer division: 260px of height and 26 titles give 10px slots, and any remainder stays
        // blank at the bottom.
        int titleHeight = availableHeight / titlesLength;

        mPaint.setColor(mTitleColor);
        mPaint.setTextSize(mTitleSize);
        mPaint.setFakeBoldText(true);
        mPaint.setAntiAlias(true);
        for (int i = 0; i < titlesLength; i++) {
            String title = mTitles[i];
            float measureWidth = mPaint.measureText(title);
            int baseOffsetX = (int) (availableWidth - measureWidth) / 2;
            // viewWidth - availableWidth equals both paddings plus mSelectedOffsetX; e.g. width
            // 100, no padding, offset 50 and a 10px-wide title give baseOffsetX 20 and drawX 70.
            float drawX = viewWidth - availableWidth + baseOffsetX;
            // Baseline at the bottom of slot i, that is paddingTop + titleHeight * (i + 1).
            float drawY = getPaddingTop() + titleHeight * i + titleHeight;

            int offsetX = 0;
            // The selected title is pulled left by the whole offset: in the example, offsetX =
            // -(50 + 20) = -70, so it is drawn at x 0, in general at paddingLeft + paddingRight.
            if (i == mSelectedIndex) {
                // set drawX and offsetX
                offsetX = -(mSelectedOffsetX + baseOffsetX);
                // set color and size
                mPaint.setColor(mTitleSelectedColor);
                mPaint.setTextSize(mSelectedTitleSize);
            }
            canvas.drawText(title, drawX + offsetX, drawY, mPaint);
            // Restores the normal style so the following titles are not drawn large.
            if (i == mSelectedIndex) {
                mPaint.setColor(mTitleColor);
                mPaint.setTextSize(mTitleSize);
            }

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = 0;
        int height = 0;

        // Without an exact size, the width is the paddings, the selected margin, one title size as
        // an estimate of a glyph's width, and mTitlePadding on each side.
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            width = widthSpecSize;
        } else {
            width = getPaddingLeft() + mSelectedOffsetX + (int) mTitleSize
                    + (mTitlePadding * 2) + getPaddingRight();
        }

        if (heightSpecMode == MeasureSpec.EXACTLY) {
            height = heightSpecSize;
        } else {
            // Height for wrap content: one title size per entry plus the vertical padding.
            height = getPaddingTop() + getPaddingBottom();
            if (mTitles != null && mTitles.length > 0) {
                height += mTitles.length * (int) mTitleSize;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mTitles == null || mTitles.length == 0)
            return false;
        float x = event.getX();
        float y = event.getY();

        // Touches on the top or bottom padding clear the selection and are not consumed, as do
        // touches in the left margin unless a drag is already under way.
        if (y <= getPaddingTop() || y >= getHeight() - getPaddingBottom()
                || (!isActionMove && x < mSelectedOffsetX)) {
            handleSelectedIndex(-1);
            return false;
        }
        y -= getPaddingTop();

        int action = event.getAction();
        // y is now relative to the top padding and stays below the available height, so the ratio
        // is in (0, 1) and the index in [0, length): with 260px and 26 titles, y 135 gives 13.5,
        // truncated to 13.
        int selectedIndex = (int) ((y / getAvailableHeight()) * mTitles.length);
        // Set before the switch so the next event's margin test knows whether this one was a move.
        isActionMove = action == MotionEvent.ACTION_MOVE;
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            handleSelectedIndex(selectedIndex);
            break;
        case MotionEvent.ACTION_MOVE:
            handleSelectedIndex(selectedIndex);
            break;
        case MotionEvent.ACTION_UP:
            handleSelectedIndex(-1);
            break;
        }
        // Consuming the event keeps the following MOVE and UP events coming to this view.
        return true;
    }

    /**
     * Acts only when the index changes, so a drag within one slot calls the listener once. The
     * listener is called only for in-range indices, while -1 just clears and redraws. The caller
     * has already checked that mTitles is non-empty.
     */
    private void handleSelectedIndex(int selectedIndex) {
        if (mSelectedIndex != selectedIndex) {
            if (selectedIndex >= 0 && selectedIndex < mTitles.length
                    && mOnIndexClickListener != null) {
                mOnIndexClickListener.onIndexClick(selectedIndex,
                        mTitles[selectedIndex]);
            }
            mSelectedIndex = selectedIndex;
            invalidate();
        }
    }

    public interface OnIndexClickListener {
        public void onIndexClick(int index, String title);
    }

}
