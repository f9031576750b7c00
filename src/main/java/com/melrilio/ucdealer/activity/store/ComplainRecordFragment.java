/*
 * Shows one page-by-page list of complaint records, either the handled or the unhandled kind. The
 * kind is the Source passed to newInstance, which travels through the fragment arguments into
 * onCreate. initView wires the pull-to-refresh view and the adapter; initData then reads the user
 * key, maps the Source to claimState and starts the first load, so initView must run before
 * initData. Each load asks getDeposit for page mPageIndex with 24 rows: a pull-down replaces the
 * list with page 1, and a pull-up appends the next page and steps the index back if that load
 * fails. Tapping a row marks it read through setBailRead when it is new, then opens the car detail
 * screen.
 */
package com.melrilio.ucdealer.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.activity.MainTabActivity;
import com.melrilio.ucdealer.adapter.ComplainRecordAdapter;
import com.melrilio.ucdealer.bean.BaseBean;
import com.melrilio.ucdealer.bean.ComplainRecordBean;
import com.melrilio.ucdealer.constants.UmengConstants;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.network.ConnExchanger;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.util.ConnUtil;
import com.melrilio.ucdealer.view.BasePullToRefreshView;
import com.melrilio.ucdealer.view.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车源投诉 已处理、未处理Fragment
 */
public class ComplainRecordFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, BasePullToRefreshView.OnDownPullListener,
        BasePullToRefreshView.OnUpPullListener, BasePullToRefreshView.OnClickBackgroundListener {
    private BasePullToRefreshView mBasePullToRefreshView;
    private ListView mListView;

    private String mUserKey;

    private ComplainRecordAdapter mAdapter;

    /**
     * Set only in initData: UNDONE gives 2, and any other source, null included, gives 1.
     */
    private int claimState;//1 已处理，2 未处理
    private Source source;//已处理页面 / 未处理页面

    /**
     * Load modes passed to getDeposit: MODE_PULLREFEASH replaces the adapter list and
     * MODE_LOADMORE appends to it.
     */
    public static final int MODE_PULLREFEASH = 1;
    public static final int MODE_LOADMORE = 2;

    public enum Source {
        DONE,
        UNDONE
    }

    /**
     * The source is stored under the "source" argument key so onCreate can read it back, also when
     * the system recreates the fragment from its arguments.
     */
    public static ComplainRecordFragment newInstance(Source source) {
        ComplainRecordFragment complainRecordFragment = new ComplainRecordFragment();
        Bundle args = new Bundle();
        args.putSerializable("source", source);
        complainRecordFragment.setArguments(args);
        return complainRecordFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, source stays null, and initData then treats the page as the handled
        // one.
        if (getArguments() != null) {
            source = (Source) getArguments().getSerializable("source");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.personcenter_complain_record_done, null);
    }

    @Override
    protected void initView() {
        super.initView();

        mBasePullToRefreshView = (BasePullToRefreshView) mRoot
                .findViewById(R.id.personcenter_complain_record_done_BasePullToRefreshView);
        mBasePullToRefreshView.setOnDownPullListener(this);
        mBasePullToRefreshView.setOnUpPullListener(this);
        mBasePullToRefreshView.setOnClickBackgroundListener(this);

        mListView = mBasePullToRefreshView.getListView();
        mListView.setOnItemClickListener(this);

        mAdapter = new ComplainRecordAdapter(mContext);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        // The key comes from the "usedcar_pre" preferences, is empty when none is stored, and is
        // sent as is with every request.
        mUserKey = getActivity().getSharedPreferences(
                "usedcar_pre", 0).getString(
                "userkey", "");
        if (source == Source.UNDONE) {//未处理页面
            claimState = 2;
        } else {//已处理页面
            claimState = 1;
        }
        onDownPullRefreshing();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only rows still flagged new send the read request; the detail screen opens either way.
        if (mAdapter.getItem(position).isNew()) {
            setBailRead(mAdapter.getItem(position).getId(), position);
        }

        Intent mIntent = new Intent(getActivity(),
                FragmentRootActivity.class);
        mIntent.putExtra("fragment", FragmentRootActivity.LoadFragment.CARDETAIL);
        if (source == Source.UNDONE) {//未处理页面
            MobclickAgent.onEvent(mContext, UmengConstants.c_3_9_2_buiness_bond_complaint_unfinished_click);
            // The int id goes through a string to become a long extra; both branches put the same
            // extra and differ only in the analytics event they send.
            mIntent.putExtra("carid", Long.parseLong(mAdapter.getItem(position).getId() + ""));
        } else {//已处理页面
            MobclickAgent.onEvent(mContext, UmengConstants.c_3_9_2_buiness_bond_complaint_finished_click);
            mIntent.putExtra("carid", Long.parseLong(mAdapter.getItem(position).getId() + ""));
        }
        startActivity(mIntent);
        getActivity().overridePendingTransition(
                R.anim.activity_enter_right_left,
                R.anim.activity_exit_right_left);
    }

    @Override
    public void onDownPullRefreshing() {
        // A pull-down always restarts from page 1, so the adapter list can be replaced rather than
        // appended.
        mBasePullToRefreshView.mPageIndex = 1;
        getDeposit(MODE_PULLREFEASH);
    }

    @Override
    public void onUpPullRefreshing() {
        // The page index moves forward before the request. It is moved back if the load
        // fails.
        mBasePullToRefreshView.mPageIndex = mBasePullToRefreshView.mPageIndex + 1;
        getDeposit(MODE_LOADMORE);
    }

    @Override
    public void onClickBackgroundRefreshing() {
        // Tapping the background reloads exactly like a pull-down.
        onDownPullRefreshing();
    }

    /**
     * Sends a page-view event, then requests page mPageIndex with 24 rows for the current
     * claimState; the listener uses loadModel to decide whether to replace or append.
     */
    private void getDeposit(final int loadModel) {
        if (source == Source.UNDONE) {//未处理页面
            MobclickAgent.onEvent(mContext, UmengConstants.pv_3_9_2_buiness_bond_complaint_unfinished);
        } else {//已处理页面
            MobclickAgent.onEvent(mContext, UmengConstants.pv_3_9_2_buiness_bond_complaint_finished);
        }
        HttpRequest http = APIHelper.getInstance().getDealerClaim(mContext, mUserKey, claimState, mBasePullToRefreshView.mPageIndex, 24);
        http.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
            @Override
            public void onSuccess(String response) {
                // The loading state is closed as finished for any response that arrives, even one
                // whose returncode reports an error.
                mBasePullToRefreshView.loadComplete(true);
                JSONObject data = new JSONObject();
                try {
                    // If the response is not valid JSON, data stays an empty object and only the
                    // stack trace is printed; the returncode check below then decides the outcome.
                    data = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                BaseBean mBaseBean = JsonParser.fromJson(response, BaseBean.class);
                if (mBaseBean != null && mBaseBean.returncode == 0) {
                    List<ComplainRecordBean> mlist = parsing(data);
                    // The empty-list message appears only on a pull-down; a load-more that returns
                    // no rows shows no message.
                    if ((mlist == null || mlist.size() == 0) && loadModel == MODE_PULLREFEASH) {
                        mBasePullToRefreshView.getBagView().showNoData("暂无投诉记录");
                    }
                    if (loadModel == MODE_PULLREFEASH) {
                        mAdapter.setListData(mlist);
                    } else if (loadModel == MODE_LOADMORE) {
                        mAdapter.addListData(mlist);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // The server's message is shown only when the network is up and a BaseBean was
                    // parsed; otherwise the generic connection error toast is shown.
                    if (ConnUtil.isNetworkAvailable(mContext) && mBaseBean != null) {
                        CustomToast.showToast(mContext, mBaseBean.message, R.drawable.icon_dialog_fail);
                    } else {
                        CustomToast.showToast(mContext, mContext.getString(R.string.connect_error_toast), R.drawable.icon_dialog_fail);
                    }
                    // Undoes the page step from onUpPullRefreshing without going below 1. For
                    // example, a failed load of page 3 puts the index back to 2, so the next
                    // pull-up asks for page 3 again.
                    if (loadModel == MODE_LOADMORE && mBasePullToRefreshView.mPageIndex > 1) {
                        mBasePullToRefreshView.mPageIndex--;
                    }
                }
            }

            @Override
            public void onError(HttpRequest.HttpError error) {
                // Network errors close the loading state as failed and get the same page rollback
                // as a server error.
                mBasePullToRefreshView.loadComplete(false);
                CustomToast.showToast(mContext,
                        mContext.getString(R.string.connect_error_toast), R.drawable.icon_dialog_fail);
                if (loadModel == MODE_LOADMORE && mBasePullToRefreshView.mPageIndex > 1) {
                    mBasePullToRefreshView.mPageIndex--;
                }
            }
        });
        http.start();
    }

    /**
     * 已读标记
     */
    private void setBailRead(final int id, final int position) {
        // position is the row clicked at that time; on success the row with that id is cleared and the shared
        // bailCount is decreased by one. Errors are ignored, so the item stays new.
        HttpRequest http = APIHelper.getInstance().getBailRead(mContext, mUserKey, id);
        http.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
            @Override
            public void onSuccess(String response) {
                BaseBean mBaseBean = JsonParser.fromJson(response, BaseBean.class);
                if (mBaseBean != null && mBaseBean.returncode == 0) {
                    // Only the first row with a matching id is cleared; when none matches, for
                    // example after the list was reloaded, the shared count below still drops.
                    for (int i = 0; i < mAdapter.getCount(); i++) {
                        if (mAdapter.getItem(i).getId() == id) {
                            mAdapter.getItem(i).setIsNew(0);
                            break;
                        }
                    }
                    MainTabActivity.bailCount--;
                }

            }

            @Override
            public void onError(HttpRequest.HttpError error) {

            }
        });
        http.start();
    }

    /**
     * 数据解析
     */
    private List<ComplainRecordBean> parsing(JSONObject data) {
        List<ComplainRecordBean> mArrayList = null;
        // Returns null when ConnExchanger.isSuccess rejects the data and an empty list when result
        // or its ClaimList array is missing; otherwise it returns one bean per array element in
        // server order.
        if (ConnExchanger.isSuccess(data)) {
            mArrayList = new ArrayList<ComplainRecordBean>();
            if (data.optJSONObject("result") != null
                    && data.optJSONObject("result").optJSONArray(
                    "ClaimList") != null) {
                JSONArray jsonarray = data.optJSONObject("result")
                        .optJSONArray("ClaimList");
                for (int i = 0; i < jsonarray.length(); i++) {
                    ComplainRecordBean obj = ComplainRecordBean
                            .toComplainRecord(jsonarray.optJSONObject(i));
                    mArrayList.add(obj);
                }
            }

        }
        return mArrayList;
    }
}
