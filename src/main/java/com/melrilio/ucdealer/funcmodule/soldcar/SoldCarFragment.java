/*
 * Runs the screen that marks a car as sold. It builds a SoldCarView, reads the car and a source
 * code from the hosting activity's intent, and embeds a picture picker for up to three images.
 * When the view reports a submit tap, the fragment checks the price, shows a progress dialog and
 * sends the form through SoldCarModel, choosing the add or the update request by the source code.
 * On a successful response it disables the submit button, sets RESULT_OK on the activity and
 * finishes it; otherwise it shows the server message or a generic failure toast.
 */
package com.melrilio.ucdealer.funcmodule.soldcar;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.uploadpic.UploadPictureFragment;
import com.melrilio.ucdealer.view.CustomToast;

public class SoldCarFragment extends BaseFragment implements SoldCarView.SoldCarViewInterface {


    /**
     * Set in onCreateView; initData and onClickSubmit both dereference it, so they rely on it
     * already being set.
     */
    private SoldCarView mView;

    private CarInfoBean carInfoBean;

    /**
     * Intent extra keys the caller uses to pass the car bean and the source code that initData
     * reads.
     */
    public static final String KEY_CARINFO = "carInfo";
    public static final String KEY_STATE = "carState";

    private UploadPictureFragment mUploadPictureFragment;

    /**
     * Picture limit handed to the picker in initUploadPicture.
     */
    private int MAX_COUNT = 3;

    private int mSource;// 为2时走新增已售接口，否则走修改已售接口

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = new SoldCarView(mContext, this);
        return mView.getRootView();
    }

    @Override
    protected void initData() {
        super.initData();
        carInfoBean = (CarInfoBean) getActivity().getIntent().getSerializableExtra(KEY_CARINFO);
        // A missing extra gives -1, which takes the update path on submit.
        mSource = getActivity().getIntent().getIntExtra(KEY_STATE, -1);
        initUploadPicture();
        mView.setCarInfo(carInfoBean);
    }

    private void initUploadPicture() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The picker lays its pictures out in a horizontal list, takes at most MAX_COUNT (3) of
        // them and allows changing them.
        mUploadPictureFragment = new UploadPictureFragment(linearLayoutManager);
        mUploadPictureFragment.setmMaxCount(MAX_COUNT);
        mUploadPictureFragment.setIsSupportChange(true);
        // Puts the picker into the sold_car_ly_photo container of this screen's layout.
        // commitAllowingStateLoss still commits after the activity state has been saved, where
        // commit would throw.
        getFragmentManager().beginTransaction().replace(R.id.sold_car_ly_photo, mUploadPictureFragment).commitAllowingStateLoss();
    }

    @Override
    public void onClickSubmit() {
        // An empty price blocks both paths; both requests send it.
        if (TextUtils.isEmpty(mView.getCarPrice())) {
            CustomToast.showToastFail(mContext, "请填写成交价");
        } else {// 相关参数传给服务器
            showProgressDialog("正在提交,请稍候...");
            // The numeric id is turned into a string for the request map.
            String carId = "" + carInfoBean.getCarId();
            if (mSource == 2) {// 新增已售接口
                // Buyer name, phone and VIN go as typed and may be empty; the picker's picture
                // string goes as tradecardpic.
                SoldCarModel.addCarSaled(mContext, carId, mView.getCarPrice(), mView.getBuyName(), mView.getBuyPhone(), mView.getVinCode(), mUploadPictureFragment.getPruningImgPathStrs(), new BaseModel.OnModelRequestCallback() {
                    @Override
                    public void onSuccess(HttpRequest request, ResponseBean responseBean) {
                        dismissProgressDialog();
                        if (responseBean != null) {
                            if (responseBean.isSuccess()) {
                                CustomToast.showToastSuccess(mContext, "提交成功");

                                // Disabling the button first keeps a further tap from sending the
                                // request again while the activity closes.
                                mView.setSubmiButtonEnable(false);
                                mContext.setResult(Activity.RESULT_OK);
                                mContext.finish();
                            } else {
                                CustomToast.showToastFail(mContext, responseBean.message);
                            }
                        } else {
                            // A null body is handled as a failure; onFailure ignores its
                            // arguments, so passing nulls only triggers the dismiss and the
                            // failure toast.
                            onFailure(null, null);
                        }
                    }

                    @Override
                    public void onFailure(HttpRequest request, HttpRequest.HttpError error) {
                        dismissProgressDialog();
                        CustomToast.showToastFail(mContext, "失败啦，再试试");
                    }
                });
            } else {// 修改已售接口
                // Same fields as the add path plus isauth, sent as false, which the model writes
                // as "0".
                SoldCarModel.updateCarSaled(mContext, carId, mView.getCarPrice(), false, mView.getBuyName(), mView.getBuyPhone(), mView.getVinCode(), mUploadPictureFragment.getPruningImgPathStrs(), new BaseModel.OnModelRequestCallback() {
                    @Override
                    public void onSuccess(HttpRequest request, ResponseBean responseBean) {
                        dismissProgressDialog();
                        if (responseBean != null) {
                            if (responseBean.isSuccess()) {
                                CustomToast.showToastSuccess(mContext, "提交成功");

                                mView.setSubmiButtonEnable(false);
                                mContext.setResult(Activity.RESULT_OK);
                                mContext.finish();
                            } else {
                                CustomToast.showToastFail(mContext, responseBean.message);
                            }
                        } else {
                            onFailure(null, null);
                        }
                    }

                    @Override
                    public void onFailure(HttpRequest request, HttpRequest.HttpError error) {
                        dismissProgressDialog();
                        CustomToast.showToastFail(mContext, "失败啦，再试试");
                    }
                });
            }
        }
    }
}
