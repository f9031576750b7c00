/*
 * Collects a company merchant's legal-person name, licence number and inspection date, plus two
 * photos, and submits them to the server for one dealer. initView builds the inputs and embeds two
 * UploadSinglePictureFragment slots for the photos; initData reads dealerid from the hosting
 * activity's intent and attaches the text watchers. The title-bar submit button copies the inputs
 * into fields, recolours labels and validates. Only when neither photo slot is underway or failed
 * does uploadQualification send their image URLs. A progress dialog spans the request and can
 * cancel it, and a successful reply closes the screen.
 */
package com.melrilio.ucdealer.activity.store;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.bean.BaseBean;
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
import com.melrilio.ucdealer.util.imageUtil.ImageFetcher;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;
import com.melrilio.ucdealer.view.CustomProgressDialog;
import com.melrilio.ucdealer.view.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 营业执照类商户
 */

public class CompanyCertificateUploadFragment extends BaseFragment {

    /**
     * Licence-number input; its label is certificate_title, which changeColor turns red while this
     * input is blank.
     */
    private EditText et_certificate_no;
    private EditText et_certificate_time;
    private EditText et_name;
    /**
     * Labels for the date and name inputs, recoloured on each submit to flag blank fields.
     */
    private TextView tv_certificate_time;
    private TextView tv_name;

    /**
     * Credentials copied from UserModel by refreshPreferData on every submit click, so they are
     * unset until the first click.
     */
    private String useKey;
    private long userid;

    /**
     * 【必填】姓名
     */
    private String name;

    /**
     * 【必填】营业执照号码
     */
    private String certificate;
    /**
     * 【必填】营业年检日期
     */
    private String certificateTime;

    /**
     * 【经销商ID】
     */
    private int dealerid;
    /**
     * Row that opens the personal-qualification upload screen for the same dealer.
     */
    private RelativeLayout rl_upload_rent;

    private TextView certificate_title;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's layout_ attributes are not resolved
        // against the container.
        return inflater.inflate(R.layout.company_certificate_add, null);
    }

    @Override
    protected void initView() {
        rl_upload_rent = (RelativeLayout) mRoot.findViewById(R.id.rl_upload_rent);
        rl_upload_rent.setOnClickListener(this);
        certificate_title = (TextView) mRoot.findViewById(R.id.certificate_title);
        et_certificate_no = (EditText) mRoot.findViewById(R.id.et_certificate_no);
        tv_certificate_time = (TextView) mRoot.findViewById(R.id.tv_certificate_time);
        et_certificate_time = (EditText) mRoot.findViewById(R.id.et_certificate_time);
        et_certificate_time.setOnClickListener(this);
        tv_name = (TextView) mRoot.findViewById(R.id.tv_name);
        et_name = (EditText) mRoot.findViewById(R.id.et_name);

        // Each photo slot is a separate fragment placed into a container of this layout. Using
        // replace means a second initView swaps the slot for a fresh instance instead of stacking
        // another. commitAllowingStateLoss lets the transaction run even after state has been
        // saved.
        mBusinessPhotoImageUploadFragment = new UploadSinglePictureFragment();
        mBusinessPhotoImageUploadFragment.setTitle("营业执照");
        mBusinessPhotoImageUploadFragment.setMessage("请上传清晰可见的照片，便于审核");
        mBusinessPhotoImageUploadFragment
                .setUploadType(UploadSinglePictureFragment.UPLOAD_TYPE_YYZZ);
        getFragmentManager().beginTransaction()
                .replace(R.id.ll_certificate_photo, mBusinessPhotoImageUploadFragment)
                .commitAllowingStateLoss();

        // Second slot, same setup but with the ZZJGDM upload type and its own container.
        mRentPhotoImageUploadFragment = new UploadSinglePictureFragment();
        mRentPhotoImageUploadFragment.setTitle("组织机构代码");
        mRentPhotoImageUploadFragment.setMessage("请上传清晰可见的照片，便于审核");
        mRentPhotoImageUploadFragment
                .setUploadType(UploadSinglePictureFragment.UPLOAD_TYPE_ZZJGDM);
        getFragmentManager().beginTransaction()
                .replace(R.id.ll_certificate_photo1, mRentPhotoImageUploadFragment)
                .commitAllowingStateLoss();

        initTitle();
    }

    @Override
    protected void initData() {
        super.initData();
        // Falls back to -1 when the launching intent has no dealerid. The value is sent unchanged
        // with the upload and passed on to the personal-qualification screen.
        dealerid = getActivity().getIntent().getIntExtra("dealerid", -1);
        // The watchers only restore an input's normal text colour once it holds non-blank text.
        // Nothing here turns it red again.
        et_name.addTextChangedListener(nameWatcherListener);
        et_certificate_no.addTextChangedListener(phoneWatcherListener);
        MobclickAgent.onEvent(mContext, UmengConstants.pv_3_6_salesadded);
    }

    private void initTitle() {
        mTvTitle.setText("上传营业执照");
        mBtRight2.setText("提交");
        mBtRight2.setOnClickListener(submitOnClickListener);
        mBtRight2.setVisibility(View.VISIBLE);
        // The submit-click event is logged when the title is set up, not when the button is
        // actually pressed.
        MobclickAgent.onEvent(mContext, UmengConstants.c_3_6_salesadded_submit);

    }

    /**
     * Closes the hosting activity and replaces its exit animation. overridePendingTransition is
     * called right after finishing so it applies to that exit.
     */
    private void finish() {
        finishActivity();
        mContext.overridePendingTransition(0, R.anim.activity_exit_left_right);
    }

    private View.OnClickListener submitOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Must run first: name, certificate and certificateTime are null until this copies the
            // inputs, and the branches below call trim on them.
            refreshPreferData();
            changeColor(et_certificate_no, certificate_title);
            changeColor(et_certificate_time, tv_certificate_time);
            changeColor(et_name, tv_name);
            // checkUnFinsh counts blank inputs. If the name and date are empty it returns 2, and
            // the toast reads the prefix string, then 2, then the suffix string. The later
            // per-field and network checks run only when that count is 0.
            if (checkUnFinsh() > 0) {
                CustomToast.showToastFail(mContext,
                        getString(R.string.merchantregit_pre) + checkUnFinsh()
                                + getString(R.string.merchantregit_post));
            } else if (TextUtils.isEmpty(name.trim())) {
                CustomToast.showToastFail(mContext, "请填写企业法人姓名");
            } else if (TextUtils.isEmpty(certificate.trim())) {
                CustomToast.showToastFail(mContext, "请填写营业执照号码");
            } else if (TextUtils.isEmpty(certificateTime.trim())) {
                CustomToast.showToastFail(mContext, "请填写营业年检日期");
            } else if (ConnUtil.isNetworkAvailable(mContext)) {
                uploadQualification();
            } else {
                CustomToast.showToastFail(mContext, mContext.getString(R.string.merchantregit_error_tips));
            }
        }
    };

    private UploadSinglePictureFragment mBusinessPhotoImageUploadFragment;

    private UploadSinglePictureFragment mRentPhotoImageUploadFragment;

    TextWatcher nameWatcherListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (!TextUtils.isEmpty(charSequence.toString().trim())) {
                et_name.setTextColor(getResources().getColor(R.color.bookcar_tv_color_info));
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Watches the licence-number input, not a phone field, despite its name.
     */
    TextWatcher phoneWatcherListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (!TextUtils.isEmpty(charSequence.toString().trim())) {
                et_certificate_no
                        .setTextColor(getResources().getColor(R.color.bookcar_tv_color_info));
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    ImageFetcher mImageFetcher;
    ArrayList<String> mPathList = new ArrayList<String>();

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.et_certificate_time:
                // The picker always opens on today's date, because this overwrites year, month and
                // day each time. A previously chosen date is therefore not preselected.
                Calendar mycalendar = Calendar.getInstance(Locale.CHINA);// 获取当前日期
                Date mydate = new Date(); // 获取当前日期
                mycalendar.setTime(mydate);
                year = mycalendar.get(Calendar.YEAR);
                month = mycalendar.get(Calendar.MONTH);
                day = mycalendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dpd = new DatePickerDialog(mContext, Datelistener, year, month,
                        day);
                dpd.show();
                break;
            // 上传个人资质信息
            case R.id.rl_upload_rent:
                // Opens the personal-qualification fragment inside FragmentRootActivity, tagged
                // with type "company" and the same dealerid.
                Intent intent = new Intent(mContext, FragmentRootActivity.class);
                intent.putExtra("fragment", FragmentRootActivity.LoadFragment.UPLOAD_PERSONAL_QUALIFICATION);
                /** 【经销商ID】 */
                intent.putExtra("dealerid", dealerid);
                intent.putExtra("type", "company");
                startActivity(intent);
            default:
                break;
        }
    }

    /**
     * Last date shown or picked. month is zero-based like Calendar.MONTH, so January is 0.
     */
    public int year;

    public int month;

    public int day;
    /**
     * Stores the picked date in the shared fields and writes it into the date input as year-MM-DD.
     */
    private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int myyear, int monthOfYear, int dayOfMonth) {
            year = myyear;
            month = monthOfYear;
            day = dayOfMonth;
            updateDate();
        }

        // 当DatePickerDialog关闭时，更新日期显示
        private void updateDate() {

            // Converts the zero-based month and pads to two digits. The test month < 9 means the
            // displayed month is below 10: month 2 and day 5 give year-03-05, while month 10 and
            // day 12 give year-11-12.
            String _month = "" + (month + 1);
            if (month < 9) {
                _month = "0" + (month + 1);
            }

            String _day = "" + day;

            if (day < 10) {
                _day = "0" + day;
            }

            et_certificate_time.setText(year + "-" + _month + "-" + _day);
        }
    };

    /**
     * The licence slot is checked before the organisation-code slot, and the first blocking state
     * found shows its toast and stops. A slot in any other state passes, and whatever its
     * getImageUrl returns is sent.
     */
    private void uploadQualification() {
        if (mBusinessPhotoImageUploadFragment
                .getUploadState() == UploadPictureFragment.UPLOAD_STATE_UNDERWAY) {
            showToast("营业执照上传中，请稍候");
            return;
        } else if (mBusinessPhotoImageUploadFragment
                .getUploadState() == UploadPictureFragment.UPLOAD_STATE_FAIL) {
            showToast("营业执照上传失败");
            return;
        } else if (mRentPhotoImageUploadFragment
                .getUploadState() == UploadPictureFragment.UPLOAD_STATE_UNDERWAY) {
            showToast("组织机构代码上传中，请稍候");
            return;
        } else if (mRentPhotoImageUploadFragment
                .getUploadState() == UploadPictureFragment.UPLOAD_STATE_FAIL) {
            showToast("组织机构代码上传失败");
            return;
        }

        final String licenseimg = mBusinessPhotoImageUploadFragment.getImageUrl();
        final String institutionimg = mRentPhotoImageUploadFragment.getImageUrl();

        // The dialog's close button makes it cancelable, dismisses it and calls
        // ConnHTTPRequest.closeConn to drop the connection in progress.
        progressDialog = CustomProgressDialog.showDialog1(mContext, "正在操作...");
        progressDialog.hasClose(true, new CustomProgressDialog.DialogListener() {
            @Override
            public void closeRequest() {
                progressDialog.setCancelable(true);
                closeCurConn(progressDialog);
            }
        });

        // Arguments are positional. The four empty strings fill slots this screen does not
        // collect, and dealerid comes from the launching intent.
        HttpRequest request = APIHelper.getInstance().uploadQualification(
                mContext, userid, useKey, licenseimg, institutionimg, certificate, certificateTime,
                name, "", "", "", "", dealerid);
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {

            @Override
            public void onSuccess(String response) {
                // Each response is first passed to BaseModel.isLoginOverdue, before it is parsed.
                BaseModel.isLoginOverdue(mContext, response);
                BaseBean baseBean = JsonParser.fromJson(response, BaseBean.class);
                // returncode 0 means success: log it, toast and close the screen. Any other code
                // shows the server's message, or the connection-error text if the network has
                // dropped since. An unparseable reply is routed through onError.
                if (baseBean != null && baseBean.returncode == 0) {
                    AnalyticAgent.cSubmitCertificate(mContext, true);
                    CustomToast.showToastSuccess(mContext, "成功");
                    finish();
                } else if (baseBean != null) {
                    AnalyticAgent.cSubmitCertificate(mContext, false);
                    if (ConnUtil.isNetworkAvailable(mContext)) {
                        CustomToast.showToastFail(mContext, baseBean.message);
                    } else {
                        CustomToast.showToastFail(mContext, mContext
                                .getString(R.string.connect_error_toast));
                    }
                } else {
                    onError(null);
                }
                // Reached in every branch of onSuccess, so the dialog never outlives a reply.
                progressDialog.dismiss();
            }

            @Override
            public void onError(HttpRequest.HttpError error) {
                // Logs the submit as failed and shows the generic connection-error toast, whatever
                // the error; error may be null when called from onSuccess.
                AnalyticAgent.cSubmitCertificate(mContext, false);
                CustomToast.showToastFail(mContext,
                        mContext.getString(R.string.connect_error_toast));
                progressDialog.dismiss();
            }
        });
        request.start();
    }

    /**
     * Shared between uploadQualification and its close-button callback, which cancels through this
     * field.
     */
    public CustomProgressDialog progressDialog;

    /**
     * Snapshots the trimmed inputs and the current user's key and id for the request that may
     * follow.
     */
    public void refreshPreferData() {
        useKey = UserModel.getUserKey();
        userid = UserModel.getUserId();
        name = et_name.getText().toString().trim();
        certificate = et_certificate_no.getText().toString().trim();
        certificateTime = et_certificate_time.getText().toString().trim();
    }

    /**
     * Reads the three inputs directly rather than the copied fields, so the result is 0 to 3
     * whether or not refreshPreferData has run.
     */
    private int checkUnFinsh() {
        int num = 0;
        if (TextUtils.isEmpty(et_certificate_no.getText().toString().trim())) {
            num++;
        }
        if (TextUtils.isEmpty(et_certificate_time.getText().toString().trim())) {
            num++;
        }
        if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
            num++;
        }
        return num;
    }

    /**
     * Takes TextView so an EditText can be passed as the input: red label when the input is blank
     * after trimming, normal colour otherwise.
     */
    private void changeColor(TextView edview, TextView tvView) {
        if (TextUtils.isEmpty(edview.getText().toString().trim())) {
            tvView.setTextColor(getResources().getColor(R.color.concern_num_add_tv_red));
        } else {
            tvView.setTextColor(getResources().getColor(R.color.bookcar_tv_color_info));
        }
    }

    /**
     * Null-safe dismiss, then ConnHTTPRequest.closeConn, which is called even when no dialog is
     * passed.
     */
    private void closeCurConn(CustomProgressDialog dialogs) {
        if (dialogs != null) {
            dialogs.dismiss();
        }
        ConnHTTPRequest.closeConn();
    }

    /**
     * Switches the input to plain text only when the reported phone model equals GT-S5830i,
     * ignoring case. A null model leaves the input unchanged.
     */
    private void changeInputType(EditText et) {
        String model = PhoneInfoUtil.getPhoneModel();
        if (model != null && model.equalsIgnoreCase("GT-S5830i")) {
            et.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

}
