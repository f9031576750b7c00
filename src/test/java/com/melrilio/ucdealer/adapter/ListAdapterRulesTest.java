/*
 * Checks how several list adapters hold and show rows, all built on one started Activity. It
 * covers CarConfigurationAdapter's paging, refresh, deletion and selection toggling, and
 * SearchKeywordAdapter's replace-and-clear. It also covers GroupListAdapter's group title, shown
 * only on a group's first row and switched by sort type, and ShareCarListAdapter's tags. Rows come
 * from small builder helpers, and shown values are read back from the views getView inflates, by
 * resource id.
 */
package com.melrilio.ucdealer.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.bean.CarConfigurationsBean;
import com.melrilio.ucdealer.bean.GroupListBean;
import com.melrilio.ucdealer.bean.ShareCarBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** How the list adapters keep their rows: pages, refreshes, and grouped rows. */
@RunWith(RobolectricTestRunner.class)
public class ListAdapterRulesTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private CarConfigurationsBean.Configuration config(String name) {
        // Configuration is an inner class, so it needs an enclosing CarConfigurationsBean
        // instance; only optionname is set.
        CarConfigurationsBean.Configuration c = new CarConfigurationsBean().new Configuration();
        c.optionname = name;
        return c;
    }

    @Test
    public void pagesAppendRefreshReplacesAndTheCallersListStaysItsOwn() {
        CarConfigurationAdapter adapter = new CarConfigurationAdapter(activity);
        List<CarConfigurationsBean.Configuration> page1 = new ArrayList<>(Arrays.asList(config("a"), config("b")));
        // page1 is a mutable list the test keeps holding, so later changes to it show whether the
        // adapter shares the caller's list.
        adapter.setData(page1);
        adapter.addMoreData(Arrays.asList(config("c")));
        assertEquals(3, adapter.getCount());
        assertEquals("c", adapter.getItem(2).optionname);

        // A screen that keeps its own list and appends the next page to both (the sales lead
        // list) must not see the page twice.
        page1.add(config("d"));
        // If the adapter keeps its own list, page1 is a, b, d, so page1.get(2) is d and the
        // adapter ends with a, b, c, d. Had it shared page1, c and d would already be in it,
        // get(2) would be c, and the count would be five.
        adapter.addDataList(Arrays.asList(page1.get(2)));
        assertEquals(4, adapter.getCount());

        adapter.deleteItem(adapter.getItem(0));
        assertEquals("b", adapter.getItem(0).optionname);
        // After a is deleted three rows remain, and getItem past the end gives null rather than
        // throwing.
        assertNull(adapter.getItem(3));

        adapter.setDataList(Arrays.asList(config("x")));
        assertEquals(1, adapter.getCount());
        // setData(null) leaves an empty adapter with a count of 0.
        adapter.setData(null);
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void selectionTogglesTheAdaptersOwnItems() {
        CarConfigurationAdapter adapter = new CarConfigurationAdapter(activity);
        adapter.setData(Arrays.asList(config("a"), config("b")));
        // setSelectState flips isexist on the adapter's own item at that position, between 1 and 0
        // on each call.
        adapter.setSelectState(1);
        assertEquals(1, adapter.getDataList().get(1).isexist);
        adapter.setSelectState(1);
        assertEquals(0, adapter.getDataList().get(1).isexist);
    }

    @Test
    public void keywordsReplaceTheRowsAndNullClearsThem() {
        SearchKeywordAdapter adapter = new SearchKeywordAdapter(activity);
        adapter.setKeyworks(Arrays.asList("宝马", "奥迪"));
        assertEquals("奥迪", adapter.getItem(1));
        adapter.setKeyworks(Arrays.asList("大众"));
        assertEquals(1, adapter.getCount());
        adapter.setKeyworks(null);
        assertEquals(0, adapter.getCount());
    }

    private GroupListBean car(int sort, String date, String series) {
        GroupListBean bean = new GroupListBean();
        bean.setSort(sort);
        bean.setCollectiondate(date);
        bean.setSeriesName(series);
        bean.setCarType(series + " 2015款");
        return bean;
    }

    private TextView catalogOf(GroupListAdapter adapter, int position) {
        // A null convertView makes getView inflate a fresh row, so each position is read from its
        // own view.
        View row = adapter.getView(position, null, new FrameLayout(activity));
        return (TextView) row.findViewById(R.id.group_tv_catalog);
    }

    @Test
    public void onlyTheFirstRowOfAGroupShowsTheGroupTitle() {
        // Rows 0 and 1 share sort 0 and date "3,15", and row 2 has sort 1 and date "3,14". The
        // date is shown as a month-day title, so "3,15" reads 3月15日.
        List<GroupListBean> cars = Arrays.asList(car(0, "3,15", "宝马3系"), car(0, "3,15", "奥迪A4"),
                car(1, "3,14", "奥迪A4"));
        GroupListAdapter adapter = new GroupListAdapter(activity, new ArrayList<GroupListBean>());
        adapter.updateListView(cars);
        assertEquals(3, adapter.getCount());
        assertSame(cars.get(2), adapter.getItem(2));

        assertEquals(View.VISIBLE, catalogOf(adapter, 0).getVisibility());
        assertEquals("3月15日", catalogOf(adapter, 0).getText().toString());
        assertEquals(View.GONE, catalogOf(adapter, 1).getVisibility());
        assertEquals("3月14日", catalogOf(adapter, 2).getText().toString());

        adapter.setSortType(1);
        // After setSortType(1), row 2's title is its series name instead of its date.
        assertEquals("奥迪A4", catalogOf(adapter, 2).getText().toString());
    }

    private ShareCarBean.Result.CarInfo shareCar(int extrepair, int haswarranty) {
        ShareCarBean.Result.CarInfo car = new ShareCarBean().new Result().new CarInfo();
        car.setCarname("宝马 3系");
        car.setSourceid(2);
        car.setExtrepair(extrepair);
        car.setHaswarranty(haswarranty);
        return car;
    }

    private String shownTags(View row) {
        StringBuilder tags = new StringBuilder();
        // Only the visible tags among the four tag TextViews are joined with spaces, in id order.
        for (int id : new int[]{R.id.textview_1, R.id.textview_2, R.id.textview_3, R.id.textview_4}) {
            TextView tv = (TextView) row.findViewById(id);
            if (tv.getVisibility() == View.VISIBLE) {
                tags.append(tv.getText()).append(' ');
            }
        }
        return tags.toString().trim();
    }

    @Test
    public void sharedCarsShowTheExtendedRepairTagFromItsOwnFlag() {
        ShareCarListAdapter adapter = new ShareCarListAdapter(activity);
        // The first car has extrepair 1 and haswarranty 0, and the second the reverse. The first
        // tag is the same for both, and the second tag follows each car's own flag.
        adapter.setData(Arrays.asList(shareCar(1, 0), shareCar(0, 1)));
        assertEquals("商家 延保", shownTags(adapter.getView(0, null, new FrameLayout(activity))));
        assertEquals("商家 质保", shownTags(adapter.getView(1, null, new FrameLayout(activity))));
    }
}
