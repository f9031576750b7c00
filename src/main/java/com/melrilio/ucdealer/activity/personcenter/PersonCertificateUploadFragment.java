/*
 * Collects a dealer's name, ID-card number and ID photo, plus a house-rental agreement photo
 * unless the intent's type is "person", and sends them in one qualification request. initData
 * fills the inputs from an optional UserBean extra and mounts two single-picture upload fragments.
 * Each tap on the title bar's submit button runs in a fixed order: reread the fields, recolour the
 * labels, count empty inputs, check the ID format, check the network, then check both upload
 * states in submit. The name, certificate, userid and useKey fields only hold current values after
 * refreshPreferData runs on that tap. A successful response closes the hosting activity with an
 * exit animation.
 */
package com.melrilio.ucdealer.activity.personcenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.bean.BaseBean;
import com.melrilio.ucdealer.bean.LocalImageBean;
import com.melrilio.ucdealer.bean.UserBean;
import com.melrilio.ucdealer.constants.UmengConstants;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.uploadpic.UploadPictureFragment;
import com.melrilio.ucdealer.funcmodule.uploadpic.UploadSinglePictureFragment;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.network.ConnHTTPRequest;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.util.ConnUtil;
import com.melrilio.ucdealer.util.PhoneInfoUtil;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;
import com.melrilio.ucdealer.view.CustomProgressDialog;
import com.melrilio.ucdealer.view.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 车商个人认证上传
 */

public class PersonCertificateUploadFragment extends BaseFragment {
    private EditText saleclue_name;
    private EditText certificateNo;
    /**
     * Label views beside the two inputs: they turn red when their input is empty on submit, and
     * the watchers turn them back once text is typed.
     */
    private TextView contact_title, salename_title;

    /**
     * userid is reread from UserModel on each submit tap. dealerid comes only from the intent's
     * UserBean and stays 0 when that extra is missing.
     */
    private long userid, dealerid;
    private String useKey;
    private String name, certificate;
    /**
     * Overwritten in initData with the intent extra, which may be null.
     */
    private String type = "";
    private String idCarImgUrl = "";
    private UserBean mUserBean;

    private LinearLayout ll_houserent_photo;

    /**
     * ID-card uploader, hosted in ll_business_photo.
     */
    private UploadSinglePictureFragment mBusinessPhotoImageUploadFragment;
    /**
     * Rental-agreement uploader. It is created and its upload state is checked in submit even when
     * its container is hidden.
     */
    private UploadSinglePictureFragment mHouserentPhotoImageUploadFragment;

    private List<LocalImageBean> localImageBeans = null;

    /**
     * Created anew for each request in submit. The close button and both response callbacks
     * dismiss whatever this field holds.
     */
    public CustomProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.person_certificate_add, null);
    }

    @Override
    protected void initView() {
        initTitle();
        ll_houserent_photo = (LinearLayout) mRoot.findViewById(R.id.ll_houserent_photo);
        saleclue_name = (EditText) mRoot.findViewById(R.id.saleclue_name);
        salename_title = (TextView) mRoot.findViewById(R.id.salename_title);
        // The input with id contact holds the ID-card number; the submit checks treat it that way.
        certificateNo = (EditText) mRoot.findViewById(R.id.contact);
        contact_title = (TextView) mRoot.findViewById(R.id.contact_title);
    }

    @Override
    protected void initData() {
        super.initData();
        // With no extra this is null; the equals check below is called on the literal, so a null
        // type shows the rental panel.
        type = getActivity().getIntent().getStringExtra("type");
        mUserBean = (UserBean) getActivity().getIntent().getSerializableExtra("userBean");
        // Without a UserBean the inputs stay empty and dealerid keeps 0.
        if (mUserBean != null) {
            dealerid = mUserBean.getDealerid();
            certificateNo.setText(mUserBean.getLicensenumber());
            saleclue_name.setText(mUserBean.getRegistername());
            idCarImgUrl = mUserBean.getLicenseimg();
            localImageBeans = new ArrayList<LocalImageBean>();
            LocalImageBean localImageBean = new LocalImageBean();
            localImageBean.setImgPath(idCarImgUrl);
            localImageBeans.add(localImageBean);
        }

        // Example: type "person" hides the rental panel, while type "company" or null shows it.
        if ("person".equals(type)) {
            ll_houserent_photo.setVisibility(View.GONE);
        } else {
            ll_houserent_photo.setVisibility(View.VISIBLE);
        }
        // The watchers are added after the setText calls above, so prefilling does not trigger
        // them.
        saleclue_name.addTextChangedListener(nameWatcherListener);
        certificateNo.addTextChangedListener(certificateWatcherListener);
        // Switches the ID input to plain text on one specific device model only.
        changeInputType(certificateNo);

        MobclickAgent.onEvent(mContext, UmengConstants.pv_3_6_salesadded);
        mHouserentPhotoImageUploadFragment = new UploadSinglePictureFragment();
        mHouserentPhotoImageUploadFragment.setTitle("房屋租赁协议");
        mHouserentPhotoImageUploadFragment.setMessage("协议甲乙签字页（需盖合同章）");
        mHouserentPhotoImageUploadFragment.setUploadType(UploadSinglePictureFragment.UPLOAD_TYPE_ZFXY);
        // replace swaps out whatever that container held. commitAllowingStateLoss does not throw
        // if the activity state is already saved, but the change can then be lost on restore.
        getFragmentManager().beginTransaction().replace(R.id.ll_houserent_photo, mHouserentPhotoImageUploadFragment).commitAllowingStateLoss();
        mBusinessPhotoImageUploadFragment = new UploadSinglePictureFragment();
        mBusinessPhotoImageUploadFragment.setTitle("身份证");
        mBusinessPhotoImageUploadFragment.setMessage("请上传清晰可见的照片，便于审核");
        mBusinessPhotoImageUploadFragment.setUploadType(UploadSinglePictureFragment.UPLOAD_TYPE_SFZ);
        getFragmentManager().beginTransaction().replace(R.id.ll_business_photo, mBusinessPhotoImageUploadFragment).commitAllowingStateLoss();
    }

    private void initTitle() {
        mTvTitle.setText("上传身份证");
        mBtRight2.setText("提交");
        mBtRight2.setOnClickListener(submitOnClickListener);
        mBtRight2.setVisibility(View.VISIBLE);
        MobclickAgent.onEvent(mContext, UmengConstants.c_3_6_salesadded_submit);
    }

    /**
     * Closes through BaseFragment, then plays an exit animation with no enter animation.
     */
    protected void finish() {
        finishActivity();
        mContext.overridePendingTransition(0, R.anim.activity_exit_left_right);
    }

    //提交按钮
    private View.OnClickListener submitOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // This must run first: name and certificate are null until it does, and the trim calls
            // below would throw.
            refreshPreferData();
            changeColor(saleclue_name, salename_title);
            changeColor(certificateNo, contact_title);
            // Yields 0, 1 or 2. Any nonzero count shows a message built around the number of empty
            // inputs.
            int unFinshCount = checkUnFinsh();
            if (unFinshCount > 0) {
                CustomToast.showToastFail(mContext, getString(R.string.merchantregit_pre) + checkUnFinsh() + getString(R.string.merchantregit_post));
            } else if (TextUtils.isEmpty(name.trim())) {
                CustomToast.showToastFail(mContext, "请填写姓名");
            } else if (TextUtils.isEmpty(certificate.trim())) {
                CustomToast.showToastFail(mContext, "请填写身份证号");
            } else {
                // Accepts exactly 15 digits, exactly 18 digits, or 17 digits followed by X or x.
                // For example, 17 digits plus X passes, while 16 digits, or 17 digits plus the
                // letter Y, fails.
                String regExp = "^(\\d{15}$|^\\d{18}$|^\\d{17}(\\d|X|x))$";
                Pattern p = Pattern.compile(regExp);
                Matcher m = p.matcher(certificate.trim());
                if (!m.find()) {
                    CustomToast.showToastFail(mContext, getResources().getString(R.string.merchant_register_certificateno_error_tips));
                } else {
                    // The network is checked before the upload states, so with no connection only
                    // the connection message shows.
                    if (ConnUtil.isNetworkAvailable(mContext)) {
                        submit();
                    } else {
                        CustomToast.showToastFail(mContext, mContext.getString(R.string.merchantregit_error_tips));
                    }
                }
            }
        }
    };

    TextWatcher nameWatcherListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s.toString().trim())) {
                salename_title.setTextColor(getResources().getColor(R.color.bookcar_tv_color_info));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    TextWatcher certificateWatcherListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s.toString().trim())) {
                contact_title.setTextColor(getResources().getColor(R.color.bookcar_tv_color_info));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 刷新获得数据
     */
    public void refreshPreferData() {
        useKey = UserModel.getUserKey();
        userid = UserModel.getUserId();
        name = saleclue_name.getText().toString().trim();
        certificate = certificateNo.getText().toString().trim();
    }

    /**
     * Checks the ID photo before the rental agreement. Any upload state other than underway or
     * failed lets the request go out, including on the hidden rental panel in person mode.
     */
    private void submit() {
        // Only the first problem found produces a toast, and no request is sent in that case.
        if (mBusinessPhotoImageUploadFragment.getUploadState() == UploadPictureFragment.UPLOAD_STATE_UNDERWAY) {
            showToast("身份证上传中，请稍候");
        } else if (mBusinessPhotoImageUploadFragment.getUploadState() == UploadPictureFragment.UPLOAD_STATE_FAIL) {
            showToast("身份证上传失败");
        } else if (mHouserentPhotoImageUploadFragment.getUploadState() == UploadPictureFragment.UPLOAD_STATE_UNDERWAY) {
            showToast("房屋租赁协议上传中，请稍候");
        } else if (mHouserentPhotoImageUploadFragment.getUploadState() == UploadPictureFragment.UPLOAD_STATE_FAIL) {
            showToast("房屋租赁协议上传失败");
        } else {
            // The URLs come from the upload fragments. The idCarImgUrl prefilled from the UserBean
            // is not sent.
            String licenseimg = mBusinessPhotoImageUploadFragment.getImageUrl();
            String institutionimg = mHouserentPhotoImageUploadFragment.getImageUrl();

            progressDialog = CustomProgressDialog.showDialog1(mContext, "正在操作...");
            // Closing the dialog makes it cancelable, dismisses it and calls
            // ConnHTTPRequest.closeConn through closeCurConn.
            progressDialog.hasClose(true, new CustomProgressDialog.DialogListener() {
                @Override
                public void closeRequest() {
                    progressDialog.setCancelable(true);
                    closeCurConn(progressDialog);
                }
            });
            // Arguments are positional: the five empty strings fill slots this screen does not
            // collect, followed by the rental image, ID image, name, ID number and dealerid.
            HttpRequest request = APIHelper.getInstance().uploadQualification(mContext, userid, useKey, "", "", "", "", "", institutionimg, licenseimg, name, certificate, dealerid);
            request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
                @Override
                public void onSuccess(String response) {
                    // BaseModel inspects the raw response for an expired login before it is
                    // parsed.
                    BaseModel.isLoginOverdue(mContext, response);
                    BaseBean baseBean = JsonParser.fromJson(response, BaseBean.class);
                    // A returncode of 0 counts as success: a success event is recorded, a toast is
                    // shown, and the activity closes.
                    if (baseBean != null && baseBean.returncode == 0) {
                        AnalyticAgent.cSubmitCertificate(mContext, true);
                        CustomToast.showToastSuccess(mContext, "成功");
                        finish();
                    } else if (baseBean != null) {
                        AnalyticAgent.cSubmitCertificate(mContext, false);
                        // For a server-side failure the server's message is shown. If the network
                        // dropped in the meantime, the generic connection-error text is shown
                        // instead.
                        if (ConnUtil.isNetworkAvailable(mContext)) {
                            CustomToast.showToastFail(mContext, baseBean.message);
                        } else {
                            CustomToast.showToastFail(mContext, mContext.getString(R.string.connect_error_toast));
                        }
                    } else {
                        // A response that parses to null takes the same path as a network error,
                        // including the failure event and the dialog dismissal.
                        onError(null);
                    }
                    progressDialog.dismiss();
                }

                @Override
                public void onError(HttpRequest.HttpError error) {
                    AnalyticAgent.cSubmitCertificate(mContext, false);
                    CustomToast.showToastFail(mContext, mContext.getString(R.string.connect_error_toast));
                    progressDialog.dismiss();
                }
            });
            request.start();
        }
    }

    /**
     * Counts 1 for each input that is empty after trimming. It reads the views directly, so it
     * does not depend on refreshPreferData.
     */
    private int checkUnFinsh() {
        int count = 0;
        if (TextUtils.isEmpty(saleclue_name.getText().toString().trim()))
            ++count;
        if (TextUtils.isEmpty(certificateNo.getText().toString().trim()))
            ++count;
        return count;
    }


    /**
     * Red for an empty input and the normal colour otherwise. It runs on every submit, so the
     * labels always reflect the current input.
     */
    private void changeColor(TextView edview, TextView tvView) {
        if (TextUtils.isEmpty(edview.getText().toString().trim())) {
            tvView.setTextColor(getResources().getColor(R.color.concern_num_add_tv_red));
        } else {
            tvView.setTextColor(getResources().getColor(R.color.bookcar_tv_color_info));
        }
    }

    /**
     * 关闭当前网络请求
     */
    private void closeCurConn(CustomProgressDialog dialogs) {
        if (dialogs != null) {
            dialogs.dismiss();
        }
        ConnHTTPRequest.closeConn();
    }

    /**
     * Compares the device model case-insensitively. A null model leaves the input type unchanged.
     */
    private void changeInputType(EditText et) {
        String model = PhoneInfoUtil.getPhoneModel();
        if (model != null) {
            if (model.equalsIgnoreCase("GT-S5830i")) {
                et.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        }
    }

}
