/*
 * Robolectric tests of the store centre tab (index 4) and the account screens: the store summary,
 * its tiles, the shop's info, services and photos, staff management, password change and reset,
 * cache clearing, sign-out, feedback and the about page. Each test signs in through JobSteps and
 * often reads or edits the backend's records directly, reaching JobSteps' static backend field and
 * DealerBackend's private fields and areas by reflection. Records changed by one test stay for the
 * later ones, so tests that change seeded data put it back before they end. The private helpers at
 * the end find tiles and staff rows by their text, call the web pages' bridge, pull the store
 * centre to refresh and hand activity results back to the screens that wait for them.
 */
package com.melrilio.ucdealer.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.method.PasswordTransformationMethod;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bumptech.glide.Glide;
import com.calbedor.ahkit.bean.event.PhotoSelectEvent;
import com.calbedor.usedcar.photo.pick.PhotoPickerActivity;
import com.google.gson.JsonObject;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.activity.MainTabActivity;
import com.melrilio.ucdealer.activity.buycar.cardetailold.CarDetailActivity;
import com.melrilio.ucdealer.activity.salecar.PhotoSelectActivity;
import com.melrilio.ucdealer.activity.store.BaiduMapActivity;
import com.melrilio.ucdealer.activity.store.SaleRepresentAddActivity;
import com.melrilio.ucdealer.activity.store.ShopManagementActivity;
import com.melrilio.ucdealer.activity.store.StaffManagementActivity;
import com.melrilio.ucdealer.bean.StaffBean;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.funcmodule.user.login.LoginBusinessActivity;
import com.melrilio.ucdealer.funcmodule.walletnew.WalletActivity;
import com.umeng.fb.FeedbackAgent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import backend.DealerBackend;
import de.greenrobot.event.EventBus;

/**
 * The store centre's jobs (tab 4) and the account screens, against the backend stand-in
 * (seed: gangwan / gangwan123, dealer 20001). On the shared steps (JobSteps).
 */
public class StoreJobsTest extends JobSteps {

    @Test
    public void storeSummaryShowsTheDealerAndRefreshes() throws Exception {
        // tab returns the main screen after switching to the store centre.
        MainTabActivity main = tab(signIn("gangwan", "gangwan123"), 4);
        assertEquals("王磊", text(main, R.id.store_username));
        assertEquals("港湾二手车行", text(main, R.id.store_company_name));
        assertEquals("860", text(main, R.id.store_userinfo_jifen_count));
        assertEquals("3", text(main, R.id.store_userinfo_local_count));
        // endsWith, because the label may hold more text before the number.
        assertTrue(text(main, R.id.store_call_phonenum).endsWith("13800138000"));

        member("gangwan").addProperty("name", "王磊磊");                  // changed at the server, then pulled
        // The name changed on the member record only shows after the store centre pulls the dealer
        // again.
        refresh(main);
        assertEquals("王磊磊", text(main, R.id.store_username));
        // The seeded name is put back for the tests that follow.
        member("gangwan").addProperty("name", "王磊");
    }

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        MainTabActivity main = tab(signIn("gangwan", "gangwan123"), 4);
        // opened taps a tile and returns the intent it started without opening that screen; tiles
        // served by FragmentRootActivity are told apart by their "fragment" extra, the others by
        // their target class.
        assertEquals(FragmentRootActivity.LoadFragment.STORE_DETAIL, opened(main, R.string.store_tools_share).getSerializableExtra("fragment"));
        assertEquals(FragmentRootActivity.LoadFragment.GENERAL_WEB, opened(main, R.string.store_tools_assessment).getSerializableExtra("fragment"));
        assertEquals(FragmentRootActivity.LoadFragment.DATA_CENTER, opened(main, R.string.store_tools_data).getSerializableExtra("fragment"));
        assertEquals(FragmentRootActivity.LoadFragment.HYFXB, opened(main, R.string.store_tools_hyfxb).getSerializableExtra("fragment"));
        assertEquals(FragmentRootActivity.LoadFragment.SYS_NOTICE, opened(main, R.string.store_tools_message).getSerializableExtra("fragment"));
        assertEquals(FragmentRootActivity.LoadFragment.FEED_BACK, opened(main, R.string.store_tools_feedback).getSerializableExtra("fragment"));
        assertEquals(ShopManagementActivity.class.getName(), opened(main, R.string.store_tools_manager).getComponent().getClassName());
        assertEquals(WalletActivity.class.getName(), opened(main, R.string.store_tools_wallet).getComponent().getClassName());
        assertEquals(StaffManagementActivity.class.getName(), opened(main, R.string.store_tools_member).getComponent().getClassName());
        assertEquals(FragmentRootActivity.LoadFragment.SETTING, opened(main, R.string.store_tools_setting).getSerializableExtra("fragment"));
    }

    @Test
    public void ownProfileShowsTheMembersContacts() throws Exception {
        // Tapping the user info header opens the member's own profile, which shows the seeded
        // contact fields.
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
        tap(main, R.id.store_call);
        // The call leaves the app as an intent whose data is a tel: URI built from the account's
        // mobile number.
        assertEquals("tel:13800138000", outside().getDataString());
    }

    @Test
    public void callingWithoutAPhoneAppTellsTheUser() throws Exception {
        MainTabActivity main = tab(signIn("gangwan", "gangwan123"), 4);
        // With checkActivities(true), Robolectric throws when no activity matches a started
        // intent, as happens on a device that cannot place calls.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);           // a tablet: no app takes a call
        tap(main, R.id.store_call);
        // The app catches that failure and shows its own toast instead of crashing.
        assertEquals("未找到可拨打电话的应用", toast());
    }

    @Test
    public void headerCountersOpenTheirPages() throws Exception {
        MainTabActivity main = tab(signIn("gangwan", "gangwan123"), 4);
        // All three header pages live under the backend's v152 web path.
        String pages = startBackend() + "/czy/web/v152";
        // startsWith, because the app may add query parameters after the page path.
        assertTrue(loaded(tap(main, R.id.store_userinfo_jifen_layout)).startsWith(pages + "/integral/myintegral.html"));
        assertTrue(loaded(tap(main, R.id.store_userinfo_local_layout)).startsWith(pages + "/wallet/consumption.html"));
        // The local and remote counters both open the consumption page.
        assertTrue(loaded(tap(main, R.id.store_userinfo_remote_layout)).startsWith(pages + "/wallet/consumption.html"));
    }

    @Test
    public void storePageLoadsAndItsCallsOpenCarMapAndPhone() throws Exception {
        // The store scan button opens the dealer's store page in a WebView.
        Activity page = tap(tab(signIn("gangwan", "gangwan123"), 4), R.id.store_scan);
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        // The dealer id 20001 is passed to the page as a query parameter.
        assertEquals(startBackend() + "/czy/web/v152/store/index.html?dealerid=20001", shadowOf(web).getLastLoadedUrl());

        // A latitude and longitude of 0 stand for no coordinates set, so navigation is refused
        // with a toast.
        pageCalls(web, "addrNav", "{\"latitude\":0,\"longtitude\":0,\"addr\":\"\"}");
        assertEquals("商家未设置店铺坐标，暂时无法使用导航", toast());
        pageCalls(web, "addrNav", "{\"latitude\":39.98,\"longtitude\":116.31,\"addr\":\"北四环\"}");
        // With real coordinates a geo: URI is started, latitude first and then longitude, as in
        // geo:39.98,116.31.
        assertTrue(nextStarted(page).getDataString().startsWith("geo:39.98,116.31"));
        pageCalls(web, "dealerCallEvent", "{\"tel\":\"13800138000\"}");
        // The call only starts once the permission it asks for is granted.
        allowAskedPermissions(page);
        assertEquals("tel:13800138000", nextStarted(page).getDataString());
        pageCalls(web, "dealerStoreItemClick", "{\"carid\":50001,\"carname\":\"大众 速腾\"}");
        Intent car = nextStarted(page);
        assertEquals(CarDetailActivity.class.getName(), car.getComponent().getClassName());
        // The car id arrives as a long extra; 0 is the default if it is missing.
        assertEquals(50001L, car.getLongExtra("carid", 0));
    }

    @Test
    public void shopBasicInfoIsSavedAtTheServer() throws Exception {
        // tile taps a store centre tile by its label and returns the screen it opens.
        Activity shop = tile(tab(signIn("gangwan", "gangwan123"), 4), R.string.store_tools_manager);
        Activity info = tap(shop, R.id.shop_info);
        assertEquals("港湾二手车行", text(info, R.id.company_name));
        assertEquals("13800138000", text(info, R.id.et_cellphone));
        assertEquals("010-62345678", text(info, R.id.et_telephone));

        assertNotNull(((ImageView) info.findViewById(R.id.ib_map)).getDrawable());       // 定位's picture
        Activity map = tap(info, R.id.ib_map);                                          // the shop's place on the map
        assertTrue(map instanceof BaiduMapActivity);
        // The map shows the same address as the shop info form.
        assertEquals(text(info, R.id.et_address), text(map, R.id.map_address));
        map.finish();

        ((EditText) info.findViewById(R.id.et_cellphone)).setText("1380013800");        // one digit short
        // With a ten-digit mobile the save is refused by the app's number check before any request
        // is sent.
        tapText(info, "完成");
        assertEquals("请输入合法的手机号码", toast());

        ((EditText) info.findViewById(R.id.et_cellphone)).setText("13800138001");
        ((EditText) info.findViewById(R.id.et_contact)).setText("王小磊");
        // Tapping the market field opens a list dialog of the city's markets.
        tap(info, R.id.et_market);                                                     // the city's markets
        ListView markets = ((AlertDialog) dialog()).getListView();
        // Item 1 of the list is picked; the dealer record must then hold that market's name.
        markets.performItemClick(markets.getChildAt(1), 1, 1);
        tap(info, R.id.time_choose);                                                   // business hours: the two wheels turned
        // Each entry holds a picker id, an hour and a minute, so the two wheels are set in one
        // loop.
        for (int[] set : new int[][]{{R.id.startTimePicker, 8, 30}, {R.id.endTimePicker, 17, 30}}) {
            TimePicker wheel = (TimePicker) dialog().findViewById(set[0]);
            wheel.setHour(set[1]);
            wheel.setMinute(set[2]);
        }
        tapText(info, "确定");
        // Business hours are shown as HH:mm-HH:mm, with zero-padded start and end.
        assertEquals("08:30-17:30", text(info, R.id.tv_businesshours));
        tapText(info, "完成");
        assertEquals("保存成功", toast());
        // A successful save closes the form.
        assertTrue(info.isFinishing());
        // Reopening the form reads the saved hours back from the server.
        assertEquals("08:30-17:30", text(tap(shop, R.id.shop_info), R.id.tv_businesshours));
        // The dealer record is read directly from the backend to check each saved field.
        JsonObject dealer = dealer(20001);
        assertEquals("13800138001", dealer.get("mobile").getAsString());
        // The landline was not edited, so it keeps its seeded value.
        assertEquals("010-62345678", dealer.get("phone").getAsString());
        assertEquals("王小磊", dealer.get("linkman").getAsString());
        assertEquals("花乡二手车市场", dealer.get("market").getAsString());
        // Each pair is a field name and its seeded value, written back so later tests see the
        // dealer as seeded.
        for (String[] back : new String[][]{{"mobile", "13800138000"}, {"linkman", "王磊"}, {"market", "北四环二手车市场"}, {"businesshours", "09:00-18:00"}}) {
            dealer.addProperty(back[0], back[1]);                                       // as seeded, for the other tests
        }
    }

    @Test
    public void businessHoursTakeTheFirstTurnWhenTheyOpenAtTheCurrentTime() throws Exception {
        Activity shop = tile(tab(signIn("gangwan", "gangwan123"), 4), R.string.store_tools_manager);
        // A fresh TimePicker reads the current time, which is also where the dialog's wheels
        // start.
        TimePicker clock = new TimePicker(shop);                                        // a wheel opens on the current time
        int hour = clock.getHour(), min = clock.getMinute();
        // Stored hours that start at the current time match the wheel's start position, so an
        // untouched minute must still be kept; at 14:05 the stored value is 14:05-18:00.
        dealer(20001).addProperty("businesshours", String.format("%02d:%02d-18:00", hour, min));
        Activity info = tap(shop, R.id.shop_info);
        dealer(20001).addProperty("businesshours", "09:00-18:00");                      // as seeded, for the other tests
        tap(info, R.id.time_choose);
        ((TimePicker) dialog().findViewById(R.id.startTimePicker)).setHour((hour + 1) % 24);   // only the start hour turned
        tapText(info, "确定");
        // Turning only the hour must give, for 14:05, 15:05-18:00; the modulo makes hour 23 wrap
        // to 00.
        assertEquals(String.format("%02d:%02d-18:00", (hour + 1) % 24, min), text(info, R.id.tv_businesshours));
    }

    @Test
    public void specialServicesAreSet() throws Exception {
        MainTabActivity main = tab(signIn("gangwan", "gangwan123"), 4);
        Activity shop = tile(main, R.string.store_tools_manager);
        Activity services = tap(shop, R.id.shop_special_sevice);
        // The box is ticked from the seeded config string.
        assertTrue(((CheckBox) services.findViewById(R.id.cb_car_change)).isChecked());   // the seeded "车辆置换,"
        // reachable returns the view after checking it can be reached, so it can be clicked.
        reachable(services.findViewById(R.id.cb_wait_transfer)).performClick();
        tapText(services, "完成");
        assertEquals("保存成功", toast());
        // The saved config lists each ticked service followed by a comma, so two services give a
        // string with two commas.
        assertEquals("车辆置换,代办过户,", storeRecords("services").get(0).get("config").getAsString());

        services = tap(shop, R.id.shop_special_sevice);                                  // untick all: cleared
        reachable(services.findViewById(R.id.cb_car_change)).performClick();
        reachable(services.findViewById(R.id.cb_wait_transfer)).performClick();
        tapText(services, "完成");
        assertEquals("保存成功", toast());
        // With nothing ticked the config is saved as an empty string.
        assertEquals("", storeRecords("services").get(0).get("config").getAsString());
        refresh(main);                                                                  // the dealer pulled again
        services = tap(shop, R.id.shop_special_sevice);
        // After the refresh the screen reads the cleared value from the server, so the box is
        // unticked.
        assertFalse(((CheckBox) services.findViewById(R.id.cb_car_change)).isChecked());
    }

    @Test
    public void qualificationPageLoadsAndItsEditButtonTellsThePage() throws Exception {
        Activity shop = tile(tab(signIn("gangwan", "gangwan123"), 4), R.string.store_tools_manager);
        Activity page = tap(shop, R.id.shop_certificate);
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        // The qualification page is served from the backend's v155 web path.
        assertEquals(startBackend() + "/czy/web/v155/company/qualification.html", shadowOf(web).getLastLoadedUrl());
        // The page asks the app to show its buttons through the bridge, with null as its argument.
        pageCalls(web, "qualificationShowButtons", "null");
        tapText(page, "编辑");
        // Tapping edit sends the page a qualificationNotify call with status 1 through evaluated
        // JavaScript.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"method\":\"qualificationNotify\",\"args\":{\"status\":1}"));
        tapText(page, "提交审核");
        // Submitting for review sends status 2 the same way.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("{\"status\":2}"));
    }

    @Test
    public void companyPhotosAreUploadedAndSaved() throws Exception {
        // Mounted external storage lets the photo flow reach its storage paths.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity shop = tile(tab(signIn("gangwan", "gangwan123"), 4), R.string.store_tools_manager);
        Activity photos = tap(shop, R.id.shop_photo);
        tapText(photos, "完成");
        assertEquals("请确认照片是否全部上传成功？", toast());                         // nothing uploaded yet

        RecyclerView grid = find(photos.findViewById(R.id.ll_business_photo), RecyclerView.class);
        grid.getChildAt(0).performClick();                                          // the add cell
        // A short wait lets the chooser for the add cell appear.
        settle(100);
        assertTrue(tapText(photos, "从相册选择") instanceof PhotoPickerActivity);
        // The picker's result arrives as a PhotoSelectEvent on EventBus, so the test posts one
        // with a single file path.
        PhotoSelectEvent picked = new PhotoSelectEvent(PhotoSelectEvent.Source.PHOTO_PICKER);   // as the picker posts it
        picked.setPaths(new ArrayList<>(Collections.singletonList(jpeg("shop.jpg"))));
        EventBus.getDefault().post(picked);
        // Three seconds lets the upload finish before done is tapped.
        settle(3000);
        tapText(photos, "完成");
        settle(500);
        assertEquals("上传成功", toast());
        assertTrue(photos.isFinishing());
        // The saved company image is a path under the backend's upload folder.
        assertTrue(storeRecords("photos").get(0).get("companyimg").getAsString().contains("/upload/"));
    }

    @Test
    public void staffListShowsTheMembersAndTheirRoles() throws Exception {
        Activity staff = tile(tab(signIn("gangwan", "gangwan123"), 4), R.string.store_tools_member);
        assertTrue(staff instanceof StaffManagementActivity);
        String shown = dump(staff);
        // The list shows each member's name, mobile and role label.
        assertTrue(shown.contains("赵敏") && shown.contains("13700137000") && shown.contains("销售代表"));
        assertTrue(shown.contains("李华") && shown.contains("信息员"));
    }

    @Test
    public void staffMemberIsAddedAndEditedByHand() throws Exception {
        Activity staff = tile(tab(signIn("gangwan", "gangwan123"), 4), R.string.store_tools_member);
        // Add opens a chooser; handadd picks entry by hand.
        tapText(staff, "添加");
        Activity add = tap(staff, R.id.handadd);
        assertFalse(add.findViewById(R.id.salerepresentcheck).isShown());  // the role rows alone choose a role
        ((EditText) add.findViewById(R.id.editloginphone)).setText("13300133000");
        tapText(add, "完成");
        assertEquals(add.getString(R.string.emptynamerefer), toast());      // no name yet

        ((EditText) add.findViewById(R.id.editname)).setText("钱程");
        // Choosing the salesperson row sets the role and shows the photo area.
        tap(add, R.id.ll_salerepresent);
        assertTrue(add.findViewById(R.id.ll_business_photo).isShown());
        tapText(add, "完成");
        // closeSaved confirms the saved dialog and hands the edit screen's result back to the
        // list.
        closeSaved(staff, add, R.string.addstaff_success_refer);
        assertTrue(dump(staff).contains("钱程"));
        // Role id "10" is the one stored for the salesperson row.
        assertEquals("10", member("13300133000").get("roleids").getAsString());

        // Tapping the new row opens its dialog, whose edit button opens the edit screen.
        row(staff, "钱程");
        reachable(dialog().findViewById(R.id.edit)).performClick();
        Activity edit = follow(staff, 500);
        // The edit screen is filled from the chosen member, login phone included.
        assertEquals("13300133000", text(edit, R.id.editloginphone));
        ((EditText) edit.findViewById(R.id.editname)).setText("钱多多");
        // Adding the appraiser row gives two roles, stored as the comma list "10,15".
        tap(edit, R.id.ll_appraiser);
        tapText(edit, "完成");
        closeSaved(staff, edit, R.string.editstaff_success_refer);
        assertTrue(dump(staff).contains("钱多多"));
        assertEquals("10,15", member("13300133000").get("roleids").getAsString());
    }

    @Test
    public void staffMemberShownByThe400NumberOpensForEditing() throws Exception {
        member("gangwan-sales").addProperty("contactstyle", 10);                    // 赵敏 is shown by the 400 number
        Activity staff = tile(tab(signIn("gangwan", "gangwan123"), 4), R.string.store_tools_member);
        row(staff, "赵敏");
        reachable(dialog().findViewById(R.id.edit)).performClick();
        Activity edit = follow(staff, 500);
        // contactstyle 10 selects the 400 number, both in the label and in the spinner.
        assertEquals("400电话", text(edit, R.id.tv_defaultcontact));
        assertEquals("400电话", ((Spinner) edit.findViewById(R.id.spinnerdefaultcontact)).getSelectedItem());
        member("gangwan-sales").addProperty("contactstyle", 0);                     // as seeded, for the other tests
    }

    @Test
    public void staffMemberIsAddedFromTheAddressBook() throws Exception {
        // The cursor has the two columns the app reads from the contacts provider, name and
        // number, with one row.
        MatrixCursor book = new MatrixCursor(new String[]{"display_name", "data1"});
        book.addRow(new Object[]{"孙丽", "+86 132-0013-2000"});
        // The provider returns that same cursor for any query.
        ContentProvider contacts = new QueryProvider() {
            public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return book; }
        };
        // Registered under the contacts authority, so the app's address book queries reach this
        // provider.
        ShadowContentResolver.registerProviderInternal("com.android.contacts", contacts);

        Activity staff = tile(tab(signIn("gangwan", "gangwan123"), 4), R.string.store_tools_member);
        tapText(staff, "添加");
        dialog().findViewById(R.id.fromaddrsslist).performClick();
        Activity friends = follow(staff, 500);
        ListView rows = friends.findViewById(R.id.add_friends_list);
        // The row joins the name and the number, with "+86", spaces and dashes removed: "+86
        // 132-0013-2000" becomes 13200132000.
        assertEquals("孙丽  13200132000", rows.getItemAtPosition(0));
        // Tapping the contact opens a dialog of roles.
        rows.performItemClick(null, 0, 0);
        ((AlertDialog) dialog()).getListView().performItemClick(null, 2, 2);  // 评估师
        settle(1000);
        assertEquals(friends.getString(R.string.addstaff_success_refer), toast());
        assertTrue(friends.isFinishing());
        // Role item 2 is stored as role id "15".
        assertEquals("15", member("13200132000").get("roleids").getAsString());
        // Robolectric does not return the result to the list by itself, so the test hands it over
        // before the list reloads.
        shadowOf(staff).receiveResult(friends.getIntent(), Activity.RESULT_OK, null);
        settle(1000);
        assertTrue(dump(staff).contains("孙丽"));
    }

    @Test
    public void staffMemberIsActivatedThenDeleted() throws Exception {
        // A member with an empty password is listed as not yet activated.
        backendMembers().add(newMember(30101, "13100131000", "周扬"));
        Activity staff = tile(tab(signIn("gangwan", "gangwan123"), 4), R.string.store_tools_member);
        assertTrue(dump(staff).contains("(未激活)"));
        row(staff, "周扬");
        // The row dialog's getmessage button asks the backend to text the member a password.
        reachable(dialog().findViewById(R.id.getmessage)).performClick();
        settle(1000);
        assertEquals("短信已发送，请注意查收", toast());
        assertEquals(6, member("13100131000").get("password").getAsString().length());  // the SMS's password

        tap(staff, rowView(staff, "周扬").findViewById(R.id.delete));                 // the row's own 删除
        settle(500);
        // After the delete request the list reloads without the member.
        assertFalse(dump(staff).contains("周扬"));
        // The member record is gone from the backend as well.
        assertNull(member("13100131000"));
    }

    @Test
    public void staffHeadPhotoIsUploadedFromTheAlbum() throws Exception {
        backendMembers().add(newMember(30102, "13000130000", "吴迪"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);          // the phone's storage
        // album puts a picture in the phone's storage for the picker to list.
        album("head.jpg");
        Activity staff = tile(tab(signIn("gangwan", "gangwan123"), 4), R.string.store_tools_member);
        row(staff, "吴迪");
        // The row dialog's pushphoto button opens the photo chooser.
        tap(staff, R.id.pushphoto);
        Activity picker = tapText(staff, "从相册选择");
        assertTrue(picker instanceof PhotoSelectActivity);
        tapRow(picker, (ListView) picker.findViewById(R.id.photo_lv_p1), 1);          // row 0 is the camera, then 相机
        // frames advances time while drawing, so the album's grid can load.
        frames(picker, 1000);
        tapRow(picker, (GridView) picker.findViewById(R.id.photo_gv_p2), 0);
        tap(picker, R.id.photo_tv_p2_bottom_done);
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are handed to the staff screen, which starts the
        // upload.
        shadowOf(staff).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        frames(staff, 3000);                                                           // the upload, the reload, the photo's fade-in
        assertEquals("上传成功", toast());
        assertFalse(((StaffManagementActivity) staff).dialogUpload.isShowing());      // 正在上传中... closed
        assertTrue(member("13000130000").get("photo").getAsString().startsWith("/upload/"));
        View photo = rowView(staff, "吴迪").findViewById(R.id.photo);                 // the album's blue picture, from the stand-in
        // The row's photo view is drawn into a bitmap of its own size so its centre pixel can be
        // read.
        Bitmap shown = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        photo.draw(new Canvas(shown));
        int pixel = shown.getPixel(photo.getWidth() / 2, photo.getHeight() / 2);
        // A blue centre with little red shows the uploaded picture was drawn; the hex pixel is the
        // failure message.
        assertTrue(Integer.toHexString(pixel), Color.blue(pixel) > 150 && Color.red(pixel) < 100);
        backendMembers().remove(member("13000130000"));                               // the list stays one screen for the other tests
    }

    @Test
    @Config(shadows = PublishJobsTest.CameraTakingAPicture.class)
    public void staffHeadPhotoCameraFromThePickerTakesOnePhoto() throws Exception {
        backendMembers().add(newMember(30103, "13000130001", "孙宁"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        album("head.jpg");
        Activity staff = tile(tab(signIn("gangwan", "gangwan123"), 4), R.string.store_tools_member);
        row(staff, "孙宁");
        tap(staff, R.id.pushphoto);
        Activity picker = tapText(staff, "从相册选择");
        Activity camera = tapRow(picker, (ListView) picker.findViewById(R.id.photo_lv_p1), 0);   // row 0: the camera
        SurfaceView preview = camera.findViewById(R.id.surfaceView);
        assertNotNull("the camera did not open", preview);
        // Each callback registered on the fake surface holder is told the surface was created, as
        // a real surface would, so the preview can start.
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(preview.getHolder());
        }
        tap(camera, R.id.takepicture);
        frames(camera, 1000);
        // A head photo allows one picture, so a second shot is refused with a toast.
        tap(camera, R.id.takepicture);                                                 // a head photo is one picture
        assertEquals("最多只能拍摄1张照片", ShadowToast.getTextOfLatestToast());          // the kit camera's own toast
        backendMembers().remove(member("13000130001"));
    }

    @Test
    public void staffHeadPhotoPickerDoneWithNothingPickedKeepsThePickerOpen() throws Exception {
        // Each head-photo test adds its own unactivated member under its own id and mobile, and
        // removes it at the end.
        backendMembers().add(newMember(30104, "13000130002", "钱程"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        album("head.jpg");
        Activity staff = tile(tab(signIn("gangwan", "gangwan123"), 4), R.string.store_tools_member);
        row(staff, "钱程");
        tap(staff, R.id.pushphoto);
        Activity picker = tapText(staff, "从相册选择");
        // Row 1 opens the album instead of the camera.
        tapRow(picker, (ListView) picker.findViewById(R.id.photo_lv_p1), 1);
        frames(picker, 1000);
        tap(picker, R.id.photo_tv_p2_bottom_done);                                     // nothing ticked
        assertFalse(picker.isFinishing());                                             // no empty upload left spinning
        backendMembers().remove(member("13000130002"));
    }

    @Test
    public void firstSalespersonIsAddedFromTheStaffTile() throws Exception {
        MainTabActivity main = tab(signIn("shunda", "shunda888"), 4);        // a dealer with no salesperson
        Activity add = tile(main, R.string.store_tools_member);
        // A dealer with no salesperson gets the add screen straight from the staff tile.
        assertTrue(add instanceof SaleRepresentAddActivity);
        ((EditText) add.findViewById(R.id.saleclue_name)).setText("郑凯");
        ((EditText) add.findViewById(R.id.contact)).setText("1390013");
        tapText(add, "完成");
        // A seven-digit number fails the app's mobile check.
        assertEquals("输入错误，请正确填写手机号", toast());

        ((EditText) add.findViewById(R.id.contact)).setText("13900139111");
        tapText(add, "完成");
        assertTrue(add.isFinishing());
        // The add screen finishes with result code 1010.
        assertEquals(1010, shadowOf(add).getResultCode());
        assertEquals("10", member("13900139111").get("roleids").getAsString());
        refresh(main);
        // After the refresh the dealer has a salesperson, so the same tile opens the staff list.
        assertEquals(StaffManagementActivity.class.getName(), opened(main, R.string.store_tools_member).getComponent().getClassName());
    }

    @Test
    public void passwordIsChangedAndTheNewOneSignsIn() throws Exception {
        // A different seeded account is used here, and its password is restored at the end.
        Activity settings = tile(tab(signIn("gangwan-li", "lihua2024"), 4), R.string.store_tools_setting);
        Activity change = tap(settings, R.id.set_rela_change_password);
        typePassword(change, R.id.old_password, "旧密码", "lihua2024");
        typePassword(change, R.id.new_password, "新密码", "lihua2025");
        // The confirmation differs from the new password in its last two digits, so the mismatch
        // prompt is shown.
        typePassword(change, R.id.confirm_password, "确认新密码", "lihua2052");
        tapText(change, "完成");
        assertEquals("两次密码不一致，请重新输入", toast());

        ((EditText) change.findViewById(R.id.confirm_password)).setText("lihua2025");
        shadowOf(change).setCurrentFocus(change.findViewById(R.id.confirm_password));   // the field the user typed in
        Activity next = tapText(change, "完成");
        assertEquals("修改成功", toast());
        // A changed password sends the user back to the sign-in screen.
        assertTrue(next instanceof LoginBusinessActivity);
        assertTrue(signIn(next, "gangwan-li", "lihua2025") instanceof MainTabActivity);
        // The old password now fails, leaving the user on the sign-in screen.
        assertTrue(signIn(signInScreen(), "gangwan-li", "lihua2024") instanceof LoginBusinessActivity);
        // The password is put back for the later tests that sign in with it.
        seededPassword("gangwan-li", "lihua2024");
    }

    @Test
    public void imageCacheIsCleared() throws Exception {
        // A file of 2 × 1024 × 1024 = 2,097,152 bytes in Glide's photo cache makes the shown size
        // start with "2.0".
        File cache = Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication());
        FileOutputStream cached = new FileOutputStream(new File(cache, "car.0"));
        cached.write(new byte[2 * 1024 * 1024]);
        cached.close();
        Activity settings = tile(tab(signIn("gangwan", "gangwan123"), 4), R.string.store_tools_setting);
        assertTrue(text(settings, R.id.set_tv_clear2).startsWith("2.0"));
        // Clearing runs on tap; the wait lets it finish and update the label.
        reachable(settings.findViewById(R.id.set_rela_clear)).performClick();
        settle(1000);
        assertEquals(settings.getString(R.string.setting_clearfinsh), toast());
        assertEquals("0.0MB", text(settings, R.id.set_tv_clear2));
        // The cache file itself is deleted, not only the size label reset.
        assertFalse(new File(cache, "car.0").exists());
    }

    @Test
    public void signingOutReturnsToTheSignIn() throws Exception {
        Activity settings = tile(tab(signIn("gangwan", "gangwan123"), 4), R.string.store_tools_setting);
        tap(settings, R.id.exit);
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity next = follow(settings, 1500);
        assertTrue(next instanceof LoginBusinessActivity);
        // The sign-in screen is told it came from sign-out through the EXIT source.
        assertEquals(LoginBusinessActivity.Source.EXIT, next.getIntent().getSerializableExtra("source"));
        assertTrue(settings.isFinishing());
        assertFalse(UserModel.isLogin());
        // Signing out also drops the stored user bean.
        assertNull(UserModel.getUserBean());
    }

    @Test
    public void feedbackIsTypedAndSentAfterManyReplies() throws Exception {
        // Fourteen replies are added to the feedback conversation before the screen opens, so the
        // list holds many rows.
        for (int i = 1; i <= 14; i++) {                                              // replies kept from earlier visits
            new FeedbackAgent(RuntimeEnvironment.getApplication()).getDefaultConversation().addUserReply("建议" + i);
        }
        Activity feedback = tile(tab(signIn("gangwan", "gangwan123"), 4), R.string.store_tools_feedback);
        tap(feedback, R.id.umeng_fb_conversation_btn_contact);
        ((EditText) dialog().findViewById(R.id.umeng_fb_dialog_contact)).setText("13800138000");
        // Confirming the contact dialog copies the typed number into the conversation header.
        tap(feedback, R.id.umeng_fb_dialog_confirm);
        assertEquals("13800138000", text(feedback, R.id.umeng_fb_conversation_tv_contact));
        tap(feedback, R.id.umeng_fb_conversation_btn_gender);
        // Row 1 of the gender list is chosen.
        tapRow(feedback, ((AlertDialog) dialog()).getListView(), 1);
        assertEquals("男", text(feedback, R.id.umeng_fb_conversation_tv_gender));

        EditText box = find(feedback.getWindow().getDecorView(), EditText.class);     // (the rows' texts share its id)
        // The box is tapped first, as a finger would, so it has focus before text is typed.
        tap(feedback, box);
        box.setText("希望增加批量改价");
        tap(feedback, R.id.umeng_fb_send);
        assertTrue(dump(feedback).contains("希望增加批量改价"));                       // the newest, shown at the list's end
        // Sending clears the input box.
        assertEquals("", box.getText().toString());
    }

    @Test
    public void feedbackKeepsTheConfirmedContact() throws Exception {
        Activity feedback = tile(tab(signIn("gangwan", "gangwan123"), 4), R.string.store_tools_feedback);
        tap(feedback, R.id.umeng_fb_conversation_btn_contact);
        ((EditText) dialog().findViewById(R.id.umeng_fb_dialog_contact)).setText("13800138000");
        tap(feedback, R.id.umeng_fb_dialog_confirm);
        EditText box = find(feedback.getWindow().getDecorView(), EditText.class);
        tap(feedback, box);
        box.setText("联系我");
        tap(feedback, R.id.umeng_fb_send);
        // The confirmed contact is stored in the feedback user info under the key "plain".
        assertEquals("13800138000", new FeedbackAgent(feedback).getUserInfo().getContact().get("plain"));
    }

    @Test
    public void aboutShowsTheAppAndItsVersion() throws Exception {
        Activity settings = tile(tab(signIn("gangwan", "gangwan123"), 4), R.string.store_tools_setting);
        // The update button's drawing shows a red mark when a newer release is offered.
        View mark = reachable(settings.findViewById(R.id.set_ibtn_update));             // the red mark: v1.8.0 is offered
        Bitmap drawn = Bitmap.createBitmap(mark.getWidth(), mark.getHeight(), Bitmap.Config.ARGB_8888);
        mark.draw(new Canvas(drawn));
        int pixel = drawn.getPixel(mark.getWidth() / 2, mark.getHeight() / 2);
        // The centre pixel must be mostly red; its hex value is the failure message.
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.green(pixel) < 100);
        Activity about = tap(settings, R.id.set_rela_aboutus);
        // The about page fills the about_version string with the app's version name.
        assertEquals(about.getString(R.string.about_version, "1.7.1"), text(about, R.id.about_version));
        assertTrue(dump(about).contains(about.getString(R.string.app_name)));
    }

    @Test
    public void forgottenPasswordIsResetWithTheTextedCode() throws Exception {
        Activity find = tap(signInScreen(), R.id.forget_pass);
        // Each field's clear icon is checked before the real values are typed.
        typeAndClear(find, R.id.et_phone, R.id.phone_delete);
        typeAndClear(find, R.id.et_code, R.id.code_delete);
        ((EditText) find.findViewById(R.id.et_phone)).setText("13600136000");
        // Asking for a code makes the backend store a six-digit code for this phone.
        tapText(find, "获取验证码");
        settle(1000);
        String code = storeCodes().get("13600136000");                         // the SMS the phone got
        assertEquals(6, code.length());
        assertTrue(text(find, R.id.register_merchant_btn_code).matches(".*\\d+.*"));   // the 30 s countdown

        ((EditText) find.findViewById(R.id.et_code)).setText(code.substring(0, 5));
        shadowOf(find).setCurrentFocus(find.findViewById(R.id.et_code));         // the field the user typed in
        tapText(find, "下一步");
        assertEquals(find.getString(R.string.merchant_register_code_error_tips), toast());

        ((EditText) find.findViewById(R.id.et_code)).setText(code);
        Activity reset = tapText(find, "下一步");
        // The verified phone's dealer id is passed on to the reset screen.
        assertEquals(20001, reset.getIntent().getIntExtra("dealerid", 0));
        typeAndClear(reset, R.id.et_new_password, R.id.iv_delete_new_password);
        typeAndClear(reset, R.id.et_sure_password, R.id.iv_delete_sure_password);
        ((EditText) reset.findViewById(R.id.et_new_password)).setText("lihua2026");
        ((EditText) reset.findViewById(R.id.et_sure_password)).setText("lihua2026");
        shadowOf(reset).setCurrentFocus(reset.findViewById(R.id.et_sure_password));
        tapText(reset, reset.getString(R.string.completestr));
        // The reset result is shown as an alert dialog's message, not as a toast.
        assertEquals("重置成功", shadowOf((AlertDialog) dialog()).getMessage().toString());
        // The reset screen closes by itself after a short delay.
        settle(1200);
        assertTrue(reset.isFinishing());
        assertTrue(signIn(signInScreen(), "gangwan-li", "lihua2026") instanceof MainTabActivity);
        // The seeded password is restored for the tests that follow.
        seededPassword("gangwan-li", "lihua2024");
    }

    @Test
    public void registerOpensItsWebPage() throws Exception {
        // The register link opens a web screen.
        Activity page = tap(signInScreen(), R.id.login_business_registered);
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        // This page is loaded from a fixed address, not from the backend's base address.
        assertEquals("https://app.dealer.example/web/v155/company/register.html", shadowOf(web).getLastLoadedUrl());
    }

    // ---------------------------------------------------------------- steps of these jobs

    /** Types in the field, taps its clear icon (清空) as a finger, and checks that the field is empty and the icon hidden again. */
    private static void typeAndClear(Activity activity, int field, int icon) throws Exception {
        ((EditText) activity.findViewById(field)).setText("1234");
        // A short wait lets any posted work run before the icon is tapped.
        settle(100);
        tap(activity, icon);
        assertEquals("", text(activity, field));
        // Once the field is empty its clear icon is hidden again.
        assertFalse(activity.findViewById(icon).isShown());
    }

    /** Taps the password field (a finger's tap), checks its hint and that it hides what is typed, and types. */
    private static void typePassword(Activity activity, int id, String hint, String password) throws Exception {
        // Tapping first gives the field focus as a finger would, before it is checked and filled.
        tap(activity, id);
        EditText field = activity.findViewById(id);
        assertEquals(hint, field.getHint().toString());
        // The field masks what is typed with a PasswordTransformationMethod.
        assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
        field.setText(password);
    }

    /** Taps the store centre's tile with this name; the screen it opens. */
    private static Activity tile(Activity main, int name) throws Exception {
        // The tile is found by its label text, so a tile whose label differs from the string
        // resource will not be found.
        return tapText(main, main.getString(name));
    }

    /** Taps the tile with this name; the screen it starts (not followed). */
    private static Intent opened(Activity activity, int tile) throws Exception {
        String name = activity.getString(tile);
        View view = named(activity.getWindow().getDecorView(), name);
        assertNotNull("no tile " + name, view);
        // The label is usually a TextView inside the tile, so the search climbs to the nearest
        // clickable parent.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        reachable(view).performClick();
        // A short wait lets the click start its screen before the started intent is read.
        settle(100);
        // The screen is not opened; only the intent that the tap started is returned.
        return nextStarted(activity);
    }

    /**
     * A depth-first search for the first shown TextView whose text equals the given text exactly;
     * returns null if none matches.
     */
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

    /** The page this web screen loaded. */
    private static String loaded(Activity page) {
        // Reads the URL last loaded by the first WebView found on the screen.
        return shadowOf(find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
    }

    /** The latest activity this screen started. */
    private static Intent nextStarted(Activity activity) {
        // Robolectric removes each intent from its queue when it is read, so a second call returns
        // a later intent or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The page calls the app's bridge method as its script does (AHJavascriptBridge.invoke). */
    private static void pageCalls(WebView web, String method, String args) throws Exception {
        // The bridge object is the JavaScript interface registered on the WebView under this name.
        Object bridge = shadowOf(web).getJavascriptInterface("AHJavascriptBridgeNative");
        Method post = bridge.getClass().getMethod("postMessage", String.class);
        // setAccessible lets the method be called even when the bridge class is not public.
        post.setAccessible(true);
        // The args text is inserted as is, so it must be valid JSON, such as an object or null;
        // for addrNav the message becomes
        // {"type":"invoke","method":"addrNav","args":{...},"callbackId":null}.
        post.invoke(bridge, "{\"type\":\"invoke\",\"method\":\"" + method + "\",\"args\":" + args + ",\"callbackId\":null}");
        // A short wait lets the app handle the call.
        settle(200);
    }

    /** A photo in the phone's storage; its path. */
    private static String jpeg(String name) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(photo);
        // A blank 80 × 60 bitmap saved as JPEG at quality 90 gives a small, valid image file.
        Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return photo.getPath();
    }

    /** Pulls the store centre down (its swipe listener); the refreshed screen. */
    private static void refresh(MainTabActivity main) throws Exception {
        // The layout's listener is private, so it is read by reflection and onRefresh is called
        // directly, with no swipe gesture.
        Field pulled = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pulled.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pulled.get(main.findViewById(R.id.store_swiperefresh))).onRefresh();
        // 1.5 s lets the store centre reload its data.
        settle(1500);
    }

    /** Taps the staff row with this name (its row dialog opens). */
    private static void row(Activity staff, String name) throws Exception {
        ListView list = find(staff.getWindow().getDecorView(), ListView.class);
        // The row view is mapped back to its adapter position so it can be tapped as a list row.
        tapRow(staff, list, list.getPositionForView(rowView(staff, name)));
    }

    /** The shown staff row with this name. */
    private static View rowView(Activity staff, String name) {
        ListView list = find(staff.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Rows are matched by the StaffBean's name; other item types are skipped.
            if (item instanceof StaffBean && name.equals(((StaffBean) item).getName())) {
                // List children exist only for visible rows, so the position is offset by the
                // first visible one: item 5 with first visible 2 is child 3. A row off the screen
                // gives null.
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        // A name with no row fails the test here instead of returning null.
        throw new AssertionError("no staff row " + name);
    }

    /** The edit screen's "saved" dialog confirmed; the list gets its result and reloads. */
    private static void closeSaved(Activity staff, Activity edit, int message) throws Exception {
        // The wait lets the save request finish and its dialog appear.
        settle(1000);
        AlertDialog saved = (AlertDialog) dialog();
        assertEquals(edit.getString(message), shadowOf(saved).getMessage().toString());
        saved.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(100);
        // Confirming the dialog finishes the edit screen.
        assertTrue(edit.isFinishing());
        // The edit screen's result code is handed to the list by hand, as Robolectric does not
        // deliver it.
        shadowOf(staff).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
        settle(1000);
    }

    @SuppressWarnings("unchecked")
    private static List<JsonObject> backendMembers() throws Exception {
        // The backend's live member list; changes made to it are seen by the app's requests.
        return (List<JsonObject>) backendField("members");
    }

    /** A salesperson of dealer 20001 not yet activated, as AddMember leaves one. */
    private static JsonObject newMember(long id, String mobile, String name) {
        JsonObject m = new JsonObject();
        m.addProperty("memberid", id);
        m.addProperty("dealerid", 20001);
        m.addProperty("username", mobile);
        // An empty password marks the member as not yet activated.
        m.addProperty("password", "");
        m.addProperty("mobile", mobile);
        m.addProperty("name", name);
        // Role "10", the role the staff tests use for a salesperson.
        m.addProperty("roleids", "10");
        return m;
    }

    /** The stand-in's dealer record with this id. */
    @SuppressWarnings("unchecked")
    private static JsonObject dealer(long id) throws Exception {
        // A linear search by dealerid; returns null if no dealer has the id.
        for (JsonObject d : (List<JsonObject>) backendField("dealers")) {
            if (d.get("dealerid").getAsLong() == id) {
                return d;
            }
        }
        return null;
    }

    /** Puts the member's seeded password back (records changed by a test stay for the later ones). */
    private static void seededPassword(String username, String password) throws Exception {
        JsonObject m = member(username);
        // passwordmd5 is removed so that only the plain password is left on the record.
        m.remove("passwordmd5");
        m.addProperty("password", password);
    }

    /** The codes the stand-in sent to phones (StoreArea.codes). */
    @SuppressWarnings("unchecked")
    private static Map<String, String> storeCodes() throws Exception {
        // area is a private DealerBackend method that returns the area object of a given class, so
        // it is called by reflection.
        Method area = DealerBackend.class.getDeclaredMethod("area", Class.class);
        area.setAccessible(true);
        // StoreArea is loaded by name and the area is looked up on the running backend.
        Object store = area.invoke(backendField(null), Class.forName("backend.StoreArea"));
        Field codes = store.getClass().getDeclaredField("codes");
        codes.setAccessible(true);
        // The map is keyed by phone number, with the code sent to that phone as its value.
        return (Map<String, String>) codes.get(store);
    }

    /** StoreArea's records under this name. */
    @SuppressWarnings("unchecked")
    private static List<JsonObject> storeRecords(String name) throws Exception {
        Method area = DealerBackend.class.getDeclaredMethod("area", Class.class);
        area.setAccessible(true);
        Object store = area.invoke(backendField(null), Class.forName("backend.StoreArea"));
        // The field name picks which list of StoreArea's records is returned, such as "services"
        // or "photos".
        Field records = store.getClass().getDeclaredField(name);
        records.setAccessible(true);
        return (List<JsonObject>) records.get(store);
    }

    /** The running stand-in (name null) or one of its fields. */
    private static Object backendField(String name) throws Exception {
        // JobSteps keeps the running backend in a static field, which is why get(null) reads it.
        Field field = JobSteps.class.getDeclaredField("backend");
        field.setAccessible(true);
        if (name == null) {
            return field.get(null);
        }
        Field records = DealerBackend.class.getDeclaredField(name);
        records.setAccessible(true);
        // Otherwise the named field is read from that backend object.
        return records.get(field.get(null));
    }

    /** The stand-in's member with this account name or login phone (DealerBackend's shared accounts), or null. */
    @SuppressWarnings("unchecked")
    private static JsonObject member(String username) throws Exception {
        for (JsonObject m : (List<JsonObject>) backendField("members")) {
            // The first record whose account name or mobile matches is returned, so a phone number
            // finds the member as well.
            if (m.get("username").getAsString().equals(username) || m.get("mobile").getAsString().equals(username)) {
                return m;
            }
        }
        // null if no member matches; the delete test relies on this.
        return null;
    }
}
