/*
 * A vertical layout that places a title bar above a frame stacking a WebView, a failure message, a
 * thin line progress bar and a round loading view. The frame's children are drawn in the order
 * they are added, so the loading view sits on top of everything else. Once
 * bindJavaScriptBridgeSelf and bindWebChromeClientSelf have installed their clients, page events
 * flow through them: they toggle the overlays through the shared loadingState and delayState flags
 * and the chosen progress style, and they forward each event to an optional OnAHWebClientListener.
 * setCookie writes a signed set of cookies for two domains. Title-bar taps are passed to optional
 * listeners, and back walks the web history before falling through to close.
 */
package com.pelnovo.ahkit.view;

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
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbedor.ahkit.utils.JavascriptBridge;
import com.calbedor.analytics.utils.CommonUtil;
import com.calbedor.analytics.utils.SecurityUtil;
import com.calbedor.ahkit.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AHWebView extends LinearLayout implements LoadingBagView.OnClickBackgroundListener {
    /**
     * Style codes that setProgressBarStyle and the page callbacks compare against
     * PROGRESS_BAR_STYLE with ==.
     */
    public static int PROGRESS_BAR_STYLE_LINE = 0x001;
    public static int PROGRESS_BAR_STYLE_ROUND = 0x002;
    private Context context;
    private WebView mWebView;
    private TitleBar mTitleBar;
    private FrameLayout mFrameLayout;
    private TextView mTextView;
    private LoadingBagView mLoadingBagView;
    private ProgressBar mProgressBar;
    private JavascriptBridge jsb;
    private OnAHWebClientListener webClientListener;
    private String mTitleStr = null;
    /**
     * Title shown while a page loads, used only when no fixed title has been set through
     * setTitleText.
     */
    private String mLoadingStr = "正在加载...";
    private int PROGRESS_BAR_STYLE = PROGRESS_BAR_STYLE_LINE;
    /**
     * Cleared when a page finishes or fails, so the 300 ms runnable posted in onPageStarted skips
     * showing the round loading view; that runnable then sets it back to true for the next page.
     */
    private boolean delayState = true;
    /**
     * True from loadUrl, reload or onPageStarted until onReceivedError sets it false;
     * onPageFinished reads it to choose between the success branch and the failure branch.
     */
    private boolean loadingState = true;
    /**
     * Persistent switches set by the public setters; the private show methods display their view
     * only while the matching switch is true.
     */
    private boolean isShowProgressBar = true;
    private boolean isShowFailureState = true;
    private boolean isJsLoadValidation = true;
    private Handler handler = new Handler();


    /**
     * Picks the title-bar button that showButton and hideButton change: BACk is back, CLOSCE is
     * left1, HELP is right1 and SHARE is right2.
     */
    public enum Config {
        BACk, CLOSCE, SHARE, HELP
    }

    public AHWebView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public AHWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    /**
     * Close, help and share start hidden. The close button is revealed later by the back handler
     * once the web history has been used.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        setOrientation(VERTICAL);
        mTitleBar = new TitleBar(context);
        mTitleBar.setBackOnClickListener(mBackOnClick);
        mTitleBar.setLeft1Icon(R.drawable.titlebar_delete, mCloseOnClick);
        mTitleBar.setRight1("帮助", mHelpOnClick);
        mTitleBar.setRight2Icon(R.drawable.share, mShareOnClick);
        mTitleBar.setLeft1Visibility(View.GONE);
        mTitleBar.setRight1Visibility(View.GONE);
        mTitleBar.setRight2Visibility(View.GONE);
        addView(mTitleBar);

        /**
         * 声明所需view
         */
        mWebView = new WebView(context);
        // Returning true consumes the long click, so the WebView's own long-press handling does
        // not run.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Full-width bar 2 dp high.
        mProgressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(context, 2)));
        Drawable drawable = context.getResources().getDrawable(R.drawable.progress_bar_states);
        mProgressBar.setProgressDrawable(drawable);
        mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        // Wide viewport together with overview mode scales pages to fit the view width; DOM
        // storage is enabled for pages that use web storage.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        /**
         * 加载失败显示的view
         */
        mTextView = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mTextView.setLayoutParams(params);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setText("连接失败，点击屏幕重新加载");
        mTextView.setBackgroundColor(Color.WHITE);
        mTextView.setVisibility(GONE);
        // Tapping the failure message reloads the page, which also resets loadingState.
        mTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                reload();
            }
        });
        mLoadingBagView = new LoadingBagView(context);
        // A tap on the loading view's background reaches onClickBackground, which reloads.
        mLoadingBagView.setOnClickBackgroundListener(this);
        mFrameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mFrameLayout.setLayoutParams(layoutParams);
        mFrameLayout.addView(mWebView);
        mFrameLayout.addView(mTextView);
        mFrameLayout.addView(mProgressBar);
        mFrameLayout.addView(mLoadingBagView);
        addView(mFrameLayout);
    }

    /**
     * Installs the client that drives the overlays and titles. Without this call none of the state
     * tracking below runs, and it replaces any WebViewClient set earlier.
     */
    public void bindJavaScriptBridgeSelf() {
        jsb = new JavascriptBridge(mWebView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Mail, map, phone and SMS links, URLs starting with "usedcar" and URLs ending in
                // "apk" go to the system as VIEW intents. NEW_TASK is added because the context
                // may not be an Activity. Returning true keeps the WebView from loading them even
                // when no app can handle the intent, since that exception is swallowed. For
                // example, "tel:123" opens the dialer and the page stays put.
                if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("usedcar") || url.endsWith("apk")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        AHWebView.this.context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                    return true;
                } else {
                    // Any other URL is decided by the listener when one is set, otherwise by the
                    // bridge's default handling.
                    if (webClientListener != null)
                        return webClientListener.shouldOverrideUrlLoading(view, url);
                    else
                        return super.shouldOverrideUrlLoading(view, url);
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (webClientListener != null)
                    webClientListener.onPageFinished(view, url);
                // Success branch: clearing delayState cancels the delayed spinner, the bar,
                // failure text and round view are hidden, and the page's own title is shown unless
                // a fixed title is set. After an error the failure overlay stays visible and the
                // title shows the failure text.
                if (loadingState) {
                    delayState = false;
                    showProgressBar(false);
                    showFailureState(false);
                    if (PROGRESS_BAR_STYLE == PROGRESS_BAR_STYLE_ROUND)
                        mLoadingBagView.gone();
                    if (mTitleStr == null) {
                        setTitle(view.getTitle());
                    }
                } else {
                    if (mTitleStr == null) {
                        setTitle("加载失败");
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Setting loadingState false here makes the onPageFinished that follows take the
                // failure branch.
                delayState = false;
                if (webClientListener != null)
                    webClientListener.onReceivedError(view, errorCode, description, failingUrl);
                loadingState = false;
                showFailureState(true);
                if (PROGRESS_BAR_STYLE == PROGRESS_BAR_STYLE_ROUND)
                    mLoadingBagView.showError();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Marks a fresh load, which undoes any earlier failure before this page's own
                // callbacks arrive.
                loadingState = true;
                if (mTitleStr == null) {
                    setTitle(mLoadingStr);
                }
                if (webClientListener != null)
                    webClientListener.onPageStarted(view, url, favicon);
                // The round loading view appears only if the page is still loading 300 ms later.
                // For example, a page that finishes at 200 ms sets delayState false, so the
                // runnable shows nothing and only resets the flag.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (loadingState && delayState) {
                            if (PROGRESS_BAR_STYLE == PROGRESS_BAR_STYLE_ROUND)
                                mLoadingBagView.ongoing();
                        }
                        delayState = true;
                    }
                }, 300);

            }
        };
        mWebView.setWebViewClient(jsb);
    }


    /**
     * Without this call progress changes never reach the line bar and JavaScript confirm dialogs
     * get the default behaviour.
     */
    public void bindWebChromeClientSelf() {
        mWebView.setWebChromeClient(new MyWebChromeClient());

    }
    public JavascriptBridge getJsb(){
        return jsb;
    }


    public void setWebClientListener(OnAHWebClientListener webClientListener) {
        this.webClientListener = webClientListener;
    }

    public void reload() {
        // Resets the failure flag at once, so a tap on the failure view starts from a loading
        // state.
        loadingState = true;
        mWebView.reload();

    }

    public void loadUrl(String url) {
        // A null or empty URL is ignored and the current page stays.
        if (!TextUtils.isEmpty(url)) {
            loadingState = true;
            mWebView.loadUrl(url);
        }

    }

    /**
     * LINE shows the bar, still subject to setShowProgressBar, and hides the round view; ROUND
     * hides the bar. Any other value is stored without changing either view, and the callbacks
     * then drive neither the round view nor the bar.
     */
    public void setProgressBarStyle(int style) {
        PROGRESS_BAR_STYLE = style;
        if (style == PROGRESS_BAR_STYLE_LINE) {
            showProgressBar(true);
            mLoadingBagView.gone();
        } else if (style == PROGRESS_BAR_STYLE_ROUND) {
            showProgressBar(false);
        }
    }


    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("对话框").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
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
            // Every key is consumed, so the back key cannot dismiss the dialog and leave the
            // result unanswered.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides. Below 100 the bar is shown again only in LINE style when it
            // was hidden, for example by the previous page finishing, and then takes the value; 35
            // fills 35 of the bar's default maximum of 100.
            if (newProgress == 100) {
                showProgressBar(false);
            } else {
                if (mProgressBar.getVisibility() == View.GONE && PROGRESS_BAR_STYLE == PROGRESS_BAR_STYLE_LINE) {
                    showProgressBar(true);
                }
                mProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Compares by identity, and only against the frame's direct children.
     */
    private boolean doesItIncludeChildView(View childView) {
        int count = mFrameLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = mFrameLayout.getChildAt(i);
            if (view == childView) {
                return true;
            }
        }
        return false;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void setIsJsLoadValidation(boolean is) {
        isJsLoadValidation = is;

    }


    /**
     * Receives the four web-client events after external-scheme links have been handled. Its
     * shouldOverrideUrlLoading result is returned to the WebView as is.
     */
    public static interface OnAHWebClientListener {
        boolean shouldOverrideUrlLoading(WebView view, String url);

        void onPageFinished(WebView view, String url);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        void onPageStarted(WebView view, String url, Bitmap favicon);
    }

    @Override
    public void onClickBackground() {
        reload();
    }

    /**
     * False keeps the bar hidden whatever later callbacks request; true shows it immediately.
     */
    public void setShowProgressBar(boolean show) {
        isShowProgressBar = show;
        showProgressBar(show);
    }

    private void showProgressBar(boolean show) {
        // The bar is shown only when it is both allowed and requested.
        if (isShowProgressBar && show)
            mProgressBar.setVisibility(VISIBLE);
        else
            mProgressBar.setVisibility(GONE);
    }

    /**
     * Same switch pattern as setShowProgressBar, applied to the failure message.
     */
    public void setShowFailureState(boolean show) {
        isShowFailureState = show;
        showFailureState(show);
    }

    private void showFailureState(boolean show) {
        if (isShowFailureState && show)
            mTextView.setVisibility(VISIBLE);
        else
            mTextView.setVisibility(GONE);
    }

    /**
     * 设置cookie信息
     *
     * @param map
     */
    public void setCookie(HashMap<String, String> map) {
        // A null map becomes an empty one so signing can go ahead. A map passed in is changed in
        // place, and its path, expires, domain and app_* entries are overwritten.
        if (map == null) {
            //空的时候新建一个map
            map = new HashMap<>();
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        // Expiry is one year from now, written as "yyyy-MM-dd HH:mm:ss".
        date.setYear(date.getYear() + 1);
        map.put("path", "/");
        map.put("isFromApp", "1");
        map.put("expires", simpleDateFormat.format(date));
        // This entry is only a marker; the loop below writes the domain cookies for it instead of
        // its value.
        map.put("domain", "");
        //计算签名
        map.put("app_key", "<APP_KEY>");
        map.put("app_platform", "Android");
        map.put("app_sysver", Build.VERSION.RELEASE);
        // Signed after app_key, app_platform and app_sysver are put, because signValue reads them.
        // The caller must supply the other four app_* keys.
        map.put("app_sign", signValue(map));
        // The sync manager instance has to exist before the getInstance().sync() call at the end.
        CookieSyncManager.createInstance(context);
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        // All existing cookies are cleared first, through the asynchronous API from level 21 and
        // the older synchronous one below it.
        if (Build.VERSION.SDK_INT >= 21) {
            manager.removeAllCookies(null);
        } else {
            manager.removeAllCookie();
        }
        //遍历map写入cookie
        Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
        // Each entry is written as "key=value" to both domains. The domain marker instead writes
        // each domain's own domain cookie.
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            //domain 项单独写入各域名

            if ("domain".equals(entry.getKey())) {
                String value = "domain=.site-a.example";
                manager.setCookie(".site-a.example", value);
                value = "domain=.site-b.example";
                manager.setCookie(".site-b.example", value);
                continue;
            }
            String value = entry.getKey() + "=" + entry.getValue();
            manager.setCookie(".site-a.example", value);
            manager.setCookie(".site-b.example", value);
        }
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 计算cookie的app_sign
     *
     * @param map
     * @return
     */
    private String signValue(HashMap<String, String> map) {
        // Joins each name with its value for seven fixed keys in alphabetical order; a missing key
        // adds the text "null". The result is wrapped in the secret on both sides and hashed with
        // MD5.
        String value = "app_deviceid" + map.get("app_deviceid") +
                "app_devicename" + map.get("app_devicename") +
                "app_key" + map.get("app_key") +
                "app_platform" + map.get("app_platform") +
                "app_sysver" + map.get("app_sysver") +
                "app_userid" + map.get("app_userid") +
                "app_ver" + map.get("app_ver");
        return SecurityUtil.encodeMD5("<APP_SIGN_SECRET>" + value + "<APP_SIGN_SECRET>");
    }


    /**
     * Views are removed and loading stopped before destroy. mWebView is null afterwards, so any
     * later method that uses it fails.
     */
    public void onDestory() {
        removeAllViews();
        mWebView.stopLoading();
        mWebView.removeAllViews();
        mWebView.destroy();
        mWebView = null;
    }

    /**
     * 获取、添加标题栏
     */

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    public void setTitleBarVisibility(int Visibility) {
        if (mTitleBar != null) {
            mTitleBar.setVisibility(Visibility);
        }
    }

    /**
     * A non-null title pins the title so page start, finish and error no longer change it. Passing
     * null sets the given text, and later page events change the title again.
     */
    public void setTitleText(String title) {
        mTitleStr = title;
        setTitle(mTitleStr);
    }

    /**
     * Returns an empty string when the title bar has no title view.
     */
    public String getTitle() {
        String title = "";
        if (mTitleBar.getTitle() != null) {
            title = mTitleBar.getTitle().getText().toString();
        }
        return title;
    }

    private void setTitle(String title) {
        if (mTitleBar != null) {
            mTitleBar.setTitleText(title);
        }
    }

    public void showButton(Config config) {
        switch (config) {
            case BACk:
                mTitleBar.setBackVisibility(View.VISIBLE);
                break;
            case CLOSCE:
                mTitleBar.setLeft1Visibility(View.VISIBLE);
                break;
            case HELP:
                mTitleBar.setRight1Visibility(View.VISIBLE);
                break;
            case SHARE:
                mTitleBar.setRight2Visibility(View.VISIBLE);
                break;
        }
    }

    public void hideButton(Config config) {
        switch (config) {
            case BACk:
                mTitleBar.setBackVisibility(View.GONE);
                break;
            case CLOSCE:
                mTitleBar.setLeft1Visibility(View.GONE);
                break;
            case HELP:
                mTitleBar.setRight1Visibility(View.GONE);
                break;
            case SHARE:
                mTitleBar.setRight2Visibility(View.GONE);
                break;
        }
    }

    /**
     * Optional listeners; a null one means that tap only does what the handler below does itself.
     */
    private OnBackClickListener mOnBackClickListener;
    private OnCloseClickListener mOnCloseClickListener;
    private OnShareClickListener mOnShareClickListener;
    private OnHelpClickListener mOnHelpClickListener;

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

    public interface OnBackClickListener {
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

    /**
     * The back listener is always told first. If the WebView has history it goes back and reveals
     * the close button so the user can leave in one tap. Otherwise back acts as close and calls
     * the close listener.
     */
    private View.OnClickListener mBackOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mOnBackClickListener != null) {
                mOnBackClickListener.onBackClick();
            }
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                showButton(Config.CLOSCE);
            } else {
                if (mOnCloseClickListener != null) {
                    mOnCloseClickListener.onCloseClick();
                }
            }
        }
    };
    /**
     * Close, share and help only forward the tap to their listener when one is set.
     */
    private View.OnClickListener mCloseOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mOnCloseClickListener != null) {
                mOnCloseClickListener.onCloseClick();
            }
        }
    };
    private View.OnClickListener mShareOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mOnShareClickListener != null) {
                mOnShareClickListener.onShareClick();
            }
        }
    };
    private View.OnClickListener mHelpOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mOnHelpClickListener != null) {
                mOnHelpClickListener.onHelpClick();
            }
        }
    };
}
