/*
 * A web page container that stacks a title bar, an optional top slot, a content area and an
 * optional bottom slot vertically. The content area layers a pull-to-refresh WebView, a
 * tap-to-retry failure text, a thin horizontal progress bar and a loading animation. Page events
 * from the WebViewClient installed by bindJavaScriptBridgeSelf and the WebChromeClient installed
 * by bindWebChromeClientSelf flip the shared loadingState and delayState flags, which decide which
 * indicator, failure view and title are shown. The caller must bind both clients; until then the
 * WebView keeps its defaults and none of this tracking runs. Upload requests start a chooser on
 * the hosting Activity, whose result the host must route back through the callback getters, and
 * setCookie writes signed app cookies for two fixed domains.
 */
package com.calbedor.ahkit.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbedor.ahkit.AHkit;
import com.calbedor.ahkit.R;
import com.calbedor.ahkit.utils.JavascriptBridge;
import com.calbedor.analytics.utils.CommonUtil;
import com.calbedor.analytics.utils.SecurityUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class AHWebView extends LinearLayout implements LoadingBagView.OnClickBackgroundListener,SwipeRefreshLayout.OnRefreshListener{

    /**
     * Request code used by ShowFileChooser; the host Activity's onActivityResult must match it to
     * hand the picked Uri to the stored callback.
     */
    public final static int FILECHOOSER_RESULTCODE = 1;
    /**
     * Values accepted by setProgressBarStyle: the line style drives the horizontal mProgressBar,
     * the round style drives mLoadingBagView.
     */
    public static int PROGRESS_BAR_STYLE_LINE = 1;// 水平样式
    public static int PROGRESS_BAR_STYLE_ROUND = 2;// 原形样式
    private Context context;
    private JavascriptBridge jsb;
    private TitleBar mTitleBar;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private TextView mTextView;
    private FrameLayout mTopLayout;
    private FrameLayout mBottomLayout;
    private FrameLayout mFrameLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LoadingBagView mLoadingBagView;
    /**
     * Set when the page opens a chooser through an openFileChooser overload, and read back by the
     * host through getmFilePathCallback.
     */
    private ValueCallback<Uri> mFilePathCallback;
    /**
     * Set by onShowFileChooser and read back by the host through getmFilePathCallbacks.
     */
    private ValueCallback<Uri[]> mFilePathCallbacks;
    /**
     * Reset to null on each chooser launch and set only when a camera app exists and the temp
     * image file was created.
     */
    private Uri mCameraPhotoPath;
    private OnAHWebClientListener webClientListener;
    /**
     * Non-null once the caller fixes the title through setTitleText; page events then leave the
     * title alone.
     */
    private String mTitleStr = null;
    private String mLoadingStr = "正在加载...";
    private OnBackClickListener mOnBackClickListener;
    private OnCloseClickListener mOnCloseClickListener;
    private OnShareClickListener mOnShareClickListener;
    private OnHelpClickListener mOnHelpClickListener;
    private OnContrastClickListener mOnContrastClickListener;
    private SchemeAddListener mSchemeAddListener;
    /**
     * Current indicator style, defaulting to the line style.
     */
    private int PROGRESS_BAR_STYLE = PROGRESS_BAR_STYLE_LINE;
    /**
     * Cleared by onPageFinished and onReceivedError and set back to true by the 300 ms runnable
     * posted in onPageStarted. The runnable shows the round animation only if this is still true,
     * so a page that finishes within 300 ms never flashes it.
     */
    private boolean delayState = true;//延迟显示圆形加载标识
    /**
     * True from the start of a load until onReceivedError or stopLoading clears it; onPageFinished
     * uses it to tell success from failure.
     */
    private boolean loadingState = true;//加载状态标识
    /**
     * User switches: when false, showProgressBar or showFailureState always hides the view,
     * whatever the load state.
     */
    private boolean isShowProgressBar = true;
    private boolean isShowFailureState = true;
    private boolean isJsLoadValidation = true;
    private Handler handler = new Handler();
    private View.OnClickListener mBackOnClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // With history, goes back one page and reveals the close button so the user can leave
            // in one tap; without history, back acts as close. The back listener is notified in
            // both cases, after navigation.
            if(mWebView.canGoBack()){
                mWebView.goBack();
                showButton(Config.CLOSCE);
            } else {
                if(mOnCloseClickListener!=null)
                    mOnCloseClickListener.onCloseClick();
            }
            if(mOnBackClickListener!=null)
                mOnBackClickListener.onBackClick();
        }
    };

    private View.OnClickListener mCloseOnClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if(mOnCloseClickListener!=null){
                mOnCloseClickListener.onCloseClick();
            }
        }
    };

    private View.OnClickListener mShareOnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mOnShareClickListener!=null){
                Log.d("WebView","AHWebView onShareClick()");
                mOnShareClickListener.onShareClick();
            }
        }
    };

    private View.OnClickListener mHelpOnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mOnHelpClickListener!=null)
                mOnHelpClickListener.onHelpClick();
        }
    };

    private View.OnClickListener mOnContrastClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mOnContrastClickListener!=null){
                Log.d("WebView","AHWebView mOnContrastClick()");
                mOnContrastClickListener.onContrastClick();
            }
        }
    };


    public AHWebView(Context context) {
        super(context);
        init(context,null,0);
    }

    public AHWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs,0);
    }

    /**
     * The order of addView calls sets the vertical order: title, top slot, content, bottom slot.
     * The content frame has weight 1, so it takes the height the others leave. Inside the frame,
     * later children draw on top: the refresh layout holding the WebView, then the failure text,
     * then the progress bar, with the loading view topmost.
     */
    private void init(final Context context, AttributeSet attrs, int defStyleAttr){
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        mTitleBar = new TitleBar(context);
        mTitleBar.setBackOnClickListener(mBackOnClick);
        mTitleBar.setLeft1Icon(R.drawable.titlebar_delete, mCloseOnClick);
        mTitleBar.setRight1("帮助",mHelpOnClick);
        mTitleBar.setRight2Icon(R.drawable.navbar_share,mShareOnClick);
        mTitleBar.setRight3Icon(R.drawable.navigation_contrast,mOnContrastClick);
        // All four optional buttons start hidden; showButton reveals them.
        mTitleBar.setRight3Visibility(GONE);
        mTitleBar.setLeft1Visibility(GONE);
        mTitleBar.setRight1Visibility(GONE);
        mTitleBar.setRight2Visibility(GONE);
        addView(mTitleBar);

        mTopLayout = new FrameLayout(context);
        mTopLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mTopLayout);

        mWebView = new WebView(context);
        String appVersionName = CommonUtil.getAppVersionName(context);
        // Remote debugging of WebView contents is turned on only when the app version name
        // contains "be_ta" in any letter case, and only on API 19+, where the call exists. It is a
        // static switch, so it applies to every WebView in the process.
        if(!TextUtils.isEmpty(appVersionName) && appVersionName.toLowerCase().contains("be_ta")){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.x https  http混合请求
            // On API 21+, https pages would otherwise have their http subresources blocked;
            // compatibility mode lets some of them load.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mProgressBar = new ProgressBar(context,null,android.R.attr.progressBarStyleHorizontal);
        // Ten pixels high; since it sits in the FrameLayout, it overlays the top edge of the web
        // content.
        mProgressBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 10));
        Drawable drawable = context.getResources().getDrawable(R.drawable.progress_bar_states);
        mProgressBar.setProgressDrawable(drawable);
        mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        // The WebView does not download files itself; the URL is handed to whatever app handles
        // ACTION_VIEW for it.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });
        mTextView = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mTextView.setLayoutParams(params);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setText("连接失败，点击屏幕重新加载");
        mTextView.setBackgroundColor(Color.WHITE);
        mTextView.setVisibility(GONE);
        // Tapping the failure text retries the current page, the same as tapping the
        // LoadingBagView background.
        mTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                reload();
            }
        });
        mFrameLayout = new FrameLayout(context);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, 1);
        mFrameLayout.setLayoutParams(layoutParams);
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh stays off until setIsOnDownRefresh(true).
        mSwipeRefreshLayout.setEnabled(false);
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSwipeRefreshLayout.addView(mWebView);
        mFrameLayout.addView(mSwipeRefreshLayout);
        mFrameLayout.addView(mTextView);
        mFrameLayout.addView(mProgressBar);
        // getLoadingView is public and overridable, so a subclass can supply its own loading view.
        // It runs during construction, before any subclass field initializers have run.
        mLoadingBagView = getLoadingView();
        mLoadingBagView.setOnClickBackgroundListener(this);
        mFrameLayout.addView(mLoadingBagView);
        addView(mFrameLayout);
        mBottomLayout = new FrameLayout(context);
        mBottomLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mBottomLayout);
    }

    /**
     * 获取加载动画view
     * @return
     */
    public LoadingBagView getLoadingView() {
        // Returns a new instance on every call; init keeps and adds only the one it creates.
        return new LoadingBagView(context);
    }

    public void setUserAgent(String userAgent){
        // Appends to the current user agent, so each call adds the suffix again: calling twice
        // with " X" yields the default string followed by " X X".
        mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + userAgent);
    }
    /**
     * Installs a JavascriptBridge subclass as the WebViewClient, replacing any earlier client.
     * Without this call, the loading flags, failure view and automatic titles are never updated.
     */
    public void bindJavaScriptBridgeSelf(){
        jsb = new JavascriptBridge(mWebView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = true;
                // Hands the URL to an external app and returns true so the WebView does not load
                // it. This covers the mail, map, phone and SMS schemes, the "usedcar" and
                // "ucdealer" prefixes, any URL the SchemeAddListener claims, and any URL whose
                // last three characters are "apk". NEW_TASK is needed because context may not be
                // an Activity. A missing handler is silently ignored.
                if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("usedcar") || url.startsWith("ucdealer") || (mSchemeAddListener != null && mSchemeAddListener.addScheme(url)) || url.endsWith("apk")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                } else if (url.startsWith("intent") && url.toLowerCase().contains("scheme=mqqwpa")) {
                    Uri uri = Uri.parse(url);
                    String mqqwpaUrl = String.format("mqqwpa://%s%s?%s", uri.getHost(), uri.getPath(), uri.getQuery());
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mqqwpaUrl)));
                } else {
                    // Any other URL follows the listener's decision if one is set, otherwise the
                    // bridge's own default.
                    if (webClientListener != null) {
                        result = webClientListener.shouldOverrideUrlLoading(view, url);
                    } else {
                        result = super.shouldOverrideUrlLoading(view, url);
                    }
                }
                return result;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (webClientListener != null) {
                    // The listener is notified before the view updates its own state.
                    webClientListener.onPageFinished(view, url);
                }
                // Success, meaning no error since the page started, hides the progress bar, the
                // failure text and the round animation and clears delayState. After a failure, the
                // failure view set by onReceivedError stays and the title becomes the failure
                // text.
                if (loadingState) {
                    delayState = false;
                    showProgressBar(false);
                    showFailureState(false);
                    if (PROGRESS_BAR_STYLE == PROGRESS_BAR_STYLE_ROUND) {
                        mLoadingBagView.gone();
                    }
                    // 加载后动态获取HTML标题
                    if(mTitleStr == null)
                        setTitle(view.getTitle());
                } else {
                    // 加载失败后动态获取HTML标题
                    if(mTitleStr == null)
                        setTitle("加载失败");
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Clearing delayState here stops the pending 300 ms runnable from starting the
                // round animation over the error view.
                delayState = false;
                if (webClientListener != null) {
                    webClientListener.onReceivedError(view, errorCode, description, failingUrl);
                }
                loadingState = false;
                // 在loadingState=false 之后执行
                showFailureState(true);
                if (PROGRESS_BAR_STYLE == PROGRESS_BAR_STYLE_ROUND) {
                    mLoadingBagView.showError();
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Reset on every navigation, so a successful page clears the failure state left by
                // an earlier one when it finishes.
                loadingState = true;
                if(mTitleStr == null){
                    setTitle(mLoadingStr);
                }
                if (webClientListener != null) {
                    webClientListener.onPageStarted(view, url, favicon);
                }
                // The Handler binds to the calling thread, here the WebView's UI thread. After its
                // check, the runnable re-arms delayState for the next page start.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 加载成功后。再次判断显示圆形等待
                        if (loadingState && delayState && PROGRESS_BAR_STYLE == PROGRESS_BAR_STYLE_ROUND) {
                            mLoadingBagView.ongoing();
                        }
                        delayState = true;
                    }
                },300);
            }
        };
        mWebView.setWebViewClient(jsb);
    }

    public void bindWebChromeClientSelf() {
        // Installs the chooser, dialog and progress handling. Without it, page file inputs open
        // nothing and the line progress bar never moves.
        mWebView.setWebChromeClient(new MyWebChromeClient());
    }

    public JavascriptBridge getJsb(){
        return jsb;
    }

    public void setWebClientListener(OnAHWebClientListener webClientListener) {
        this.webClientListener = webClientListener;
    }

    @Override
    public void onRefresh() {
        // Stops the swipe spinner at once; the page's own progress bar or animation then reports
        // the reload.
        loadingState = true;
        mWebView.reload();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    public void setmFilePathCallbacks(ValueCallback<Uri[]> mFilePathCallbacks){
        this.mFilePathCallbacks = mFilePathCallbacks;
    }

    public ValueCallback<Uri[]> getmFilePathCallbacks(){
        return mFilePathCallbacks;
    }

    private class MyWebChromeClient extends WebChromeClient {
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            if (mFilePathCallback != null) {
                mFilePathCallback = null;
            }

            // The new callback replaces any earlier one, which is not answered here.
            mFilePathCallback = uploadMsg;
            ShowFileChooser();
        }

        /**
         * The accept type and capture hints are ignored; the chooser always asks for images.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooser(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg);
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePath, FileChooserParams fileChooserParams) {
            // Double check that we don't have any existing callbacks
            if (mFilePathCallbacks != null) {
                mFilePathCallbacks = null;
            }

            // Returning true tells the WebView the app will answer through filePath. The host must
            // later call onReceiveValue, with null on cancel, before another chooser can be
            // opened.
            mFilePathCallbacks = filePath;
            ShowFileChooser();
            return true;
        }

        /**
         * Builds a system chooser that offers image pickers through ACTION_GET_CONTENT, with a
         * camera capture as an extra first option when a camera app exists and a target file could
         * be created. The context is cast to Activity, so this view must be created with an
         * Activity context.
         */
        private void ShowFileChooser() {
            mCameraPhotoPath = null;

            // Create the camera_intent ACTION_IMAGE_CAPTURE it will be our first intent
            Intent camera_intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

            if (camera_intent.resolveActivity(context.getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;

                try
                {
                    photoFile = createImageFile();
                }
                catch (IOException ex) {
                    // Error occurred while creating the File
                    Log.e("AHWebView", "Unable to create Image File", ex);
                }

                // Continue only if the File was successfully created
                if (photoFile != null) {
                    mCameraPhotoPath = Uri.fromFile(photoFile);
                    camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraPhotoPath);
                } else {
                    // Without a file to write to, the camera option is dropped and only the
                    // gallery pickers are offered.
                    camera_intent = null;
                }
            }

            Intent fileChooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
            fileChooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
            fileChooserIntent.setType("image/*");

            Intent[] intentArray;
            if (camera_intent != null) {
                intentArray = new Intent[]{camera_intent};
            } else {
                intentArray = new Intent[0];
            }

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, fileChooserIntent);
            // An empty array leaves only the content pickers; otherwise the camera intent is
            // listed alongside them.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            ((Activity) context).startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
        }
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Returning the superclass result leaves the alert to the WebView's default handling.
            return super.onJsAlert(view, url, message, result);
        }
        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {
            // The dialog answers the page's confirm(): the positive button gives true through
            // confirm(), while the neutral button or a cancellation gives false through cancel().
            // Returning true tells the WebView the app owns the result.
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    view.getContext());
            builder.setTitle("对话框").setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });

            // 屏蔽keycode等于84之类的按键
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {

                    // Consumes every key, back included, so key presses never dismiss the dialog.
                    return true;
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides. Below 100 the bar is re-shown only in line style when it is
            // hidden, then updated. For example, progress 40 in line style with the bar gone shows
            // it at 40.
            if (newProgress == 100) {
                showProgressBar(false);
            } else {
                if (mProgressBar.getVisibility() == GONE && PROGRESS_BAR_STYLE == PROGRESS_BAR_STYLE_LINE)
                    showProgressBar(true);
                mProgressBar.setProgress(newProgress);
            }

            super.onProgressChanged(view, newProgress);
        }

    }
    /**
     * Each constant selects one title bar slot for showButton and hideButton: BACk the back
     * button, CLOSCE left1, HELP right1, SHARE right2, CONTRAST right3.
     */
    public static enum Config {
        BACk,
        CLOSCE,
        SHARE,
        HELP,
        CONTRAST,
    }
    // Create an image file
    private File createImageFile() throws IOException {
        // The name is "JPEG_" plus a yyyyMMdd_HHmmss stamp plus "_". createTempFile adds random
        // digits and ".jpg" in the public Pictures directory and throws IOException if the file
        // cannot be made, which ShowFileChooser catches.
        @SuppressLint("SimpleDateFormat")
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }
    public void setmFilePathCallback(ValueCallback<Uri> mFilePathCallback){
        this.mFilePathCallback = mFilePathCallback;
    }

    public ValueCallback<Uri> getmFilePathCallback(){
        return mFilePathCallback;
    }

    /**
     * 停止加载
     */
    public void stopLoading(){
        // A stop is treated as a failure: the failure text, error animation and failure title are
        // shown until a reload succeeds.
        mWebView.stopLoading();
        loadingState = false;
        showFailureState(true);
        if (PROGRESS_BAR_STYLE == PROGRESS_BAR_STYLE_ROUND) {
            mLoadingBagView.showError();
        }
        if(mTitleStr == null) setTitle("加载失败");
    }

    /**
     * 重新加载
     */
    public void reload(){
        // Setting loadingState first makes the retry count as a success unless a new error
        // arrives; the failure text stays visible until the page finishes.
        loadingState = true;
        mWebView.reload();
    }

    public void loadUrl(String url) {
    	// A null or empty URL is ignored. The app-wide listener may rewrite the URL, but an empty
    	// rewrite keeps the original.
    	if (!TextUtils.isEmpty(url)) {
            String loadedUrl = url;
            if(AHkit.getImageLoaderRequestListener() != null){
                String https2HttpUrl = AHkit.getImageLoaderRequestListener().https2HttpUrl(loadedUrl);
                if(!TextUtils.isEmpty(https2HttpUrl))loadedUrl = https2HttpUrl;
            }
            loadingState = true;
            mWebView.loadUrl(loadedUrl);
        }

    }

    /**
     * 设置加载样式
     * 线性或圆形样式
     * 默认为线性
     * @param style
     * PROGRESS_BAR_STYLE_LINE or PROGRESS_BAR_STYLE_ROUND
     */
    public void setProgressBarStyle(int style) {
        // Line style shows the bar at once, subject to isShowProgressBar, and hides the animation.
        // Round style only hides the bar; the animation appears on the next page start after 300
        // ms. Any other value is stored but changes neither view.
        PROGRESS_BAR_STYLE = style;
        if (style == PROGRESS_BAR_STYLE_LINE) {
            showProgressBar(true);
            mLoadingBagView.gone();
        } else if (style == PROGRESS_BAR_STYLE_ROUND) {
            showProgressBar(false);
        }
    }

    /**
     * 判断是否是子布局
     * @param childView
     */
    private boolean doesItIncludeChildView(View childView) {
        // Compares by identity and checks only direct children of the content frame.
        int count = mFrameLayout.getChildCount();
        boolean itIncludeChildView = false;
        for(int i=0;i<count;i++) {
            View child = mFrameLayout.getChildAt(i);
            if(child==childView) {
                itIncludeChildView = true;
                break;
            }
        }
        return itIncludeChildView;
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * 设置是否获取js加载变量校验
     * 默认开启
     * @param is
     */
    public void setIsJsLoadValidation(boolean is) {
        isJsLoadValidation = is;
    }
    
    public void setIsOnDownRefresh(boolean is) {
    	if (mSwipeRefreshLayout != null) {
    		// Turns pull-to-refresh on or off; onRefresh runs only while it is on.
    		mSwipeRefreshLayout.setEnabled(is);
     	}
    }

    @Override
    public void onClickBackground() {
        // Tapping the loading view's background retries the page.
        reload();
    }

    /**
     * 设置是否显示进度条
     * 默认为显示
     * @param b true显示，false隐藏
     */
    public void setShowProgressBar(boolean b) {
        // Also applies the change at once; true shows the bar even when no load is running, until
        // the next progress of 100 hides it.
        isShowProgressBar = b;
        showProgressBar(b);
    }

    /**
     * Visible only when both the user switch and the request are true; any other pair hides the
     * bar.
     */
    private void showProgressBar(boolean b) {
        if (isShowProgressBar && b) {
            mProgressBar.setVisibility(VISIBLE);
        } else {
            mProgressBar.setVisibility(GONE);
        }
    }

    /**
     * 设置是否显示加载失败提示
     * 默认为显示
     * @param b true显示，false隐藏
     */
    public void setShowFailureState(boolean b) {
        isShowFailureState = b;
        showFailureState(b);
    }

    /**
     * Visible only when both the user switch and the request are true; any other pair hides the
     * failure text.
     */
    private void showFailureState(boolean b) {
        if (isShowFailureState && b) {
            mTextView.setVisibility(VISIBLE);
        } else {
            mTextView.setVisibility(GONE);
        }
    }

    public void setCookie(HashMap<String, String> cookieMap) {
        // A non-null caller map is filled in place with the added keys.
        if(cookieMap==null)
            cookieMap = new HashMap<>();
        SimpleDateFormat time = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        time.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date = new Date();

        // getYear and setYear both count from 1900, so this adds one calendar year; the lenient
        // Date rolls a Feb 29 start to Mar 1.
        date.setYear(date.getYear()+1);

        cookieMap.put("path", "/");
        cookieMap.put("isFromApp", "1");

        cookieMap.put("expires", time.format(date));
        cookieMap.put("domain", "");
        cookieMap.put("app_key", "YOUR_APP_KEY");
        cookieMap.put("app_platform", "Android");
        cookieMap.put("app_sysver",Build.VERSION.RELEASE);
        // Computed after the app_ fields above are set, so the signature covers them.
        cookieMap.put("app_sign", signValue(cookieMap));
        // CookieSyncManager must exist before sync on pre-21 devices; sync flushes the cookies to
        // storage.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        Iterator<Map.Entry<String, String>> iter = cookieMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            // The "domain" entry writes a domain= cookie to each of the two domains instead of its
            // own value.
            if("domain".equals(entry.getKey())) {
                cookieManager.setCookie(".usedcars.example", "domain=" + ".usedcars.example");
                cookieManager.setCookie(".carportal.example", "domain=" + ".carportal.example");
            } else if("path".equals(entry.getKey()) || "expires".equals(entry.getKey())) {
                // path与expires作为属性附加到其他cookie
            } else {
                // Each remaining entry becomes "key=value; path=/; expires=<one year ahead>" and
                // is set on both domains.
                String val = entry.getKey() + "=" + entry.getValue() + "; path=" + cookieMap.get("path") + "; expires=" + cookieMap.get("expires");
                cookieManager.setCookie(".usedcars.example", val);
                cookieManager.setCookie(".carportal.example", val);
            }
        }

        CookieSyncManager.getInstance().sync();
    }

    private String signValue(HashMap<String, String> cookieMap) {
        String appkey="YOUR_SIGN_KEY";
        // Joins seven name and value pairs in fixed order. A key missing from the map concatenates
        // as "null", so an absent device id contributes "app_deviceidnull". The string is wrapped
        // in the key on both sides and passed to SecurityUtil.encodeMD5.
        String paramStr =
        "app_deviceid"+cookieMap.get("app_deviceid")+
        "app_devicename" + cookieMap.get("app_devicename") +
        "app_key" + cookieMap.get("app_key") +
        "app_platform" + cookieMap.get("app_platform") +
        "app_sysver" + cookieMap.get("app_sysver") +
        "app_userid" + cookieMap.get("app_userid")+
        "app_ver" + cookieMap.get("app_ver");
        return SecurityUtil.encodeMD5(appkey + paramStr + appkey);
    }
    public void onDestory(){
        // After this, mWebView is null, so any later call that touches it throws; this must be the
        // last call on the view.
        removeAllViews();
        mWebView.stopLoading();
        mWebView.removeAllViews();
        mWebView.destroy();
        mWebView = null;
    }

    /**
     * 获取标题管理器对象
     * @return
     */
    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    /**
     * 设置标题管理器是否显示
     *
     * @param Visibility
     *            VISIBLE or GONE
     */
    public void setTitleBarVisibility(int Visibility) {
        // Takes VISIBLE or GONE.
        if (mTitleBar != null) mTitleBar.setVisibility(Visibility);
    }

    public void setTitleText(String title) {
        // A non-null title stops page events from changing it; passing null hands the title back
        // to them, though null is applied at once.
        mTitleStr = title;
        setTitle(mTitleStr);
    }

    private void setTitle(String string) {
        if (mTitleBar != null) mTitleBar.setTitleText(string);
    }
    public void showButton(Config config){
        // Only reveals the slot; the click handler was attached in init.
        switch (config) {
            case BACk:
                mTitleBar.setBackVisibility(VISIBLE);
                break;
            case CLOSCE:
                mTitleBar.setLeft1Visibility(VISIBLE);
                break;
            case HELP:
                mTitleBar.setRight1Visibility(VISIBLE);
                break;
            case SHARE:
                mTitleBar.setRight2Visibility(VISIBLE);
                break;
            case CONTRAST:
                mTitleBar.setRight3Visibility(VISIBLE);
                break;
        }
    }
    public void hideButton(Config config){
        // Hides the slot chosen by the constant; the handler stays attached for when it is shown
        // again.
        switch (config) {
            case BACk:
                mTitleBar.setBackVisibility(GONE);
                break;
            case CLOSCE:
                mTitleBar.setLeft1Visibility(GONE);
                break;
            case HELP:
                mTitleBar.setRight1Visibility(GONE);
                break;
            case SHARE:
                mTitleBar.setRight2Visibility(GONE);
                break;
            case CONTRAST:
                mTitleBar.setRight3Visibility(GONE);
                break;
        }
    }

    public Uri getmCameraPhotoPath() {
        return mCameraPhotoPath;
    }

    public void setOnBackClickListener(OnBackClickListener onBackClickListener) {
        mOnBackClickListener = onBackClickListener;
    }

    public void setOnCloseClickListener(OnCloseClickListener onCloseClickListener) {
        mOnCloseClickListener = onCloseClickListener;
    }


    public void setOnShareClickListener(OnShareClickListener onShareClickListener) {
        mOnShareClickListener = onShareClickListener;
    }

    public void setOnHelpClickListener(OnHelpClickListener onHelpClickListener) {
        mOnHelpClickListener = onHelpClickListener;
    }

    public void setOnContrastClickListener(OnContrastClickListener onContrastClickListener) {
        mOnContrastClickListener = onContrastClickListener;
    }

    public OnShareClickListener getOnShareClickListener() {
        return mOnShareClickListener;
    }

    public void setmSchemeAddListener(SchemeAddListener mSchemeAddListener) {
        // Whenever this listener returns true, the URL is sent to an external app instead of
        // loading.
        this.mSchemeAddListener = mSchemeAddListener;
    }

    public void addTopView(View view){
        if(view!=null){
            // The slot sits between the title bar and the web content; null is ignored.
            mTopLayout.addView(view);
        }
    }
    public void addBottomView(View view){
        if(view!=null){
            // The slot sits below the web content; null is ignored.
            mBottomLayout.addView(view);
        }
    }

    public interface SchemeAddListener {
        /**
         * Receives the full URL, not only its scheme.
         */
        boolean addScheme(String scheme);
    }

    /**
     * The shouldOverrideUrlLoading result is used only for URLs the built-in routing does not
     * claim. onPageFinished and onReceivedError are called before the view updates its state, and
     * onPageStarted after.
     */
    public interface OnAHWebClientListener {
        boolean shouldOverrideUrlLoading(WebView view, String url);
        void onPageFinished(WebView view, String url);
        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        void onPageStarted(WebView view, String url, Bitmap favicon);
    }

    public interface OnBackClickListener{
        void onBackClick();
    }

    public interface OnCloseClickListener {
        void onCloseClick();
    }

    public interface OnShareClickListener {
        void onShareClick();
    }

    public interface OnHelpClickListener {
        void onHelpClick();
    }

    public interface OnContrastClickListener{
        void onContrastClick();
    }
}
