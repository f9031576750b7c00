// Stand-in for AigeStudio's WheelPicker widget (com.aigestudio.wheelpicker.WheelPicker), which no
// registry serves: a vertical wheel that shows a list of items (their toString()), the selected one
// in the middle between two lines. The user drags or flings it; it settles on the nearest item and
// reports that item to the OnItemSelectedListener. run() steps a running scroll and, once the wheel
// stands still, reports the item it stands on.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View implements Runnable {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    /**
     * The row count is fixed at seven here, while the library's count can be changed with
     * setVisibleItemCount.
     */
    private static final int VISIBLE_ITEMS = 7;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller mScroller;
    private final int mItemHeight;
    private final int mMinFling;
    private final int mMaxFling;
    private final int mTouchSlop;

    private List<?> mData = new ArrayList<Object>();
    private OnItemSelectedListener mListener;
    private int mSelected;
    /** Scroll offset in px: item i stands in the middle at i * mItemHeight. */
    private int mOffset;
    private VelocityTracker mVelocity;
    private float mLastY;
    private float mDownY;
    private boolean mDragging;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The text size is fixed at 18sp here, while the library's can be changed with
        // setItemTextSize.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.LTGRAY);
        mLinePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        mItemHeight = (int) (textSize * 2.2f);
        mScroller = new OverScroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        mMinFling = config.getScaledMinimumFlingVelocity();
        mMaxFling = config.getScaledMaximumFlingVelocity();
        mTouchSlop = config.getScaledTouchSlop();
    }

    /**
     * A null list becomes an empty one here, whereas the library's WheelPicker throws
     * NullPointerException for null data.
     */
    public void setData(List data) {
        mData = data == null ? new ArrayList<Object>() : data;
        mScroller.forceFinished(true);
        setSelectedItemPosition(mSelected);
        requestLayout();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public void setSelectedItemPosition(int position) {
        mScroller.forceFinished(true);
        mSelected = clamp(position);
        mOffset = mSelected * mItemHeight;
        invalidate();
    }

    public int getCurrentItemPosition() {
        return mSelected;
    }

    @Override
    public void run() {
        if (mScroller.computeScrollOffset()) {
            mOffset = mScroller.getCurrY();
            mSelected = clamp(Math.round(mOffset / (float) mItemHeight));
            invalidate();
            if (!mScroller.isFinished()) {
                postOnAnimation(this);
                return;
            }
        }
        if (mDragging) {
            return;
        }
        mOffset = mSelected * mItemHeight;
        invalidate();
        if (mListener != null && mSelected < mData.size()) {
            mListener.onItemSelected(this, mData.get(mSelected), mSelected);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (Object item : mData) {
            textWidth = Math.max(textWidth, mTextPaint.measureText(String.valueOf(item)));
        }
        int width = (int) textWidth + getPaddingLeft() + getPaddingRight() + mItemHeight;
        int height = mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float textOffset = -(mTextPaint.ascent() + mTextPaint.descent()) / 2f;
        int first = (int) Math.floor((mOffset - centerY) / mItemHeight);
        int last = (int) Math.ceil((mOffset + centerY) / mItemHeight);
        for (int i = Math.max(0, first); i <= last && i < mData.size(); i++) {
            float y = centerY + i * mItemHeight - mOffset;
            float distance = Math.abs(y - centerY) / centerY;
            // Black and gray are fixed here, while the library takes these colors from
            // setSelectedItemTextColor and setItemTextColor.
            mTextPaint.setColor(i == mSelected ? Color.BLACK : Color.GRAY);
            mTextPaint.setAlpha((int) (255 * Math.max(0.2f, 1f - distance)));
            canvas.drawText(String.valueOf(mData.get(i)), centerX, y + textOffset, mTextPaint);
        }
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData.isEmpty()) {
            return false;
        }
        if (mVelocity == null) {
            mVelocity = VelocityTracker.obtain();
        }
        mVelocity.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                removeCallbacks(this);
                mDragging = true;
                mLastY = mDownY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset = Math.max(0, Math.min(maxOffset(), mOffset - (int) (event.getY() - mLastY)));
                mLastY = event.getY();
                mSelected = clamp(Math.round(mOffset / (float) mItemHeight));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                mVelocity.computeCurrentVelocity(1000, mMaxFling);
                int velocity = (int) mVelocity.getYVelocity();
                mDragging = false;
                if (Math.abs(event.getY() - mDownY) < mTouchSlop) {
                    // A tap on an item above or below the middle moves it to the middle.
                    int tapped = clamp(Math.round((mOffset + event.getY() - getHeight() / 2f) / mItemHeight));
                    scrollToItem(tapped);
                    performClick();
                } else if (Math.abs(velocity) > mMinFling) {
                    mScroller.fling(0, mOffset, 0, -velocity, 0, 0, 0, maxOffset());
                    int target = clamp(Math.round(mScroller.getFinalY() / (float) mItemHeight)) * mItemHeight;
                    mScroller.setFinalY(target);
                    postOnAnimation(this);
                } else {
                    scrollToItem(clamp(Math.round(mOffset / (float) mItemHeight)));
                }
                recycleVelocity();
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                scrollToItem(clamp(Math.round(mOffset / (float) mItemHeight)));
                recycleVelocity();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void scrollToItem(int position) {
        mScroller.startScroll(0, mOffset, 0, position * mItemHeight - mOffset, 200);
        postOnAnimation(this);
    }

    private void recycleVelocity() {
        if (mVelocity != null) {
            mVelocity.recycle();
            mVelocity = null;
        }
    }

    private int maxOffset() {
        return Math.max(0, (mData.size() - 1) * mItemHeight);
    }

    private int clamp(int position) {
        return Math.max(0, Math.min(position, mData.size() - 1));
    }
}
