/*
 * Checks the inventory car list pieces inside a bare activity: InventoryCarListAdapter rows for
 * each list state, row taps and list edits, and the filter and search bars of
 * InventoryCarListView. Row callbacks go to a dynamic proxy that records each call with its second
 * argument, which for row taps is the row position. Every row comes from a new adapter holding one
 * sample car, so what differs between rows comes from the list state.
 */
package com.melrilio.ucdealer.funcmodule.inventory.carlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.bean.CarInfoBean;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Inventory car lists: what a row shows in each list state, row taps, list edits and the filter bar. */
@RunWith(RobolectricTestRunner.class)
public class InventoryCarListTest {

    /**
     * Entries are "methodName secondArgument".
     */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;
    private InventoryCarListItemInterface rows;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // isOpenJuneActive must return a boolean, so it answers false; every other call is
        // recorded and answers null.
        rows = (InventoryCarListItemInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{InventoryCarListItemInterface.class}, (proxy, method, args) -> {
                    if (method.getName().equals("isOpenJuneActive")) {
                        return false;
                    }
                    calls.add(method.getName() + " " + args[1]);
                    return null;
                });
    }

    /**
     * validdays is 5, below the 10-day threshold, so the take-down warning shows for cars on sale.
     */
    private static CarInfoBean car(long id) {
        CarInfoBean car = new CarInfoBean();
        car.setCarId(id);
        car.setCarName("宝马X1");
        car.setBookPrice("12.5");
        car.setDriveMileage("3.5");
        car.setFirstRegtime("2016-05");
        car.setValiddays(5);
        car.setInputdate("2018-03-09 10:00:00");
        car.setValiddate("2018-04-09 10:00:00");
        car.setSaveDate("2018-03-01");
        return car;
    }

    /**
     * A new adapter per state with no recycled view, so nothing carries over between rows.
     */
    private View row(int state, CarInfoBean car) {
        InventoryCarListAdapter adapter = new InventoryCarListAdapter(activity, state, rows);
        adapter.setData(Arrays.asList(car));
        return adapter.getView(0, null, new FrameLayout(activity));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    @Test
    public void rowsShowWhatTheirListStateAllows() {
        View onSale = row(InventoryCarListFragment.STATE_ZAI_SHOU, car(1));
        // The price "12.5" is shown with two decimals plus the unit.
        assertEquals("12.50万", text(onSale, R.id.inventor_carlist_item_price_TV));
        assertEquals("5天后下架", text(onSale, R.id.inventor_carlist_item_soldTime_TV));
        assertEquals("2016-05/3.5万公里", text(onSale, R.id.inventor_carlist_item_mileage_TV));
        // Only the month and day of the input date are shown.
        assertEquals("/03-09创建", text(onSale, R.id.inventor_carlist_item_creation_TV));
        // fewer than 10 days left: the take-down warning shows
        assertEquals(View.VISIBLE, visibility(onSale, R.id.inventor_carlist_item_explain_TV));
        assertEquals(View.GONE, visibility(onSale, R.id.inventor_carlist_item_againPublish_TV));

        View sold = row(InventoryCarListFragment.STATE_YI_SHOU, car(1));
        // A sold car shows no price, its full valid date, and no operation bar.
        assertEquals("", text(sold, R.id.inventor_carlist_item_price_TV));
        assertEquals("2018-04-09下架", text(sold, R.id.inventor_carlist_item_creation_TV));
        assertEquals(View.GONE, visibility(sold, R.id.inventor_carlist_item_operationBar_LL));

        View offShelf = row(InventoryCarListFragment.STATE_XIA_JIA, car(1));
        // An off-shelf car shows the month and day of its valid date and offers publishing again,
        // with share and more hidden.
        assertEquals("/04-09下架", text(offShelf, R.id.inventor_carlist_item_creation_TV));
        assertEquals(View.VISIBLE, visibility(offShelf, R.id.inventor_carlist_item_againPublish_TV));
        assertEquals(View.VISIBLE, visibility(offShelf, R.id.inventor_carlist_item_soldout_TV));
        assertEquals(View.GONE, visibility(offShelf, R.id.inventor_carlist_item_share_TV));
        assertEquals(View.GONE, visibility(offShelf, R.id.inventor_carlist_item_more_TV));

        View draft = row(InventoryCarListFragment.STATE_CAO_GAO, car(1));
        // A draft shows no mileage and uses the save date.
        assertEquals("", text(draft, R.id.inventor_carlist_item_mileage_TV));
        assertEquals("2018-03-01保存", text(draft, R.id.inventor_carlist_item_creation_TV));
        assertEquals(View.GONE, visibility(draft, R.id.inventor_carlist_item_scanNum_TV));

        // a car without photos is shown with the drawable the adapter names by its number
        assertEquals(2130837954, R.drawable.nocar);

        // A registration date of 1900-01-01 is shown as a label instead of a date.
        CarInfoBean unplated = car(2);
        unplated.setFirstRegtime("1900-01-01");
        assertEquals("未上牌/3.5万公里",
                text(row(InventoryCarListFragment.STATE_ZAI_SHOU, unplated), R.id.inventor_carlist_item_mileage_TV));
    }

    @Test
    public void rowTapsReportTheRowAndEditsOutsideTheListAreIgnored() {
        InventoryCarListAdapter adapter = new InventoryCarListAdapter(activity, InventoryCarListFragment.STATE_ZAI_SHOU, rows);
        adapter.setData(Arrays.asList(car(1), car(2)));
        View second = adapter.getView(1, null, new FrameLayout(activity));
        // Both taps on the second row report position 1.
        second.findViewById(R.id.inventor_carlist_item_carinfo_RL).performClick();
        second.findViewById(R.id.inventor_carlist_item_share_TV).performClick();
        assertEquals(Arrays.asList("onItemClick 1", "onClickShare 1"), calls);

        // An index past the end gives null, and removeData with it changes nothing.
        assertNull(adapter.getItem(2));
        adapter.removeData(2);
        assertEquals(2, adapter.getCount());
        // Removing index 0 moves car 2 to the front.
        adapter.removeData(0);
        assertEquals(2L, adapter.getItem(0).getCarId());
    }

    @Test
    public void theFilterBarFitsTheListState() {
        // A null second argument is enough for building the filter bar.
        InventoryCarListView onSale = new InventoryCarListView(activity, null);
        onSale.initFilterBar(InventoryCarListFragment.STATE_ZAI_SHOU);
        // no dealer signed in: no June car filter
        assertEquals(View.GONE, onSale.getRootView().findViewById(R.id.inventory_june_LL).getVisibility());

        InventoryCarListView review = new InventoryCarListView(activity, null);
        // The review state hides sorting but keeps the salesman filter.
        review.initFilterBar(InventoryCarListFragment.STATE_SHEN_HE_ZHONG);
        assertEquals(View.GONE, review.getRootView().findViewById(R.id.inventory_carlist_sortord_LL).getVisibility());
        assertEquals(View.VISIBLE, review.getRootView().findViewById(R.id.inventory_carlist_salesman_LL).getVisibility());

        InventoryCarListView drafts = new InventoryCarListView(activity, null);
        drafts.initFilterBar(InventoryCarListFragment.STATE_CAO_GAO);
        // Drafts hide the whole filter row.
        assertEquals(View.GONE, drafts.getRootView().findViewById(R.id.inventory_carlist_filters_LL).getVisibility());

        // The search bar shows and the title bar is hidden.
        drafts.initSearchBar();
        assertEquals(View.VISIBLE, drafts.getRootView().findViewById(R.id.invertory_carlist_searchbar_searchbar_LL).getVisibility());
        assertEquals(View.GONE, drafts.getRootView().findViewById(R.id.titlebar).getVisibility());
    }
}
