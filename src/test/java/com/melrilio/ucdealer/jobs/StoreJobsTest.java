package com.melrilio.ucdealer.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.activity.MainTabActivity;
import com.melrilio.ucdealer.activity.buycar.cardetailold.CarDetailActivity;
import com.melrilio.ucdealer.activity.store.SaleRepresentAddActivity;
import com.melrilio.ucdealer.activity.store.ShopManagementActivity;
import com.melrilio.ucdealer.activity.store.StaffManagementActivity;
import com.melrilio.ucdealer.funcmodule.walletnew.WalletActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import backend.DealerBackend;

/**
 * The store centre's jobs (tab 4) and the account screens, against the backend stand-in
 * (seed: gangwan / gangwan123, dealer 20001). On the shared steps (JobSteps).
 */
public class StoreJobsTest extends JobSteps {

    @Test
    public void storeSummaryShowsTheDealerAndRefreshes() throws Exception {
        MainTabActivity main = tab(signIn("gangwan", "gangwan123"), 4);
        assertEquals("王磊", text(main, R.id.store_username));
        assertEquals("港湾二手车行", text(main, R.id.store_company_name));
        assertEquals("860", text(main, R.id.store_userinfo_jifen_count));
        assertEquals("3", text(main, R.id.store_userinfo_local_count));
        assertTrue(text(main, R.id.store_call_phonenum).endsWith("13800138000"));

        member("gangwan").addProperty("name", "王磊磊");                  // changed at the server, then pulled
        Field pulled = SwipeRefreshLayout.class.getDeclaredField("mListener");       // the swipe's listener
        pulled.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pulled.get(main.findViewById(R.id.store_swiperefresh))).onRefresh();
        settle(1500);
        assertEquals("王磊磊", text(main, R.id.store_username));
        member("gangwan").addProperty("name", "王磊");
    }

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        MainTabActivity main = tab(signIn("gangwan", "gangwan123"), 4);
        assertEquals(FragmentRootActivity.LoadFragment.STORE_DETAIL, opened(main, "Share").getSerializableExtra("fragment"));
        assertEquals(FragmentRootActivity.LoadFragment.GENERAL_WEB, opened(main, "Valuation").getSerializableExtra("fragment"));
        assertEquals(FragmentRootActivity.LoadFragment.DATA_CENTER, opened(main, "Data centre").getSerializableExtra("fragment"));
        assertEquals(FragmentRootActivity.LoadFragment.HYFXB, opened(main, "Market report").getSerializableExtra("fragment"));
        assertEquals(FragmentRootActivity.LoadFragment.SYS_NOTICE, opened(main, "Notices").getSerializableExtra("fragment"));
        assertEquals(FragmentRootActivity.LoadFragment.FEED_BACK, opened(main, "Feedback").getSerializableExtra("fragment"));
        assertEquals(ShopManagementActivity.class.getName(), opened(main, "Store").getComponent().getClassName());
        assertEquals(WalletActivity.class.getName(), opened(main, "Wallet").getComponent().getClassName());
        assertEquals(StaffManagementActivity.class.getName(), opened(main, "Staff").getComponent().getClassName());
        assertEquals(FragmentRootActivity.LoadFragment.SETTING, opened(main, "Settings").getSerializableExtra("fragment"));
    }

    @Test
    public void ownProfileShowsTheMembersContacts() throws Exception {
        Activity self = tap(tab(signIn("gangwan", "gangwan123"), 4), R.id.store_userinfo_layout);
        assertEquals("王磊", text(self, R.id.name));
        assertEquals("13800138000", text(self, R.id.contactmobile));
        assertEquals("4008001234", text(self, R.id.contact400tel));
        assertEquals("手机", text(self, R.id.defaultcontact));
        assertEquals("gangwan-car", text(self, R.id.weixin));
    }

    @Test
    public void callingTheAccountDialsItsMobile() throws Exception {
        MainTabActivity main = tab(signIn("gangwan", "gangwan123"), 4);
        main.findViewById(R.id.store_call).performClick();
        allowAskedPermissions(main);
        assertEquals("tel:13800138000", nextStarted(main).getDataString());
    }

    @Test
    public void storePageLoadsAndItsCallsOpenCarMapAndPhone() throws Exception {
        Activity page = tap(tab(signIn("gangwan", "gangwan123"), 4), R.id.store_scan);
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        assertEquals(startBackend() + "/czy/web/v152/store/index.html?dealerid=20001", shadowOf(web).getLastLoadedUrl());

        pageCalls(web, "addrNav", "{\"latitude\":0,\"longtitude\":0,\"addr\":\"\"}");
        assertEquals("商家未设置店铺坐标，暂时无法使用导航", toast());
        pageCalls(web, "addrNav", "{\"latitude\":39.98,\"longtitude\":116.31,\"addr\":\"北四环\"}");
        assertTrue(nextStarted(page).getDataString().startsWith("geo:39.98,116.31"));
        pageCalls(web, "dealerCallEvent", "{\"tel\":\"13800138000\"}");
        allowAskedPermissions(page);
        assertEquals("tel:13800138000", nextStarted(page).getDataString());
        pageCalls(web, "dealerStoreItemClick", "{\"carid\":50001,\"carname\":\"大众 速腾\"}");
        Intent car = nextStarted(page);
        assertEquals(CarDetailActivity.class.getName(), car.getComponent().getClassName());
        assertEquals(50001L, car.getLongExtra("carid", 0));
    }

    @Test
    public void shopBasicInfoIsSavedAtTheServer() throws Exception {
        Activity shop = tapText(tab(signIn("gangwan", "gangwan123"), 4), "Store");
        Activity info = tap(shop, R.id.shop_info);
        assertEquals("13800138000", text(info, R.id.et_cellphone));
        assertEquals("010-62345678", text(info, R.id.et_telephone));

        ((EditText) info.findViewById(R.id.et_cellphone)).setText("1380013800");        // one digit short
        tapText(info, "完成");
        assertEquals("请输入合法的手机号码", toast());

        ((EditText) info.findViewById(R.id.et_cellphone)).setText("13800138001");
        ((EditText) info.findViewById(R.id.et_contact)).setText("王小磊");
        info.findViewById(R.id.et_market).performClick();                              // the city's markets
        ListView markets = ((AlertDialog) dialog()).getListView();
        markets.performItemClick(markets.getChildAt(1), 1, 1);
        tapText(info, "完成");
        assertEquals("保存成功", toast());
        assertTrue(info.isFinishing());
        JsonObject dealer = dealer(20001);
        assertEquals("13800138001", dealer.get("mobile").getAsString());
        assertEquals("010-62345678", dealer.get("phone").getAsString());
        assertEquals("王小磊", dealer.get("linkman").getAsString());
        assertEquals("花乡二手车市场", dealer.get("market").getAsString());
        for (String[] back : new String[][]{{"mobile", "13800138000"}, {"linkman", "王磊"}, {"market", "北四环二手车市场"}}) {
            dealer.addProperty(back[0], back[1]);                                       // as seeded, for the other tests
        }
    }

    @Test
    public void specialServicesAreSet() throws Exception {
        Activity shop = tapText(tab(signIn("gangwan", "gangwan123"), 4), "Store");
        Activity services = tap(shop, R.id.shop_special_sevice);
        assertTrue(((CheckBox) services.findViewById(R.id.cb_car_change)).isChecked());   // the seeded "车辆置换,"
        ((CheckBox) services.findViewById(R.id.cb_wait_transfer)).setChecked(true);
        tapText(services, "完成");
        assertEquals("保存成功", toast());
        assertEquals("车辆置换,代办过户,", storeRecords("services").get(0).get("config").getAsString());
    }

    @Test
    public void qualificationPageLoadsAndItsEditButtonTellsThePage() throws Exception {
        Activity shop = tapText(tab(signIn("gangwan", "gangwan123"), 4), "Store");
        Activity page = tap(shop, R.id.shop_certificate);
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        assertEquals(startBackend() + "/czy/web/v155/company/qualification.html", shadowOf(web).getLastLoadedUrl());
        pageCalls(web, "qualificationShowButtons", "null");
        tapText(page, "编辑");
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"method\":\"qualificationNotify\",\"args\":{\"status\":1}"));
        tapText(page, "提交审核");
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("{\"status\":2}"));
    }

    // ---------------------------------------------------------------- steps of these jobs

    /** Taps the tile with this name; the screen it starts (not followed). */
    private static Intent opened(Activity activity, String name) throws Exception {
        View view = named(activity.getWindow().getDecorView(), name);
        assertNotNull("no tile " + name, view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle(100);
        return nextStarted(activity);
    }

    private static View named(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = named(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The latest activity this screen started. */
    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The page calls the app's bridge method as its script does (AHJavascriptBridge.invoke). */
    private static void pageCalls(WebView web, String method, String args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("AHJavascriptBridgeNative");
        Method post = bridge.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        post.invoke(bridge, "{\"type\":\"invoke\",\"method\":\"" + method + "\",\"args\":" + args + ",\"callbackId\":null}");
        settle(200);
    }

    /** The stand-in's dealer record with this id. */
    @SuppressWarnings("unchecked")
    private static JsonObject dealer(long id) throws Exception {
        for (JsonObject d : (List<JsonObject>) backendField("dealers")) {
            if (d.get("dealerid").getAsLong() == id) {
                return d;
            }
        }
        return null;
    }

    /** StoreArea's records under this name. */
    @SuppressWarnings("unchecked")
    private static List<JsonObject> storeRecords(String name) throws Exception {
        Method area = DealerBackend.class.getDeclaredMethod("area", Class.class);
        area.setAccessible(true);
        Object store = area.invoke(backendField(null), Class.forName("backend.StoreArea"));
        Field records = store.getClass().getDeclaredField(name);
        records.setAccessible(true);
        return (List<JsonObject>) records.get(store);
    }

    /** The running stand-in (name null) or one of its fields. */
    private static Object backendField(String name) throws Exception {
        Field field = JobSteps.class.getDeclaredField("backend");
        field.setAccessible(true);
        if (name == null) {
            return field.get(null);
        }
        Field records = DealerBackend.class.getDeclaredField(name);
        records.setAccessible(true);
        return records.get(field.get(null));
    }

    /** The stand-in's member with this account name (DealerBackend's shared accounts), or null. */
    @SuppressWarnings("unchecked")
    private static JsonObject member(String username) throws Exception {
        for (JsonObject m : (List<JsonObject>) backendField("members")) {
            if (m.get("username").getAsString().equals(username)) {
                return m;
            }
        }
        return null;
    }
}
