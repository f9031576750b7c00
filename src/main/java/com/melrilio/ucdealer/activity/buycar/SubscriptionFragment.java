/*
 * Lists the user's car subscriptions in a pull-to-refresh list. The user can add a subscription
 * through FilterActivity or open one to see its matching cars in SubscriptionCarListFragment.
 * getSubscriptionList is the single loading path; it runs in initData, on a pull-down, and when
 * either child screen returns RESULT_OK under its own request code. Tapping an item first sends a
 * last-date update for that subscription without waiting for a reply, then opens the car list
 * inside FragmentRootActivity with the bean as an extra.
 */
package com.melrilio.ucdealer.activity.buycar;

import android.app.Activity;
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
import com.melrilio.ucdealer.activity.common.FilterActivity;
import com.melrilio.ucdealer.adapter.SubscriptionAdapter;
import com.melrilio.ucdealer.bean.SubscriptionBean;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.network.ConnUnPackParam;
import com.melrilio.ucdealer.view.BasePullToRefreshView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionFragment extends BaseFragment implements BasePullToRefreshView.OnDownPullListener {

    private BasePullToRefreshView mBasePullToRefreshView;
    private ListView mListView;
    private SubscriptionAdapter mSubscriptionAdapter;
    /**
     * These request codes tell onActivityResult which child screen returned; only results carrying
     * these two codes cause a reload.
     */
    private static final int REQUESTCODE_FILTER_ADD_SUBSCRIPTION = 0x563;//添加
    private static final int REQUESTCODE_CAR_LIST = 0x565;//车源

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.subscription_list, null);
    }

    @Override
    protected void initView() {
        super.initView();
        mBasePullToRefreshView = (BasePullToRefreshView) mRoot.findViewById(R.id.subscripiton_BasePullToRefreshView);
        mBasePullToRefreshView.setOnDownPullListener(this);
        mListView = mBasePullToRefreshView.getListView();
        mListView.setOnItemClickListener(onItemClickListener);
        mSubscriptionAdapter = new SubscriptionAdapter(mContext);
        mListView.setAdapter(mSubscriptionAdapter);

        mTvTitle.setText("订阅车源");

        mBtRight2.setVisibility(View.VISIBLE);
        mBtRight2.setText("添加");
        mBtRight2.setOnClickListener(mAddOnClickListener);
    }

    @Override
    protected void initData() {
        super.initData();
        getSubscriptionList();
    }

    @Override
    public void onDownPullRefreshing() {
        getSubscriptionList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with a non-OK code, or with any other request code, are ignored; for example,
        // leaving FilterActivity without RESULT_OK does not reload the list.
        if (resultCode == Activity.RESULT_OK
                && (requestCode == REQUESTCODE_FILTER_ADD_SUBSCRIPTION || requestCode == REQUESTCODE_CAR_LIST)) {
            onDownPullRefreshing();
        }
    }

    /**
     * No listener is attached, so the response and any error from this request are ignored.
     */
    private void updateConstantsLastDate(String id){
        HttpRequest request = APIHelper.getInstance()
                .updateConstantsLastDate(mContext, id);
        request.start();
    }

    private View.OnClickListener mAddOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, FilterActivity.class);
            intent.putExtra("SOURCE", FilterActivity.Source.SUBSCRIPTION_ADD);
            // Uses the add request code so that a RESULT_OK from FilterActivity reloads the list.
            startActivityForResult(intent, REQUESTCODE_FILTER_ADD_SUBSCRIPTION);
        }
    };

    private void addSubscription() {

    }

    private void getSubscriptionList() {
        HttpRequest request = APIHelper.getInstance()
                .getConcerntList(mContext);
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
            @Override
            public void onSuccess(String s) {
                BaseModel.isLoginOverdue(mContext, s);
                // If the body is not valid JSON, this empty object is kept; optInt then returns 0
                // for the missing returncode, so the else branch runs with the empty object.
                JSONObject json = new JSONObject();
                try {
                    json = new JSONObject(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                int returncode = json.optInt("returncode");
                // A nonzero returncode is passed to onError as SERVERERROR, so the refresh view
                // ends with loadComplete(false), just as it does for a network error.
                if (returncode != 0) {
                    onError(HttpRequest.HttpError.SERVERERROR);
                } else {
                    List<SubscriptionBean> subscriptionBeans = ConnUnPackParam.getSubscriptionListEntity(json);
                    // The adapter's data is replaced as a whole rather than appended to, then
                    // redrawn; loadComplete(true) ends the refresh indicator.
                    mSubscriptionAdapter.setListData(subscriptionBeans);
                    mSubscriptionAdapter.notifyDataSetChanged();
                    mBasePullToRefreshView.loadComplete(true);
                }
            }

            @Override
            public void onError(HttpRequest.HttpError httpError) {
                mBasePullToRefreshView.loadComplete(false);
            }
        });
        request.start();
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Guards against a missing parent or adapter before the item is cast.
            if (parent == null || parent.getAdapter() == null) {
                return;
            }

            SubscriptionBean bean = (SubscriptionBean) parent.getAdapter().getItem(position);
            // The last-date update is started before the screen opens, and nothing waits for its
            // result.
            updateConstantsLastDate(bean.getId());
            Intent intent = new Intent(mContext, FragmentRootActivity.class);
            // The "fragment" extra selects which fragment FragmentRootActivity hosts. The KEY
            // extra carries the bean, which SubscriptionCarListFragment.initData reads back with
            // getSerializableExtra.
            intent.putExtra("fragment", FragmentRootActivity.LoadFragment.SUBSCRIPTION_CAR_LIST);
            intent.putExtra(SubscriptionCarListFragment.KEY, bean);
            startActivityForResult(intent, REQUESTCODE_CAR_LIST);
        }
    };
}
