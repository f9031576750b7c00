/*
 * Tests BrandSeriesSpecDb over the bundled cars library: lookup by id, grouped lists for the
 * brand, series and spec pickers, fuzzy search, and incremental and full updates.
 * BrandSeriesSpecDb and CarDBManager are singletons, and their static fields are cleared by
 * reflection before each test. The stored car library version is then set to the app's version
 * code before getInstance, so every test opens the bundled library anew. Expected ids and names
 * such as brand 1, series 101 and spec 1001 are rows of that bundled file.
 */
package com.melrilio.ucdealer.db;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.melrilio.ucdealer.bean.MBrandsBean;
import com.melrilio.ucdealer.bean.MSeriesBean;
import com.melrilio.ucdealer.bean.MSpecBean;
import com.melrilio.ucdealer.constants.UsedCarConstants;
import com.melrilio.ucdealer.funcmodule.systest.CarModelBean;
import com.melrilio.ucdealer.util.AppConfigUtil;
import com.melrilio.ucdealer.util.PhoneInfoUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Lookups, picker groups, search and updates over the bundled cars database (res/raw/cars.db).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrandSeriesSpecDbTest {

    private Context context;
    private BrandSeriesSpecDb db;

    @Before
    public void openTheBundledLibrary() throws Exception {
        // Each test gets a new cache directory: drop the singletons that point at an older one.
        reset(BrandSeriesSpecDb.class, "instance");
        reset(CarDBManager.class, "mDatabaseManager");
        context = RuntimeEnvironment.getApplication();
        // The bundled library counts as installed by this app version, as after a first start.
        AppConfigUtil.saveCarDbVersion(PhoneInfoUtil.getAppVersionCode(context));
        // The instance is built here, after the resets and the version save, so it takes this
        // test's context and sees the library as current.
        db = BrandSeriesSpecDb.getInstance(context);
    }

    @Test
    public void looksUpByIdAndGivesEmptyBeansForUnknownIds() {
        assertEquals("大众", db.getBrandEntity(1).getBrandName());
        MSeriesBean series = db.getSeriesEntity(101);
        assertEquals("速腾", series.getSeriesName());
        assertEquals(1, series.getBrandId());
        assertEquals("2015", db.getSpecEntity(1001).getYear());

        // An unknown id gives a bean with null fields rather than a null bean, so callers can read
        // its getters directly.
        assertNull(db.getBrandEntity(999).getBrandName());
        assertNull(db.getSeriesEntity(999).getSeriesName());
        assertNull(db.getSpecEntity(999).getSpecName());
        // getSpecEntitys keeps the order of the requested ids and drops the unknown one: 1002,
        // 999, 1001 gives 1002, 1001.
        assertEquals(Arrays.asList(1002, 1001), specIds(db.getSpecEntitys(new int[]{1002, 999, 1001})));
    }

    @Test
    public void groupsForThePickersWithUnrestrictedRowsOnlyInMultipleChoice() {
        // With both flags true, the map starts with the "*" row holding UNRESTRICT_BRAND, then hot
        // brands, then first letters in alphabetical order. The map's key order is the order the
        // picker shows.
        Map<String, List<Object>> brands = db.getBrandsEx(true, true);
        assertEquals(Arrays.asList("*", "热门品牌", "A", "B", "D", "F"), new ArrayList<String>(brands.keySet()));
        assertEquals(UsedCarConstants.UNRESTRICT_BRAND, ((MBrandsBean) brands.get("*").get(0)).getBrandId());
        // With both flags false, only the letter groups remain.
        assertEquals(Arrays.asList("A", "B", "D", "F"), new ArrayList<String>(db.getBrandsEx(false, false).keySet()));

        // Brand 1's series are grouped by factory name. The "*" row holding UNRESTRICT_SERIES
        // comes first only when the second argument is true.
        Map<String, List<Object>> series = db.getSeriesGroup(1, true);
        assertEquals(Arrays.asList("*", "一汽-大众", "上汽大众"), new ArrayList<String>(series.keySet()));
        assertEquals(UsedCarConstants.UNRESTRICT_SERIES, ((MSeriesBean) series.get("*").get(0)).getSeriesId());
        assertFalse(db.getSeriesGroup(1, false).containsKey("*"));

        // The spec passed in as already chosen comes back checked in its year group. Each year
        // group starts with a header row for the whole year, named "全部" plus the year title,
        // before its specs.
        MSpecBean chosen = new MSpecBean(1003, "2014款 1.6L 手动时尚型", 2014);
        Map<String, List<Object>> specs = db.getSpecGroup(101, true, Collections.singletonList(chosen));
        assertEquals(Arrays.asList("*", "2015款", "2014款"), new ArrayList<String>(specs.keySet()));
        MSpecBean header = (MSpecBean) specs.get("2014款").get(0);
        MSpecBean spec = (MSpecBean) specs.get("2014款").get(1);
        assertEquals("全部2014款", header.getSpecName());
        assertEquals("2014款", spec.getYear());
        assertTrue(spec.isCheck());
        assertEquals(2, db.getSpecGroup(101, false).get("2015款").size());
    }

    @Test
    public void searchesBrandsThenSeriesThenSpecsByName() {
        // A brand name finds the brand first and then its matching series and specs, three rows
        // here.
        List<Object> found = db.fuzzySearchCar("奥迪");
        assertEquals(3, found.size());
        assertEquals("奥迪", ((MBrandsBean) found.get(0)).getBrandName());
        assertEquals("奥迪A4L", ((MSeriesBean) found.get(1)).getSeriesName());
        // A term found only in a spec name returns that spec.
        assertEquals("2015款 320Li 时尚型", ((MSpecBean) db.fuzzySearchCar("320Li").get(0)).getSpecName());
        // A blank query gives an empty list, not every car.
        assertTrue(db.fuzzySearchCar(" ").isEmpty());
    }

    @Test
    public void storesAnUpdateAndReplacesTheLibraryOnlyWhenEveryRowFits() throws Exception {
        // querryMaxCarId gives the largest brand, series and spec ids, joined by commas in that
        // order.
        assertEquals("33,401,4001", db.querryMaxCarId());
        // updateCarsDb adds the new spec and overwrites brand 3's name, so only the spec part of
        // the max ids moves, to 4002.
        db.updateCarsDb(new JSONObject("{\"CarSpec\":[{\"SpecId\":4002,\"Name\":\"2016款 1.8L CVT GLX-i\",\"Year\":2016,\"FatherId\":401}],"
                + "\"CarBrand\":[{\"BrandId\":3,\"Name\":\"丰田汽车\",\"FirstLetter\":\"F\",\"LogoUrl\":\"\"}]}"));
        assertEquals("33,401,4002", db.querryMaxCarId());
        assertEquals("丰田汽车", db.getBrandEntity(3).getBrandName());

        // This update has no series and a spec without a name. fullQuantityUpdate returns false,
        // and the existing library, brand 1 included, stays in place.
        CarModelBean refused = new Gson().fromJson("{\"CarBrand\":[{\"BrandId\":8,\"Name\":\"福特\",\"FirstLetter\":\"F\",\"LogoUrl\":\"\"}],"
                + "\"CarSpec\":[{\"SpecId\":8001,\"Year\":2015,\"FatherId\":801}]}", CarModelBean.class);
        assertFalse(db.fullQuantityUpdate(context, refused));
        assertEquals("大众", db.getBrandEntity(1).getBrandName());

        // A complete update replaces the whole library: brand 1 is gone and the max ids are those
        // of the new rows.
        CarModelBean full = new Gson().fromJson("{\"CarBrand\":[{\"BrandId\":8,\"Name\":\"福特\",\"FirstLetter\":\"F\",\"LogoUrl\":\"\"}],"
                + "\"CarSeries\":[{\"SeriesId\":801,\"Name\":\"福克斯\",\"FatherId\":8,\"FactoryId\":81,\"FactoryName\":\"长安福特\",\"Orderby\":1}],"
                + "\"CarSpec\":[{\"SpecId\":8001,\"Name\":\"2015款 1.6L 自动舒适型\",\"Year\":2015,\"FatherId\":801}]}", CarModelBean.class);
        assertTrue(db.fullQuantityUpdate(context, full));
        assertEquals("8,801,8001", db.querryMaxCarId());
        assertNull(db.getBrandEntity(1).getBrandName());
        assertEquals("长安福特", db.getSeriesEntity(801).getFactoryName());
    }

    private static List<Integer> specIds(List<MSpecBean> specs) {
        List<Integer> ids = new ArrayList<Integer>();
        for (MSpecBean spec : specs) {
            ids.add(spec.getSpecId());
        }
        return ids;
    }

    /**
     * Clears a private static field so that the next getInstance call builds a new singleton.
     */
    private static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
