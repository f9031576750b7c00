/*
 * Runs the city selector against the bundled region database: CityModel's lookups and search, the
 * three-entry recent picks, and full picks made by tapping rows in SelectCityActivity. The
 * DatabaseManager singleton is dropped through reflection before and after each test, so every
 * test copies a fresh database and recent picks do not carry over. Picks are made with tap, which
 * finds a row by its name on a given page level, and result reads back the SelectCityBean the
 * activity returns.
 */
package com.melrilio.ucdealer.funcmodule.cityselect;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calbedor.ahkit.view.mutablelist.MutableListChildView;
import com.calbedor.ahkit.view.mutablelist.MutableListView;
import com.calbedor.ahkit.view.sectionlist.SectionListAdapter;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.db.DatabaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The city selector over the bundled region database (assets/ChinaCountry.db): the lookups, the
 * recent picks, and picking through SelectCityActivity (levels, municipalities, search).
 */
@RunWith(RobolectricTestRunner.class)
public class CitySelectRulesTest {

    @Before
    public void openTheBundledDatabaseAnew() throws Exception {
        // DatabaseManager keeps the database an earlier test opened (in that test's folder, maybe
        // not the bundled one): drop it so this test copies assets/ChinaCountry.db
        dropDatabaseManager();
    }

    @After
    public void closeTheDatabase() throws Exception {
        dropDatabaseManager();
    }

    /**
     * Reads the private static mInstance; if it is set, closes every database in its mDatabases
     * map, then clears the singleton so the next use builds a new manager.
     */
    @SuppressWarnings("unchecked")
    private static void dropDatabaseManager() throws Exception {
        Field field = DatabaseManager.class.getDeclaredField("mInstance");
        field.setAccessible(true);
        DatabaseManager manager = (DatabaseManager) field.get(null);
        if (manager != null) {
            Field open = DatabaseManager.class.getDeclaredField("mDatabases");
            open.setAccessible(true);
            for (SQLiteDatabase db : ((Map<String, SQLiteDatabase>) open.get(manager)).values()) {
                db.close();
            }
        }
        // Cleared even when no manager existed, which keeps the call harmless on the first run.
        field.set(null, null);
    }

    @Test
    public void lookupsLeaveOutExcludedProvincesAndAllRowsUnlessAskedAndMixHotAreaItems() {
        List<String> provinces = new ArrayList<String>();
        for (ProvinceBean p : CityModel.getAllProvinces()) {
            provinces.add(p.getPN());
        }
        assertFalse(provinces.contains("香港"));                       // 810000 is left out
        assertEquals("北京", provinces.get(0));                         // ordered by first letter
        // Hebei has three cities; passing true adds an "all" row with city id 0 at the front.
        assertEquals(3, CityModel.getCitiesByProvinceId(false, 130000).size());
        assertEquals(0, CityModel.getCitiesByProvinceId(true, 130000).get(0).getCI());   // the "all" row
        // A municipality's province id maps to its single city id; an unknown id gives 0.
        assertEquals(110100, CityModel.getMunicipalityId(110000));
        assertEquals(0, CityModel.getMunicipalityId(999999));

        // Hot area 2 holds two cities and so yields CityBean items, while hot area 1 yields
        // ProvinceBean items, led by a row with id 0 when the "all" flag is true.
        List<Object> pearlDelta = CityModel.getProvincesByHotAreasId(false, 2);
        assertEquals(2, pearlDelta.size());
        assertTrue(pearlDelta.get(0) instanceof CityBean);              // 440100 and 440300 are cities
        List<Object> north = CityModel.getProvincesByHotAreasId(true, 1);
        assertEquals(0, ((ProvinceBean) north.get(0)).getPI());          // the "all" row of the hot area
        assertEquals("北京", ((ProvinceBean) north.get(1)).getPN());

        // Province and city names are joined with "-"; for a municipality the name appears once.
        assertEquals("河北-石家庄", CityModel.getProvinceAndCityName(130100));
        assertEquals("北京", CityModel.getProvinceAndCityName(110100));  // a municipality once
        assertNull(CityModel.getCityByCn(null));
    }

    @Test
    public void searchListsCountiesThenCitiesThenNonMunicipalProvincesByNameOrPinyinPrefix() {
        // Matches by pinyin prefix as well as by name.
        List<SearchBean> hits = CityModel.getSearchKeywords("ch");
        // counties 朝阳区, 长安区, 禅城区, then the city 重庆 (a municipality: no province hit)
        assertEquals(4, hits.size());
        List<String> counties = Arrays.asList(SearchView.getName(hits.get(0)), SearchView.getName(hits.get(1)),
                SearchView.getName(hits.get(2)));
        assertTrue(counties.contains("北京 朝阳区") && counties.contains("河北 石家庄 长安区"));
        assertEquals("重庆", SearchView.getName(hits.get(3)));
        // A city hit has county id 0, which is how a hit's level can be told apart.
        assertEquals(0, hits.get(3).getCountyId());

        List<SearchBean> hebei = CityModel.getSearchKeywords("河");
        // Province hits come last, and a province hit has city id 0.
        assertEquals("河北", SearchView.getName(hebei.get(hebei.size() - 1)));
        assertEquals(0, hebei.get(hebei.size() - 1).getCI());
        assertTrue(CityModel.getSearchKeywords("%'").isEmpty());       // bound, not spliced
    }

    @Test
    public void recentPicksKeepThreeNewestFirstWithoutDuplicatesAndMapIdsToParameters() {
        // Five saves with 130100 twice: 130100, 320100, 440100, then 130100 moves to the front,
        // then 440300 leads, giving 440300, 130100, 440100, 320100; keeping three drops 320100.
        for (long ci : new long[]{130100, 320100, 440100, 130100, 440300}) {
            SelectCityBean bean = new SelectCityBean();
            bean.setCI(ci);
            CityModel.saveBrowsingHistory(bean);
        }
        List<Long> ids = new ArrayList<Long>();
        for (SelectCityBean bean : CityModel.getBrowsingHistory()) {
            ids.add(bean.getCI());
        }
        assertEquals(Arrays.asList(440300L, 130100L, 440100L), ids);

        // A bean with only a province set maps the city id to "0", and a null bean maps the area
        // id to "0".
        SelectCityBean bean = new SelectCityBean();
        bean.setPI(130000);
        assertEquals("130000", CityModel.getCityMap(bean).get(CityModel.KEY_PID));
        assertEquals("0", CityModel.getCityMap(bean).get(CityModel.KEY_CID));
        assertEquals("0", CityModel.getCityMap(null).get(CityModel.KEY_AREAID));
    }

    @Test
    public void pickingGoesProvinceCityCountyAndReturnsTheAreaToTheCaller() {
        // Default builder: home page, then a city page, then a county page.
        Activity activity = open(new SelectCityFragment.Builder());
        MutableListView list = (MutableListView) activity.findViewById(R.id.listview_cityselect);
        tap(list, 0, "河北");
        tap(list, 1, "石家庄");
        // Province, city and county pages are all open once the city is tapped.
        assertEquals(3, list.getChildViewCount());
        tap(list, 2, "长安区");

        // Tapping a county ends the activity, and the name joins the three levels with spaces.
        SelectCityBean picked = result(activity);
        assertEquals(130000, picked.getPI());
        assertEquals(130100, picked.getCI());
        assertEquals(130102, picked.getCountyId());
        assertEquals("河北 石家庄 长安区", picked.getName());
        // The pick is also stored as the newest recent pick.
        assertEquals(130102, CityModel.getBrowsingHistory().get(0).getCountyId());
    }

    @Test
    public void municipalitySkipsTheCityPageAndTheProvinceLevelEndsAtTheProvince() {
        Activity activity = open(new SelectCityFragment.Builder());
        MutableListView list = (MutableListView) activity.findViewById(R.id.listview_cityselect);
        // A municipality goes straight from the home page to its counties at level 1, and the
        // returned city id is filled in as 110100.
        tap(list, 0, "北京");
        tap(list, 1, "朝阳区");
        SelectCityBean picked = result(activity);
        assertEquals(110100, picked.getCI());
        assertEquals("北京 朝阳区", picked.getName());

        // With the PROVINCE level the first tap ends the pick, so the city id stays 0.
        activity = open(new SelectCityFragment.Builder().setAreaLevel(SelectCityFragment.Builder.PROVINCE));
        tap((MutableListView) activity.findViewById(R.id.listview_cityselect), 0, "江苏");
        picked = result(activity);
        assertEquals(320000, picked.getPI());
        assertEquals(0, picked.getCI());
    }

    @Test
    public void searchHitIsReturnedAndBackClosesTheUpperPage() {
        Activity activity = open(new SelectCityFragment.Builder());
        MutableListView list = (MutableListView) activity.findViewById(R.id.listview_cityselect);
        tap(list, 0, "广东");
        // Tapping Guangdong opens a second page.
        assertEquals(2, list.getChildViewCount());
        // The back button on the upper page closes it, leaving only the home page.
        list.getChildViewAt(1).findViewById(R.id.cityselect_top_back).performClick();
        assertEquals(1, list.getChildViewCount());
        // with the upper page closed, a tap on the home page's "all" row no longer reopens it
        tap(list, 0, CityModel.SECTION_COUNTRY_VALUE);
        assertEquals(1, list.getChildViewCount());
        // The "all" row returns province id 0.
        assertEquals(0, result(activity).getPI());

        activity = open(new SelectCityFragment.Builder());
        list = (MutableListView) activity.findViewById(R.id.listview_cityselect);
        // The search button on the home page shows the SearchView.
        list.getChildViewAt(0).findViewById(R.id.cityselect_top_search).performClick();
        SearchView search = (SearchView) activity.findViewById(R.id.searchview);
        assertEquals(View.VISIBLE, search.getVisibility());
        ((EditText) search.findViewById(R.id.cityselect_search_keyword)).setText("nanj");
        ListView hits = (ListView) search.findViewById(R.id.cityselect_search_list);
        assertEquals(1, hits.getAdapter().getCount());
        hits.performItemClick(null, 0, 0);
        assertEquals(View.GONE, search.getVisibility());
        assertEquals(320100, result(activity).getCI());
    }

    /**
     * Location is turned off; the builder goes in the "builder" extra, and setup takes the
     * activity through create, start and resume.
     */
    private static Activity open(SelectCityFragment.Builder builder) {
        builder.setShowLocation(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectCityActivity.class);
        intent.putExtra("builder", builder);
        return Robolectric.buildActivity(SelectCityActivity.class, intent).setup().get();
    }

    /** Taps the text row of this name on the page of this level. */
    private static void tap(MutableListView list, int level, String name) {
        MutableListChildView page = list.getChildViewAt(level);
        SectionListAdapter adapter = page.getListAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Section headers are skipped, and rows are matched by the adapter's item name.
            if (!adapter.isSection(i) && name.equals(SelectCityAdapter.getItemName(adapter.getItem(i)))) {
                ListView lv = page.getListView();
                // The ListView position counts its header views but the adapter index does not, so
                // they are added; the index is passed as the id.
                lv.performItemClick(null, i + lv.getHeaderViewsCount(), i);
                return;
            }
        }
        // Fails with the name and level when no row matches, rather than tapping nothing.
        throw new AssertionError("no row " + name + " on level " + level);
    }

    /**
     * Requires that the activity is finishing with RESULT_OK, then reads the SelectCityBean from
     * the result intent.
     */
    private static SelectCityBean result(Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return (SelectCityBean) shadowOf(activity).getResultIntent()
                .getSerializableExtra(SelectCityFragment.Builder.KEY_SELECT_CITY);
    }
}
