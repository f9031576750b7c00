/*
 * Uploads one image file as a post with the image MIME type and reports the start, throttled
 * progress, the returned image URL or a fixed failure message to one listener. The address, the
 * file field name and the extra parameters have defaults, and a non-empty value in the parameter
 * bean overrides each one. The uploader is created once per helper and reused. mPercent, the last
 * reported progress, is reset at the start of each upload, so a helper tracks progress for one
 * upload at a time.
 */
package com.melrilio.ucdealer.view.uploadpic;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.ahkit.network.ResponseHandler;
import com.calbedor.ahkit.network.upload.HttpUploader;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.uploadpic.UploadPictureParameterBean;
import com.melrilio.ucdealer.network.ConnPackParam;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传图片帮助类
 */
public class UpLoadImageHepler {
    public interface UploadResultListener {
        void uploadStart();

        void uploadSuc(String remoteUrl);// 上传成功，这边的url

        void uploadFail(String message);

        void uploadProgress(long bytesReceived, long totalBytes, int pro);
    }

    private String UNIVERSAL_UPLOAD_URL = APIHelper.SERVER_ADDRESS_APP + "/czg/v1/uploadimage.ashx"; // 默认上传图片地址接口
    private HttpUploader mHttpUploader;
    /**
     * Last progress value sent to the listener; it becomes -1 once an unknown total has been
     * reported.
     */
    private int mPercent;

    public void upload(Context context, UploadPictureParameterBean parameter, final String path, final UploadResultListener uploadResultListener) {
        String url = UNIVERSAL_UPLOAD_URL;
        String fileKey = "imagefile";
        Map<String, String> paramMap = ConnPackParam.uploadImage(context);
        File file = new File(path);
        mPercent = 0;
        if (mHttpUploader == null) {
            mHttpUploader = new HttpUploader();
        }

        if (parameter != null) {
            if (!TextUtils.isEmpty(parameter.getUploadPictureUrl())) {// 判断上传图片地址是否为空
                url = parameter.getUploadPictureUrl();
            }
            if (!TextUtils.isEmpty(parameter.getFileKey())) {
                fileKey = parameter.getFileKey();
            }
            if (parameter.getParameter() != null) {
                // The map is rebuilt from the bean's parameters through the two-argument builder
                // instead of the default one.
                paramMap = ConnPackParam.uploadImage(context, parameter.getParameter());
            }

        }

        mHttpUploader.post(HttpUploader.MiMEType.IMAGE, file, fileKey, url, paramMap, new ResponseHandler() {

            @Override
            public void onSuccess(byte[] responseData) {
                try {
                    // Bytes are decoded with the platform default charset; a returncode of 0 marks
                    // success, and any other value is reported as a failure.
                    JSONObject response = new JSONObject(new String(responseData));
                    int returncode = response.getInt("returncode");
                    if (returncode == 0) {// 数据请求成功
                        JSONObject data = response.optJSONObject("result");
                        String url;
                        // Prefers fullimg over img; optString gives an empty string when the key
                        // is absent.
                        if (data.has("fullimg"))
                            url = data.optString("fullimg");
                        else
                            url = data.optString("img");

                        if (uploadResultListener != null) {
                            uploadResultListener.uploadSuc(url);
                        }
                    } else {
                        onFailure(null);
                    }

                } catch (JSONException e) {
                    // Malformed JSON or a missing returncode lands here and is reported as the
                    // same failure.
                    onFailure(null);
                }

            }

            @Override
            public void onFailure(Throwable error) {
                if (uploadResultListener != null) {
                    // The error is dropped; the listener always gets the same fixed message.
                    uploadResultListener.uploadFail("上传失败");
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                if (uploadResultListener != null) {
                    uploadResultListener.uploadStart();
                }
            }

            @Override
            public void onProgress(long bytesReceived, long totalBytes) {
                super.onProgress(bytesReceived, totalBytes);
                // Example: 512 of 2048 bytes gives 25. A report is sent only once the value is at
                // least 5 above the last one reported, or exactly 1 or 100, or -1 when the last one
                // reported was not -1. mPercent starts at 0 for each upload.
                int percent = (int) (totalBytes > 0 ? bytesReceived * 1.0 / totalBytes * 100 : -1);
                if ((percent - mPercent) >= 5 || percent == 1 || percent == 100 || (percent == -1 && mPercent != -1)) {
                    mPercent = percent;
                    if (uploadResultListener != null) {
                        uploadResultListener.uploadProgress(bytesReceived, totalBytes, percent);
                    }
                }
            }
        });

    }
}
