/*
 * Hosts an AHWebView built in code: onCreate reads the page address, and initView places the view
 * in layout_web. initView also points the inherited title-bar fields at the view's own bar and
 * installs the user agent, web client, JS bridge, chrome client, button listeners and cookies. Web
 * client callbacks forward to overridable ToWeb hooks; the close button and finish() end the
 * hosting activity. loadUrl, reload and addTopView use mWebContent, so they need initView to have
 * run first.
 */
package com.melrilio.ucdealer.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.calbedor.ahkit.utils.JavascriptBridge;
import com.calbedor.ahkit.view.AHWebView;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.util.AppConfigUtil;
import com.melrilio.ucdealer.util.PhoneInfoUtil;
import com.melrilio.ucdealer.util.UserAgentUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * H5 页面基类：在 layout_web 中放一个 AHWebView（自带标题栏、JS 桥），mTitleBar 即其标题栏。
 * 页面地址来自 arguments 的 "loadUrl"，子类在 initData 中绑定 JS 方法后加载。
 * 标题栏返回键：网页可后退则后退，否则同关闭键，关闭当前 Activity。
 */
public class WebFragment extends BaseFragment implements AHWebView.OnAHWebClientListener,
        AHWebView.OnBackClickListener, AHWebView.OnCloseClickListener, AHWebView.OnShareClickListener {

    /**
     * Created in initView and null before that.
     */
    protected AHWebView mWebContent;
    protected JavascriptBridge mJsb;
    /**
     * Only read from the arguments here; loadUrl replaces it with the address actually requested.
     */
    protected String mLoadUrl;
    /** 网页内点击正在处理（防止重复打开页面），回到本页时复位 */
    protected boolean mIsWebViewClickHandling;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mLoadUrl stays null.
        if (getArguments() != null) {
            mLoadUrl = getArguments().getString("loadUrl");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web, container, false);
    }

    @Override
    protected void initView() {
        super.initView();
        ((DrawerLayout) mRoot.findViewById(R.id.layout_root)).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mWebContent = new AHWebView(mContext);
        FrameLayout layoutWeb = (FrameLayout) mRoot.findViewById(R.id.layout_web);
        layoutWeb.addView(mWebContent, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // These fields are not declared in this class; pointing them at the web view's bar makes
        // code that uses them act on that bar.
        mTitleBar = mWebContent.getTitleBar();
        mBtLeft1 = mTitleBar.getTvBack();
        mBtRight1 = mTitleBar.getRight1();
        mBtRight2 = mTitleBar.getRight2();
        mTvTitle = mTitleBar.getTvTitle();

        // Set before any page is loaded, so every request carries this user agent.
        mWebContent.setUserAgent(UserAgentUtil.getUserAgent(mContext));
        mWebContent.setWebClientListener(this);
        mWebContent.bindJavaScriptBridgeSelf();
        mWebContent.bindWebChromeClientSelf();
        // Taken after the bridge is bound, so subclasses can register JS methods on it in
        // initData.
        mJsb = mWebContent.getJsb();
        mWebContent.setOnBackClickListener(this);
        mWebContent.setOnCloseClickListener(this);
        mWebContent.setOnShareClickListener(this);
        // Cookies are built once from the current device and user values; later changes reach the
        // page only if setCookie is called again.
        mWebContent.setCookie(setCookie(new HashMap<String, String>()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on each return to this page, so a click that opened another screen no longer
        // blocks new clicks.
        mIsWebViewClickHandling = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because initView may not have run.
        if (mWebContent != null) {
            mWebContent.onDestory();
        }
    }

    /**
     * 网页 Cookie 中的应用与用户信息（AHWebView.setCookie 再补 app_key、平台、系统版本并签名）
     */
    public static HashMap<String, String> setCookie(HashMap<String, String> cookieMap) {
        // A null argument gets a fresh map; otherwise these keys overwrite same-named entries in
        // the caller's map.
        if (cookieMap == null) {
            cookieMap = new HashMap<String, String>();
        }
        cookieMap.put("app_deviceid", String.valueOf(AppConfigUtil.getDeviceId()));
        cookieMap.put("app_devicename", PhoneInfoUtil.getPhoneModel());
        cookieMap.put("app_userid", String.valueOf(UserModel.getUserId()));
        cookieMap.put("app_ver", PhoneInfoUtil.getAppVersionName(UCDealerApplication.getContext()));
        cookieMap.put("userkey", UserModel.getUserKey());
        return cookieMap;
    }

    /**
     * 页面地址附带的公共参数（与接口请求相同的签名参数），如 "_appid=..&userkey=..&_sign=.."
     */
    protected String getParameter() {
        // A TreeMap iterates in key order, so the query string always has the same order. For
        // example, an entry "_appid" with value "a b" becomes "_appid=a+b", because URLEncoder
        // turns a space into "+".
        TreeMap<String, String> params = APIHelper.toSigndMap(mContext, new TreeMap<String, String>());
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            // A null value gives an empty value, as in "key=". Only values are encoded, not keys.
            String value = entry.getValue() == null ? "" : entry.getValue();
            try {
                // UTF-8 is a charset every Java runtime must support.
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            sb.append(entry.getKey()).append("=").append(value);
        }
        return sb.toString();
    }

    protected void loadUrl(String url) {
        // Kept so mLoadUrl always names the address last asked for.
        mLoadUrl = url;
        mWebContent.loadUrl(url);
    }

    public void reload() {
        mWebContent.reload();
    }

    protected void addTopView(View view) {
        mWebContent.addTopView(view);
    }

    public void finish() {
        finishActivity();
    }

    /**
     * 子类拦截网页内链接时重写，返回 true 表示已处理
     */
    protected boolean shouldOverrideUrlLoadingToWeb(WebView view, String url) {
        return false;
    }

    /**
     * Empty hook; subclasses override it to act when a page finishes.
     */
    protected void onPageFinishedToWeb(WebView view, String url) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // false：由 WebView 自己加载该链接
        return shouldOverrideUrlLoadingToWeb(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        onPageFinishedToWeb(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onBackClick() {
    }

    @Override
    public void onCloseClick() {
        // Ends the hosting activity, not just this fragment.
        finishActivity();
    }

    @Override
    public void onShareClick() {
    }
}
