/*
 * Lays out a list of strings as tappable tag-like TextViews that wrap into horizontal rows stacked
 * inside this vertical LinearLayout, and shows a one-line prompt instead when there is no data or
 * on error. Callers set the data with setListData and then call notifyDataSetChanged. That clears
 * the children and runs refreshView, which builds and measures each item with creatItemView and
 * starts a new row whenever the running width would pass mWidth, stopping early at maxItem items
 * or maxLine rows. Taps go through onClick, which updates mCheckId, highlights the item via
 * selectState when single-select is on, and passes the index to OnItemClickListener.
 */
package com.melrilio.ucdealer.view.search;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.util.CommonUtil;
import com.melrilio.ucdealer.util.LogUtil;

import java.util.List;

public class FlowLayoutView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    /**
     * Right margin in px (12dp) given to each item and added to the running row width in
     * refreshView.
     */
    private int itemMarginRight;
    private List<String> mListData; // 源字符串数据
    /**
     * Usable row width in px, computed once in init, so later size changes of this view don't
     * affect wrapping.
     */
    private int mWidth; // 父容器宽度
    private int paddingTB;// 字符背景上下边距
    private int paddingRL; // 字符背景左右边距

    private ItemModel mItemModel;                   //item属性
    private int mScreenWidth;         //屏幕宽度
    /**
     * -1 means no limit; otherwise refreshView stops once this many rows exist and yet another row
     * would be needed.
     */
    private int maxLine = -1;                       //最大行数
    /**
     * -1 means no limit; otherwise only the first maxItem strings are shown.
     */
    private int maxItem = -1;     //最大item数
    /**
     * Created lazily by createPromptTv and then reused, so the same view is added every time a
     * prompt is shown.
     */
    private TextView promptTv;                       // 提示文本
    private String promptText = "暂无搜索记录";       // 提示信息
    private OnItemClickListener mOnItemClickListener;
    /**
     * Index of the last tapped item, or -1 after the same item is tapped twice in a row; it is
     * tracked whether or not isCheck is on.
     */
    private int mCheckId = -1;                       //选中id
    /**
     * Only assigned in selectState, so it stays null while isCheck is false.
     */
    private View mSelectedTv;                            //选中Tv
    /**
     * When false, taps still update mCheckId and notify the listener, but no view changes its
     * selected state.
     */
    private boolean isCheck = false;                 //是否单选


    public FlowLayoutView(Context context) {
        super(context);
        init(context);
    }

    public FlowLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Shared by both constructors; converts the fixed dp spacings to px once and derives mWidth.
     */
    private void init(Context context) {
        this.mContext = context;
        mItemModel = new ItemModel(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        setOrientation(VERTICAL);

        itemMarginRight = CommonUtil.dip2px(mContext, 12);
        paddingTB = CommonUtil.dip2px(mContext, 5);
        paddingRL = CommonUtil.dip2px(mContext, 14);

        mScreenWidth = CommonUtil.getScreenWidth(context);
        // Example: a 1080 px screen with car_search_paddingLR of 30 px gives mWidth 1080 - 60 =
        // 1020 px.
        mWidth = mScreenWidth - getResources().getDimensionPixelOffset(R.dimen.car_search_paddingLR) * 2;
    }

    /**
     * Returns without touching the children when data is null or empty; notifyDataSetChanged adds
     * the prompt in that case.
     */
    private void refreshView() {
        if (mListData == null || mListData.size() == 0)
            return;
        removeAllViews();
        int allWidth = 0;
        // The first row is added before the loop, so the first item always has a row even if it is
        // wider than mWidth.
        LinearLayout line = createLint(mContext);
        addView(line);
        // Example: 15 strings with maxItem 10 gives length 10; with maxItem -1 or 20 it gives 15.
        int length = (maxItem == -1 || mListData.size() <= maxItem) ? mListData.size() : maxItem;

        for (int i = 0; i < length; i++) {
            TextView mFlowTextView = creatItemView(mContext, mListData.get(i), i);
            int measuredViewWidth = mFlowTextView.getMeasuredWidth();
            // allWidth counts each item plus its trailing margin, and the check below subtracts
            // one margin because the row's last item needs no gap after it.
            allWidth += measuredViewWidth;
            allWidth += itemMarginRight;
            // Example: mWidth 1020 and margin 36, items 400 and 500 give 972 - 36 = 936, which
            // fits; a third item of 200 gives 1172 > 1020, so it opens a new row. The child-count
            // test keeps a lone oversized item on its row instead of leaving an empty one.
            if ((allWidth - itemMarginRight) > mWidth && line.getChildCount() > 0) {
                // The item now ending the full row gets WRAP_CONTENT params with zero margins,
                // dropping its trailing gap.
                View lastView = line.getChildAt(line.getChildCount() - 1);
                if (lastView != null) {
                    LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 0, 0, 0);
                    lastView.setLayoutParams(params);
                }
                // Only rows are added to this view, so getChildCount counts rows; at the limit the
                // current item and all later ones are dropped.
                if (maxLine != -1 && getChildCount() == maxLine) {
                    break;
                }
                // The running width restarts with the item that overflowed, since it is the first
                // item of the new row.
                allWidth = measuredViewWidth + itemMarginRight;
                line = createLint(mContext);
                addView(line);
            }
            line.addView(mFlowTextView);
        }
    }

    private void addItemView() {

    }

    /**
     * Builds one full-width horizontal row with paddingTB above and below.
     */
    private LinearLayout createLint(Context mContext) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout flowLinearLayout = new LinearLayout(mContext);
        flowLinearLayout.setLayoutParams(params);
        flowLinearLayout.setOrientation(HORIZONTAL);
        flowLinearLayout.setPadding(0, paddingTB, 0, paddingTB);
        return flowLinearLayout;
    }

    /**
     * Builds one item: its text, a tag holding its index (read back in onClick), this view as
     * click listener, and styling from mItemModel.
     */
    private TextView creatItemView(Context mContext, String str, int index) {
        LogUtil.i(FlowLayoutView.class, mItemModel.getHeight() + "");
        LayoutParams mLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mLayoutParams.setMargins(0, 0, itemMarginRight, 0);
        TextView mFlowTextView = new TextView(mContext);
        mFlowTextView.setLayoutParams(mLayoutParams);
        mFlowTextView.setText(str);
        mFlowTextView.setTag(index);
        mFlowTextView.setOnClickListener(this);
        // A ColorStateList, when set, wins over the plain color, so the text color can follow the
        // selected state.
        if (mItemModel.getColorStateList() != null) {
            mFlowTextView.setTextColor(mItemModel.getColorStateList());
        } else {
            mFlowTextView.setTextColor(mItemModel.getTextColor());
        }
        // ItemModel keeps the size in px, so COMPLEX_UNIT_PX avoids scaling it a second time.
        mFlowTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mItemModel.getTextSize());
        mFlowTextView.setBackgroundResource(mItemModel.getBackgroundResource());
        mFlowTextView.setPadding(paddingRL, paddingTB, paddingRL, paddingTB);
        mFlowTextView.setSingleLine(true);
        mFlowTextView.setGravity(Gravity.CENTER);
        // -1 leaves the height to wrap the text; values from ItemModel.setHeight are already in
        // px.
        if (mItemModel.getHeight() != -1)
            mFlowTextView.setHeight(mItemModel.getHeight());
        // 注意这行代码不能少，因为addView前需要知道该控件的宽度
        mFlowTextView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.AT_MOST);
        return mFlowTextView;
    }

    /**
     * Only keeps the reference; nothing is redrawn until notifyDataSetChanged is called.
     */
    public void setListData(List<String> listData) {
        this.mListData = listData;
    }

    public List<String> getListData() {
        return mListData;
    }

    public void notifyDataSetChanged() {
        // refreshView clears children only for non-empty data, so this clear is what removes old
        // rows or an old prompt when the list becomes empty.
        removeAllViews();
        refreshView();
        if (mListData == null || mListData.size() < 1)
            addView(createPromptTv(mContext, promptText));
    }

    /**
     * 创建一个提示tv
     */
    private TextView createPromptTv(Context context, String text) {
        // Styling is applied only when the view is first made; later calls just change its text.
        if (promptTv == null) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            promptTv = new TextView(context);
            promptTv.setLayoutParams(params);
            promptTv.setTextColor(getResources().getColor(R.color.aColorGray3));
            promptTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.a_font_normal));
            promptTv.setSingleLine(true);
            promptTv.setGravity(Gravity.CENTER);
        }
        promptTv.setText(text);
        return promptTv;
    }

    /**
     * Applies on the next notifyDataSetChanged or error call; a prompt already on screen keeps its
     * old text.
     */
    public void setPromptText(String promptText) {
        this.promptText = promptText;
    }

    /**
     * 加载错误
     */
    public void error() {
        // Replaces any rows with the prompt showing the current promptText.
        removeAllViews();
        addView(createPromptTv(mContext, promptText));
    }

    public void setItemCheck(boolean check) {
        isCheck = check;
    }

    /**
     * Does nothing unless isCheck is on. Example: tap A selects A; tap B clears A and selects B;
     * tap B again clears B.
     */
    private void selectState(View view) {
        if (isCheck) {
            if (mSelectedTv != null) {
                if (mSelectedTv == view) {
                    if (mSelectedTv.isSelected())
                        mSelectedTv.setSelected(false);
                    else
                        mSelectedTv.setSelected(true);
                } else {
                    mSelectedTv.setSelected(false);
                    mSelectedTv = view;
                    mSelectedTv.setSelected(true);
                }
            } else {
                mSelectedTv = view;
                mSelectedTv.setSelected(true);
            }
        }
    }

    /**
     * Style for items built by creatItemView, with defaults from app resources; changes affect
     * only items built after the next notifyDataSetChanged.
     */
    public class ItemModel {
        private Context mContext;
        private Resources res;
        private int BackgroundResource; //背景
        private float TextSize;         //文字大小
        private int TextColor;          //ColorStateList为空时使用
        private ColorStateList ColorStateList;   //不为空时优先于TextColor
        private int height;              //背景的高度

        public ItemModel(Context context) {
            this.mContext = context;
            res = context.getResources();
            BackgroundResource = R.drawable.keywork_item_select;
            // Stored in px, matching how creatItemView applies it.
            TextSize = res.getDimensionPixelSize(R.dimen.a_font_normal);
            TextColor = res.getColor(R.color.aColorGray3);
            height = -1;
            ColorStateList = null;
        }

        public int getBackgroundResource() {
            return BackgroundResource;
        }

        public int getHeight() {
            return height;
        }

        /**
         * Takes dp and stores px, unlike setTextSize, which stores its value as given.
         */
        public void setHeight(int height) {
            this.height = CommonUtil.dip2px(mContext, height);
        }

        public void setBackgroundResource(int backgroundResource) {
            BackgroundResource = backgroundResource;
        }

        public float getTextSize() {
            return TextSize;
        }

        public void setTextSize(float textSize) {
            TextSize = textSize;
        }

        public int getTextColor() {
            return TextColor;
        }

        public void setTextColor(int textColor) {
            TextColor = textColor;
        }

        /**
         * Overload that sets a color list, which creatItemView prefers over the int color.
         */
        public void setTextColor(ColorStateList mColorStateList) {
            ColorStateList = mColorStateList;
        }

        public ColorStateList getColorStateList() {
            return ColorStateList;
        }
    }

    public int getMaxItem() {
        return maxItem;
    }

    public void setMaxItem(int maxItem) {
        // -1 removes the limit; takes effect on the next rebuild.
        this.maxItem = maxItem;
    }

    public int getMaxLine() {
        return maxLine;
    }

    public void setMaxLine(int maxLine) {
        // -1 removes the limit; takes effect on the next rebuild.
        this.maxLine = maxLine;
    }

    @Override
    public void onClick(View v) {
        // The tag set in creatItemView is the item's index in mListData, unboxed here.
        int position = (int) v.getTag();
        if (mCheckId == position) {
            mCheckId = -1;
        } else {
            mCheckId = position;
        }
        // Selection and mCheckId are updated before the listener runs, so the listener sees the
        // new state.
        selectState(v);
        if (mOnItemClickListener != null)
            mOnItemClickListener.onItemClick(v, position);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View v, int i);
    }

    public int getCheckId() {
        return mCheckId;
    }

    /**
     * init always creates the model, so this normally returns the existing one; the context is
     * used only if it is still null.
     */
    public ItemModel getItemModel(Context context) {
        if (mItemModel == null)
            mItemModel = new ItemModel(context);
        return mItemModel;
    }

}
