/*
 * Shows one of four web pages in an embedded web view, chosen by the integer "from" extra of the
 * host activity's intent. It also sets the title and an action button to match that page. initView
 * reads the user key and id from shared preferences. initData then clears all cookies, builds a
 * userkey cookie, sets it for the chosen URL and loads the page, so it depends on initView having
 * run first. The button sends one of two application requests and toasts the result, or opens a
 * phone dialog, depending on the same "from" value.
 */
package com.melrilio.ucdealer.activity.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calbedor.ahkit.network.HttpRequest;
import com.calbedor.ahkit.view.AHWebView;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.bean.BaseBean;
import com.melrilio.ucdealer.model.DeviceIdNew;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.util.ConnUtil;
import com.melrilio.ucdealer.util.ToolUtil;
import com.melrilio.ucdealer.view.CustomToast;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

public class VipExplainFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Values expected in the "from" intent extra; each selects the URL, title and button setup in
     * initData and the button action in onClick.
     */
    static final int MARGIN_FROM = 0;
    static final int FREE_FROM = 1;
    static final int VIP_FROM = 2;
    static final int HEALTH_FROM = 3;
    private String MARGIN_URL = "https://m.dealer.example/pages/czg/promise.html";
    private String FREE_URL = "https://m.dealer.example/czg/freetria/";
    private String VIP_URL = "https://m.dealer.example/pages/czg/vipdesc.html";
    private String HEALTH_URL = "https://m.dealer.example/czg/shopexponent/";
    private Button bt;
    private int from;
    /**
     * Keeps its initial value when "from" matches none of the four constants, and in that case no
     * cookie is set.
     */
    private String linkUrl = "";
    private String userKey;
    private String cookieString;
    private int deviceid;
    private SharedPreferences mPreferences;
    private long userId;
    private CookieManager cookieManager;
    private AHWebView wv;
    private LinearLayout ll_webview;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vip_explain, null);
    }

    @Override
    protected void initView() {
        ll_webview = (LinearLayout) mRoot.findViewById(R.id.ll_webview);
        wv = (AHWebView) mRoot.findViewById(R.id.wv);
        // Hides the web view's built-in title bar; the title shown is mTvTitle, set in initData.
        wv.setTitleBarVisibility(View.GONE);
        wv.bindJavaScriptBridgeSelf();
        wv.bindWebChromeClientSelf();
        bt = (Button) mRoot.findViewById(R.id.bt);
        bt.setOnClickListener(this);
        mTvTitle.setTextColor(getResources().getColor(R.color.kColorBlue));
        mPreferences = mContext.getSharedPreferences("usedcar_pre", Context.MODE_PRIVATE);
        // An empty key and a user id of 0 are used when nothing is stored; both go into the cookie
        // and the apply requests as they are.
        userKey = mPreferences.getString("userkey", "");
        userId = mPreferences.getLong("userId", 0);
        deviceid = DeviceIdNew.getInstance().getDeviceId();
    }

    @Override
    protected void initData() {
        super.initData();
        // Must run before the switch, because each case uses the cookieManager and cookieString
        // that it sets up.
        setCookie();
        // Defaults to -1 when the extra is missing, which matches no case.
        from = getActivity().getIntent().getIntExtra("from", -1);
        switch (from) {
            case MARGIN_FROM:
                bt.setText("申请保证金商家");
                mTvTitle.setText("保证金");
                linkUrl = MARGIN_URL;
                cookieManager.setCookie(linkUrl, cookieString);
                break;
            case FREE_FROM:
                bt.setText("申请商家");
                mTvTitle.setText("免审商家");
                // The button is hidden for this page and for the health page, so only the margin
                // and VIP pages show it.
                bt.setVisibility(View.GONE);
                linkUrl = FREE_URL;
                cookieManager.setCookie(linkUrl, cookieString);
                break;
            case VIP_FROM:
                bt.setText("电话咨询");
                mTvTitle.setText("付费会员");
                linkUrl = VIP_URL;
                cookieManager.setCookie(linkUrl, cookieString);
                break;
            case HEALTH_FROM:
                bt.setVisibility(View.GONE);
                mTvTitle.setText("健康指数");
                linkUrl = HEALTH_URL;
                cookieManager.setCookie(linkUrl, cookieString);
                break;
        }

        wv.loadUrl(linkUrl);
    }

    @SuppressWarnings("deprecation")
    private void setCookie() {
        // The sync manager is created before getInstance is called on it, as the deprecated
        // CookieSyncManager API requires.
        CookieSyncManager.createInstance(mContext);
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Clears every stored cookie, not only this site's, so that the single userkey cookie set
        // afterwards is the only one in the store.
        cookieManager.removeAllCookie();
        // The secure attribute limits the cookie to https requests; the domain and path attributes
        // let it cover the whole site.
        cookieString = "userkey=" + userKey + "; domain=dealer.example; path=/; secure";
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt:
                // The button action depends on the page shown; the health page and unknown values
                // do nothing here.
                switch (from) {
                    case MARGIN_FROM:
                        applyForMargin();
                        break;
                    case FREE_FROM:
                        applyForNotAudit();
                        break;
                    case VIP_FROM:
                        // Opens a dialog with the phone number string and the call and cancel
                        // labels from resources.
                        ToolUtil.showDialog(mContext, getString(R.string.phonenumber), getResources().getString(R.string.title_call), getResources().getString(R.string.cancle));
                        break;
                }
                break;
        }
    }

    /**
     * desc:申请保证金商家
     */
    private void applyForMargin() {
        // Sends the margin application, identified by the user id and key read in initView.
        HttpRequest applyForMarginRequest = APIHelper.getInstance().applyForMargin(mContext, userId, userKey);
        applyForMarginRequest.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
            @Override
            public void onSuccess(String response) {
                BaseBean baseBean = JsonParser.fromJson(response, BaseBean.class);
                // Only return code 0 counts as success; any other code shows the server's message,
                // or a connection error when the network is down.
                if (baseBean != null && baseBean.returncode == 0) {
                    CustomToast.showToast(mContext, getResources().getString(R.string.applysuccess), R.drawable.icon_dialog_success);
                } else if (baseBean != null) {
                    if (ConnUtil.isNetworkAvailable(mContext)) {
                        CustomToast.showToast(mContext, baseBean.message, R.drawable.icon_dialog_fail);
                    } else {
                        CustomToast.showToast(mContext, mContext.getString(R.string.connect_error_toast), R.drawable.icon_dialog_fail);
                    }
                } else {
                    // A reply that cannot be parsed into the envelope is shown with the same
                    // failure toast as a transport error; the null argument is safe because
                    // onError ignores it.
                    onError(null);
                }
            }

            @Override
            public void onError(HttpRequest.HttpError httpError) {
                CustomToast.showToast(mContext, getResources().getString(R.string.merchant_register_request_failed_tips), R.drawable.icon_dialog_fail);
            }
        });
        applyForMarginRequest.start();
    }

    /**
     * desc:申请商家
     */
    private void applyForNotAudit() {
        // Handled in the same way as applyForMargin, but with the application endpoint for this
        // page.
        HttpRequest applyForNotAuditRequest = APIHelper.getInstance().applyForNotAudit(mContext, userId, userKey);
        applyForNotAuditRequest.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
            @Override
            public void onSuccess(String s) {
                BaseBean baseBean = JsonParser.fromJson(s, BaseBean.class);
                if (baseBean != null && baseBean.returncode == 0) {
                    CustomToast.showToast(mContext, getResources().getString(R.string.applysuccess), R.drawable.icon_dialog_success);
                } else if (baseBean != null) {
                    if (ConnUtil.isNetworkAvailable(mContext)) {
                        CustomToast.showToast(mContext, baseBean.message, R.drawable.icon_dialog_fail);
                    } else {
                        CustomToast.showToast(mContext, mContext.getString(R.string.connect_error_toast), R.drawable.icon_dialog_fail);
                    }
                } else {
                    onError(null);
                }
            }

            @Override
            public void onError(HttpRequest.HttpError httpError) {
                CustomToast.showToast(mContext, getResources().getString(R.string.merchant_register_request_failed_tips), R.drawable.icon_dialog_fail);
            }
        });
        applyForNotAuditRequest.start();
    }

    /**
     * Sends a blocking HEAD request and returns its HTTP status code, such as 200 or 404, or -1 if
     * an IOException occurs. The calling thread waits for the server's reply.
     */
    private int getRespStatus(String url) {
        int status = -1;
        try {
            HttpHead head = new HttpHead(url);
            HttpClient client = new DefaultHttpClient();
            HttpResponse resp = client.execute(head);
            status = resp.getStatusLine().getStatusCode();
        } catch (IOException e) {
            status = -1;
        }
        return status;
    }
}
