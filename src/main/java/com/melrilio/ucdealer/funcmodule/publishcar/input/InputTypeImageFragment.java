/*
 * Collects one photo for a form entry: the screen shows either a saved image with a replace
 * button, or camera and gallery buttons. The camera and gallery buttons check permissions, then
 * open an activity that allows one photo. The fragment uploads the first path of any
 * PhotoSelectEvent it receives over EventBus and stores the image URL the server returns in
 * mPhotoUrl. getInputData reports that URL under the bean's key. initView must run before
 * initData, onClick and the show methods, since they use the views it looks up.
 */
package com.melrilio.ucdealer.funcmodule.publishcar.input;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.ahkit.ImageLoader;
import com.calbedor.ahkit.bean.event.PhotoSelectEvent;
import com.calbedor.ahkit.network.ResponseHandler;
import com.calbedor.ahkit.network.upload.HttpUploader;
import com.calbedor.usedcar.photo.camera.CameraActivity;
import com.calbedor.usedcar.photo.pick.utils.PhotoPickerIntent;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.network.ConnPackParam;
import com.melrilio.ucdealer.util.ImageUtil;
import com.melrilio.ucdealer.util.grant.PermissionsCheckerUtil;
import com.melrilio.ucdealer.view.CustomToast;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:通用录入-图片样式
 */
public class InputTypeImageFragment extends BaseInputTypeFragment implements View.OnClickListener {
    /**
     * Request codes used when starting the camera and gallery activities through mContext.
     */
    private static final int REQUEST_CODE_CAMERA = 16;
    private static final int REQUEST_CODE_PHOTO = 17;

    private ImageView mImageIv;
    private TextView mReplaceTV;
    private TextView mCameraTV;
    private TextView mPhotoTV;
    private ProgressDialog mProgressDialog;
    /**
     * Stays empty until initData finds a saved value or an upload succeeds; getInputData sends it
     * unchanged, so an empty string means no photo.
     */
    private String mPhotoUrl = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.input_style_image, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs again each time the fragment comes back, for example after the camera
        // closes, so the check keeps it from registering twice, which EventBus treats as an error.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration lasts from the first onResume to onDestroy, so events posted while the
        // fragment is paused behind the camera or gallery are still delivered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mImageIv = (ImageView) findView(R.id.input_style_image_image_IV);
        mReplaceTV = (TextView) findView(R.id.input_style_image_replace_TV);
        mReplaceTV.setOnClickListener(this);

        mCameraTV = (TextView) findView(R.id.input_style_image_camera_TV);
        mCameraTV.setOnClickListener(this);

        mPhotoTV = (TextView) findView(R.id.input_style_image_photo_TV);
        mPhotoTV.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        List<InputInteractiveBean.SaleCarInteractiveDataBean> interactiveDataBeens = mInteractiveBean.getData();
        // Only the first data entry counts; a null list, an empty list or an empty value all lead
        // to the select buttons.
        if (interactiveDataBeens != null && interactiveDataBeens.size() > 0 && !TextUtils.isEmpty(interactiveDataBeens.get(0).getValue())) {
            mPhotoUrl = interactiveDataBeens.get(0).getValue();
            showPhotoModel(mPhotoUrl);
        } else {
            showSelectModel();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.input_style_image_replace_TV:
                showSelectModel();
                break;
            case R.id.input_style_image_camera_TV: {
                // The camera starts only after permission is granted; the builder sent under
                // "Extra_Builder" allows one photo, with no sample screen and no edit step.
                PermissionsCheckerUtil.requestCameraPermission(mContext, new PermissionsCheckerUtil.PermissionsCheckerUtilInterface() {
                    @Override
                    public void onGranted() {
                        // 打开相机
                        Intent intent = new Intent(mContext, CameraActivity.class);
                        CameraActivity.Builder builder = new CameraActivity.Builder();
                        builder.setPhotoCount(1);
                        builder.setShowPhotographSample(false);
                        builder.setEditPhotoActivity(false);
                        intent.putExtra("Extra_Builder", builder);
                        mContext.startActivityForResult(intent, REQUEST_CODE_CAMERA);
                    }

                    @Override
                    public void onDenied(String message) {
                        showToast(mContext.getString(R.string.permission_refuse));
                    }
                });
            }
            // This break sits outside the braced case block but still ends the camera case.
            break;
            case R.id.input_style_image_photo_TV:
                PermissionsCheckerUtil.requestReadExtenalStoragePermission(mContext, new PermissionsCheckerUtil.PermissionsCheckerUtilInterface() {
                    @Override
                    public void onGranted() {
                        PhotoPickerIntent photoIntent = new PhotoPickerIntent(mContext);
                        photoIntent.setPhotoCount(1);
                        photoIntent.setShowCamera(false);
                        mContext.startActivityForResult(photoIntent, REQUEST_CODE_PHOTO);
                    }

                    @Override
                    public void onDenied(String message) {
                        showToast(mContext.getString(R.string.permission_refuse));
                    }
                });
                break;
        }
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread, which the upload dialog
     * and view changes need. Only the first path is uploaded, and a null or empty list is ignored.
     */
    public void onEventMainThread(PhotoSelectEvent photoSelectEvent) {
        if (photoSelectEvent != null && photoSelectEvent.getPaths() != null && photoSelectEvent.getPaths().size() > 0) {
            uploadPhoto(photoSelectEvent.getPaths().get(0));
        }
    }

    private void showProgress(int progress) {
        // The dialog is created once and then reused by later uploads. It is not created when the
        // activity is gone or finishing.
        if (mProgressDialog == null && getActivity() != null && !getActivity().isFinishing()) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setTitle("照片上传进度");
            mProgressDialog.setCancelable(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        if (mProgressDialog != null) {
            // It is shown only while the fragment is resumed. setProgress still runs, so the
            // dialog holds the current value when it does appear.
            if (!mProgressDialog.isShowing() && isResumed()) {
                mProgressDialog.show();
            }
            mProgressDialog.setProgress(progress);
        }
    }

    private void dismissProgress() {
        // The dialog is dismissed but not cleared, so the next upload shows the same instance
        // again.
        if (mProgressDialog != null && getActivity() != null && !getActivity().isFinishing()) {
            mProgressDialog.dismiss();
        }
    }

    private void uploadPhoto(final String path) {
        if (!TextUtils.isEmpty(path)) {
            final Map<String, String> map = ConnPackParam.uploadImage(getActivity());
            // The file uploaded is the one at the path ImageUtil returns for these arguments, not
            // the original photo.
            final String scaledPath = ImageUtil.getInstance().maxWHBitmapIml(path, 1200, 90);
            File file = new File(scaledPath);
            HttpUploader uploader = new HttpUploader();
            // Sent as a multipart image under the field "imagefile", with the request parameters
            // from ConnPackParam.
            uploader.post(HttpUploader.MiMEType.IMAGE, file, "imagefile", APIHelper.SERVER_ADDRESS_APP + "/czg/v1/" + "uploadimage.ashx", map, new ResponseHandler() {
                @Override
                public void onProgress(long bytesReceived, long totalBytes) {
                    super.onProgress(bytesReceived, totalBytes);
                    // Percentage rounded to two decimals and then truncated: 2,047 of 3,000 bytes
                    // gives 68.2333, rounds to 68.23, and the int cast passes 68.
                    float res = (float) (bytesReceived * 100.0 / totalBytes);
                    res = (float) Math.round(res * 100.0f) / 100.0f;
                    showProgress((int) (res));
                }

                @Override
                public void onSuccess(byte[] response) {
                    dismissProgress();
                    try {
                        JSONObject obj = new JSONObject(new String(response));
                        int returncode = obj.getInt("returncode");
                        // A returncode of 0 means success, and result.img holds the URL. A missing
                        // returncode throws JSONException, which leads to the failure path.
                        if (returncode == 0) {
                            mPhotoUrl = obj.optJSONObject("result").optString("img");
                            showPhotoModel(mPhotoUrl);
                        } else {
                            String message = obj.optString("message");
                            CustomToast.showToastFail(getActivity(), message);
                        }
                    } catch (JSONException e) {
                        // Parse errors reuse onFailure, so the dialog is closed and the retry
                        // toast is shown.
                        onFailure(null);
                    }

                }

                @Override
                public void onFailure(Throwable error) {
                    dismissProgress();
                    showToast("上传失败,请重试");
                }
            });
        }
    }

    /**
     * Switches to photo mode even when the URL is empty; the image is loaded only when a URL
     * exists.
     */
    private void showPhotoModel(String imageUrl) {
        mImageIv.setVisibility(View.VISIBLE);
        mReplaceTV.setVisibility(View.VISIBLE);
        mCameraTV.setVisibility(View.GONE);
        mPhotoTV.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.display(getActivity(), imageUrl, mImageIv);
        }
    }

    /**
     * Returns to the camera and gallery buttons without clearing mPhotoUrl, so after pressing
     * replace getInputData still reports the previous URL until a new upload succeeds.
     */
    private void showSelectModel() {
        mImageIv.setVisibility(View.GONE);
        mReplaceTV.setVisibility(View.GONE);
        mCameraTV.setVisibility(View.VISIBLE);
        mPhotoTV.setVisibility(View.VISIBLE);
    }


    @Override
    public JSONArray getInputData() {
        // The result is always a one-element array such as [{"key":"<bean
        // key>","value":"<mPhotoUrl>"}]. A JSONException is only printed, so the array still holds
        // an object, possibly with fewer fields.
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", mInteractiveBean.getKey());
            jsonObject.put("value", mPhotoUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(jsonObject);
        return jsonArray;
    }
}
