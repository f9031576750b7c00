package com.calbedor.ahkit.view.optionbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equally wide tabs, one per OptionBarItem. One tab is selected (state_selected on the
 * tab and its title, which selector icons and colours show). A click selects the tab and reports
 * it to the OnTabClickListener; setCurrentItem selects without reporting.
 */
public class OptionBar extends LinearLayout {

    public interface OnTabClickListener {
        void onItemClick(int position, Object item);
    }

    private final List<OptionBarItem> mItems = new ArrayList<OptionBarItem>();
    private final List<RelativeLayout> mTabs = new ArrayList<RelativeLayout>();
    private int mCurrentItem = 0;
    private OnTabClickListener mOnTabClickListener;

    public OptionBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public OptionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        mOnTabClickListener = listener;
    }

    /**
     * A bar that is not given its height (wrap_content) is as high as its titles: the tabs, and a
     * view laid over them with a MATCH_PARENT height, are measured without the height left on the
     * screen, and then all take the highest tab's height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Builds one tab per item. The selected position is kept when it still exists, else the first
     * tab is selected.
     */
    public void setItemBeans(ArrayList<OptionBarItem> items) {
        removeAllViews();
        mItems.clear();
        mTabs.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        for (int i = 0; i < mItems.size(); i++) {
            RelativeLayout tab = createTab(mItems.get(i), i);
            mTabs.add(tab);
            addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        if (mCurrentItem >= mItems.size()) {
            mCurrentItem = 0;
        }
        updateSelection();
    }

    /**
     * Selects the tab at position; the listener is not called. A position outside the tabs is
     * ignored.
     */
    public void setCurrentItem(int position) {
        if (position < 0 || position >= mItems.size()) {
            return;
        }
        mCurrentItem = position;
        updateSelection();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    private RelativeLayout createTab(OptionBarItem item, final int position) {
        Context context = getContext();
        RelativeLayout tab = new RelativeLayout(context);
        int[] padding = item.getPadding();
        if (padding != null) {
            tab.setPadding(padding[0], padding[1], padding[2], padding[3]);
        }

        TextView title = new TextView(context);
        title.setText(item.getTitle());
        title.setGravity(Gravity.CENTER);
        title.setDuplicateParentStateEnabled(true);
        if (item.getTextSizeUnit() >= 0) {
            title.setTextSize(item.getTextSizeUnit(), item.getTextSize());
        }
        if (item.getTextColor() != null) {
            title.setTextColor(item.getTextColor());
        } else if (item.getTextColorXmlResId() != 0) {
            title.setTextColor(ContextCompat.getColorStateList(context, item.getTextColorXmlResId()));
        }
        Drawable top = item.getTopXmlResId() != 0 ? ContextCompat.getDrawable(context, item.getTopXmlResId()) : null;
        // The right drawable sits right of the title; a tab without a title (an icon tab) shows its
        // count in its floating layer only.
        Drawable right = TextUtils.isEmpty(item.getTitle()) ? null : item.getRight();
        title.setCompoundDrawablesWithIntrinsicBounds(null, top, right, null);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        tab.addView(title, titleParams);

        View floatingLayer = item.getFloatingLayer();
        if (floatingLayer != null) {
            ViewParent parent = floatingLayer.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(floatingLayer);
            }
            tab.addView(floatingLayer);
        }

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentItem(position);
                if (mOnTabClickListener != null) {
                    mOnTabClickListener.onItemClick(position, mItems.get(position));
                }
            }
        });
        return tab;
    }

    private void updateSelection() {
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).setSelected(i == mCurrentItem);
        }
    }
}
