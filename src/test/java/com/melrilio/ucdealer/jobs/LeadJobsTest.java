/*
 * Drives the sales-lead tab of a signed-in main screen end to end under Robolectric. Each test
 * signs in through the JobSteps helpers and usually switches to tab 3. It then taps views and
 * checks shown rows, toasts, started intents and the test backend's records. The private steps at
 * the bottom find views by shown text or id by walking the window's view tree, so they see only
 * views whose isShown() is true. records() reaches the backend object held by JobSteps through
 * reflection and returns its live lists, so a test that edits one must put it back, as the
 * load-more test does in its finally block.
 */
package com.melrilio.ucdealer.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.MainTabActivity;
import com.melrilio.ucdealer.activity.SchemeActivity;
import com.melrilio.ucdealer.funcmodule.myclient.MyClientDetailFragment;
import com.melrilio.ucdealer.funcmodule.myclient.MyClientListFragment;
import com.melrilio.ucdealer.funcmodule.saleclue.SaleClueInfoBean;
import com.melrilio.ucdealer.funcmodule.saleclue.customeredit.CustomerEditFragment;
import com.melrilio.ucdealer.view.BasePullToRefreshView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The sales-lead tab's jobs (shared/jobs/leads.md L1-L7) from the signed-in main screen, against the
 * backend stand-in's "leads" records (seed: dealer 20001's leads 70001-70005, clients and follow-ups).
 */
public class LeadJobsTest extends JobSteps {

    /**
     * The expected count comes from the backend's own records rather than a fixed number, so the
     * test follows the seed data.
     */
    @Test
    public void newLeadsShowOnTheTabTheFloatAndTheTabDots() throws Exception {
        MainTabActivity main = signIn("gangwan", "gangwan123");
        settle(500);
        int fresh = 0;
        for (JsonObject lead : records("leads")) {
            // Adds one only when the lead belongs to dealer 20001 and is flagged new; a new lead
            // of another dealer does not count.
            fresh += lead.get("dealerid").getAsInt() == 20001 && lead.get("isnew").getAsBoolean() ? 1 : 0;
        }
        // A zero count would let the later equality on salesLeads pass against an int field that
        // was never set, since such a field defaults to 0.
        assertTrue(fresh > 0);
        ViewGroup tabs = main.findViewById(R.id.maintab_obar_navigation);
        // Tab 3 must show its count as a badge image holding a drawable, and its label must have
        // no right-hand compound drawable (index 2 of left, top, right, bottom), so the count
        // appears only once; tab 2 has no badge image at all.
        assertNotNull(((ImageView) reachable(find(tabs.getChildAt(3), ImageView.class))).getDrawable());   // the count badge, once
        assertNull(find(tabs.getChildAt(3), TextView.class).getCompoundDrawables()[2]);
        assertNull(find(tabs.getChildAt(2), ImageView.class));
        assertEquals(fresh, field(main, "salesLeads"));
        View float_ = main.findViewById(R.id.maintab_clue_float_layout);
        assertEquals(View.VISIBLE, float_.getVisibility());
        tap(main, R.id.maintab_clue_float_close);
        assertEquals(View.GONE, float_.getVisibility());

        tab(main, 3);                                   // every lead type has leads: four dots
        // Each of the four lead-type tabs shows its dot, because the seed has leads of every type.
        for (int dot : new int[]{R.id.saleclue_tab_xjsj_point, R.id.saleclue_tab_qxk_point,
                R.id.saleclue_tab_uncall_point, R.id.saleclue_tab_call_point}) {
            assertEquals(View.VISIBLE, main.findViewById(dot).getVisibility());
        }
    }

    @Test
    public void leadListsShowEachTypesLeadsAndRefresh() throws Exception {
        MainTabActivity main = tab(signIn("gangwan", "gangwan123"), 3);
        assertEquals("[刘先生, 陈女士]", rows(main, R.id.saleclue_tv_salename).toString());   // inquiries, newest first
        assertEquals("9.80万", rows(main, R.id.saleclue_tv_price).get(0));
        assertEquals("北京 北京", rows(main, R.id.saleclue_tv_local).get(0));

        tap(main, R.id.saleclue_tab_uncall_layout);     // 25 missed calls: a page of 24, then the next
        assertEquals("13712345678", rows(main, R.id.saleclue_tv_phone).get(0));
        BasePullToRefreshView missed = find(main.findViewById(R.id.saleclue_content_layout), BasePullToRefreshView.class);
        // The adapter count includes footer views such as the load-more row, so footers are
        // subtracted to count only leads: 24 leads plus one footer gives 25 - 1 = 24.
        assertEquals(24, missed.getListView().getAdapter().getCount() - missed.getListView().getFooterViewsCount());
        // Calls the list's load-more hook directly, as scrolling to the footer would, then waits
        // for the second page to arrive.
        missed.onLoading();
        settle(1000);
        assertEquals(25, missed.getListView().getAdapter().getCount() - missed.getListView().getFooterViewsCount());
        tap(main, R.id.saleclue_tab_call_layout);
        assertEquals("[周先生]", rows(main, R.id.saleclue_tv_salename).toString());
        tap(main, R.id.saleclue_tab_qxk_layout);
        assertEquals("[孙先生]", rows(main, R.id.saleclue_tv_salename).toString());
        assertEquals(View.VISIBLE, rowOf(main, "孙先生").findViewById(R.id.saleclue_tv_isturn).getVisibility());   // a transferred lead

        // A pull-down refresh reloads the current type from its first page; the rows must equal
        // the list before the refresh and must not be appended to it.
        find(main.findViewById(R.id.saleclue_content_layout), BasePullToRefreshView.class).onRefresh();
        settle(1000);                                   // pull down: the same list again
        assertEquals("[孙先生]", rows(main, R.id.saleclue_tv_salename).toString());
    }

    /**
     * Removes one of the dealer's missed calls from the live record list before page 2 is asked
     * for, so the backend has only 24 and returns an empty page; the 24 rows already shown must
     * stay.
     */
    @Test
    public void loadMoreThatFindsNoFurtherLeadsKeepsTheListShown() throws Exception {
        MainTabActivity main = tab(signIn("gangwan", "gangwan123"), 3);
        tap(main, R.id.saleclue_tab_uncall_layout);     // 25 missed calls: a page of 24
        BasePullToRefreshView missed = find(main.findViewById(R.id.saleclue_content_layout), BasePullToRefreshView.class);
        List<JsonObject> leads = records("leads");
        int at = 0;
        // Finds the index of the first record of dealer 20001 with cluetype 2; if none exists the
        // loop runs past the end and get() throws IndexOutOfBoundsException.
        while (leads.get(at).get("dealerid").getAsInt() != 20001 || leads.get(at).get("cluetype").getAsInt() != 2) {
            at++;
        }
        JsonObject handled = leads.remove(at);          // one is handled meanwhile: page 2 comes back empty
        try {
            missed.onLoading();
            settle(1000);
            assertEquals(24, missed.getListView().getAdapter().getCount() - missed.getListView().getFooterViewsCount());
        } finally {
            // Puts the record back at its old index even when an assertion fails, because the list
            // belongs to the backend and later tests read it.
            leads.add(at, handled);
        }
    }

    /**
     * Saving without a status is refused with a toast. The test then sets a status, the second
     * grade, today's next contact and three intended cars, and checks that a fourth car is
     * refused. The save must write a trace for lead 70002, and the client list must then reflect
     * it.
     */
    @Test
    public void followUpSavesStatusGradeNextContactAndIntendedCars() throws Exception {
        MainTabActivity main = tab(signIn("gangwan", "gangwan123"), 3);
        Activity edit = followUp(main, "陈女士");
        tap(edit, R.id.customerinfo_bt_save);
        assertEquals("请选择客户状态", toast());

        pickRow(edit.getWindow().getDecorView(), "成交");
        tap(edit, R.id.customerinfo_layout_rank);
        ListView grades = dialog().findViewById(R.id.listview);
        // Position 1 picks the second grade row; the id argument is simply given the position as
        // well.
        grades.performItemClick(grades.getChildAt(1), 1, 1);           // A
        tap(edit, R.id.customerinfo_layout_recontact);
        dialog().findViewById(R.id.tv_oks).performClick();             // today, the first period left
        String[][] cars = {{"大众", "速腾"}, {"大众", "高尔夫"}, {"丰田", "卡罗拉"}};
        for (String[] car : cars) {
            intendedCar(edit, car[0], car[1]);
        }
        assertEquals(3, ((ListView) edit.findViewById(R.id.customerinfo_list_intent)).getAdapter().getCount());
        tap(edit, R.id.customerinfo_layout_intent);
        assertEquals("最多添加3辆意向车", toast());

        tap(edit, R.id.customerinfo_bt_save);
        assertEquals("跟进已保存", toast());
        assertTrue(edit.isFinishing());
        // lastTrace returns the newest trace for the lead, so traces seeded earlier for 70002 do
        // not interfere.
        JsonObject trace = lastTrace(70002);
        // The stored codes for the picked status and grade are checked as numbers, and the next
        // date as today in the yyyy-MM-dd form the record holds.
        assertEquals(15, trace.get("statue").getAsInt());
        assertEquals(10, trace.get("grade").getAsInt());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), trace.get("nextdate").getAsString());
        // sid holds the intended cars joined by commas, so three parts mean all three cars were
        // sent.
        assertEquals(3, trace.get("sid").getAsString().split(",").length);
        assertEquals("王磊", trace.get("linkmanname").getAsString());

        Activity clients = tapText(main, "我的客户");                 // the client now shows as 成交
        View row = rowOf(clients, "陈女士");
        assertEquals("成交", ((TextView) row.findViewById(R.id.my_client_list_item_describe_tv)).getText().toString());
        assertEquals("王磊跟进", ((TextView) row.findViewById(R.id.my_client_list_item_states_tv)).getText().toString());
    }

    @Test
    public void callFromTheFollowUpDialsTheLeadsNumber() throws Exception {
        Activity edit = followUp(tab(signIn("gangwan", "gangwan123"), 3), "刘先生");
        edit.findViewById(R.id.customerinfo_bt_call).performClick();
        // The call button first asks for CALL_PHONE; only after the shadow grants it does the
        // screen start an ACTION_CALL intent with a tel: URI of the lead's number.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(edit).getLastRequestedPermission().requestedPermissions[0]);
        allowAskedPermissions(edit);
        Intent call = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:13512345678"), call.getData());
    }

    @Test
    public void myClientsFilterSortAndSearch() throws Exception {
        Activity clients = tapText(tab(signIn("gangwan", "gangwan123"), 3), "我的客户");
        assertTrue(hosted((FragmentActivity) clients) instanceof MyClientListFragment);
        View zhao = rowOf(clients, "赵女士");
        assertEquals("2024-02-20创建", text(zhao, R.id.my_client_list_item_date_tv));
        assertEquals("共跟进2次", text(zhao, R.id.my_client_list_item_schedule_tv));
        assertEquals("战败", text(zhao, R.id.my_client_list_item_describe_tv));
        assertEquals("未跟进", text(rowOf(clients, "孙先生"), R.id.my_client_list_item_states_tv));
        assertEquals("待跟进", text(rowOf(clients, "孙先生"), R.id.my_client_list_item_describe_tv));
        assertEquals("2024-03-12 下午回访", text(rowOf(clients, "周先生"), R.id.my_client_list_item_recontact_tv));

        // Each filter or sort is opened by tapping its current label and is set through choose(),
        // which waits for the list to reload.
        tapText(clients, "全部");                                        // filter: 到店 only
        choose("已到店");
        assertEquals("[周先生]", rows(clients, R.id.my_client_list_item_name_tv).toString());
        // Reopens the same filter by its layout id and sets it back to all, so the sort below
        // works on every client.
        tap(clients, R.id.my_client_list_userstate_ll);
        choose("全部");
        tapText(clients, "默认排序");                                    // oldest first
        choose("时间由早到晚排序");
        assertEquals("赵女士", rows(clients, R.id.my_client_list_item_name_tv).get(0));

        Activity search = tapText(clients, "搜索");                      // search by a part of the phone
        // The search screen starts with no rows; rows appear only after a keyword, here part of a
        // phone number, and a tap on search.
        assertTrue(rows(search, R.id.my_client_list_item_name_tv).isEmpty());
        ((EditText) search.findViewById(R.id.my_client_list_keywork_et)).setText("1391234");
        tap(search, R.id.my_client_list_searck_tv);
        assertEquals("[孙先生]", rows(search, R.id.my_client_list_item_name_tv).toString());
    }

    @Test
    public void clientPageGetsTheClientAndOpensItsFollowUp() throws Exception {
        Activity clients = tapText(tab(signIn("gangwan", "gangwan123"), 3), "我的客户");
        View row = rowOf(clients, "周先生");
        // The row's parent is the ListView, so the item click is sent with the row's real
        // position; the id is passed as 0.
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        Activity detail = follow(clients, 1000);
        assertTrue(hosted((FragmentActivity) detail) instanceof MyClientDetailFragment);
        WebView web = find(detail.getWindow().getDecorView(), WebView.class);
        assertEquals(startBackend() + "/czy/web/v152/clue/trailuser.html", shadowOf(web).getLastLoadedUrl());

        // A page call with null arguments and callback id js1; the reply evaluated in the WebView
        // must carry the client's fields and echo js1, so the page can match it to its call.
        pageCalls(web, "clueCustomerInfo", "null", "js1");
        String answer = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"customer\":\"周先生\"") && answer.contains("\"mobile\":\"13812345678\"")
                && answer.contains("\"cdrid\":70004") && answer.contains("js1"));

        // A follow-up request from the page, carrying the lead id and phone, opens the follow-up
        // screen; the lead arrives as a serializable extra with source 1.
        pageCalls(web, "clueFollowUp", "{\"cdrid\":70004,\"customer\":\"周先生\",\"phone\":\"13812345678\",\"tracestate\":10}", null);
        Activity edit = follow(detail, 1000);
        assertTrue(hosted((FragmentActivity) edit) instanceof CustomerEditFragment);
        SaleClueInfoBean lead = (SaleClueInfoBean) edit.getIntent().getSerializableExtra(CustomerEditFragment.KEY_CUSTOMER_INFO);
        assertEquals(70004, lead.getCdrid());
        assertEquals(1, lead.getSourceFrom());
    }

    @Test
    public void leadLinksOpenTheLeadTabOnTheirList() throws Exception {
        MainTabActivity main = signIn("gangwan", "gangwan123");
        String[][] links = {{"salechancemiss", "13712345678"}, {"salechanceanswered", "周先生"},
                {"salechancefirst", "孙先生"}, {"salechanceoffer", "刘先生"}, {"salechance", "刘先生"}};
        // Each link is opened through SchemeActivity, whose next started intent must target the
        // main screen. That intent is then handed to the already running main screen, which must
        // switch to tab 3 and show a row containing the expected text.
        for (String[] link : links) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("ucdealer://scheme.melrilio.com/" + link[0]));
            Activity scheme = Robolectric.buildActivity(SchemeActivity.class, view).setup().get();
            Intent next = shadowOf(scheme).getNextStartedActivity();
            assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
            // onNewIntent is protected on Activity, so it is called by reflection with
            // setAccessible.
            Method onNewIntent = Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
            onNewIntent.setAccessible(true);
            onNewIntent.invoke(main, next);                             // singleTask: the running main screen
            settle(1500);
            assertEquals(3, ((com.calbedor.ahkit.view.optionbar.OptionBar) main.findViewById(R.id.maintab_obar_navigation)).getCurrentItem());
            // link[0] is the failure message, so a failing assertion names the link that failed.
            assertTrue(link[0], dump(main).contains(link[1]));
        }
    }

    // ---------------------------------------------------------------- steps of this area

    /** Taps "跟进" on the lead row of this customer: the follow-up screen. */
    private static Activity followUp(Activity main, String customer) throws Exception {
        // The contact button lives inside the customer's lead row, so the row is found first by
        // its shown customer name.
        rowOf(main, customer).findViewById(R.id.saleclue_btn_contact).performClick();
        return follow(main, 1000);
    }

    /** Adds an intended car: opens the brand drawer (drawn, so it slides in), taps the brand, then the series. */
    private static void intendedCar(Activity edit, String brand, String series) throws Exception {
        tap(edit, R.id.customerinfo_layout_intent);
        // Draws between steps, so the drawer and each list level have slid in before their rows
        // are searched.
        drawn(edit);
        pickRow(edit.findViewById(R.id.frameLayout_right), brand);
        drawn(edit);
        pickRow(edit.findViewById(R.id.frameLayout_right), series);
        drawn(edit);
    }

    /** Draws the screen for half a second, as a device does while a drawer or a list level slides in. */
    private static void drawn(Activity activity) throws Exception {
        // Ten passes of one draw and a 50 ms settle make 500 ms; the 720x1280 bitmap only gives
        // the draw a canvas.
        for (int i = 0; i < 10; i++) {
            activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));
            settle(50);
        }
    }

    /** Taps the list row that shows this text (the last one shown, as the brand list repeats the hot brands above). */
    private static void pickRow(View root, String text) {
        // Keeps the last match, because the earlier matches are the repeated hot brands; if
        // nothing matches, view stays null and the parent walk throws NullPointerException.
        View view = null;
        for (View v : shownTexts(root, text, new java.util.ArrayList<View>())) {
            view = v;
        }
        // Climbs from the text view to the AdapterView's direct child, the row, because
        // getPositionForView and performItemClick expect the row itself.
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) view.getParent();
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
    }

    /**
     * Walks depth-first in child order and adds every shown TextView whose text equals the given
     * text exactly. It returns the list it was given, so callers can pass a new one inline.
     */
    private static List<View> shownTexts(View view, String text, List<View> found) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownTexts(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
        return found;
    }

    /** The list row (a ListView's child) that shows this text. */
    private static View rowOf(Activity activity, String text) {
        List<View> found = shownTexts(activity.getWindow().getDecorView(), text, new java.util.ArrayList<View>());
        assertFalse("no row shows " + text, found.isEmpty());
        // Uses the first match in tree order, unlike pickRow, then climbs to the ListView's child;
        // a match that sits in no ListView climbs past the root and fails with an exception.
        View view = found.get(0);
        while (!(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The texts of the shown views with this id, in order. */
    private static List<String> rows(Activity activity, int id) {
        List<String> texts = new java.util.ArrayList<String>();
        collect(activity.getWindow().getDecorView(), id, texts);
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
        // Every shown view with the id is cast to TextView, so the ids passed here must belong to
        // text views; tree order gives the rows in on-screen order.
        if (view.getId() == id && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps this item of the list dialog shown and waits for the list it reloads. */
    private static void choose(String item) throws Exception {
        // Compares each adapter item with equals, so the items are expected to be the shown
        // strings; every equal item is clicked, then the wait lets the list reload.
        AlertDialog dialog = (AlertDialog) dialog();
        ListView items = dialog.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (item.equals(items.getAdapter().getItem(i))) {
                items.performItemClick(items.getChildAt(i), i, i);
            }
        }
        settle(1000);
    }

    /** The page calls the app's bridge method as its script does (AHJavascriptBridge.invoke). */
    private static void pageCalls(WebView web, String method, String args, String callbackId) throws Exception {
        // Uses the object registered as the WebView's AHJavascriptBridgeNative interface and calls
        // its postMessage with an invoke message, as the page script would.
        Object bridge = shadowOf(web).getJavascriptInterface("AHJavascriptBridgeNative");
        Method post = bridge.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        // A null callbackId is written as JSON null; any other id is quoted as a string.
        post.invoke(bridge, "{\"type\":\"invoke\",\"method\":\"" + method + "\",\"args\":" + args + ",\"callbackId\":"
                + (callbackId == null ? "null" : "\"" + callbackId + "\"") + "}");
        settle(200);
    }

    // ---------------------------------------------------------------- the stand-in's records

    @SuppressWarnings("unchecked")
    private static List<JsonObject> records(String name) throws Exception {
        // The backend sits in a private static field of JobSteps. Its private area(Class) returns
        // the leads area, and that area's field of the given name is the live record list.
        Field field = JobSteps.class.getDeclaredField("backend");
        field.setAccessible(true);
        Object backend = field.get(null);
        Method area = backend.getClass().getDeclaredMethod("area", Class.class);
        area.setAccessible(true);
        Object leads = area.invoke(backend, Class.forName("backend.LeadArea"));
        Field records = leads.getClass().getDeclaredField(name);
        records.setAccessible(true);
        return (List<JsonObject>) records.get(leads);
    }

    private static JsonObject lastTrace(int cdrid) throws Exception {
        JsonObject last = null;
        for (JsonObject trace : records("traces")) {
            // Keeps overwriting with each matching trace, so the last one appended for the lead
            // wins; returns null when the lead has none.
            last = trace.get("cdrid").getAsInt() == cdrid ? trace : last;
        }
        return last;
    }

    /**
     * getDeclaredField looks only at the object's own class, not its superclasses, and the Integer
     * is unboxed, so a null value throws NullPointerException.
     */
    private static int field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (Integer) field.get(owner);
    }
}
