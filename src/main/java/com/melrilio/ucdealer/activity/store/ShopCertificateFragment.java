/*
 * Shows a dealer's company certificates and submits them. initData reads the UserBean passed in
 * the hosting activity's intent under "userBean" and fills the licence number, date and registered
 * name. It then places two single-picture upload fragments, one for the business licence and one
 * for the organisation code certificate, into their containers, seeded with the stored image URLs.
 * When "完成" is tapped, checkInfo refuses while either upload is in progress or has failed,
 * otherwise it takes each fragment's current image URL. updateDealerCertificate then posts these
 * URLs with the text fields and the dealer id.
 */
package com.melrilio.ucdealer.activity.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.bean.BaseBean;
import com.melrilio.ucdealer.bean.LocalImageBean;
import com.melrilio.ucdealer.bean.UserBean;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.uploadpic.UploadPictureFragment;
import com.melrilio.ucdealer.funcmodule.uploadpic.UploadSinglePictureFragment;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.view.CustomToast;

import java.util.ArrayList;
import java.util.List;

public class ShopCertificateFragment extends BaseFragment {

    private UploadSinglePictureFragment mBusinessLicenseImgUploadFragment;
    private UploadSinglePictureFragment mInstitutionImgUploadFragment;

    private UserBean mUserBean;
    private TextView number, date, name;
    private String licenseimg;
    private String institutionimg;
    /**
     * Each list is built with the one stored image path when a user bean is present, and stays
     * null otherwise.
     */
    private List<LocalImageBean> licenseImages = null;
    private List<LocalImageBean> institutionImages = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_certificate, null);
    }

    @Override
    protected void initView() {
        mTitleBar.setTitleText("公司证件");
        number = (TextView) mRoot.findViewById(R.id.number);
        date = (TextView) mRoot.findViewById(R.id.date);
        name = (TextView) mRoot.findViewById(R.id.name);
    }

    @Override
    protected void initData() {

        // Without a "userBean" extra, the text fields keep their layout text, both image URLs stay
        // null, and updateDealerCertificate later refuses to submit.
        mUserBean = (UserBean) getActivity().getIntent().getSerializableExtra("userBean");
        if (mUserBean != null) {
            // Each field is set only when its value is non-null, so a missing value leaves the
            // layout's text.
            if (mUserBean.getLicensenumber() != null) {
                number.setText(mUserBean.getLicensenumber());
            }
            if (mUserBean.getLicensedate() != null) {
                date.setText(mUserBean.getLicensedate());
            }
            if (mUserBean.getRegistername() != null) {
                name.setText(mUserBean.getRegistername());
            }

            licenseimg = mUserBean.getLicenseimg();
            licenseImages = new ArrayList<LocalImageBean>();
            LocalImageBean licenseImage = new LocalImageBean();
            licenseImage.setImgPath(licenseimg);
            licenseImages.add(licenseImage);

            institutionimg = mUserBean.getInstitutionimg();
            institutionImages = new ArrayList<LocalImageBean>();
            LocalImageBean institutionImage = new LocalImageBean();
            institutionImage.setImgPath(institutionimg);
            institutionImages.add(institutionImage);
        }

        mBusinessLicenseImgUploadFragment = new UploadSinglePictureFragment();
        mBusinessLicenseImgUploadFragment.setTitle("营业执照");
        mBusinessLicenseImgUploadFragment.setMessage("上传后增加车源真实性");
        mBusinessLicenseImgUploadFragment.setImageUrl(licenseimg);
        // 营业执照上传类型
        mBusinessLicenseImgUploadFragment.setUploadType(UploadSinglePictureFragment.UPLOAD_TYPE_YYZZ);

        // The child is added through the activity's fragment manager into a container of this
        // layout. commitAllowingStateLoss lets the commit proceed even after the activity's state
        // has been saved.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.ll_business_license, mBusinessLicenseImgUploadFragment).commitAllowingStateLoss();

        mInstitutionImgUploadFragment = new UploadSinglePictureFragment();
        mInstitutionImgUploadFragment.setTitle("组织机构代码证件");
        mInstitutionImgUploadFragment.setMessage("上传后可以提升车辆列表排名");
        mInstitutionImgUploadFragment.setImageUrl(institutionimg);
        // 组织机构代码证件上传类型
        mInstitutionImgUploadFragment.setUploadType(UploadSinglePictureFragment.UPLOAD_TYPE_ZZJGDM);

        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.ll_organization_code_certificate, mInstitutionImgUploadFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void setListeners() {
        // 完成
        mTitleBar.setRight1("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInfo()) {
                    updateDealerCertificate();
                }
            }
        });
    }

    /**
     * 检查输入检查图片是否有效
     *
     * @return true:成功，false:失败
     */
    private boolean checkInfo() {
        boolean valid = false;

        // Licence checks come before the organisation code checks, and only the first problem is
        // toasted; any other upload state passes.
        if (mBusinessLicenseImgUploadFragment.getUploadState() == UploadPictureFragment.UPLOAD_STATE_UNDERWAY) {
            // 是否有在上传中的
            showToast("营业执照上传中，请稍候");
        } else if (mBusinessLicenseImgUploadFragment.getUploadState() == UploadPictureFragment.UPLOAD_STATE_FAIL) {
            // 是否有上传失败的
            showToast("营业执照上传失败");
        } else if (mInstitutionImgUploadFragment.getUploadState() == UploadPictureFragment.UPLOAD_STATE_UNDERWAY) {
            // 是否有在上传中的
            showToast("组织机构代码上传中，请稍候");
        } else if (mInstitutionImgUploadFragment.getUploadState() == UploadPictureFragment.UPLOAD_STATE_FAIL) {
            // 是否有上传失败的
            showToast("组织机构代码上传失败");
        } else {
            // The URLs are refreshed from the fragments only when all checks pass, so a newly
            // uploaded image replaces the one from the profile.
            licenseimg = mBusinessLicenseImgUploadFragment.getImageUrl();
            institutionimg = mInstitutionImgUploadFragment.getImageUrl();
            valid = true;
        }
        return valid;
    }

    private void updateDealerCertificate() {
        if (mUserBean == null) {
            showToast("提交失败");
            return;
        }
        showProgressDialog("提交中...");
        // Sends the two image URLs, the three displayed text values, four empty strings and the
        // dealer id, together with the user id and key from UserModel.
        HttpRequest request = APIHelper.getInstance().uploadQualification(mContext, UserModel.getUserId(),
                UserModel.getUserKey(), licenseimg, institutionimg, number.getText().toString(), date.getText()
                        .toString(), name.getText().toString(), "", "", "", "", mUserBean.getDealerid());
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {

            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                BaseModel.isLoginOverdue(mContext, response);
                BaseBean baseBean = JsonParser.fromJson(response, BaseBean.class);
                // Success needs a parsed body with returncode 0, and a parsed failure shows the
                // server message. An unparseable body is routed to onError(null), so it gets the
                // same generic toast as a network error.
                if (baseBean != null && baseBean.returncode == 0) {
                    CustomToast.showToastSuccess(mContext, "上传成功");
                    finishActivity();
                } else {
                    if (baseBean != null) {
                        CustomToast.showToastFail(mContext, baseBean.message);
                    } else {
                        onError(null);
                    }
                }
            }

            @Override
            public void onError(HttpRequest.HttpError error) {
                dismissProgressDialog();
                CustomToast.showToast(mContext, mContext.getString(R.string.connect_error_toast),
                        R.drawable.icon_dialog_fail);
            }
        });
        request.start();
    }

}
