/*
 * Runs the follow-up edit screen for one lead. CustomerEditView draws the screen and calls back
 * through CustomerEditViewInterface, while the fragment keeps the picked status, grade, next
 * contact time and intended cars in its own fields. initData relies on the view built in
 * onCreateView. Picks made in the dialogs and the brand drawer update those fields and refresh the
 * view. saveCustomerInfo joins the cars into brand and series id strings and hands everything to
 * CustomerEditModel, whose callback closes the screen on success.
 */
package com.melrilio.ucdealer.funcmodule.saleclue.customeredit;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.activity.common.BrandFragment;
import com.melrilio.ucdealer.adapter.BrandAdapter;
import com.melrilio.ucdealer.bean.MBrandsBean;
import com.melrilio.ucdealer.bean.MSeriesBean;
import com.melrilio.ucdealer.bean.MSpecBean;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.constants.UsedCarConstants;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.saleclue.SaleClueInfoBean;
import com.melrilio.ucdealer.funcmodule.saleclue.util.ToolsUtil;
import com.melrilio.ucdealer.util.ConnUtil;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;
import com.melrilio.ucdealer.view.CustomerGradeDialog;
import com.melrilio.ucdealer.view.CustomerRecontactTimeDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 客户跟进编辑: the follow-up record of one lead (FragmentRootActivity.LoadFragment.CUSTOMER_EDIT).
 * The lead comes as the "CUSTOMER_INFO_FLAG" extra (a SaleClueInfoBean). The user picks a status,
 * a grade, the next contact time and up to MAX_INTENT_CARS intended car series, calls the customer,
 * and saves the record to the server.
 */
public class CustomerEditFragment extends BaseFragment implements CustomerEditView.CustomerEditViewInterface {

    /**
     * Intent extra key under which the caller puts the SaleClueInfoBean that initData reads.
     */
    public static final String KEY_CUSTOMER_INFO = "CUSTOMER_INFO_FLAG";
    /**
     * 意向车型最多个数
     */
    public static final int MAX_INTENT_CARS = 3;

    private CustomerEditView mCustomerEditView;
    /**
     * Null when the extra is missing; callCustomer then only shows a toast, and saveCustomerInfo
     * returns at once.
     */
    private SaleClueInfoBean mInfoBean;

    /**
     * initData replaces this with the model's list; selectStatue then flips the selected flags on
     * these same objects.
     */
    private List<CustomerStatusBean> mStatusDatas = new ArrayList<>();
    /**
     * Value of the picked status, 0 while none is picked.
     */
    private int mStatus;
    /**
     * Picked grade id (ToolsUtil.GRADE_*), 0 while none is picked.
     */
    private int mGrade;
    /**
     * Next contact date as yyyy-MM-dd and its period id (1 morning, 2 afternoon, 3 evening).
     */
    private String mNextDate = "";
    private int mNextTimeType;

    /**
     * The intended cars in the order picked, at most MAX_INTENT_CARS. The adapter is handed this
     * same list, and every change hands it over again and refreshes the count text.
     */
    private List<CustomerEditModel.CarInfo> mIntentCars = new ArrayList<>();
    private IntentCarAdapter mIntentCarAdapter;
    /**
     * Created on the first addIntntCar and reused afterwards, so its settings and callback are set
     * only once.
     */
    private BrandFragment mBrandFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mCustomerEditView = new CustomerEditView(mContext, this);
        return mCustomerEditView.getRootView();
    }

    @Override
    protected void initData() {
        super.initData();
        // With no such extra, getSerializableExtra returns null and mInfoBean stays null.
        if (mContext.getIntent() != null) {
            mInfoBean = (SaleClueInfoBean) mContext.getIntent().getSerializableExtra(KEY_CUSTOMER_INFO);
        }
        mStatusDatas = CustomerEditModel.getCustomerStatusDatas();
        mCustomerEditView.setCustomerStatusData(mStatusDatas);

        mIntentCarAdapter = new IntentCarAdapter(mContext, mDelIntentCarListener);
        mIntentCarAdapter.setDataList(mIntentCars);
        mCustomerEditView.setCarIntentAdapter(mIntentCarAdapter);
        mCustomerEditView.setCarIntentText(mIntentCars.size(), MAX_INTENT_CARS);
    }

    @Override
    public void callCustomer() {
        // No lead or no phone number: a toast only, with no analytics event and no dialling.
        if (mInfoBean == null || TextUtils.isEmpty(mInfoBean.getPhone())) {
            showToast(R.string.saleclue_custom_no_phone);
            return;
        }
        AnalyticAgent.cSaleClueCustomerContact(mContext, mInfoBean.getCdrid());
        goCallPhone(mInfoBean.getPhone());
    }

    @Override
    public void saveCustomerInfo() {
        if (mInfoBean == null) {
            return;
        }
        // Status is the only required field. An unset grade (0), next date ("") and period (0), or
        // an empty car list, are sent as they are.
        if (mStatus <= 0) {
            showToast(R.string.saleclue_custom_status_empty);
            return;
        }
        // The analytics event fires before the request, so it is logged whether or not the save
        // succeeds.
        AnalyticAgent.cSaleClueCustomerSave(mContext, mInfoBean.getCdrid(), mStatus, mInfoBean.getOrderid());
        showProgressDialog(getString(R.string.saleclue_custom_saving));
        // For cars (brand 15, series 65) and (brand 33, series 692), this sends "15,33" and
        // "65,692". Both strings are joined from mIntentCars in the same order, so they stay
        // aligned position by position.
        CustomerEditModel.saveCustomerInfo(mContext, mStatus, mInfoBean.getCdrid(), joinBrandIds(mIntentCars),
                joinSeriesIds(mIntentCars), mNextDate, mNextTimeType, mGrade, mSaveCallback);
    }

    @Override
    public void selectRank() {
        new CustomerGradeDialog(mContext, new CustomerGradeDialog.ItemClickListener() {
            @Override
            public void itemclick(int rankId) {
                // Keeps the grade id for the save and shows its name; picking again replaces both.
                mGrade = rankId;
                mCustomerEditView.setRank(ToolsUtil.getGradeNameById(mContext, rankId));
            }
        }).show();
    }

    @Override
    public void selectRecontact() {
        new CustomerRecontactTimeDialog(mContext, new CustomerRecontactTimeDialog.CustomerRecontactTimeDialogInterface() {
            @Override
            public void getRecontactTime(Date date, CustomerRecontactTimeDialog.DateInfo time) {
                // Only the day is formatted here. The period goes separately as its id, and the
                // shown text joins the date and the period name with a space.
                mNextDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
                mNextTimeType = time.getId();
                mCustomerEditView.setRecontactTime(mNextDate + " " + time.getName());
            }
        }).show();
    }

    @Override
    public void addIntntCar() {
        // The limit is checked before the drawer opens, and addIntentCar checks it again when a
        // series comes back.
        if (mIntentCars.size() >= MAX_INTENT_CARS) {
            showToast(getString(R.string.saleclue_custom_car_max, MAX_INTENT_CARS));
            return;
        }
        if (mBrandFragment == null) {
            mBrandFragment = new BrandFragment();
            // Single choice down to the series level. The specs passed to onDone are not used.
            mBrandFragment.setSource(BrandFragment.SourceEnum.FILTER);
            mBrandFragment.setIsChoseMore(false);
            mBrandFragment.setLevel(BrandFragment.LEVEL_TWO);
            mBrandFragment.setOnCallBack(new BrandAdapter.OnBrandCallBackListener() {
                @Override
                public void onBack() {
                    mCustomerEditView.closeDrawerLayout();
                }

                @Override
                public void onDone(MBrandsBean brand, MSeriesBean series, List<MSpecBean> specs) {
                    mCustomerEditView.closeDrawerLayout();
                    // The list and text refresh only when a car was really added; a duplicate or
                    // 不限 pick just closes the drawer.
                    if (addIntentCar(mIntentCars, brand, series)) {
                        mIntentCarAdapter.setDataList(mIntentCars);
                        mCustomerEditView.setCarIntentText(mIntentCars.size(), MAX_INTENT_CARS);
                    }
                }
            });
        }
        mCustomerEditView.setmDrawerContent(mBrandFragment);
        // On a later opening, once the adapter and its list view exist, removeAllChildViewStayRoot
        // is called on that list view; on the first opening the step is skipped.
        if (mBrandFragment.getBrandAdapter() != null && mBrandFragment.getBrandAdapter().getMutableListView() != null) {
            mBrandFragment.getBrandAdapter().getMutableListView().removeAllChildViewStayRoot();
        }
    }

    @Override
    public void selectStatue(CustomerStatusBean item, int position) {
        // One status at a time: the tapped row is checked, every other row unchecked.
        for (int i = 0; i < mStatusDatas.size(); i++) {
            mStatusDatas.get(i).setSelected(i == position);
        }
        // mStatus takes the item's value, not its row position, and that value is what the save
        // sends.
        mStatus = item.getValue();
        mCustomerEditView.setCustomerStatusData(mStatusDatas);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here; onBackPressed decides whether to close the drawer or to go
        // back further.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // An open brand drawer closes first; only the next back press reaches the base behaviour.
        if (mCustomerEditView != null && mCustomerEditView.isDrawerOpen()) {
            mCustomerEditView.closeDrawerLayout();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Adds the series as an intended car unless the list is full, the series is missing or the
     * unrestricted entry (不限), or the series is in the list already. Returns whether it was added.
     */
    static boolean addIntentCar(List<CustomerEditModel.CarInfo> cars, MBrandsBean brand, MSeriesBean series) {
        // With two cars in the list, series 0 or UNRESTRICT_SERIES returns false. A third new
        // series is added, and after that every call fails the size check.
        if (cars.size() >= MAX_INTENT_CARS || brand == null || series == null
                || series.getSeriesId() <= 0 || series.getSeriesId() == UsedCarConstants.UNRESTRICT_SERIES) {
            return false;
        }
        for (CustomerEditModel.CarInfo car : cars) {
            // Duplicates are found by series id only, so the same series coming with a different
            // brand object still counts as present.
            if (car.getSerie() != null && car.getSerie().getSeriesId() == series.getSeriesId()) {
                return false;
            }
        }
        cars.add(new CustomerEditModel.CarInfo(brand, series));
        return true;
    }

    /**
     * Brand ids of the intended cars, comma separated in list order ("" for none).
     */
    static String joinBrandIds(List<CustomerEditModel.CarInfo> cars) {
        StringBuilder sb = new StringBuilder();
        for (CustomerEditModel.CarInfo car : cars) {
            // The comma goes before every entry but the first, so brands 15 and 33 give "15,33".
            if (sb.length() > 0) {
                sb.append(',');
            }
            // addIntentCar only stores cars built from a non-null brand and series.
            sb.append(car.getBrand().getBrandId());
        }
        return sb.toString();
    }

    /**
     * Series ids of the intended cars, comma separated in list order ("" for none).
     */
    static String joinSeriesIds(List<CustomerEditModel.CarInfo> cars) {
        StringBuilder sb = new StringBuilder();
        for (CustomerEditModel.CarInfo car : cars) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(car.getSerie().getSeriesId());
        }
        return sb.toString();
    }

    private View.OnClickListener mDelIntentCarListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only an Integer tag within the list's current range removes a row; any other tag, or
            // a stale index, is ignored.
            if (v.getTag() instanceof Integer) {
                int position = (Integer) v.getTag();
                if (position >= 0 && position < mIntentCars.size()) {
                    // position is a primitive int, so this calls remove(int) and removes by index,
                    // not by object.
                    mIntentCars.remove(position);
                    mIntentCarAdapter.setDataList(mIntentCars);
                    mCustomerEditView.setCarIntentText(mIntentCars.size(), MAX_INTENT_CARS);
                }
            }
        }
    };

    private BaseModel.OnModelRequestCallback mSaveCallback = new BaseModel.OnModelRequestCallback() {
        @Override
        public void onSuccess(HttpRequest request, ResponseBean responseBean) {
            dismissProgressDialog();
            // Only a response whose isSuccess is true closes the screen, with RESULT_OK for the
            // caller. Otherwise the server's message is shown, or a generic failure text if there
            // is no message.
            if (responseBean != null && responseBean.isSuccess()) {
                showToast(R.string.saleclue_custom_save_success);
                mContext.setResult(Activity.RESULT_OK);
                finishActivity();
            } else if (responseBean != null && !TextUtils.isEmpty(responseBean.message)) {
                showToast(responseBean.message);
            } else {
                showToast(R.string.saleclue_custom_save_failed);
            }
        }

        @Override
        public void onFailure(HttpRequest request, HttpRequest.HttpError error) {
            dismissProgressDialog();
            // The toast separates no network from other errors, and the screen stays open so the
            // user can save again.
            if (!ConnUtil.isNetworkAvailable(mContext)) {
                showToast(R.string.connect_error_toast);
            } else {
                showToast(R.string.saleclue_custom_save_failed);
            }
        }
    };
}
