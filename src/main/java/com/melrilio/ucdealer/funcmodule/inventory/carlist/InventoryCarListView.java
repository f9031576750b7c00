/*
 * Builds and drives the inventory car-list screen. It inflates one layout and finds the title bar,
 * a filter strip with sort, salesman and car selectors, a pull-to-refresh list and a hidden search
 * bar, then forwards taps to an InventoryCarListViewInterface supplied by the host. The host
 * decides what each tap means and pushes its choices back through the text setters. initFilterBar
 * and initSearchBar switch parts of the layout on or off after construction, and both rely on
 * initView having found the views, which the constructor ensures by calling it before returning.
 */
package com.melrilio.ucdealer.funcmodule.inventory.carlist;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahkit.view.TitleBar;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.bean.UserBean;
import com.melrilio.ucdealer.funcmodule.BaseView;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.util.CommonUtil;
import com.melrilio.ucdealer.view.BasePullToRefreshView;

public class InventoryCarListView extends BaseView {

    private LinearLayout mFiltersLL;
    private LinearLayout mSalesmanLL;
    private TextView mSalesmanTV;
    private LinearLayout mSortordLL;
    private TextView mSortordTV;
    private BasePullToRefreshView mBasePullToRefreshView;


    //搜索框
    private LinearLayout mSearchBarLL;
    private ImageView mBackIv;
    private EditText mKeyworkET;
    private TextView mSearchTV;

    /**
     * Car selector row: in a STATE_ZAI_SHOU list its visibility follows the user's isOpenJuneQuery
     * flag, and taps on it go to onClickSelectCar while mCarTv shows the chosen name.
     */
    private LinearLayout mJuneLL;
    private TextView mCarTv;

    /**
     * May be null; every forwarding call checks it first, so with no listener taps simply do
     * nothing.
     */
    private InventoryCarListViewInterface mInventoryCarListViewInterface;

    /**
     * Callbacks implemented by the host: onClickSearch comes from the title bar icon,
     * onClickStartSearch from the search bar's button with the typed keyword, onClickBack from the
     * search bar's back arrow and the rest from the filter strip.
     */
    interface InventoryCarListViewInterface {
        void onClickSelectSortord();

        void onClickSelectSalesman();

        void onClickSelectCar();

        void onClickBack();

        void onClickStartSearch(String keykork);

        void onClickSearch();
    }

    public InventoryCarListView(Context context, InventoryCarListViewInterface inventoryCarListViewInterface) {
        mContext = context;
        mInventoryCarListViewInterface = inventoryCarListViewInterface;
        // Inflated with no parent, so the view is not attached anywhere yet; initView comes after
        // this line because its lookups need the inflated layout.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.invertory_carlist, null);
        initView();
    }

    @Override
    protected View getRootView() {
        return rootView;
    }

    @Override
    protected void initView() {
        mTitleBar = (TitleBar) findView(R.id.titlebar);
        mFiltersLL = (LinearLayout) findView(R.id.inventory_carlist_filters_LL);
        mSortordLL = (LinearLayout) findView(R.id.inventory_carlist_sortord_LL);
        mSortordTV = (TextView) findView(R.id.inventory_carlist_sortord_TV);
        mSalesmanLL = (LinearLayout) findView(R.id.inventory_carlist_salesman_LL);
        mSalesmanTV = (TextView) findView(R.id.inventory_carlist_salesman_TV);
        mBasePullToRefreshView = (BasePullToRefreshView) findView(R.id.inventory_carlist_BasePullToRefreshView);
        mBasePullToRefreshView.getListView().setDivider(new ColorDrawable(mContext.getResources().getColor(R.color.aBackground)));

        //搜索框
        mSearchBarLL = (LinearLayout) findView(R.id.invertory_carlist_searchbar_searchbar_LL);
        // The search bar starts hidden; only initSearchBar makes it visible.
        mSearchBarLL.setVisibility(View.GONE);
        mBackIv = (ImageView) findView(R.id.invertory_carlist_searchbar_back_IV);
        mKeyworkET = (EditText) findView(R.id.invertory_carlist_searchbar_keywork_ET);
        mSearchTV = (TextView) findView(R.id.invertory_carlist_searchbar_search_TV);

        mBasePullToRefreshView.getListView().setDividerHeight(CommonUtil.dip2px(mContext, 10));
        // This second right-hand icon opens search; initFilterBar hides it again for STATE_CAO_GAO
        // lists.
        mTitleBar.setRight2Icon(R.drawable.seach_seach_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInventoryCarListViewInterface != null) {
                    mInventoryCarListViewInterface.onClickSearch();
                }
            }
        });
        mJuneLL = (LinearLayout) findView(R.id.inventory_june_LL);
        mCarTv = (TextView) findView(R.id.inventory_carlist_car_TV);
        // Registers these five views for clicks; onClick switches on exactly these five ids.
        setOnClickListener(mSortordLL, mSalesmanLL, mBackIv, mSearchTV, mJuneLL);
    }

    /**
     * Puts the screen into search mode: the title bar and filter strip disappear, the search bar
     * appears and the keyword field takes focus.
     */
    public void initSearchBar() {
        mTitleBar.setVisibility(View.GONE);
        mFiltersLL.setVisibility(View.GONE);
        mSearchBarLL.setVisibility(View.VISIBLE);
        mKeyworkET.requestFocus();
    }

    /**
     * Picks which filter controls a list type shows. STATE_ZAI_SHOU keeps sort and salesman and
     * shows the car selector only for a user with isOpenJuneQuery true; the four listed states
     * hide just the sort selector; any other value hides the whole filter strip.
     */
    public void initFilterBar(int carlistType) {


        if (carlistType == InventoryCarListFragment.STATE_ZAI_SHOU) {
            UserBean userBean = UserModel.getUserBean();
            // A missing user bean is treated the same as the flag being off.
            if (userBean == null || !userBean.isOpenJuneQuery()) {
                mJuneLL.setVisibility(View.GONE);
            } else {
                mJuneLL.setVisibility(View.VISIBLE);
            }
        } else if (carlistType == InventoryCarListFragment.STATE_WEI_TONG_GUO
                || carlistType == InventoryCarListFragment.STATE_SHEN_HE_ZHONG
                || carlistType == InventoryCarListFragment.STATE_XIA_JIA
                || carlistType == InventoryCarListFragment.STATE_YI_SHOU) {
            mSortordLL.setVisibility(View.GONE);
        } else {
            mFiltersLL.setVisibility(View.GONE);
        }
        // Checked apart from the chain above, so this runs in addition to whatever filter change
        // that chain made.
        if (carlistType == InventoryCarListFragment.STATE_CAO_GAO) {
            mTitleBar.getRight2().setVisibility(View.GONE);
        }
    }

    public void setTitleText(String title) {
        if (mTitleBar != null) {
            mTitleBar.setTitleText(title);
        }
    }

    /**
     * Null text is ignored and the current label stays; the salesman and car setters behave the
     * same way.
     */
    public void setSortordText(String sortord) {
        if (mSortordTV != null && sortord != null) {
            mSortordTV.setText(sortord);
        }
    }

    public void setSalesmanText(String salesman) {
        if (mSalesmanTV != null && salesman != null) {
            mSalesmanTV.setText(salesman);
        }
    }

    public BasePullToRefreshView getPullToRefreshView() {
        return mBasePullToRefreshView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inventory_carlist_sortord_LL:
                if (mInventoryCarListViewInterface != null) {
                    mInventoryCarListViewInterface.onClickSelectSortord();
                }
                break;
            case R.id.inventory_carlist_salesman_LL:
                if (mInventoryCarListViewInterface != null) {
                    mInventoryCarListViewInterface.onClickSelectSalesman();
                }
                break;
            case R.id.invertory_carlist_searchbar_back_IV:
                if (mInventoryCarListViewInterface != null) {
                    mInventoryCarListViewInterface.onClickBack();
                }
                break;
            case R.id.invertory_carlist_searchbar_search_TV:
                if (mInventoryCarListViewInterface != null) {
                    // Passes the keyword exactly as typed, so an empty field sends an empty
                    // string; no trimming happens here.
                    mInventoryCarListViewInterface.onClickStartSearch(mKeyworkET.getText().toString());
                }
                break;
            case R.id.inventory_june_LL:
                if (mInventoryCarListViewInterface != null) {
                    mInventoryCarListViewInterface.onClickSelectCar();
                }
                break;
        }
    }

    public void setCarFilterText(String selectName){
        if (mCarTv != null && selectName != null) {
            mCarTv.setText(selectName);
        }
    }
}
