/*
 * Shows the current user's system notices as a paged list that can be pulled to refresh. Pulling
 * down, or tapping the background, reloads page 1 and replaces the adapter's rows. Pulling up
 * requests the next page and appends it. The page index lives on the pull-to-refresh view and is
 * shared by the refresh handlers and the request callbacks; onError steps it back. Tapping an
 * unread row marks it read locally, redraws the list and sends a read request. Every tap then
 * opens the detail screen in FragmentRootActivity with the tapped notice.
 */
package com.melrilio.ucdealer.funcmodule.notify;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.constants.UmengConstants;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.message.MessageModel;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.network.ConnUnPackParam;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.util.ConnUtil;
import com.melrilio.ucdealer.view.BasePullToRefreshView;
import com.melrilio.ucdealer.view.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统通知界面
 */

public class SystemNoticeFragment extends BaseFragment implements BasePullToRefreshView.OnDownPullListener,
        BasePullToRefreshView.OnUpPullListener, BasePullToRefreshView.OnClickBackgroundListener {
    private ListView mListView;
    private BasePullToRefreshView mBasePullToRefreshView;
    /**
     * Read once in initData and then sent with every notice-list request.
     */
    private long userId;

    /**
     * Passed to getNoticeList and only compared there: this mode replaces the adapter data, while
     * MODE_LOADMORE appends to it.
     */
    public static final int MODE_PULLREFEASH = 1;
    public static final int MODE_LOADMORE = 2;

    private UCDealerApplication mAPP = null;

    private SysNoticeListAdapter mSysNoticeListAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Logs an analytics event each time the view is created, not only the first time.
        MobclickAgent.onEvent(mContext, UmengConstants.MineNoticeView);
        // With a null parent, the layout_* attributes on the layout's root element are ignored by
        // the inflater.
        return inflater.inflate(R.layout.system_notice, null);
    }

    @Override
    protected void initView() {
        super.initView();

        mBasePullToRefreshView = (BasePullToRefreshView) mRoot.findViewById(R.id.system_notice_BasePullToRefreshView);
        // This fragment handles pull-down, pull-up and background-tap events itself.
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
        userId = UserModel.getUserId();

        mAPP = (UCDealerApplication) mContext.getApplication();

        // The first load reuses the pull-down path, so the screen starts on page 1 with its data
        // replacing whatever was there.
        onDownPullRefreshing();
    }

    @Override
    public void onDownPullRefreshing() {
        // Reset before the request, because getNoticeList reads mPageIndex when the request is
        // built.
        mBasePullToRefreshView.mPageIndex = 1;
        getNoticeList(MODE_PULLREFEASH);
    }

    @Override
    public void onUpPullRefreshing() {
        // Incremented before the request is built. If the request fails, onError decrements it, so
        // a failed page 3 leaves the index at 2 and the next pull-up asks for page 3 again.
        mBasePullToRefreshView.mPageIndex++;
        getNoticeList(MODE_LOADMORE);
    }

    @Override
    public void onClickBackgroundRefreshing() {
        onDownPullRefreshing();
    }

    /**
     * Keeps the notices in memory. setListData replaces them and addListData appends to them.
     * Neither one notifies the list, so callers must call notifyDataSetChanged afterwards.
     */
    private class SysNoticeListAdapter extends BaseAdapter {
        private ArrayList<SysNoticeInfoBean> listdata = new ArrayList<SysNoticeInfoBean>();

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
            // The row's id is just its position, so ids change when rows shift.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final SysNoticeInfoBean sysNoticeInfo = listdata.get(position);
            ViewHolder viewHolder;
            // Rows are recycled. A new row caches its three TextViews in a holder stored as the
            // view tag, and a reused row gets them back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.system_notice_item, null);
                viewHolder = new ViewHolder();
                viewHolder.system_notice_item_categoryname = (TextView) convertView.findViewById(R.id
                        .system_notice_item_categoryname);
                viewHolder.system_notice_item_sysmessages = (TextView) convertView.findViewById(R.id
                        .system_notice_item_sysmessages);
                viewHolder.system_notice_item_sentdate = (TextView) convertView.findViewById(R.id
                        .system_notice_item_sentdate);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Read notices are drawn in gray and all others in black. Both branches set all three
            // colors, because a recycled row may still carry the colors of its previous notice.
            // API 23 and above use the getColor overload that takes a theme.
            if (sysNoticeInfo.getState() == SysNoticeInfoBean.State.Read.getValue()) {
                if (Build.VERSION.SDK_INT >= 23) {
                    viewHolder.system_notice_item_categoryname.setTextColor(mContext.getResources().getColor(R.color
                            .aColorGray1, null));
                    viewHolder.system_notice_item_sysmessages.setTextColor(mContext.getResources().getColor(R.color
                            .aColorGray2, null));
                    viewHolder.system_notice_item_sentdate.setTextColor(mContext.getResources().getColor(R.color
                            .aColorGray2, null));
                } else {
                    viewHolder.system_notice_item_categoryname.setTextColor(mContext.getResources().getColor(R.color
                            .aColorGray1));
                    viewHolder.system_notice_item_sysmessages.setTextColor(mContext.getResources().getColor(R.color
                            .aColorGray2));
                    viewHolder.system_notice_item_sentdate.setTextColor(mContext.getResources().getColor(R.color
                            .aColorGray2));
                }
            } else {
                if (Build.VERSION.SDK_INT >= 23) {
                    viewHolder.system_notice_item_categoryname.setTextColor(mContext.getResources().getColor(R.color
                            .black, null));
                    viewHolder.system_notice_item_sysmessages.setTextColor(mContext.getResources().getColor(R.color
                            .black, null));
                    viewHolder.system_notice_item_sentdate.setTextColor(mContext.getResources().getColor(R.color.black,
                            null));
                } else {
                    viewHolder.system_notice_item_categoryname.setTextColor(mContext.getResources().getColor(R.color
                            .black));
                    viewHolder.system_notice_item_sysmessages.setTextColor(mContext.getResources().getColor(R.color
                            .black));
                    viewHolder.system_notice_item_sentdate.setTextColor(mContext.getResources().getColor(R.color.black));
                }
            }

            // With a non-empty title, the title goes on the top line and the category moves to the
            // date line, giving text like "[Category]  date". Without a title, the category is on
            // top and the date stands alone.
            if (!TextUtils.isEmpty(sysNoticeInfo.getMessagetitle())) {
                viewHolder.system_notice_item_categoryname.setText(sysNoticeInfo.getMessagetitle());
                viewHolder.system_notice_item_sentdate.setText("[" + sysNoticeInfo.getCategoryname() + "]" + "  " +
                        sysNoticeInfo.getSentdate());
            } else {
                viewHolder.system_notice_item_categoryname.setText(sysNoticeInfo.getCategoryname());
                viewHolder.system_notice_item_sentdate.setText(sysNoticeInfo.getSentdate());
            }
            viewHolder.system_notice_item_sysmessages.setText(sysNoticeInfo.getSysmessages());

            return convertView;
        }

        /**
         * A null or empty list leaves the adapter empty.
         */
        public void setListData(List<SysNoticeInfoBean> list) {
            listdata.clear();
            if (null != list && !list.isEmpty()) {
                listdata.addAll(list);
            }
        }

        /**
         * A null or empty list leaves the current rows unchanged.
         */
        private void addListData(List<SysNoticeInfoBean> list) {
            if (null != list && !list.isEmpty()) {
                listdata.addAll(list);
            }
        }

        public class ViewHolder {
            private TextView system_notice_item_categoryname;
            private TextView system_notice_item_sysmessages;
            private TextView system_notice_item_sentdate;

        }
    }

    /**
     * The page index and page size are read from the pull-to-refresh view when the request is
     * built. The result is handled in the listener below, according to mode.
     */
    private void getNoticeList(final int mode) {
        HttpRequest request = APIHelper.getInstance().getNoticeList(mBasePullToRefreshView.mPageIndex,
                mBasePullToRefreshView.mPageSize, mContext, userId);
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
            @Override
            public void onSuccess(String response) {
                // The return value of the login-expiry check is not used here; parsing continues
                // either way.
                BaseModel.isLoginOverdue(mContext, response);
                // Starts as an empty object, so if parsing fails an empty object is handed to the
                // unpacker instead of null.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The same response is parsed a second time into a BaseBean to read returncode and
                // message.
                BaseBean baseBean = JsonParser.fromJson(response, BaseBean.class);
                if (null != baseBean) {
                    // A return code of 0 means the notices arrived, and the mode decides whether
                    // they replace or extend the list.
                    if (baseBean.returncode == 0) {
                        List<SysNoticeInfoBean> list = ConnUnPackParam.sysNoticeInfoList(jsonObject);
                        if (mode == MODE_PULLREFEASH) {
                            mSysNoticeListAdapter.setListData(list);
                        } else if (mode == MODE_LOADMORE) {
                            mSysNoticeListAdapter.addListData(list);
                        }
                        mSysNoticeListAdapter.notifyDataSetChanged();
                    } else if (baseBean.returncode == 2049005) {
                        CustomToast.showToastFail(mContext, baseBean.message);
                    } else {
                        if (ConnUtil.isNetworkAvailable(mContext)) {
                            CustomToast.showToastFail(mContext, baseBean.message);
                        } else {
                            CustomToast.showToastFail(mContext, mContext.getString(R.string.connect_error_toast));
                        }
                    }
                }
                // Runs after every successful HTTP response, including error return codes and a
                // response that did not parse into a BaseBean.
                mBasePullToRefreshView.loadComplete(true);

            }

            @Override
            public void onError(HttpRequest.HttpError error) {
                // Rolls back the increment done by onUpPullRefreshing. After a failed first page
                // the index drops to 0; a pull-down resets it to 1, and a pull-up asks for page 1
                // again.
                mBasePullToRefreshView.mPageIndex--;
                mBasePullToRefreshView.loadComplete(false);
            }
        });
        request.start();
    }


    /**
     * The id string is passed through unchanged. Success only redraws the list. Failure does
     * nothing, so the row stays marked read locally.
     */
    private void setMsgRead(String ids) {
        MessageModel.setMessageRead(mContext, ids, new BaseModel.OnModelRequestCallback() {
            @Override
            public void onSuccess(HttpRequest request, ResponseBean result) {
                if (result != null && result.isSuccess()) {
                    mSysNoticeListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(HttpRequest request, HttpRequest.HttpError error) {

            }
        });
    }


    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // Only unread notices trigger the read request; tapping a read one just opens the
            // detail.
            if(mSysNoticeListAdapter.getItem(position) != null
                    && mSysNoticeListAdapter.getItem(position).getState() == SysNoticeInfoBean.State.Unread.getValue())
            {
                // The state is changed locally before the request, so the row turns gray at once.
                mSysNoticeListAdapter.getItem(position).setState(SysNoticeInfoBean.State.Read.getValue());
                mSysNoticeListAdapter.notifyDataSetChanged();
                // 请求已读接口
                setMsgRead(mSysNoticeListAdapter.getItem(position).getId());
            }
            // The detail screen opens on every tap. The notice travels as the "sysNoticeInfo"
            // extra, which means putExtra must accept it as Serializable or Parcelable.
            Intent intent = new Intent(mContext, FragmentRootActivity.class);
            intent.putExtra("fragment", FragmentRootActivity.LoadFragment.NOTICE_DETAIL);
            intent.putExtra("sysNoticeInfo", mSysNoticeListAdapter.getItem(position));
            // Logs the tap event just before the detail activity starts.
            MobclickAgent.onEvent(mContext, UmengConstants.MineNoticeClick);
            startActivity(intent);
        }
    };


}
