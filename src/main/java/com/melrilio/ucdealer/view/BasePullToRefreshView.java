/*
 * Builds a pull-to-refresh list screen as a FrameLayout that stacks an error/retry background, a
 * ListView inside a swipe-refresh layout, a prompt text, a page label and a back-to-top button.
 * init creates the children and binds this view as the handler for the swipe gesture, the
 * load-more footer and the background tap. Each handler records whether the request came from a
 * pull-down or a load-more, then calls the matching listener the caller registered. The caller
 * ends every request with loadComplete(state). That call stops both spinners, adds or removes the
 * load-more footer, and swaps the list for the error background only when a non-load-more request
 * failed. mPageIndex, mPageCount and the adapter must be set before loadComplete, because the
 * footer decision reads them.
 */
package com.melrilio.ucdealer.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.ahkit.view.LoadingBagView;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.util.CommonUtil;

/**
 *
 * @description 包含刷:<br />
 * 					上拉翻页功能<br />
 * <pre>
 * 		1.在XML中使用当前类的{@link com.melrilio.ucdealer.view.BasePullToRefreshView }<br />
 * 		 *		<com.melrilio.ucdealer.view.BasePullToRefreshView
 * 				 android:id="@id/mLvOutLine"
 * 				 android:layout_width="match_parent"
 * 				 android:layout_height="match_parent" />
 * 		2.在Activity或Fragment中实现接口{@link com.melrilio.ucdealer.view.BasePullToRefreshView.OnDownPullListener },{@link com.melrilio.ucdealer.view.BasePullToRefreshView.OnUpPullListener} ,{@link com.melrilio.ucdealer.view.BasePullToRefreshView.OnClickBackgroundListener }<br/>
 * 								执行getPullRefreshView().loadComplete(true)
 * </pre>
 *
 */
public class BasePullToRefreshView extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener, LoadMoreView.OnLoadMoreListener, LoadingBagView.OnClickBackgroundListener {
    /**
     * 是否显示提示Toast
     */
    private boolean isShowToast = true;
    /**
     * 是否显示UpButton
     */
    private boolean isShowUpButton = true;

    /**
     * 滑动Y值
     */
    private int offsetY = 0;

    /**
     * 是否有翻页
     */
    private boolean isPaging = true;

    /**
     * true为下拉刷新，false为上拉加载
     */
    private boolean isDownPullRefreshing = true;

    public Context mContext;

    /**
     * 每一页的数量
     */
    public int mPageSize = 24;

    /**
     * 当前页
     */
    public int mPageIndex;

    /**
     * 总页数
     */
    public int mPageCount;

    /**
     * 总行数
     */
    public int mRowCount;

    /**
     * 适配器
     */
    private BaseAdapter mAdapter;

    /**
     * 滑动View
     */
    protected ListView mListView;
    /**
     * 点击刷新View，网络失败时出现
     */
    protected LoadingBagView bagView;
    /**
     * 下拉刷新View
     */
    protected MySwipeRefreshLayout swipeRefreshLayout;
    /**
     * 加载更多View
     */
    protected LoadMoreView mLoadMoreView;
    /**
     * 上拉瞄点
     */
    protected ImageButton upBt;
    /**
     * 页码TextView
     */
    protected TextView pagingTv;
    /**
     * 提示TextView
     */
    private TextView promptTv;

    /**
     * These stay null until the caller sets them, so a gesture that arrives before then only
     * updates isDownPullRefreshing and calls nothing.
     */
    private OnDownPullListener onDownPullListener;
    private OnUpPullListener onUpPullListener;
    private OnClickBackgroundListener onClickBackgroundListener;

    /**
     * Both constructors store the context and run init, so the child views exist as soon as the
     * view is built.
     */
    public BasePullToRefreshView(Context context) {
        super(context);
        mContext = context;
        init(context, null);
    }

    public BasePullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context, null);
    }

    /**
     * init
     *
     * @param context
     * @param attrs
     */
    public void init(Context context, AttributeSet attrs) {
        // Order matters: addRefreshableView creates bagView and swipeRefreshLayout, and
        // createFooterView creates mLoadMoreView, before the bind calls dereference them.
        this.mContext = context;
        setBackgroundResource(R.color.aBackground);
        addRefreshableView();
        createFooterView(mContext);
        bindDownPullListener(this);
        bindUpPullListener(this);
        bindClickBackgroundListener(this);
    }

    /**
     * 创建下拉列表视图
     *
     * @param context
     */
    private View createRefreshableView(Context context) {
        // The same MATCH_PARENT by WRAP_CONTENT params object replaces this view's own layout
        // params and is also given to the swipe layout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        /* 创建SwipeRefreshLayout */
        swipeRefreshLayout = new MySwipeRefreshLayout(context);
        swipeRefreshLayout.setLayoutParams(params);
        /* 设置进度条背景色 */
        swipeRefreshLayout.setColorSchemeResources(R.color.aColorGray3);
        /* 创建mListView */
        mListView = new ListView(context);
        mListView.setDivider(new ColorDrawable(mContext.getResources().getColor(
                R.color.aLine)));
        // setDividerHeight takes pixels, so the divider is 2px at any screen density.
        mListView.setDividerHeight(2);
        swipeRefreshLayout.addView(mListView);
        return swipeRefreshLayout;
    }

    /**
     * 创建页码
     *
     * @param context
     */
    private TextView createPaging(Context context) {
        // Vertical padding is 4dp; 11dp serves both as horizontal padding and as the gap from the
        // bottom edge.
        int pTB = CommonUtil.dip2px(mContext, 4);
        int pLR = CommonUtil.dip2px(mContext, 11);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.bottomMargin = pLR;
        pagingTv = new TextView(context);
        pagingTv.setLayoutParams(params);
        pagingTv.setBackgroundResource(R.drawable.paging_rectangle_black_40);
        pagingTv.setPadding(pLR, pTB, pLR, pTB);
        pagingTv.setTextColor(context.getResources().getColor(R.color.aColorWhite));
        pagingTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.a_font_small));
        // The label starts hidden; callers reach it through getPagingTv.
        pagingTv.setVisibility(GONE);
        return pagingTv;
    }


    /**
     * 显示的网络失败提示view
     *
     * @param context
     * @return
     */
    protected View createLoadingBagView(Context context) {
        bagView = new LoadingBagView(context);
        // The error background starts hidden; loadComplete and showBackgroundLoading are the
        // places in this view that change its state.
        bagView.gone();
        return bagView;
    }

    /**
     * 创建提示
     *
     * @param context
     */
    protected View createPrompt(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int p = CommonUtil.dip2px(mContext, 7);
        promptTv = new TextView(context);
        promptTv.setLayoutParams(params);
        promptTv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        promptTv.setBackgroundColor(context.getResources().getColor(R.color.transparent_background));
        promptTv.setPadding(0, p, 0, p);
        promptTv.setTextColor(context.getResources().getColor(R.color.white_tv));
        promptTv.setText("提示...");
        promptTv.setVisibility(GONE);
        return promptTv;
    }

    /**
     * 添加视图
     */
    private void addRefreshableView() {
        // FrameLayout draws later children on top, so bagView sits beneath the list while the
        // prompt, page label and up button float over it.
        addViewInternal(createLoadingBagView(mContext));
        addViewInternal(createRefreshableView(mContext));
        addViewInternal(createPrompt(mContext));
        addViewInternal(createPaging(mContext));
        addViewInternal(createUpButton(mContext));
    }

    /**
     * 添加内部ViewGroup
     *
     * @param child
     */
    private final void addViewInternal(View child) {
        addView(child);
    }

    /**
     * 获取ListView
     *
     * @return
     */
    public ListView getListView() {
        return mListView;
    }


    /**
     * 获取上拉瞄点
     *
     * @return
     */
    public ImageButton getUpBt() {
        return upBt;
    }

    /**
     * 获取页码Tv
     *
     * @return
     */
    public TextView getPagingTv() {
        return pagingTv;
    }

    /**
     * 创建加载更多View
     *
     * @param context
     * @return
     */
    private LoadMoreView createFooterView(Context context) {
        // The footer is only created here; it is not attached to the ListView until loadComplete
        // decides it should show.
        mLoadMoreView = new LoadMoreView(context);
        return mLoadMoreView;
    }

    /**
     * 创建向上按钮
     *
     * @param context
     * @return
     */
    private ImageButton createUpButton(Context context) {
        int pLR = CommonUtil.dip2px(mContext, 8);
        /* 添加辅助按钮 */
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.bottomMargin = pLR;
        params.rightMargin = pLR;
        upBt = new ImageButton(context);
        upBt.setLayoutParams(params);
        upBt.setBackgroundResource(R.drawable.top);
        upBt.setVisibility(GONE);
        upBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps the list to its first row and hides the button until a later setPaging
                // call at page 3 or beyond shows it again.
                mListView.setSelection(0);
                upBt.setVisibility(GONE);
            }
        });
        return upBt;
    }


    /**
     * 设置是否有翻页
     *
     * @param is
     */
    public void setShowPaging(boolean is) {
        this.isPaging = is;
    }

    /**
     * 是否显示页码
     */
    public boolean isPaging() {
        return isPaging;
    }

    /**
     * 设置页码
     *
     * @param pageIndex
     * @param pageCount
     */
    public void setPaging(int pageIndex, int pageCount) {
        // Nothing changes when there is one page or fewer. For example, setPaging(3, 5) shows
        // "3/5" and reveals the up button, while setPaging(2, 5) shows "2/5" and hides it, as long
        // as isShowUpButton is true.
        if (pageCount > 1) {
            pagingTv.setText(pageIndex + "/" + pageCount);
            if (isShowUpButton) {
                if (pageIndex >= 3) {
                    upBt.setVisibility(VISIBLE);
                } else {
                    upBt.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * show向上按钮
     *
     * @param show
     */
    public void showUpButton(boolean show) {
        // The flag only gates later setPaging calls; it does not hide a button that is already
        // visible.
        this.isShowUpButton = show;
    }


    /**
     * 设置Adapter
     *
     * @param adapter
     */
    public void setAdapter(BaseAdapter adapter) {
        // The adapter is kept so loadComplete can reattach it after adding the footer, and so
        // isShowFooter can measure a row.
        mAdapter = adapter;
        mListView.setAdapter(adapter);
    }

    /**
     * 获取下拉刷新SwipeRefreshLayout
     *
     * @return
     */
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    /**
     * 获取loadingbagView
     *
     * @return
     */
    public LoadingBagView getBagView() {
        return bagView;
    }

    @Override
    public void onRefresh() {
        // Marks a pull-down request, so a failed loadComplete will swap the list for the error
        // background.
        isDownPullRefreshing = true;
        if (onDownPullListener != null) {
            onDownPullListener.onDownPullRefreshing();
        }
    }

    @Override
    public void onLoading() {
        // Marks a load-more request, so a failed loadComplete leaves the list on screen instead of
        // showing the error background.
        isDownPullRefreshing = false;
        if (onUpPullListener != null) {
            onUpPullListener.onUpPullRefreshing();
        }
    }

    @Override
    public void onClickBackground() {
        // A background tap counts as a full refresh, so a failure shows the error background
        // again.
        isDownPullRefreshing = true;
        if (onClickBackgroundListener != null) {
            onClickBackgroundListener.onClickBackgroundRefreshing();
        }
    }

    /**
     * 设置是否显示Toast
     * show Toast
     *
     * @param is true为显示
     */
    public void setShowToast(boolean is) {
        // Only affects showToast; a prompt already on screen still hides on its own timer.
        this.isShowToast = is;
    }

    /**
     * 设置是否禁用上拉
     * disabled uppull
     *
     * @param enabled false为禁用
     */
    public void setEnabledUpPull(boolean enabled) {
        mLoadMoreView.setEnabled(enabled);
    }

    /**
     * 设置是否禁用下拉
     * disabled downpull
     *
     * @param enabled false为禁用
     */
    public void setEnabledDownPull(boolean enabled) {
        swipeRefreshLayout.setEnabled(enabled);
    }

    /**
     * 设置是否启用背景点击刷新
     *
     * @param enabled false为禁用
     */

    public void setEnabledClickBackground(boolean enabled) {
        bagView.setEnabled(enabled);

    }

    /**
     * bindUpPullListener 绑定上拉监听
     *
     * @param listener 用法统一
     */
    private void bindUpPullListener(LoadMoreView.OnLoadMoreListener listener) {
        mLoadMoreView.setOnLoadMoreListener(listener);
    }


    /**
     * bindDownpullListener 绑定下拉监听
     *
     * @param listener 用法统一
     */
    private void bindDownPullListener(SwipeRefreshLayout.OnRefreshListener listener) {
        swipeRefreshLayout.setOnRefreshListener(listener);
    }


    /**
     * 绑定点击背景监听
     *
     * @param listener
     */
    private void bindClickBackgroundListener(LoadingBagView.OnClickBackgroundListener listener) {
        bagView.setOnClickBackgroundListener(listener);
    }

    /**
     * 设置下拉刷新拦截触摸前的最小滑动距离（要求listview与下拉刷新同时滑动时使用）
     * setting offsetY
     *
     * @param offsetY
     */
    public void setOffsetY(int offsetY) {
        // MySwipeRefreshLayout compares vertical finger travel against this value. The default of
        // 0 means interception is never held back.
        this.offsetY = offsetY;
    }

    /**
     * 载入完成(注意：此方法的调用逻辑关系可能影响getPullRefreshView().getListView().getCount()或mAdapter.getCount();的计数)
     *
     * @param state 载入成功（刷新ListView的Adapter）
     *              加载完成
     */
    public void loadComplete(boolean state) {
        // Both spinners are stopped first, whatever the result, so a failed request never leaves a
        // spinner running.
        swipeRefreshLayout.setRefreshing(false);
        mLoadMoreView.setLoading(false);
        mLoadMoreView.setState(state);
        // The footer is added at most once, and only when load-more is enabled and isShowFooter
        // agrees. Setting the adapter again after addFooterView makes the list rebuild with the
        // footer included.
        if (isShowFooter() && mListView.getFooterViewsCount() < 1 && mLoadMoreView.getEnabled()) {// 能显示加载更多时，并且还没添加底部View，则添加
            mListView.addFooterView(mLoadMoreView);
            mListView.setAdapter(mAdapter);// 这一句非常重要，一定要加载到list里
        } else if (!isShowFooter()) {
            mListView.removeFooterView(mLoadMoreView);
        }

        // The list is replaced by the error view only when the request failed, background retry is
        // enabled, and the last trigger was a pull-down or background tap. For example, a failed
        // load-more falls to the else branch and keeps the list.
        if (!state && bagView.getEnabled() && isDownPullRefreshing) {// 请求网络失败时才显示让点击刷新的效果，但要与上拉加载区分
            // The whole view is made visible in case the caller had hidden it, so the error
            // background can actually be seen.
            this.setVisibility(VISIBLE);
            swipeRefreshLayout.setVisibility(GONE);
            bagView.showError();
            bagView.visible();
        } else {
            swipeRefreshLayout.setVisibility(VISIBLE);
            bagView.gone();
        }
    }

    /**
     * 判断ListView的Item占用的高度，总高度和ListView的高度，得知是否显示底部加载更多
     * whether show footerView
     *
     * @return true为显示
     */
    private boolean isShowFooter() {
        // Returns false with no rows or on the last page; for example, mPageIndex 5 with
        // mPageCount 5 hides the footer.
        if (mListView == null || mAdapter == null || mContext == null || mAdapter.getCount() == 0 || mPageIndex == mPageCount) {
            return false;
        }

        int lvMaxHeight = mListView.getHeight();
        // Measures only the first row with unspecified specs and assumes every row has that
        // height. For example, 10 rows of 120px give 1200 ≥ a 1000px list, so it returns true.
        // Before layout getHeight is 0, so any non-empty adapter also returns true.
        View listItem = mAdapter.getView(0, null, mListView);
        listItem.measure(0, 0);
        int itemHeight = listItem.getMeasuredHeight();
        int lvHeight = itemHeight * mAdapter.getCount();

        if (lvMaxHeight <= lvHeight) {
            return true;
        }

        return false;
    }


    /**
     * 显示提示
     *
     * @param message
     */
    public void showToast(String message) {
        // If the prompt is already visible, only its text changes and the earlier 2-second hide
        // still applies. new Handler() binds to the calling thread's Looper, so this must run on a
        // thread that has one, normally the UI thread.
        if (isShowToast) {
            promptTv.setText(message);
            if (promptTv.getVisibility() != VISIBLE) {
                promptTv.setVisibility(VISIBLE);
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        promptTv.setVisibility(GONE);
                    }
                }, 2000);
            }
        }

    }

    public LoadMoreView getLoadMoreView() {
        return mLoadMoreView;
    }

    public void setOnUpPullListener(OnUpPullListener listener) {
        this.onUpPullListener = listener;
    }

    public void setOnDownPullListener(OnDownPullListener listener) {
        this.onDownPullListener = listener;
    }

    public void setOnClickBackgroundListener(OnClickBackgroundListener listener) {
        this.onClickBackgroundListener = listener;
    }

    /**
     * showBackgroundLoading
     */
    public void showBackgroundLoading() {
        // Puts the background view into its in-progress state; it does not change the list's or
        // the background's visibility.
        bagView.ongoing();
    }

    /**
     * 上拉刷新接口
     *
     * @description up pull refresheing
     */
    public interface OnUpPullListener {
        /**
         * Called from onLoading when the load-more footer fires.
         */
        void onUpPullRefreshing();
    }

    /**
     * 下拉刷新接口
     *
     * @description down pull refresheing
     */
    public interface OnDownPullListener {
        /**
         * Called from onRefresh after a swipe-down.
         */
        void onDownPullRefreshing();
    }

    /**
     * 点击背景刷新接口
     *
     * @description click background refresheing
     */
    public interface OnClickBackgroundListener {
        /**
         * Called from onClickBackground after a tap on the error background.
         */
        void onClickBackgroundRefreshing();
    }


    /**
     * @description 重写SwipeRefreshLayout，防止ListView控制不佳
     */
    class MySwipeRefreshLayout extends SwipeRefreshLayout {
        /**
         * Y position at ACTION_DOWN; each later ACTION_MOVE is measured from it.
         */
        private float downY;

        public MySwipeRefreshLayout(Context context) {
            super(context);
        }

        public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }


        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Interception is held back until the finger has moved at least the outer offsetY from
            // the down point, so the ListView keeps small movements. For example, with offsetY 50
            // a 30px move returns false, and a 60px move defers to SwipeRefreshLayout.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float offsetY = Math.abs(ev.getY() - downY);
                    if (offsetY < BasePullToRefreshView.this.offsetY) {
                        return false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }
            return super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return super.onTouchEvent(ev);
        }
    }

}
