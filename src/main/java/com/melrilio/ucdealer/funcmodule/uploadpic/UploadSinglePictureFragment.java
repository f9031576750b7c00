/*
 * Wraps a child UploadPictureFragment capped at one picture, shows a title and a message with it,
 * and picks the server endpoint and form fields that the child uploads with from an upload type.
 * The title, message and image URL setters store their value and push it to the views only once
 * onCreateView has created them, and onCreateView replays the stored values, so these setters work
 * before or after the view exists. The upload type must be set before onCreateView, because the
 * parameter bean is built from it there; setUploadTitle rebuilds the parameters later. getImageUrl
 * and getUploadState delegate to the child fragment.
 */
package com.melrilio.ucdealer.funcmodule.uploadpic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.user.UserModel;

import java.util.TreeMap;

/**
 * 单个图片上传组件
 */
public class UploadSinglePictureFragment extends BaseFragment {

    /**
     * Upload types accepted by setUploadType; getParameterBean maps each one to an endpoint and
     * fields, and any other value gives a null parameter bean.
     */
    public static final int UPLOAD_TYPE_YGTX = 8193;
    public static final int UPLOAD_TYPE_YYZZ = 8194;
    public static final int UPLOAD_TYPE_ZZJGDM = 8195;
    public static final int UPLOAD_TYPE_SQZM = 8196;
    public static final int UPLOAD_TYPE_GSTP = 8197;
    public static final int UPLOAD_TYPE_SFZ = 8198;
    public static final int UPLOAD_TYPE_ZFXY = 8199;
    private String mImageUrl;//显示的图片
    private String mMessageStr;//显示的文字
    private TextView mMessageTv;
    private String mTitleStr;
    private TextView mTitleTv;
    private UploadPictureFragment mUploadPictureFragment;
    private int mUploadType;
    /**
     * Endpoint for every type except UPLOAD_TYPE_YGTX, which uses SALESMAN_UPLOAD_URL with its own
     * file key.
     */
    private String UNIVERSAL_UPLOAD_URL = APIHelper.SERVER_ADDRESS_APP + "/czg/v1/uploadimage.ashx";
    private String SALESMAN_UPLOAD_URL = APIHelper.SERVER_ADDRESS_APP + "/czg/v1/DealerSeller/UploadSellerImg.ashx";
    /**
     * Sent as the title field only for UPLOAD_TYPE_YGTX, turned into text by string concatenation,
     * so the default 0 is sent as "0".
     */
    private int uploadTitle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.image_upload_item, null);
        mTitleTv = (TextView) rootView.findViewById(R.id.image_upload_item_title);
        mMessageTv = (TextView) rootView.findViewById(R.id.image_upload_item_message);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 1);
        mUploadPictureFragment = new UploadPictureFragment(layoutManager);
        // Limits the child to a single picture.
        mUploadPictureFragment.setmMaxCount(1);
        mUploadPictureFragment.setIsSupportChange(true);
        // Built from mUploadType as it is at this moment; setting the type afterwards does not
        // reach the child unless setUploadTitle is called, which rebuilds the parameters.
        mUploadPictureFragment.setUploadParameter(getParameterBean());
        getChildFragmentManager().beginTransaction().replace(R.id.image_upload_item_FrameLayout, mUploadPictureFragment).commit();
        // Replays values given before the views existed, now that each setter finds its view
        // non-null.
        setTitle(mTitleStr);
        setMessage(mMessageStr);
        setImageUrl(mImageUrl);
        return rootView;
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        this.mTitleStr = title;

        // An empty or null title is stored but leaves the shown text unchanged rather than
        // clearing it.
        if (mTitleTv != null && !TextUtils.isEmpty(mTitleStr)) {
            mTitleTv.setText(mTitleStr);
        }
    }

    /**
     * 设置下方描述文字
     *
     * @param message
     */
    public void setMessage(String message) {
        this.mMessageStr = message;

        if (mMessageTv != null && !TextUtils.isEmpty(mMessageStr)) {
            mMessageTv.setText(mMessageStr);
        }
    }

    /**
     * 设置当前显示的图片
     *
     * @param imageUrl
     */
    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;

        // Before onCreateView the URL is only stored and onCreateView passes it on; an empty URL
        // never clears a picture already set.
        if (mUploadPictureFragment != null && !TextUtils.isEmpty(mImageUrl)) {
            mUploadPictureFragment.setImagePaths(mImageUrl);
        }
    }

    /**
     * 详见 UploadPictureFragment.getPruningImgPathStrs()
     *
     * @return
     */
    public String getImageUrl() {
        // Empty string until onCreateView has created the child.
        return mUploadPictureFragment != null ? mUploadPictureFragment.getPruningImgPathStrs() : "";
    }

    /**
     * 设置上传图片的种类
     *
     * @param uploadType
     */
    public void setUploadType(int uploadType) {
        // Only stored; getParameterBean reads it during onCreateView and setUploadTitle.
        this.mUploadType = uploadType;
    }

    /**
     * 获取上传图片的参数
     *
     * @return
     */
    private UploadPictureParameterBean getParameterBean() {
        // Example: UPLOAD_TYPE_SFZ gives UNIVERSAL_UPLOAD_URL with classid "10", while
        // UPLOAD_TYPE_YGTX gives SALESMAN_UPLOAD_URL, file key imgfile, the upload title and the
        // saved user key.
        UploadPictureParameterBean parameterBean = new UploadPictureParameterBean();
        TreeMap<String, String> parameter = new TreeMap<>();
        switch (mUploadType) {
            case UPLOAD_TYPE_YGTX:
                parameterBean.setUploadPictureUrl(SALESMAN_UPLOAD_URL);
                parameterBean.setFileKey("imgfile");
                parameter.put("title", uploadTitle + "");
                // Read from preferences each time the bean is built, so the value sent is whatever
                // key is saved at that moment.
                parameter.put("userkey", UserModel.getUserKey());
                break;
            case UPLOAD_TYPE_YYZZ:
                parameterBean.setUploadPictureUrl(UNIVERSAL_UPLOAD_URL);
                parameter.put("classid", "1");
                break;
            case UPLOAD_TYPE_ZZJGDM:
                parameterBean.setUploadPictureUrl(UNIVERSAL_UPLOAD_URL);
                parameter.put("classid", "2");
                break;
            case UPLOAD_TYPE_SQZM:
                parameterBean.setUploadPictureUrl(UNIVERSAL_UPLOAD_URL);
                parameter.put("classid", "3");
                break;
            case UPLOAD_TYPE_GSTP:
                parameterBean.setUploadPictureUrl(UNIVERSAL_UPLOAD_URL);
                parameter.put("classid", "4");
                break;
            case UPLOAD_TYPE_SFZ:
                parameterBean.setUploadPictureUrl(UNIVERSAL_UPLOAD_URL);
                parameter.put("classid", "10");
                break;
            case UPLOAD_TYPE_ZFXY:
                parameterBean.setUploadPictureUrl(UNIVERSAL_UPLOAD_URL);
                parameter.put("classid", "15");
                break;
            // Unknown types, including the default 0 when setUploadType was never called, leave
            // the child with a null parameter bean.
            default:
                parameterBean = null;
                parameter = null;
                break;
        }

        if (parameterBean != null && parameter != null) {
            parameterBean.setParameter(parameter);
        }
        return parameterBean;
    }

    /**
     * 照片的种类
     *
     * @param title
     */
    public void setUploadTitle(int title) {
        this.uploadTitle = title;
        if (mUploadPictureFragment != null) {
            mUploadPictureFragment.setUploadParameter(getParameterBean());
        }
    }

    /**
     * 标志位，能否上传完成，点击提交时有用，详见 UploadPictureFragment.getUploadState()
     *
     * @return
     */
    public int getUploadState() {
        // Calls straight into the child, which exists only after onCreateView.
        return mUploadPictureFragment.getUploadState();
    }

}
