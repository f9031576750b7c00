package com.melrilio.ucdealer.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.ahkit.bean.event.PhotoSelectEvent;
import com.calbedor.ahkit.utils.JavascriptBridge;
import com.calbedor.ahkit.view.AHWebView;
import com.calbedor.ahkit.view.TitleBar;
import com.calbedor.usedcar.photo.pick.PhotoPickerActivity;
import com.google.gson.JsonObject;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.MainTabActivity;
import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.funcmodule.cardetail.carimage.CarImageFragment;
import com.melrilio.ucdealer.funcmodule.inventory.carlist.InventoryCarListFragment;
import com.melrilio.ucdealer.funcmodule.publishcar.PublishCarPhotoFragment;
import com.melrilio.ucdealer.funcmodule.publishcar.edit.PublishCarBean;
import com.melrilio.ucdealer.funcmodule.publishcar.edit.PublishCarModel;
import com.melrilio.ucdealer.funcmodule.qxk.ExclusiveQRActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The inventory tab's jobs from the signed-in main screen, against the backend stand-in (seed: gangwan /
 * gangwan123, dealer 20001 with its cars under "inventory"). Each test puts the stand-in's records back.
 */
public class InventoryJobsTest extends JobSteps {

    @Test
    public void overviewShowsTheCountsAndThePublishingQuota() throws Exception {
        MainTabActivity main = tab(signIn("gangwan", "gangwan123"), 2);
        // In the seed, each of these three state counts is 1.
        assertEquals("1", text(main, R.id.inventory_manage_tv_shenhe));
        assertEquals("1", text(main, R.id.inventory_manage_tv_weitongguo));
        assertEquals("1", text(main, R.id.inventory_manage_tv_xiajia));
        // The 30-day figure is 8 and the gold-bean figure is 10. With quota left, the publish
        // button is enabled.
        assertEquals("8", text(main, R.id.inventory_manage_30DayCount_TV));
        assertEquals("10", text(main, R.id.inventory_manage_GoldBenasCount_TV));
        assertTrue(main.findViewById(R.id.inventory_manage_bt_fache).isEnabled());

        dealerRecord().addProperty("maxonsellcar", 3);                       // the stand-in's quota is used up
        // Leaving for tab 0 and coming back to tab 2 reloads the overview, which now reflects the
        // lowered quota.
        tab(tab(main, 0), 2);
        assertEquals("您的累计在售车源数量已达限额3辆，暂时无法发车。", text(main, R.id.inventory_manage_DisableHint_TV));
        assertFalse(main.findViewById(R.id.inventory_manage_bt_fache).isEnabled());
    }

    @Test
    public void carListsByStateSortFilterAndSearch() throws Exception {
        MainTabActivity main = tab(signIn("gangwan", "gangwan123"), 2);
        Activity list = tap(main, R.id.inventory_manage_ly_zaishou);
        // hosted returns the fragment the list screen hosts, which must be the inventory car list.
        assertTrue(hosted((FragmentActivity) list) instanceof InventoryCarListFragment);
        assertEquals("[50001, 50002, 50003]", carIds(list));
        // A row shows the registration month and the mileage in units of ten thousand kilometres.
        assertTrue(dump(list).contains("2016-05/5.2万公里"));

        tap(list, R.id.inventory_carlist_sortord_LL);
        // Sorting by lowest price moves 50002 ahead of 50001.
        pick("价格最低");
        assertEquals("[50002, 50001, 50003]", carIds(list));
        tap(list, R.id.inventory_carlist_salesman_LL);
        // Filtering by one salesman leaves only that person's car.
        pick("赵敏");
        assertEquals("[50002]", carIds(list));

        // The title bar's second right button opens the search screen.
        find(list.getWindow().getDecorView(), TitleBar.class).getRight2().performClick();
        Activity search = follow(list, 1000);
        tap(search, R.id.invertory_carlist_searchbar_search_TV);
        // An empty keyword is refused with a toast, without a search.
        assertEquals("请输入搜索关键字", toast());
        ((EditText) search.findViewById(R.id.invertory_carlist_searchbar_keywork_ET)).setText("雅阁");
        tap(search, R.id.invertory_carlist_searchbar_search_TV);
        assertEquals("[50003]", carIds(search));

        // The rejected list shows its car together with the reason for rejection.
        Activity rejected = tap(main, R.id.inventory_manage_ly_weitongguo);
        assertEquals("[50007]", carIds(rejected));
        assertTrue(dump(rejected).contains("未上牌/9.3万公里") && dump(rejected).contains("车辆照片不清晰"));
    }

    @Test
    public void draftOpensInThePublishScreenAndALongPressDeletesIt() throws Exception {
        MainTabActivity main = tab(signIn("gangwan", "gangwan123"), 2);
        PublishCarBean draft = new PublishCarBean();                  // as the publish screen stores it on "保存到草稿箱"
        draft.setSeriesname("速腾");
        draft.setProductname("2016款 1.4T 自动豪华型");
        draft.setSaveDate("2024-03-10");
        PublishCarModel.saveCarToDrafts(draft);

        Activity drafts = tap(main, R.id.inventory_manage_ly_caogao);
        // A draft row joins the series and product names, and appends the save suffix to its save
        // date.
        assertTrue(dump(drafts).contains("速腾 2016款 1.4T 自动豪华型") && dump(drafts).contains("2024-03-10保存"));
        // A draft row's CarInfoBean carries car id 0, which is how inRow finds it.
        inRow(drafts, 0, R.id.inventor_carlist_item_carinfo_RL).performClick();
        Activity publish = follow(drafts, 1000);
        assertTrue(hosted((FragmentActivity) publish) instanceof PublishCarPhotoFragment);
        assertEquals("速腾", ((PublishCarBean) publish.getIntent().getSerializableExtra("carData")).getSeriesname());
        // State 6 marks a draft, as in the carlistdraft link's state extra.
        assertEquals(6, publish.getIntent().getIntExtra("sourceState", 0));

        // A long press offers the list dialog whose delete item is picked next.
        inRow(drafts, 0, R.id.inventor_carlist_item_carinfo_RL).performLongClick();
        pick("删除");
        assertEquals("[]", carIds(drafts));
        // Deleting the row also removed the draft from the stored drafts, not only from the list.
        assertTrue(PublishCarModel.getDraftsCarList(drafts).isEmpty());
    }

    @Test
    public void deletingARejectedCarRemovesItAtTheStandIn() throws Exception {
        Activity rejected = tap(tab(signIn("gangwan", "gangwan123"), 2), R.id.inventory_manage_ly_weitongguo);
        inRow(rejected, 50007, R.id.inventor_carlist_item_carinfo_RL).performLongClick();
        pick("删除");
        assertEquals("删除成功", toast());
        assertEquals("[]", carIds(rejected));
        assertNull(carRecord(50007));
    }

    @Test
    public void markingACarSoldUploadsTheProofAndMovesItToSold() throws Exception {
        Activity list = tap(tab(signIn("gangwan", "gangwan123"), 2), R.id.inventory_manage_ly_zaishou);
        // The row's more button opens a dialog of actions for that car.
        inRow(list, 50002, R.id.inventor_carlist_item_more_TV).performClick();
        dialog().findViewById(R.id.car_list_more_tv_sold).performClick();
        Activity sold = follow(list, 1000);
        assertEquals("卡罗拉 2018款 1.2T 自动GL", text(sold, R.id.sold_car_tv_carname));
        tap(sold, R.id.sold_car_bt_submit);
        // Submitting with no price is refused before anything is sent.
        assertEquals("请填写成交价", toast());

        ((EditText) sold.findViewById(R.id.sold_car_et_price)).setText("8.2");
        ((EditText) sold.findViewById(R.id.sold_car_et_buyer_name)).setText("陈女士");
        // addPhoto adds the sale proof photo to the grid and waits for its upload.
        addPhoto(sold, R.id.sold_car_ly_photo);
        tap(sold, R.id.sold_car_bt_submit);
        assertEquals("提交成功", toast());
        assertTrue(sold.isFinishing());
        JsonObject car = carRecord(50002);
        assertEquals(2, car.get("state").getAsInt());
        assertEquals("8.2", car.get("sellprice").getAsString());
        assertEquals("陈女士", car.get("sellname").getAsString());
        // The proof photo is stored under an /upload path named by digits.
        assertTrue(car.get("tradecardpic").getAsString().matches("/upload/\\d+\\.jpg"));
        assertTrue(car.has("validdate"));
        // Handing RESULT_OK back to the list, with the sold screen's own intent, stands in for the
        // sold screen returning. The list reloads on it.
        shadowOf(list).receiveResult(sold.getIntent(), Activity.RESULT_OK, null);
        settle(1000);
        // The sold car 50002 has left the on-sale list.
        assertEquals("[50001, 50003]", carIds(list));
    }

    @Test
    public void takingACarOffSaleMovesItToTakenDown() throws Exception {
        Activity list = tap(tab(signIn("gangwan", "gangwan123"), 2), R.id.inventory_manage_ly_zaishou);
        // tap finds the first more button by id, which belongs to the first row.
        tap(list, R.id.inventor_carlist_item_more_TV);                                     // 更多, then its 关闭
        tap(list, R.id.car_list_more_bt_shut);
        // The dialog's close button dismisses it without any action.
        assertFalse(dialog().isShowing());
        inRow(list, 50001, R.id.inventor_carlist_item_more_TV).performClick();
        dialog().findViewById(R.id.car_list_more_tv_theshelf).performClick();
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();      // 确定下架
        settle(1000);
        assertEquals("下架操作成功", toast());
        assertEquals("[50002, 50003]", carIds(list));
        // State 5 is the taken-down state.
        assertEquals(5, carRecord(50001).get("state").getAsInt());
        // validdate now holds the take-down time, in date-then-time form.
        assertTrue(carRecord(50001).get("validdate").getAsString().matches("\\d{4}-\\d\\d-\\d\\d .*"));     // the date it was taken down
    }

    @Test
    public void takenDownCarWithItsVinGoesOnSaleAgainWhenQuotaAndBeansAllow() throws Exception {
        carRecord(50003).addProperty("state", 5);                    // taken down, its VIN on record
        // With this many beans used, 5.0 are left, as the message below reports.
        walletRecord().addProperty("usedbeans", 265.5);                      // 5 beans left to use
        Activity list = tap(tab(signIn("gangwan", "gangwan123"), 2), R.id.inventory_manage_ly_xiajia);
        // The taken-down list holds both the car set down above and the seeded 50006.
        assertEquals("[50003, 50006]", carIds(list));

        inRow(list, 50006, R.id.inventor_carlist_item_againPublish_TV).performClick();     // no VIN: the balance check
        settle(1000);
        // The balance check compares the 5.0 beans left with the 10 the car needs, and stops
        // before any request.
        assertEquals("您好，您当前剩余金豆5.0个，应付金豆10个，请先充值。", shadowOf((AlertDialog) dialog()).getMessage());
        inRow(list, 50003, R.id.inventor_carlist_item_againPublish_TV).performClick();     // direct: the stand-in refuses
        settle(1000);
        assertTrue(shadowOf((AlertDialog) dialog()).getMessage().toString().startsWith("您当前剩余可用金豆5.0个"));
        // The refusal left the car taken down.
        assertEquals(5, carRecord(50003).get("state").getAsInt());

        // Lowering the used beans to 150 leaves enough for the fee.
        walletRecord().addProperty("usedbeans", 150);
        inRow(list, 50003, R.id.inventor_carlist_item_againPublish_TV).performClick();
        settle(1000);
        assertEquals("重新发布成功", toast());
        assertEquals("[50006]", carIds(list));
        // State 1 is on sale again.
        assertEquals(1, carRecord(50003).get("state").getAsInt());
        // The fee of 10 beans was charged: 150 + 10 = 160.
        assertEquals(160, walletRecord().get("usedbeans").getAsDouble(), 0.001);

        // With 50003 back on sale, a quota of 3 is reached, so the next republish is refused.
        dealerRecord().addProperty("maxonsellcar", 3);
        inRow(list, 50006, R.id.inventor_carlist_item_againPublish_TV).performClick();
        settle(1000);
        assertTrue(shadowOf((AlertDialog) dialog()).getMessage().toString().startsWith("您好，您的累计在售车源数量已达限额3辆"));
    }

    @Test
    public void takenDownCarIsResentWithPriceVinAndPhotoForReview() throws Exception {
        Activity list = tap(tab(signIn("gangwan", "gangwan123"), 2), R.id.inventory_manage_ly_xiajia);
        inRow(list, 50006, R.id.inventor_carlist_item_againPublish_TV).performClick();
        settle(1000);
        // For a car with no VIN, the dialog lists the 30-day daily average of cars on sale (8),
        // how many more may be published (47) and the beans due (10).
        assertEquals("30天日均在售车源数量：8\n可发车源数量：47\n应付金豆数量：10", shadowOf((AlertDialog) dialog()).getMessage());
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();      // 继续发布
        Activity resend = follow(list, 1000);
        ((EditText) resend.findViewById(R.id.again_send_car_et_price)).setText("3.9");
        tap(resend, R.id.again_send_car_bt_submit);
        // A resend needs a VIN, so the price alone is refused.
        assertEquals("请填写VIN码", toast());

        ((EditText) resend.findViewById(R.id.again_send_car_et_vin)).setText("LVSHFFAL8EF012345");
        addPhoto(resend, R.id.again_send_car_FL_CarPhoto);
        tap(resend, R.id.again_send_car_bt_submit);
        assertEquals("重新发布成功，库存车需要审核，请耐心等待", toast());
        assertTrue(resend.isFinishing());
        JsonObject car = carRecord(50006);
        // State 3 is under review, which the success toast announces.
        assertEquals(3, car.get("state").getAsInt());
        assertEquals("3.9", car.get("bookprice").getAsString());
        assertEquals("LVSHFFAL8EF012345", car.get("vincode").getAsString());
        // The car photo is stored under an /upload path named by digits.
        assertTrue(car.get("sourcepic").getAsString().matches("/upload/\\d+\\.jpg"));
    }

    @Test
    public void carDetailPageOpensThePhotosFullScreenAndTheEditor() throws Exception {
        Activity list = tap(tab(signIn("gangwan", "gangwan123"), 2), R.id.inventory_manage_ly_zaishou);
        inRow(list, 50001, R.id.inventor_carlist_item_carinfo_RL).performClick();
        Activity detail = follow(list, 1000);
        String url = startBackend() + "/czy/web/v152/car/detail.html?carid=50001";
        assertEquals(url, shadowOf(find(detail.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(".usedcars.example").contains("app_userid=30001"));   // AHWebView's fixed cookie domains

        // The photo URLs come from the car bean the detail screen was opened with.
        String photos = ((CarInfoBean) detail.getIntent().getSerializableExtra("carInfo")).getImgurls();
        // The page's showImage call gets those photos with selectedindex 1. The index counts from
        // 0, so the gallery opens on the second photo of three and shows 2/3.
        page(detail, "showImage", new JSONObject().put("imgurls", photos).put("selectedindex", 1));
        Activity gallery = follow(detail, 2000);
        assertTrue(hosted((FragmentActivity) gallery) instanceof CarImageFragment);
        assertEquals("2/3", text(gallery, R.id.textview_title));
        assertEquals("速腾 2016款 1.4T 自动豪华型", text(gallery, R.id.textview_car_name));
        tap(gallery, R.id.layout_save);
        // Saving to the album needs the storage that phoneStorage sets up.
        assertEquals("图片已保存到相册", toast());

        find(detail.getWindow().getDecorView(), TitleBar.class).getRight2().performClick();      // 编辑
        Activity editor = follow(detail, 1000);
        assertTrue(hosted((FragmentActivity) editor) instanceof PublishCarPhotoFragment);
        // An on-sale car opens the editor with source state 1.
        assertEquals(1, editor.getIntent().getIntExtra("sourceState", 0));
        assertEquals("速腾 2016款 1.4T 自动豪华型", text(editor, R.id.publish_car_name));           // the model, not to be picked again
        tap(editor, R.id.publish_car_commit_layout);                                              // 提交: the quota check; the photos are on the server
        settle(1500);
        // The commit button's label changes once the quota check passes.
        assertEquals("上传成功，提交", text(editor, R.id.publish_car_commit_text));
        // The second tap on commit opens the web form for the rest of the car's fields.
        Activity form = tap(editor, R.id.publish_car_commit_layout);
        assertTrue(shadowOf(find(form.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl().contains("/car/salecar-edit.html?"));
        PublishCarBean car = (PublishCarBean) form.getIntent().getSerializableExtra("carData");
        assertEquals(50001, car.getCarid());
        assertEquals(1005, car.getProductid());
        assertEquals(1, carRecord(50001).get("state").getAsInt());                              // still on sale, no beans spent
        assertEquals(150, walletRecord().get("usedbeans").getAsDouble(), 0.001);
    }

    @Test
    public void recommendingACarOpensTheSetupPageWithTheStandInsCount() throws Exception {
        Activity list = tap(tab(signIn("gangwan", "gangwan123"), 2), R.id.inventory_manage_ly_zaishou);
        inRow(list, 50001, R.id.inventor_carlist_item_recommed_TV).performClick();                // 本地推荐
        Activity setup = follow(list, 1500);
        assertEquals(startBackend() + "/czy/web/v170/recommend/recommend-setup.html?num=3&validdays=25&carid=50001"
                + "&carname=" + Uri.encode("大众 速腾 2016款 1.4T 自动豪华型") + "&source=1", shadowOf(find(setup.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        // The page reports success through the bridge's recommendCallback with status 1, which
        // closes the setup screen.
        page(setup, "recommendCallback", new JSONObject().put("status", 1));
        assertEquals("推荐成功，一大波顾客正在赶来看车", toast());
        assertTrue(setup.isFinishing());

        inRow(list, 50002, R.id.inventor_carlist_item_recommed_TV).performClick();                // 追加推荐
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(1000);
        assertEquals("追加成功,正将车源往前调整", toast());
        assertEquals(4, carRecord(50002).get("recommendstatus").getAsInt());
        assertEquals(2, dealerRecord().get("localreccount").getAsInt());
    }

    @Test
    public void sharingACarHandsItsLinkToTheShareSheetAndItsPhotosToWechat() throws Exception {
        Activity list = tap(tab(signIn("gangwan", "gangwan123"), 2), R.id.inventory_manage_ly_zaishou);
        inRow(list, 50001, R.id.inventor_carlist_item_share_TV).performClick();
        // The first share option hands a text with the car's page link to the system chooser.
        dialog().findViewById(R.id.share_layout_weixin).performClick();
        settle(500);
        Intent sheet = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
        // The chooser wraps the share intent, and that intent's text must hold the car's page
        // link.
        assertTrue(((Intent) sheet.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://m.melrilio.com/dealer/30001/50001.html"));

        inRow(list, 50001, R.id.inventor_carlist_item_share_TV).performClick();
        // The nine-photo option opens a screen that collects up to nine photos to send.
        dialog().findViewById(R.id.share_layout_nine).performClick();
        Activity nine = follow(list, 1000);
        settle(4000);                                                          // downloads the car's 3 photos from the stand-in
        // The button counts the downloaded photos against the limit of nine: 3 of 9.
        assertEquals("去分享3/9", text(nine, R.id.share_nine_image_doneBt));
        nine.findViewById(R.id.share_nine_image_doneBt).performClick();
        // The send intent is started from the application, so it is read from the application's
        // shadow.
        Intent wechat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The photos go to the package named here.
        assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());
        ArrayList<Uri> sent = wechat.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(3, sent.size());
        // Each sent URI points to a file that was actually written.
        assertTrue(new File(sent.get(0).getPath()).length() > 0);
    }

    @Test
    public void markingAnActivityCarPutsItUnderReview() throws Exception {
        dealerRecord().addProperty("openjuneactive", 1);                     // the dealer's activity is open
        Activity list = tap(tab(signIn("gangwan", "gangwan123"), 2), R.id.inventory_manage_ly_zaishou);
        // When the dealer's activity is open, the row's share slot shows the activity label in
        // place of share.
        TextView active = (TextView) inRow(list, 50001, R.id.inventor_carlist_item_share_TV);
        assertEquals("设置活动", active.getText().toString());
        active.performClick();
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(1000);
        assertEquals("设置成功，等待审核", toast());
        assertEquals("审核中", ((TextView) inRow(list, 50001, R.id.inventor_carlist_item_share_TV)).getText().toString());
        assertEquals(0, carRecord(50001).get("activestatus").getAsInt());
    }

    @Test
    public void exclusiveQrCodeIsMadeForTheChosenRentalCarAndSaved() throws Exception {
        // The exclusive QR code entry is on the store tab, tab index 4.
        Activity rentals = tapText(tab(signIn("gangwan", "gangwan123"), 4), "专属二维码");
        ListView rows = find(rentals.getWindow().getDecorView(), ListView.class);
        assertTrue(dump(rentals).contains("朗逸") && dump(rentals).contains("雷凌"));
        tap(rentals, R.id.qxk_list_create);                                   // nothing chosen: nothing happens
        // Row 0 is a hint row. Tapping it opens nothing and chooses nothing.
        assertEquals(rentals, tapRow(rentals, rows, 0));                      // the hint row: nothing happens
        assertFalse(rentals.isFinishing());
        tapRow(rentals, rows, 2);
        Activity qr = tap(rentals, R.id.qxk_list_create);
        assertTrue(qr instanceof ExclusiveQRActivity);
        assertEquals(startBackend() + "/financial/qiangxian/20001/31377.html", qr.getIntent().getStringExtra(ExclusiveQRActivity.QR_URL));
        // This polls at most 20 times, 200 ms apart (4 s in all), until the QR image has been
        // drawn.
        for (int i = 0; i < 20 && ((ImageView) qr.findViewById(R.id.iv)).getDrawable() == null; i++) {
            settle(200);
        }
        assertNotNull(((ImageView) qr.findViewById(R.id.iv)).getDrawable());

        find(qr.getWindow().getDecorView(), TitleBar.class).getRight2().performClick();
        // The save option writes the picture to a file, and the success toast carries that file's
        // path.
        dialog().findViewById(R.id.share_layout_save).performClick();
        settle(500);
        assertTrue(toast().startsWith("保存成功，"));
        // The path is the toast text after the success prefix.
        Bitmap saved = BitmapFactory.decodeFile(toast().substring("保存成功，".length()));
        assertEquals(1334, saved.getHeight());
        int dark = 0;                                                         // the code's modules at (280,1000)-(470,1190)
        // This samples every 5 px over a 190 by 190 square, which is 38 × 38 = 1444 samples. A
        // sample counts as dark when its red channel is below 60, and more than 100 must be dark.
        for (int x = 280; x < 470; x += 5) {
            for (int y = 1000; y < 1190; y += 5) {
                dark += Color.red(saved.getPixel(x, y)) < 60 ? 1 : 0;
            }
        }
        assertTrue(dark > 100);
    }

    // ---------------------------------------------------------------- steps of these tests

    /** The loaded page calls the app's bridge method with these arguments (as AHJavascriptBridge.invoke sends it). */
    private static void page(Activity screen, String method, JSONObject args) throws Exception {
        // getJsb returns the bridge object the page's web view calls into.
        JavascriptBridge bridge = find(screen.getWindow().getDecorView(), AHWebView.class).getJsb();
        // onMessage is private, so it is called by reflection with the same message string the
        // page would send.
        Method onMessage = JavascriptBridge.class.getDeclaredMethod("onMessage", String.class);
        onMessage.setAccessible(true);
        // The message names an invoke of the method, with its arguments as a JSON object.
        onMessage.invoke(bridge, new JSONObject().put("type", "invoke").put("method", method).put("args", args).toString());
        settle(300);
    }

    /** Adds a photo to the upload grid in this container: its add cell, "从相册选择", and the picker's answer; waits for the upload. */
    private static void addPhoto(Activity screen, int container) throws Exception {
        // The upload grid is the RecyclerView inside the given container.
        RecyclerView grid = find(screen.findViewById(container), RecyclerView.class);
        // The last cell of the grid is the add cell.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        settle(300);
        assertTrue(tapText(screen, "从相册选择") instanceof PhotoPickerActivity);
        // The name includes nanoTime, so repeated calls in one test do not overwrite earlier
        // photos.
        File photo = new File(screen.getCacheDir(), "picked" + System.nanoTime() + ".jpg");
        // This makes a 64 by 48 dark grey picture, saved as a JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        PhotoSelectEvent picked = new PhotoSelectEvent(PhotoSelectEvent.Source.PHOTO_PICKER);   // as the picker's "done"
        picked.setPaths(new ArrayList<String>(Collections.singletonList(photo.getPath())));
        // Posting on the default EventBus delivers the picked path to the screen that waits for
        // it.
        EventBus.getDefault().post(picked);
        settle(2500);
    }

    /** The phone's storage is mounted and has room (Robolectric's default has none). */
    @Before
    public void phoneStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The block counts (total, free and available) are registered for the external storage
        // path.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 131072, 131072);
    }

    /** The stand-in's records as the seed has them, after each test. */
    @After
    public void reseed() throws Exception {
        Method load = standIn().getClass().getDeclaredMethod("loadSeed");
        load.setAccessible(true);
        load.invoke(standIn());
    }

    private static Object standIn() throws Exception {
        Field field = JobSteps.class.getDeclaredField("backend");
        field.setAccessible(true);
        // backend is static, so it is read with null.
        return field.get(null);
    }

    /** The stand-in's record of dealer 20001. */
    private static JsonObject dealerRecord() throws Exception {
        Field field = standIn().getClass().getDeclaredField("dealers");
        field.setAccessible(true);
        // The first dealer in the list is dealer 20001, the only one these tests use.
        return ((List<JsonObject>) field.get(standIn())).get(0);
    }

    /** The stand-in's wallet record of dealer 20001 (its gold beans). */
    private static JsonObject walletRecord() throws Exception {
        // The first account of the wallet area belongs to dealer 20001.
        return areaRecords("backend.WalletArea", "accounts").get(0);
    }

    /** The stand-in's record of this car, or null. */
    private static JsonObject carRecord(long carId) throws Exception {
        // This is a linear search by car id. Null is how a deleted car shows up.
        for (JsonObject car : areaRecords("backend.InventoryArea", "cars")) {
            if (car.get("carid").getAsLong() == carId) {
                return car;
            }
        }
        return null;
    }

    /** The records an area of the stand-in keeps under this field. */
    private static List<JsonObject> areaRecords(String areaClass, String name) throws Exception {
        Method area = standIn().getClass().getDeclaredMethod("area", Class.class);
        area.setAccessible(true);
        Object records = area.invoke(standIn(), Class.forName(areaClass));
        Field field = records.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (List<JsonObject>) field.get(records);
    }

    /** The car ids of the list's rows, in order. */
    private static String carIds(Activity list) {
        ListView rows = find(list.getWindow().getDecorView(), ListView.class);
        List<Long> ids = new ArrayList<Long>();
        // All adapter items count, not only the rows on screen. Items of other types are skipped.
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItemAtPosition(i) instanceof CarInfoBean) {
                ids.add(((CarInfoBean) rows.getItemAtPosition(i)).getCarId());
            }
        }
        // The list's string form, such as [50001, 50003], is compared with literals.
        return ids.toString();
    }

    /** The view with this id in the list row of this car. */
    private static View inRow(Activity list, long carId, int id) {
        ListView rows = find(list.getWindow().getDecorView(), ListView.class);
        // Only rows currently on screen are searched, so the car's row must be visible.
        for (int i = 0; i < rows.getChildCount(); i++) {
            // The adapter position is the first visible position plus the child index.
            Object item = rows.getItemAtPosition(rows.getFirstVisiblePosition() + i);
            if (item instanceof CarInfoBean && ((CarInfoBean) item).getCarId() == carId) {
                return rows.getChildAt(i).findViewById(id);
            }
        }
        throw new AssertionError("no row of car " + carId);
    }

    /** Taps the item with this text in the latest list dialog. */
    private static void pick(String item) throws Exception {
        // dialog returns the latest dialog, which must be an AlertDialog with a list.
        ListView items = ((AlertDialog) dialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (item.equals(String.valueOf(items.getItemAtPosition(i)))) {
                // The child index is used as both position and id, so the item must be on screen
                // from the top.
                items.performItemClick(items.getChildAt(i), i, i);
                // The wait lets the pick's request and list reload finish.
                settle(1000);
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }
}
