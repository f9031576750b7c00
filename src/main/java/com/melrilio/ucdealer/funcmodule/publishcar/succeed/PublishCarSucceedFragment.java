/*
 * Shows the screen after a car listing is published and offers three follow-ups: view the
 * inventory list, publish another, or sync the car to bound platforms. initView looks up the
 * buttons and subtitle that initData and onClick later use. initData sets up the title bar and
 * subtitle, reads the car id and sales phone from the hosting activity's intent, and embeds a
 * BindingSyncFragment. The sync button fetches platform data and, when the list is non-empty,
 * opens the car sync screen with the stored car id, phone and list.
 */
package com.melrilio.ucdealer.funcmodule.publishcar.succeed;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.funcmodule.bindingsync.BindingSyncFragment;
import com.melrilio.ucdealer.funcmodule.carsync.CarSyncModel;
import com.melrilio.ucdealer.funcmodule.carsync.SyncPlatformDataBean;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * 发布车源成功
 */

public class PublishCarSucceedFragment extends BaseFragment {

    /**
     * Intent extra names read in initData; whoever starts this screen must put the car id as a
     * long and the phone as a string under these keys.
     */
    public static final String KEY_CAR_ID = "carId";
    public static final String KEY_SALES_PHONE = "salesPhone";

    private Button mCheckBt;
    private Button mAgainBt;
    private Button mSyncBt;

    private TextView mSubtitleTV;

    /**
     * Falls back to 0 when the extra is missing; both values are only forwarded to the sync
     * screen.
     */
    private long mCarId;
    private String mSalesPhone;

    /**
     * Child fragment placed into the publish_car_succeed_bindFL container during initData.
     */
    private BindingSyncFragment bindingSyncFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // With a null parent, layout params on the XML root are not resolved against the
        // container.
        return inflater.inflate(R.layout.publish_car_succeed, null);
    }

    @Override
    protected void initView() {
        super.initView();

        // Every button routes to this fragment's onClick, which dispatches on the view id.
        mCheckBt = (Button) findView(R.id.publish_car_succeed_checkBt);
        mCheckBt.setOnClickListener(this);

        mAgainBt = (Button) findView(R.id.publish_car_succeed_againBt);
        mAgainBt.setOnClickListener(this);

        mSyncBt = (Button) findView(R.id.publish_car_succeed_syncBt);
        mSyncBt.setOnClickListener(this);

        mSubtitleTV = (TextView) findView(R.id.public_car_succeed_subtitle);
    }

    @Override
    protected void initData() {
        super.initData();

        mTitleBar.setTitleText("自动同步");
        // The right title-bar action logs the finish event, then closes the hosting activity.
        mTitleBar.setRight1("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发布车源-完成
                AnalyticAgent.cPublishCarOver(mContext);

                finishActivity();
            }
        });

        // The null check keeps a missing user bean from failing here; that case falls into the
        // under-review text.
        if (UserModel.getUserBean() != null && UserModel.getUserBean().isFreeTrial()) {
            //显示免审资格
            mSubtitleTV.setText("一大波用户正在赶来看车\n您的店铺具有免审资格，无需等待审核");
        } else {
            mSubtitleTV.setText("车辆信息正在审核中，请耐心等待");
        }

        // Read from the activity's intent, not fragment arguments, so the extras must be on the
        // intent that started the host activity.
        mCarId = getActivity().getIntent().getLongExtra(KEY_CAR_ID, 0);
        mSalesPhone = getActivity().getIntent().getStringExtra(KEY_SALES_PHONE);

        //绑定同步
        bindingSyncFragment = new BindingSyncFragment();
        // Configured before the transaction commits, while the child is not yet attached.
        bindingSyncFragment.setNoTitleBar();
        // replace rather than add, so the container holds only this child even if initData runs
        // again.
        getChildFragmentManager().beginTransaction().replace(R.id.publish_car_succeed_bindFL, bindingSyncFragment)
                .commit();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        Intent intent;
        switch (v.getId()) {
            case R.id.publish_car_succeed_checkBt:
                //发布车源-查看车辆
                AnalyticAgent.cPublishCarViewCar(mContext);

                // Example: a free-trial user opens the inventory list with state 1; any other user
                // gets 3.
                int state = UserModel.getUserBean().isFreeTrial() ? 1 : 3;
                //查看车辆
                intent = new Intent(mContext, FragmentRootActivity.class);
                intent.putExtra("fragment", FragmentRootActivity.LoadFragment.INVENTORY_CARLIST);
                intent.putExtra("state", state);
                startActivity(intent);
                break;

            case R.id.publish_car_succeed_againBt:
                //发布车源-再发一辆
                AnalyticAgent.cPublishCarPublicagain(mContext);

                // Publishing another just finishes the activity and returns to the screen below
                // it.
                finishActivity();
                break;

            case R.id.publish_car_succeed_syncBt:
                //发布车源-立即同步
                AnalyticAgent.cPublishCarSync(mContext);

                getSyncData();
                break;
        }
    }

    /**
     * Shows a progress dialog and requests sync data. A non-empty parsed list opens the sync
     * screen, an empty or unparsable list prompts for account binding, and an empty response goes
     * through onError. The dialog is dismissed on every path.
     */
    private void getSyncData() {
        showProgressDialog("准备同步...");
        CarSyncModel.getSyncData(mContext, new HttpRequest.HttpRequestListener<String>() {
            @Override
            public void onSuccess(String s) {
                if (!TextUtils.isEmpty(s)) {
                    List<SyncPlatformDataBean> list = JsonParser.fromJson(s, new
                            TypeToken<List<SyncPlatformDataBean>>() {
                    }.getType());
                    if (list != null && list.size() > 0) {
                        Intent syncIntent = new Intent(mContext, FragmentRootActivity.class);
                        syncIntent.putExtra("fragment", FragmentRootActivity.LoadFragment.CAR_SYNC);
                        syncIntent.putExtra("carId", mCarId);
                        syncIntent.putExtra("salesPhone", mSalesPhone);
                        // List itself is not Serializable, so the concrete list from JsonParser
                        // must be, or this cast throws ClassCastException.
                        syncIntent.putExtra("bindList", (Serializable) list);
                        startActivity(syncIntent);
                        // Called right after startActivity so the new screen slides in from the
                        // right while this one stays still; mContext must be an Activity.
                        mContext.overridePendingTransition(R.anim.activity_enter_right_left,
                                R.anim.activity_nomove);
                    } else {
                        showToast("请绑定第三方平台账号");
                    }
                } else {
                    // An empty body reuses onError, which ignores its argument and shows the retry
                    // toast. Control then returns here and reaches dismissProgressDialog as well.
                    onError(null);
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(HttpRequest.HttpError httpError) {
                showToast("请重试");
                dismissProgressDialog();
            }
        });
    }
}
