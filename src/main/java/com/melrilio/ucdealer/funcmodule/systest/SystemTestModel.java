/*
 * Static network probes for a diagnostics screen, each handing the work to the BaseModel request
 * helpers or to the library downloader and uploader, and reporting through the caller's listener,
 * handler or callback. requestDNSDetector chains two requests: it fetches the detector page as
 * text, extracts the first http host ending in .com, then requests that host and forwards the
 * outcome. getFilePath maps an image URL to a file under the app's root data path. updateCarModel
 * sends a signed request whose response is parsed into ResponseBean<CarModelBean>.
 */
package com.melrilio.ucdealer.funcmodule.systest;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.ahkit.network.HttpRequest;
import com.calbedor.ahkit.network.ResponseHandler;
import com.calbedor.ahkit.network.download.FileResponseHandler;
import com.calbedor.ahkit.network.download.HttpDownloader;
import com.calbedor.ahkit.network.upload.HttpUploader;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.network.ConnPackParam;
import com.melrilio.ucdealer.util.FilePathUtil;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemTestModel extends BaseModel {
    /**获取dns解析的地址，取第一个http://xxxxx.xxxxx.com地址*/
    private static String DNS_DETECTOR_URL = "http://nstool.netease.com";
    public static String DOWNLOAD_IMAGE_TEST_URL = "https://app.dealer-speed.example/download/appspeed/1.jpg";
    public static String UPLOAD_IMAGE_URL = APIHelper.HOST_DEALERCLOUD_API + "/tradercloud/v100/common/uploadimage.ashx";
    public static String UPDATE_CAR_MODEL_URL = APIHelper.SERVER_ADDRESS_APPS+"/czg/v15/product/getnewcars.ashx";


    public static void requestDNSDetector(final Context context, final HttpRequest.HttpRequestListener listener) {
        request(context, 0, DNS_DETECTOR_URL, null, null, new HttpRequest.HttpRequestListener() {
            @Override
            public void onSuccess(Object o) {
                // The first response is treated as a String; an empty body ends the chain with
                // onError(null), so listeners must accept a null error.
                String responseStr = (String) o;
                if (TextUtils.isEmpty(responseStr)) {
                    if (listener != null) listener.onError(null);
                    return;
                }
                // 把返回的第一个http://xxx.xxx.com 找出来
                Pattern pattern = Pattern.compile("http://[A-Za-z0-9-]+(?:\\.[A-Za-z0-9-]+)*\\.com");
                Matcher matcher = pattern.matcher(responseStr);
                if (matcher.find()) {
                    // 获取地址
                    String url = matcher.group(0);
                    Map<String, String> headers = new HashMap<>();
                    // Only the second request carries this header; its success or error is
                    // forwarded unchanged to the caller's listener.
                    headers.put("Accept-Language", "zh-cn");
                    // 发请求
                    request(context, 0, url, null, headers, new HttpRequest.HttpRequestListener() {
                        @Override
                        public void onSuccess(Object o) {
                            if (listener != null) listener.onSuccess(o);
                        }

                        @Override
                        public void onError(HttpRequest.HttpError httpError) {
                            if (listener != null) listener.onError(httpError);
                        }
                    });
                } else {
                    // When no host matches, the caller also gets onError(null), the same signal as
                    // an empty response.
                    if (listener != null) listener.onError(null);
                }
            }

            @Override
            public void onError(HttpRequest.HttpError httpError) {
                if (listener != null) listener.onError(httpError);
            }
        });
    }

    /**
     * 下载图片
     */
    public static void downloadImage(Context context, FileResponseHandler fileResponseHandler) {
        // A new downloader is created on each call, and the caller's FileResponseHandler receives
        // the download result for the fixed test image.
        HttpDownloader httpDownloader = new HttpDownloader();
        httpDownloader.start(DOWNLOAD_IMAGE_TEST_URL,fileResponseHandler);
    }

    /**
     * 获取文件路径
     */
    public static File getFilePath(Context context ,String imgUrl) {
        String path = FilePathUtil.getRootDataPath(context);
        File file = null;
        // Returns null when either the URL or the root data path is empty.
        if (!TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(path)){
            // imgUrl must contain '/'. The substring starts at the last slash and keeps it, so a
            // URL ending in /1.jpg yields "/1.jpg", which File resolves under path. Without a
            // slash, lastIndexOf gives -1 and substring throws.
            String fileName = imgUrl.substring(imgUrl.lastIndexOf("/"), imgUrl.length());
            file = new File(path, fileName);
        }
        return file;
    }

    /**
     * 上传图片
     */
    public static void uploadImage(Context context, String filePath, ResponseHandler responseHandler) {
        HttpUploader httpUploader = new HttpUploader();
        // The file is posted as an image under the field name imagefile, together with the
        // connection parameters built by ConnPackParam.uploadImage.
        httpUploader.post(HttpUploader.MiMEType.IMAGE,
                new File(filePath),
                "imagefile",
                APIHelper.SERVER_ADDRESS_APP+"/czg/v1/uploadimage.ashx",
                ConnPackParam.uploadImage(context),
                responseHandler);
    }

    /**
     * 车系车型数据更新
     */
    public static void updateCarModel(Context context, final BaseModel.OnModelRequestCallback<CarModelBean> callback) {
        // A TreeMap keeps the parameters sorted by key when they are handed to the signing helper.
        // The anonymous TypeToken subclass keeps the full generic ResponseBean<CarModelBean> type
        // available at runtime, so the response can be parsed for the callback.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("specid", "1,1,1");
        //签名
        request(context, 0, UPDATE_CAR_MODEL_URL, APIHelper.toSigndMap(context, params),
                new TypeToken<ResponseBean<CarModelBean>>() {
                }, callback);
    }
}
