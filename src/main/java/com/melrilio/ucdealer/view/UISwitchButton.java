/*
 * Keeps the CheckBox's checked state and its toggle on click, but strips its button, background,
 * text and padding. It measures to a default 51x31dp and paints the track and knob itself in
 * onDraw, based only on isChecked. setChecked is overridden to redraw after every change so the
 * picture follows the state.
 */
package com.melrilio.ucdealer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CheckBox;

/**
 * An on/off switch: a rounded track with a round knob, the knob on the right and the track
 * coloured when checked. A tap toggles it and the OnCheckedChangeListener hears the new state,
 * as it does for setChecked.
 */
public class UISwitchButton extends CheckBox {

    private static final int ON_COLOR = 0xFF4CD964;
    private static final int OFF_COLOR = 0xFFE5E5E5;
    private static final int KNOB_COLOR = 0xFFFFFFFF;
    private static final int KNOB_BORDER_COLOR = 0x33000000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrack = new RectF();
    private final int mDefaultWidth;
    private final int mDefaultHeight;

    public UISwitchButton(Context context) {
        this(context, null);
    }

    public UISwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UISwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The default size is converted to pixels once; onMeasure falls back on it.
        mDefaultWidth = dp(51);
        mDefaultHeight = dp(31);
        // the switch is drawn here, not by the check box's button and text
        setButtonDrawable(null);
        setBackgroundDrawable(null);
        setText(null);
        setPadding(0, 0, 0, 0);
        setClickable(true);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize gives the default unless the parent fixes an exact size or a smaller
        // maximum. For example, EXACTLY 200px gives 200, while AT_MOST 100px against a 153px
        // default gives 100.
        setMeasuredDimension(resolveSize(mDefaultWidth, widthMeasureSpec), resolveSize(mDefaultHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Half the height rounds both ends of the track into semicircles and is also the knob's
        // centre line.
        float radius = h / 2;
        mTrack.set(0, 0, w, h);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(isChecked() ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(mTrack, radius, radius, mPaint);

        // Example: at h = 93px the inset is 5.8125 and the knob radius is 40.6875. Below 16px of
        // height, the inset stays at 1px.
        float inset = Math.max(1, h / 16);
        float knobRadius = radius - inset;
        // The knob is centred one radius from the left or right edge, so it sits in the rounded
        // end of the track on that side.
        float cx = isChecked() ? w - radius : radius;
        mPaint.setColor(KNOB_COLOR);
        canvas.drawCircle(cx, radius, knobRadius, mPaint);
        // The same circle is drawn again as a 1px translucent outline, so the white knob stands
        // out against a light track.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        mPaint.setColor(KNOB_BORDER_COLOR);
        canvas.drawCircle(cx, radius, knobRadius, mPaint);
    }

    @Override
    public void setChecked(boolean checked) {
        // The super call informs the OnCheckedChangeListener when the state actually changes; the
        // invalidate redraws in every case.
        super.setChecked(checked);
        invalidate();
    }
}
