/*
 * Shows one dealer's profile and the cars it has for sale, and lets the user call the dealer or
 * navigate to it. initData reads the dealer id from the host activity's intent and fetches the
 * profile through getMerchantInfo, whose success handler stores mMerchantInfo and calls setContent
 * to fill the views and wire the buttons; the same id filters the embedded CarListView, whose data
 * callback updates the on-sale label. Tapping locate starts an AMap location request guarded by a
 * ten-second timer, and only a fix that arrives before that timeout launches navigation. Tapping
 * the phone button opens a confirmation dialog that logs a call statistic and dials. onDestroy
 * releases the timer, the location updates and the progress dialog.
 */
package com.melrilio.ucdealer.activity.buycar.cardetailold;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.calbedor.ahkit.network.HttpRequest;
import com.calbedor.analytics.utils.JsonParser;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.bean.BaseBean;
import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.bean.MerchantInfo;
import com.melrilio.ucdealer.constants.UmengConstants;
import com.melrilio.ucdealer.model.DeviceIdNew;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.network.ConnUnPackParam;
import com.melrilio.ucdealer.util.ConnUtil;
import com.melrilio.ucdealer.util.ShareUtil;
import com.melrilio.ucdealer.util.UserCarUtil;
import com.melrilio.ucdealer.view.CarListView;
import com.melrilio.ucdealer.view.CustomProgressDialog;
import com.melrilio.ucdealer.view.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantInfoFragment extends BaseFragment implements AMapLocationListener {

    private TextView mTVPlace;
    private TextView mTVManageType;
    private TextView mTVName;
    private TextView mTVPhone;
    private TextView mTVAddress2;
    private ImageButton mIBtnLocate;
    private ImageButton mIBtnTel;

    private CarListView mCarListView;
    private int mCarMode;
    /**
     * Set from a long intent extra and narrowed to int; 0 stands for a missing extra and blocks
     * the profile request.
     */
    private int dealerId;
    private SharedPreferences mPreferences;
    private Intent mIntent;
    private TextView mTVLocate;
    /**
     * Timeout timer for the current locate attempt, replaced on each tap and cancelled by the
     * first fix, by the timeout itself or by onDestroy.
     */
    private Timer mTimer;
    private MerchantInfo mMerchantInfo;

    private CustomProgressDialog mProgressDialog;
    private int mRowCount;
    /**
     * rowCount is the total number of matching cars, not the size of the current page: with
     * pageSize 20 and rowCount 37, the label shows 37.
     */
    private CarListView.OnDataChangeListener mOnDataChangeListener = new CarListView.OnDataChangeListener() {

        @Override
        public void onDataChange(List<CarInfoBean> carList, int pageCount,
                                 int rowCount, int pageNum, int pageSize) {
            mRowCount = rowCount;
            onsell.setText("在售 " + rowCount + " 辆二手车");
            showCarNum();
        }

        @Override
        public void onLoading() {
        }

        @Override
        public void onRequestListDataFailure(HttpRequest.HttpError error) {
        }
    };

    private TextView onsell;

    private LocationManagerProxy mAMapLocManager = null;
    private AMapLocation mLocation;
    /**
     * Set when the timeout reports failure, so that a fix arriving later does not start
     * navigation; each new locate tap clears it.
     */
    private boolean routeError = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are not taken from the container.
        return inflater.inflate(R.layout.merchant_info, null);
    }

    @Override
    protected void initView() {
        mTVName = (TextView) mRoot.findViewById(R.id.merchantinfo_tv_name);
        mTVPlace = (TextView) mRoot.findViewById(R.id.merchantinfo_tv_place);
        mTVManageType = (TextView) mRoot.findViewById(R.id.merchantinfo_tv_managetype);
        mTVPhone = (TextView) mRoot.findViewById(R.id.merchantinfo_tv_phone);
        mTVAddress2 = (TextView) mRoot.findViewById(R.id.merchantinfo_tv_address2);
        mIBtnLocate = (ImageButton) mRoot.findViewById(R.id.merchantinfo_ibtn_locate);
        mIBtnTel = (ImageButton) mRoot.findViewById(R.id.merchantinfo_ibtn_tel);
        mTVLocate = (TextView) mRoot.findViewById(R.id.merchantinfo_tv_locate);
        onsell = (TextView) mRoot.findViewById(R.id.onsell);
        mTitleBar.setTitleText(getResources().getString(R.string.title_merchantinfo));
        mCarListView = (CarListView) mRoot.findViewById(R.id.merchant_info_CarListView);
        // Each result the list loads comes back through mOnDataChangeListener, which rewrites the
        // on-sale label.
        mCarListView.setOnDataChangeListener(mOnDataChangeListener);
    }

    @Override
    protected void initData() {
        // Same preferences file that callTask reads the user key and id from.
        mPreferences = mContext.getSharedPreferences("usedcar_pre", Context.MODE_PRIVATE);
        Intent intent = getActivity().getIntent();
        // A missing "dealerid" extra yields 0, which skips the profile request and shows an error
        // toast instead.
        mCarMode = intent.getIntExtra("mode", 4);
        dealerId = (int) intent.getLongExtra("dealerid", 0);
        if (dealerId != 0) {
            if (ConnUtil.isNetworkAvailable(mContext)) {
                getMerchantInfo(dealerId + "");
            } else {
                loadDataError(getString(R.string.connect_error_toast));
            }
        } else {
            CustomToast.showToast(mContext, getResources().getString(R.string.conn_error_id), R.drawable.icon_dialog_fail);
        }
        // The filter is set even when dealerId is 0, in which case the list is filtered by "0".
        Map<String, String> searchMap = new HashMap<>();
        searchMap.put("dealerid", dealerId + "");
        mCarListView.setFilter(searchMap);
    }

    /**
     * Rechecks connectivity so the given message, often the server's, is shown only while the
     * network is up; otherwise the generic connection error replaces it.
     */
    private void loadDataError(String msg) {
        if (ConnUtil.isNetworkAvailable(mContext)) {
            CustomToast.showToast(mContext, msg, R.drawable.icon_dialog_fail);
        } else {
            CustomToast.showToast(mContext, getString(R.string.connect_error_toast), R.drawable.icon_dialog_fail);
        }
    }

    @SuppressLint("NewApi")
    private void setContent() {
        if (mMerchantInfo != null) {
            mTVName.setText(mMerchantInfo.getUserName());
            // For the four province names listed, only the province is shown; any other province
            // is followed by a space and the city name.
            if (mMerchantInfo.getpName().equals("北京") || mMerchantInfo.getpName().equals("天津") || mMerchantInfo.getpName().equals("上海") || mMerchantInfo.getpName().equals("重庆")) {
                mTVPlace.setText(getResources().getString(R.string.merchantinfo_city) + mMerchantInfo.getpName());
            } else {
                mTVPlace.setText(getResources().getString(R.string.merchantinfo_city) + mMerchantInfo.getpName() + " " + mMerchantInfo.getcName());
            }
            mTVManageType.setText(getResources().getString(R.string.merchantinfo_manage) + mMerchantInfo.getManagetype());
            mTVPhone.setText(getResources().getString(R.string.merchantinfo_phone) + mMerchantInfo.getPhone());
            mTVAddress2.setText(mMerchantInfo.getAddress());
            // The share button appears only after a profile has loaded, so onMerchantShare always
            // has a non-null mMerchantInfo.
            mTitleBar.getRight2().setVisibility(View.VISIBLE);
            mTitleBar.setRight2Icon(R.drawable.share, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMerchantShare();
                }
            });
            // The buttons get their listeners only here, after the profile has loaded, so the
            // mMerchantInfo reads in onClick have data.
            mIBtnLocate.setOnClickListener(this);
            mIBtnTel.setOnClickListener(this);
            // A latitude or longitude of exactly 0 counts as no position: the locate control is
            // greyed out, and onClick skips the location request.
            if (mMerchantInfo.getLatitude() == 0 || mMerchantInfo.getLongtitude() == 0) {
                mIBtnLocate.setImageResource(R.drawable.merchant_message_locationl_btn_d);
                mTVLocate.setTextColor(getResources().getColor(R.color.merchant_locate_gray));
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.merchantinfo_ibtn_tel:
                showDialog(mMerchantInfo.getPhone(), getResources().getString(R.string.merchantinfo_call), getResources().getString(R.string.merchantinfo_cancle), 0);
                MobclickAgent.onEvent(mContext, UmengConstants.c_3_1_buinesscall);
                break;
            case R.id.merchantinfo_ll_locate:
            case R.id.merchantinfo_ibtn_locate:
                MobclickAgent.onEvent(mContext, UmengConstants.c_3_1_buinessnavigation);
                // Resets state left by a previous attempt, so the timeout and the fix callback
                // judge only this one.
                mLocation = null;
                routeError = false;
                if (mMerchantInfo.getLatitude() != 0 && mMerchantInfo.getLongtitude() != 0) {
                    mProgressDialog = CustomProgressDialog.showDialog1(mContext, getResources().getString(R.string.merchantinfo_positioning));
                    mProgressDialog.hasClose(false, null);
                    mAMapLocManager = LocationManagerProxy.getInstance(mContext);
                    // The fragment itself is the listener, and onLocationChanged removes the
                    // updates after the first fix, so this works as a one-shot request.
                    mAMapLocManager.requestLocationUpdates("lbs", 4000, 10, this);
                    mTimer = new Timer();
                    // Fires once after 10000 ms on the timer's thread and switches to the UI
                    // thread before touching the dialog and the location manager.
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mProgressDialog.dismiss();
                                    // Updates are removed here only if no fix has come in; a fix
                                    // has already removed them itself.
                                    if (mAMapLocManager != null && mLocation == null && mMerchantInfo != null) {
                                        mAMapLocManager.removeUpdates(MerchantInfoFragment.this);
                                    }
                                    // Marking the failure through routeError keeps a late fix from
                                    // navigating.
                                    if (mLocation == null || mMerchantInfo == null) {
                                        routeError();
                                    }
                                    // Cancelling after the single run lets the timer's background
                                    // thread end.
                                    mTimer.cancel();
                                }
                            });
                        }
                        //设置10秒后
                    }, 10000);
                }
                break;
            default:
                break;
        }
    }

    private void routeError() {
        routeError = true;
        CustomToast.showToast(mContext, getResources().getString(R.string.merchantinfo_getpositionfailure), R.drawable.icon_dialog_fail);
    }

    /**
     * message is the phone number, shown as the dialog text and reused in the tel: URI; the dialog
     * cannot be dismissed without picking a button.
     */
    protected void showDialog(final String message, String positiveBtn, String negativeBtn, final int from) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(positiveBtn,
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The statistic request is sent without a listener before dialing, so its
                        // result never delays or blocks the call.
                        callTask("30");
                        // ACTION_CALL dials at once instead of opening the dialer, which needs the
                        // CALL_PHONE permission.
                        mIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + message));
                        startActivity(mIntent);
                    }
                });
        builder.setNegativeButton(negativeBtn,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Gates showCarNum together with network availability.
     */
    private boolean returnSuccess = false;

    /**
     * When both conditions hold, a local timer fires once after 2000 ms and cancels itself on the
     * UI thread; otherwise nothing is scheduled.
     */
    public void showCarNum() {
        if (ConnUtil.isNetworkAvailable(mContext) && returnSuccess) {
            final Timer mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTimer.cancel();
                        }
                    });
                }
            }, 2000);
        }
    }

    private void getMerchantInfo(String userId) {
        HttpRequest request = APIHelper.getInstance().getMerchantInfo(mContext, userId);
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {

            @Override
            public void onSuccess(String response) {
                // The response is parsed first only to read returncode and message; returncode 0
                // is the success case.
                BaseBean baseBean = JsonParser.fromJson(response, BaseBean.class);
                if (baseBean != null) {
                    if (baseBean.returncode == 0) {
                        // If reparsing fails, the empty object created here is passed to
                        // stripMerchant instead.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mMerchantInfo = ConnUnPackParam.stripMerchant(jsonObject, 2);
                        setContent();
                    } else {
                        loadDataError(baseBean.message);
                    }
                } else {
                    // A response that cannot be parsed goes down the same path as a network
                    // failure.
                    onError(null);
                }
            }

            @Override
            public void onError(HttpRequest.HttpError error) {
                loadDataError(getString(R.string.connect_error_toast));
            }
        });
        request.start();
    }

    /******** -----定位SDK(高德)---------****/
    @Override
    public void onLocationChanged(Location arg0) {
    }

    /**
     * The platform location callbacks stay empty; only the AMap callback below acts on a fix.
     */
    @Override
    public void onProviderDisabled(String arg0) {
    }

    @Override
    public void onProviderEnabled(String arg0) {
    }

    @Override
    public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Updates and the timeout timer are stopped first, so neither another fix nor the timeout
        // acts after this one.
        mAMapLocManager.removeUpdates(this);
        mTimer.cancel();
        mProgressDialog.dismiss();
        mLocation = location;
        String desc = "";
        // The description from the fix's extras is passed on to navigation and stays empty when
        // the fix has no extras.
        Bundle locBundle = location.getExtras();
        if (locBundle != null) {
            desc = locBundle.getString("desc");
        }
        // routeError is true only if the timeout has already reported a failure for this attempt.
        if (!routeError) {
            UserCarUtil.naviToAddress(mMerchantInfo.getAddress(), mMerchantInfo.getLatitude(), mMerchantInfo.getLongtitude(), mLocation.getLatitude(), mLocation.getLongitude(), desc, mContext);
        }
    }

    /**
     * Reads the user key and id from the same preferences as initData, defaulting to an empty
     * string and 0, and sends the dealer id as a string with the given type; the request is
     * fire-and-forget.
     */
    private void callTask(final String type) {
        SharedPreferences mPreferences = mContext.getSharedPreferences("usedcar_pre", Context.MODE_PRIVATE);
        String userKey = mPreferences.getString("userkey", "");
        Long userId = mPreferences.getLong("userId", 0);
        int deviceid = DeviceIdNew.getInstance().getDeviceId();
        HttpRequest request = APIHelper.getInstance().callstatisticsMap(mContext, deviceid, userId, userKey, "0", type, dealerId + "", 0, 0);
        request.start();
    }

    /***
     * 分享商家
     ***/
    private void onMerchantShare() {
        // The share text joins the city name, the dealer name and a dealer page address built from
        // the city name; url repeats that address alone.
        String content = mMerchantInfo.getcName() + ", " + mMerchantInfo.getUserName() + "#示例平台#http://m.sample-dealer.example/dealer/" + mMerchantInfo.getcName() + ".html";
        String url = "http://m.sample-dealer.example/dealer/" + mMerchantInfo.getcName() + ".html";
        // Sharing is initialised first and then configured with the text and address.
        ShareUtil.initShare(mContext, false);
        ShareUtil.setConfigs(mContext, content, "", "", url, 0);
    }

    @Override
    public void onDestroy() {
        // Null checks are needed because the timer, location manager and progress dialog exist
        // only after a locate tap.
        super.onDestroy();
        ShareUtil.unregisterListener();
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mAMapLocManager != null) {
            mAMapLocManager.removeUpdates(this);
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
