package com.melrilio.ucdealer.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.ahkit.view.TitleBar;
import com.google.gson.JsonObject;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.MainTabActivity;
import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.funcmodule.inventory.carlist.InventoryCarListFragment;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The inventory tab's jobs from the signed-in main screen, against the backend stand-in (seed: gangwan /
 * gangwan123, dealer 20001 with its cars under "inventory"). Each test puts the stand-in's records back.
 */
public class InventoryJobsTest extends JobSteps {

    @Test
    public void carListsByStateSortFilterAndSearch() throws Exception {
        MainTabActivity main = tab(signIn("gangwan", "gangwan123"), 2);
        Activity list = tap(main, R.id.inventory_manage_ly_zaishou);
        assertTrue(hosted((FragmentActivity) list) instanceof InventoryCarListFragment);
        assertEquals("[50001, 50002, 50003]", carIds(list));
        assertTrue(dump(list).contains("2016-05/5.2万公里"));

        tap(list, R.id.inventory_carlist_sortord_LL);
        pick("价格最低");
        assertEquals("[50002, 50001, 50003]", carIds(list));
        tap(list, R.id.inventory_carlist_salesman_LL);
        pick("赵敏");
        assertEquals("[50002]", carIds(list));

        find(list.getWindow().getDecorView(), TitleBar.class).getRight2().performClick();
        Activity search = follow(list, 1000);
        tap(search, R.id.invertory_carlist_searchbar_search_TV);
        assertEquals("请输入搜索关键字", toast());
        ((EditText) search.findViewById(R.id.invertory_carlist_searchbar_keywork_ET)).setText("雅阁");
        tap(search, R.id.invertory_carlist_searchbar_search_TV);
        assertEquals("[50003]", carIds(search));

        Activity rejected = tap(main, R.id.inventory_manage_ly_weitongguo);
        assertEquals("[50007]", carIds(rejected));
        assertTrue(dump(rejected).contains("未上牌/9.3万公里") && dump(rejected).contains("车辆照片不清晰"));
    }

    // ---------------------------------------------------------------- steps of these tests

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
        return field.get(null);
    }

    /** The stand-in's record of dealer 20001. */
    private static JsonObject dealerRecord() throws Exception {
        Field field = standIn().getClass().getDeclaredField("dealers");
        field.setAccessible(true);
        return ((List<JsonObject>) field.get(standIn())).get(0);
    }

    /** The stand-in's record of this car, or null. */
    private static JsonObject carRecord(long carId) throws Exception {
        Method area = standIn().getClass().getDeclaredMethod("area", Class.class);
        area.setAccessible(true);
        Object inventory = area.invoke(standIn(), Class.forName("backend.InventoryArea"));
        Field cars = inventory.getClass().getDeclaredField("cars");
        cars.setAccessible(true);
        for (JsonObject car : (List<JsonObject>) cars.get(inventory)) {
            if (car.get("carid").getAsLong() == carId) {
                return car;
            }
        }
        return null;
    }

    /** The car ids of the list's rows, in order. */
    private static String carIds(Activity list) {
        ListView rows = find(list.getWindow().getDecorView(), ListView.class);
        List<Long> ids = new ArrayList<Long>();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItemAtPosition(i) instanceof CarInfoBean) {
                ids.add(((CarInfoBean) rows.getItemAtPosition(i)).getCarId());
            }
        }
        return ids.toString();
    }

    /** The view with this id in the list row of this car. */
    private static View inRow(Activity list, long carId, int id) {
        ListView rows = find(list.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < rows.getChildCount(); i++) {
            Object item = rows.getItemAtPosition(rows.getFirstVisiblePosition() + i);
            if (item instanceof CarInfoBean && ((CarInfoBean) item).getCarId() == carId) {
                return rows.getChildAt(i).findViewById(id);
            }
        }
        throw new AssertionError("no row of car " + carId);
    }

    /** Taps the item with this text in the latest list dialog. */
    private static void pick(String item) throws Exception {
        ListView items = ((AlertDialog) dialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (item.equals(String.valueOf(items.getItemAtPosition(i)))) {
                items.performItemClick(items.getChildAt(i), i, i);
                settle(1000);
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }
}
