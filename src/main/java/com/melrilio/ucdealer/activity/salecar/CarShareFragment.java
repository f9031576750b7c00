/*
 * Lists the dealer's shareable cars, fetched page by page from getShareCarlist, and lets the user
 * share several at once. onLoadData cancels any running request, then replaces or extends the
 * adapter's list and shows a no-content text when the list is empty. The right title button
 * switches batch mode by its own text: it shows the bottom share bar and the adapter's selection
 * marks, and list taps then toggle cars in the adapter's share map. The share button turns the
 * selected ids into a comma-joined string and picks a thumbnail, then passes both to
 * PersonCenterUtil.getShopInfo. Page views and button taps are also sent as analytics events.
 */
package com.melrilio.ucdealer.activity.salecar;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahkit.network.HttpRequest;
import com.calbedor.ahkit.view.TitleBar;
import com.calbedor.ums.UmsAgent;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.adapter.CarShareAdapter;
import com.melrilio.ucdealer.bean.CarShareBean;
import com.melrilio.ucdealer.constants.UmengConstants;
import com.melrilio.ucdealer.constants.UmsagentConstants;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.util.LogUtil;
import com.melrilio.ucdealer.util.PersonCenterUtil;
import com.melrilio.ucdealer.util.ShareUtil;
import com.melrilio.ucdealer.util.ToolUtil;
import com.melrilio.ucdealer.view.BasePullToRefreshView;
import com.melrilio.ucdealer.view.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布车辆-用户发布管理-车源分享
 * 
 */
public class CarShareFragment extends BaseFragment implements
        BasePullToRefreshView.OnDownPullListener, BasePullToRefreshView.OnUpPullListener,
        BasePullToRefreshView.OnClickBackgroundListener {

    /**
     * These fixed request parameters are sent with every list request. A page size of 10000 lets
     * one page hold up to 10000 cars.
     */
    private static final int listState = 1;
    private static final int mPageSize = 10000;
    private static final int isShare = 1;
    private BasePullToRefreshView mPullRefreshView;
    private boolean mFirstLoad = true;
    private TextView mTVNoContent;
    private LinearLayout mLayoutShare;
    private Button mShareButton;
    private CarShareAdapter mAdapter;
    private HttpRequest mRequest;
    /**
     * Carries the dealer id for the page-view event sent in onActivityCreated.
     */
    private HashMap<String, String> mUMSMap;
    /**
     * Selected car ids as strings. The list is rebuilt from the adapter's share map on each share
     * tap and cleared when batch mode is left.
     */
    private List<String> selectList = new ArrayList<>();

    /**
     * The page last requested, starting at 1.
     */
    private int mPageIndex = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_car_share, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dealer id is read from preferences and falls back to 0 when none is stored.
        long mDealerId = mContext.getSharedPreferences("usedcar_pre",
                Context.MODE_PRIVATE).getLong("dealerid", 0);
        mUMSMap = new HashMap<>();
        mUMSMap.put(UmsagentConstants.dealerid_5, String.valueOf(mDealerId));
        UmsAgent.postEvent(mContext, UmsagentConstants.buiness_share_carshare_pv, mContext.getClass()
                .getSimpleName().toString(), mUMSMap);
    }

    @Override
    protected void initView() {
        mTitleBar = (TitleBar) mRoot.findViewById(R.id.titlebar);
        mTitleBar.setTitleText("车源分享");
        // mBtRight1 comes from BaseFragment. Its text also serves as the batch-mode flag checked
        // in the click handler below.
        mBtRight1.setVisibility(View.VISIBLE);
        mBtRight1.setText("批量分享");
        mPullRefreshView = (BasePullToRefreshView) mRoot.findViewById(R.id.pull_refresh_view);
        mTVNoContent = (TextView) mRoot.findViewById(R.id.textview_no_content);
        mLayoutShare = (LinearLayout) mRoot.findViewById(R.id.layout_bottom_share);
        mShareButton = (Button) mRoot.findViewById(R.id.share);

    }

    @Override
    protected void initData() {
        mAdapter = new CarShareAdapter(mContext);
        mPullRefreshView.setAdapter(mAdapter);
        onDownPullRefreshing();
    }

    @Override
    protected void setListeners() {
        mTitleBar.setLeft1("返回", onBackListener);
        mBtRight1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button reads right_share_more outside batch mode, so a match means batch
                // mode is being entered and the text becomes cancel_share.
                if (mBtRight1.getText().equals(mContext.getString(R.string.right_share_more))) {
                    MobclickAgent.onEvent(mContext, UmengConstants.c_4_1_buiness_share_carshare_batch);
                    mLayoutShare.setVisibility(View.VISIBLE);
                    mBtRight1.setText(R.string.cancel_share);
                    mAdapter.showShare(true);
                } else {
                    MobclickAgent.onEvent(mContext, UmengConstants.c_4_1_buiness_share_carshare_unbatch);
                    mLayoutShare.setVisibility(View.GONE);
                    mBtRight1.setText(R.string.right_share_more);
                    // Leaving batch mode clears the collected ids and hides the adapter's
                    // selection marks.
                    selectList.clear();
                    mAdapter.showShare(false);
                }
            }
        });
        // The share button is handled by this fragment's onClick, which switches on the view id.
        mShareButton.setOnClickListener(this);

        mPullRefreshView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                CarShareBean.Result.CarInfo carInfo = (CarShareBean.Result.CarInfo) mAdapter.getItem(position);
                if (carInfo != null) {
                    // Outside batch mode a tap only logs, and no selection changes.
                    if (mAdapter.isShareShowed()) {
                        LogUtil.d(CarShareFragment.class, "-------分享状态------");
                        mAdapter.setSelectSate(carInfo);
                    } else {
                        LogUtil.d(CarShareFragment.class, "非分享状态------");
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The superclass handles its own views first. Only the share button is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.share: // 分享
                HashMap<Long, Boolean> map = mAdapter.getShareMap();
                // rebuild the selection from the current share state
                selectList.clear();
                for (Map.Entry<Long, Boolean> entry : map.entrySet()) {
                    // Only cars marked true are collected. HashMap iteration order is unspecified,
                    // so the order of ids, and which one comes first, does not follow the list
                    // order.
                    if (entry.getValue() == true) {
                        selectList.add(entry.getKey() + "");
                    }
                }
                if (selectList != null && !selectList.isEmpty()) {
                    MobclickAgent.onEvent(mContext, UmengConstants.c_4_1_buiness_share_carshare_share);
                    ShareUtil.initShare(getActivity(), true);
                    // Each id is prefixed with a comma, so ids 12 and 34 build ",12,34". The
                    // substring(1) call below then trims this to "12,34".
                    String carids = "";
                    for (String carid : selectList) {
                        carids = carids + "," + carid;
                    }
                    String url = "";
                    // The first collected id is parsed with a default of 0. The matching car's
                    // first comma-separated thumbnail becomes the share image, and the image stays
                    // empty when no car matches or it has no thumbnails.
                    int carid = ToolUtil.getValueOfInt(selectList.get(0), 0);
                    for (CarShareBean.Result.CarInfo mShareCarInfoBean : mAdapter.getDataList()) {
                        if (mShareCarInfoBean.getCarid() == carid) {
                            String urls = mShareCarInfoBean.getThumbimgurls();
                            if (urls != null) {
                                url = urls.split(",")[0];
                            } else {
                                url = "";
                            }
                            break;
                        }
                    }
                    carids = carids.substring(1);
                    PersonCenterUtil.getShopInfo(getActivity(), carids, 20, url);
                } else {
                    // Tapping share with nothing selected only shows a failure toast.
                    CustomToast.showToast(mContext, mContext.getString(R.string.share_select_no),
                            R.drawable.icon_dialog_fail);
                }

                break;

        }
    }

    @Override
    public void onClickBackgroundRefreshing() {
        // A tap on the error background reloads from page 1.
        onLoadData(0);
    }

    @Override
    public void onDownPullRefreshing() {
        mPullRefreshView.getSwipeRefreshLayout().setRefreshing(true);
        if (mFirstLoad) {
            mPullRefreshView.getSwipeRefreshLayout().setVisibility(View.GONE);
            mPullRefreshView.getBagView().ongoing();
        }
        mFirstLoad = false;
        onLoadData(0);
    }

    @Override
    public void onUpPullRefreshing() {
        onLoadData(1);
    }

    /**
     * loadMoreType 0 restarts at page 1, and 1 moves to the next page. Any request still running is
     * cancelled so a stale response cannot overwrite the list.
     */
    private void onLoadData(final int loadMoreType) {
        // The no-content text is hidden while loading, and the response handler decides it again
        // from the adapter's count.
        showRecord(false);
        if (loadMoreType == 0) {
            mPageIndex = 1;
        } else {
            mPageIndex++;
        }
        if (mRequest != null) {
            mRequest.cancel();
        }
        mRequest = APIHelper.getInstance().getShareCarlist(mContext, listState, isShare, mPageIndex, mPageSize);
        mRequest.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
            @Override
            public void onSuccess(String response) {
                showRecord(false);
                CarShareBean bean = JsonParser.fromJson(response, CarShareBean.class);
                if (bean != null) {
                    if (bean.returncode == 0) {
                        // The server's page count and index are stored on the pull view, or 0 when
                        // the result is missing. onError restores mPageIndex from here.
                        mPullRefreshView.mPageCount = bean.result == null ? 0 : bean.result.pagecount;
                        mPullRefreshView.mPageIndex = bean.result == null ? 0 : bean.result.pageindex;
                        if (bean.result != null && bean.result.carlist != null) {
                            // A reload replaces the list, while a pull-up appends to it. A missing
                            // car list leaves the adapter unchanged.
                            if (loadMoreType == 0) {
                                mAdapter.setData(bean.result.carlist);
                            } else {
                                mAdapter.addMoreData(bean.result.carlist);
                            }
                        }

                    } else {
                        CustomToast.showToast(mContext, bean.message, R.drawable.icon_dialog_fail);
                    }
                }
                // Runs for error return codes too, so an empty adapter shows the no-content text
                // even after a failed reload.
                showRecord(mAdapter.getCount() == 0);
                if (loadMoreType == 1) {
                    // The load-more footer state is set only for pull-up requests.
                    mPullRefreshView.getLoadMoreView().setState(true);
                }
                mPullRefreshView.loadComplete(true);
            }

            @Override
            public void onError(HttpRequest.HttpError error) {
                // Back to the last page the list holds, after a failed pull-up or pull-down alike, so the
                // next pull-up asks for the page after it.
                mPageIndex = mPullRefreshView.mPageIndex;
                if (loadMoreType == 1) {
                    mPullRefreshView.getLoadMoreView().setState(false);
                }
                mPullRefreshView.loadComplete(false);
            }
        });
        mRequest.start();
    }

    /**
     * Shows either the list or the no-content text, never both.
     */
    private void showRecord(boolean noRecord) {
        if (noRecord) {
            mPullRefreshView.setVisibility(View.GONE);
            mTVNoContent.setVisibility(View.VISIBLE);
        } else {
            mPullRefreshView.setVisibility(View.VISIBLE);
            mTVNoContent.setVisibility(View.GONE);
        }
    }
}
