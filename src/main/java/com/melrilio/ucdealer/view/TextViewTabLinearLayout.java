package com.melrilio.ucdealer.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

/**
 * A row of text tabs of equal width. addTextView makes one tab a string resource; the screen
 * finds the tabs by those resource ids and marks the chosen one with setTextViewLine: that tab is
 * selected (highlighted text, a line under it), the others are not.
 */
public class TextViewTabLinearLayout extends LinearLayout {

    private static final int TEXT_COLOR = 0xFF333333;
    private static final int SELECTED_COLOR = 0xFF3EA0F5;

    private final HashMap<Integer, TextView> mTextViews = new HashMap<Integer, TextView>();
    private final Paint mLinePaint = new Paint();
    private int mLineHeight;
    private TextView mSelectedView;

    public TextViewTabLinearLayout(Context context) {
        super(context);
        init();
    }

    public TextViewTabLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mLinePaint.setColor(SELECTED_COLOR);
        mLineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }

    /**
     * Adds one tab a string resource, in the order given.
     */
    public void addTextView(int[] titles) {
        ColorStateList colors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{SELECTED_COLOR, TEXT_COLOR});
        for (int title : titles) {
            TextView textView = new TextView(getContext());
            textView.setText(title);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTextColor(colors);
            textView.setClickable(true);
            addView(textView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mTextViews.put(title, textView);
        }
    }

    /**
     * The tabs, by the string resource ids given to addTextView.
     */
    public HashMap<Integer, TextView> getTextViews() {
        return mTextViews;
    }

    /**
     * Marks selected as the chosen tab, with the line under it, and clears others.
     */
    public void setTextViewLine(TextView selected, TextView... others) {
        for (TextView other : others) {
            if (other != null && other != selected) {
                other.setSelected(false);
            }
        }
        mSelectedView = selected;
        if (selected != null) {
            selected.setSelected(true);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mSelectedView != null && mSelectedView.getParent() == this) {
            canvas.drawRect(mSelectedView.getLeft(), getHeight() - mLineHeight,
                    mSelectedView.getRight(), getHeight(), mLinePaint);
        }
    }
}
