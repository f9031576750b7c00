/*
 * Shows a paged list of used cars that reloads on pull-down, on a tap on the background or on a
 * new filter, and loads the next page on pull-up. Each load passes searchMap and the page fields
 * to getBuyCarList, whose callback appends rows to mCarInfoBeans, hands that list to mAdapter and
 * reports the rows of that page to the data listener. A refresh clears the paging state and starts
 * a new list object, so a next-page result that is still in flight is dropped. MODE_GROUP appends
 * a second result set after the local rows and puts a title row above it. A tap on a row opens the
 * car detail screen.
 */
package com.melrilio.ucdealer.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.activity.buycar.cardetailold.CarDetailActivity;
import com.melrilio.ucdealer.activity.home.BuyCarListFragment;
import com.melrilio.ucdealer.adapter.BuyCarListAdapter;
import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.constants.UsedCarConstants;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.cityselect.SelectCityBean;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.network.ConnUnPackParam;
import com.melrilio.ucdealer.util.AppConfigUtil;
import com.melrilio.ucdealer.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页 二手车车源列表
 */
public class CarListView extends BasePullToRefreshView implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener,
        BasePullToRefreshView.OnDownPullListener,
        BasePullToRefreshView.OnUpPullListener, BasePullToRefreshView.OnClickBackgroundListener {

    /**
     * Load modes for getBuyCarList. Only this one starts a new list; the other two append to the
     * current one.
     */
    public static final int MODE_PULLREFEASH = 1;           //从新加载

    public static final int MODE_LOADMORE = 2;              //加载更多

    /**
     * Appends rows for a wider search. When searchMap has "needaroundtype", a title row from
     * createGroupTitle goes in front of them.
     */
    public static final int MODE_GROUP = 3;                 //拼车平台

    /**
     * The request most recently started by getBuyCarList; each load replaces it.
     */
    public HttpRequest request;

    protected OnDataChangeListener mOnDataChangeListener;

    protected OnErrorListener mOnErrorListener;

    private BuyCarListFragment.Source source;               //源

    public View mListHeaderView = null;

    protected BuyCarListAdapter mAdapter;

    /**
     * Query parameters for every request. setFilter replaces the map with the caller's own map
     * object, so keys removed here are also removed from the caller's map.
     */
    protected Map<String, String> searchMap = new HashMap<String, String>();

    /**
     * True only until the first getBuyCarList call, which hides the list and shows the loading
     * state of bagView.
     */
    private boolean firstLoad = true;

    private boolean isFromPush = false;                     //是否是推送跳转

    private boolean carGroupEnable = false;                 //是否可以打开拼车平台

    private String returnMessage;
    /**
     * Sum of the "rowcount" values over the loads since the last refresh; it is reset to 0 on each
     * refresh.
     */
    private int dataSum = 0;
    private boolean loadState = false;
    private View subscibeBt;                                //底部订阅按钮
    private String errorText;
    /**
     * The rows shown in the adapter. A refresh replaces this object instead of clearing it, which
     * lets callbacks of older loads see that their list is no longer current.
     */
    private ArrayList<CarInfoBean> mCarInfoBeans = new ArrayList<CarInfoBean>();


    /**
     * Set on each refresh: true when the first page returned at least one row.
     */
    public boolean localCar = true;                         //判断是否是本地车源

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (adapterView != null && adapterView.getAdapter() != null) {
                CarInfoBean carInfoBean = (CarInfoBean) adapterView.getAdapter().getItem(position);
                if (carInfoBean != null) {
                    UsedCarConstants.getGlancedSet(carInfoBean.getCarId());
                    mAdapter.notifyDataSetChanged();

                    Intent intent = new Intent(mContext, FragmentRootActivity.class);
                    intent.putExtra("carid", carInfoBean.getCarId());
                    intent.putExtra("CarInfoBean", carInfoBean);
                    intent.putExtra("source", source);
                    intent.putExtra("fragment", FragmentRootActivity.LoadFragment.CARDETAIL);
                    ((Activity) mContext).startActivityForResult(intent, 0);
                }
            }
        }
    };

    public void setIsPush(boolean push) {
        isFromPush = push;
    }

    public CarListView(Context context) {
        super(context);
    }

    public CarListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets up an empty adapter and registers this view as the listener for clicks, scrolling,
     * pull-up, pull-down and background taps, so all user actions come back to the methods below.
     */
    @Override
    public void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        mAdapter = new BuyCarListAdapter(mContext, new ArrayList<CarInfoBean>(), mListView);
        mAdapter.setOnItemClickListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
        setOnUpPullListener(this);
        setOnDownPullListener(this);
        setOnClickBackgroundListener(this);
    }

    @Override
    public void onDownPullRefreshing() {
        // Resets paging before the request so that page 1 is fetched; with dataSum cleared, the
        // count starts again from the new result.
        mPageCount = 1;
        mPageIndex = 1;
        dataSum = 0;
        loadState = false;
        // With the group feature on, a refresh drops the wider-area flag, so it asks for the local
        // list again.
        if (isCarGroupEnable() && searchMap != null) {
            searchMap.remove("needaroundtype");
        }

        if (getVisibility() == View.GONE || getVisibility() == View.INVISIBLE) {
            setVisibility(VISIBLE);
        }

        if (mOnDataChangeListener != null) {
            mOnDataChangeListener.onLoading();
        }
        getBuyCarList(MODE_PULLREFEASH);
    }

    /**
     * Moves to the next page before the request. If the load fails, onError moves the index back,
     * so the same page is asked for on the next pull.
     */
    @Override
    public void onUpPullRefreshing() {
        mPageIndex = mPageIndex + 1;
        getBuyCarList(MODE_LOADMORE);
        LogUtil.i(CarListView.class, "加载更多.........." + mPageIndex);
    }

    /**
     * A tap on the background, shown for example after a failed load, starts a full reload.
     */
    @Override
    public void onClickBackgroundRefreshing() {
        onDownPullRefreshing();
    }

    public Map<String, String> getSearchMap() {
        return searchMap;
    }

    public boolean isCarGroupEnable() {
        return carGroupEnable;
    }

    public void setCarGroupEnable(boolean carGroupEnable) {
        this.carGroupEnable = carGroupEnable;
    }


    /**
     * Does nothing when searchMap is null. The response goes to the callback below, which runs
     * after this method returns.
     */
    public void getBuyCarList(final int loadMode) {
        if (null != searchMap) {
            if (loadMode == MODE_PULLREFEASH) {
                swipeRefreshLayout.setRefreshing(true);
                // A refresh builds a new list instead of clearing the old one, so the adapter
                // keeps showing the old rows until the new page arrives.
                mCarInfoBeans = new ArrayList<CarInfoBean>();
            }
            if (firstLoad) {
                swipeRefreshLayout.setVisibility(View.GONE);
                bagView.ongoing();
            }

            firstLoad = false;
            returnMessage = null;
            // Holds the list that is current when the request starts; the callback compares it to
            // the current list to spot results that are out of date.
            final ArrayList<CarInfoBean> requestList = mCarInfoBeans;
            request = APIHelper.getInstance().getBuyCarList(mContext, searchMap, mPageSize, mPageIndex);
            request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
                @Override
                public void onSuccess(String response) {

                    // This runs before the check for a finishing Activity, so the response is
                    // still checked for an expired login when the screen is closing.
                    BaseModel
                            .isLoginOverdue(mContext, response);
                    if (mContext == null
                            || (mContext instanceof Activity)
                            && ((Activity) mContext).isFinishing()) {
                        return;
                    }
                    // A next-page result that arrives after the list was reset belongs to the old
                    // list and is dropped.
                    if (loadMode == MODE_LOADMORE && requestList != mCarInfoBeans) {
                        return;
                    }
                    // If parsing fails, the empty object stays in use. Its returncode reads as 0
                    // and it has no "result", so the call ends in a PARSE_ERROR.
                    JSONObject json = new JSONObject();
                    try {
                        json = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    int returncode = json.optInt("returncode");
                    returnMessage = json.optString("message");
                    // Any non-zero code is treated as a server error. The server "message" was
                    // saved above, so onError can show it in a toast.
                    if (returncode != 0) {
                        errorText = "returncode = " + returncode + ",网络请求成功，但返回的数据错误";
                        onError(HttpRequest.HttpError.SERVERERROR);

                    } else {
                        JSONObject resultObj = json.optJSONObject("result");
                        if (null == resultObj) {
                            onError(HttpRequest.HttpError.PARSE_ERROR);
                            return;
                        }
                        mRowCount = resultObj.optInt("rowcount");
                        mPageCount = resultObj.optInt("pagecount");
                        dataSum += mRowCount;
                        ArrayList<CarInfoBean> carList = ConnUnPackParam.homeCarSearchList(json);
                        if (carList == null) {
                            errorText = "returncode = 0,网络请求成功，但返回的数据错误";
                            onError(HttpRequest.HttpError.PARSE_ERROR);
                            return;
                        }
                        // Updates the page label for the page just loaded, e.g. page 2 of
                        // pagecount 5.
                        setPaging(mPageIndex, mPageCount);
                        // The adapter is attached only when the first result arrives.
                        if (mListView.getAdapter() == null) {
                            setAdapter(mAdapter);
                        }

                        if (loadMode == MODE_PULLREFEASH) {
                            mCarInfoBeans.addAll(carList);
                            showToast("共找到" + mRowCount + "辆车");
                            // Example: a refresh that returns 0 rows sets localCar to false.
                            localCar = carList.size() > 0 ? true : false;
                            if (isCarGroupEnable() && subscibeBt != null) {
                                // The subscribe button shows when the first page has fewer than 24
                                // rows, e.g. 10 rows shows it and 24 rows hides it.
                                if (carList.size() < 24) {
                                    subscibeBt.setVisibility(VISIBLE);
                                } else {
                                    subscibeBt.setVisibility(GONE);
                                }
                            }
                        } else if (loadMode == MODE_LOADMORE) {
                            mLoadMoreView.setState(true);
                            mCarInfoBeans.addAll(carList);
                        } else if (loadMode == MODE_GROUP) {
                            if (carList.size() > 0) {
                                CarInfoBean carInfoBean = createGroupTitle();
                                if (carInfoBean != null) {
                                    carList.add(0, carInfoBean);
                                }
                                mCarInfoBeans.addAll(carList);
                            }
                        }

                        mAdapter.setList(mCarInfoBeans);
                        mAdapter.notifyDataSetChanged();


                        // Refresh and group loads scroll back to the top; a next-page load keeps
                        // the scroll position.
                        if (loadMode == MODE_PULLREFEASH || loadMode == MODE_GROUP) {
                            mListView.setSelection(0);
                        }
                        // The whole view is hidden when there are no rows at all.
                        if (getListData() != null && getListData().size() > 0) {
                            setVisibility(VISIBLE);
                        } else {
                            setVisibility(GONE);
                        }

                        loadComplete(true);

                        if (mOnDataChangeListener != null) {
                            // Passes only the rows of this page (carList), not the whole list.
                            mOnDataChangeListener.onDataChange(carList, mPageCount, mRowCount, mPageIndex, mPageSize);
                        }
                    }
                }

                @Override
                public void onError(HttpRequest.HttpError error) {
                    if (mContext == null
                            || (mContext instanceof Activity)
                            && ((Activity) mContext).isFinishing()) {
                        return;
                    }

                    // A REPEAT error changes nothing: there is no toast, no listener call and the
                    // page index stays as it is.
                    if (HttpRequest.HttpError.REPEAT == error) {
                        return;
                    }

                    if (mOnDataChangeListener != null) {
                        mOnDataChangeListener.onRequestListDataFailure(error);
                    }

                    loadComplete(false);
                    // The server message is shown only for a SERVERERROR with a non-empty message.
                    // Any other error, such as a network failure, shows the generic retry text.
                    if (HttpRequest.HttpError.SERVERERROR == error && !TextUtils.isEmpty(returnMessage)) {
                        showToast(returnMessage);
                    } else if (HttpRequest.HttpError.PARSE_ERROR == error) {
                        showToast("返回结果解析失败");
                    } else {
                        showToast("连接失败，点击屏幕重试");
                    }

                    if (loadMode == MODE_LOADMORE) {
                        // Undoes the increment from onUpPullRefreshing, but never goes below page
                        // 1.
                        if (mPageIndex > 1) {
                            mPageIndex--;
                        }
                        mLoadMoreView.setState(false);
                    }
                }
            });
            request.start();
        }
    }

    /**
     * 创建拼车平台 title
     */
    private CarInfoBean createGroupTitle() {
        CarInfoBean carInfoBean = null;
        if (searchMap != null && searchMap.containsKey("needaroundtype")) {
            String needaroundtype = searchMap.get("needaroundtype");
            carInfoBean = new CarInfoBean();
            carInfoBean.setIsTitle(true);
            String title = "";
            // The title starts with the title of the stored location, or is empty if there is
            // none.
            SelectCityBean bean = AppConfigUtil.getLocationGeoInfo();
            if (bean != null) {
                title = bean.getTitle();
            }

            // Local rows already shown give the "few cars" text, and none give the "no cars" text.
            // Value "1" means nearby and "2" means nationwide; any other value leaves only the
            // location title.
            if (mAdapter.getListData() != null && mAdapter.getListData().size() > 0) {
                if (needaroundtype.equals("1")) {
                    title += "车源较少，为您推荐周边车源";
                } else if (needaroundtype.equals("2")) {
                    title += "车源较少，为您推荐全国车源";
                }
            } else {
                if (needaroundtype.equals("1")) {
                    title += "暂无车源，为您推荐周边车源";
                } else if (needaroundtype.equals("2")) {
                    title += "暂无车源，为您推荐全国车源";
                }
            }
            carInfoBean.setGroupTitle(title);
        }

        return carInfoBean;
    }

    public List<CarInfoBean> getListData() {
        return mAdapter != null ? mAdapter.getListData() : null;
    }

    public BuyCarListAdapter getAdapter() {
        return mAdapter;
    }

    public void setSource(BuyCarListFragment.Source source) {
        this.source = source;
    }

    public void setPageSize(int pageSize) {
        this.mPageSize = pageSize;
    }

    /**
     * A null map is ignored. Otherwise the given map replaces searchMap, the page goes back to 1
     * and a full reload starts.
     */
    public void setFilter(Map homeSearch) {
        if (homeSearch != null) {
            searchMap = homeSearch;
            mRowCount = 0;
            mPageIndex = 1;

            if (isCarGroupEnable()) {
                // With the group feature on, "areaid" is removed unless cid and pid are both "0".
                // For example, cid "0" and pid "0" keep it, while cid "110" removes it.
                if (!"0".equals(searchMap.get("cid")) || !"0".equals(searchMap.get("pid"))) {
                    searchMap.remove("areaid");
                }
            }
            onDownPullRefreshing();
        }

    }

    /**
     * This handler is the one registered in init. Rows whose getCarBelong() is 1 open the detail
     * screen with mode 9, and all other rows use mode 4.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
        if (adapterView != null && adapterView.getAdapter() != null) {

            final CarInfoBean carInfoBean = (CarInfoBean) adapterView.getAdapter().getItem(position);

            if (carInfoBean != null) {
                UsedCarConstants.getGlancedSet(carInfoBean.getCarId());
                mAdapter.notifyDataSetChanged();

                Intent intent = new Intent(mContext, CarDetailActivity.class);
                intent.putExtra("id", carInfoBean.getCarId());
                if (carInfoBean.getCarBelong() == 1) {
                    intent.putExtra("mode", 9);
                } else {
                    intent.putExtra("mode", 4);
                }
                UsedCarConstants.getGlancedSet(carInfoBean.getCarId());
                intent.putExtra("firstRegtime", carInfoBean.getFirstRegtime());
                intent.putExtra("cid", carInfoBean.getCityId());
                intent.putExtra("specId", carInfoBean.getProductId());
                intent.putExtra("carid", carInfoBean.getCarId());
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * The page label shows only while the list scrolls, and only when there is more than one page;
     * it hides again when scrolling stops.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            pagingTv.setVisibility(GONE);
        } else if (isPaging() && mPageCount > 1) {
            pagingTv.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Works out the page from the last visible row. With mPageSize 24, rows 10+8 give 18/24+1
        // = 1, and rows 30+8 give 38/24+1 = 2.
        int index = (firstVisibleItem + visibleItemCount) / mPageSize + 1;
        setPaging(index, mPageCount);
    }

    /**
     * 实现这个方法后，获取的数据会通过回调的方法返回给调用者
     *
     * @param onDataChangeListener
     */
    public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
        mOnDataChangeListener = onDataChangeListener;
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        mOnErrorListener = onErrorListener;
    }

    /**
     * Sets the height of the view to the full list height so that it can sit inside another
     * scrolling layout. Each row is built and measured without limits.
     */
    public void setListViewHeightBasedOnChildren() {
        int totalHeight = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View listItem = mAdapter.getView(i, null, mListView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = getLayoutParams();
        // Example: 3 rows of 100 px each and a divider height of 2 give 300 + 2*2 = 304. The same
        // params object is applied to this view and to mListView.
        params.height = totalHeight + (mListView.getDividerHeight() * (mAdapter.getCount() - 1));
        setLayoutParams(params);
        mListView.setLayoutParams(params);
    }

    /**
     * onLoading fires at the start of each refresh, onDataChange after each successful page, and
     * onRequestListDataFailure on any error except REPEAT.
     */
    public static interface OnDataChangeListener {
        void onLoading();

        void onDataChange(List<CarInfoBean> data, int pageCount, int rowCount, int pageIndex, int pageSize);

        void onRequestListDataFailure(HttpRequest.HttpError error);
    }

    public static interface OnErrorListener {
        void onError(HttpRequest.HttpError error);
    }
}
