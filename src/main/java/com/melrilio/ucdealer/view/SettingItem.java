/*
 * A settings row view that inflates R.layout.setting_item into itself and configures it from XML
 * attributes. Each constructor funnels into init, which first reads the styleable values into
 * fields through getAttribute and then calls initView to look up the child views and apply those
 * fields. The public setters update both a field and the matching child view. A right-side
 * FrameLayout can host one caller-supplied view, and divider lines above and below are switched
 * through the ShowLineType bit flags.
 */
package com.melrilio.ucdealer.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.util.CommonUtil;

public class SettingItem extends RelativeLayout {

    private Context mContext;
    private TextView mKeyTv;
    private TextView mValueTv;
    private View mTopLine;
    private View mBottomLine;
    private String mKey;
    private String mValue;
    private String mContent;
    private float mTextKeySize;
    private float mTextValueSize;
    private int mTextKeyColor;
    private int mTextValueColor;
    private TextView mContentTv;
    private ImageView mRightIconIv;
    private Drawable mRightIconDrawable;
    private RelativeLayout mContentRL;
    /**
     * Bit mask of ShowLineType flags; 0 hides both divider lines.
     */
    private int mShowLineType = 0;
    private int mContentHeight;
    /**
     * Left margin in px for both divider lines; the attribute default of -1 means the layout's own
     * margin is kept.
     */
    private int mLineLeftMargin;

    private ImageView mKeyIcon;
    private Drawable mKeyIconDrawable;
    private int mKeyIconString;
    private int mKeyIconStringSize;

    private ImageView mArrow;
    private boolean isShowArrow;
    private int mTextSize;
    private FrameLayout mFlRightContainer;

    public SettingItem(Context context) {
        this(context, null);
    }

    public SettingItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SettingItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        // Attributes must be read before initView, since initView only applies what the fields
        // already hold.
        getAttribute(attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.setting_item, this);
        mContentRL = (RelativeLayout) findViewById(R.id.rl_content);
        mKeyTv = findView(R.id.tv_title);
        mValueTv = findView(R.id.tv_value);
        mTopLine = findView(R.id.line_top);
        mBottomLine = findView(R.id.line_bottom);
        mContentTv = findView(R.id.tv_content);
        mRightIconIv = findView(R.id.iv_right_icon);
        mFlRightContainer = findView(R.id.si_layout_right);
        mKeyIcon = findView(R.id.ic_key_icon);
        mArrow = findView(R.id.iv_arrow);
        // A positive height replaces the content row's params with weighted LinearLayout params;
        // for example, a 48dp attribute gives that height in px, weight 1 and a left margin of
        // 15dp converted to px.
        if (mContentHeight > 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mContentHeight);
            params.weight = 1;
            params.setMargins(CommonUtil.dip2px(mContext, 15), 0, 0, 0);
            mContentRL.setLayoutParams(params);
        }
        if (!TextUtils.isEmpty(mKey)) {
            mKeyTv.setText(mKey);
        }
        if (!TextUtils.isEmpty(mValue)) {
            mValueTv.setText(mValue);
        }
        // Sizes come from getDimensionPixelSize and are already px, so they are applied with
        // COMPLEX_UNIT_PX to avoid scaling them twice; 0 means unset.
        if (mTextKeySize > 0) {
            mKeyTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextKeySize);
        }
        if (mTextValueSize > 0) {
            mValueTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextValueSize);
        }
        // A color of 0 counts as unset, so a fully transparent color given by attribute is
        // ignored.
        if (mTextKeyColor != 0) {
            mKeyTv.setTextColor(mTextKeyColor);
        }
        if (mTextValueColor != 0) {
            mValueTv.setTextColor(mTextValueColor);
        }
        if (!TextUtils.isEmpty(mContent)) {
            mContentTv.setText(mContent);
        }
        if (mRightIconDrawable != null) {
            mRightIconIv.setImageDrawable(mRightIconDrawable);
            mRightIconIv.setVisibility(VISIBLE);
        } else {
            mRightIconIv.setVisibility(GONE);
        }
        // Reuses the public setter so XML and code share the same bit logic.
        setShowLineType(mShowLineType);
        mArrow.setVisibility(isShowArrow ? VISIBLE : GONE);
        // Without the arrow, the value text and right icon get new params pinned to the parent's
        // right edge.
        if (!isShowArrow) {
            mValueTv.setLayoutParams(createLayoutParams(mValueTv));
            mRightIconIv.setLayoutParams(createLayoutParams(mRightIconIv));
        }
        if (mKeyIconDrawable != null) {
            mKeyIcon.setVisibility(VISIBLE);
            mKeyIcon.setImageDrawable(mKeyIconDrawable);
        } else {
            mKeyIcon.setVisibility(GONE);
        }
        // Applies when the attribute was given, and also when attrs was null, since the field then
        // keeps its int default of 0 and both margins become 0. The casts require the lines'
        // parent to supply LinearLayout params; the existing params objects are edited in place.
        if (mLineLeftMargin >= 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTopLine.getLayoutParams();
            params.setMargins(mLineLeftMargin, 0, 0, 0);
            params = (LinearLayout.LayoutParams) mBottomLine.getLayoutParams();
            params.setMargins(mLineLeftMargin, 0, 0, 0);
        }

    }

    /**
     * Builds fresh RelativeLayout params that keep the view's current width and height and use the
     * horizontal padding dimension as left and right margins. They pin the view to the right, to
     * the right of the title and centered vertically, dropping any rules the view had before.
     */
    private RelativeLayout.LayoutParams createLayoutParams(View view) {
        int width = view.getLayoutParams().width;
        int height = view.getLayoutParams().height;
        RelativeLayout.LayoutParams ruleParams = new RelativeLayout.LayoutParams(width, height);
        ruleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ruleParams.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.setting_item_h_padding),
                0,
                mContext.getResources().getDimensionPixelSize(R.dimen.setting_item_h_padding),
                0);
        ruleParams.addRule(RelativeLayout.RIGHT_OF, R.id.tv_title);
        ruleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        return ruleParams;
    }

    /**
     * 得到参数
     */
    private void getAttribute(AttributeSet attrs) {
        // With null attrs, as from the one-argument constructor, every field keeps its Java
        // default.
        if (null != attrs) {
            TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.SettingItem);
            mKey = typedArray.getString(R.styleable.SettingItem_settingItem00Key);
            mValue = typedArray.getString(R.styleable.SettingItem_settingItem01Value);
            mShowLineType = typedArray.getInt(R.styleable.SettingItem_settingItem03ShowLineType, 0);
            isShowArrow = typedArray.getBoolean(R.styleable.SettingItem_settingItem04ShowArrow, false);
            mKeyIconDrawable = typedArray.getDrawable(R.styleable.SettingItem_settingItem05KeyIcon);
            mKeyIconString = typedArray.getResourceId(R.styleable.SettingItem_settingItem07KeyIconString, 0);
            mKeyIconStringSize = typedArray.getDimensionPixelSize(R.styleable.SettingItem_settingItem08KeyIconStringSize, 0);
            mTextKeySize = typedArray.getDimensionPixelSize(R.styleable.SettingItem_settingItem09TextKeySize, 0);
            mTextValueSize = typedArray.getDimensionPixelSize(R.styleable.SettingItem_settingItem10TextValueSize, 0);
            mTextKeyColor = typedArray.getColor(R.styleable.SettingItem_settingItem11TextKeyColor, 0);
            mTextValueColor = typedArray.getColor(R.styleable.SettingItem_settingItem12TextValueColor, 0);
            mContentHeight = typedArray.getDimensionPixelSize(R.styleable.SettingItem_settingItem13ContentHeight, 0);
            mLineLeftMargin = typedArray.getDimensionPixelSize(R.styleable.SettingItem_settingItem14LineLeftMargin, -1);
            mContent = typedArray.getString(R.styleable.SettingItem_settingItem02Content);
            mRightIconDrawable = typedArray.getDrawable(R.styleable.SettingItem_settingItem06RightIcon);
            // The TypedArray must be recycled once all values are read.
            typedArray.recycle();
        }
    }

    public void setKey(String key) {
        // Null or empty becomes "", so getKey returns a non-null value after any call here.
        if (TextUtils.isEmpty(key)) {
            key = "";
        }
        this.mKey = key;
        mKeyTv.setText(key);
    }

    public String getKey() {
        return mKey;
    }

    public void setValue(String value) {
        // Null or empty input is ignored, so this cannot clear a value once it is shown.
        if (!TextUtils.isEmpty(value)) {
            this.mValue = value;
            mValueTv.setText(value);
        }

    }

    public void setmTextValueColor(int mTextValueColor) {
        this.mTextValueColor = mTextValueColor;
        mValueTv.setTextColor(mTextValueColor);
    }

    public float getmTextKeySize() {
        return mTextKeySize;
    }

    /**
     * The size is taken as px, the same unit the attribute values use.
     */
    public void setmTextKeySize(float mTextKeySize) {
        this.mTextKeySize = mTextKeySize;
        mKeyTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextKeySize);
    }

    public float getmTextValueSize() {
        return mTextValueSize;
    }

    public void setmTextValueSize(float mTextValueSize) {
        this.mTextValueSize = mTextValueSize;
        mValueTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextValueSize);
    }

    public String getValue() {
        return mValue;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
        // The field is stored even when null; the null check on the view only guards the text
        // update.
        if (null != mContentTv) {
            mContentTv.setText(mContent);
        }
    }

    public Drawable getmRightIconDrawable() {
        return mRightIconDrawable;
    }

    public void setmRightIconDrawable(Drawable mRightIconDrawable) {
        // Null is ignored and visibility is not touched, so an icon that initView set to GONE for
        // lack of a drawable stays GONE.
        if (null != mRightIconDrawable) {
            this.mRightIconDrawable = mRightIconDrawable;
            if (null != mRightIconIv) {
                mRightIconIv.setImageDrawable(this.mRightIconDrawable);
            }

        }
    }

    public void setShowLineType(int lineType) {
        // Each flag is tested on its own: 1 shows only the top line, 2 only the bottom, 3 both,
        // and 0 neither.
        if ((lineType & ShowLineType.TOP) == 0) {
            mTopLine.setVisibility(GONE);
        } else {
            mTopLine.setVisibility(VISIBLE);
        }

        if ((lineType & ShowLineType.BOTTOM) == 0) {
            mBottomLine.setVisibility(GONE);
        } else {
            mBottomLine.setVisibility(VISIBLE);
        }
    }

    /**
     * T is inferred from the assignment target; a view of another type fails with
     * ClassCastException at the assignment.
     */
    private <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public void addRightView(View view) {
        if (mFlRightContainer != null) {
            // Existing children are removed first, so the container holds at most one added view.
            mFlRightContainer.removeAllViews();
            mFlRightContainer.addView(view);
        }
    }

    public void showRightView() {
        if (mFlRightContainer != null) {
            mFlRightContainer.setVisibility(VISIBLE);
        }
    }

    public void hideRightView() {
        if (mFlRightContainer != null) {
            mFlRightContainer.setVisibility(GONE);
        }
    }

    public void setShowArrow(boolean isShowAroow) {
        // Only visibility changes here; the right-aligned params that initView gives the value
        // text and icon when the arrow starts hidden stay as they are.
        mArrow.setVisibility(isShowAroow ? VISIBLE : GONE);
    }

    public void setmValueOnClickListener(OnClickListener onClickListener) {
        if (mValueTv != null) {
            mValueTv.setOnClickListener(onClickListener);
        }
    }

    /**
     * Flag values for setShowLineType, combinable with bitwise OR.
     */
    public class ShowLineType {
        public static final int TOP = 1;
        public static final int BOTTOM = 2;
    }
}
