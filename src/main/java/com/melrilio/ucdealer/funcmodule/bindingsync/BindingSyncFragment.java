/*
 * Shows the dealer's third-party site accounts as a list and opens either a release screen or a
 * login screen when a row is tapped. Each onResume calls BindingSyncModel.getSyncList. A
 * successful response's result is parsed into BindingSyncBean objects and handed to the inner
 * adapter, which getBindList and getBindCount read back. A row counts as bound when its bean's
 * name is non-empty, and that one test drives the status label, the screen a tap opens and
 * getBindCount. setNoTitleBar only hides the title bar if it runs before initView reads the flag.
 */
package com.melrilio.ucdealer.funcmodule.bindingsync;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;
import com.melrilio.ucdealer.view.CustomToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * @描叙 绑定同步列表
 */
public class BindingSyncFragment extends BaseFragment {
    /**
     * Created in initView, so getBindList and getBindCount dereference it and must not run before
     * initView.
     */
    private BindingSyncListAdapter mAdapter;
    private ListView mListView;
    /**
     * Read once, in initView; changing it later has no effect on a title bar already set up.
     */
    private boolean isShowTitleBar = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The null parent means the root element's XML layout parameters are not applied against a
        // container.
        return inflater.inflate(R.layout.sync_binding_list, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The list is fetched on every resume, including on return from a screen a tap opened, so
        // binding changes made there show up here.
        getBindingList();
    }

    @Override
    protected void initView() {
        super.initView();
        if (!isShowTitleBar) {
            mTitleBar.setVisibility(View.GONE);
        } else {
            mTitleBar.setTitleText("帐号绑定");
        }
        mListView = (ListView) mRoot.findViewById(R.id.sync_binding_list_ListView);
        mAdapter = new BindingSyncListAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only enabled rows reach this listener (see isEnabled). A bound row (non-empty
                // name) opens RELEASE_SYNC and an unbound one opens LOGING_SYNC, and both pass the
                // bean as a Serializable extra.
                Intent intent = new Intent(mContext, FragmentRootActivity.class);
                BindingSyncModel.BindingSyncBean bean = mAdapter.getItem(position);
                if (!TextUtils.isEmpty(bean.getName())) {
                    intent.putExtra("fragment", FragmentRootActivity.LoadFragment.RELEASE_SYNC);
                    intent.putExtra("bean", bean);
                } else {
                    intent.putExtra("fragment", FragmentRootActivity.LoadFragment.LOGING_SYNC);
                    intent.putExtra("bean", bean);
                }
                // The click is logged with the row's display name before the screen starts.
                AnalyticAgent.cPublishCarBindaccount(mContext, bean.getNameCn());
                startActivity(intent);
            }
        });


    }


    /**
     * @描叙 请求接口
     */
    private void getBindingList() {
        BindingSyncModel.getSyncList(mContext, new BaseModel.OnModelRequestCallback() {
            @Override
            public void onSuccess(HttpRequest request, ResponseBean responseBean) {
                // A null response is routed to onFailure with null arguments, so the user sees the
                // same generic load-failure toast as for a network error.
                if (responseBean != null) {
                    if (responseBean.isSuccess()) {
                        // The result is expected to be a JSON array of beans. It is parsed from
                        // its JSON form.
                        ArrayList<BindingSyncModel.BindingSyncBean> bindingSyncBeens = new Gson().fromJson(new Gson().toJson(responseBean.result), new TypeToken<ArrayList<BindingSyncModel.BindingSyncBean>>() {
                        }.getType());
                        // setData copies the parsed items into the adapter's own list and redraws,
                        // replacing any previous rows.
                        mAdapter.setData(bindingSyncBeens);
                    } else {
                        // On a server-reported failure the server's message is shown and the rows
                        // already displayed are kept.
                        CustomToast.showToastFail(mContext, responseBean.message);
                    }
                } else {
                    onFailure(null, null);
                }
            }

            @Override
            public void onFailure(HttpRequest request, HttpRequest.HttpError httpError) {
                CustomToast.showToastFail(mContext, "加载列表失败");
            }
        });
    }


    /**
     * @return 获取帐号列表
     */
    public List<BindingSyncModel.BindingSyncBean> getBindList() {
        // Returns the adapter's own list, so a caller that edits it changes the backing data
        // without any redraw.
        return mAdapter.getData();
    }

    /**
     * @return 获取绑定帐号数量
     */
    public int getBindCount() {
        // Counts beans whose name is neither null nor empty; for names "a", "" and null the result
        // is 1, and an empty list gives 0.
        int count = 0;
        List<BindingSyncModel.BindingSyncBean> bindingSyncBeens = mAdapter.getData();
        if (bindingSyncBeens != null && bindingSyncBeens.size() > 0) {
            for (int i = 0; i < bindingSyncBeens.size(); i++) {
                if (!TextUtils.isEmpty(bindingSyncBeens.get(i).getName())) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 设置没有标题栏
     */
    public void setNoTitleBar() {
        isShowTitleBar = false;
    }


    /**
     * Inner class that reads the fragment's mContext and getResources when it builds rows.
     */
    class BindingSyncListAdapter extends BaseAdapter {
        /**
         * Starts empty, so getCount is 0 until the first successful load.
         */
        private List<BindingSyncModel.BindingSyncBean> list = new ArrayList<BindingSyncModel.BindingSyncBean>();

        public BindingSyncListAdapter(Context context) {

        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public BindingSyncModel.BindingSyncBean getItem(int position) {
            // No bounds check; positions come from the ListView and lie within getCount.
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated for each call, and convertView is not reused.
            View view = LayoutInflater.from(mContext).inflate(R.layout.sync_binding_list_item, null);
            RelativeLayout mRelativeLayout = (RelativeLayout) view.findViewById(R.id.sync_binding_list_item_layout);
            TextView title_TextView = (TextView) view.findViewById(R.id.sync_binding_list_item_title);
            TextView state_TextView = (TextView) view.findViewById(R.id.sync_binding_list_item_state);

            BindingSyncModel.BindingSyncBean bean = getItem(position);
            // The icon comes from the first of these substrings found in the display name, tested
            // in this order; a name matching none gets sync_icon1.
            if (bean.getNameCn().contains("51汽车")) {
                title_TextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sync_icon7, 0, 0, 0);
            } else if (bean.getNameCn().contains("百姓网")) {
                title_TextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sync_icon5, 0, 0, 0);
            } else if (bean.getNameCn().contains("赶集网")) {
                title_TextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sync_icon3, 0, 0, 0);
            } else if (bean.getNameCn().contains("华夏二手车")) {
                title_TextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sync_icon6, 0, 0, 0);
            } else if (bean.getNameCn().contains("sohu二手车")) {
                title_TextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sync_icon8, 0, 0, 0);
            } else if (bean.getNameCn().contains("淘车网")) {
                title_TextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sync_icon4, 0, 0, 0);
            } else if (bean.getNameCn().contains("58同城")) {
                title_TextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sync_icon2, 0, 0, 0);
            } else {
                title_TextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sync_icon1, 0, 0, 0);
            }


            title_TextView.setText(bean.getNameCn());
            // These two site names are labelled as under maintenance in red whatever their bound
            // state. isEnabled applies the same test, so these rows also ignore taps.
            if (bean.getNameCn().contains("百姓网") || bean.getNameCn().contains("华夏二手车")) {
                state_TextView.setText("网站维护中");
                state_TextView.setTextColor(getResources().getColor(R.color.aColorRed));
            } else {
                // Bound means a non-empty name: a blue "bound" label, otherwise a red "unbound"
                // one.
                if (!TextUtils.isEmpty(bean.getName())) {
                    state_TextView.setText("已绑定");
                    state_TextView.setTextColor(getResources().getColor(R.color.aColorBlue));
                } else {
                    state_TextView.setText("未绑定");
                    state_TextView.setTextColor(getResources().getColor(R.color.aColorRed));
                }
            }
            return view;
        }

        @Override
        public boolean isEnabled(int position) {
            // Returning false makes the ListView treat the row as not clickable, so onItemClick
            // never fires for it.
            BindingSyncModel.BindingSyncBean bean = getItem(position);
            if (bean.getNameCn().contains("百姓网") || bean.getNameCn().contains("华夏二手车")) {
                return false;
            } else {
                return super.isEnabled(position);
            }
        }

        public void setData(List<BindingSyncModel.BindingSyncBean> data) {
            if (list == null) {
                list = new ArrayList<BindingSyncModel.BindingSyncBean>();
            }
            // Clearing and then addAll copies the items, so the caller's list object is not kept
            // by the adapter.
            list.clear();
            list.addAll(data);
            // Tells the ListView to redraw with the new count and rows.
            notifyDataSetChanged();
        }

        public List<BindingSyncModel.BindingSyncBean> getData() {
            return list;
        }

    }

}
