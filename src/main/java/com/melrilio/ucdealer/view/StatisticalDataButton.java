/*
 * Builds in code a horizontal, centred, clickable row holding an icon and a 15sp text spaced 5dp
 * apart. Both start empty until setImageResourse and setText are called. The three setters go
 * straight to the text or the icon, so a caller changes the icon and colour to show the
 * highlighted look.
 */
package com.melrilio.ucdealer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The date buttons of the statistics screens: an icon (start or end date, plain or highlighted)
 * followed by the date text, clickable as one button.
 */
public class StatisticalDataButton extends LinearLayout {

    private ImageView mImageView;
    private TextView mTextView;

    public StatisticalDataButton(Context context) {
        super(context);
        init(context);
    }

    public StatisticalDataButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The row itself is clickable, so a listener set on this layout receives taps that land on
        // either child.
        setClickable(true);
        // 5dp converted to pixels, used as the text's left margin so it keeps clear of the icon.
        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        mImageView = new ImageView(context);
        addView(mImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTextView = new TextView(context);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = gap;
        addView(mTextView, textParams);
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    public void setTextColor(int color) {
        mTextView.setTextColor(color);
    }

    /**
     * The resource id is passed unchanged to the icon's ImageView.
     */
    public void setImageResourse(int resId) {
        mImageView.setImageResource(resId);
    }
}
