/*
 * Loads a web page into the shared web view, choosing its address from the launching intent. The
 * "url" extra is the default, and a Source value passed under "source" may swap in a fixed page
 * for that source, with getParameter() appended as a query. Debug builds also add a changing
 * timestamp parameter. While the page runs, links to a page named "webview" are sent to their
 * decoded "rd" target in the same view, and onPageStarted keeps mLoadUrl pointing at the current
 * page. onActivityResult answers the web view's pending file-chooser callback and clears both
 * callbacks. Share clicks log an analytics event chosen by the source.
 */
package com.melrilio.ucdealer.activity.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.calbedor.ahkit.view.AHWebView;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.publishcar.input.BaseInputControlWebFragment;
import com.melrilio.ucdealer.funcmodule.store.StoreCenterModel;
import com.melrilio.ucdealer.util.CommonUtil;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;

import java.io.File;
import java.net.URLDecoder;
import java.util.Map;

public class GeneralWebFragment extends BaseInputControlWebFragment {
    /**
     * Set only when the "source" extra really is a Source; while null, initData skips the
     * per-source switch and addAnalyticShare does nothing.
     */
    private Source mSource;

    /**
     * initData reads the literal strings "url", "title" and "source", which equal these keys'
     * values.
     */
    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";
    public static final String KEY_SOURCE = "source";

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getActivity().getIntent();
        if(intent != null && intent.getSerializableExtra("source") != null && intent.getSerializableExtra("source") instanceof Source){
            mSource = (Source) intent.getSerializableExtra("source");
        }

        // The title extra is applied first, so the HELP and PHOTO_RULES cases below overwrite it
        // with their own fixed titles.
        String title = intent.getStringExtra("title");
        if(!TextUtils.isEmpty(title)){
            mWebContent.setTitleText(title);
        }
        // This extra is the default address; only sources with a case that assigns mLoadUrl
        // replace it, and the others (such as PUSH or AD) keep it.
        mLoadUrl = intent.getStringExtra("url");
        if(mSource != null){
            switch (mSource){
                case HELP:
                    mWebContent.setTitleText("使用帮助");
                    mLoadUrl = APIHelper.SERVER_APP_CHE168 + APIHelper.SERVER_ADDRESS_PUBLIC_CZY_WEB_V152 + "/help/help-center.html";
                    break;
                case PHOTO_RULES:
                    mWebContent.setTitleText("照片规则");
                    mLoadUrl = "http://m.app.dealer.example/pages/czg/addphotorule.html";
                    break;
                case INTEGRAL:
                    mLoadUrl = APIHelper.SERVER_APP_CHE168 + APIHelper.SERVER_ADDRESS_PUBLIC_CZY_WEB_V152 + "/integral/myintegral.html";
                    // The right button opens another instance of this fragment with only a "url"
                    // extra, so that instance has no source and loads the description page without
                    // getParameter().
                    mTitleBar.setRight1("积分说明", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext,FragmentRootActivity.class);
                            intent.putExtra("fragment", FragmentRootActivity.LoadFragment.GENERAL_WEB);
                            intent.putExtra("url",APIHelper.SERVER_APP_CHE168 + APIHelper.SERVER_ADDRESS_PUBLIC_CZY_WEB_V152 + "/integral/integral-desc.html");
                            startActivity(intent);
                        }
                    });
                    break;
                case MAINTENANCE:
                    mLoadUrl = APIHelper.SERVER_APP_CHE168 + APIHelper.SERVER_ADDRESS_PUBLIC_CZY_WEB_V152 + "/quotereport/record.html";
                    break;
                case STOREPAGE:
                    mLoadUrl = StoreCenterModel.getStoreDetailUrl(-1L, -1L);
                    break;
                case LIMIT_AREA:
                    mLoadUrl = "https://m.dealer.example/limitmove/index.html";
                    break;
                case ASSESSMENT:
                    mLoadUrl = APIHelper.SERVER_APP_CHE168 + APIHelper.SERVER_ADDRESS_PUBLIC_CZY_WEB_V152 + "/evaluate/index.html";
                    break;
                case CAR_PV_DETAILS:
                    mLoadUrl = APIHelper.SERVER_APP_CHE168 + APIHelper.SERVER_ADDRESS_PUBLIC_CZY_WEB_V152 + "/datacenter/car-flow.html";
                    break;
                case CLUE_COUNT_DETAILS:
                    mLoadUrl = APIHelper.SERVER_APP_CHE168 + APIHelper.SERVER_ADDRESS_PUBLIC_CZY_WEB_V152 + "/datacenter/clue-obtain.html";
                    break;
                case CLUE_DEAL_DETAILS:
                    mLoadUrl = APIHelper.SERVER_APP_CHE168 + APIHelper.SERVER_ADDRESS_PUBLIC_CZY_WEB_V152 + "/datacenter/clue-settle.html";
                    break;
                case APP_SHARE:
                    mLoadUrl = APIHelper.SERVER_APP_CHE168 + APIHelper.SERVER_ADDRESS_PUBLIC_CZY_WEB_V152 + "/download/recommend-download.html";
                    break;
                case PROMO_CODE:
                    mLoadUrl = APIHelper.SERVER_APP_CHE168 + APIHelper.SERVER_ADDRESS_PUBLIC_CZY_WEB_V158 + "/activity/promo-code.html";
                    break;
                default:
                    break;
            }
            // Runs for every non-null source, including those that kept the extra's URL; a base
            // page plus a parameter "a=1" becomes "page?a=1", and an empty parameter leaves the
            // URL unchanged.
            if(!TextUtils.isEmpty(mLoadUrl)){
                String parameter = getParameter();
                if(!TextUtils.isEmpty(parameter)){
                    mLoadUrl += "?" + parameter;
                }
            }
        }

        // Each debug load gets a distinct URL: "page?a=1" becomes "page?a=1&_d=<millis>", while
        // "page" becomes "page?_d=<millis>".
        if(CommonUtil.isDeBug(mContext) && !TextUtils.isEmpty(mLoadUrl)){
            if(mLoadUrl.contains("?")){
                mLoadUrl += "&_d="+System.currentTimeMillis();
            }else{
                mLoadUrl += "?_d="+System.currentTimeMillis();
            }
        }
        mWebContent.loadUrl(mLoadUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.e("TESTLOG", "url=" + url);
        if (TextUtils.isEmpty(url)) {
            return super.shouldOverrideUrlLoading(view, url);
        } else {
            if (!TextUtils.isEmpty(url) && url.contains("?")) {
                // Splitting on every '?' leaves the text between the first and second '?' in
                // arr[1], and only that part is parsed as parameters.
                String[] arr = url.split("[?]");
                if (arr != null && arr.length >= 2) {
                    String pageName = "";
                    if (!TextUtils.isEmpty(arr[0]) && arr[0].contains("/")) {
                        // The page name is the text after the last '/' of the part before the
                        // query, so "a/b/webview" gives "webview"; with no '/' it stays empty and
                        // nothing is intercepted.
                        pageName = arr[0].substring(arr[0].lastIndexOf("/") + 1);
                    }
                    Map<String, String> params = CommonUtil.parseGetParams(arr[1]);
                    if ("webview".equalsIgnoreCase(pageName)) {
                        String rd = params.get("rd");
                        if (!TextUtils.isEmpty(rd)) {
                            // The single-argument decode uses the platform default charset; for
                            // example "x%2Fy" becomes "x/y", which is then loaded in this same
                            // view, and returning true stops the web view from also loading the
                            // original link.
                            rd = URLDecoder.decode(rd);
                            mWebContent.loadUrl(rd);
                            return true;
                        }
                    }
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Tracks the page actually being loaded, including redirects and "rd" targets, so mLoadUrl
        // no longer holds only the address chosen in initData.
        mLoadUrl = url;
    }

    /**
     * Passed as a Serializable extra. Sources with no case in initData keep the "url" extra, and
     * APP_SHARE is the only value with share analytics.
     */
    public enum Source {
        PUSH, STRATEGY_DETAILS, HELP, PHOTO_RULES, CAR_DETAIL, WALLET, AD,INTEGRAL,MAINTENANCE,STOREPAGE,YCGJ,LIMIT_AREA,ASSESSMENT,APP_SHARE,CAR_PV_DETAILS,CLUE_COUNT_DETAILS,CLUE_DEAL_DETAILS,PROMO_CODE,EMISSIONS_STANDARD
    }

    @Override
    public void onShareClick() {
        super.onShareClick();
        // The base share handling runs before the event is logged.
        addAnalyticShare(mSource);
    }

    /**
     * 分享埋点
     * @param source
     */
    private void addAnalyticShare(Source source) {
        // Only APP_SHARE fires an event; a null source and every other value do nothing.
        if(source != null){
            switch (source){
                case APP_SHARE:
                    AnalyticAgent.cShoptoolsAppshareButton(mContext);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only file-chooser results are handled, but results with any other request code still
        // reach the two clearing calls at the end.
        if (requestCode == AHWebView.FILECHOOSER_RESULTCODE) {
            if (resultCode == Activity.RESULT_OK) {
                // From API 21 the array callback is answered; older versions use the single-Uri
                // callback.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ValueCallback<Uri[]> mFilePathCallbacks = mWebContent.getmFilePathCallbacks();
                    if (mFilePathCallbacks == null) {
                        return;
                    } else if (intent == null && mWebContent.getmCameraPhotoPath() != null) {
                        File f = new File(mWebContent.getmCameraPhotoPath().getPath());
                        if (f != null && f.exists()) {
                            addImageGallery(f);
                            mFilePathCallbacks.onReceiveValue(new Uri[]{mWebContent.getmCameraPhotoPath()});
                        } else {
                            mFilePathCallbacks.onReceiveValue(null);
                        }
                    } else {
                        // Anything else, such as a picked document, is converted by the platform's
                        // parseResult from the result code and intent.
                        mFilePathCallbacks.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                    }
                } else {
                    ValueCallback<Uri> mFilePathCallback = mWebContent.getmFilePathCallback();
                    if (mFilePathCallback == null) {
                        return;
                    }
                    if (intent == null && mWebContent.getmCameraPhotoPath() != null) {
                        File f = new File(mWebContent.getmCameraPhotoPath().getPath());
                        if (f.exists()) {
                            addImageGallery(f);
                            mFilePathCallback.onReceiveValue(mWebContent.getmCameraPhotoPath());
                        } else {
                            mFilePathCallback.onReceiveValue(null);
                        }
                    } else {
                        Uri data = null;
                        if (intent != null && resultCode == Activity.RESULT_OK) {
                            data = intent.getData();
                        }
                        Uri result = data == null ? null : getFilePathFromContentUri(data, mContext.getContentResolver());
                        mFilePathCallback.onReceiveValue(result);
                    }
                }
            } else {
                // A cancelled or failed pick still answers the callback with null, so the page's
                // file input is released rather than left waiting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ValueCallback<Uri[]> mFilePathCallbacks = mWebContent.getmFilePathCallbacks();
                    if (mFilePathCallbacks == null) {
                        return;
                    }
                    mFilePathCallbacks.onReceiveValue(null);
                } else {
                    ValueCallback<Uri> mFilePathCallback = mWebContent.getmFilePathCallback();
                    if (mFilePathCallback == null) {
                        return;
                    }
                    mFilePathCallback.onReceiveValue(null);
                }
            }
        }
        // Dropping both callbacks after they are answered stops a later result from reusing a
        // callback that was already completed.
        mWebContent.setmFilePathCallbacks(null);
        mWebContent.setmFilePathCallback(null);
    }


    /**
     * Registers the captured file in the external image store by its absolute path so other apps
     * can see it; the MIME type is always recorded as image/jpeg.
     */
    private void addImageGallery(File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static Uri getFilePathFromContentUri(Uri contentUri,
                                                ContentResolver contentResolver) {
        String filePath;
        String[] filePathColumn = {MediaStore.MediaColumns.DATA};

        Cursor cursor = contentResolver.query(contentUri, filePathColumn, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            filePath = cursor.getString(columnIndex);
            cursor.close();
            if (!TextUtils.isEmpty(filePath) && !filePath.contains("file://")) {
                filePath = "file://" + filePath;
            }

        } else {
            filePath = null;
            if (cursor != null) {
                cursor.close();
            }
        }
        if (!TextUtils.isEmpty(filePath)) {
            contentUri = Uri.parse(filePath);
        }
        return contentUri;
    }
}
