/*
 * Wraps the support TabLayout so each tab is an inflated ATCTabItem with text, an optional arrow
 * and a shared size and color, and forwards tab selection to one ITabChangeListener along with the
 * tab's tag. Two width adjustments work on the tab strip's children. updateIndicatorMargin, run
 * after each addTab once a margin is set, clears each tab's padding and gives it equal side
 * margins. onMeasure, when auto fill is on in scrollable mode with an exact width, spreads the
 * leftover width as side padding. mAddedPadding records the padding onMeasure added to each tab
 * view, so a later pass swaps it instead of stacking it, and updateIndicatorMargin drops those
 * records when it zeroes the padding. Text color and margin are stored values read when tabs are
 * added, so set them before addTab.
 */
package com.melrilio.ucdealer.view.tabfilterbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.util.CommonUtil;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.WeakHashMap;

public class ATCTabFilterBar extends TabLayout {
    private boolean mAutoFillWidth;
    /**
     * Text size in pixels, read once from a dimension resource and handed to each new item, which
     * applies it as a pixel size.
     */
    private int mTabTextSiz;

    private ITabChangeListener mTabChangeListener;

    private Context mContext;

    private ColorStateList mTabTextColor;

    /**
     * Side margin in pixels for every tab; zero, the default, means addTab leaves tab margins
     * untouched.
     */
    private int mIndicatorMargin;

    /**
     * Padding per side that onMeasure last added to each tab view; weak keys let entries go with
     * views that are no longer referenced.
     */
    private final Map<View, Integer> mAddedPadding = new WeakHashMap<>();

    public ATCTabFilterBar(Context context) {
        this(context, null);
    }

    public ATCTabFilterBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ATCTabFilterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        mTabTextSiz = mContext.getResources().getDimensionPixelSize(R.dimen.a_font_middle);
        // Reselecting a tab is reported as onTabSelected again, so the listener cannot tell it
        // from a new selection; with no listener set, every callback does nothing.
        setOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                if (tab != null) {
                    if (mTabChangeListener != null) {
                        mTabChangeListener.onTabSelected(tab, tab.getTag());
                    }
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {
                if (tab != null) {
                    if (mTabChangeListener != null) {
                        mTabChangeListener.onTabUnSelected(tab, tab.getTag());
                    }
                }
            }

            @Override
            public void onTabReselected(Tab tab) {
                if (tab != null) {
                    if (mTabChangeListener != null) {
                        mTabChangeListener.onTabSelected(tab, tab.getTag());
                    }
                }
            }
        });
    }

    /**
     * Builds the custom view and stores tag on the tab so listener callbacks can hand it back,
     * then adds the tab at the end; emulated is passed as TabLayout's setSelected flag, so true
     * selects the new tab and fires the listener.
     */
    public Tab addTab(String text, Object tag, boolean isShowArrow, boolean emulated) {
        View item = createItem(text, isShowArrow);
        Tab tab = newTab();
        tab.setTag(tag);
        tab.setCustomView(item);
        addTab(tab, emulated);

        // The margin pass runs over all tabs each time, so tabs added earlier get their margins
        // and padding reset too.
        if (mIndicatorMargin > 0) {
            updateIndicatorMargin();
        }
        return tab;
    }

    public Tab addTab(String text, Object tag) {
        return addTab(text, tag, false, false);
    }

    public Tab addTab(String text, Object tag, boolean emulated) {
        return addTab(text, tag, false, emulated);
    }

    private View createItem(String text, boolean isShowArrow) {
        // Inflated with no parent, so the layout root's params are replaced by the wrap-width,
        // match-height params set below; initView must run before the setters, which use the child
        // views it finds.
        ATCTabItem item_layout = (ATCTabItem) LayoutInflater.from(mContext).inflate(R.layout.item_act_tab, null);
        item_layout.initView();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        item_layout.setLayoutParams(params);
        item_layout.setTextSize(mTabTextSiz);
        item_layout.setArrowVisible(isShowArrow);
        item_layout.setText(text);
        // A color set through setTabTextColor wins; otherwise the selector resource supplies the
        // selected and unselected colors.
        if (mTabTextColor != null) {
            item_layout.setTabTextColor(mTabTextColor);
        } else {
            item_layout.setTabTextColor(mContext.getResources().getColorStateList(R.color.tab_filter_color_selector));
        }
        return item_layout;
    }

    /**
     * Only stored; tabs already added keep their colors.
     */
    public void setTabTextColor(@ColorRes int textColor) {
        mTabTextColor = getResources().getColorStateList(textColor);
    }

    /**
     * 设置Tab的颜色内容
     */
    public void setTabColor(Tab tab, @ColorRes int text_res) {
        // Tabs whose custom view is not an ATCTabItem are skipped. A single color int replaces the
        // color state list, so this tab then shows the same color whether selected or not.
        if (tab != null && tab.getCustomView() instanceof ATCTabItem) {
            ATCTabItem tabItem = (ATCTabItem) tab.getCustomView();
            tabItem.setTabTextColor(mContext.getResources().getColor(text_res));
        }
    }

    public void setCurrentItem(int position) {
        // Positions at or past the tab count are ignored.
        if (position < getTabCount()) {
            Tab tab = getTabAt(position);
            tab.select();
        }
    }


    public void setOnTabChangeListener(ITabChangeListener listener) {
        mTabChangeListener = listener;
    }

    /**
     * 设置指示器的左右边距
     */
    public void setIndicatorMargin(int padding) {
        // The value is given in dp and converted to pixels here; it only takes effect on the next
        // addTab call.
        mIndicatorMargin = CommonUtil.dip2px(mContext, padding);
    }

    /**
     * 设置Tab分割线
     */
    public void setDividerDrawable(Drawable drawable) {
        // Takes the first child as the LinearLayout tab strip; dividers are drawn only between
        // tabs, not at the ends.
        LinearLayout linearLayout = (LinearLayout) getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(drawable);
    }

    /**
     * 设置分割线上下边距
     */
    public void setDividerPadding(int padding) {
        LinearLayout linearLayout = (LinearLayout) getChildAt(0);
        linearLayout.setDividerPadding(padding);
    }

    /**
     * 动态修改指示器左右边距
     */
    private void updateIndicatorMargin() {
        Field mTabStrip = null;
        try {
            // Reads TabLayout's private tab strip field by reflection to reach the tab views.
            mTabStrip = TabLayout.class.getDeclaredField("mTabStrip");
            mTabStrip.setAccessible(true);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        LinearLayout ll_tab = null;
        try {
            ll_tab = (LinearLayout) mTabStrip.get(this);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            View child = ll_tab.getChildAt(i);
            // Padding is zeroed and its record dropped, so onMeasure treats any padding it adds
            // later as new.
            child.setPadding(0, 0, 0, 0);
            mAddedPadding.remove(child);

            // Each tab keeps the width TabLayout gave it, with no padding, and the stored margin
            // is applied on both sides.
            LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) child.getLayoutParams());
            tabParams.leftMargin = mIndicatorMargin;
            tabParams.rightMargin = mIndicatorMargin;
            tabParams.gravity = Gravity.CENTER;
            child.setLayoutParams(tabParams);

            child.invalidate();
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Auto fill only runs for an exact width in scrollable mode, and only after
        // super.onMeasure has measured the tabs.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY && mAutoFillWidth && getTabMode() == TabLayout.MODE_SCROLLABLE) {
            final int count = getChildCount();
            int allTabWidth = 0;
            LinearLayout mSlidingTabStrip = null;
            for (int i = 0, z = count; i < z; i++) {
                View child = getChildAt(i);
                // If more than one child is a LinearLayout, the last one is taken as the tab
                // strip.
                if (child instanceof LinearLayout) {
                    mSlidingTabStrip = (LinearLayout) child;
                }
            }
            int childCount = mSlidingTabStrip.getChildCount();
            for (int i = 0, z = childCount; i < z; i++) {
                View child = mSlidingTabStrip.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    Integer added = mAddedPadding.get(child);
                    // Subtracting the padding added earlier recovers each visible tab's own width,
                    // so the sum does not grow from pass to pass.
                    allTabWidth += child.getMeasuredWidth() - (added == null ? 0 : added) * 2;
                }
            }
            if (allTabWidth > 0) {
                int tabWidth = getMeasuredWidth();
                // spread the free width evenly as extra left/right padding of each tab
                int itemPadding = allTabWidth <= tabWidth ? ((tabWidth - allTabWidth) / childCount) / 2 : 0;
                for (int i = 0, z = childCount; i < z; i++) {
                    View child = mSlidingTabStrip.getChildAt(i);
                    int childPaddingL = child.getPaddingLeft();
                    int childPaddingR = child.getPaddingRight();
                    int childPaddingT = child.getPaddingTop();
                    int childPaddingB = child.getPaddingBottom();
                    Integer added = mAddedPadding.get(child);
                    int oldPadding = added == null ? 0 : added;
                    // Hidden tabs and tabs already carrying itemPadding are left alone; the
                    // padding is set after this measure pass, so it shows on a later one.
                    if (child.getVisibility() == View.VISIBLE && oldPadding != itemPadding) {
                        // The padding added here replaces what an earlier pass added.
                        ViewCompat.setPaddingRelative(child, childPaddingL - oldPadding + itemPadding, childPaddingT, childPaddingR - oldPadding + itemPadding, childPaddingB);
                        mAddedPadding.put(child, itemPadding);
                    }
                }
            }
        }
    }

    /**
     * Only stored; read on the next measure.
     */
    public void autoFillWidth(boolean fill) {
        mAutoFillWidth = fill;
    }

    public interface ITabChangeListener {
        void onTabSelected(Tab tab, Object tag);

        void onTabUnSelected(Tab tab, Object tag);
    }
}
