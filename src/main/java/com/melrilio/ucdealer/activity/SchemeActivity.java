/*
 * Turns an incoming deep-link intent into a navigation step and then closes itself, so it never
 * stays in the back stack. schemeToActivity first checks the scheme, the URI and its path. It then
 * records push analytics and picks a target by path. The target is a dedicated activity, the
 * running MainTabActivity, FragmentRootActivity with a LoadFragment value from getFragment, or
 * LaunchActivity when the app is not running. handleIntentData then copies values from the JSON in
 * the "param" query parameter into the chosen intent, keyed by the same path. Whether
 * MainTabActivity.getInstance() is null decides between reusing the live main screen and
 * cold-starting through LaunchActivity.
 */
package com.melrilio.ucdealer.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.buycar.cardetailold.CarDetailActivity;
import com.melrilio.ucdealer.activity.common.GeneralWebFragment;
import com.melrilio.ucdealer.activity.store.StaffManagementActivity;
import com.melrilio.ucdealer.bean.PushResultBean;
import com.melrilio.ucdealer.funcmodule.carpay.QianJiaWebFragment;
import com.melrilio.ucdealer.funcmodule.hyfxb.IndusryReportListFragment;
import com.melrilio.ucdealer.funcmodule.inventory.carlist.InventoryCarListFragment;
import com.melrilio.ucdealer.funcmodule.notify.SystemNoticeDetailFragment;
import com.melrilio.ucdealer.funcmodule.walletnew.BuyGoldBeansWebFragment;
import com.melrilio.ucdealer.funcmodule.walletnew.WalletActivity;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.util.SchemeUtil;
import com.melrilio.ucdealer.util.StringCheckUtil;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用内跳转页面
 */
public class SchemeActivity extends Activity {

    /**
     * Extra key for the PushResultBean that a push notification attaches. It is read for analytics
     * and passed on unchanged to LaunchActivity on a cold start.
     */
    public static final String KEY_TYPEINFO = "KEY_TYPEINFO";

    /**
     * No layout is set: the activity only dispatches and finishes within onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        schemeToActivity();
    }

    /**
     * 根据参数页面分发到指定页面
     */
    private void schemeToActivity() {
        // Each early exit finishes silently, so a link with no scheme, no data URI or no path
        // opens nothing.
        Intent intent = getIntent();
        String scheme = intent.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            finish();
            return;
        }

        Uri uri = intent.getData();
        if (uri == null) {
            finish();
            return;
        }

        String path = uri.getPath();
        //应用无法处理跳转
        if (TextUtils.isEmpty(path)) {
            finish();
            return;
        }

        // Runs before the path is matched, so a push tap is counted even when the path is unknown
        // and the activity just finishes.
        setAnalyticAgent((PushResultBean) intent.getSerializableExtra(KEY_TYPEINFO));

        Intent nextIntent = null;
        switch (path) {

            case "/launch"://进入应用主入口
                // If the main screen is already alive, nextIntent stays null and the later null
                // checks simply finish, leaving the app where it was.
                if (MainTabActivity.getInstance() == null) {
                    nextIntent = new Intent(this, LaunchActivity.class);
                }
                break;

            // gotoSaleClue only acts when MainTabActivity is running; otherwise nextIntent stays
            // null and the cold-start branch below takes over.
            case "/salechance"://销售线索
                gotoSaleClue(1);
                break;
            case "/salechancefirst"://新线索首次联系
                gotoSaleClue(4);
                break;
            case "/salechanceoffer"://新报价客户
                gotoSaleClue(1);
                break;
            case "/salechancemiss"://线索 —— 未接
                gotoSaleClue(2);
                break;
            case "/salechanceanswered"://线索 —— 约访/试驾
                gotoSaleClue(3);
                break;

            case "/carstorage"://车源库
                gotoMainTab("salecar");
                break;
            case "/mystaff"://我的员工
                nextIntent = new Intent(this, StaffManagementActivity.class);
                break;
            case "/cardetail"://车详情
                nextIntent = new Intent(this, CarDetailActivity.class);
                break;
            case "/mywallet"://我的钱包
                nextIntent = new Intent(this, WalletActivity.class);
                break;

            default://其他页面走FragmentRootActivity

                // Unmatched paths go through the fragment table; a path unknown there too ends the
                // flow with no navigation.
                FragmentRootActivity.LoadFragment lf = getFragment(uri, path);

                if (lf == null) {
                    finish();
                    return;
                }

                nextIntent = new Intent(this, FragmentRootActivity.class);
                // The enum value is the "fragment" extra; the "/web" handling below may overwrite
                // it with QIAN_JIA.
                nextIntent.putExtra("fragment", lf);
                break;
        }

        // A lead or car-storage link while the app is not running: the app starts first, and its
        // main screen then opens the link that LaunchActivity hands on.
        if (nextIntent == null && MainTabActivity.getInstance() == null) {
            nextIntent = new Intent(this, LaunchActivity.class);
            nextIntent.putExtra("scheme", uri.toString());
            nextIntent.putExtra(KEY_TYPEINFO, intent.getSerializableExtra(KEY_TYPEINFO));
        }
        // Reached when a main-tab path was already served by gotoSaleClue or gotoMainTab, or when
        // "/launch" found the app running.
        if (nextIntent == null) {
            finish();
            return;
        }

        // Extras depend on the path, not on the target class, so the LaunchActivity fallback
        // receives the same extras as a direct target would.
        handleIntentData(uri, path, nextIntent);

        startActivity(nextIntent);
        // Slides the next screen in from the right while this one does not move; finish then
        // removes this trampoline.
        overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_nomove);
        finish();
    }

    /**
     * Maps a path to the fragment FragmentRootActivity should host; returns null for any path not
     * listed.
     */
    private FragmentRootActivity.LoadFragment getFragment(Uri uri, String path) {
        FragmentRootActivity.LoadFragment lf = null;
        switch (path) {
            case "/cardetail"://车详情
                lf = FragmentRootActivity.LoadFragment.CARDETAIL;
                break;
            case "/carlistdraft"://草稿箱
            case "/carlistreviewing"://审核中
            case "/carlistnotpassed"://未通过
            case "/salecarunpass"://上架失败
            case "/carlistonsale"://已上架
            case "/carlistsold"://已售出
                lf = FragmentRootActivity.LoadFragment.INVENTORY_CARLIST;
                break;
            case "/web"://内部应用
                lf = FragmentRootActivity.LoadFragment.GENERAL_WEB;
                break;
            case "/recommend"://直接推荐车源
                lf = FragmentRootActivity.LoadFragment.RECOMMEND_CAR;
                break;
            case "/datacenter"://数据中心
                lf = FragmentRootActivity.LoadFragment.DATA_CENTER;
                break;
            case "/salecar"://发布车源
                lf = FragmentRootActivity.LoadFragment.PUBLISH_CAR;
                break;
            case "/applylimit"://平安贷款
                lf = FragmentRootActivity.LoadFragment.PA_LOAN_WEB;
                break;
            case "/pinganweb":
                lf = FragmentRootActivity.LoadFragment.PA_WEB;
                break;
            case "/msglist"://系统通知
                // A missing or non-numeric msgid reads as 0, so "/msglist" alone opens the notice
                // list and msgid=42 opens that single notice.
                long msgid = paramToJSONObject(uri).optLong("msgid");
                if (msgid > 0) lf = FragmentRootActivity.LoadFragment.NOTICE_DETAIL;
                else lf = FragmentRootActivity.LoadFragment.SYS_NOTICE;
                break;
            case "/industrysymbol"://行业分析宝
                lf = FragmentRootActivity.LoadFragment.HYFXB;
                break;
            case "/industrysymboldetail"://行业分析宝详情
                lf = FragmentRootActivity.LoadFragment.GENERAL_WEB;
                break;
            case "/goldpayment": //金豆购买
                lf = FragmentRootActivity.LoadFragment.BUY_GOLD_BEANS;
                break;
            case SchemeUtil.PATH_QIAN_JIA://千佳好车
                lf = FragmentRootActivity.LoadFragment.QIAN_JIA;
                break;
        }
        return lf;
    }

    /**
     * Reads values from the "param" JSON into the extras the chosen screen expects. Paths not
     * listed add nothing.
     */
    private void handleIntentData(Uri uri, String path, Intent nextIntent) {
        switch (path) {
            case "/cardetail"://车详情
                long carId = paramToJSONObject(uri).optLong("carid");
                nextIntent.putExtra("carid", carId);
                break;

            case "/salechance"://销售线索
                // Only the plain "/salechance" path gets this extra; the other lead paths add no
                // extras here.
                nextIntent.putExtra("initPage", "tool");
                break;

            case "/carstorage"://车源库
                nextIntent.putExtra("initPage", "salecar");
                break;

            case "/carlistdraft"://草稿箱
                // Each car-list path selects the list state the inventory fragment opens on, all
                // sharing INVENTORY_CARLIST.
                nextIntent.putExtra("state", InventoryCarListFragment.STATE_CAO_GAO);
                break;
            case "/carlistreviewing"://审核中
                nextIntent.putExtra("state", InventoryCarListFragment.STATE_SHEN_HE_ZHONG);
                break;
            case "/carlistnotpassed"://未通过
                nextIntent.putExtra("state", InventoryCarListFragment.STATE_WEI_TONG_GUO);
                break;
            case "/salecarunpass"://上架失败
                nextIntent.putExtra("state", InventoryCarListFragment.STATE_XIA_JIA);
                break;
            case "/carlistonsale"://已上架
                nextIntent.putExtra("state", InventoryCarListFragment.STATE_ZAI_SHOU);
                break;
            case "/carlistsold"://已售出
                nextIntent.putExtra("state", InventoryCarListFragment.STATE_YI_SHOU);
                break;

            case "/web"://内部应用
                String url = paramToJSONObject(uri).optString("url");
                // A URL containing the QianJia path switches the host fragment to QIAN_JIA and
                // forwards only its KEY_PV query value. The return skips the generic url and
                // source extras.
                if (!TextUtils.isEmpty(url) && url.contains(QianJiaWebFragment.PATH)) {//如果是千佳好车，特殊处理参数
                    nextIntent.putExtra("fragment", FragmentRootActivity.LoadFragment.QIAN_JIA);
                    nextIntent.putExtra(QianJiaWebFragment.KEY_PV, StringCheckUtil.getUrlParams(url, QianJiaWebFragment.KEY_PV));
                    return;
                }
                nextIntent.putExtra("url", url);
                nextIntent.putExtra("source", GeneralWebFragment.Source.PUSH);
                break;
            case "/recommend"://直接推荐车源
                // Each call parses the "param" JSON again. Missing fields give 0 or an empty
                // string.
                nextIntent.putExtra("key_carId", paramToJSONObject(uri).optLong("carid"));
                nextIntent.putExtra("key_carName", paramToJSONObject(uri).optString("carname"));
                nextIntent.putExtra("validate", paramToJSONObject(uri).optString("validdays"));
                nextIntent.putExtra("source", 0);
                break;
            case "/msglist"://系统通知
                long msgid = paramToJSONObject(uri).optLong("msgid");
                if (msgid > 0) nextIntent.putExtra(SystemNoticeDetailFragment.KEY_ID, msgid);
                break;
            case "/pinganweb":
                String url2 = paramToJSONObject(uri).optString("url");
                nextIntent.putExtra("url", url2);
                nextIntent.putExtra("source", GeneralWebFragment.Source.PUSH);
                break;

            case "/industrysymboldetail"://行业分析宝详情
                // The report number becomes a full detail URL, which the GENERAL_WEB fragment
                // chosen in getFragment loads.
                String nextIntentUrl = IndusryReportListFragment.getDetailUrl(paramToJSONObject(uri).optString("reportno"));
                nextIntent.putExtra("url", nextIntentUrl);
                break;
            case "/goldpayment"://金豆购买
                JSONObject paramJsonObject = paramToJSONObject(uri);
                if (paramJsonObject != null) {
                    nextIntent.putExtra(BuyGoldBeansWebFragment.KEY_TYPE, paramJsonObject.optInt("type"));
                    nextIntent.putExtra(BuyGoldBeansWebFragment.KEY_URL, paramJsonObject.optString("url"));
                }
                break;
            case SchemeUtil.PATH_QIAN_JIA://千佳好车
                JSONObject qianJia = paramToJSONObject(uri);
                // The null fallback makes absent keys arrive as null extras instead of empty
                // strings.
                nextIntent.putExtra(QianJiaWebFragment.KEY_ISPAY, qianJia.optString(QianJiaWebFragment.KEY_ISPAY, null));
                nextIntent.putExtra(QianJiaWebFragment.KEY_PV, qianJia.optString(QianJiaWebFragment.KEY_PV, null));
                nextIntent.putExtra(QianJiaWebFragment.KEY_TYPE, qianJia.optString(QianJiaWebFragment.KEY_TYPE, null));
                break;
        }
    }

    /**
     * Reopens the live main screen on the given tab. It does nothing when the main screen is not
     * running, leaving the caller to cold-start the app.
     */
    public void gotoMainTab(String type) {
        if (MainTabActivity.getInstance() != null) {
            Intent nextIntent = new Intent(SchemeActivity.this, MainTabActivity.class);
            nextIntent.putExtra("initPage", type);
            startActivity(nextIntent);
            finish();
        }
    }

    /**
     * Opens the "tool" tab with KEY_INDEX_CLUE choosing the lead sub-list. For example,
     * "/salechancemiss" passes 2. It only acts while MainTabActivity is running.
     */
    public void gotoSaleClue(int type) {
        if (MainTabActivity.getInstance() != null) {
            Intent nextIntent = new Intent(SchemeActivity.this, MainTabActivity.class);
            nextIntent.putExtra("initPage", "tool");
            nextIntent.putExtra("KEY_INDEX_CLUE", type);
            startActivity(nextIntent);
            finish();
        }
    }

    /**
     * Reads the "param" query value, which Uri decodes, as JSON. For example, ?param={"carid":123}
     * gives carid 123. A missing, empty or malformed value yields an empty object, so callers can
     * chain opt* calls without null checks.
     */
    private JSONObject paramToJSONObject(Uri uri) {
        JSONObject params = new JSONObject();
        try {
            if (!TextUtils.isEmpty(uri.getQueryParameter("param")))
                params = new JSONObject(uri.getQueryParameter("param"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * URL-decodes the "param" value once more as UTF-8 and maps it through JsonParser into the
     * given class. It returns null if that encoding is unsupported.
     */
    private <T> T paramToObject(Uri uri, Class<T> tClass) {
        T t = null;
        try {
            t = JsonParser.fromJson(URLDecoder.decode((uri.getQueryParameter("param")), "UTF-8"), tClass);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Reports the push's getT and getSt values to AnalyticAgent, and only when the intent carried
     * a PushResultBean.
     */
    private void setAnalyticAgent(PushResultBean pushResultBean) {
        if (pushResultBean != null) {
            AnalyticAgent.cPushNotification(this, pushResultBean.getT(), pushResultBean.getSt());
        }
    }
}
