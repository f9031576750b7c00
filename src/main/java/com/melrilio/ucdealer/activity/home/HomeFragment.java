/*
 * Shows a home web page whose query carries the user's chosen region, and turns some links tapped
 * inside it into native screens. The factory stores the base URL in the arguments, and
 * onViewCreated copies it into mLoadUrl. initView takes the title bar's left text view as a city
 * label, and refresh needs both that label and mLoadUrl before it loads the page. Tapping the
 * label opens a city picker; a picked city is saved to shared preferences and the page is
 * reloaded. shouldOverrideUrlLoading reads the last path segment before the query and, for
 * "searchview" or "webview", starts a native activity instead of navigating.
 */
package com.melrilio.ucdealer.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.calbedor.ahkit.view.TitleBar;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.activity.WebFragment;
import com.melrilio.ucdealer.activity.common.GeneralWebFragment;
import com.melrilio.ucdealer.bean.GeneralWebBean;
import com.melrilio.ucdealer.bean.SelectCityBean;
import com.melrilio.ucdealer.cache.SharedPreferencesData;
import com.melrilio.ucdealer.util.CommonUtil;
import com.melrilio.ucdealer.util.StringFormat;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 首页
 */
public class HomeFragment extends WebFragment {

    private TextView mCityTV;

    private TitleBar mTitleBar;

    /**
     * Tags the city-picker launch so onActivityResult can tell its result apart; results with
     * other request codes are only passed to the parent.
     */
    private int      mRequestCode = 9237;

    /**
     * The URL should carry no query string, because refresh appends one that begins with "?".
     */
    public static final HomeFragment newInstance(final String url) {
        final HomeFragment f = new HomeFragment();
        final Bundle bundle = new Bundle(1);
        bundle.putString("url", url);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, mLoadUrl keeps whatever value the parent class gave it.
            mLoadUrl = getArguments().getString("url");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mTitleBar = mWebContent.getTitleBar();
        mCityTV = mTitleBar.getLeft1();
        // The third argument places the drawable to the right of the city text, with 4 dp
        // converted to pixels as the gap.
        mCityTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.city_open, 0);
        mCityTV.setCompoundDrawablePadding(CommonUtil.dip2px(mContext, 4));
    }

    @Override
    protected void initData() {

        super.initData();
        // Passing null makes refresh fall back to the city saved in shared preferences.
        this.refresh(null);
        mWebContent.setTitleText("车智赢");
        mCityTV.setOnClickListener(cityOnClickListener);
    }

    private View.OnClickListener cityOnClickListener = new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(final View v) {
                                                        final Intent intent = new Intent(mContext, FragmentRootActivity.class);
                                                        intent.putExtra("fragment", FragmentRootActivity.LoadFragment.SELECT_CITY);
                                                        // The picked city comes back in onActivityResult
                                                        // under this request code.
                                                        startActivityForResult(intent, mRequestCode);

                                                    }
                                                };

    /**
     * A city id takes precedence over a province id: a CI of "12" that passes the check loads
     * mLoadUrl + "?cid=12". A null bean, or a bean where neither id passes, loads the nationwide
     * "?pid=0&cid=0".
     */
    private void refresh(SelectCityBean cityBean) {
        if (cityBean == null) {
            cityBean = SharedPreferencesData.getApplicationGeoInfo();
        }
        if (cityBean == null) {
            mCityTV.setText("全国");
            mWebContent.loadUrl(mLoadUrl + "?pid=0&cid=0");
        } else {
            mCityTV.setText(cityBean.getTitle());
            if (StringFormat.isCityOrBrandNeedValue(cityBean.getCI())) {
                mWebContent.loadUrl(mLoadUrl + "?cid=" + cityBean.getCI());
            } else if (StringFormat.isCityOrBrandNeedValue(cityBean.getPI())) {
                mWebContent.loadUrl(mLoadUrl + "?pid=" + cityBean.getPI());
            } else {
                mWebContent.loadUrl(mLoadUrl + "?pid=0&cid=0");
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择城市
        if (mRequestCode == requestCode && resultCode == Activity.RESULT_OK) {
            // With RESULT_OK the intent is expected to be non-null; a null bean leaves the current
            // city and page unchanged.
            final SelectCityBean cityBean = (SelectCityBean) data.getSerializableExtra("selectCity");
            if (cityBean != null) {
                SharedPreferencesData.setApplicationGeoInfo(cityBean);
                mCityTV.setText(cityBean.getTitle());
                refresh(cityBean);
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        Log.e("TESTLOG", "url=" + url);
        if (TextUtils.isEmpty(url)) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        // the last path segment before the query names the native page to open
        String pageName = "";
        if (url.contains("?") && url.contains("?")) {
            // Splitting on a literal '?' gives the path in arr[0] and the query in arr[1]; any
            // text after a second '?' lands in later parts and is ignored.
            final String arr[] = url.split("[?]");
            if (arr != null && arr.length >= 2) {
                if (!TextUtils.isEmpty(arr[0]) && arr[0].contains("/")) {
                    pageName = arr[0].substring(arr[0].lastIndexOf("/") + 1);
                }
                Log.w("TESTLOG", "pageName=" + pageName);
                final Map<String, String> params = CommonUtil.parseGetParams(arr[1]);
                Log.i("TESTLOG", "params=" + params);
                if ("searchview".equalsIgnoreCase(pageName)) {
                    String title = "";
                    final String nameArr[] = {"商家车源", "个人车源", "热门车系"};
                    // Each label is URL-encoded as UTF-8 and looked up in the raw query. The last
                    // label found wins, and if none is found the title stays empty and no "source"
                    // extra is added.
                    for (final String name : nameArr) {
                        try {
                            if (arr[1].contains(URLEncoder.encode(name, "UTF-8"))) {
                                title = name;
                            }
                        } catch (final UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    final Intent intent = new Intent(mContext, FragmentRootActivity.class);
                    intent.putExtra("fragment", FragmentRootActivity.LoadFragment.BUY_CAR_LIST);
                    if ("个人车源".equals(title)) {
                        intent.putExtra("source", BuyCarListFragment.Source.PERSONAL);
                    } else if ("商家车源".equals(title)) {
                        intent.putExtra("source", BuyCarListFragment.Source.MERCHANTS);
                    } else if ("热门车系".equals(title)) {
                        intent.putExtra("source", BuyCarListFragment.Source.THE_NATIONAL);
                    }
                    intent.putExtra("type", 1);
                    intent.putExtra("title", title);
                    intent.putExtra("params", (Serializable) params);
                    mContext.startActivity(intent);
                    mContext.overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_nomove);
                    // Returning true stops the WebView from loading the tapped URL itself.
                    return true;
                } else if ("webview".equalsIgnoreCase(pageName)) {
                    // "rd" holds the URL-encoded address to open in a general web screen; this
                    // URLDecoder.decode overload uses the platform default charset.
                    String rd = params.get("rd");
                    if (!TextUtils.isEmpty(rd)) {
                        rd = URLDecoder.decode(rd);
                        final GeneralWebBean bean = new GeneralWebBean();
                        bean.setLoadUrl(rd);
                        final Intent intent = new Intent(mContext, FragmentRootActivity.class);
                        intent.putExtra("fragment", FragmentRootActivity.LoadFragment.GENERAL_WEB);
                        intent.putExtra("loadParameter", bean);
                        intent.putExtra("source", GeneralWebFragment.Source.STRATEGY_DETAILS);
                        mContext.startActivity(intent);
                        // When "rd" is missing or empty, control falls through and the WebView
                        // handles the URL normally.
                        return true;
                    }
                }
            }
        }
        // Any URL with no query, or with another page name, is handled by the parent.
        return super.shouldOverrideUrlLoading(view, url);
    }
}
