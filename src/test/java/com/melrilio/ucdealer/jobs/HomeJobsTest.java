package com.melrilio.ucdealer.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.analytics.CollectAgent;
import com.calbedor.analytics.LogManager;
import com.google.gson.JsonObject;
import com.google.zxing.client.android.CaptureActivity;
import com.igexin.sdk.PushManager;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.activity.LaunchActivity;
import com.melrilio.ucdealer.activity.MainTabActivity;
import com.melrilio.ucdealer.activity.SchemeActivity;
import com.melrilio.ucdealer.funcmodule.carpay.QianJiaWebFragment;
import com.melrilio.ucdealer.funcmodule.hyfxb.IndusryReportBean;
import com.melrilio.ucdealer.funcmodule.push.PushModel;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.model.DeviceIdNew;
import com.melrilio.ucdealer.service.LocalPushService;
import com.melrilio.ucdealer.view.BasePullToRefreshView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import lecho.lib.hellocharts.view.LineChartView;

/**
 * The home area's jobs from the signed-in main screen, against the backend stand-in (seed: gangwan /
 * gangwan123, dealer 20001; notices under "store", QR codes, figures and reports under "home").
 * On the shared steps (JobSteps).
 */
public class HomeJobsTest extends JobSteps {

    @Test
    public void homeTabGivesTheHomePageTheDealersCookies() throws Exception {
        MainTabActivity main = signIn("gangwan", "gangwan123");
        WebView home = find(main.findViewById(R.id.maintab_fragmentLayout), WebView.class);
        assertEquals(startBackend() + "/czy/web/v170/home/index.html", shadowOf(home).getLastLoadedUrl());
        // The cookies are read back for the domain the app writes them to. Passing the whole
        // string as the assertion message prints every cookie when the user key is missing.
        String cookies = CookieManager.getInstance().getCookie(".usedcars.example");
        assertTrue(cookies, cookies.contains("userkey=" + UserModel.getUserKey()));
        assertTrue(cookies.contains("isFromApp=1"));
    }

    @Test
    public void homeAdShowsAndItsTapOpensItsPage() throws Exception {
        MainTabActivity main = signIn("gangwan", "gangwan123");
        // The ad dialog is found by its close mark. shownDialogWith throws when no showing dialog
        // contains that text, so the ad must be up right after sign-in.
        Dialog ad = shownDialogWith("×");
        // The ImageView that find returns from the dialog's window is taken as the ad picture, and
        // clicking it is the user's tap.
        find(ad.getWindow().getDecorView(), ImageView.class).performClick();
        Activity page = opened(main);
        assertEquals(FragmentRootActivity.LoadFragment.GENERAL_WEB, page.getIntent().getSerializableExtra("fragment"));
        assertEquals("https://m.example/activity/loan.html", page.getIntent().getStringExtra("url"));
    }

    /**
     * Each scan runs the whole path: the queued text, the scan button, the scanner's result back
     * on the main screen, and whatever that result started.
     */
    @Test
    public void scannedCodesOpenCarWalletSignInOrWebPage() throws Exception {
        MainTabActivity main = signIn("gangwan", "gangwan123");
        // A link with ispay and pvareaid goes to the QIAN_JIA fragment, and the pvareaid value is
        // passed on under KEY_PV.
        Activity wallet = scan(main, "https://m.example/qianjia/transfer.html?ispay=1&pvareaid=108");
        assertEquals(FragmentRootActivity.LoadFragment.QIAN_JIA, wallet.getIntent().getSerializableExtra("fragment"));
        assertEquals("108", wallet.getIntent().getStringExtra(QianJiaWebFragment.KEY_PV));
        // A scan-loading link with clid and c routes to the QR sign-in fragment.
        Activity signIn = scan(main, "https://m.example/scan-loading.html?clid=pc-7001&c=K3F9Q2");
        assertEquals(FragmentRootActivity.LoadFragment.QRCODE_LOGIN, signIn.getIntent().getSerializableExtra("fragment"));
        // Any other web link opens as a general web page with the scanned URL unchanged.
        Activity web = scan(main, "https://m.example/news.html");
        assertEquals("https://m.example/news.html", web.getIntent().getStringExtra("url"));
        // opened returns its own argument when nothing was started, so identity with main proves
        // that plain text opened no screen.
        assertTrue(scan(main, "粤B12345") == main);                   // not a link: ignored
    }

    @Test
    public void qrSignInIsConfirmedAtTheStandIn() throws Exception {
        MainTabActivity main = signIn("gangwan", "gangwan123");
        Activity qr = scan(main, "https://m.example/scan-loading.html?clid=pc-7001&c=K3F9Q2");
        assertEquals(str(R.string.qrcode_login_hint), text(qr, R.id.qrcode_login_hint_text));
        tap(qr, R.id.qrcode_login_commit);
        assertEquals(str(R.string.qrcode_login_suc), toast());
        assertTrue(qr.isFinishing());
        assertEquals(30001, qrCode("pc-7001").get("memberid").getAsInt());
        qrCode("pc-7001").remove("memberid");                         // as seeded
    }

    @Test
    public void expiredQrCodeShowsTheRefusalAndScanAgain() throws Exception {
        MainTabActivity main = signIn("gangwan", "gangwan123");
        Activity qr = scan(main, "https://m.example/scan-loading.html?clid=pc-7002&c=M8W4T1");
        assertEquals("二维码已失效", toast());
        assertEquals(str(R.string.qrcode_login_fail), text(qr, R.id.qrcode_login_hint_text));
        // On refusal the commit button is relabelled for a rescan instead of confirming.
        assertEquals(str(R.string.qrcode_login_rescan), text(qr, R.id.qrcode_login_commit));
    }

    @Test
    public void noticesListShowsUnreadAndTapMarksItReadAndOpensIt() throws Exception {
        // Tab index 4 is the store tab, where the notices entry lives.
        MainTabActivity main = tab(signIn("gangwan", "gangwan123"), 4);
        Activity list = tapText(main, str(R.string.store_tools_message));
        assertTrue(dump(list).contains("您的店铺资质审核已通过"));
        Activity detail = tapRow(list, "您的店铺资质审核已通过");
        assertEquals("您提交的营业执照已审核通过。", text(detail, R.id.system_notice_detail_sysmessages));
        assertTrue(notice(90003).get("read").getAsBoolean());
        notice(90003).addProperty("read", false);                     // as seeded, for the store's badge in other tests
    }

    @Test
    public void noticeLinkFetchesTheNoticeById() throws Exception {
        signIn("gangwan", "gangwan123");
        // The param is a URL-encoded JSON object carrying msgid 90002. The detail screen fetches
        // the notice by that id after it opens, hence the settle that follows.
        Activity detail = link("msglist?param=%7B%22msgid%22%3A90002%7D");
        settle(1000);
        assertEquals("车源推荐套餐新增异地推荐次数。", text(detail, R.id.system_notice_detail_sysmessages));
        // The date line joins the notice's category in brackets with its sent date, separated by
        // two spaces.
        assertEquals("[产品动态]  2024-03-01", text(detail, R.id.system_notice_detail_sentdate));
        link("msglist?param=%7B%22msgid%22%3A99999%7D");                 // a notice that is gone: the refusal
        settle(1000);
        assertEquals("通知不存在", toast());
    }

    @Test
    public void dataCentreDrawsTheStandInsFigures() throws Exception {
        MainTabActivity main = tab(signIn("gangwan", "gangwan123"), 4);
        Activity centre = tapText(main, str(R.string.store_tools_data));
        settle(1000);
        LineChartView views = centre.findViewById(R.id.data_center_carPv_LineChartView);
        // Each chart holds one point per day. Seven points means a week of figures was drawn.
        assertEquals(7, views.getLineChartData().getLines().get(0).getValues().size());
        Calendar first = Calendar.getInstance();
        first.add(Calendar.DAY_OF_MONTH, -7);                         // the first day asked; seeded views by weekday
        // The seeded views depend only on the weekday. DAY_OF_WEEK runs from 1 for Sunday to 7 for
        // Saturday, so subtracting 1 indexes this array. For example, if seven days ago was a
        // Monday (2), index 1 is used and the first point must be 162.
        int[] byWeekday = {130, 162, 150, 144, 156, 173, 205};
        // The chart stores Y as a float, so it is cast to int before comparing with the seeded
        // count.
        assertEquals(byWeekday[first.get(Calendar.DAY_OF_WEEK) - 1], (int) views.getLineChartData().getLines().get(0).getValues().get(0).getY());
        LineChartView clues = centre.findViewById(R.id.data_center_clueCount_LineChartView);
        assertEquals(7, clues.getLineChartData().getLines().get(0).getValues().size());
    }

    @Test
    public void industryReportsPageOnAndOpenTheReport() throws Exception {
        MainTabActivity main = tab(signIn("gangwan", "gangwan123"), 4);
        FragmentActivity reports = (FragmentActivity) tapText(main, str(R.string.store_tools_hyfxb));
        ListView list = find(reports.getWindow().getDecorView(), ListView.class);
        assertTrue(dump(reports).contains("二手车交易量月报 第26期"));
        // The row count before paging is kept, because the second page is judged only by how much
        // the list grows.
        int firstPage = list.getCount();
        find(reports.getWindow().getDecorView(), BasePullToRefreshView.class).onLoading();   // pulled up: page 2
        settle(1000);
        assertEquals(firstPage + 1, list.getCount());                   // 26 reports, no more footer
        Activity page = tapRow(reports, "北京二手车市场周报 第25期");
        // Adapter position 1 holds the report tapped above. Its bean now reports read, which the
        // list uses to grey the row.
        assertTrue(((IndusryReportBean) list.getAdapter().getItem(1)).isread());        // greyed in the list
        // The opened page's URL must contain the detail path with the tapped report's number.
        assertTrue(page.getIntent().getStringExtra("url").contains("/csy/web/v105/industryReport/detail.html?reportno=R24025"));
    }

    @Test
    public void newerReleaseDownloadsFromTheStandInAndInstalls() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // a device with storage for the package
        MainTabActivity main = signIn("gangwan", "gangwan123");
        Dialog offer = shownDialogWith("新增数据中心周报，修复已知问题");
        assertEquals("v1.8.0", ((TextView) offer.findViewById(R.id.text_version)).getText().toString());
        offer.findViewById(R.id.button_ok).performClick();           // 立即升级: downloaded, MD5 checked
        // The wait covers the package download and its checksum before the install prompt appears.
        settle(1500);
        shownDialogWith("立即安装").findViewById(R.id.button_ok).performClick();
        // The next activity the main screen started is the installer request.
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The URI is passed as the message so a failure shows which file the installer was given.
        assertTrue(install.getData().toString(), install.getData().toString().endsWith("1.8.0.apk"));
    }

    @Test
    public void settingsCheckWithNoneNewerSaysLatest() throws Exception {
        JsonObject release = (JsonObject) standIn("StartArea", "release");
        release.addProperty("version", "1.7.1");                      // the stand-in's release is this app's
        // The try block makes sure the finally restores the release version even when an assertion
        // fails.
        try {
            MainTabActivity main = tab(signIn("gangwan", "gangwan123"), 4);
            Activity settings = tapText(main, str(R.string.store_tools_setting));
            // With no newer release, the settings screen hides its update mark.
            assertFalse(settings.findViewById(R.id.set_ibtn_update).isShown());     // no red mark
            tap(settings, R.id.set_rela_update);
            assertEquals("当前为最新版本", toast());
        } finally {
            // This is the seed's release version, put back for the other tests.
            release.addProperty("version", "1.8.0");
        }
    }

    @Test
    public void pushClientIdIsRegisteredAtTheStandIn() throws Exception {
        signIn("gangwan", "gangwan123");
        PushManager.getInstance().deliverClientId(RuntimeEnvironment.getApplication(), "getui-cid-42");
        settle(1500);
        assertEquals("getui-cid-42", PushModel.getPushClientid());
        assertTrue(DeviceIdNew.getInstance().getDeviceId() > 100000);
        List<?> pushes = (List<?>) standIn("HomeArea", "pushes");
        assertEquals(30001, ((JsonObject) pushes.get(pushes.size() - 1)).get("memberid").getAsInt());
    }

    @Test
    public void pushMessageNotifiesAndItsTapOpensThePage() throws Exception {
        MainTabActivity main = signIn("gangwan", "gangwan123");
        // With the main screen running, the push for notice 90002 is posted under notification id
        // 9.
        Intent tap = pushed(9);
        // The tap intent is a ucdealer link to the notice list, and the param names the notice.
        assertTrue(tap.getDataString().startsWith("ucdealer://scheme.melrilio.com/msglist?param="));
        main.startActivity(tap);                                       // the user taps it
        // opened routes the ucdealer link through SchemeActivity and follows it to the notice
        // detail.
        Activity notice = opened(main);
        assertEquals("车源推荐套餐新增异地推荐次数。", text(notice, R.id.system_notice_detail_sysmessages));
    }

    @Test
    public void pushTappedSignedOutOpensThePageAfterTheSignIn() throws Exception {
        Intent tap = pushed(6);                                        // no main screen: through the launcher
        // The launcher is built with the push's tap intent, so it has to carry the link through
        // the ad and the sign-in.
        Activity launch = Robolectric.buildActivity(LaunchActivity.class, tap).setup().get();
        allowAskedPermissions(launch);
        // skipAd gets past the launch ad, and follow waits 500 ms for the sign-in screen the
        // launcher opens.
        Activity login = follow(skipAd(launch), 500);
        ((EditText) login.findViewById(R.id.username_content)).setText("gangwan");
        ((EditText) login.findViewById(R.id.pass_content)).setText("gangwan123");
        login.findViewById(R.id.person_login_btn).performClick();
        settle(1500);
        // After sign-in, the login screen starts the main screen. That intent must still carry the
        // push's scheme extra.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(tap.getStringExtra("scheme"), next.getStringExtra("scheme"));
        // The main screen built with that intent opens the linked notice on its own.
        Activity notice = opened(Robolectric.buildActivity(MainTabActivity.class, next).setup().get());
        assertEquals("车源推荐套餐新增异地推荐次数。", text(notice, R.id.system_notice_detail_sysmessages));
    }

    @Test
    public void launchSetsTheRemindersThatNotify() throws Exception {
        launch();
        // Launching started the local push service, and this is the intent it was started with.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The service is created and given one start command, with flags 0 and start id 1, which
        // schedules its reminder alarms.
        Robolectric.buildService(LocalPushService.class, service).create().startCommand(0, 1);
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> set = shadowOf(alarms).getScheduledAlarms();
        PendingIntent reminder = null;
        // Only alarms whose saved intent carries FLAG_PUSH_DATA are reminders. If several match,
        // the last one wins. If none match, the test fails at send.
        for (ShadowAlarmManager.ScheduledAlarm alarm : set) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            if (fired.hasExtra(LocalPushService.FLAG_PUSH_DATA)) {
                reminder = alarm.operation;
            }
        }
        // Sending the pending intent delivers it as the alarm would when it goes off.
        reminder.send();                                              // the day comes
        settle(300);
        // The reminder is shown under notification id 6, and it must carry some text.
        Notification shown = notificationOf(6);
        assertTrue(shown.extras.getString(Notification.EXTRA_TEXT).length() > 0);
    }

    @Test
    public void linksOpenTheirScreens() throws Exception {
        // Before sign-in there is no main screen, so the link is handed to the launcher in its
        // scheme extra.
        Intent cold = routed("salechancemiss");                        // the app not running: it starts and hands on the link
        // The greedy regex strips everything up to the last dot, leaving the activity's simple
        // class name.
        assertEquals("LaunchActivity", cold.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals("ucdealer://scheme.melrilio.com/salechancemiss", cold.getStringExtra("scheme"));
        signIn("gangwan", "gangwan123");                              // main screen running: its tabs take links
        // Each row pairs a link path with the LoadFragment name it must select. Links that open a
        // screen of their own are paired with that activity's simple class name instead.
        String[][] table = {
                {"salechancemiss", "MainTabActivity"}, {"carstorage", "MainTabActivity"},
                {"mystaff", "StaffManagementActivity"}, {"mywallet", "WalletActivity"},
                {"cardetail?param=%7B%22carid%22%3A50001%7D", "CarDetailActivity"},
                {"carlistdraft", "INVENTORY_CARLIST"}, {"carlistreviewing", "INVENTORY_CARLIST"},
                {"carlistnotpassed", "INVENTORY_CARLIST"}, {"salecarunpass", "INVENTORY_CARLIST"},
                {"carlistsold", "INVENTORY_CARLIST"}, {"web?param=%7B%22url%22%3A%22https%3A%2F%2Fm.example%2Fa.html%22%7D", "GENERAL_WEB"},
                {"recommend?param=%7B%22carid%22%3A50001%7D", "RECOMMEND_CAR"}, {"datacenter", "DATA_CENTER"},
                {"salecar", "PUBLISH_CAR"}, {"applylimit", "PA_LOAN_WEB"}, {"pinganweb", "PA_WEB"}, {"msglist", "SYS_NOTICE"},
                {"industrysymbol", "HYFXB"}, {"industrysymboldetail?param=%7B%22reportno%22%3A%22R24001%22%7D", "GENERAL_WEB"},
                {"goldpayment", "BUY_GOLD_BEANS"}, {"earlydrive", "QIAN_JIA"}};
        for (String[] row : table) {
            Intent next = routed(row[0]);
            Object fragment = next.getSerializableExtra("fragment");
            // An intent with a fragment extra is judged by the fragment's name, and any other by
            // its activity's simple name. The path is the failure message.
            assertEquals(row[0], row[1], fragment != null ? fragment.toString() : next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        // The lead link selects tab index 2 through KEY_INDEX_CLUE. The default of 0 would show up
        // if the extra were missing.
        assertEquals(2, routed("salechancemiss").getIntExtra("KEY_INDEX_CLUE", 0));
        // The draft list is asked for with state 6, the same state a draft carries into the
        // publish screen.
        assertEquals(6, routed("carlistdraft").getIntExtra("state", 0));
        assertNull(routed("launch"));                                 // the app runs: nothing to open
        assertNull(routed("nosuchpage"));
    }

    @Test
    public void backgroundCountsShowTheLeadBadgeAndNotifySubscriptions() throws Exception {
        MainTabActivity.subscribeCount = 0;
        MainTabActivity main = signIn("gangwan", "gangwan123");
        main.sendBroadcast(new Intent("com.ucdealer.action.timingTask"));   // the 10-minute alarm
        settle(1500);
        // The counts brought back by the timed broadcast make the lead badge visible on the main
        // screen.
        assertEquals(View.VISIBLE, main.findViewById(R.id.maintab_clue_float_layout).getVisibility());
        // The subscription notice is posted under notification id 0, and its tap opens the
        // SUBSCRIPTION fragment.
        Notification subscribed = notificationOf(0);
        assertEquals("您订阅的车有更新啦", subscribed.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(subscribed.contentIntent).getSavedIntent();
        assertEquals(FragmentRootActivity.LoadFragment.SUBSCRIPTION, tap.getSerializableExtra("fragment"));
    }

    @Test
    public void statisticsAreWrittenAndTheirPostIsSet() throws Exception {
        setStatic(LogManager.class, "sManager", null);                // a new process: the kit starts again
        // Setting sFirstOpen makes the analytics kit treat this sign-in as a first open, so a
        // start log is written.
        setStatic(CollectAgent.class, "sFirstOpen", true);
        MainTabActivity main = signIn("gangwan", "gangwan123");
        // Switching to the store tab is the tap that must produce an event log.
        tab(main, 4);
        LogManager logs = LogManager.getManager(main);
        // The start log type is mapped to the collection endpoint it is posted to.
        assertEquals("https://collection.stats.example/App/start_log.ashx", logs.getLogTypes().get(LogManager.LOG_CACHE_DIRECTORY_START));
        HashMap<String, List<String>> posted = logs.getLogFileHandle().postLogs();   // what the 90 s alarm posts
        // The whole map is the failure message, so an empty start log shows what was collected
        // instead.
        assertTrue(posted.toString(), !posted.get(LogManager.LOG_CACHE_DIRECTORY_START).isEmpty());
        assertTrue(!posted.get(LogManager.LOG_CACHE_DIRECTORY_EVENT).isEmpty());      // the tab tap
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        // Any scheduled alarm that repeats every 90000 ms, that is 90 seconds, sets the flag.
        boolean every90s = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            every90s |= alarm.getIntervalMs() == 90000;
        }
        assertTrue(every90s);
    }

    // ---------------------------------------------------------------- steps of this area

    /** Taps the home tab's scan button; the scanner stand-in reads this text; the screen the result opens. */
    private static Activity scan(MainTabActivity main, String code) throws Exception {
        CaptureActivity.setNextScan(code);
        main.findViewById(R.id.home_QRcode_img).performClick();
        settle(200);
        // The scan button may ask for the camera permission first, and this grants whatever was
        // asked.
        allowAskedPermissions(main);
        Intent asked = shadowOf(main).getNextStartedActivity();
        Activity scanner = Robolectric.buildActivity(CaptureActivity.class, asked).setup().get();
        // The scanner's result code and intent are handed back to the main screen, as
        // onActivityResult would receive them.
        shadowOf(main).receiveResult(asked, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        return opened(main);
    }

    /** A push of notice 90002 from the Getui stand-in; the intent its notification (this id) opens on a tap. */
    private static Intent pushed(int id) throws Exception {
        // The args field is itself a JSON string, escaped inside the payload, and carries msgid
        // 90002. The alert field is the text the notification must show.
        String payload = "{\"t\":1,\"st\":1,\"args\":\"{\\\"msgid\\\":90002}\",\"alert\":\"车源推荐套餐升级\"}";
        // The payload goes as UTF-8 bytes so the Chinese alert text arrives intact.
        PushManager.getInstance().deliverMessage(RuntimeEnvironment.getApplication(), payload.getBytes("UTF-8"), "task-1", "msg-1");
        settle(300);
        Notification shown = notificationOf(id);
        assertEquals("车源推荐套餐升级", shown.extras.getString(Notification.EXTRA_TEXT));
        // The intent saved in the notification's content intent is what a tap would start.
        return shadowOf(shown.contentIntent).getSavedIntent();
    }

    private static Notification notificationOf(int id) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow returns null when nothing was posted under this id, and the assertion names
        // the id.
        Notification shown = shadowOf(manager).getNotification(id);
        assertNotNull("no notification " + id, shown);
        return shown;
    }

    /** What SchemeActivity starts for this link, not started; null when it starts nothing. */
    private static Intent routed(String path) {
        // A VIEW intent with the full ucdealer URI is what the system would deliver to
        // SchemeActivity.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("ucdealer://scheme.melrilio.com/" + path));
        Activity scheme = Robolectric.buildActivity(SchemeActivity.class, view).setup().get();
        // SchemeActivity finishes after routing, whether or not it started anything.
        assertTrue(scheme.isFinishing());
        // Null means the link started nothing.
        return shadowOf(scheme).getNextStartedActivity();
    }

    /** The screen that a tap on this screen opened, following a ucdealer: link through SchemeActivity as Android resolves it. */
    private static Activity opened(Activity from) throws Exception {
        settle(500);
        Intent next = shadowOf(from).getNextStartedActivity();
        // Started intents that have neither a component nor the ucdealer scheme, such as
        // permission requests, are skipped.
        while (next != null && next.getComponent() == null && !"ucdealer".equals(next.getScheme())) {
            next = shadowOf(from).getNextStartedActivity();             // a permission request
        }
        // Returning the same screen tells callers that the tap opened nothing.
        if (next == null) {
            return from;
        }
        // A bare ucdealer link is pointed at SchemeActivity, as the system would resolve it.
        if (next.getComponent() == null) {
            next.setClass(from, SchemeActivity.class);
        }
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // The new screen is built with its intent, and follow then goes on to whatever it opens
        // within 1000 ms.
        return follow(Robolectric.buildActivity(type, next).setup().get(), 1000);
    }

    /** Taps the list row that shows this text; the screen it opens. */
    private static Activity tapRow(Activity activity, String text) throws Exception {
        ListView list = find(activity.getWindow().getDecorView(), ListView.class);
        // Only rows currently laid out as children are searched, so the text must be on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (dumpOf(list.getChildAt(i)).contains(text)) {
                // A child index counts from the first visible row, so the adapter position is that
                // offset plus i. For example, with row 3 first visible, child 2 is position 5.
                int position = list.getFirstVisiblePosition() + i;
                // The click goes through the list's item click listener with the row's adapter id,
                // as a real tap would.
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                return follow(activity, 1000);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static String dumpOf(View view) {
        // Every TextView subclass, buttons and edit fields included, adds its text followed by a
        // newline.
        StringBuilder texts = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        // Children are visited depth first in layout order, so the dump reads top to bottom.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(dumpOf(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    private static Dialog shownDialogWith(String text) {
        // Dialogs dismissed since they were shown are skipped, and the first showing dialog that
        // contains the text is returned.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && dumpOf(d.getWindow().getDecorView()).contains(text)) {
                return d;
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** A field of an area of the running stand-in (its records). */
    private static Object standIn(String area, String field) throws Exception {
        Field running = JobSteps.class.getDeclaredField("backend");
        running.setAccessible(true);
        Class<?> type = Class.forName("backend." + area);
        Method of = running.getType().getDeclaredMethod("area", Class.class);
        of.setAccessible(true);
        Field records = type.getDeclaredField(field);
        records.setAccessible(true);
        // backend is static, so it is read with null. The named field is then read from the area
        // instance, giving the live records.
        return records.get(of.invoke(running.get(null), type));
    }

    @SuppressWarnings("unchecked")
    private static JsonObject qrCode(String clid) throws Exception {
        // This is a linear search by clid. It returns null when no seeded code matches.
        for (JsonObject qr : (List<JsonObject>) standIn("HomeArea", "qrcodes")) {
            if (qr.get("clid").getAsString().equals(clid)) {
                return qr;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static JsonObject notice(long id) throws Exception {
        // This is a linear search of the store area's notices by id. It returns null when none
        // matches.
        for (JsonObject n : (List<JsonObject>) standIn("StoreArea", "notices")) {
            if (n.get("id").getAsLong() == id) {
                return n;
            }
        }
        return null;
    }
}
