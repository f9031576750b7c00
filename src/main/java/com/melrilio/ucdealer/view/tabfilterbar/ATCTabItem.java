/*
 * A tab cell holding a label and an optional arrow, both TextViews found by initView after
 * inflation. Size, color and selection are passed to both views, so their color state lists follow
 * the tab's state. updateTitleArrowState turns the arrow between 0 and 180 degrees and keeps the
 * last state in mSelect, so repeated calls with the same value do nothing.
 */
package com.melrilio.ucdealer.view.tabfilterbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.ColorInt;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.util.CommonUtil;

/**
 * Tab上的Item,判断需不需要显示箭头，以及是否需要字体变色
 */
public class ATCTabItem extends RelativeLayout {
    private TextView mTvText;

    private TextView mTvArrow;

    private Context mContext;

    /**
     * Last arrow direction applied by updateTitleArrowState; starts false.
     */
    private boolean mSelect;

    private boolean mArrowVisible;

    public ATCTabItem(Context context) {
        this(context, null);
    }

    public ATCTabItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ATCTabItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @RequiresApi(api = 21)
    public ATCTabItem(Context context, AttributeSet attrs, int defStyle, int resid) {
        super(context, attrs, defStyle, resid);
        mContext = context;
    }

    /**
     * Must be called once after inflation and before the other setters; only the color setters
     * check these views for null.
     */
    public void initView() {
        mTvText = (TextView) findViewById(R.id.tab_tv_text);
        mTvArrow = (TextView) findViewById(R.id.tab_tv_arrow_icon);
    }

    public TextView getTvText() {
        return mTvText;
    }

    public TextView getTvArrow() {
        return mTvArrow;
    }

    public void setTextSize(int size) {
        mTvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setArrowVisible(boolean visible) {
        mArrowVisible = visible;
        if (mArrowVisible) {
            mTvArrow.setVisibility(VISIBLE);
            mTvArrow.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.a_font_tiny));
            // The 12 dp right padding on the label leaves room for the arrow beside it; the arrow
            // size comes from a dimension resource, in pixels.
            mTvText.setPadding(0, 0, CommonUtil.dip2px(mContext, 12), 0);
        } else {
            mTvText.setPadding(0, 0, 0, 0);
            mTvArrow.setVisibility(GONE);
        }
    }


    public void setText(String text) {
        // Null or empty text is ignored, and the label keeps what it showed before.
        if (!TextUtils.isEmpty(text)) {
            mTvText.setText(text);
        }
    }

    /**
     * Both color setters do nothing until initView has found both views.
     */
    protected void setTabTextColor(@ColorInt int textColor) {
        if (mTvText != null && mTvArrow != null) {
            mTvText.setTextColor(textColor);
            mTvArrow.setTextColor(textColor);
        }
    }

    protected void setTabTextColor(ColorStateList textColor) {
        if (mTvText != null && mTvArrow != null) {
            mTvText.setTextColor(textColor);
            mTvArrow.setTextColor(textColor);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Selection is passed down so each label's color state list switches with the tab.
        super.setSelected(selected);
        mTvText.setSelected(selected);
        mTvArrow.setSelected(selected);
    }

    /**
     * 更新标题箭头指向状态
     */
    public void updateTitleArrowState(boolean isSelect) {
        // Nothing happens while the arrow is hidden, and mSelect is not updated then either.
        if (mSelect != isSelect && mTvArrow != null && mArrowVisible) {
            mSelect = isSelect;
            if (isSelect) {
                mTvArrow.animate().rotation(180).setInterpolator(new DecelerateInterpolator(2F)).setDuration(250)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The end listener sets the target angle again, so the arrow rests
                                // at exactly 180.
                                mTvArrow.setRotation(180);
                            }
                        }).start();
            } else {
                mTvArrow.animate().rotation(0).setInterpolator(new DecelerateInterpolator(2F)).setDuration(250)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mTvArrow.setRotation(0);
                            }
                        }).start();
            }
        }
    }
}
