/*
 * End-to-end Robolectric tests of the signed-in main screen's acquisition tab (tab index 1): the
 * home counts, a saved car moving from waiting to contacted or ignored and then being removed,
 * city and region car lists with sorting, source and brand filters, paging, finding cars by brand,
 * conditions and name, the car detail's actions, the market assistant and subscriptions. Signing
 * in, switching tabs, tapping and waiting come from JobSteps. This file adds helpers that walk the
 * view tree to find rows and dialog views by their text or id. Before each test, callLog registers
 * CallLogRows as the call_log provider and empties its shared cursor, so the only calls the app
 * can see are those a test adds. Expected names, prices and counts are the ones the backend
 * returns for the signed-in dealer.
 */
package com.melrilio.ucdealer.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.activity.MainTabActivity;
import com.melrilio.ucdealer.activity.buycar.cardetailold.CarDetailActivity;
import com.melrilio.ucdealer.activity.common.FilterActivity;
import com.melrilio.ucdealer.activity.common.GeneralWebFragment;
import com.melrilio.ucdealer.db.CollectDb;
import com.melrilio.ucdealer.funcmodule.store.StoreDetailsFragment;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.funcmodule.user.login.LoginBusinessActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * The acquisition tab's jobs (tab 1) from the signed-in main screen, against the backend stand-in
 * (seed: gangwan / gangwan123, dealer 20001 in Beijing with 2 subscriptions; five cars of other
 * dealers, three in Beijing, one in Tianjin, one in Shanghai, and a private person's car in Beijing).
 * On the shared steps (JobSteps).
 */
public class AcquisitionJobsTest extends JobSteps {

    /**
     * A new process on a new device: the saved-car database and the device id are held in statics that
     * Robolectric keeps between tests (the app's files are new for each test, so the device id must be
     * asked again, and the assistant needs it).
     */
    @Test
    public void acquisitionHomeShowsCountsAndLocalEntries() throws Exception {
        // tab(..., 1) switches the signed-in main screen to the acquisition tab, whose counters
        // then show two subscriptions and nothing saved or contacted.
        MainTabActivity main = tab(signIn("gangwan", "gangwan123"), 1);
        assertEquals("2", text(main, R.id.subscribecarsource_num));
        assertEquals("0", text(main, R.id.numberofwaitcontact));
        assertEquals("0", text(main, R.id.numberofhavecontact));
        assertEquals("北京市新车源", text(main, R.id.tv_city));
        // Only the province row is GONE, while the city and region rows carry their titles.
        assertEquals(View.GONE, main.findViewById(R.id.localprovince_newsourcecar_carSrcM_layout).getVisibility());
        assertEquals("京津冀新车源", text(main, R.id.tv_daqu));
    }

    @Test
    public void savedCarIsCalledMovedToContactedAndRemoved() throws Exception {
        MainTabActivity main = tab(signIn("gangwan", "gangwan123"), 1);
        // Position 1 of the city list holds car 91001, and openCar checks that the detail screen
        // was opened for that car's id.
        Activity detail = openCar(tap(main, R.id.localcity_newcoursecar_layout), 1);     // 91001, 速腾
        tap(detail, R.id.collectcar);
        // The confirming button of the collect dialog has the id delete.
        dialogView(R.id.delete).performClick();                                          // 加入收车单(收藏)
        detail.finish();
        // Going to tab 0 and back reloads the acquisition tab, so its waiting counter picks up the
        // saved car.
        tab(tab(main, 0), 1);
        assertEquals("1", text(main, R.id.numberofwaitcontact));

        Activity saved = tap(main, R.id.waitcontact);
        ListView rows = saved.findViewById(R.id.waitcontact_listview);
        assertEquals(1, rows.getAdapter().getCount());
        // Clicking the first laid-out row opens the contact dialog, which shows the seller's phone
        // number.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertEquals("13911112222", ((TextView) dialogView(R.id.phone)).getText().toString());
        dialogView(R.id.tellmessage).performClick();
        assertEquals(Uri.parse("smsto:13911112222"), started(saved, Intent.ACTION_SENDTO).getData());

        // An outgoing call (type 2) to this number, dated now and lasting 95 seconds, is added
        // before calling, so the log queried after the call holds it.
        CallLogRows.calls.addRow(new Object[]{"13911112222", 2, System.currentTimeMillis(), 95L});
        dialogView(R.id.tellphone).performClick();
        assertEquals(Uri.parse("tel:13911112222"), started(saved, Intent.ACTION_CALL).getData());
        TelephonyManager phone = (TelephonyManager) saved.getSystemService(Context.TELEPHONY_SERVICE);
        // OFFHOOK followed by IDLE mimics a call being placed and hung up, and settle(1500) gives
        // the app time to react and show the contacted dialog.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        settle(1500);
        ((EditText) dialogView(R.id.addmark)).setText("下午去看车");
        dialogView(R.id.waitcontact).performClick();                                     // the contacted dialog: contact later
        // After choosing to contact later, the car counts under type 1 and no longer under type 0.
        assertEquals(1, CollectDb.getInstance(saved).getNumber(UserModel.getUserId(), 1));
        assertEquals(0, CollectDb.getInstance(saved).getNumber(UserModel.getUserId(), 0));

        saved.finish();
        Activity contacted = tap(main, R.id.havecontact);
        rows = contacted.findViewById(R.id.waitcontact_listview);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        dialogView(R.id.delete).performClick();                                          // 移出收车单
        // Removing the car from the contacted list deletes its row for this user entirely.
        assertFalse(CollectDb.getInstance(saved).isExist(91001, UserModel.getUserId()));
    }

    @Test
    public void savedCarCalledAndGivenUpIsIgnored() throws Exception {
        MainTabActivity main = tab(signIn("gangwan", "gangwan123"), 1);
        Activity detail = openCar(tap(main, R.id.localcity_newcoursecar_layout), 1);     // 91001, 速腾
        tap(detail, R.id.collectcar);
        tap(detail, R.id.delete);                                                        // 加入收车单(收藏)
        detail.finish();
        tab(tab(main, 0), 1);

        Activity saved = tap(main, R.id.waitcontact);
        tapRow(saved, (ListView) saved.findViewById(R.id.waitcontact_listview), 0);
        CallLogRows.calls.addRow(new Object[]{"13911112222", 2, System.currentTimeMillis(), 95L});
        tap(saved, R.id.tellphone);
        TelephonyManager phone = (TelephonyManager) saved.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        settle(1500);
        tap(saved, R.id.ignore);                                                         // the contacted dialog: 不再联系
        // The ignore choice leaves the car stored with collection type 2, the same value the
        // not-interested reasons set in the detail test.
        assertEquals(2, CollectDb.getInstance(saved).getCollectionType(UserModel.getUserId(), 91001));
    }

    @Test
    public void newCarsInMyCityAndRegionAreTheStandInsCarsThere() throws Exception {
        MainTabActivity main = tab(signIn("gangwan", "gangwan123"), 1);
        Activity city = tap(main, R.id.localcity_newcoursecar_layout);
        // Default order shows the four cars in the dealer's city.
        assertEquals("奥迪A4L 速腾 速腾 高尔夫", series(city));
        tapText(city, "默认排序");                                                       // no location fix: all cities
        choose(city, "价格最低");
        // Sorting by lowest price without a location lists all six cars, cheapest first.
        assertEquals("速腾 高尔夫 卡罗拉 速腾 奥迪A4L 宝马3系", series(city));
        tapText(city, "来源");
        choose(city, "个人车源");
        // The private source filter leaves only the one private car.
        assertEquals("高尔夫", series(city));

        city.finish();
        Activity region = tap(main, R.id.localdaqu_newsourcecar_carSrcM_layout);
        assertEquals("奥迪A4L 速腾 卡罗拉 速腾 高尔夫", series(region));
        // openCar asserts that the detail opened for the same car id the row held.
        openCar(region, 2);                                                              // the car in Tianjin
    }

    @Test
    public void aPullDownWhileMoreCarsLoadShowsOnlyTheFirstPage() throws Exception {
        MainTabActivity main = tab(signIn("gangwan", "gangwan123"), 1);
        Activity city = tap(main, R.id.localcity_newcoursecar_layout);
        com.melrilio.ucdealer.view.CarListView list = find(city.getWindow().getDecorView(), com.melrilio.ucdealer.view.CarListView.class);
        // With a page size of 2, the four city cars need two pages.
        list.setPageSize(2);                                                             // four cars: two pages
        list.onRefresh();
        settle(1000);
        assertEquals("奥迪A4L 速腾", series(city));
        // Refreshing while page 2 is still loading must not append that late page to the refreshed
        // first page, which the unchanged series checks.
        list.onLoading();                                                                // page 2 still on its way
        list.onRefresh();
        settle(1000);
        assertEquals("奥迪A4L 速腾", series(city));
    }

    @Test
    public void findByBrandSeriesAndSpecListsThatSeriesCars() throws Exception {
        MainTabActivity main = tab(signIn("gangwan", "gangwan123"), 1);
        Activity brands = tap(main, R.id.accuratefindcar_layout);
        pick(brands, "大众");
        pick(brands, "速腾");
        // Picking a spec opens a filtered list, and follow waits up to 1500 ms for it to appear.
        Activity list = follow(pick(brands, "2015款 1.6L 自动舒适型"), 1500);
        // The brand travels as a string extra on the list's intent.
        assertEquals("101", list.getIntent().getStringExtra("brand"));
        assertEquals("速腾 速腾", series(list));
        openCar(list, 1);
        tapText(list, "品牌");
        choose(list, "大众");
        // Choosing all series keeps the brand but widens the list to every one of its cars.
        choose(list, "全部车系");
        assertEquals("速腾 速腾 高尔夫", series(list));
    }

    @Test
    public void findByConditionsSendsTheChosenPriceRange() throws Exception {
        MainTabActivity main = tab(signIn("gangwan", "gangwan123"), 1);
        Activity filter = tap(main, R.id.basedonconditiondindcar_layout);
        assertTrue(filter instanceof FilterActivity);
        pick(filter, "价格");
        pick(filter, "20-30万");
        settle(500);
        Activity list = tap(filter, R.id.tv_find);
        // The chosen range reaches the list as the priceregion entry of the serializable filter
        // map.
        assertEquals("20-30", ((java.util.Map<?, ?>) list.getIntent().getSerializableExtra("filter")).get("priceregion"));
        assertEquals("奥迪A4L 宝马3系", series(list));
        openCar(list, 1);
    }

    @Test
    public void findByNameSearchesThePickedSuggestion() throws Exception {
        MainTabActivity main = tab(signIn("gangwan", "gangwan123"), 1);
        Activity search = tap(main, R.id.basedonnamefindcar_layout);
        // Before any input, the name search lists all six cars.
        assertEquals(6, carList(search).getAdapter().getCount());
        ((EditText) search.findViewById(R.id.search_bar_et_input)).setText("速");
        // After typing, the pause gives the suggestions time to load before one is picked by its
        // text.
        settle(500);
        pick(search, "速腾");
        settle(1000);
        assertEquals("速腾 速腾", series(search));
        openCar(search, 0);
    }

    @Test
    public void carDetailShowsTheStandInsCarAndItsActions() throws Exception {
        MainTabActivity main = tab(signIn("gangwan", "gangwan123"), 1);
        Activity detail = openCar(tap(main, R.id.localcity_newcoursecar_layout), 1);
        // The booking price is shown with a currency sign and two decimals.
        assertEquals("￥9.80", text(detail, R.id.detail_tv_book_price));
        assertEquals("陈刚", text(detail, R.id.detail_tv_salename));
        assertEquals("1/3", text(detail, R.id.page_tips));                                  // its three photos
        WebView page = detail.findViewById(R.id.detail_webview);
        // startBackend gives the base URL the detail page was loaded from, and the fetched page
        // holds the shop link intercepted further down.
        String base = startBackend();
        assertEquals(base + "/2sc/web/carinfo/91001.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(fetch(base + "/2sc/web/carinfo/91001.html").contains("shopview?dealerid=20011"));

        // The collect button toggles: the first tap adds a type 0 row with its toast, and the
        // second removes it.
        tap(detail, R.id.detail_ibtn_collect);
        assertEquals(detail.getString(R.string.collect_success), toast());
        assertEquals(1, CollectDb.getInstance(detail).getNumber(UserModel.getUserId(), 0));
        tap(detail, R.id.detail_ibtn_collect);
        assertEquals(detail.getString(R.string.collect_cancel_success), toast());
        assertFalse(CollectDb.getInstance(detail).isExist(91001, UserModel.getUserId()));

        tap(detail, R.id.detail_iv_phone);
        ((android.app.AlertDialog) dialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertEquals(Uri.parse("tel:13911112222"), started(detail, Intent.ACTION_CALL).getData());
        detail.findViewById(R.id.detail_iv_message).performClick();
        assertEquals(Uri.parse("smsto:13911112222"), started(detail, Intent.ACTION_SENDTO).getData());

        tap(detail, R.id.nointerest);
        // Picking any reason marks the car as not interesting, stored as collection type 2.
        dialogView(R.id.unintrest_t1).performClick();                                    // 价格有点高
        assertEquals(2, CollectDb.getInstance(detail).getCollectionType(UserModel.getUserId(), 91001));

        WebViewClient client = shadowOf(page).getWebViewClient();
        // Feeding the shop link to the page's WebViewClient opens the store screen, with the
        // dealer id passed as a long extra.
        client.shouldOverrideUrlLoading(page, base + "/2sc/web/carinfo/shopview?dealerid=20011");
        Activity store = follow(detail, 1000);
        assertTrue(hosted((FragmentActivity) store) instanceof StoreDetailsFragment);
        assertEquals(20011L, store.getIntent().getLongExtra(StoreDetailsFragment.KEY_DEALERID, -1));
        String config = base + "/2sc/web/carinfo/config/1001.html";
        // A webview link carries the real page as its encoded rd parameter, and it opens a general
        // web screen with that URL and a title.
        client.shouldOverrideUrlLoading(page, base + "/2sc/web/carinfo/webview?rd=" + Uri.encode(config));
        Activity web = follow(detail, 1000);
        assertTrue(hosted((FragmentActivity) web) instanceof GeneralWebFragment);
        assertEquals("车辆配置", web.getIntent().getStringExtra("title"));
        assertTrue(fetch(web.getIntent().getStringExtra("url")).contains("自动舒适型"));
    }

    @Test
    public void collectingWhileSignedOutOpensTheSignIn() throws Exception {
        // The deep link opens the car detail without anyone signed in.
        Activity detail = follow(link("cardetail?param=" + Uri.encode("{\"carid\":91001}")), 1500);
        assertEquals("陈刚", text(detail, R.id.detail_tv_salename));
        detail.findViewById(R.id.detail_ibtn_collect).performClick();
        // While signed out, collecting starts the sign-in screen tagged with Source.COLLECT
        // instead of saving the car.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginBusinessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(LoginBusinessActivity.Source.COLLECT, next.getSerializableExtra("source"));
    }

    @Test
    public void marketAssistantShowsTheSpecsFiguresWhereTheDeviceIs() throws Exception {
        MainTabActivity main = tab(signIn("gangwan", "gangwan123"), 1);
        Activity detail = openCar(tap(main, R.id.localcity_newcoursecar_layout), 1);
        AMapLocation fix = new AMapLocation("lbs");
        fix.setProvince("北京市");
        fix.setCity("北京市");
        // The fix is injected, yet the first tap still gets the no-location toast, and only the
        // second tap finds the device located.
        LocationManagerProxy.setCurrentLocation(fix);
        tap(detail, R.id.tv_collectcarassistant);
        assertEquals("没有获取到你的位置请稍后再试", toast());
        tap(detail, R.id.tv_collectcarassistant);                                          // located by now
        // The dialog's figures are those returned for this car's spec in the city of the fix.
        assertEquals("1台", ((TextView) dialogView(R.id.tv_saleingnum)).getText().toString());
        assertEquals("36人", ((TextView) dialogView(R.id.tv_concernnum)).getText().toString());
        assertEquals("3台", ((TextView) dialogView(R.id.tv_monthsalenum)).getText().toString());
        assertEquals("9.2-10.5万元", ((TextView) dialogView(R.id.tv_averagesaleprice)).getText().toString());
        assertEquals("13.98万元", ((TextView) dialogView(R.id.tv_newcarsaleprice)).getText().toString());
    }

    @Test
    public void subscriptionIsAddedListedNotifiedAndCancelled() throws Exception {
        MainTabActivity main = tab(signIn("gangwan", "gangwan123"), 1);
        FragmentActivity subscriptions = (FragmentActivity) tap(main, R.id.personcenter_carSrcM_layout);
        ListView rows = find(subscriptions.findViewById(R.id.subscripiton_BasePullToRefreshView), ListView.class);
        // The list sits inside the pull-to-refresh view, so find searches that subtree for it.
        assertEquals(2, rows.getAdapter().getCount());

        // The first subscription opens its car list with the one matching car.
        Activity cars = tapRow(subscriptions, rows, 0);                                  // 速腾 in Beijing: its new car
        assertEquals(1, find(cars.findViewById(R.id.subscription_car_list_CarListView), ListView.class).getAdapter().getCount());
        cars.finish();

        Activity filter = tapText(subscriptions, "添加");
        pick(filter, "价格");
        pick(filter, "8-10万");
        settle(500);
        tap(filter, R.id.tv_find);                                                       // 确认添加
        assertEquals("订阅成功，有车源会通知您", toast());
        // The filter's result is handed back to the subscriptions screen here, after which it
        // reloads and shows a third row.
        shadowOf(subscriptions).receiveResult(filter.getIntent(), shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        settle(1000);
        assertEquals(3, rows.getAdapter().getCount());
        // With only a price chosen, the row's summary is the price label followed by a trailing
        // space.
        assertEquals("8-10万 ", ((TextView) rows.getChildAt(2).findViewById(R.id.sreen_detail)).getText().toString());   // no switch was chosen

        NotificationManager notices = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing the notifications first means the single one counted afterwards comes from this
        // broadcast.
        notices.cancelAll();
        main.sendBroadcast(new Intent("com.ucdealer.action.timingTask"));
        settle(1000);
        assertEquals(1, shadowOf(notices).getAllNotifications().size());
        assertEquals("您订阅的车有更新啦", String.valueOf(shadowOf(notices).getAllNotifications().get(0).tickerText));

        Activity added = tapRow(subscriptions, rows, 2);
        tap(added, R.id.subscription_car_list_cancel);
        assertEquals("取消订阅成功", toast());
        // Returning RESULT_OK after the cancel makes the list reload back to two rows.
        shadowOf(subscriptions).receiveResult(added.getIntent(), Activity.RESULT_OK, null);
        settle(1000);
        assertEquals(2, rows.getAdapter().getCount());
    }

    // ---------------------------------------------------------------- steps of this tab

    private static ListView carList(Activity activity) {
        // Takes the first CarListView found in the window's view tree and returns its inner
        // ListView.
        return find(activity.getWindow().getDecorView(), com.melrilio.ucdealer.view.CarListView.class).getListView();
    }

    /** The series of the listed cars, in the list's order. */
    private static String series(Activity activity) {
        StringBuilder names = new StringBuilder();
        // Items that are not CarInfoBean, such as headers, are skipped, and names are joined by
        // single spaces, so an empty list gives an empty string.
        for (int i = 0; i < carList(activity).getAdapter().getCount(); i++) {
            Object car = carList(activity).getAdapter().getItem(i);
            if (car instanceof com.melrilio.ucdealer.bean.CarInfoBean) {
                names.append(names.length() == 0 ? "" : " ").append(((com.melrilio.ucdealer.bean.CarInfoBean) car).getSeriesName());
            }
        }
        return names.toString();
    }

    /** Taps the car list's row on the screen: the detail of its car. */
    private static Activity openCar(Activity list, int position) throws Exception {
        ListView cars = carList(list);
        // The car id is read before the tap so it can be compared with the id extra of the detail
        // screen that opens.
        long car = ((com.melrilio.ucdealer.bean.CarInfoBean) cars.getItemAtPosition(position)).getCarId();
        Activity detail = tapRow(list, cars, position);
        assertTrue(detail instanceof CarDetailActivity);
        assertEquals(car, detail.getIntent().getLongExtra("id", 0));
        return detail;
    }

    /** Taps the list row (the last on the screen, a closed drawer's too) that holds or is this text; the screen it ends on. */
    private static Activity pick(Activity activity, String text) throws Exception {
        // withText returns the last visible matching TextView, and when no row is laid out yet,
        // listOf falls back to a shown list whose item has this text.
        View row = withText(activity.getWindow().getDecorView(), text, null);
        AdapterView<?> list = row == null ? listOf(activity.getWindow().getDecorView(), text) : null;
        assertNotNull("no row with text " + text, row == null ? list : row);
        // The loop climbs from the matched text to the view whose parent is the AdapterView, since
        // that child is the row the list knows a position for.
        while (row != null && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        list = row == null ? list : (AdapterView<?>) row.getParent();
        int position = row == null ? -1 : list.getPositionForView(row);
        // Without a row view, the position is the first index whose item string equals the text,
        // which listOf already found in the list.
        for (int i = 0; position < 0; i++) {
            position = text.equals(String.valueOf(list.getItemAtPosition(i))) ? i : -1;
        }
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        return follow(activity, 1000);
    }

    /** Taps as a finger the row (in a drawer, once it is open) that holds this text; the screen it ends on, its drawer settled. */
    private static Activity choose(Activity activity, String text) throws Exception {
        // Waiting frames first lets a drawer finish opening, so its rows are laid out and found.
        frames(activity, 500);
        View row = withText(activity.getWindow().getDecorView(), text, null);
        assertNotNull("no row with text " + text, row);
        // Unlike pick, a laid-out row is required here, so a text outside any list fails on the
        // null parent.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        Activity next = tapRow(activity, list, list.getPositionForView(row));
        frames(activity, 500);
        return next;
    }

    private static View withText(View view, String text, View found) {
        // Only GONE subtrees are skipped, so invisible views still match, which is how a closed
        // drawer's rows are found.
        if (view.getVisibility() == View.GONE) {
            return found;
        }
        // A later match overwrites an earlier one, so the result is the last match in depth-first
        // order.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            found = view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = withText(((ViewGroup) view).getChildAt(i), text, found);
        }
        return found;
    }

    /** The shown list whose rows (not yet laid out) hold this text as their item. */
    private static AdapterView<?> listOf(View view, String text) {
        // isShown needs the view and all its ancestors to be visible, so hidden lists are passed
        // over even when they hold the item.
        if (view instanceof AdapterView && view.isShown()) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++) {
                if (text.equals(String.valueOf(list.getItemAtPosition(i)))) {
                    return list;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdapterView<?> found = listOf(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The latest start of this action (an intent to the phone's own apps), once the asked permission is given. */
    private static Intent started(Activity activity, String action) throws Exception {
        // Settling before and after granting the asked permissions lets a start that waits for a
        // permission result happen.
        settle(250);
        allowAskedPermissions(activity);
        settle(250);
        Intent found = null;
        // Every started intent is drained, and the last one with this action is kept.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            found = action.equals(next.getAction()) ? next : found;
        }
        assertNotNull("nothing started for " + action, found);
        return found;
    }

    /** A view of the latest dialog, once a dialog with it shows (the answer it waits for may take a while). */
    private static View dialogView(int id) throws InterruptedException {
        // Polls up to 40 times at 100 ms intervals, about 4 s, until the latest dialog contains
        // the view.
        for (int i = 0; i < 40 && (ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(id) == null); i++) {
            settle(100);
        }
        View view = ShadowDialog.getLatestDialog().findViewById(id);
        assertNotNull(view);
        return view;
    }

    /** A page of the stand-in as a browser gets it. */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter makes the whole stream a single token, so next returns the full
            // page.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The device's call log: the outgoing calls a test adds (number, type 2, date, seconds). */
    public static class CallLogRows extends QueryProvider {
        /**
         * Static so the provider instance Robolectric creates and the test share the same rows.
         */
        static MatrixCursor calls = new MatrixCursor(new String[]{"number", "type", "date", "duration"});

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Values are written in fixed order (number, type, date, duration), so the caller's
            // projection must name these four columns in that order.
            MatrixCursor rows = new MatrixCursor(projection);
            // Rows are copied from last to first, so the most recently added call comes first.
            for (calls.moveToLast(); !calls.isBeforeFirst(); calls.moveToPrevious()) {
                rows.addRow(new Object[]{calls.getString(0), calls.getInt(1), calls.getLong(2), calls.getLong(3)});
            }
            return rows;
        }
    }

    /** The call log as the device keeps it, empty at each start. */
    @Before
    public void callLog() {
        // The provider is registered under the call_log authority, and the cursor is replaced so
        // calls added in one test are gone in the next.
        Robolectric.setupContentProvider(CallLogRows.class, "call_log");
        CallLogRows.calls = new MatrixCursor(new String[]{"number", "type", "date", "duration"});
    }
}
