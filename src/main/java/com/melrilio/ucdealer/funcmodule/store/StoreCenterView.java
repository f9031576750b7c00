/*
 * Inflates the store-center screen, finds its widgets and sets up two tool lists: a horizontal row
 * and a four-column grid. Taps, and pull-to-refresh, are forwarded to a
 * StoreCenterToolViewInterface. When that callback is null, each event is silently dropped. The
 * owner pushes data back through the setters, such as names, counts, assets and adapters. After
 * handling onRefreshUserInfo, it must call onRefreshComplete, or the refresh spinner keeps
 * turning.
 */
package com.melrilio.ucdealer.funcmodule.store;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.funcmodule.BaseView;
import com.melrilio.ucdealer.util.StringCheckUtil;
import com.melrilio.ucdealer.view.recyclerview.DividerGridItemDecoration;
import com.melrilio.ucdealer.view.recyclerview.RecyclerViewAdapter;

public class StoreCenterView extends BaseView implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Column count of the lower tool grid. It is read once, when the grid layout manager is
     * created in initView.
     */
    private final int COLUME_NUM = 4;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mTvScanStore;//扫一扫
    private View mUserInfoLayout;//点击进入用户信息界面
    private ImageView mImgUserIcon;//用户头像
    private TextView mTvUserName;//用户名
    private TextView mImggeUserType;//用户类型
    private TextView mTvCanpanyName;//所属公司
    private TextView mOptimization;//车商优化标签
    private TextView mTvJeFenCount;//积分数量
    private TextView mTvLoacalCount;//本地提车数量
    private TextView mTvRemoteCount;//外地提车数量
    private View mCallLayout;//点击拨打电话
    private TextView mTvCallNum;//客服电话

    private TextView mTvAssetsTitle;//用户账户资产
    private TextView mTvAssets;//用户账户资产

    private LinearLayout mTvBillfold;//我的钱包点击

    private RecyclerView mToolsH;//工具栏横向
    private RecyclerView mToolsG;//工具栏纵向

    private StoreCenterToolViewInterface mStoreCenterToolViewInterface;

    /**
     * mContext has to be set before inflating, because initView uses it for the layout managers
     * and the divider drawable. Inflating with a null parent drops the root layout params from the
     * XML.
     */
    public StoreCenterView(Context context, StoreCenterToolViewInterface storeCenterToolViewInterface) {
        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_storecenter, null);
        this.mStoreCenterToolViewInterface = storeCenterToolViewInterface;
        initView();
    }

    @Override
    protected View getRootView() {
        return rootView;
    }

    @TargetApi(23)
    @Override
    protected void initView() {

        // Each cast has to match the widget type declared in fragment_storecenter, or a
        // ClassCastException is thrown here.
        mSwipeRefreshLayout = (SwipeRefreshLayout) findView(R.id.store_swiperefresh);
        mTvScanStore = (TextView) findView(R.id.store_scan);
        //用户信息布局
        mUserInfoLayout = findView(R.id.store_userinfo_layout);
        //用户头像
        mImgUserIcon = (ImageView) findView(R.id.store_user_icon);
        //用户名称
        mTvUserName = (TextView) findView(R.id.store_username);
        //用户类型
        mImggeUserType = (TextView) findView(R.id.store_user_type);
        //公司名称
        mTvCanpanyName = (TextView) findView(R.id.store_company_name);
        //积分数量
        mTvJeFenCount = (TextView) findView(R.id.store_userinfo_jifen_count);
        //本地提车数量
        mTvLoacalCount = (TextView) findView(R.id.store_userinfo_local_count);
        //外地提车数量
        mTvRemoteCount = (TextView) findView(R.id.store_userinfo_remote_count);
        //进行通话区域
        mTvCallNum = (TextView) findView(R.id.store_call_phonenum);
        mCallLayout = findView(R.id.store_call);
        //车商优化布局
        mOptimization = (TextView) findView(R.id.store_user_optimization);

        mTvAssetsTitle = (TextView) findView(R.id.store_userinfo_remote_assetsTitle);


        mTvAssets = (TextView) findView(R.id.store_userinfo_remote_assets);

        mTvBillfold = (LinearLayout) findView(R.id.store_userinfo_remote_billfold);

        //工具界面横向
        mToolsH = (RecyclerView) findView(R.id.store_tools_h);
        //工具界面纵向
        mToolsG = (RecyclerView) findView(R.id.store_tools_g);

        //横向工具栏设置
        mToolsH.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        //纵向工具栏设置
        mToolsG.setLayoutManager(new GridLayoutManager(mContext, COLUME_NUM));
        // The grid gets a divider built from general_line. The horizontal row gets no decoration.
        mToolsG.addItemDecoration(new DividerGridItemDecoration(mContext,
                ContextCompat.getDrawable(mContext, R.drawable.general_line), false, true));

        // Listeners are registered last, so that every field they reference has already been
        // assigned.
        initListener();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first. Then ids are matched against the views
        // registered in initListener.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.store_scan:

                if ( mStoreCenterToolViewInterface != null )
                    mStoreCenterToolViewInterface.onScanStore();
                break;

            // Every case null-checks the callback before forwarding, so a view built with a null
            // interface ignores taps.
            case R.id.store_userinfo_layout:

                if ( mStoreCenterToolViewInterface != null )
                    mStoreCenterToolViewInterface.onEnterUserInfo();
                break;

            // The points, local and remote layouts are not kept in fields. Their ids only reach
            // this switch because initListener looks them up and registers them.
            case R.id.store_userinfo_jifen_layout:

                if ( mStoreCenterToolViewInterface != null )
                    mStoreCenterToolViewInterface.onObtainJiFen();
                break;

            case R.id.store_userinfo_local_layout:

                if ( mStoreCenterToolViewInterface != null )
                    mStoreCenterToolViewInterface.onRecommendLocal();
                break;

            case R.id.store_userinfo_remote_layout:

                if ( mStoreCenterToolViewInterface != null )
                    mStoreCenterToolViewInterface.onRecommendRemote();
                break;

            case R.id.store_call:

                if ( mStoreCenterToolViewInterface != null )
                    mStoreCenterToolViewInterface.onCallPhone();
                break;

               // The wallet container is registered as mTvBillfold, so its id must stay in the
               // list passed to setOnClickListener.
               case R.id.store_userinfo_remote_billfold:
                   if ( mStoreCenterToolViewInterface != null )
                    mStoreCenterToolViewInterface.onBillfoldClick();
                   break;
        }
    }

    @Override
    public void onRefresh() {

        // The spinner started by the swipe is not stopped here. The callback side must end it
        // through onRefreshComplete.
        if ( mStoreCenterToolViewInterface != null )
            mStoreCenterToolViewInterface.onRefreshUserInfo();
    }

    /**
     * 初始化监听
     */
    private void initListener() {

        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Seven views are registered. An id that gets a case in onClick but is left out here never
        // fires.
        setOnClickListener(mTvScanStore,
                mUserInfoLayout,
                mCallLayout,
                mTvBillfold,
                findView(R.id.store_userinfo_jifen_layout),
                findView(R.id.store_userinfo_local_layout),
                findView(R.id.store_userinfo_remote_layout));
    }

    /**
     * A null adapter is ignored, so the list keeps whatever adapter it had before.
     */
    public void setAdapterH(RecyclerViewAdapter recyclerAdapter) {
        if (recyclerAdapter != null)
            mToolsH.setAdapter(recyclerAdapter);
    }

    public void setAdapterG(RecyclerViewAdapter recyclerAdapter) {
        if (recyclerAdapter != null)
            mToolsG.setAdapter(recyclerAdapter);
    }

    public ImageView getUserIconView() {
        return mImgUserIcon;
    }

    public void setUserName(String name) {
        mTvUserName.setText(name);
    }

    /**
     * GONE removes the label's space entirely instead of just hiding it.
     */
    public void setUserType(boolean isPayer) {
        if (isPayer) {
            mImggeUserType.setVisibility(View.VISIBLE);
        } else {
            mImggeUserType.setVisibility(View.GONE);
        }
    }

    public void setCompanyName(String dealerName) {
        mTvCanpanyName.setText(dealerName);
    }

    public void setCallNum(String num) {
        // The localized prefix is joined directly to the number. A null num is shown as the text
        // "null" by Java string joining.
        mTvCallNum.setText(mContext.getResources().getString(R.string.store_call_text) + num);
    }

    /**
     * The three counts are shown as plain decimal text. For example, 1200 is shown as "1200", with
     * no grouping.
     */
    public void setFeatureCount(int jifen, int local, int remote) {
        mTvJeFenCount.setText(String.valueOf(jifen));
        mTvLoacalCount.setText(String.valueOf(local));
        mTvRemoteCount.setText(String.valueOf(remote));
    }


    /**
     * Ends the refresh animation that started when the user pulled down.
     */
    public void onRefreshComplete() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    public void setOptimizationDealer(boolean is) {
        mOptimization.setVisibility(is?View.VISIBLE:View.GONE);

    }

    /**
     * Both the title and the amount are made visible, and nothing in this view hides them again.
     * The amount is formatted by moneyFormat and followed by 元.
     */
    public void setUserAssets(double mUserAssets) {
        mTvAssetsTitle.setVisibility(View.VISIBLE);
        mTvAssets.setVisibility(View.VISIBLE);
        mTvAssets.setText(StringCheckUtil.moneyFormat(mUserAssets) + "元");
    }

    /**
     * Implemented by the screen owner. Each method matches one tappable area, except
     * onRefreshUserInfo, which matches the pull-to-refresh gesture.
     */
    public interface StoreCenterToolViewInterface {

        void onScanStore();

        void onEnterUserInfo();

        void onObtainJiFen();

        void onRecommendLocal();

        void onRecommendRemote();

        void onCallPhone();

        void onBillfoldClick();

        void onRefreshUserInfo();
    }
}
