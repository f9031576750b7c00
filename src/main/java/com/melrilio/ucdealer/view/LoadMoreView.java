/*
 * A list footer that shows a spinner and a message, and asks its OnLoadMoreListener for more data
 * as soon as it is drawn. Each dispatchDraw runs check, which fires onLoading once and sets
 * mLoading, so later draws do nothing until the caller clears the flag with setLoading(false).
 * setState(false) switches the footer to a tap-to-retry failure message, and a tap sets state back
 * to true and runs check again.
 */
package com.melrilio.ucdealer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.util.LogUtil;

public class LoadMoreView extends RelativeLayout implements View.OnClickListener {

    private OnLoadMoreListener mOnLoadMoreListener;

    private TextView mTextView;//用来显示"查看更多"文字
    private ProgressBar mProgressBar;//风火轮
    /**
     * While false, drawing does not start a load; setState and a tap change it.
     */
    private boolean state = true;
    /**
     * Keeps onLoading from firing on every frame; only the caller resets it, through setLoading or
     * setmLoading.
     */
    private boolean mLoading = false;
    /**
     * setEnabled only stores this flag and does not change the View's own enabled state.
     */
    private boolean enabled = true;
    /**
     * The text shown when the footer is first inflated.
     */
    private String message = "加載更多中...";

    private void initView(Context context) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.buy_car_list_footer, null);//加载更多布局
        view.setLayoutParams(layoutParams);
        mTextView = (TextView) view.findViewById(R.id.buy_car_list_footer_message);//"加载更多中..."
        mTextView.setText(message);
        mProgressBar = (ProgressBar) view.findViewById(R.id.buy_car_list_footer_progressBar);//风火轮
        addView(view);//添加view
    }

    public LoadMoreView(Context context) {
        this(context, null);
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 公式 根据密度与像素的关系 来换算 单位的
     *
     * @return int：px
     */
    public int dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics()
                .density;
        // Adds 0.5 before truncating so the result rounds; 11 dp at density 1.5 gives 16.5 + 0.5 =
        // 17 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public TextView getTextView() {
        return mTextView;
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    /**
     * Both accessor pairs read and write the same mLoading flag.
     */
    public boolean ismLoading() {
        return mLoading;
    }

    public void setmLoading(boolean mLoading) {
        this.mLoading = mLoading;
    }

    public boolean isLoading() {
        return this.mLoading;
    }

    public void setLoading(boolean mLoading) {
        this.mLoading = mLoading;
    }

    @Override
    public void setEnabled(boolean b) {
        this.enabled = b;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setMessage(String str) {
        // Stores the text without updating mTextView, which shows message only when initView runs
        // during construction.
        this.message = str;
    }

    public String getMessage() {
        return message;
    }

    public OnLoadMoreListener getOnLoadMoreListener() {
        return mOnLoadMoreListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

    public void setState(boolean b) {//加载更多控件，当view在底部并且没有正在加载方法的时候，自动加载
        this.state = b;
        // Failure mode: the footer itself becomes clickable, shows the failure string and hides
        // the spinner.
        if (!b) {
            setOnClickListener(this);
            mTextView.setText(getResources().getString(R.string.loadMore_failure));
            mProgressBar.setVisibility(GONE);
        } else {
            // Removing the click listener keeps taps from starting a load in the normal state.
            setOnClickListener(null);
        }
        if (message.equals("加载更多失败，请重试")) {
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The check runs after the children are drawn, so being drawn on screen is what starts a
        // load.
        super.dispatchDraw(canvas);
        check();
    }

    private void check() {
        if (!mLoading && state) {//如果没有正在加载动画 && view在底部
            mLoading = true;//正在加载
            mTextView.setText(getResources().getString(R.string.loadMore_loading));//"加载更多中..."
            mProgressBar.setVisibility(View.VISIBLE);//显示风火轮
            LogUtil.i(LoadMoreView.class, "加载更多...");
            if (mOnLoadMoreListener != null) {//如果给LoadMoreView（）类设置了监听事件mOnLoadMoreListener，则调用监听事件的onLoading方法
                mOnLoadMoreListener.onLoading();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // A tap on the failure footer turns loading back on; check fires again only if mLoading
        // has already been cleared.
        this.state = true;
        check();
    }

    /**
     * 加载更多的listener
     */
    public interface OnLoadMoreListener {
        //加载更多
        void onLoading();
    }
}
