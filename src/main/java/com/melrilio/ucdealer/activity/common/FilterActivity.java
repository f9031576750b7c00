/*
 * Lets the user build car-search filter conditions on a sectioned list. Right-side drawer panels
 * handle city, brand/series/spec and option choices. When done, the screen returns the chosen
 * FilterPackBean to the caller, opens the buy-car list, or creates or edits a server subscription.
 * Every part works on one mutable FilterPackBean, mPackBean, which onCreate builds from a
 * FilterData template and an optional subscription-edit map; drawer panels write into it, and
 * onDrawerClosed refreshes the list and the clear icon. The Source extra decides titles, button
 * text and what the bottom button does. Subscription calls share one HttpRequest slot and one
 * progress dialog, and the id field tracks the current subscription, with 0 meaning none.
 */
package com.melrilio.ucdealer.activity.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.ahkit.network.HttpRequest;
import com.calbedor.ahkit.view.TitleBar;
import com.calbedor.ahkit.view.sectionlist.SectionListView;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.activity.home.BuyCarListFragment;
import com.melrilio.ucdealer.adapter.BrandAdapter;
import com.melrilio.ucdealer.adapter.FilterAdapter;
import com.melrilio.ucdealer.adapter.FilterSelectorAdapter;
import com.melrilio.ucdealer.bean.FilterItemOneBean;
import com.melrilio.ucdealer.bean.FilterPackBean;
import com.melrilio.ucdealer.bean.FilterRecordBean;
import com.melrilio.ucdealer.bean.MBrandsBean;
import com.melrilio.ucdealer.bean.MSeriesBean;
import com.melrilio.ucdealer.bean.MSpecBean;
import com.melrilio.ucdealer.constants.FilterData;
import com.melrilio.ucdealer.db.BrandSeriesSpecDb;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.cityselect.SelectCityBean;
import com.melrilio.ucdealer.funcmodule.cityselect.SelectCityFragment;
import com.melrilio.ucdealer.funcmodule.cityselect.SelectCityManage;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.util.AHkitCache;
import com.melrilio.ucdealer.util.ConnUtil;
import com.melrilio.ucdealer.util.DrawerLayoutManager;
import com.melrilio.ucdealer.util.HashMapUtils;
import com.melrilio.ucdealer.util.StringCheckUtil;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;
import com.melrilio.ucdealer.view.CustomProgressDialog;
import com.melrilio.ucdealer.view.CustomToast;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("RtlHardcoded")
public class FilterActivity extends FragmentActivity {

    /**
     * Caller context, passed as a Serializable under the literal "SOURCE" intent key; initData
     * keeps the screen open only for SUBSCRIPTION_ADD, SEARCH and CONDITIONS and finishes it for
     * any other value.
     */
    public enum Source {
        HOME,//首页
        SUBSCRIPTION_ADD,//添加订阅
        SUBSCRIPTION_EDIT,//编辑订阅
        MAP,//地图
        SEARCH,//查找
        SEARCH_ADD_SUBSCRIBE,//查找添加订阅
        WEB,
        CONDITIONS
    }

    public static final String EXTRA_FILTERPACKBEAN = "FILTERPACKBEAN";
    /**
     * Key under which the edited FilterPackBean goes back to the caller in each RESULT_OK intent
     * this screen sets.
     */
    public static final String EXTRA_FILTERSOURCE = "FILTER_SOURCE";//筛选条件数据
    public static final String EXTRA_INT_CARNUM = "CARNUM";//搜索的车源数量
    /**
     * Extra holding a HashMap<String,String> of an existing subscription; its "id" entry becomes
     * the id field and the other entries pre-fill the filter, city and brand selections.
     */
    public static final String EXTRA_MAP_SUBSCRIPTION_EDIT = "MAP_SUBSCRIPTION_EDIT";//编辑订阅的页面传过来
    public static final String EXTRA_SEARCH_KEYWORDS = "SEARCH_KEYWORDS";//搜索的关键词

    private static final String SNOACCORDDATA = "未找到符合条件车源";
    private static final String uemg_c_allsubscription_key = "买车筛选页面";
    private static final String uemg_c_allsubscription_search_key = "周边车源推荐-添加订阅筛选页面";//查找添加订阅
    private static final String uemg_c_allsubscription_subscription_key = "订阅列表-添加订阅筛选页面";//订阅列表

    private final int mPageSize = 1;
    private final int mPageIndex = 1;
    private Activity mContext;
    private static final int REQUESTCODE_FILTER_RECORD = 1001;//筛选历史记录
    private TitleBar mTitleBar;
    private DrawerLayout mDrawerLayout;
    private FrameLayout mLayoutRight;
    private FilterAdapter mAdapter;
    private FilterSelectorAdapter mFilterSelectorAdapter;
    private DrawerLayoutManager mDrawerManager;
    /**
     * Car count passed in under EXTRA_INT_CARNUM, defaulting to 0 when the extra is absent.
     */
    int mCarNum = 0;
    private TextView mTvSubscription, mTvFind;
    private MBrandsBean mBrand = null;
    private MSeriesBean mSeriesBean = null;
    private List<MSpecBean> mSpecBeans = null;
    /**
     * Single slot for the in-flight subscription request; each new call cancels the previous
     * request before starting its own.
     */
    private HttpRequest request;
    private CustomProgressDialog dialogs;
    /**
     * Server id of the subscription shown here; 0 means none, which delSubscription treats as
     * nothing to delete and addSubscription replaces with the id the server returns.
     */
    private int id = 0;
    private String mKeyWords;
    public DrawerLayout.DrawerListener mDrawerListener = new DrawerLayout.DrawerListener() {

        @Override
        public void onDrawerStateChanged(int newState) {

        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

        }

        @Override
        public void onDrawerOpened(View drawerView) {

        }

        // Runs after any right-hand panel closes, by which point city, brand and option choices
        // have been written into mPackBean, so this is where the list, the clear icon and the
        // subscribe label catch up with them.
        @Override
        public void onDrawerClosed(View drawerView) {
            // Null until showFilter has run once; after that it refers to the adapter of the most
            // recently opened option panel.
            if (mFilterSelectorAdapter != null) {
                mFilterSelectorAdapter.setSelectAll();
            }
            // mAdapter is only created in initData, so this listener relies on initData having
            // reached one of its handled Source cases.
            mAdapter.notifyDataSetChanged();
            initClearAll();
            getCarNun();
            if (mTvSubscription.getVisibility() == View.VISIBLE) {
                mTvSubscription.setText("+订阅");//筛选条件改变立马取消关注
            }
        }
    };
    private SectionListView mListView;
    private Source mSource;
    /**
     * The one FilterPackBean that the list, the panels and the requests read and write; adapters
     * built earlier keep the object they were given, which is why onClearListener reruns initData
     * after replacing it.
     */
    private FilterPackBean mPackBean;
    private SectionListView.OnItemClickListener filterOnItemClickListener = new SectionListView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
            // section and position index straight into mPackBean.getFilter() and that group's
            // items, so this assumes the list adapter shows the groups and items in the pack
            // bean's order.
            FilterItemOneBean bean = mPackBean.getFilter().get(section).getItems().get(position);
            // Type "0" entries open a dedicated panel only for the keys location and brand; other
            // type "0" keys, and types outside 1, 2, 4 and 5, do nothing on tap.
            if ("0".equals(bean.getType())) {//Bean的一级目录
                if ("location".equals(bean.getKey())) {
                    showCity();
                } else if ("brand".equals(bean.getKey())) {
                    showBrand();
                }
            } else if ("1".equals(bean.getType()) || "2".equals(bean.getType())
                    || "4".equals(bean.getType()) || "5".equals(bean.getType())) {
                showFilter(mPackBean, bean);
            }
        }

        @Override
        public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_fragment_filter);

        mContext = FilterActivity.this;
        AnalyticAgent.pvFilter(mContext, getClass().getSimpleName());

        // Without this extra mSource stays null; the result travels under EXTRA_FILTERSOURCE, a
        // different key.
        if (getIntent().getSerializableExtra("SOURCE") != null) {
            mSource = (Source) getIntent().getSerializableExtra("SOURCE");
        }

        // Adding a subscription starts from the subscription template and every other source from
        // the general filter template; if deepCopy() throws, the exception is only printed and
        // mPackBean stays null.
        if (mSource == Source.SUBSCRIPTION_ADD) {//订阅
            try {
                mPackBean = (FilterPackBean) FilterData.getInstance(mContext).getSubscribeBean().deepCopy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                mPackBean = (FilterPackBean) FilterData.getInstance(mContext).getObj().deepCopy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (getIntent().getSerializableExtra(EXTRA_MAP_SUBSCRIPTION_EDIT) != null) {//编辑订阅
            HashMap<String, String> mSubscriptionEditMap = (HashMap<String, String>) getIntent().getSerializableExtra(EXTRA_MAP_SUBSCRIPTION_EDIT);
            try {
                // Integer.parseInt throws NumberFormatException for a missing (null) or
                // non-numeric id, so either case leaves id at 0, the same as having no
                // subscription.
                id = Integer.parseInt(mSubscriptionEditMap.get("id"));
            } catch (NumberFormatException e) {
                id = 0;
            }
            combinationSubscriptionEditMap(mSubscriptionEditMap);
        }

        mCarNum = getIntent().getIntExtra(EXTRA_INT_CARNUM, 0);
        // initView must run before initData, which writes to the title bar and text views that
        // initView looks up.
        initView();
        initData();

        AnalyticAgent.pvFilter(FilterActivity.this, getClass().getSimpleName(), mSource, mPackBean);
    }

    /**
     * Copies a stored subscription into mPackBean: first the plain filter keys through
     * setSelectedItemByMap, then the location and brand parts, which are held as beans rather than
     * as map entries.
     */
    private void combinationSubscriptionEditMap(HashMap<String, String> map) {
        mPackBean.setSelectedItemByMap(map);

        SelectCityBean scb = new SelectCityBean();
        // City, province and area are each filled as an id/name pair only when
        // isCityOrBrandNeedValue accepts the id; otherwise that pair is set to 0 and null.
        if (StringCheckUtil.isCityOrBrandNeedValue(map.get("cid"))) {
            scb.setCI(Long.valueOf(map.get("cid")));
            scb.setCN(String.valueOf(map.get("city")));
        } else {
            scb.setCI(0L);
            scb.setCN(null);
        }

        if (StringCheckUtil.isCityOrBrandNeedValue(map.get("pid"))) {
            scb.setPI(Long.valueOf(map.get("pid")));
            scb.setPN(String.valueOf(map.get("province")));
        } else {
            scb.setPI(0L);
            scb.setPN(null);
        }

        if (StringCheckUtil.isCityOrBrandNeedValue(map.get("areaid"))) {
            scb.setHI(Long.valueOf(map.get("areaid")));
            scb.setHN(String.valueOf(map.get("areaname")));
        } else {
            scb.setHI(0L);
            scb.setHN(null);
        }
        mPackBean.setCityBean(scb);

        // Brand and series are looked up by id in the local BrandSeriesSpecDb; when an id is not
        // accepted, the field keeps its current value, which is null unless set earlier.
        if (StringCheckUtil.isCityOrBrandNeedValue(map.get("brandid"))) {
            mBrand = BrandSeriesSpecDb.getInstance(mContext).getBrandEntity(Integer.valueOf(map.get("brandid")));
        }
        if (StringCheckUtil.isCityOrBrandNeedValue(map.get("seriesid"))) {
            mSeriesBean = BrandSeriesSpecDb.getInstance(mContext).getSeriesEntity(Integer.valueOf(map.get("seriesid")));
        }
        if (StringCheckUtil.isCityOrBrandNeedValue(map.get("specid"))) {
            // specid is a comma-separated list, e.g. "101,205" becomes {101, 205}; a part that is
            // not an integer makes Integer.valueOf throw NumberFormatException, which is not
            // caught here.
            String[] specids = map.get("specid").split(",");
            int[] specIds = new int[specids.length];
            for (int i = 0; i < specids.length; i++) {
                specIds[i] = Integer.valueOf(specids[i]);
            }
            mSpecBeans = BrandSeriesSpecDb.getInstance(mContext).getSpecEntitys(specIds);
        }
        // Called even when none of the three were found, passing null for each missing part.
        mPackBean.setBrandSeriesSpec(mBrand, mSeriesBean, mSpecBeans);
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.setBackOnClickListener(onBackListener);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.id_drawerLayout);
        mLayoutRight = (FrameLayout) findViewById(R.id.fl_screen_menu);
        mListView = (SectionListView) findViewById(R.id.slv_screen);
        mTvSubscription = (TextView) findViewById(R.id.tv_subscription);
        mTvFind = (TextView) findViewById(R.id.tv_find);
        mTvSubscription.setOnClickListener(subscriptionListener);
        mTvFind.setOnClickListener(findListener);
        mListView.setOnItemClickListener(filterOnItemClickListener);
        // The manager shows one fragment at a time in fl_screen_menu as a right-side drawer;
        // showBrand, showCity and showFilter each swap their own fragment into it.
        mDrawerManager = new DrawerLayoutManager(this, mDrawerLayout, mLayoutRight, Gravity.RIGHT);
        // Registering mDrawerListener is what makes panel changes show up on the list, since its
        // onDrawerClosed does the refresh.
        mDrawerLayout.setDrawerListener(mDrawerListener);
    }

    /**
     * Also runs again from onClearListener after mPackBean is replaced, so each call rebuilds
     * mAdapter around the current pack and re-sets every title-bar and button state.
     */
    private void initData() {
        mTitleBar.setBackVisibility(View.VISIBLE);
        mTitleBar.setRight2Visibility(View.VISIBLE);
        mTitleBar.setRight2Icon(R.drawable.navbar_delete, onClearListener);
        mTitleBar.setTitleText("筛选");
        mTvFind.setEnabled(true);
        // The subscribe toggle starts hidden for every source handled below.
        mTvSubscription.setVisibility(View.GONE);
        // SEARCH and CONDITIONS share the same title, button text and adapter and differ only in
        // what findListener does.
        switch (mSource) {
            case SUBSCRIPTION_ADD:
                mTitleBar.setTitleText("添加订阅车源");
                mTvFind.setText("确认添加");
                mAdapter = new FilterAdapter(FilterActivity.this, mPackBean, false, true);
                break;
            case SEARCH:
            case CONDITIONS:
                mTitleBar.setTitleText("按条件找车");
                mTvFind.setText("查找");
                mAdapter = new FilterAdapter(FilterActivity.this, mPackBean, false, true);
                break;
            default:
                // finish() does not stop this method, so the return keeps the code below from
                // running with a null mAdapter.
                finish();
                return;
        }
        initClearAll();
        mListView.setAdapter(mAdapter);
        // Items toggled directly in the list change the pack without any drawer, so this callback
        // repeats the clear-icon check that onDrawerClosed does for panels.
        mAdapter.setFilterListener(new FilterAdapter.FilterListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                initClearAll();
                getCarNun();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rebuilds the pack from the general template plus a saved history record, returns it to the
     * caller as RESULT_OK and closes the screen; if the template copy failed or the record is
     * null, nothing happens.
     */
    private void selectFilterRecord(FilterRecordBean bean) {
        try {
            mPackBean = (FilterPackBean) FilterData.getInstance(mContext).getObj().deepCopy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mPackBean == null || bean == null) {
            return;
        }

        mPackBean.setSelectedItemByMap(bean.getFilterMap());
        mPackBean.setBrandSeriesSpec(bean.getBrand(), bean.getSeries(), bean.getSpecs());

        Intent intent = new Intent();
        intent.putExtra(EXTRA_FILTERSOURCE, mPackBean);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Shows the title bar's delete icon only when something is selected. The count is the filter
     * map size plus what HashMapUtils.getRmsCount reports for the brand map, and, for
     * SUBSCRIPTION_ADD only, for the city map; e.g. two filter entries and a brand count of 0 give
     * 2, so the icon shows. A null pack hides it.
     */
    private void initClearAll() {
        if (mPackBean == null) {
            mTitleBar.setRight2Visibility(View.GONE);
            return;
        }

        int count = mPackBean.getFilterMap().size() + HashMapUtils.getRmsCount(mPackBean.getBrandMap());
        if (mSource == Source.SUBSCRIPTION_ADD) {
            count = count + HashMapUtils.getRmsCount(mPackBean.getCityMap());
        }
        if (count > 0) {
            mTitleBar.setRight2Visibility(View.VISIBLE);
        } else {
            mTitleBar.setRight2Visibility(View.GONE);
        }
    }

    /**
     * Builds a FilterRecordBean summary of the current pack as three display rows and puts it at
     * the front of the history list cached under "Filter_Record_Data".
     */
    private void saveFilterRecord() {
        if (mPackBean == null) {
            return;
        }

        //第一行
        String row1 = null;
        // A null brand title means no brand is chosen, so row 1 reads 全部品牌.
        if (mPackBean.getShowBrandTitle() == null) {
            row1 = "全部品牌";
        } else {
            row1 = mPackBean.getShowBrandTitle();
        }
        //车型数量
        int row1Num = 0;
        if (mPackBean.getSpecs() != null && mPackBean.getSpecs().size() > 0) {
            row1Num = mPackBean.getSpecs().size();
        }
        //第二行 价格 里程 车龄
        String priceregionStr = "价格不限";
        String mileageregionStr = "里程不限";
        String registeageregionStr = "车龄不限";
        //第三行其他筛选条件
        StringBuffer row3Buffer = new StringBuffer();

        // Price, mileage and age each keep only the first title of their selection, replacing
        // their "不限" default; each other selected item appends all of its titles to row 3.
        int selectedCount = mPackBean.getSelectedList().size();
        if (selectedCount > 0) {
            for (int i = 0; i < selectedCount; i++) {

                FilterItemOneBean bean = mPackBean.getSelectedList().get(i);

                if ("priceregion".equals(bean.getKey())) {//特殊处理
                    HashMap<String, ArrayList<String>> map = FilterPackBean.getSelectedTitleMap2(bean);
                    if (map != null && map.get(bean.getTitle()) != null && map.get(bean.getTitle()).size() > 0) {
                        priceregionStr = map.get(bean.getTitle()).get(0);
                    }
                } else if ("mileageregion".equals(bean.getKey())) {//特殊处理
                    HashMap<String, ArrayList<String>> map = FilterPackBean.getSelectedTitleMap2(bean);
                    if (map != null && map.get(bean.getTitle()) != null && map.get(bean.getTitle()).size() > 0) {
                        mileageregionStr = map.get(bean.getTitle()).get(0);
                    }
                } else if ("registeageregion".equals(bean.getKey())) {//特殊处理
                    HashMap<String, ArrayList<String>> map = FilterPackBean.getSelectedTitleMap2(bean);
                    if (map != null && map.get(bean.getTitle()) != null && map.get(bean.getTitle()).size() > 0) {
                        registeageregionStr = map.get(bean.getTitle()).get(0);
                    }
                } else {
                    HashMap<String, ArrayList<String>> map = FilterPackBean.getSelectedTitleMap2(bean);
                    if (map != null && map.get(bean.getTitle()) != null && map.get(bean.getTitle()).size() > 0) {
                        ArrayList<String> values = map.get(bean.getTitle());
                        for (String str : values) {
                            row3Buffer.append(str).append(",");
                        }
                    }
                }
            }
        }

        //是否有图
        if (!mPackBean.getFilterMap().containsKey("ispic")) {
            // An absent ispic key is summarised as 有图车源 and a present one as 含无图车源; dealertype is
            // handled the same way below, so row 3 always ends with these two entries.
            row3Buffer.append("有图车源").append(",");
        } else {
            row3Buffer.append("含无图车源").append(",");
        }

        //是否是在售车源
        if (!mPackBean.getFilterMap().containsKey("dealertype")) {
            row3Buffer.append("在售车源").append(",");
        } else {
            row3Buffer.append("含已售车源").append(",");
        }

        //第二行
        StringBuffer row2Buffer = new StringBuffer();
        // Row 2 joins price, mileage and age with single spaces, e.g. "价格不限 里程不限 车龄不限" when none
        // is selected.
        row2Buffer.append(priceregionStr).append(" ");
        row2Buffer.append(mileageregionStr).append(" ");
        row2Buffer.append(registeageregionStr);

        //第三行
        String row3 = null;
        // Row 3 always holds at least the two flag entries, so the length check passes and the
        // trailing comma is cut, e.g. "X,有图车源,在售车源," becomes "X,有图车源,在售车源".
        if (row3Buffer != null && row3Buffer.length() > 1) {
            row3 = row3Buffer.toString();
            row3 = row3.substring(0, row3.length() - 1);
        }

        FilterRecordBean filterBean = new FilterRecordBean();
        filterBean.setSubscriptionId(0);//是不是订阅的筛选条件
        filterBean.setRow1(row1);//第一行
        filterBean.setRow1Num(row1Num);//车型数量
        filterBean.setRow2(row2Buffer.toString());//第二行
        filterBean.setRow3(row3);//第三行
        filterBean.setBrand(mPackBean.getBrand());//品牌
        filterBean.setSeries(mPackBean.getSeries());//车系
        filterBean.setSpecs(mPackBean.getSpecs());//车型
        filterBean.setFilterMap(mPackBean.getFilterMap());//筛选条件map

        ArrayList<FilterRecordBean> recordBeanList = null;
        // A missing cache entry starts an empty list.
        if (AHkitCache.get("Filter_Record_Data") != null) {
            recordBeanList = (ArrayList<FilterRecordBean>) AHkitCache.get("Filter_Record_Data");
        } else {
            recordBeanList = new ArrayList<>();
        }

        Gson gson = new Gson();
        for (int i = 0; i < recordBeanList.size(); i++) {//去掉历史记录里面与本条相同的记录
            FilterRecordBean tempBean = recordBeanList.get(i);
            // Each cached record's subscriptionId is set to 0 before comparing, and the change
            // stays on the cached object, so records that differ only in that field count as
            // equal. Equality is decided by comparing the Gson JSON of both beans field for field.
            tempBean.setSubscriptionId(0);
            if (gson.toJson(tempBean).equals(gson.toJson(filterBean))) {
                recordBeanList.remove(tempBean);
            }
        }

        recordBeanList.add(0, filterBean);// 插入到第一条
        //只缓存30条数据
        int recordsCount = recordBeanList.size();
        if (recordsCount > 29) {
            for (int i = 0; i < recordsCount; i++) {
                if (i > 29) {
                    recordBeanList.remove(i);
                }
            }
        }

        // Writes the whole list back under the same key.
        AHkitCache.put("Filter_Record_Data", recordBeanList);
    }

    /**
     * Deletes the server subscription held in id and resets the toggle label; with id 0 only the
     * label changes and no request is sent.
     */
    private void delSubscription() {
        if (id == 0) {
            mTvSubscription.setText("+订阅");//说明本来就是没有订阅
            return;
        }

        if (request != null) {
            request.cancel();
        }
        // showDialog1 returns the dialog kept in dialogs, which both callbacks below dismiss.
        dialogs = CustomProgressDialog.showDialog1(mContext, mContext.getResources().getString(R.string.concern_tv));
        request = APIHelper.getInstance().postDelSubscription(mContext, String.valueOf(id));
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
            @Override
            public void onSuccess(String data) {
                BaseModel.isLoginOverdue(mContext, data);
                JSONObject json = new JSONObject();
                try {
                    // A body that is not JSON shows the connection-error toast, dismisses the
                    // dialog and ends here.
                    json = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                    CustomToast.showToastFail(mContext, mContext.getString(R.string.connect_error_toast));
                    dialogs.dismiss();
                    return;
                }

                // optInt gives 0 when returncode is missing, so such a response takes the success
                // branch.
                int code = json.optInt("returncode");
                String message = json.optString("message");

                if (code == 0) {
                    mTvSubscription.setText("+订阅");
                    // Clearing id makes a later delete send no request until addSubscription
                    // stores a new id.
                    id = 0;
                    AnalyticAgent.cSubscription(mContext, getClass().getSimpleName(), uemg_c_allsubscription_key, "取消订阅");
                    CustomToast.showToastSuccess(mContext, TextUtils.isEmpty(message) ? "取消订阅成功" : message);
                } else {
                    if (!TextUtils.isEmpty(message)) {
                        CustomToast.showToastFail(mContext, message);
                    }
                }

                dialogs.dismiss();
            }

            @Override
            public void onError(HttpRequest.HttpError error) {
                // A CANCEl error shows no toast; any other error shows the connection-error toast,
                // and both dismiss the dialog.
                if (error != HttpRequest.HttpError.CANCEl) {
                    CustomToast.showToastFail(mContext, mContext.getString(R.string.connect_error_toast));
                }
                dialogs.dismiss();
            }
        });
        request.start();
    }

    /**
     * Sends the pack's filter, city and brand maps merged into one parameter map to
     * setConcernCars; for a key present in several maps, the later putAll wins: brand over city
     * over filter.
     */
    private void addSubscription() {
        if (mPackBean == null) {
            return;
        }
        dialogs = CustomProgressDialog.showDialog1(mContext, mContext.getResources().getString(R.string.concern_tv));
        HashMap<String, String> mAddMap = new HashMap<String, String>();
        if (mPackBean.getFilterMap().size() > 0) {
            mAddMap.putAll(mPackBean.getFilterMap());
        }
        mAddMap.putAll(mPackBean.getCityMap());
        mAddMap.putAll(mPackBean.getBrandMap());

        if (request != null) {
            request.cancel();
        }
        request = APIHelper.getInstance().setConcernCars(mContext, mAddMap);
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
            @Override
            public void onSuccess(String data) {
                dialogs.dismiss();
                BaseModel.isLoginOverdue(mContext, data);
                JSONObject json = new JSONObject();
                try {
                    json = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                    CustomToast.showToastFail(mContext, mContext.getString(R.string.connect_error_toast));
                    return;
                }

                int code = json.optInt("returncode");
                String message = json.optString("message");

                JSONObject newJson = json.optJSONObject("result");
                if (code == 0) {
                    if (newJson != null) {
                        // A nonzero result.id replaces id; a missing or zero one leaves the
                        // previous value.
                        if (newJson.optInt("id") != 0) {
                            id = newJson.optInt("id");
                        }
                    }
                    mTvSubscription.setText("已订阅");
                    CustomToast.showToastSuccess(mContext, TextUtils.isEmpty(message) ? "订阅成功，有车源会通知您" : message);
                    // Only in SUBSCRIPTION_ADD does success close the screen, returning the raw
                    // result JSON under "result" and the pack under EXTRA_FILTERSOURCE.
                    if (mSource == Source.SUBSCRIPTION_ADD) {
                        Intent intent = new Intent();
                        intent.putExtra("result", newJson != null ? newJson.toString() : null);
                        intent.putExtra(EXTRA_FILTERSOURCE, mPackBean);
                        setResult(RESULT_OK, intent);
                        finish();
                        overridePendingTransition(R.anim.activity_enter_left_right,
                                R.anim.activity_exit_left_right);
                    }
                } else {
                    // On a failure code with a message, a nonzero result.id is still stored and
                    // the label set to 已订阅; with an empty message nothing is shown.
                    if (!TextUtils.isEmpty(message)) {
                        if (newJson != null) {
                            if (newJson.optInt("id") != 0) {
                                id = newJson.optInt("id");
                                mTvSubscription.setText("已订阅");
                            }
                        }
                        CustomToast.showToastFail(mContext, message);
                    }
                }
            }

            @Override
            public void onError(HttpRequest.HttpError error) {
                if (error != HttpRequest.HttpError.CANCEl) {
                    CustomToast.showToastFail(mContext, mContext.getString(R.string.connect_error_toast));
                }
                dialogs.dismiss();
            }
        });
        request.start();
    }

    /**
     * Saves the current pack as the subscription with this id through postAddOrEditSubscription,
     * sending id together with the merged filter, city and brand maps; on returncode 0 it returns
     * the result JSON and the pack to the caller and finishes.
     */
    private void editSubscription() {
        if (mPackBean == null && id == 0) {
            return;
        }

        dialogs = CustomProgressDialog.showDialog1(mContext, mContext.getResources().getString(R.string.concern_tv));
        HashMap<String, String> mEditMap = new HashMap<String, String>();
        // id goes in before the maps, so a map entry with the key "id" would replace it.
        mEditMap.put("id", String.valueOf(id));
        if (mPackBean.getFilterMap().size() > 0) {
            mEditMap.putAll(mPackBean.getFilterMap());
        }
        mEditMap.putAll(mPackBean.getCityMap());
        mEditMap.putAll(mPackBean.getBrandMap());

        if (request != null) {
            request.cancel();
        }
        request = APIHelper.getInstance().postAddOrEditSubscription(mContext, mEditMap);
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {

            @Override
            public void onSuccess(String data) {
                dialogs.dismiss();
                BaseModel.isLoginOverdue(mContext, data);
                JSONObject json = new JSONObject();
                try {
                    json = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                int code = json.optInt("returncode");
                String message = json.optString("message");

                JSONObject newJson = json.optJSONObject("result");
                if (code == 0) {
                    CustomToast.showToastSuccess(mContext, TextUtils.isEmpty(message) ? "修改成功" : message);
                    Intent intent = new Intent();
                    intent.putExtra("result", newJson != null ? newJson.toString() : null);
                    intent.putExtra(EXTRA_FILTERSOURCE, mPackBean);
                    setResult(RESULT_OK, intent);
                    finish();
                    overridePendingTransition(R.anim.activity_enter_left_right,
                            R.anim.activity_exit_left_right);
                } else {
                    if (!TextUtils.isEmpty(message)) {
                        CustomToast.showToastFail(mContext, message);
                    }
                }
            }

            @Override
            public void onError(HttpRequest.HttpError error) {
                if (error != HttpRequest.HttpError.CANCEl) {
                    CustomToast.showToastFail(mContext, mContext.getString(R.string.connect_error_toast));
                }
                dialogs.dismiss();
            }
        });
        request.start();

    }

    /**
     * Shows a message that the back key cannot dismiss; the negative button, which has no
     * listener, just closes it.
     */
    protected void showDialog(String message, String positiveBtn, String negativeBtn) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setNegativeButton(negativeBtn,
                null);
        builder.create().show();
    }

    /**
     * The title-bar back arrow goes through onBackPressed, so it returns the pack the same way the
     * system back key does.
     */
    private View.OnClickListener onBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };
    /**
     * Clearing replaces mPackBean with a fresh copy of the general FilterData template, then
     * reruns initData so a new adapter is bound to it.
     */
    private View.OnClickListener onClearListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 统计
            AnalyticAgent.onEventFilterClear(mContext, getClass().getSimpleName(), mSource);
            try {
                mPackBean = (FilterPackBean) FilterData.getInstance(mContext).getObj().deepCopy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            initClearAll();
            initData();
            getCarNun();
        }
    };

    private View.OnClickListener findListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AnalyticAgent.cFilterCheckCar(mContext, this.getClass().getSimpleName(), mSource, mPackBean);
            // SUBSCRIPTION_ADD turns the bottom button into "add subscription"; the other cases
            // leave the screen.
            switch (mSource) {
                case SUBSCRIPTION_ADD:
                    addSubscription();
                    break;

                case CONDITIONS:
                    // Brand entries go in first and filter entries second, so a key present in
                    // both takes the filter value; a null pack sends an empty map.
                    HashMap<String, String> filter = new HashMap<String, String>();
                    if (mPackBean != null) {
                        filter.putAll(mPackBean.getBrandMap());
                        filter.putAll(mPackBean.getFilterMap());
                    }
                    Intent intent = new Intent(mContext, FragmentRootActivity.class);
                    intent.putExtra("fragment", FragmentRootActivity.LoadFragment.BUY_CAR_LIST);
                    intent.putExtra("source", BuyCarListFragment.Source.CONDITIONS);
                    intent.putExtra("filter", filter);
                    startActivity(intent);
                    finish();
                    break;
                // SEARCH and any other source leave through onBackPressed, which returns the pack
                // as RESULT_OK.
                default:
                    onBackPressed();
                    break;
            }
        }
    };

    private View.OnClickListener subscriptionListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The label text doubles as the subscription state: 已订阅 means delete, anything else
            // means add. Without a network only a toast is shown.
            if (ConnUtil.isNetworkAvailable(mContext)) {
                if ("已订阅".equals(mTvSubscription.getText().toString())) {
                    AnalyticAgent.cFilterSubscribeDelete(mContext, this.getClass().getSimpleName(), mSource);
                    delSubscription();
                } else {
                    AnalyticAgent.cFilterSubscribe(mContext, this.getClass().getSimpleName(), mSource, mPackBean);
                    addSubscription();
                }
            } else {
                CustomToast.showToastFail(mContext, mContext.getString(R.string.connect_error_toast));
            }
        }
    };

    private void getCarNun() {


    }

    private BrandFragment mBrandFragment;

    /**
     * The brand fragment is built once and reused, so its initial brand, series and specs come
     * from mPackBean as it was at the first call, and only when both brand and series were set.
     */
    private void showBrand() {//选择品牌
        if (mBrandFragment == null) {
            mBrandFragment = new BrandFragment();
            mBrandFragment.setSource(BrandFragment.SourceEnum.FILTER);// 筛选页面搜索
            mBrandFragment.setIsChoseMore(true);// 车型是否多选
            if (mPackBean != null && mPackBean.getBrand() != null && mPackBean.getSeries() != null) {
                mBrandFragment.initFilterSpec(mPackBean.getBrand().getBrandId(), mPackBean.getSeries().getSeriesId(), mPackBean.getSpecs(), false);
            }

            mBrandFragment.setOnCallBack(new BrandAdapter.OnBrandCallBackListener() {
                @Override
                public void onBack() {
                    mDrawerManager.closedMutableMenu();
                }

                @Override
                public void onDone(MBrandsBean brand, MSeriesBean series, List<MSpecBean> specs) {
                    // The choice is written straight into mPackBean; the list refresh happens in
                    // onDrawerClosed once the drawer shuts.
                    mPackBean.setBrandSeriesSpec(brand, series, specs);
                    mDrawerManager.closedMutableMenu();
                }
            });

        }
        // The fragment is placed in the drawer before its visibility is toggled, so the drawer
        // opens with the right content.
        mDrawerManager.setLayoutRightContent(mBrandFragment, R.id.fl_screen_menu);
        mDrawerManager.changeMutableMenuVisible();
    }

    private SelectCityFragment mCityFragment;

    /**
     * Builds the city picker once through SelectCityManage and reuses it; its finish callback
     * stores the picked SelectCityBean in mPackBean and closes the menu, while onBack does
     * nothing.
     */
    private void showCity() {
        if (mCityFragment == null) {
            SelectCityFragment.Builder builder = new SelectCityFragment.Builder();
            builder.setAreaLevel(2311528);
            builder.setSelectCityCallbacksListener(new SelectCityFragment.SelectCityCallbacksListener() {
                @Override
                public void onBack() {

                }

                @Override
                public void finish(SelectCityBean selectCityBean) {
                    mPackBean.setCityBean(selectCityBean);
                    mDrawerManager.closedMutableMenu();
                }
            });
            mCityFragment = SelectCityManage.getSelectCityFragment(builder);
        }
        mDrawerManager.setLayoutRightContent(mCityFragment, R.id.fl_screen_menu);
        mDrawerManager.changeMutableMenuVisible();
    }

    private FilterMenuFragment mFilterFragment;

    /**
     * The menu fragment is reused, but each call builds a new FilterSelectorAdapter over the
     * tapped item, and mFilterSelectorAdapter keeps that latest one for onDrawerClosed.
     */
    private void showFilter(FilterPackBean pack, FilterItemOneBean bean) {
        if (mFilterFragment == null) {
            mFilterFragment = new FilterMenuFragment();
            mFilterFragment.setSource(FilterMenuFragment.Source.FILTER);
        }
        mFilterSelectorAdapter = new FilterSelectorAdapter(mContext, pack, bean, filterSelectorListener);
        mFilterFragment.setMutableListAdapter(mFilterSelectorAdapter);
        mDrawerManager.setLayoutRightContent(mFilterFragment, R.id.fl_screen_menu);
        mDrawerManager.changeMutableMenuVisible();
    }

    //筛选弹出项
    private FilterSelectorAdapter.FilterSelectorListener filterSelectorListener = new FilterSelectorAdapter.FilterSelectorListener() {
        @Override
        public void onBack() {

        }

        @Override
        public void finish(Object obj) {
            // When the drawer then shuts, onDrawerClosed calls setSelectAll on the current
            // selector adapter and refreshes the list.
            mDrawerManager.closedMutableMenu();
        }
    };

    @Override
    public void onBackPressed() {
        // When closedMutableMenu() returns true nothing else happens; otherwise back clears the
        // fragment back stack, sets the result and leaves with the slide animation.
        if (!mDrawerManager.closedMutableMenu()) {
            if (!isFinishing()) {
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    for (int i = 0; i < getSupportFragmentManager()
                            .getBackStackEntryCount(); i++) {
                        // popBackStack is asynchronous, so the count does not drop during the loop
                        // and one pop is queued per entry.
                        getSupportFragmentManager().popBackStack();
                    }
                }
            }
            Intent intent = new Intent();
            // Each back exit returns RESULT_OK with mPackBean, so callers get the edited pack even
            // without pressing the bottom button.
            intent.putExtra(EXTRA_FILTERSOURCE, mPackBean);
            setResult(RESULT_OK, intent);
            super.onBackPressed();
            overridePendingTransition(R.anim.activity_enter_left_right,
                    R.anim.activity_exit_left_right);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }
}
