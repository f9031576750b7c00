/*
 * Connects an embedded web page to native app features through a JavaScript bridge taken from the
 * given web view. The constructor registers named handlers that the page can call; each handler
 * reads its JSON arguments and answers through the bridge callback, or later through a named page
 * function. Work that touches the UI, such as share buttons, the share panel and dialogs, is
 * posted to one Handler, which runs it on the looper of the thread that built this object. The
 * file chooser stores a request id and a photo path in fields, and the hosting activity reads them
 * back through the getters when the result arrives.
 */
package com.melrilio.ucdealer.activity.buycar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.calbedor.ahkit.bean.ShareData;
import com.calbedor.ahkit.network.HttpContextWrapper;
import com.calbedor.ahkit.network.HttpRequest;
import com.calbedor.ahkit.utils.AppInfo;
import com.calbedor.ahkit.utils.JavascriptBridge;
import com.calbedor.ahkit.view.AHWebView;
import com.calbedor.analytics.CollectAgent;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.bean.PayResult;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.bean.ShortUrlBean;
import com.melrilio.ucdealer.bean.UserBean;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.PublicModel;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.model.DeviceIdNew;
import com.melrilio.ucdealer.network.ConnPackParam;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.util.AppConfigUtil;
import com.melrilio.ucdealer.util.BitmapUtil;
import com.melrilio.ucdealer.util.ConnUtil;
import com.melrilio.ucdealer.util.PhoneInfoUtil;
import com.melrilio.ucdealer.util.QRUtils;
import com.melrilio.ucdealer.util.SecurityUtil;
import com.melrilio.ucdealer.util.ShareUtil;
import com.melrilio.ucdealer.util.WebDialogUtil;
import com.melrilio.ucdealer.util.statistics.UMengAgent;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 增加一个H5和原生的交互事件
 *
 */
public class JavaScriptBridgeEvent {

    /**
     * Request code passed to startActivityForResult by the file chooser; the hosting activity must
     * match this value in its result handling to pick up the chosen image.
     */
    public static final int FILECHOOSER_RESULTCODE = 1;
    private Activity mContext;
    private JavascriptBridge mJsb;
    private AHWebView mWebView;
    /**
     * Message codes for mHandler. These are Message.what values only, so reusing the number 1 from
     * FILECHOOSER_RESULTCODE causes no clash.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    private static final int SHARE_PAGE_FLAG = 3;
    private static final int SHARE_CONTENT = 4;
    private static final int SHOW_DIALOG = 5;
    /**
     * Id sent by the page with its latest showFileChooser call, overwritten on each call, so only
     * the most recent request can be answered.
     */
    private String mShowFileChooserId;

    /**
     * Absolute path of the file the camera was told to write into, set when a chooser is opened so
     * the activity can load the photo if the camera was used.
     */
    private String cameraPhotoPath;

    private boolean isPayEventAvailably;

    /**
     * Returns null until the page has called showFileChooser at least once.
     */
    public String getShowFileChooserId(){
        return mShowFileChooserId;
    }


    private DetailShareBean mDetailShareBean;

    /**
     * Uses the no-argument Handler constructor, so messages run on the looper of the thread that
     * constructed this object; bridge handlers post here instead of changing views directly.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHARE_PAGE_FLAG:// 页面分享
                    final ShareData data = (ShareData) msg.obj;
                    // The share entry is wired only when the page asks for the button and the
                    // share data is complete; both the title-bar button and the web view's own
                    // share hook then post the same data as SHARE_CONTENT.
                    if (data.isShowShareButton && data.checkDataComplate()) {
                        View.OnClickListener shareClick = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Message msg = new Message();
                                msg.what = SHARE_CONTENT;
                                msg.obj = data;
                                mHandler.sendMessage(msg);
                            }
                        };
                        mWebView.setOnShareClickListener(new AHWebView.OnShareClickListener() {

                            @Override
                            public void onShareClick() {
                                Message msg = new Message();
                                msg.what = SHARE_CONTENT;
                                msg.obj = data;
                                mHandler.sendMessage(msg);
                            }
                        });
                        // The share icon may sit in either right slot of the title bar; slot 1 is
                        // checked first, and if neither slot holds the share icon only the web
                        // view listener is set.
                        if (mWebView.getTitleBar().getmRight1Icon() == R.drawable.navbar_share) {
                            mWebView.getTitleBar().setRight1Visibility(View.VISIBLE);
                            mWebView.getTitleBar().getRight1().setOnClickListener(shareClick);
                        } else if (mWebView.getTitleBar().getmRight2Icon() == R.drawable.navbar_share) {
                            mWebView.getTitleBar().setRight2Visibility(View.VISIBLE);
                            mWebView.getTitleBar().getRight2().setOnClickListener(shareClick);
                        }
                    } else {
                        // Hiding happens only when the page turned the button off; if the button
                        // was requested but the data is incomplete, its visibility stays as it
                        // was.
                        if (!data.isShowShareButton) {
                            if (mWebView.getTitleBar().getmRight1Icon() == R.drawable.navbar_share) {
                                mWebView.getTitleBar().setRight1Visibility(View.GONE);
                            } else if (mWebView.getTitleBar().getmRight2Icon() == R.drawable.navbar_share) {
                                mWebView.getTitleBar().setRight2Visibility(View.GONE);
                            }
                        }
                    }
                    break;

                case SHARE_CONTENT:// 分享
                    ShareData data1 = (ShareData) msg.obj;
                    ShareUtil.getInstance(mContext).setConfig(data1).show();
                    break;
                case SDK_PAY_FLAG: //支付宝支付
                    // msg.obj is the raw result string of the payment SDK; its status and text are
                    // forwarded to the page's aliPayCallBack function as returncode and message.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("returncode", resultStatus);
                        jsonObject.put("message", resultInfo);
                        //回调
                        mJsb.invoke("aliPayCallBack", jsonObject, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case SHOW_DIALOG:
                    final JSONObject jsonobject = (JSONObject) msg.obj;
                    // The dialog utility is a shared instance, so each showDialog call replaces
                    // the previous item listener; the index the user taps is sent to the page's
                    // dialogResult function.
                    WebDialogUtil.getInstance().setOnItemClickListener(new WebDialogUtil.WebDialogUtilInterface() {
                        @Override
                        public void onItemClickListener(int position) {
                            mJsb.invoke("dialogResult", position, null);
                        }
                    }).show(mContext, jsonobject);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Binds every bridge method except sharePage, which binds only when a caller invokes it.
     * isFromApp captures its app data at this point.
     */
    public JavaScriptBridgeEvent(Activity context, AHWebView webview) {
        mContext = context;
        if (webview != null)
            mJsb = webview.getJsb();
        this.mWebView = webview;

        statisticsEvent();

        httpRequest();
        invokePublicParam();

        showFileChooser();

        bindShowDialog();

        bindDealerInfo();

        bindIsFromAppJs(mContext);

        bindSignParamsJS();

        bindCreateQRCodeJS();
    }

    // 页面分享
    public void sharePage() {
        // Without a bridge there is nothing to bind, so the share feature stays off for this page.
        if (mJsb == null) {
            return;
        }
        mJsb.bindMethod("sharePage", new JavascriptBridge.Method() {
            @Override
            public void execute(Object args, JavascriptBridge.Callback callback) {
                // Arguments that are not a JSON object are dropped without a reply; the parsed
                // ShareData goes through the handler so title-bar changes run on its looper
                // thread.
                if (args != null && args instanceof JSONObject) {
                    JSONObject jsonRoot = (JSONObject) args;
                    final ShareData data = new ShareData(jsonRoot);
                    Message msg = new Message();
                    msg.what = SHARE_PAGE_FLAG;
                    msg.obj = data;
                    mHandler.sendMessage(msg);
                }

            }
        });
    }

    /**
     * H5 上报友盟和用户行为统计
     */
    public void statisticsEvent() {
        mJsb.bindMethod("statisticsEvent", new JavascriptBridge.Method() {
            @Override
            public void execute(Object args, JavascriptBridge.Callback callback) {
                if (args != null && args instanceof JSONObject) {
                    JSONObject jsonRoot = (JSONObject) args;
                    if (mContext != null) {
                        // The umeng event is reported only when its params object exists;
                        // optString gives an empty string, not null, when id is missing.
                        JSONObject u = jsonRoot.optJSONObject("umeng");
                        if (u != null) {
                            String umengId = u.optString("id");
                            HashMap<String, String> umengParams = null;
                            JSONObject umengParamsJson = u.optJSONObject("params");
                            if (umengParamsJson != null) {
                                umengParams = JsonParser.fromJson(umengParamsJson.toString(),
                                        new TypeToken<HashMap<String, String>>() {
                                        }.getType());
                            }

                            if (umengId != null && umengParams != null) {
                                UMengAgent.onEvent(mContext, umengId, umengParams);
                            }
                        }

                        // For the usedcar block, type must be a non-empty digit string, e.g.
                        // {"id":"e1","type":"2","params":{"k":"v"}} calls CollectAgent.onEvent
                        // with 2 and the simple class name of the hosting activity.
                        JSONObject cs = jsonRoot.optJSONObject("usedcar");
                        if (cs != null) {
                            String csId = cs.optString("id");
                            String startTime = cs.optString("starttime");
                            String endTime = cs.optString("endtime");
                            String dataType = cs.optString("type");

                            HashMap<String, String> csParams = null;
                            JSONObject csParamsJson = cs.optJSONObject("params");
                            if (csParamsJson != null) {
                                csParams = JsonParser.fromJson(csParamsJson.toString(),
                                        new TypeToken<HashMap<String, String>>() {
                                        }.getType());
                            }

                            if (csId != null && csParams != null && !TextUtils.isEmpty(dataType) && TextUtils.isDigitsOnly(dataType)) {
                                CollectAgent.onEvent(mContext, csId, Integer.parseInt(dataType), mContext.getClass().getSimpleName(), csParams);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * H5 调用 Native接口
     */
    public void invokePublicParam() {
        mJsb.bindMethod("invokePublicParam", new JavascriptBridge.Method() {
            @Override
            public void execute(Object args, JavascriptBridge.Callback callback) {
                // The callback always fires, even if a put fails; the JSONException is swallowed
                // and whatever was added so far is returned.
                JSONObject jsonRoot = new JSONObject();
                try {
                    jsonRoot.put("deviceid", DeviceIdNew.getInstance().getDeviceId());
                    jsonRoot.put("udid", ConnPackParam.getUDID2(mContext, AppConfigUtil.getDeviceId()));
                    jsonRoot.put("userkey", UserModel.getUserKey());
                    int networkid = ConnUtil.checkNetworkType(mContext);
                    // networkid is left out of the reply when the network type is none of these
                    // four, for example when there is no connection.
                    if (networkid == ConnUtil.TYPE_WIFI) {
                        jsonRoot.put("networkid", "wifi");
                    } else if (networkid == ConnUtil.TYPE_2G) {
                        jsonRoot.put("networkid", "2g");
                    } else if (networkid == ConnUtil.TYPE_3G) {
                        jsonRoot.put("networkid", "3g");
                    } else if (networkid == ConnUtil.TYPE_4G) {
                        jsonRoot.put("networkid", "4g");
                    }
                } catch (JSONException e) {
                }
                callback.execute(jsonRoot);
            }
        });
    }

    /**
     * webview http请求（GET/POST）
     */
    private void httpRequest() {
        mJsb.bindMethod("httpRequest", new JavascriptBridge.Method() {
            @Override
            public void execute(Object args, JavascriptBridge.Callback callback) {
                // Each early return in this handler sends nothing back, so the page gets no
                // httpRequestCallback for a bad request.
                if (args == null || !(args instanceof JSONObject)) {
                    return;
                }
                JSONObject jsonRoot = (JSONObject) args;
                HttpContextWrapper wrapper = new HttpContextWrapper(mContext);

                int reqeustMethod = 0;
                // The method match is exact and case-sensitive: "post" or "PUT" ends the call
                // without any request.
                if ("POST".equals(jsonRoot.optString("method"))) {
                    reqeustMethod = 1;
                } else if ("GET".equals(jsonRoot.optString("method"))) {
                    reqeustMethod = 0;
                } else {
                    return;
                }

                String url = jsonRoot.optString("url");
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // The callback field is not a function name called directly; it is echoed in the
                // reply so the page can route the shared httpRequestCallback answer to the right
                // request.
                final String callBack = jsonRoot.optString("callback");
                if (TextUtils.isEmpty(callBack)) {
                    return;
                }

                HashMap<String, String> mapHeader = null;
                if (jsonRoot.optJSONObject("headers") != null) {
                    JSONObject jsonHeadersObj = jsonRoot.optJSONObject("headers");
                    mapHeader = new HashMap<String, String>();
                    for (Iterator<String> iterator = jsonHeadersObj.keys(); iterator.hasNext(); ) {
                        String key = iterator.next();
                        String value = jsonHeadersObj.optString(key);
                        mapHeader.put(key, value);
                    }
                }

                // Parameters go into a TreeMap so they are ordered by key before
                // APIHelper.toSigndMap signs them; headers keep the JSON object's key order in a
                // HashMap.
                TreeMap<String, String> mapParam = null;
                if (jsonRoot.optJSONObject("params") != null) {
                    JSONObject jsonParamsObj = jsonRoot.optJSONObject("params");
                    mapParam = new TreeMap<String, String>();
                    for (Iterator<String> iterator = jsonParamsObj.keys(); iterator.hasNext(); ) {
                        String key = iterator.next();
                        String value = jsonParamsObj.optString(key);
                        mapParam.put(key, value);
                    }
                }

                HttpRequest request = new HttpRequest(reqeustMethod, url, APIHelper.toSigndMap(mContext, mapParam),
                        mapHeader, wrapper);
                request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
                    @Override
                    public void onSuccess(String data) {
                        JSONObject json = new JSONObject();
                        try {
                            // The response body must be a JSON object; the callback name is added
                            // to it, which overwrites any callback key the server sent.
                            json = new JSONObject(data);
                            json.put("callback", callBack);
                            mJsb.invoke("httpRequestCallback", json, null);
                        } catch (JSONException e) {
                            // When the body is not a JSON object, the page receives null and the
                            // callback name is lost.
                            mJsb.invoke("httpRequestCallback", null, null);
                        }
                    }

                    @Override
                    public void onError(HttpRequest.HttpError error) {
                        // Network errors are reported in the same shape the page expects from the
                        // server, with returncode -1 and the original callback name.
                        JSONObject json = new JSONObject();
                        try {
                            json.put("returncode", -1);
                            json.put("callback", callBack);
                            json.put("message", "加载失败");
                            mJsb.invoke("httpRequestCallback", json, null);
                        } catch (JSONException e) {
                            mJsb.invoke("httpRequestCallback", null, null);
                        }
                    }
                });
                request.start();
            }
        });
    }

    /**
     * Holds the path from the latest chooser opening; if the user picked a gallery image instead,
     * no file was written at this path by the camera.
     */
    public String getCameraPhotoPath() {
        return cameraPhotoPath;
    }

    /**
     * H5 调用 showFileChooser方法
     */
    private void showFileChooser() {
        mJsb.bindMethod("showFileChooser", new JavascriptBridge.Method() {
            @Override
            public void execute(Object args, JavascriptBridge.Callback callback) {
                if (args == null || !(args instanceof JSONObject)) {
                    return;
                }
                JSONObject jsonRoot = (JSONObject) args;
                mShowFileChooserId = jsonRoot.optString("id");

                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera option is set up only when some app can handle image capture. If
                // creating the target file fails, the camera intent is dropped and only the
                // content picker is offered.
                if (takePictureIntent.resolveActivity(mContext.getPackageManager()) != null) {
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                        takePictureIntent.putExtra("PhotoPath", cameraPhotoPath);
                    } catch (IOException ex) {
                    }

                    if (photoFile != null) {
                        // The camera writes its full-size image to this file URI instead of
                        // returning a thumbnail, and the same path is kept for the activity to
                        // read later.
                        cameraPhotoPath = photoFile.getAbsolutePath();
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(photoFile));
                    } else {
                        takePictureIntent = null;
                    }
                }

                // The gallery or file picker is the chooser's main intent; the camera intent, when
                // present, is added as an extra initial choice.
                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("image/*");

                Intent[] intentArray;
                if (takePictureIntent != null) {
                    intentArray = new Intent[]{takePictureIntent};
                } else {
                    intentArray = new Intent[0];
                }

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
                // The selection comes back to the hosting activity's onActivityResult; the bridge
                // callback is not used, so the activity must answer the page itself.
                mContext.startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
                Log.i("JsBridge", "showFileChooser--end");
            }
        });
    }

    /**
     * Creates an empty file in the shared Pictures directory. createTempFile adds random
     * characters after the "JPEG_yyyyMMdd_HHmmss_" prefix, so two calls in the same second still
     * get different names. Throws IOException when the directory cannot be written.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return imageFile;
    }

    /**
     * Each call replaces the stored bean, so only the most recent page, value and car info are
     * kept.
     */
    public void setDetailShareBean(String page, String value, CarInfoBean carinfo) {
        mDetailShareBean = new DetailShareBean();
        mDetailShareBean.page = page;
        mDetailShareBean.value = value;
        mDetailShareBean.carInfo = carinfo;
    }

    /**
     * Plain holder for the share details given to setDetailShareBean.
     */
    private class DetailShareBean {


        public String page;

        public String value;

        public CarInfoBean carInfo;
    }

    /**
     * H5 调用 showDialog方法
     */
    private void bindShowDialog() {
        mJsb.bindMethod("showDialog", new JavascriptBridge.Method() {
            @Override
            public void execute(Object args, JavascriptBridge.Callback callback) {
                if (args == null || !(args instanceof JSONObject)) {
                    return;
                }
                // Only the JSON object is passed on; building and showing the dialog happens on
                // the handler thread.
                mHandler.obtainMessage(SHOW_DIALOG, args).sendToTarget();
            }
        });
    }

    /**
     * H5 调用 dealerInfo方法
     */
    private void bindDealerInfo() {
        mJsb.bindMethod("dealerInfo", new JavascriptBridge.Method() {
            @Override
            public void execute(Object args, JavascriptBridge.Callback callback) {
                // When no user is logged in, the callback is never called, so the page should not
                // wait on an answer.
                UserBean mUserBean = UserModel.getUserBean();
                if (mUserBean != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        JSONObject responsibleperson = new JSONObject();
                        // responsibleperson is added only when the user has one, so the page must
                        // handle its absence.
                        if (mUserBean.getResponsibleperson() != null) {
                            responsibleperson.put("mobile", mUserBean.getResponsibleperson().getMobile());  //经纪人手机号
                            jsonObject.put("responsibleperson", responsibleperson);
                        }
                        jsonObject.put("userid", mUserBean.getUserId());
                        jsonObject.put("isbigproductgroup", mUserBean.getIsbigproductgroup());  //是否为大产品组
                        jsonObject.put("dealerid", mUserBean.getDealerid());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.execute(jsonObject);
                }
            }
        });
    }

    /**
     * 注入isFromApp方法，向H5返回App信息
     *
     * @param context
     */
    private void bindIsFromAppJs(Context context) {
        // The reply is built once, when the bridge is set up, and the same object is returned on
        // every call; values that change later are not reflected.
        if (context != null) {
            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("udid", APIHelper.getUDID());
                jsonObject.put("appversion", AppInfo.getAppVersionName(context));
                jsonObject.put("appkey", "czyapp.android");
                jsonObject.put("appbuild", PhoneInfoUtil.getAppVersionCode(context));
                jsonObject.put("appchannel", AppInfo.getUMSChannelId(context));
            } catch (JSONException e) {
            }
            mJsb.bindMethod("isFromApp", new JavascriptBridge.Method() {
                @Override
                public void execute(Object args, JavascriptBridge.Callback callback) {
                    callback.execute(jsonObject);
                }
            });
        }
    }


    /**
     * 二维码生成
     */
    private void bindCreateQRCodeJS() {
        mJsb.bindMethod("createQRCode", new JavascriptBridge.Method() {
            @Override
            public void execute(Object args, final JavascriptBridge.Callback callback) {
                if (args == null || !(args instanceof JSONObject)) {
                    return;
                }
                // optInt returns 0 when size is missing or not a number, and that 0 is passed on
                // as the image width and height.
                JSONObject jsonObject = (JSONObject) args;
                final String content = jsonObject.optString("content");
                final int size = jsonObject.optInt("size");
                // Empty content ends the call without calling back.
                if (!TextUtils.isEmpty(content)) {
                    // The web view is held weakly while the short-link request is pending, so a
                    // closed page is not kept alive; if it is gone when the answer arrives, no QR
                    // code is made.
                    final WeakReference<AHWebView> reference = new WeakReference<AHWebView>(mWebView);
                    PublicModel.getShortUrl(mContext, content, new BaseModel.OnModelRequestCallback<ShortUrlBean>() {
                        @Override
                        public void onSuccess(HttpRequest request, ResponseBean<ShortUrlBean> responseBean) {
                            // 优先使用短链接生成二维码，失败时使用原内容
                            if (responseBean != null && responseBean.isSuccess() && responseBean.result != null) {
                                createQRCode(reference, callback, responseBean.result.getShort_url(), size);
                            } else {
                                // An unsuccessful or empty response takes the same path as a
                                // network failure, so the QR code then encodes the original
                                // content.
                                onFailure(null, null);
                            }
                        }

                        @Override
                        public void onFailure(HttpRequest request, HttpRequest.HttpError error) {
                            createQRCode(reference, callback, content, size);
                        }
                    });
                }
            }
        });

    }

    private void createQRCode(final WeakReference<AHWebView> reference, final JavascriptBridge.Callback callback, final String content, final int size) {

        // When the reference is null or the web view has been collected, nothing is generated and
        // the callback is never called.
        if (reference != null && reference.get() != null) {

            // Image creation and Base64 encoding run on the IO scheduler and the result is
            // delivered on the main thread. In RxJava 2 a null return from map is an error, so a
            // failed image reaches the error consumer, not the success one.
            Observable.fromArray(content).map(new Function<String, String>() {
                //将二维码图片保存到本地，返回Base64
                @Override
                public String apply(String s) throws Exception {
                    // The file name is the MD5 of the content, so the same content always writes
                    // to the same file in the user's folder and replaces the earlier image.
                    String fileName = SecurityUtil.encodeMD5(content) + ".jpg";
                    File file = new File(UserModel.getUserFile(mContext), fileName);
                    boolean result = QRUtils.createQRImage(content, size, size, null, file.getAbsolutePath());
                    String base64 = null;
                    if (result) {
                        Bitmap bitmap = BitmapUtil.getBitmap(file.getAbsolutePath());
                        base64 = BitmapUtil.bitmapToBase64(bitmap);
                    }
                    return base64;
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String base64) throws Exception {
                    // The page receives {"result": "<Base64 text>"} on success.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.putOpt("result", base64);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.execute(jsonObject);
                }
            }, new Consumer<Throwable>() {
                // No picture (no size, or it could not be written): the page gets no result.
                @Override
                public void accept(Throwable throwable) throws Exception {
                    callback.execute(new JSONObject());
                }
            });
        }
    }

    /**
     * 注入获取签名的JS方法
     */
    private void bindSignParamsJS() {
        mJsb.bindMethod("signParams", new JavascriptBridge.Method() {
            @Override
            public void execute(Object args, JavascriptBridge.Callback callback) {
                // Non-object arguments end the call without a reply.
                if (args == null || !(args instanceof JSONObject)) {
                    return;
                }

                // The TreeMap keeps keys sorted, which fixes the order APIHelper.toSign sees.
                // Because '_' sorts after upper-case letters but before lower-case ones, page
                // input {"a":"1"} gives the order _appid, a, appversion, channelid, d, m, userkey.
                TreeMap<String, String> treeMap = new TreeMap<>();
                //添加userid和dealerid
                treeMap.put("m", UserModel.getUserId() + "");
                treeMap.put("d", UserModel.getDealerId() + "");

                JSONObject jsonObject = (JSONObject) args;
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = jsonObject.optString(key);
                    // A page key equal to one of the app fields added below is overwritten, so the
                    // page cannot set _appid, channelid, appversion or userkey itself.
                    treeMap.put(key, value);
                }

                //AppId
                treeMap.put("_appid", "czyapp.android");

                //channelid
                treeMap.put("channelid", AppInfo.getUMSChannelId(mContext));
                //app版本号
                treeMap.put("appversion", AppInfo.getAppVersionName(mContext));
                //添加userkey
                treeMap.put("userkey", UserModel.getUserKey());
                //加签名
                treeMap.put("_sign", APIHelper.toSign(treeMap));

                // The page gets back all signed parameters plus _sign, ready to send as a request.
                callback.execute(new JSONObject(treeMap));

            }
        });
    }
}
