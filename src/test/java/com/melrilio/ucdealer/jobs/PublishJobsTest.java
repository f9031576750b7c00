/*
 * Drives the used-car publish flow from tab 2 under Robolectric. It picks a model in the drawer,
 * adds album or camera photos and uploads them to the test backend. It then works the details
 * form, a WebView whose page talks to the app through the AHJavascriptBridgeNative interface.
 * page() and post() play the page's side by posting JSON messages to that interface and return the
 * last script the app evaluated, which is its reply. Drafts live in a static preferences cache
 * that endDrafts clears after each test, and a Camera shadow makes shots deliver real JPEG bytes.
 */
package com.melrilio.ucdealer.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.webkit.WebView;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.calbedor.ahkit.view.TitleBar;
import com.calbedor.usedcar.photo.tag.sticker.MyImageViewDrawableOverlay;
import com.calbedor.usedcar.photo.tag.sticker.util.EffectUtil;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.MainTabActivity;
import com.melrilio.ucdealer.db.BrandSeriesSpecDb;
import com.melrilio.ucdealer.funcmodule.publishcar.edit.PublishCarBean;
import com.melrilio.ucdealer.funcmodule.publishcar.edit.PublishCarEditlWebFragment;
import com.melrilio.ucdealer.funcmodule.publishcar.edit.PublishCarModel;
import com.melrilio.ucdealer.service.CarModelUpdateService;
import com.melrilio.ucdealer.util.SharedPreferencesManage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The publish flow from tab 2's 发车 button, against the backend stand-in: model and photos, the
 * details form's bridge calls, the photo kit, the city widget and the brand library update.
 * The device's photo album is JobSteps.album.
 */
public class PublishJobsTest extends JobSteps {

    /** The drafts store is a static cache of the app's as well: cleared as a process end does. */
    @After
    public void endDrafts() throws Exception {
        // Without this reset, a draft saved in one test would still be counted by
        // PublishCarModel.getDraftsCarList in the next.
        setStatic(SharedPreferencesManage.class, "mPublishCarDraftsSP", null);
    }

    /**
     * Commit is refused first without a model and then without photos. After reordering and
     * deleting in the grid, the one photo left uploads and the button text changes. A second
     * commit then opens the form, carrying the product id and an uploaded URL that the backend
     * serves with HTTP 200.
     */
    @Test
    public void publishStep1ModelAndPhotosUploadToTheStandInThenTheFormOpens() throws Exception {
        album("car1.jpg", "car2.jpg");
        Activity publish = tap(tab(signIn("gangwan", "gangwan123"), 2), R.id.inventory_manage_bt_fache);
        tap(publish, R.id.publish_car_commit_layout);
        assertEquals("请选择要发布的车系", toast());

        chooseModel(publish, "大众", "速腾", "2015款 1.6L 自动舒适型");
        assertEquals("速腾 2015款 1.6L 自动舒适型", text(publish, R.id.publish_car_name));
        tap(publish, R.id.publish_car_commit_layout);
        assertEquals("请选择要上传的照片", toast());

        addFromAlbum(publish, 2);
        assertEquals(2, photos(publish).size());
        // Opens the menu of the second photo; setting it as the first picture moves it to index 0,
        // so index 0 now holds car2.
        cell(publish, 1);
        tapText(publish, "设为首图");
        assertTrue(photos(publish).get(0).contains("car2"));
        cell(publish, 1);
        tapText(publish, "删除照片");
        assertEquals(1, photos(publish).size());

        tap(publish, R.id.publish_car_commit_layout);              // quota check, then the upload
        frames(publish, 1500);
        assertEquals("上传成功，提交", text(publish, R.id.publish_car_commit_text));
        Activity form = tap(publish, R.id.publish_car_commit_layout);
        assertTrue(hosted((FragmentActivity) form) instanceof PublishCarEditlWebFragment);
        PublishCarBean car = (PublishCarBean) form.getIntent().getSerializableExtra("carData");
        assertEquals(1001, car.getProductid());
        String uploaded = car.getImgurls();
        assertTrue(uploaded, uploaded.startsWith(startBackend() + "/upload/"));
        // Fetches the uploaded URL to show that the file was stored, not only named.
        assertEquals(200, ((HttpURLConnection) new URL(uploaded).openConnection()).getResponseCode());
    }

    /**
     * A 2400x1600 JPEG tagged EXIF rotate-90 must come out upright and shrunk. Rotated, it is
     * 1600x2400, and at half size that is 800x1200, the size the grid's copy must decode to.
     */
    @Test
    public void aLargePhotoStoredSidewaysIsShrunkUprightWithItsProportions() throws Exception {
        album("car1.jpg");
        // Writes over car1.jpg in the cache's DCIM folder before the picker lists it.
        File photo = new File(new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM"), "car1.jpg");
        FileOutputStream out = new FileOutputStream(photo);           // a phone's portrait shot: landscape pixels, EXIF 90
        Bitmap.createBitmap(2400, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        Activity publish = tap(tab(signIn("gangwan", "gangwan123"), 2), R.id.inventory_manage_bt_fache);
        addFromAlbum(publish, 1);
        BitmapFactory.Options shrunk = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the width and height, so no pixels are loaded.
        shrunk.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photos(publish).get(0), shrunk);
        assertEquals("800x1200", shrunk.outWidth + "x" + shrunk.outHeight);
    }

    /**
     * Back with a model chosen offers a draft, and accepting saves one. Reopening the draft and
     * committing shows the quota summary first. The form's page calls are then answered and each
     * widget type returns its value. A saleCar call with status 1 opens the success screen, and
     * handing its result to the draft screen removes the draft.
     */
    @Test
    public void detailsFormAnswersThePagesCallsAndPublishingDropsTheDraft() throws Exception {
        album("car1.jpg");
        MainTabActivity main = tab(signIn("gangwan", "gangwan123"), 2);
        Activity publish = tap(main, R.id.inventory_manage_bt_fache);
        chooseModel(publish, "大众", "速腾", "2015款 1.6L 自动舒适型");
        addFromAlbum(publish, 1);
        back(publish);                                                // Back with a model: offered a draft
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否保存到草稿箱？", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(300);
        assertTrue(publish.isFinishing());
        assertEquals(1, PublishCarModel.getDraftsCarList(publish).size());

        Activity drafts = tap(tab(main, 2), R.id.inventory_manage_ly_caogao);
        Activity draft = tapText(drafts, "速腾 2015款 1.6L 自动舒适型");
        tap(draft, R.id.publish_car_commit_layout);                  // a draft: the quota summary first
        AlertDialog summary = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("30天日均在售车源数量：8\n可发车源数量：47\n应付金豆数量：10", shadowOf(summary).getMessage().toString());
        // Its negative button goes on with the upload, and the next commit opens the form.
        summary.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        frames(draft, 1500);
        Activity form = tap(draft, R.id.publish_car_commit_layout);
        WebView web = find(form.getWindow().getDecorView(), WebView.class);
        String url = shadowOf(web).getLastLoadedUrl();
        // The form's URL must be the backend's salecar page, with a query ending in the app
        // version and type 6.
        assertTrue(url, url.startsWith(startBackend() + "/czy/web/v170/car/salecar.html?") && url.endsWith("appversion=1.7.1&type=6"));

        assertTrue(page(form, "saleCarInfo", "null").contains("\"productname\":\"2015款 1.6L 自动舒适型\""));
        assertTrue(page(form, "getSales", "null").contains("\"salesname\":\"赵敏\""));

        // inputtype 1 is a text input: the typed price is sent under its key in the widgetCallback
        // result, with status set to the next button's title.
        Dialog widget = widget(form, "{key:'price',title:'售价',btn_pre:'上一步',btn_next:'下一步',inputtype:1,mode:1,unit:'万元'}");
        ((EditText) widget.findViewById(R.id.input_style_text_contentET)).setText("9.8");
        assertTrue(next(form, widget).contains("\"args\":{\"status\":\"下一步\",\"result\":[{\"key\":\"price\",\"value\":\"9.8\"}]}"));
        // A widgetNotify with status 1 keeps the dialog open and shows its message as the
        // subtitle; status 0 closes the dialog.
        page(form, "widgetNotify", "{status:1,message:'售价不能低于0.5万'}");     // the page's check refuses: its message shows
        assertEquals("售价不能低于0.5万", ((TextView) widget.findViewById(R.id.sale_car_detail_input_frame_subtitleTv)).getText().toString());
        page(form, "widgetNotify", "{status:0}");
        assertTrue(!widget.isShowing());

        // An option list shows as a wheel; position 1 picks the second option, which is sent with
        // its value, index and title.
        widget = widget(form, "{key:'gearbox',title:'变速箱',btn_next:'下一步',inputtype:3,option:[{key:'gearbox',subvalue:[{title:'手动',value:'1'},{title:'自动',value:'2'}]}]}");
        ((WheelPicker) widget.findViewById(R.id.input_style_radio_button_wheel_curved_1)).setSelectedItemPosition(1);
        assertTrue(next(form, widget).contains("{\"key\":\"gearbox\",\"value\":\"2\",\"index\":1,\"title\":\"自动\"}"));
        widget = widget(form, "{key:'firstregtime',title:'首次上牌',btn_next:'下一步',inputtype:3,datepicker:{format:'yyyy-MM',min:'2014-03',max:'2016-12'}}");
        WheelPicker years = (WheelPicker) widget.findViewById(R.id.input_style_radio_button_wheel_curved_1);
        years.setSelectedItemPosition(2);
        // run() settles the year wheel as the end of a scroll does, so the month wheel is rebuilt
        // for that year before next is tapped.
        years.run();                                                  // settles as a scroll does: the months follow the year
        assertTrue(next(form, widget).contains("{\"key\":\"firstregtime\",\"value\":\"2014-3-1\"}"));
        // min and max are epoch milliseconds with an interval of 30. Left untouched, next sends
        // 1700001020000, which is 1020000 ms, or 17 minutes, after min.
        widget = widget(form, "{key:'visittime',title:'看车时间',btn_next:'下一步',inputtype:7,datepicker:{min:'1700000000000',max:'1700300000000',interval:30}}");
        assertTrue(next(form, widget).contains("{\"key\":\"visittime\",\"value\":1700001020000}"));
        widget = widget(form, "{key:'linkphone',title:'联系电话',btn_next:'下一步',inputtype:8,data:[{key:'linkphone',value:'13700137000'}]}");
        // For any URI whose path starts with /contacts, the query returns one contact row with a
        // name and an id and no phone columns; for any other URI it returns an empty cursor.
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new QueryProvider() {   // 孙丽 has no phone number
            public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
                MatrixCursor rows = new MatrixCursor(new String[]{"display_name", "_id"});
                if (uri.getPath().startsWith("/contacts")) rows.addRow(new Object[]{"孙丽", "7"});
                return rows;
            }
        });
        ((FragmentActivity) form).getSupportFragmentManager().findFragmentByTag("dialog").getChildFragmentManager().getFragments().get(0)
                .onActivityResult(8737, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
        assertTrue(next(form, widget).contains("{\"key\":\"linkphone\",\"value\":\"13700137000\"}"));
        widget = widget(form, "{key:'drivingpermit',title:'行驶证',btn_next:'下一步',inputtype:5}");
        // inputtype 5 takes a photo: the picker opens, its first picture is ticked, and done
        // uploads it. The value sent is an upload URL whose slashes the JSON encoder escapes as
        // \/.
        widget.findViewById(R.id.input_style_image_photo_TV).performClick();
        Activity picker = follow(form, 1000);
        ((RecyclerView) picker.findViewById(R.id.photo_picker_rv_photos)).getLayoutManager().findViewByPosition(0)
                .findViewById(R.id.photo_picker_item_iv_selected).performClick();
        tap(picker, R.id.photo_picker_tv_done);
        frames(form, 1500);
        assertTrue(next(form, widget).contains("{\"key\":\"drivingpermit\",\"value\":\"" + (startBackend() + "/upload/").replace("/", "\\/")));
        page(form, "widgetNotify", "{status:0}");

        page(form, "saleCar", "{status:1,carid:50101,salesphone:'13800138000'}");
        Activity succeed = follow(form, 1000);          // status 1: the success screen; the form hands the car back (request 306)
        assertEquals("车辆信息正在审核中，请耐心等待", text(succeed, R.id.public_car_succeed_subtitle));
        assertTrue(form.isFinishing());
        // The result the form set is handed by hand to the draft screen's hosted fragment as
        // request 306, as the platform would on return; the draft screen then finishes and the
        // draft list is empty.
        hosted((FragmentActivity) draft).onActivityResult(306, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertTrue(draft.isFinishing());
        assertEquals(0, PublishCarModel.getDraftsCarList(form).size());
    }

    @Test
    public void brandUpdateJobStoresTheStandInsNewerModelsWhichTheDrawerThenOffers() throws Exception {
        MainTabActivity main = tab(signIn("gangwan", "gangwan123"), 2);
        // Sign-in has scheduled a job under id 0x100001 that runs CarModelUpdateService and
        // requires charging.
        JobInfo job = ((JobScheduler) main.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(0x100001);
        assertEquals(CarModelUpdateService.class.getName(), job.getService().getClassName());
        assertTrue(job.isRequireCharging());
        // onStartJob(null) runs the job body directly. After it settles, the brand database's
        // highest ids must match the newer models the backend serves, and the drawer must offer
        // one of those models.
        Robolectric.setupService(CarModelUpdateService.class).onStartJob(null);   // the system runs it (charging, unmetered)
        settle(1500);
        assertEquals("36,501,5001", BrandSeriesSpecDb.getInstance(main).querryMaxCarId());

        Activity publish = tap(main, R.id.inventory_manage_bt_fache);
        tap(publish, R.id.publish_car_select);
        frames(publish, 1000);
        tapRow(publish, "奔驰");
        tapRow(publish, "奔驰C级");
        tapRow(publish, "2015款 C 200 L 运动型");
        assertEquals("奔驰C级 2015款 C 200 L 运动型", text(publish, R.id.publish_car_name));
    }

    @Test
    public void cityWidgetAnswersThePlaceChosenFromTheRegionDatabase() throws Exception {
        album("car1.jpg");
        Activity form = form(tab(signIn("gangwan", "gangwan123"), 2));
        Dialog widget = widget(form, "{key:'city',title:'车辆所在地',btn_next:'下一步',inputtype:6}");
        widget.findViewById(R.id.input_style_city_selectRL).performClick();
        frames(form, 800);
        tapRow(form, "河北");                                         // province, city, county
        tapRow(form, "石家庄");
        tapRow(form, "长安区");
        assertEquals("河北 石家庄 长安区", ((TextView) widget.findViewById(R.id.input_style_city_cityTV)).getText().toString());
        assertTrue(next(form, widget).contains("\"value\":{\"pid\":130000,\"pName\":\"河北\",\"cid\":130100,\"cName\":\"石家庄\",\"countyid\":130102,\"countyName\":\"长安区\"}"));

        widget.findViewById(R.id.input_style_city_selectRL).performClick();   // the search bar
        frames(form, 800);
        dialog().findViewById(R.id.cityselect_top_search).performClick();
        frames(form, 500);
        ((EditText) dialog().findViewById(R.id.cityselect_search_keyword)).setText("南山");
        frames(form, 800);
        tapRow(form, "广东 深圳 南山区");
        assertTrue(next(form, widget).contains("\"value\":{\"pid\":440000,\"pName\":\"广东\",\"cid\":440300,\"cName\":\"深圳\",\"countyid\":440305,\"countyName\":\"南山区\"}"));
        page(form, "widgetNotify", "{status:0}");

        String ask = page(form, "saveDrafts", "null");                // the page saves a draft: the app asks it for its fields
        // Pulls from the last script the callback id the app gave its saleCarInfoCallback call, of
        // the form native followed by digits, so the page's reply can carry it back.
        String id = ask.replaceAll(".*\"method\":\"saleCarInfoCallback\".*\"callbackId\":\"(native\\d+)\".*", "$1");
        post(form, "{type:'callback',callbackId:'" + id + "',result:[{key:'colorid',value:'3'}]}");
        // The app then answers the page's saveDrafts with result 1 and finishes the form.
        assertTrue(lastScript(form).contains("\"result\":{\"result\":1}"));
        assertTrue(form.isFinishing());
        PublishCarBean draft = PublishCarModel.getDraftsCarList(form).get(0);
        assertTrue(draft.toJSONObject().toString().contains("\"extension\":[{\"key\":\"colorid\",\"value\":\"3\"}]"));
    }

    /**
     * The first camera use shows a guide of two pictures, closed by one tap on each. The preview
     * surface is created by hand so the shot can run, and the editor's done adds one photo. Next
     * the picker is narrowed to the camera folder and a picture is ticked in the pager. A tap on
     * the editor's picture adds a sticker, so the grid ends with a newly drawn file rather than
     * car2.jpg.
     */
    @Test
    @Config(shadows = PublishJobsTest.CameraTakingAPicture.class)
    public void photoKitCameraWithItsFirstUseGuideAndPickerFoldersAndPreviewEndInTheGridsPhotoEvent() throws Exception {
        album("car1.jpg", "car2.jpg");
        Activity publish = tap(tab(signIn("gangwan", "gangwan123"), 2), R.id.inventory_manage_bt_fache);
        cell(publish, 0);
        Activity camera = tapText(publish, "拍照");                    // first use: the guide, two pictures, a tap each
        Dialog guide = dialog();
        ImageView step = guide.findViewById(R.id.guide_img);
        step.performClick();
        assertTrue(guide.isShowing());
        step.performClick();
        assertTrue(!guide.isShowing());
        SurfaceView preview = camera.findViewById(R.id.surfaceView);
        // The fake surface holder is given surfaceCreated by hand for each callback registered on
        // it.
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(preview.getHolder());
        }
        tap(camera, R.id.takepicture);
        frames(camera, 1000);
        Activity editor = tap(camera, R.id.next);
        tap(editor, R.id.tv_complete);
        frames(publish, 1500);
        assertEquals(1, photos(publish).size());

        cell(publish, 1);
        Activity picker = tapText(publish, "从相册选择");
        Activity folders = tapText(picker, "相册");                      // the folders: all photos, then the album's own
        tapRow(folders, "相机");
        // Robolectric does not pass results between activities by itself, so the folder screen's
        // result is handed to the picker with receiveResult.
        shadowOf(picker).receiveResult(folders.getIntent(), shadowOf(folders).getResultCode(), shadowOf(folders).getResultIntent());
        settle(300);
        assertEquals("相机", ((TitleBar) picker.findViewById(R.id.titlebar)).getTvTitle().getText().toString());
        RecyclerView grid = picker.findViewById(R.id.photo_picker_rv_photos);
        grid.getLayoutManager().findViewByPosition(1).findViewById(R.id.photo_picker_item_iv_photo).performClick();
        Activity pager = follow(picker, 800);                             // the preview from the second picture: tick it, done
        tap(pager, R.id.photo_pager_iv_selected);
        tap(pager, R.id.photo_pager_tv_done);
        shadowOf(picker).receiveResult(pager.getIntent(), shadowOf(pager).getResultCode(), shadowOf(pager).getResultIntent());
        settle(300);
        assertEquals("1", text(picker, R.id.photo_picker_tv_num));
        editor = tap(picker, R.id.photo_picker_tv_done);
        View overlay = find(editor.getWindow().getDecorView(), MyImageViewDrawableOverlay.class);   // a tap on the picture: a sticker
        // A down and an up at the same point, 10 ms apart, make a tap; EffectUtil must then report
        // a sticker at index 0.
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 100, 0));
        assertTrue(EffectUtil.hasSticker(0));
        tap(editor, R.id.tv_complete);
        frames(publish, 1500);
        List<String> photos = photos(publish);
        assertEquals(2, photos.size());
        assertTrue(photos.get(1), !photos.get(1).endsWith("car2.jpg"));  // the picture with its sticker, drawn anew
    }

    /** The device's camera: a shot delivers a JPEG picture (Robolectric's camera delivers no bytes). */
    @Implements(Camera.class)
    public static class CameraTakingAPicture extends ShadowCamera {
        /**
         * Replaces takePicture: it fills a 640x480 bitmap with one colour, compresses it to JPEG
         * at quality 90 and hands the bytes to the jpeg callback alone, with a null camera; the
         * shutter and raw callbacks are never called.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.rgb(200, 60, 40));
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    // ---------------------------------------------------------------- steps of this area

    /** From tab 2: 发车, a model, one album photo, commit (upload), commit: the details form. */
    static Activity form(MainTabActivity main) throws Exception {
        Activity publish = tap(main, R.id.inventory_manage_bt_fache);
        chooseModel(publish, "大众", "速腾", "2015款 1.6L 自动舒适型");
        addFromAlbum(publish, 1);
        tap(publish, R.id.publish_car_commit_layout);
        frames(publish, 1500);
        return tap(publish, R.id.publish_car_commit_layout);
    }

    /** The Back key as the device sends it. */
    private static void back(Activity activity) throws Exception {
        // Sends both down and up, because Activity handles Back on the up event that follows a
        // tracked down event.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle(300);
    }

    /** The page's call of a bridge method with these arguments (JSON); what the app sends back to the page. */
    static String page(Activity form, String method, String args) throws Exception {
        // Every call first posts a ready message and then the invoke. The callback ids js1, js2
        // and so on come from the static counter, which is incremented before use, so the first id
        // is js1.
        post(form, "{type:'ready'}");
        return post(form, "{type:'invoke',method:'" + method + "',args:" + args + ",callbackId:'js" + (++calls) + "'}");
    }

    /** A message from the page to the app's bridge; what the app sends back to the page. */
    private static String post(Activity form, String message) throws Exception {
        Object bridge = shadowOf(find(form.getWindow().getDecorView(), WebView.class)).getJavascriptInterface("AHJavascriptBridgeNative");
        java.lang.reflect.Method post = bridge.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        post.invoke(bridge, message);
        // 600 ms of frames lets the app evaluate its reply before the last script is read; if no
        // reply came, an older script is returned.
        frames(form, 600);
        return lastScript(form);
    }

    /**
     * Static, so ids keep growing across the tests of this class; only their uniqueness matters,
     * since no test here checks a particular id.
     */
    private static int calls;

    /** The page's showWidget: the input dialog it opens. */
    private static Dialog widget(Activity form, String json) throws Exception {
        page(form, "showWidget", json);
        return dialog();
    }

    /** Taps the widget's next button: what the app sends the page (widgetCallback). */
    private static String next(Activity form, Dialog widget) throws Exception {
        // Taps the widget's next button, then reads the widgetCallback script the app evaluated.
        widget.findViewById(R.id.sale_car_detail_input_frame_nextTv).performClick();
        frames(form, 400);
        return lastScript(form);
    }

    private static String lastScript(Activity form) {
        return shadowOf(find(form.getWindow().getDecorView(), WebView.class)).getLastEvaluatedJavascript();
    }

    /** Opens the drawer and picks brand, series and spec as a finger does. */
    private static void chooseModel(Activity publish, String brand, String series, String spec) throws Exception {
        tap(publish, R.id.publish_car_select);
        frames(publish, 1000);
        tapText(publish, brand);
        frames(publish, 800);
        tapRow(publish, series);
        tapRow(publish, spec);
    }

    /** The add cell, "从相册选择", ticks the first n pictures, "完成", then the editor's "完成": the grid's photos. */
    private static void addFromAlbum(Activity publish, int n) throws Exception {
        // The add cell follows the photos, so its index is the photo count: with two photos, it is
        // cell 2.
        cell(publish, photos(publish).size());
        Activity picker = tapText(publish, "从相册选择");
        RecyclerView grid = picker.findViewById(R.id.photo_picker_rv_photos);
        for (int i = 0; i < n; i++) {
            // Ticks positions 0 to n-1; findViewByPosition returns null for a picture that is not
            // laid out, so n must fit the part of the grid shown.
            grid.getLayoutManager().findViewByPosition(i).findViewById(R.id.photo_picker_item_iv_selected).performClick();
        }
        Activity editor = tap(picker, R.id.photo_picker_tv_done);
        tap(editor, R.id.tv_complete);
        frames(publish, 1500);
    }

    /** The photo paths the publish grid holds. */
    private static List<String> photos(Activity publish) {
        // The publish screen's first fragment holds the upload fragment as its first child.
        // getImgPathStrs gives comma-joined paths; they are split here and empty parts dropped, so
        // "a.jpg,,b.jpg" gives [a.jpg, b.jpg] and null gives an empty list.
        String joined = ((com.melrilio.ucdealer.funcmodule.uploadpic.UploadPictureFragment)
                ((FragmentActivity) publish).getSupportFragmentManager().getFragments().get(0)
                        .getChildFragmentManager().getFragments().get(0)).getImgPathStrs();
        List<String> paths = new ArrayList<String>();
        for (String p : joined == null ? new String[0] : joined.split(",")) {
            if (p.length() > 0) {
                paths.add(p);
            }
        }
        return paths;
    }

    /** Taps the photo grid's cell at this index (the add cell follows the photos). */
    private static void cell(Activity activity, int index) throws Exception {
        RecyclerView grid = find(activity.findViewById(R.id.publish_car_upload_frame), RecyclerView.class);
        grid.getLayoutManager().findViewByPosition(index).performClick();
        frames(activity, 500);
    }

    /** Taps the list row that shows this text, as a finger on the row does (the list's item click). */
    private static Activity tapRow(Activity activity, String text) throws Exception {
        // Looks in the activity's window first and falls back to a showing dialog, since some
        // lists open in a dialog.
        View view = rowText(activity.getWindow().getDecorView(), text);
        if (view == null && dialog() != null && dialog().isShowing()) {
            view = rowText(dialog().getWindow().getDecorView(), text);
        }
        assertNotNull("no row shown with text " + text, view);
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) view.getParent();
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        frames(activity, 800);
        // Returns what follow gives after the click, so a row that opens a screen can be chained.
        return follow(activity, 500);
    }

    private static View rowText(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            // Accepts the text only if some ancestor is an AdapterView, so the same text outside a
            // list, such as a title, is skipped; the walk returns the first such match in
            // depth-first order.
            for (ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) {
                if (p instanceof AdapterView) {
                    return view;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
