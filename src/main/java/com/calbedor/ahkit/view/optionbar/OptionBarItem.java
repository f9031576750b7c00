package com.calbedor.ahkit.view.optionbar;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One tab of an OptionBar: its title and value (the key the owner reads back on a click), an
 * optional tag, and how the tab looks (text size and colours, top icon, right badge, padding, and
 * a view laid over the tab).
 */
public class OptionBarItem {

    private final String mTitle;
    private final String mValue;
    private Object mTag;

    private int mTextSizeUnit = -1;
    private float mTextSize;
    private int mTopXmlResId;
    private int mTextColorXmlResId;
    private ColorStateList mTextColor;
    private Drawable mRight;
    private View mFloatingLayer;
    private int[] mPadding;

    public OptionBarItem(String title, String value) {
        mTitle = title;
        mValue = value;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getValue() {
        return mValue;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    /**
     * @param unit a TypedValue.COMPLEX_UNIT_* unit
     */
    public void setTextSize(int unit, float size) {
        mTextSizeUnit = unit;
        mTextSize = size;
    }

    int getTextSizeUnit() {
        return mTextSizeUnit;
    }

    float getTextSize() {
        return mTextSize;
    }

    /**
     * The icon above the title, usually a selector with a selected state.
     */
    public void setTopXmlResId(int resId) {
        mTopXmlResId = resId;
    }

    int getTopXmlResId() {
        return mTopXmlResId;
    }

    /**
     * The title colours as a colour state list resource.
     */
    public void setTextColorXmlResId(int resId) {
        mTextColorXmlResId = resId;
    }

    int getTextColorXmlResId() {
        return mTextColorXmlResId;
    }

    /**
     * The title colour when the tab is idle, pressed and selected.
     */
    public void setTextColor(int normal, int pressed, int selected) {
        mTextColor = new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected},
                new int[]{}
        }, new int[]{pressed, selected, normal});
    }

    ColorStateList getTextColor() {
        return mTextColor;
    }

    /**
     * A drawable right of the title, e.g. a count badge.
     */
    public void setRight(Drawable right) {
        mRight = right;
    }

    Drawable getRight() {
        return mRight;
    }

    /**
     * A view laid over the tab with its own RelativeLayout.LayoutParams (a red dot, a divider).
     */
    public void setFloatingLayer(View floatingLayer) {
        mFloatingLayer = floatingLayer;
    }

    View getFloatingLayer() {
        return mFloatingLayer;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPadding = new int[]{left, top, right, bottom};
    }

    int[] getPadding() {
        return mPadding;
    }
}
