/*
 * Shows a list of cars for sale and lets the user narrow it with tab filters, a brand drawer, a
 * full-screen filter activity and, when opened for search, a keyword box. initView binds the views
 * and listeners. initData then reads the launching intent, prepares mFilterBean through
 * initOptionData, builds the tab bar through initFilterData, assembles a query map and hands it to
 * the list through showCarList. Every later filter change updates mFilterBean and then calls
 * refreshData, which rebuilds the tabs and the query. Typed keywords run a background fuzzy lookup
 * whose matches fill a suggestion list; tapping a suggestion adds a keyword entry to the list's
 * current query.
 */
package com.melrilio.ucdealer.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.calbedor.ahkit.network.HttpRequest;
import com.calbedor.ahkit.view.optionbar.OptionBar;
import com.calbedor.ahkit.view.optionbar.OptionBar.OnTabClickListener;
import com.calbedor.ahkit.view.optionbar.OptionBarItem;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.activity.common.BrandFragment;
import com.melrilio.ucdealer.activity.common.FilterActivity;
import com.melrilio.ucdealer.activity.common.FilterMenuFragment;
import com.melrilio.ucdealer.adapter.BrandAdapter;
import com.melrilio.ucdealer.adapter.FilterSelectorAdapter;
import com.melrilio.ucdealer.adapter.FilterSelectorAdapter.FilterSelectorListener;
import com.melrilio.ucdealer.adapter.SearchKeywordAdapter;
import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.bean.FilterItemOneBean;
import com.melrilio.ucdealer.bean.FilterOrderBean;
import com.melrilio.ucdealer.bean.FilterPackBean;
import com.melrilio.ucdealer.bean.MBrandsBean;
import com.melrilio.ucdealer.bean.MSeriesBean;
import com.melrilio.ucdealer.bean.MSpecBean;
import com.melrilio.ucdealer.constants.FilterData;
import com.melrilio.ucdealer.constants.UsedCarConstants;
import com.melrilio.ucdealer.db.BrandSeriesSpecDb;
import com.melrilio.ucdealer.funcmodule.cityselect.CityModel;
import com.melrilio.ucdealer.util.AppConfigUtil;
import com.melrilio.ucdealer.util.CommonUtil;
import com.melrilio.ucdealer.util.DrawableUtil;
import com.melrilio.ucdealer.util.DrawerLayoutManager;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;
import com.melrilio.ucdealer.view.CarListView;
import com.melrilio.ucdealer.view.CarListView.OnDataChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuyCarListFragment extends BaseFragment implements OnClickListener {
    /**
     * Request code for FilterActivity; onActivityResult acts only on this code.
     */
    private static final int REQUESTCODE_FILTER = 1000;
    /**
     * Holds whichever instance was constructed last, because each constructor call overwrites it.
     */
    public static BuyCarListFragment instance;
    public static final String KEY_SOURCE = "source";
  public  static final String KEY_BRAND = "brand";
   public static final String KEY_FILTER = "filter";
   public static final String KEY_LOCATION = "location";
    public static final int HOME_MODE_HOME = 0;// 刚刚进入的首页模式
    public static final int HOME_MODE_SEARCH = 1;// 搜索模式
    private boolean isListNeedRefresh;
    private boolean isListNeedSelection;
    private ListView keyworkLv;
    private OptionBar mOptionBar;
    private CarListView mCarListView;
    private DrawerLayout mDrawerLayout;
    private DrawerLayoutManager mDrawerManager;
    /**
     * Tabs shown in mOptionBar; initFilterData clears and refills this list on every rebuild.
     */
    private ArrayList<OptionBarItem> mObarfilterDatas = new ArrayList<OptionBarItem>();
    private EditText seacrhEt;
    private ImageButton deleteIb;
    private RelativeLayout searchBar;
    private Button searchCancelBt;
    private String mKeywork = "";
    private int mCurHomeMode = HOME_MODE_HOME;
    /**
     * Last non-null query map passed to showCarList.
     */
    private Map<String, String> searchMap;
    private TextView mTVNoContent;
    private int itemSelectPosition;
    private FrameLayout mLayoutRight;
    private BrandFragment mBrandFragment;
    private SearchKeywordAdapter mSearchKeywordAdapter;
    private FilterMenuFragment mFilterFragment;
    private FilterSelectorAdapter mFilterSelectorAdapter;
    /**
     * Total row count from the latest onDataChange, sent to FilterActivity as the CARNUM extra.
     */
    private int mCarNum = 0;
    /**
     * Filter fields below are read out of mFilterBean by initFilterData; when mFilterBean is null
     * they keep their previous values.
     */
    private FilterOrderBean mFilterOrderData;
    private ArrayList<FilterItemOneBean> mFilterDefaultData;
    private ArrayList<FilterItemOneBean> mFilterData;
    /**
     * Working filter state for this screen; the brand drawer edits it in place and a
     * FilterActivity result replaces it wholesale.
     */
    private FilterPackBean mFilterBean;
    /**
     * The styling values below are loaded by initOptionData and must be set before getFilterItem
     * or getLineV run.
     */
    private int itemPaddingTopBottom;
    private int itemPaddingRightLeft;
    private int itemTextColor;
    private int itemTextPressedColor;
    private int itemTextSize;
    private int alineColor;
    /**
     * Set when a FilterActivity result changes the brand map, so the next openBrand clears the
     * brand drawer's expanded list.
     */
    private boolean mIsBrandNeedReset = false;
    private InputMethodManager imm;
    /**
     * Read from the KEY_SOURCE extra; null when the extra is absent, in which case every Source
     * comparison below fails and the else branches apply.
     */
    private Source source;

    /**
     * Entry point that opened the list; it decides which intent extras become query parameters and
     * whether the search bar is shown.
     */
    public enum Source {
        PERSONAL,
        MERCHANTS,
        THE_NATIONAL,
        BUYCAR_CITY,
        BUYCAR_PROVINCE,
        BUYCAR_REGIONAL,
        ACCURATE,
        CONDITIONS,
        SEARCH,
        WEB,
        MAP
    }
    public BuyCarListFragment() {
        instance = this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Records a page view under the simple class name.
        AnalyticAgent.pvSearch(mContext, getClass().getSimpleName());
        // With a null parent, the root layout parameters from the XML are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.search_layout, null);
        return view;
    }

    @Override
    protected void initView() {
        // Used to hide the soft keyboard when focus leaves the search box or a suggestion is
        // tapped.
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        mOptionBar = (OptionBar) mRoot.findViewById(R.id.search_car_list_obar_filter);
        mOptionBar.setOnTabClickListener(filterTabClickListener);
        mCarListView = (CarListView) mRoot.findViewById(R.id.search_layout_car_list);
        mCarListView.setOnDataChangeListener(onDataChangeListener);
        mCarListView.showUpButton(false);
        // Passes a 70dp offset, converted to pixels, to the list view.
        mCarListView.setOffsetY(CommonUtil.dip2px(mContext, 70));
        mLayoutRight = (FrameLayout) mRoot.findViewById(R.id.search_layout_frameLayout_right);
        mDrawerLayout = (DrawerLayout) mRoot.findViewById(R.id.search_layout_drawerLayout);
        // User swipes cannot open the right drawer; it is shown only through mDrawerManager from
        // the tab and brand handlers.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        mDrawerManager = new DrawerLayoutManager(mContext, mDrawerLayout, mLayoutRight,
                Gravity.RIGHT);
        mDrawerLayout.setDrawerListener(mDrawerManager.mDrawerListener);
        mTVNoContent = (TextView) mRoot.findViewById(R.id.textview_no_content);
        searchBar = (RelativeLayout) mRoot.findViewById(R.id.search_bar);
        seacrhEt = (EditText) mRoot.findViewById(R.id.search_bar_et_input);
        seacrhEt.setOnEditorActionListener(onSearchEditActionListener);
        seacrhEt.setOnFocusChangeListener(onSearchEditFocusChangeListener);
        seacrhEt.addTextChangedListener(onSearchEditTextWatcher);
        deleteIb = (ImageButton) mRoot.findViewById(R.id.search_bar_ib_delete);
        deleteIb.setOnClickListener(searchDelete);
        searchCancelBt = (Button) mRoot.findViewById(R.id.search_bar_btn_search);
        searchCancelBt.setOnClickListener(searchCancel);
        mSearchKeywordAdapter = new SearchKeywordAdapter(mContext);
        keyworkLv = (ListView) mRoot.findViewById(R.id.search_keyword_listView);
        keyworkLv.setOnItemClickListener(keyworkOnItemClickListener);
        // mBtRight2 comes from BaseFragment; here it shows the screening icon and opens
        // FilterActivity.
        mBtRight2.setVisibility(View.VISIBLE);
        mBtRight2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.screening, 0);
        mBtRight2.setOnClickListener(screenOnClickListener);
    }

    @Override
    public void initData() {
        Intent intent = getActivity().getIntent();
        // initOptionData reads source, so it must be set before that call.
        source = (Source) intent.getSerializableExtra(KEY_SOURCE);
        String title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            // A non-empty "title" extra is shown; otherwise a fixed default title is used.
            mTvTitle.setText(title);
        } else {
            mTvTitle.setText("查找结果");
        }
        // Order matters: initOptionData creates mFilterBean with the source preselected, and
        // initFilterData builds the tabs from that bean into mOptionBar, which initView must
        // already have bound.
        initOptionData();
        initFilterData();
        // This local map shadows the searchMap field; the field is set only when showCarList
        // receives the finished map.
        HashMap<String, String> searchMap = new HashMap<>();
        if (Source.SEARCH == source) {
            searchBar.setVisibility(View.VISIBLE);
            keyworkLv.setVisibility(View.VISIBLE);
            // In search mode the search bar replaces the title bar, and the suggestion list shows
            // the stored history.
            mTitleBar.setVisibility(View.GONE);
            initSearch();
        } else {
            searchBar.setVisibility(View.GONE);
            keyworkLv.setVisibility(View.GONE);
        }
        Map<String, String> params = (Map<String, String>) intent.getSerializableExtra("params");
        if (params != null) {
            // PERSONAL and MERCHANTS copy sourceid from params; every other source copies
            // seriesid, which is stored as null when params lacks the key.
            if (source == Source.PERSONAL || source == Source.MERCHANTS) {
                searchMap.put("sourceid", params.get("sourceid"));
            } else {
                searchMap.put("seriesid", params.get("seriesid"));
            }
        }
        String locationId = intent.getStringExtra(KEY_LOCATION);
        // The three BUYCAR sources key the location extra as cid, pid or areaid; any other source
        // merges the device location map from CityModel, when that map is non-null.
        if (Source.BUYCAR_CITY == source) {
            searchMap.put("cid", locationId);
        } else if (Source.BUYCAR_PROVINCE == source) {
            searchMap.put("pid", locationId);
        } else if (Source.BUYCAR_REGIONAL == source) {
            searchMap.put("areaid", locationId);
        } else {
            if (CityModel.getCityMap(AppConfigUtil.getLocationGeoInfo()) != null) {
                searchMap.putAll(CityModel
                        .getCityMap(AppConfigUtil
                                .getLocationGeoInfo()));
            }
        }
        if (Source.ACCURATE == source) {
            // The value comes from the "brand" extra but is stored as seriesid, so it overwrites
            // any seriesid copied from params.
            String id = intent.getStringExtra("brand");
            searchMap.put("seriesid", id);
        }
        if (Source.CONDITIONS == source) {
            // The condition map is merged last, so its keys win; for example, a cid here replaces
            // the cid taken from the device location.
            Map<String, String> filterMap = (HashMap<String, String>) intent
                    .getSerializableExtra(KEY_FILTER);
            if (filterMap != null && !filterMap.isEmpty()) {
                searchMap.putAll(filterMap);
            }
        }
        showCarList(searchMap);
    }

    private void initSearch() {
        // Footer row, 44dp high, that clears the search history when tapped.
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.search_keyword_clear, null);
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(mContext, 44)));
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored history, then empties the visible list by passing null
                // keywords.
                UsedCarConstants.cleanSearchHistorySet();
                mSearchKeywordAdapter.setKeyworks(null);
            }
        });
        // The footer is added before setAdapter because older ListView versions reject footers
        // added after an adapter is set.
        keyworkLv.addFooterView(footerView);
        keyworkLv.setAdapter(mSearchKeywordAdapter);
        searchHistory();
    }

    /**
     * Lists the "keywork" value of each stored history entry, in stored order; nothing changes
     * when the history set is null.
     */
    private void searchHistory() {
        if (UsedCarConstants.SEARCHHISTORYSET != null) {
            List<String> history = new ArrayList<String>();
            for (int i = 0; i < UsedCarConstants.SEARCHHISTORYSET.size(); i++) {
                history.add(UsedCarConstants.SEARCHHISTORYSET.get(i).get("keywork"));
            }
            mSearchKeywordAdapter.setKeyworks(history);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUESTCODE_FILTER:
                // Only a result carrying a FILTER_SOURCE extra is applied; otherwise the current
                // filter stays as it is.
                if (data != null && data.getSerializableExtra("FILTER_SOURCE") != null) {
                    // Snapshots the old selection before it is replaced: brand map plus filter map
                    // in one map, and the brand map alone.
                    HashMap<String, String> defaultFilterMap = new HashMap<String, String>();
                    HashMap<String, String> brandMap = new HashMap<String, String>();
                    if (mFilterBean != null) {
                        defaultFilterMap.putAll(mFilterBean.getBrandMap());
                        brandMap.putAll(mFilterBean.getBrandMap());
                        if (mFilterBean.getFilterMap().size() > 0) {
                            defaultFilterMap.putAll(mFilterBean.getFilterMap());
                        }
                    }
                    // The returned bean becomes the working state, so later drawer edits and
                    // refreshData use it.
                    mFilterBean = (FilterPackBean) data
                            .getSerializableExtra("FILTER_SOURCE");
                    if (mFilterBean != null) {
                        HashMap<String, String> filterMap = new HashMap<String, String>();
                        filterMap.putAll(mFilterBean.getBrandMap());
                        if (mFilterBean.getFilterMap().size() > 0) {
                            filterMap.putAll(mFilterBean.getFilterMap());
                        }
                        // The list is requeried only when the merged selection changed; for
                        // example, old {brandid:1} with new {brandid:1} does nothing, while new
                        // {brandid:2} triggers refreshData.
                        if (!defaultFilterMap.equals(filterMap)) {
                            refreshData();
                        }
                        // A changed brand map also sets mIsBrandNeedReset, so the brand drawer
                        // clears its list next time it opens.
                        if (!brandMap.equals(mFilterBean.getBrandMap())) {
                            mIsBrandNeedReset = true;
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    private void initOptionData() {
        // Caches tab styling values for getFilterItem and getLineV.
        itemPaddingTopBottom = (int) mContext.getResources().getDimension(R.dimen.optionbar_item_padding_top_bottom);
        itemPaddingRightLeft = (int) mContext.getResources().getDimension(R.dimen.optionbar_item_padding_right_bottom);
        itemTextColor = getResources().getColor(R.color.aColorGray3);
        alineColor = getResources().getColor(R.color.aLine);
        itemTextPressedColor = getResources().getColor(R.color.aColorBlue);
        itemTextSize = getResources().getDimensionPixelSize(R.dimen.a_font_normal);
        try {
            // Works on the object returned by deepCopy() of the shared FilterData object; if any
            // step throws, the stack trace is printed and mFilterBean may stay null.
            mFilterBean = (FilterPackBean) FilterData.getInstance(mContext).getObj().deepCopy();
            if (source != null) {
                HashMap<String, String> map = new HashMap<String, String>();
                // PERSONAL preselects sourceid 1 and MERCHANTS sourceid 2; other non-null sources
                // pass an empty map.
                if (source == Source.PERSONAL) {
                    map.put("sourceid", "1");
                } else if (source == Source.MERCHANTS) {
                    map.put("sourceid", "2");
                }
                mFilterBean.setSelectedItemByMap(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*
     * 更新筛选计数
     */
    private void initFilterData() {
        // Rebuilds the tab bar from mFilterBean. Each default filter gets a tab, in list order,
        // and the sort order tab goes last.
        if(mFilterBean!=null){
        mFilterOrderData = mFilterBean.getOrder();
        mFilterDefaultData = mFilterBean.getDefaultFilter();
        mFilterData = mFilterBean.getSelectedList();
        }
        mObarfilterDatas.clear();
        if (mFilterDefaultData != null && mFilterDefaultData.size() > 0) {
            for (int i = 0; i < mFilterDefaultData.size(); i++) {
                FilterItemOneBean oneBean = mFilterDefaultData.get(i);
                setFilterItemContent(oneBean);
            }
        }
        if (mFilterOrderData != null) {
            String title = mFilterOrderData.getTitle();
            // When the order has a selected title, that title is shown instead of the order's own
            // title; for example, if title T maps to [X], the tab reads X.
            HashMap<String, ArrayList<String>> orderbyMap = FilterPackBean
                    .getSelectedTitleMap(mFilterBean
                            .getOrder());
            if (orderbyMap != null && orderbyMap.containsKey(title)
                    && orderbyMap.get(title) != null && orderbyMap.get(title).size() > 0) {
                if (!title.equals(orderbyMap.get(title).get(0))) {
                    title = orderbyMap.get(title).get(0);
                }
            }
            mObarfilterDatas.add(getFilterItem(title, mFilterOrderData.getKey(), mFilterOrderData));
        }
        // Replaces the bar's items with the rebuilt list.
        mOptionBar.setItemBeans(mObarfilterDatas);
    }
    /**
     * Used for the sort order tab, which never shows a count badge.
     */
    private OptionBarItem getFilterItem(String title, String key, Object tag) {
        return getFilterItem(title, key, tag, 0);
    }

    /**
     * Builds one tab whose tag is the bean its click handler acts on, with a vertical divider as
     * its floating layer.
     */
    private OptionBarItem getFilterItem(String title, String key, Object tag, int count) {
        OptionBarItem item = new OptionBarItem(title, key);
        item.setTag(tag);
        item.setFloatingLayer(getLineV());
        item.setPadding(itemPaddingRightLeft, itemPaddingTopBottom, itemPaddingRightLeft,
                itemPaddingTopBottom);
        item.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
        item.setTextColor(itemTextColor, itemTextPressedColor, itemTextColor);
        // A badge appears only for two or more selections; one selection shows just its title, and
        // three selections show the first title with a badge of 3.
        if (count > 1) {
            item.setRight(DrawableUtil.createCountDrawable(count));
        }
        return item;
    }
    /**
     * Shows the first selected title and the number of selected titles; when nothing is selected,
     * the default title and a count of 0 are used.
     */
    private void setFilterItemContent(FilterItemOneBean oneBean) {
        String title = oneBean.getTitle();
        int itemCount = 0;
        HashMap<String, ArrayList<String>> map = FilterPackBean
                .getSelectedTitleMap2(oneBean);
        if (map != null && map.size() > 0 && map.get(title) != null && map.get(title).size() > 0) {
            itemCount = map.get(title).size();
            title = map.get(title).get(0);
        }

        mObarfilterDatas.add(getFilterItem(title, oneBean.getKey(), oneBean, itemCount));

    }

    /**
     * Divider 2px wide that fills the height, inset top and bottom by the item padding plus 5px.
     */
    private View getLineV() {
        View view = new View(mContext);
        view.setBackgroundColor(alineColor);
        RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(
                2, ViewGroup.LayoutParams.MATCH_PARENT);
        tvParams.topMargin = itemPaddingTopBottom + 5;
        tvParams.bottomMargin = itemPaddingTopBottom + 5;
        view.setLayoutParams(tvParams);
        return view;
    }

    /*
    * 品牌页
    */
    private void openBrand() {
        // Acts only while the fragment is visible.
        if (isVisible()) {
            // Created once and reused, set for multi-selection with the FILTER source.
            if (mBrandFragment == null) {
                mBrandFragment = new BrandFragment();
                mBrandFragment.setSource(BrandFragment.SourceEnum.FILTER);
                mBrandFragment.setIsChoseMore(true);
                mBrandFragment
                        .setOnCallBack(new BrandAdapter.OnBrandCallBackListener() {
                            @Override
                            public void onBack() {
                                mDrawerManager.closedMutableMenu();
                            }

                            @Override
                            public void onDone(MBrandsBean brand, MSeriesBean series,
                                               List<MSpecBean> specs) {
                                // Reads the mFilterBean field at callback time, so a bean replaced
                                // by a FilterActivity result is the one updated before the drawer
                                // closes and the list refreshes.
                                mFilterBean.setBrandSeriesSpec(brand, series,
                                        specs);
                                mDrawerManager.closedMutableMenu();
                                refreshData();
                            }
                        });
            }
            if (mContext != null && mDrawerManager != null) {
                mDrawerManager.setLayoutRightContent(mBrandFragment,
                        R.id.search_layout_frameLayout_right);
                mDrawerManager.changeMutableMenuVisible();
            }
            // Runs after the drawer content is set; it removes the brand list's child views but
            // keeps the root, then clears the flag so the reset happens once.
            if(mIsBrandNeedReset){
                if (mBrandFragment.getBrandAdapter() != null && mBrandFragment.getBrandAdapter().getMutableListView() != null) {
                    mBrandFragment.getBrandAdapter().getMutableListView().removeAllChildViewStayRoot();
                }
                mIsBrandNeedReset = false;
            }
        }
    }

    /**
     * Rebuilds the tabs, then builds the query from scratch. Filter map entries go in first, brand
     * entries override them on equal keys, and the device location map overrides both. Entries
     * that initData took from intent extras, such as cid, are kept only if one of these maps
     * supplies them. mFilterBean must be non-null.
     */
    private void refreshData() {
        initFilterData();
        HashMap<String, String> searchMap = new HashMap<String, String>();
        searchMap.putAll(mFilterBean.getFilterMap());
        searchMap.putAll(mFilterBean.getBrandMap());
        if (CityModel.getCityMap(AppConfigUtil.getLocationGeoInfo()) != null) {
            searchMap.putAll(CityModel.getCityMap(AppConfigUtil
                    .getLocationGeoInfo()));
        }
        showCarList(searchMap);
    }

    /*
* 筛选条件
*/
    private void showFilter(FilterPackBean packBean, Object itemBean) {
        // Created once; a new selector adapter is built on every call for the tapped bean.
        if (mFilterFragment == null) {
            mFilterFragment = new FilterMenuFragment();
            mFilterFragment.setSource(FilterMenuFragment.Source.SEARCH);
        }
        if (itemBean instanceof FilterOrderBean) {
            mFilterSelectorAdapter = new FilterSelectorAdapter(mContext, packBean,
                    (FilterOrderBean) itemBean, filterSelectorCallbacksListener);
            mFilterFragment.setMutableListAdapter(mFilterSelectorAdapter);
        } else if (itemBean instanceof FilterItemOneBean) {
            mFilterSelectorAdapter = new FilterSelectorAdapter(mContext, packBean,
                    (FilterItemOneBean) itemBean, filterSelectorCallbacksListener);
            mFilterFragment.setMutableListAdapter(mFilterSelectorAdapter);
        }
        // The drawer is shown only for a non-null bean.
        if (itemBean != null && mContext != null && mDrawerManager != null) {
            mDrawerManager.setLayoutRightContent(mFilterFragment,
                    R.id.search_layout_frameLayout_right);
            mDrawerManager.changeMutableMenuVisible();
        }
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {

        }
    }

    private OnDataChangeListener onDataChangeListener = new OnDataChangeListener() {

        @Override
        public void onRequestListDataFailure(HttpRequest.HttpError error) {
        }

        @Override
        public void onDataChange(List<CarInfoBean> dataList, int totalCount,
                                 int totalRow,
                                 int currentPage, final int totalPage) {
            // Stored for the next FilterActivity launch; a total of zero shows the empty-content
            // text in place of the list.
            mCarNum = totalRow;
            if (totalRow > 0) {
                mTVNoContent.setVisibility(View.GONE);
                mCarListView.setVisibility(View.VISIBLE);
            } else {
                mTVNoContent.setVisibility(View.VISIBLE);
                mCarListView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onLoading() {
            // Hides the empty text while a request runs, so it does not flash over the list.
            mTVNoContent.setVisibility(View.GONE);
            mCarListView.setVisibility(View.VISIBLE);
        }
    };
    private FilterSelectorListener filterSelectorCallbacksListener = new FilterSelectorListener() {

        @Override
        public void onBack() {
            if (mContext != null && mDrawerManager != null) {
                mDrawerManager.closedMutableMenu();
            }
        }

        @Override
        public void finish(Object items) {
            // Applies the adapter's selection, requeries the list and only then closes the drawer.
            if (mFilterSelectorAdapter != null) {
                mFilterSelectorAdapter.setSelectAll();
            }
            refreshData();
            onBack();
        }
    };
    private OnTabClickListener filterTabClickListener = new OnTabClickListener() {
        @Override
        public void onItemClick(int tabIndex, Object itemBean) {
            // Taps on items with no tag are ignored.
            if (itemBean == null || ((OptionBarItem) itemBean).getTag() == null) {
                return;
            }
            if (((OptionBarItem) itemBean).getTag() instanceof FilterOrderBean) {
                FilterOrderBean filterOrderBean = (FilterOrderBean) ((OptionBarItem) itemBean).getTag();
                showFilter(mFilterBean, filterOrderBean);
            } else if (((OptionBarItem) itemBean).getTag() instanceof FilterItemOneBean) {
                FilterItemOneBean oneBean = (FilterItemOneBean) ((OptionBarItem) itemBean).getTag();
                // The tab keyed "brand" opens the brand drawer; every other default filter, like
                // the sort order tab, opens the selector drawer.
                if ("brand".equals(oneBean.getKey())) {
                    openBrand();
                } else {
                    showFilter(mFilterBean, oneBean);
                }
            }
        }
    };
    private OnClickListener screenOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Does nothing when mFilterBean is null; the fragment's startActivityForResult
            // delivers the result to this fragment's onActivityResult under REQUESTCODE_FILTER.
            if (mFilterBean != null) {
                Intent in = new Intent(mContext, FilterActivity.class);
                in.putExtra("CARNUM", mCarNum);
                in.putExtra("FILTERPACKBEAN", mFilterBean);
                in.putExtra("SOURCE", FilterActivity.Source.SEARCH);
                startActivityForResult(in, REQUESTCODE_FILTER);
                mContext.overridePendingTransition(R.anim.activity_enter_right_left,
                        R.anim.activity_exit_right_left);
            }

        }
    };

    /**
     * A null map is ignored, and the list keeps its previous query.
     */
    private void showCarList(Map<String, String> map) {
        if (map != null) {
            searchMap = map;
            mCarListView.setFilter(map);
        }
    }

    /* 搜索 */
    private OnClickListener searchDelete = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (seacrhEt != null) {
                // Clearing the text fires the TextWatcher, which hides this button and runs no
                // lookup for empty text.
                seacrhEt.setText("");
            }
        }
    };
    private OnClickListener searchCancel = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // In search mode the button leaves the screen; otherwise it hides the search bar and
            // shows the title bar again.
            if (Source.SEARCH == source) {
                onBackPressed();
            } else {
                searchBar.setVisibility(View.GONE);
                mTitleBar.setVisibility(View.VISIBLE);
            }
        }
    };
    private OnItemClickListener keyworkOnItemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (imm != null) {
                imm.hideSoftInputFromWindow(seacrhEt.getWindowToken(), 0);
            }
            keyworkLv.setVisibility(View.GONE);
            // The tapped keyword is saved to history with an empty seriesId, then put into the
            // list's current query under "keyword"; a new map is used when the list has none.
            String keyword = mSearchKeywordAdapter.getItem(position);
            saveSearchKeywords(keyword, "");
            Map<String, String> searchMap = mCarListView.getSearchMap();
            if (searchMap == null) {
                searchMap = new HashMap<String, String>();
            }
            searchMap.put("keyword", keyword);
            showCarList(searchMap);
        }
    };

    public void saveSearchKeywords(String keyword, String seriesId) {
        // Only keywords of 20 characters or fewer are stored; a 21-character keyword is dropped.
        if (keyword != null && keyword.length() <= 20) {
            UsedCarConstants.saveSearchHistorySet(keyword, seriesId);
        }
    }

    /**
     * A null result empties the adapter but leaves the list's visibility as it is; an empty list
     * hides it and a non-empty one shows it.
     */
    private synchronized void refreshKeyworkList(List<Object> list) {
        List<String> strList = filterList(list);
        mSearchKeywordAdapter.setKeyworks(strList);
        if (strList != null) {
            if (strList.isEmpty()) {
                keyworkLv.setVisibility(View.GONE);
            } else {
                keyworkLv.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Returns null, not an empty list, for null or empty input; objects that are not brand,
     * series, spec or String are skipped.
     */
    private List<String> filterList(List<Object> list) {
        List<String> strList = null;
        if (list != null && list.size() != 0) {
            strList = new ArrayList<String>();
            for (int i = 0; i < list.size(); i++) {
                Object obj = list.get(i);
                if (obj instanceof MBrandsBean) {
                    MBrandsBean mBrandsBean = (MBrandsBean) obj;
                    strList.add(mBrandsBean.getBrandName());
                }
                if (obj instanceof MSeriesBean) {
                    MSeriesBean mSeriesBean = (MSeriesBean) obj;
                    strList.add(mSeriesBean.getSeriesName());
                }
                if (obj instanceof MSpecBean) {
                    MSpecBean mSpecBean = (MSpecBean) obj;
                    strList.add(mSpecBean.getSpecName());
                }
                if (obj instanceof String) {
                    strList.add(obj.toString());
                }
            }
        }
        return strList;
    }

    private OnEditorActionListener onSearchEditActionListener = new OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean result = false;
            // Only the search action is consumed; it starts a lookup for the current text.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (seacrhEt != null) {
                    searchKeyword(seacrhEt.getText().toString());
                }
                result = true;
            }
            return result;
        }
    };
    private OnFocusChangeListener onSearchEditFocusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Hides the keyboard when the box loses focus.
            if (!hasFocus) {
                if (imm != null) {
                    imm.hideSoftInputFromWindow(seacrhEt.getWindowToken(), 0);
                }
            }
        }
    };
    private TextWatcher onSearchEditTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable arg0) {
            // Toggles the delete button by emptiness, and every edit starts a lookup that
            // searchKeyword drops when the text is empty.
            if (seacrhEt != null && seacrhEt.getText() != null) {
                if (seacrhEt.getText().toString().equals("")) {
                    deleteIb.setVisibility(View.GONE);
                } else {
                    deleteIb.setVisibility(View.VISIBLE);
                }
                searchKeyword(seacrhEt.getText().toString());
            }
        }
    };

    private void searchKeyword(String keywork) {
        // Null or empty text starts no lookup.
        if (!TextUtils.isEmpty(keywork)) {
            new GetKeyworksList().execute(keywork);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through onBackPressed, but false is returned in every case.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            onBackPressed();
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        boolean result;
        // An open drawer is closed first and consumes the back press; otherwise BaseFragment
        // handles it.
        if (mDrawerManager.isDrawerOpen()) {
            mDrawerManager.closedMutableMenu();
            result = true;
        } else {
            result = super.onBackPressed();
        }
        return result;
    }



    public int getCurHomeMode() {
        return mCurHomeMode;

    }

    public List<CarInfoBean> getmCarInfoList() {
        // Null before initView has bound the list view.
        return mCarListView != null ? mCarListView.getListData() : null;
    }

    public int getItemSelectPosition() {
        return itemSelectPosition;
    }

    public void setItemSelectPosition(int itemSelectPosition) {
        this.itemSelectPosition = itemSelectPosition;
    }


    public void refreshListData(int state) {
        if (mCarListView != null) {
            // State 1 triggers an up-pull refresh and state 2 a down-pull refresh; other values
            // are ignored.
            if (1 == state) {
                mCarListView.onUpPullRefreshing();
            } else if (2 == state) {
                mCarListView.onDownPullRefreshing();
            }

        }

    }

    public int getRowCount() {
        // Reads the list's field directly, so initView must have run.
        return mCarListView.mRowCount;

    }

    public void setListNeedSelection(boolean isListNeedSelection) {
        this.isListNeedSelection = isListNeedSelection;
    }

    public void setListNeedRefresh(boolean isListNeedRefresh) {
        this.isListNeedRefresh = isListNeedRefresh;
    }

    /**
     * Runs the database fuzzy search off the main thread using only the first parameter, then
     * updates the suggestion list on the main thread.
     */
    class GetKeyworksList extends AsyncTask<String, Integer, List<Object>> {

        @Override
        protected List<Object> doInBackground(String... param) {
            return BrandSeriesSpecDb.getInstance(mContext)
                    .fuzzySearchCar(param[0]);
        }

        @Override
        protected void onPostExecute(List<Object> result) {
            super.onPostExecute(result);
            refreshKeyworkList(result);
        }
    }

}
