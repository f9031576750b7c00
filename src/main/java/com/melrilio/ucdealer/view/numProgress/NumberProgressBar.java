/*
 * Draws a horizontal progress bar with the integer percentage as text inside it, and reports
 * progress changes to an optional listener. setMax and setProgress keep the progress between 0 and
 * max and invalidate. onDraw splits the padded width into the reached bar, the text and the
 * unreached bar, and the text rides on the end of the reached part.
 */
package com.melrilio.ucdealer.view.numProgress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A horizontal progress bar with the percentage written in the bar: the reached part on the left,
 * then the text "NN%", then the unreached part. Progress is kept between 0 and max.
 */
public class NumberProgressBar extends View {

    private static final int REACHED_COLOR = 0xFF3EA0F5;
    private static final int UNREACHED_COLOR = 0xFFCCCCCC;
    private static final int TEXT_COLOR = 0xFF3EA0F5;

    /**
     * Always above 0, since setMax rejects any other value; onDraw and getProgressText divide by
     * it.
     */
    private int mMax = 100;
    private int mProgress = 0;

    private final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBar = new RectF();
    /**
     * Bar thickness, 2dp. mTextOffset is the 3dp gap on each side of the text.
     */
    private float mBarHeight;
    private float mTextOffset;

    private OnProgressBarListener mListener;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBarHeight = dp(2);
        mTextOffset = dp(3);
        mReachedPaint.setColor(REACHED_COLOR);
        mUnreachedPaint.setColor(UNREACHED_COLOR);
        mTextPaint.setColor(TEXT_COLOR);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public int getMax() {
        return mMax;
    }

    /**
     * A max of 0 or less is ignored.
     */
    public void setMax(int max) {
        if (max > 0) {
            mMax = max;
            // Lowering max pulls progress down to it; the listener is not told of this change.
            if (mProgress > mMax) {
                mProgress = mMax;
            }
            invalidate();
        }
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * Progress is clamped to 0..max; the listener hears of each change.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > mMax) {
            progress = mMax;
        }
        // After clamping, only a real change redraws and notifies: with max 100, calling
        // setProgress(150) twice reports 100 once.
        if (progress != mProgress) {
            mProgress = progress;
            invalidate();
            if (mListener != null) {
                mListener.onProgressChange(mProgress, mMax);
            }
        }
    }

    public void setOnProgressBarListener(OnProgressBarListener listener) {
        mListener = listener;
    }

    /**
     * The text drawn in the bar, e.g. "42%".
     */
    private String getProgressText() {
        // The long arithmetic keeps progress times 100 from overflowing int for large values.
        // Integer division truncates, so 2 of 3 shows 66%.
        return (mProgress * 100L / mMax) + "%";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tall enough for one line of text or for the bar, whichever is taller; the width is left
        // to the parent's spec.
        int height = (int) Math.ceil(Math.max(mTextPaint.descent() - mTextPaint.ascent(), mBarHeight))
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        String text = getProgressText();
        float textWidth = mTextPaint.measureText(text);
        // Space shared by the two bars: the padded width minus the text and the gaps on both sides
        // of it. It is treated as 0 when the view is too narrow.
        float usable = right - left - textWidth - 2 * mTextOffset;
        // E.g. width 300, no padding, text 30 wide, gaps 6: usable is 258, and progress 50 of 100
        // ends the reached part at 129.
        float reachedEnd = left + Math.max(0, usable) * mProgress / mMax;

        if (mProgress > 0) {
            mBar.set(left, centerY - mBarHeight / 2, reachedEnd, centerY + mBarHeight / 2);
            canvas.drawRect(mBar, mReachedPaint);
        }
        // At zero progress no reached bar is drawn, and the text starts at the left edge with no
        // leading gap.
        float textStart = mProgress > 0 ? reachedEnd + mTextOffset : left;
        // ascent is negative, so subtracting half of descent plus ascent centres the glyphs on
        // centerY.
        canvas.drawText(text, textStart, centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        float unreachedStart = textStart + textWidth + mTextOffset;
        // At full progress the example gives text from 264 to 294 and an unreached start of 300,
        // equal to right, so no unreached bar is drawn.
        if (unreachedStart < right) {
            mBar.set(unreachedStart, centerY - mBarHeight / 2, right, centerY + mBarHeight / 2);
            canvas.drawRect(mBar, mUnreachedPaint);
        }
    }
}
