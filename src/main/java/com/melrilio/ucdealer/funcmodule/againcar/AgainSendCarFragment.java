/*
 * Runs the screen for republishing a stock car. onCreateView builds an AgainSendCarView with this
 * fragment as its click listener. initData then reads the CarInfoBean from the activity intent,
 * fills the view and hides the VIN and licence sections when the car already has them. It also
 * adds two single-picture upload fragments. On submit it checks the inputs and sends them through
 * AgainSendCarModel.updateCar, then turns the reply into a toast or dialog. initData uses mView,
 * so it relies on onCreateView having run first.
 */
package com.melrilio.ucdealer.funcmodule.againcar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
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
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.util.CommonUtil;
import com.melrilio.ucdealer.util.SchemeUtil;
import com.melrilio.ucdealer.view.CustomToast;

public class AgainSendCarFragment extends BaseFragment implements AgainSendCarView.AgainSendCarViewInterface {

    /**
     * This is the intent extra key under which the caller passes the car as a Serializable
     * CarInfoBean.
     */
    public static final String KEY_CARINFO = "carInfo";

    private AgainSendCarView mView;

    /**
     * One upload fragment holds the driving licence picture and the other holds the car photo. On
     * submit, their getPruningImgPathStrs values become the vinpic and sourcepic parameters.
     */
    private UploadPictureFragment mXingShiZhengUpload;
    private UploadPictureFragment mCheLiangUpload;

    /**
     * This holds the car being republished, read in initData. It stays null when the intent
     * carries no such extra.
     */
    private CarInfoBean carInfoBean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = new AgainSendCarView(mContext, this);
        return mView.getRootView();
    }

    @Override
    protected void initData() {
        super.initData();

        carInfoBean = (CarInfoBean) getActivity().getIntent().getSerializableExtra(KEY_CARINFO);

        // Execution carries on after finishActivity, so the steps below still run with a null
        // bean. setCarInfo skips a null bean, and the two hide checks test for null.
        if (carInfoBean == null) {
            showToast("功能异常，请刷新后再试");
            finishActivity();
        }

        mView.setCarInfo(carInfoBean);

        // The upload fragments are added whether or not the bean was found.
        initUploadPictureFragment();

        // A null or empty VIN, or licence image, leaves the matching input section visible.
        if (carInfoBean != null && !TextUtils.isEmpty(carInfoBean.getVincode())) {
            mView.setHideVinLayout();
        }

        if (carInfoBean != null && !TextUtils.isEmpty(carInfoBean.getDriverlicenseimage())) {
            mView.setHideXingShiZhengLayout();
        }
    }

    private void initUploadPictureFragment() {
        // Each picture cell is 90% of the screen width and 4:3 in shape. For example, a width of
        // 1080 gives itemW (int)972.0 = 972 and itemH 972*3/4 = 729, using integer division.
        int itemW = (int) (CommonUtil.getScreenWidth(mContext) * 0.9f);
        int itemH = itemW * 3 / 4;
        // Each upload fragment gets its own one-column GridLayoutManager instead of sharing one.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
        mXingShiZhengUpload = new UploadPictureFragment(gridLayoutManager);
        mXingShiZhengUpload.setItemWandH(itemW, itemH);
        // The licence fragment accepts one picture, lets it be swapped, and shows a sample
        // drawable until a picture is chosen.
        mXingShiZhengUpload.setmMaxCount(1);
        mXingShiZhengUpload.setIsSupportChange(true);
        mXingShiZhengUpload.setmDefaultResId(R.drawable.sample_driving_license);
        // The fragment is placed into a container that belongs to the view's inflated layout.
        // commitAllowingStateLoss lets the transaction go ahead even after the activity state has
        // been saved.
        getFragmentManager().beginTransaction().replace(R.id.again_send_car_FL_DrivingLicense, mXingShiZhengUpload)
                .commitAllowingStateLoss();

        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(mContext, 1);
        mCheLiangUpload = new UploadPictureFragment(gridLayoutManager2);
        mCheLiangUpload.setItemWandH(itemW, itemH);
        mCheLiangUpload.setmMaxCount(1);
        mCheLiangUpload.setIsSupportChange(true);
        mCheLiangUpload.setmDefaultResId(R.drawable.sample_car_photo);
        getFragmentManager().beginTransaction().replace(R.id.again_send_car_FL_CarPhoto, mCheLiangUpload)
                .commitAllowingStateLoss();
    }

    @Override
    public void onClickSubmit() {
        // The checks run in order, and only the first missing item is reported: price, then VIN,
        // then car photo. The driving licence picture is not required and may be sent empty.
        if (TextUtils.isEmpty(mView.getCarPrice())) {
            CustomToast.showToastFail(mContext, "请填写售价");
        } else if (TextUtils.isEmpty(mView.getVinCode())) {
            CustomToast.showToastFail(mContext, "请填写VIN码");
        } else if (TextUtils.isEmpty(mCheLiangUpload.getPruningImgPathStrs())) {
            CustomToast.showToastFail(mContext, "请上传铭牌上的vin码和客户端当天新闻的合照");
        } else {
            AgainSendCarModel.updateCar(mContext, carInfoBean.getCarId(), mView.getCarPrice(), mView.getVinCode(),
                    mCheLiangUpload.getPruningImgPathStrs(), mXingShiZhengUpload.getPruningImgPathStrs(),
                    new BaseModel.OnModelRequestCallback() {

                        @Override
                        public void onSuccess(HttpRequest request, ResponseBean responseBean) {
                            // A null reply is handled like a network failure by calling
                            // onFailure(null, null). onFailure ignores both arguments.
                            if (responseBean != null) {
                                if (responseBean.isSuccess()) {
                                    CustomToast.showToastSuccess(mContext, "重新发布成功，库存车需要审核，请耐心等待");
                                    // The submit button is disabled before the activity closes, so
                                    // it cannot be pressed again meanwhile.
                                    mView.setSubmiButtonEnable(false);
                                    mContext.finish();
                                } else {
                                    // For return code 401024, a non-cancelable dialog shows the
                                    // server message, and acknowledging it closes the screen.
                                    if (responseBean.returncode == 401024) {
                                        new AlertDialog.Builder(mContext).setCancelable(false)
                                                .setMessage(responseBean.message)
                                                .setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        finishActivity();
                                                    }
                                                }).create().show();
                                    } else if (responseBean.returncode == 401025) {
                                        // For 401025, users whose hasRechargeAuth() is 1 get a
                                        // second button that opens /mywallet through SchemeUtil.
                                        // That path does not call finishActivity, so this screen
                                        // stays open underneath.
                                        if (UserModel.hasRechargeAuth() == 1) {
                                            new AlertDialog.Builder(mContext).setCancelable(false)
                                                    .setMessage(responseBean.message)
                                                    .setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            finishActivity();
                                                        }
                                                    }).setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            SchemeUtil.startPath(mContext, "/mywallet", null);
                                                        }
                                                    }).create().show();
                                        } else {
                                            // 没有充值权限，只提示
                                            new AlertDialog.Builder(mContext).setCancelable(false)
                                                    .setMessage(responseBean.message)
                                                    .setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            finishActivity();
                                                        }
                                                    }).create().show();
                                        }
                                    } else {
                                        // Any other unsuccessful code only shows the server
                                        // message as a toast. The form stays open, so the user can
                                        // edit and resubmit.
                                        showToast(responseBean.message);
                                    }
                                }
                            } else {
                                onFailure(null, null);
                            }
                        }

                        @Override
                        public void onFailure(HttpRequest request, HttpRequest.HttpError error) {
                            // One generic failure toast covers network errors and null replies
                            // alike. Both request and error may be null here.
                            CustomToast.showToastFail(mContext, "失败啦，再试试");
                        }
                    });
        }
    }

}
