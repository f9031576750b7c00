/*
 * Loads the logged-in user's system notices page by page into a pull-to-refresh list, and opens a
 * detail screen for a tapped row. initData reads the user id from shared preferences, loads the
 * matching UserBean from UserDb and then starts the first refresh. The current page number lives
 * on the pull-to-refresh view: pull-down resets it to 1, and pull-up raises it before the request
 * is sent. A failed load-more request lowers it again. Each reply either replaces or extends the
 * adapter's rows, depending on the mode passed to getNoticeList.
 */
package com.melrilio.ucdealer.activity.store;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.activity.UCDealerApplication;
import com.melrilio.ucdealer.bean.BaseBean;
import com.melrilio.ucdealer.bean.SysNoticeInfoBean;
import com.melrilio.ucdealer.bean.UserBean;
import com.melrilio.ucdealer.constants.UmengConstants;
import com.melrilio.ucdealer.db.UserDb;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.network.ConnUnPackParam;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.util.ConnUtil;
import com.melrilio.ucdealer.util.UserCarUtil;
import com.melrilio.ucdealer.view.BasePullToRefreshView;
import com.melrilio.ucdealer.view.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc:系统通知
 */

public class SystemNoticeFragment extends BaseFragment implements BasePullToRefreshView.OnDownPullListener, BasePullToRefreshView.OnUpPullListener, BasePullToRefreshView.OnClickBackgroundListener {
    /**
     * Mode flags passed through getNoticeList to the response callback, where they choose between
     * replacing and appending the adapter's rows.
     */
    public static final int MODE_PULLREFEASH = 1;//刷新
    public static final int MODE_LOADMORE = 2;//加载更多
    private ListView mListView;
    private SysNoticeListAdapter mSysNoticeListAdapter;
    private BasePullToRefreshView mBasePullToRefreshView;
    private UCDealerApplication mAPP = null;
    private int mDeviceId;
    private long userId;
    private UserDb mUserDb;
    private SharedPreferences mPreferences;
    private UserBean mUserBean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sends an analytics event each time the notice view is created.
        MobclickAgent.onEvent(mContext, UmengConstants.MineNoticeView);

        return inflater.inflate(R.layout.system_notice, null);
    }

    @Override
    protected void initView() {
        super.initView();
        mBasePullToRefreshView = (BasePullToRefreshView) mRoot.findViewById(R.id.system_notice_BasePullToRefreshView);
        // Registers this fragment for the three callbacks it implements: pull-down, pull-up and
        // tapping the background.
        mBasePullToRefreshView.setOnDownPullListener(this);
        mBasePullToRefreshView.setOnUpPullListener(this);
        mBasePullToRefreshView.setOnClickBackgroundListener(this);
        mListView = mBasePullToRefreshView.getListView();
        mListView.setOnItemClickListener(onItemClickListener);
        mSysNoticeListAdapter = new SysNoticeListAdapter();
        mListView.setAdapter(mSysNoticeListAdapter);
        mTvTitle.setText("系统通知");
    }

    @Override
    protected void initData() {
        mPreferences = mContext.getSharedPreferences("usedcar_pre", Context.MODE_PRIVATE);
        // Falls back to 0 when no user id is stored; the user key for every request comes from the
        // UserBean queried with this id, so that query must not return null before getNoticeList
        // runs.
        userId = mPreferences.getLong("userId", 0);
        mDeviceId = mPreferences.getInt("DEVICEID", 0);
        mUserDb = UserDb.getInstance(mContext);
        mUserBean = mUserDb.queryUser(userId);
        mAPP = (UCDealerApplication) mContext.getApplication();
        // The first load goes through the same path as a pull-down, so it always asks for page 1.
        onDownPullRefreshing();
    }

    @Override
    public void onDownPullRefreshing() {
        // The page is reset before the call because getNoticeList reads mPageIndex from the view
        // when it builds the request.
        mBasePullToRefreshView.mPageIndex = 1;
        getNoticeList(MODE_PULLREFEASH);
    }

    @Override
    public void onUpPullRefreshing() {
        // Raised before the request so that it asks for the next page. For example, with page 3
        // shown this asks for 4, and if the request fails onError sets it back to 3.
        mBasePullToRefreshView.mPageIndex++;
        getNoticeList(MODE_LOADMORE);
    }

    @Override
    public void onClickBackgroundRefreshing() {
        // Tapping the background retries with a full refresh from page 1.
        onDownPullRefreshing();
    }

    private void getNoticeList(final int mode) {
        // The page index and page size are read from the pull-to-refresh view at this moment, so
        // callers must set mPageIndex before calling.
        com.calbedor.ahkit.network.HttpRequest request = APIHelper.getInstance().getNoticeList(mUserBean.getUserKey(), mBasePullToRefreshView.mPageIndex, mBasePullToRefreshView.mPageSize, mContext, userId);
        request.setHttpRequestListener(new com.calbedor.ahkit.network.HttpRequest.HttpRequestListener<String>() {

            @Override
            public void onSuccess(String s) {
                // Starts as an empty object, so if parsing throws, the list unpacker receives an
                // empty object instead of null.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject = new JSONObject(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The reply is parsed a second time into the common envelope. If that yields null,
                // no rows change and no toast is shown, but loadComplete(true) still runs.
                BaseBean baseBean = JsonParser.fromJson(s, BaseBean.class);
                if (baseBean != null) {
                    if (baseBean.returncode == 0) {
                        List<SysNoticeInfoBean> sysNoticeInfoBeanList = ConnUnPackParam.sysNoticeInfoList(jsonObject);
                        if (mode == MODE_PULLREFEASH) {
                            // A refresh replaces all rows, while load-more appends them. The
                            // notify call that follows covers both cases.
                            mSysNoticeListAdapter.setListData(sysNoticeInfoBeanList);
                        } else if (mode == MODE_LOADMORE) {
                            mSysNoticeListAdapter.addListData(sysNoticeInfoBeanList);
                        }
                        mSysNoticeListAdapter.notifyDataSetChanged();
                    } else if (baseBean.returncode == 2049005) {
                        // 登录失效
                        CustomToast.showToast(mContext, baseBean.message, R.drawable.icon_dialog_fail);
                        // After showing the server's message for this return code, the app handles
                        // it as an invalid login through UserCarUtil.authInvalid.
                        UserCarUtil.authInvalid(mContext);
                    } else if (ConnUtil.isNetworkAvailable(mContext)) {
                        CustomToast.showToast(mContext, baseBean.message, R.drawable.icon_dialog_fail);
                    } else {
                        CustomToast.showToast(mContext, mContext.getString(R.string.connect_error_toast), R.drawable.icon_dialog_fail);
                    }
                }
                // Reached for every parsed reply, including error codes. On that path a load-more
                // keeps its raised page index.
                mBasePullToRefreshView.loadComplete(true);
            }

            @Override
            public void onError(com.calbedor.ahkit.network.HttpRequest.HttpError httpError) {
                // Only load-more rolls back its page, since a refresh has already set the page to
                // 1.
                if (mode == MODE_LOADMORE) {
                    mBasePullToRefreshView.mPageIndex--;
                }
                mBasePullToRefreshView.loadComplete(false);
            }
        });
        request.start();
    }

    private class SysNoticeListAdapter extends BaseAdapter {
        /**
         * The adapter owns this list; setListData and addListData copy elements into it, not the
         * caller's list.
         */
        private ArrayList<SysNoticeInfoBean> listdata = new ArrayList();

        @Override
        public int getCount() {
            return listdata.size();
        }

        @Override
        public SysNoticeInfoBean getItem(int position) {
            return listdata.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position; the click listener also indexes rows by position.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            SysNoticeInfoBean sysNoticeInfoBean = listdata.get(position);
            ViewHolder viewHolder;
            // The row layout is inflated only when no recycled view is given. The three TextViews
            // are cached in the tag so that recycled rows skip findViewById.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.system_notice_item, null);
                viewHolder = new ViewHolder();
                viewHolder.system_notice_item_categoryname = (TextView) view.findViewById(R.id.system_notice_item_categoryname);
                viewHolder.system_notice_item_sysmessages = (TextView) view.findViewById(R.id.system_notice_item_sysmessages);
                viewHolder.system_notice_item_sentdate = (TextView) view.findViewById(R.id.system_notice_item_sentdate);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.system_notice_item_categoryname.setText(sysNoticeInfoBean.getCategoryname());
            viewHolder.system_notice_item_sysmessages.setText(sysNoticeInfoBean.getSysmessages());
            viewHolder.system_notice_item_sentdate.setText(sysNoticeInfoBean.getSentdate());
            return view;
        }

        public void setListData(List<SysNoticeInfoBean> sysNoticeInfoBeenList) {
            // Clears first, so a null or empty reply on refresh leaves the list showing no rows.
            listdata.clear();
            if (sysNoticeInfoBeenList != null && !sysNoticeInfoBeenList.isEmpty()) {
                listdata.addAll(sysNoticeInfoBeenList);
            }
        }

        private void addListData(List<SysNoticeInfoBean> sysNoticeInfoBeenList) {
            // A null or empty page leaves the existing rows as they are.
            if (sysNoticeInfoBeenList != null && !sysNoticeInfoBeenList.isEmpty()) {
                listdata.addAll(sysNoticeInfoBeenList);
            }
        }

        public class ViewHolder {
            private TextView system_notice_item_categoryname;
            private TextView system_notice_item_sysmessages;
            private TextView system_notice_item_sentdate;

        }
    }

    /**
     * Passes the tapped row's bean under "sysNoticeInfo", with NOTICE_DETAIL telling
     * FragmentRootActivity which fragment to show.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Intent intent = new Intent(mContext, FragmentRootActivity.class);
            intent.putExtra("fragment", FragmentRootActivity.LoadFragment.NOTICE_DETAIL);
            intent.putExtra("sysNoticeInfo", mSysNoticeListAdapter.getItem(position));
            MobclickAgent.onEvent(mContext, UmengConstants.MineNoticeClick);
            startActivity(intent);
        }
    };
}
