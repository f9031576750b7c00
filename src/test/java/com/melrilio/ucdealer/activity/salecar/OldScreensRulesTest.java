/*
 * Checks the older sale-car and tool screens in two ways: parsing rules of ConnUnPackParam and a
 * Gson-built list row, and screens started under Robolectric. The parsing test expects null when
 * an answer lacks its result and expects non-object array entries to be skipped. The screen tests
 * open FragmentRootActivity on the car detail route and read the page it loads. They also click
 * PublishCarSuccessActivity's preview button and inspect the started intent, and recreate a
 * FragmentActivity holding the flow chart fragment.
 */
package com.melrilio.ucdealer.activity.salecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calbedor.ahkit.view.AHWebView;
import com.google.gson.Gson;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.activity.buycar.cardetailold.CarDetailActivity;
import com.melrilio.ucdealer.activity.store.FlowCarSourceAndShopFragement;
import com.melrilio.ucdealer.bean.CarAssistant;
import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.bean.CarListBeanNew;
import com.melrilio.ucdealer.bean.EvaluateBean;
import com.melrilio.ucdealer.network.ConnUnPackParam;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Rules of the older sale-car and tool screens: the answers they read (the lead choices are DialogUtilSaleClueTest's). */
@RunWith(RobolectricTestRunner.class)
public class OldScreensRulesTest {

    @Test
    public void answersAreReadOnlyWhenTheyHoldTheirPart() throws Exception {
        EvaluateBean bean = ConnUnPackParam.getEvaluateDetail(
                new JSONObject("{\"returncode\":0,\"result\":{\"priceregion\":\"5-6万\",\"newcarprice\":\"12\"}}"));
        assertEquals("5-6万", bean.getPriceregion());
        // An answer with returncode 0 but no result key still gives null, both for the evaluate
        // detail and for the recommended merchant list.
        assertNull(ConnUnPackParam.getEvaluateDetail(new JSONObject("{\"returncode\":0}")));
        assertNull(ConnUnPackParam.stripRecommendmerChantList(new JSONObject("{\"returncode\":0}")));

        List<CarAssistant> sites = ConnUnPackParam.carAssistantInfos(
                new JSONArray("[{\"carSiteId\":\"3\",\"name\":\"58\"},\"bad\"]"));
        assertEquals(1, sites.size());
        assertEquals("3", sites.get(0).getCarSiteId());
    }

    @Test
    public void aCarListRowConvertedForTheDetailKeepsItsSalesperson() {
        // The salesperson arrives as a nested object, and convertToCommon must carry it into the
        // CarInfoBean's SalesPersonBean along with the car id.
        CarInfoBean car = new Gson().fromJson("{\"carid\":12,\"salesperson\":{\"salesid\":13030,"
                + "\"salesname\":\"陈刚\",\"salesphone\":\"13911112222\"}}", CarListBeanNew.Result.CarInfo.class)
                .convertToCommon();
        assertEquals(12, car.getCarId());
        assertEquals("陈刚", car.getSalesPersonBean().getSalesName());
        assertEquals("13911112222", car.getSalesPersonBean().getSalesPhone());
    }

    @Test
    public void routesTheOlderScreensTakeOpenTheirScreens() {
        // the car detail page of a list row loads that car's page
        Activity detail = open(new Intent().putExtra("carid", 91001L)
                .putExtra(FragmentRootActivity.fragment, FragmentRootActivity.LoadFragment.CARDETAIL));
        // R.id.layout_web holds the AHWebView as its first child. The inner WebView's last loaded
        // URL must end with the page path built from carid 91001.
        WebView page = ((AHWebView) ((ViewGroup) detail.findViewById(R.id.layout_web)).getChildAt(0)).getWebView();
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("/2sc/web/carinfo/91001.html"));

        // the publish-success screen's preview opens the car's detail
        CarInfoBean car = new CarInfoBean();
        car.setCarId(50002);
        // The car travels in the "model" extra, and only its id is set.
        Activity done = Robolectric.buildActivity(PublishCarSuccessActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublishCarSuccessActivity.class).putExtra("model", car)).setup().get();
        done.findViewById(R.id.bt_preview).performClick();
        Intent preview = shadowOf(done).getNextStartedActivity();
        assertEquals(CarDetailActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(7, preview.getIntExtra("state", 0));
    }

    @Test
    public void theFlowChartComesBackWhenItsScreenIsRecreated() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        screen.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new FlowCarSourceAndShopFragement(20), "flow").commitNow();
        // Android re-creates a restored fragment through its no-argument constructor. So this
        // passes only if FlowCarSourceAndShopFragement can be rebuilt that way, besides the int
        // constructor used above.
        screen.recreate();                                              // turned, or restored after the app was killed
        assertTrue(screen.get().getSupportFragmentManager().findFragmentByTag("flow") instanceof FlowCarSourceAndShopFragement);
    }

    private static Activity open(Intent intent) {
        // setClass fills in the component, so one intent both carries the route extras and names
        // FragmentRootActivity.
        intent.setClass(RuntimeEnvironment.getApplication(), FragmentRootActivity.class);
        Activity activity = Robolectric.buildActivity(FragmentRootActivity.class, intent).setup().get();
        // Idling the main looper runs anything posted during setup before the caller reads views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
