/*
 * Robolectric tests that drive the app's site-binding list, its bind and unbind screens, the
 * publish-success screen and the car-sync screen through taps, then check both the texts on screen
 * and the backend's sync records. Before each test the records are reloaded from their seed. A
 * test may then edit them, for example by removing a binding or adding a check to an account,
 * before signing in. The private steps find list rows by the texts they show. They also hand a
 * finished screen's result back to the screen that started it. They reach the backend's records by
 * reflection, starting from the static backend field of JobSteps.
 */
package com.melrilio.ucdealer.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.MainTabActivity;
import com.melrilio.ucdealer.funcmodule.bindingsync.BindingSyncFragment;
import com.melrilio.ucdealer.funcmodule.bindingsync.MessageAuthenticationCode58Fragment;
import com.melrilio.ucdealer.funcmodule.carsync.CarSyncFragment;
import com.melrilio.ucdealer.funcmodule.carsync.CarSyncSMSFragment;
import com.melrilio.ucdealer.funcmodule.carsync.CarSyncVerificationFragment;
import com.melrilio.ucdealer.funcmodule.inventory.carlist.InventoryCarListFragment;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Account binding and car sync (sync.md 1-7) and the publish-success screen, from the signed-in
 * main screen against the backend stand-in. Its sync records (seed "sync"): 58同城 bound as
 * gangwan58, sohu二手车 bound with an outdated password, the other sites unbound.
 */
public class SyncJobsTest extends JobSteps {

    /**
     * Reloads the sync area's records from its own seed field before every test, so bindings,
     * checks or posts that one test changes never carry into the next; load is private, so it is
     * invoked by reflection.
     */
    @Before
    public void seededSyncRecords() throws Exception {
        Object area = syncArea();
        Method load = area.getClass().getDeclaredMethod("load", JsonObject.class);
        load.setAccessible(true);
        load.invoke(area, field(area, "seed"));
    }

    @Test
    public void bindingListShowsBoundAndUnboundSites() throws Exception {
        Activity list = bindingList();
        assertTrue(hosted((FragmentActivity) list) instanceof BindingSyncFragment);
        assertEquals("已绑定", siteState(list, "58同城"));
        assertEquals("已绑定", siteState(list, "sohu二手车"));
        assertEquals("未绑定", siteState(list, "51汽车"));
        // A site can show a third state besides bound and unbound, so the test checks the exact
        // text of each row rather than only two states.
        assertEquals("网站维护中", siteState(list, "百姓网"));
    }

    @Test
    public void bindingOnTheServerChecksTheAccount() throws Exception {
        Activity list = bindingList();
        Activity login = tapRow(list, "51汽车");
        // Tapping bind with both fields empty must stop at the username check, with a toast,
        // before any request is sent.
        tap(login, R.id.sync_loging_binding_BT);
        assertEquals("请输入用户名", toast());

        type(login, R.id.sync_loging_username_ET, "gangwan51");
        type(login, R.id.sync_loging_password_ET, "wy2023");
        tap(login, R.id.sync_loging_binding_BT);
        // The backend rejects the first password and accepts the second; only the accepted bind
        // finishes the login screen.
        assertEquals("用户名或密码错误", toast());
        type(login, R.id.sync_loging_password_ET, "wy2024");
        tap(login, R.id.sync_loging_binding_BT);
        assertEquals("绑定成功", toast());
        assertTrue(login.isFinishing());

        // Pausing and resuming the list gives it the chance to reload, so the row reflects the
        // binding just made rather than the state from before.
        returnTo(list);
        assertEquals("已绑定", siteState(list, "51汽车"));
        // binding looks the record up by site id, so this reads the password the backend stored
        // for site 1, which must be the one that succeeded.
        assertEquals("wy2024", binding(1).get("password").getAsString());
    }

    @Test
    public void bindingOnTheDeviceLogsInToTheSiteThenAdds() throws Exception {
        Activity list = bindingList();
        Activity login = tapRow(list, "赶集网");                   // needCline 1: the login info first
        type(login, R.id.sync_loging_username_ET, "gangwan-gj");
        type(login, R.id.sync_loging_password_ET, "gj2024");
        tap(login, R.id.sync_loging_binding_BT);
        assertEquals("绑定成功", toast());
        assertTrue(login.isFinishing());

        returnTo(list);
        assertEquals("已绑定", siteState(list, "赶集网"));
        // Site 3 is now bound under the name typed on the device.
        assertEquals("gangwan-gj", binding(3).get("name").getAsString());
    }

    @Test
    public void bindingOnTheDeviceSendsAPasswordWithAPlusAsTyped() throws Exception {
        // Stores a password containing '+' for site 3, so the bind only matches if the app sends
        // the plus exactly as typed rather than as a space.
        for (JsonElement a : records().getAsJsonArray("siteaccounts")) {
            if (a.getAsJsonObject().get("site").getAsInt() == 3) {
                a.getAsJsonObject().addProperty("password", "gj+2024");
            }
        }
        Activity list = bindingList();
        Activity login = tapRow(list, "赶集网");
        type(login, R.id.sync_loging_username_ET, "gangwan-gj");
        type(login, R.id.sync_loging_password_ET, "gj+2024");
        tap(login, R.id.sync_loging_binding_BT);
        assertEquals("绑定成功", toast());
        assertTrue(login.isFinishing());
    }

    @Test
    public void binding58OnTheDeviceGoesThroughItsPhoneCheck() throws Exception {
        records().getAsJsonArray("bindings").remove(1);          // 58 unbound; its account asks for the phone
        account58().getAsJsonArray("checks").add("phone");
        // Signs in directly rather than through bindingList, because the same main screen is
        // reused later to reach the publish-success screen.
        MainTabActivity main = signIn("gangwan", "gangwan123");
        Activity login = tapRow(tapText(tab(main, 2), "发车助手"), "58同城");
        type(login, R.id.sync_loging_username_ET, "gangwan58");
        type(login, R.id.sync_loging_password_ET, "wb2024");
        // With the phone check pending, tapping bind opens the check screen instead of finishing
        // the login.
        Activity check = tap(login, R.id.sync_loging_binding_BT);
        assertTrue(hosted((FragmentActivity) check) instanceof MessageAuthenticationCode58Fragment);
        type(check, R.id.car_sync_sms_code_EditText, "135790");
        tap(check, R.id.car_sync_sms_submit);

        returnResult(login, check);                              // the login redone with the fingerprint
        assertEquals("绑定成功", toast());
        assertTrue(login.isFinishing());
        // After the check, the fingerprint saved with the binding for site 7 must equal the one
        // the account now holds.
        assertEquals(account58().get("fingerprint").getAsString(), binding(7).get("fingerprint").getAsString());
        Activity sync = syncNow(publishSucceeded(main));         // the next sync logs in with it: no phone check again
        assertEquals("发送成功", rowText(sync, "58同城", R.id.car_sync_item_state));
    }

    @Test
    public void unbindingConfirmedListsTheSiteUnbound() throws Exception {
        Activity list = bindingList();
        Activity release = tapRow(list, "sohu二手车");
        // Tapping a bound site's row opens the release screen, which shows the bound user name
        // from the records.
        assertEquals("gangwan-sohu", text(release, R.id.sync_release_username_TV));
        tapText(release, "解除绑定");
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the unbind request to complete before the toast is read.
        settle(1000);
        assertEquals("解绑成功", toast());
        assertTrue(release.isFinishing());

        returnTo(list);
        assertEquals("未绑定", siteState(list, "sohu二手车"));
        // The binding record for site 5 is removed from the records, so binding finds nothing and
        // returns null.
        assertNull(binding(5));
    }

    @Test
    public void publishSucceededScreenListsEverySiteAsksForABoundSiteAndOpensTheCars() throws Exception {
        records().getAsJsonArray("bindings").remove(0);          // only 58 bound, then none
        records().getAsJsonArray("bindings").remove(0);
        Activity succeed = publishSucceeded();
        assertEquals("车辆信息正在审核中，请耐心等待", text(succeed, R.id.public_car_succeed_subtitle));
        assertEquals("51汽车 未绑定|百姓网 网站维护中|赶集网 未绑定|华夏二手车 网站维护中|sohu二手车 未绑定|淘车网 未绑定|58同城 未绑定|",
                sites(succeed));                                 // the binding list below, without its title

        // With no site bound, the sync button shows a toast and starts nothing, so the screen
        // returned is the same one.
        Activity same = tap(succeed, R.id.publish_car_succeed_syncBt);
        assertEquals("请绑定第三方平台账号", toast());
        assertTrue(same == succeed);

        Activity cars = tap(succeed, R.id.publish_car_succeed_checkBt);
        assertTrue(hosted((FragmentActivity) cars) instanceof InventoryCarListFragment);
        assertEquals(3, cars.getIntent().getIntExtra("state", 0));  // not a free-trial store: in review
    }

    @Test
    public void syncSendsTheCarToEachBoundSite() throws Exception {
        // With the seeded records, each bound site gets its own outcome: one waits for review, one
        // succeeds and one fails its login with a message.
        Activity sync = syncNow();
        assertEquals("等待审核", rowText(sync, "二手车之家", R.id.car_sync_item_state));
        assertEquals("发送成功", rowText(sync, "58同城", R.id.car_sync_item_state));
        assertEquals("发车失败", rowText(sync, "搜狐二手车", R.id.car_sync_item_state));
        assertEquals("未登录，请检查帐号密码", rowText(sync, "搜狐二手车", R.id.car_sync_item_message));

        // lastPost only considers posts to the WEBSIT_58 site, so these fields come from the car
        // sent there; the price arrives as a two-decimal string.
        JsonObject post = lastPost();
        assertEquals("sent", post.get("state").getAsString());
        assertEquals("50001", post.get("infoid").getAsString());
        assertEquals("大众 速腾 2016款 1.4T 自动豪华型", post.get("title").getAsString());
        assertEquals("9.80", post.get("price").getAsString());
    }

    @Test
    public void imageCodeTypedRedoesThePost() throws Exception {
        // Adding "image" to the account's checks makes the backend answer the post with an
        // image-code request.
        account58().getAsJsonArray("checks").add("image");
        Activity sync = syncNow();
        assertEquals("请输入验证码", rowText(sync, "58同城", R.id.car_sync_item_state));

        Activity code = retry(sync, "58同城");
        assertTrue(hosted((FragmentActivity) code) instanceof CarSyncVerificationFragment);
        // The code URL still holds the literal {vcodekey} placeholder, so only its ending is
        // compared.
        assertTrue(code.getIntent().getStringExtra("getCodeUrl").endsWith("/site/7/code.png?vcodekey={vcodekey}"));
        // An empty code is rejected on the screen with a toast before anything is sent.
        tap(code, R.id.car_sync_verification_submit);
        assertEquals("请输入验证码", toast());
        type(code, R.id.car_sync_verification_code_EditText, "7k3m");
        tap(code, R.id.car_sync_verification_submit);

        returnResult(sync, code);
        assertEquals("发送成功", rowText(sync, "58同城", R.id.car_sync_item_state));
        // Once the code is accepted, the backend has emptied the account's check list.
        assertEquals(0, account58().getAsJsonArray("checks").size());
    }

    @Test
    public void smsCodeForAPostIsSentAndTyped() throws Exception {
        account58().getAsJsonArray("checks").add("sms");
        Activity sync = syncNow();
        assertEquals("需要短信验证码", rowText(sync, "58同城", R.id.car_sync_item_state));
        // The backend records the post it held back with the state needsms.
        assertEquals("needsms", lastPost().get("state").getAsString());

        Activity sms = retry(sync, "58同城");
        assertTrue(hosted((FragmentActivity) sms) instanceof CarSyncSMSFragment);
        assertEquals("已向您的13800138000的手机号发送了验证码", text(sms, R.id.car_sync_sms_message));
        tap(sms, R.id.car_sync_sms_submit);
        assertEquals("请输入短信验证码", toast());
        type(sms, R.id.car_sync_sms_code_EditText, "246810");
        tap(sms, R.id.car_sync_sms_submit);

        // The code goes back to the sync, whose redone 58 post first reads a token from a page
        // hard-coded to 58's own host (CarSyncModel.GET_58_TOKEN): followed through the code, not run.
        Intent result = shadowOf(sms).getResultIntent();
        // The result intent carries the typed code and the site id it belongs to.
        assertEquals("246810", result.getStringExtra("smsCode"));
        assertEquals(CarSyncFragment.WEBSIT_58, result.getIntExtra("keyWebsit", 0));
    }

    @Test
    public void phoneCheckOfTheAccountRedoesTheLogin() throws Exception {
        // Unlike the "sms" check, the "phone" check applies to the account's login, so passing it
        // redoes the login rather than only the post.
        account58().getAsJsonArray("checks").add("phone");
        Activity sync = syncNow();
        assertEquals("需要短信验证码", rowText(sync, "58同城", R.id.car_sync_item_state));

        Activity check = retry(sync, "58同城");
        assertTrue(hosted((FragmentActivity) check) instanceof MessageAuthenticationCode58Fragment);
        // The check screen shows the account's phone masked in the middle.
        assertEquals("138****8000", text(check, R.id.car_sync_phone_EditText));
        tap(check, R.id.car_sync_sms_submit);
        assertEquals("验证码不能为空", toast());
        type(check, R.id.car_sync_sms_code_EditText, "135790");
        tap(check, R.id.car_sync_sms_submit);

        returnResult(sync, check);
        assertEquals("发送成功", rowText(sync, "58同城", R.id.car_sync_item_state));
        // The redone login leaves a fingerprint beginning with "fp" on the account.
        assertTrue(account58().get("fingerprint").getAsString().startsWith("fp"));
    }

    // ---------------------------------------------------------------- steps of this area

    /** Tab 2, title bar "发车助手": the bound-site list. */
    private static Activity bindingList() throws Exception {
        // Store tab index 2, then the title-bar text that opens the list.
        return tapText(tab(signIn("gangwan", "gangwan123"), 2), "发车助手");
    }

    /** The publish-success screen as the publish flow reaches it: the form's page saves car 50001. */
    private static Activity publishSucceeded() throws Exception {
        return publishSucceeded(signIn("gangwan", "gangwan123"));
    }

    private static Activity publishSucceeded(MainTabActivity main) throws Exception {
        // Selects one image and opens the publish form from tab 2. The page then answers saleCar
        // with status 1 and car id 50001. follow waits up to 1000 ms for the screen that opens.
        PublishJobsTest.album("car1.jpg");
        Activity form = PublishJobsTest.form(tab(main, 2));
        PublishJobsTest.page(form, "saleCar", "{status:1,carid:50001,salesphone:'13800138000'}");
        return follow(form, 1000);
    }

    /** "立即同步" on the publish-success screen: the car sync, settled until the posts end. */
    private static Activity syncNow() throws Exception {
        return syncNow(publishSucceeded());
    }

    /**
     * Also asserts that the sync screen hosts CarSyncFragment. It settles for 2000 ms so that
     * every post has a state before rows are read.
     */
    private static Activity syncNow(Activity succeeded) throws Exception {
        Activity sync = tap(succeeded, R.id.publish_car_succeed_syncBt);
        assertTrue(hosted((FragmentActivity) sync) instanceof CarSyncFragment);
        settle(2000);
        return sync;
    }

    /** The state text of a site's row in the binding list. */
    private static String siteState(Activity activity, String site) {
        return ((TextView) row(activity, site).findViewById(R.id.sync_binding_list_item_state)).getText().toString();
    }

    /**
     * Like siteState, but reads any text view of the row by id.
     */
    private static String rowText(Activity activity, String site, int id) {
        return ((TextView) row(activity, site).findViewById(id)).getText().toString();
    }

    /** Taps the list row that shows this text; the screen it opens. */
    private static Activity tapRow(Activity activity, String text) throws Exception {
        View row = row(activity, text);
        // The row's direct parent must be the ListView; the position comes from the list, so the
        // tap goes through the same path as a user's.
        ListView list = (ListView) row.getParent();
        return tapRow(activity, list, list.getPositionForView(row));
    }

    /** The binding list's rows on the screen: "site state|" each. */
    private static String sites(Activity activity) {
        // Only rows currently laid out as children are read, not every adapter item. Each row's
        // texts are joined by single spaces and closed by '|'. For example, texts "A" and "B" dump
        // as "\nA\n\nB\n", then trim to "A\n\nB", then become "A B|".
        ListView list = activity.findViewById(R.id.sync_binding_list_ListView);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.append(dumpTexts(reachable(list.getChildAt(i))).trim().replaceAll("\n+", " ")).append('|');
        }
        return rows.toString();
    }

    /** "重试" on a car-sync row; the screen it opens. */
    private static Activity retry(Activity sync, String site) throws Exception {
        // The retry button sits inside the site's row; follow waits up to 1500 ms for the screen
        // it starts.
        row(sync, site).findViewById(R.id.car_sync_item_retry_btn).performClick();
        return follow(sync, 1500);
    }

    /** Hands the finished screen's result to the screen that started it for one, as Android does. */
    private static void returnResult(Activity caller, Activity finished) throws Exception {
        assertTrue(finished.isFinishing());
        // Robolectric matches the finished screen's starting intent to the caller's pending
        // request. The finished screen's result code and data then reach the caller's
        // onActivityResult, and the settle lets any follow-up request complete.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        settle(2000);
    }

    /** The user comes back to this screen (it pauses and resumes). */
    private static void returnTo(Activity activity) throws Exception {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        settle(1000);
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The shown list row (a child of a ListView) holding a text view with this text. */
    private static View row(Activity activity, String text) {
        View row = row(activity.getWindow().getDecorView(), text);
        // On failure, the message includes a dump of the screen to show which rows were there.
        assertTrue("no row shows " + text + "\n" + dump(activity), row != null);
        return row;
    }

    /**
     * Depth-first search for the first ListView child whose texts include one text view equal to
     * the whole text. Wrapping in newlines means "A" matches "\nA\n" but not "\nAB\n". A ListView
     * with no matching child ends that branch without searching its rows' descendants further.
     */
    private static View row(View view, String text) {
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (dumpTexts(list.getChildAt(i)).contains("\n" + text + "\n")) {
                    return list.getChildAt(i);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Every TextView, including subclasses such as buttons and edit fields, gives its text between
     * newlines. Group children are concatenated in order. Other views give an empty string.
     */
    private static String dumpTexts(View view) {
        if (view instanceof TextView) {
            return "\n" + ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(dumpTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    // ---------------------------------------------------------------- the stand-in's sync records

    private static Object syncArea() throws Exception {
        // A null owner makes field read the static backend field declared on JobSteps.
        Object backend = field(null, "backend");
        Method area = backend.getClass().getDeclaredMethod("area", Class.class);
        area.setAccessible(true);
        // The area is looked up by class, loaded by name.
        return area.invoke(backend, Class.forName("backend.SyncArea"));
    }

    private static JsonObject records() throws Exception {
        return (JsonObject) field(syncArea(), "records");
    }

    /** The dealer's bound account on this site, or null. */
    private static JsonObject binding(int site) throws Exception {
        // Returns the first binding whose site matches, or null when that site has none.
        for (JsonElement b : records().getAsJsonArray("bindings")) {
            if (b.getAsJsonObject().get("site").getAsInt() == site) {
                return b.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject account58() throws Exception {
        for (JsonElement a : records().getAsJsonArray("siteaccounts")) {
            // Throws instead of returning null, so a missing account fails the test with a clear
            // message.
            if (a.getAsJsonObject().get("site").getAsInt() == CarSyncFragment.WEBSIT_58) {
                return a.getAsJsonObject();
            }
        }
        throw new AssertionError("no 58 account");
    }

    private static JsonObject lastPost() throws Exception {
        JsonArray posts = records().getAsJsonArray("posts");
        // Scans from the end so the most recent post to that site wins.
        for (int i = posts.size() - 1; i >= 0; i--) {
            if (posts.get(i).getAsJsonObject().get("site").getAsInt() == CarSyncFragment.WEBSIT_58) {
                return posts.get(i).getAsJsonObject();
            }
        }
        throw new AssertionError("58 received no post");
    }

    /** A field of the stand-in (of JobSteps when owner is null). */
    private static Object field(Object owner, String name) throws Exception {
        // For a non-null owner, only fields declared on its own runtime class are found, not
        // inherited ones.
        Field field = (owner == null ? JobSteps.class : owner.getClass()).getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
