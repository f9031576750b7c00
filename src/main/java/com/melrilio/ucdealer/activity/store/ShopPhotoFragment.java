/*
 * Lets the dealer edit the company photo set through an embedded picture-upload grid, then submit
 * it. initData reads the stored image paths from the user bean, configures the grid and places it
 * in the layout. The title bar's right button calls updateDealerPhoto, which only submits once the
 * grid reports all uploads finished. The request sends the grid's pruned path string. On success
 * it writes the grid's full path string back into the cached user bean and closes the screen.
 */
package com.melrilio.ucdealer.activity.store;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.bean.BaseBean;
import com.melrilio.ucdealer.bean.UserBean;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.uploadpic.UploadPictureFragment;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.util.CommonUtil;
import com.melrilio.ucdealer.view.CustomToast;

public class ShopPhotoFragment extends BaseFragment {
    /**
     * Upper limit of pictures the grid accepts.
     */
    private final int MAX_COUNT = 13;
    /**
     * Column count of the grid, also used to divide the screen width among cells.
     */
    private final int CUM_COUNT = 3;

    private UploadPictureFragment mUploadPictureFragment;
    private UserBean mUserBean;
    private String mCompanyImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_photo, null);
    }

    @Override
    protected void initView() {
        mTitleBar.setTitleText("公司图片");
    }

    @Override
    protected void initData() {
        mUserBean = UserModel.getUserBean();
        // Stored image paths preload the grid; with no user bean, null is passed instead.
        mCompanyImage = null != mUserBean ? mUserBean.getCompanylogos() : null;

        mUploadPictureFragment = new UploadPictureFragment(new GridLayoutManager(mContext, CUM_COUNT));
        // Each cell gets one third of the screen width at a 4:3 ratio. On a 1080-pixel screen that
        // gives width 360 and height 360 * 3 / 4 = 270, using integer division.
        int width = CommonUtil.getScreenWidth(mContext) / CUM_COUNT;
        int height = width * 3 / 4;
        mUploadPictureFragment.setItemWandH(width, height);
        mUploadPictureFragment.setmMaxCount(MAX_COUNT);
        mUploadPictureFragment.setIsSupportGrag(true);
        mUploadPictureFragment.setIsSupportCover(true);
        mUploadPictureFragment.setIsInitiativeUpload(true);
        mUploadPictureFragment.setImagePaths(mCompanyImage);
        // The grid goes into the hosting activity's container. This commit is still allowed after
        // the activity has saved its state.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.ll_business_photo, mUploadPictureFragment).commitAllowingStateLoss();
    }


    @Override
    protected void setListeners() {
        mTitleBar.setRight1("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDealerPhoto();
            }
        });
    }

    private void updateDealerPhoto() {
        // 307: all pictures uploaded successfully
        if (mUploadPictureFragment.getUploadState() != UploadPictureFragment.UPLOAD_STATE_SUCCESS) {
            // Any other state, such as uploads still running or failed, stops the submit here and
            // shows a prompt.
            showToast("请确认照片是否全部上传成功？");
            return;
        }
        String processImgUrl = mUploadPictureFragment.getPruningImgPathStrs();
        // With an empty path string, nothing is sent and no message appears.
        if (TextUtils.isEmpty(processImgUrl)) return;
        showProgressDialog("提交中...");
        HttpRequest request = APIHelper.getInstance().updateDealerPhoto(mContext, processImgUrl);
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
            @Override
            public void onSuccess(String response) {
                dismissProgressDialog();
                // The response is checked for an expired login before it is parsed, whatever it
                // contains.
                BaseModel.isLoginOverdue(mContext, response);
                BaseBean baseBean = JsonParser.fromJson(response, BaseBean.class);
                // returncode 0 means saved. A parsed bean with any other code shows the server's
                // message. An unparseable response falls to the error branch.
                if (baseBean != null && baseBean.returncode == 0) {
                    if (null != mUploadPictureFragment && null != mUserBean) {
                        // The cached bean receives the grid's full path string, not the pruned one
                        // sent in the request.
                        mUserBean.setCompanylogos(mUploadPictureFragment.getImgPathStrs());
                    }
                    showToast("上传成功");
                    finishActivity();
                } else if (null != baseBean) {
                    CustomToast.showToastFail(mContext, baseBean.message);
                } else {
                    // Reuses the failure callback with a null error, which closes the dialog and
                    // shows the connection-error toast.
                    onError(null);
                }
            }

            @Override
            public void onError(HttpRequest.HttpError error) {
                dismissProgressDialog();
                showToast(mContext.getString(R.string.connect_error_toast));
            }
        });
        request.start();
    }
}
