package com.melrilio.ucdealer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melrilio.ucdealer.bean.MBrandsBean;
import com.melrilio.ucdealer.bean.MSeriesBean;
import com.melrilio.ucdealer.bean.MSpecBean;
import com.melrilio.ucdealer.constants.UsedCarConstants;
import com.melrilio.ucdealer.funcmodule.systest.CarModelBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Brands, series and specs of the car model library: the cars database that CarDBManager copies
 * from res/raw and opens (tables CarBrand, CarSeries with FatherId = brand, CarSpec with
 * FatherId = series). Lookups of an unknown id give an empty bean, never null. The pickers get
 * ordered maps, section title to rows; in multiple choice (the filter screens) each level starts
 * with an unrestricted row under "*".
 */
public class BrandSeriesSpecDb {

    private static final String[] BRAND_COLUMNS = {"BrandId", "Name", "FirstLetter", "LogoUrl"};
    private static final String[] SERIES_COLUMNS = {"SeriesId", "Name", "FatherId", "FactoryId", "FactoryName", "Orderby"};
    private static final String[] SPEC_COLUMNS = {"SpecId", "Name", "Year", "FatherId"};

    private static final String BRAND_SQL = "SELECT BrandId, Name, FirstLetter, LogoUrl FROM CarBrand";
    private static final String SERIES_SQL = "SELECT SeriesId, Name, FatherId, FactoryName FROM CarSeries";
    private static final String SPEC_SQL = "SELECT SpecId, Name, Year, FatherId FROM CarSpec";

    private static BrandSeriesSpecDb instance;

    private final CarDBManager mManager;
    private SQLiteDatabase mDb;

    private BrandSeriesSpecDb(Context context) {
        mManager = CarDBManager.getInstance(context.getApplicationContext());
        mDb = mManager.openDatabase();
    }

    public static synchronized BrandSeriesSpecDb getInstance(Context context) {
        if (instance == null) {
            instance = new BrandSeriesSpecDb(context);
        }
        return instance;
    }

    public synchronized MBrandsBean getBrandEntity(int brandId) {
        List<HashMap<String, String>> rows = query(BRAND_SQL + " WHERE BrandId = ?", String.valueOf(brandId));
        return rows.isEmpty() ? new MBrandsBean() : new MBrandsBean(rows.get(0));
    }

    public synchronized MSeriesBean getSeriesEntity(int seriesId) {
        List<HashMap<String, String>> rows = query(SERIES_SQL + " WHERE SeriesId = ?", String.valueOf(seriesId));
        return rows.isEmpty() ? new MSeriesBean() : toSeries(rows.get(0));
    }

    /**
     * Year is the model year as stored, e.g. "2015".
     */
    public synchronized MSpecBean getSpecEntity(int specId) {
        List<HashMap<String, String>> rows = query(SPEC_SQL + " WHERE SpecId = ?", String.valueOf(specId));
        return rows.isEmpty() ? new MSpecBean() : new MSpecBean(rows.get(0));
    }

    /**
     * The specs of these ids that exist, in the order asked.
     */
    public synchronized List<MSpecBean> getSpecEntitys(int[] specIds) {
        List<MSpecBean> result = new ArrayList<MSpecBean>();
        for (int specId : specIds) {
            List<HashMap<String, String>> rows = query(SPEC_SQL + " WHERE SpecId = ?", String.valueOf(specId));
            if (!rows.isEmpty()) {
                result.add(new MSpecBean(rows.get(0)));
            }
        }
        return result;
    }

    /**
     * Brands by first letter ("A" ... "Z"). Multiple choice starts with "*": the unrestricted
     * brand (UsedCarConstants.UNRESTRICT_BRAND). withHotBrands adds the "热门品牌" section, whose
     * one row is the hot-brand pager (the adapter draws it; its row is not a brand).
     */
    public synchronized Map<String, List<Object>> getBrandsEx(boolean isChoseMore, boolean withHotBrands) {
        LinkedHashMap<String, List<Object>> result = new LinkedHashMap<String, List<Object>>();
        if (isChoseMore) {
            result.put("*", single(new MBrandsBean(UsedCarConstants.UNRESTRICT_BRAND, "不限品牌", null)));
        }
        if (withHotBrands) {
            result.put("热门品牌", single("热门品牌"));
        }
        for (HashMap<String, String> row : query(BRAND_SQL + " ORDER BY FirstLetter, BrandId")) {
            String letter = row.get("FirstLetter");
            group(result, letter == null || letter.length() == 0 ? "#" : letter.substring(0, 1).toUpperCase())
                    .add(new MBrandsBean(row));
        }
        return result;
    }

    /**
     * The brand's series by maker (FactoryName), in their order. Multiple choice starts with "*":
     * "全部车系" (UsedCarConstants.UNRESTRICT_SERIES), which keeps the brand alone.
     */
    public synchronized Map<String, List<Object>> getSeriesGroup(int brandId, boolean isChoseMore) {
        LinkedHashMap<String, List<Object>> result = new LinkedHashMap<String, List<Object>>();
        if (isChoseMore) {
            MSeriesBean all = new MSeriesBean();
            all.setSeriesId(UsedCarConstants.UNRESTRICT_SERIES);
            all.setSeriesName("全部车系");
            all.setBrandId(brandId);
            result.put("*", single(all));
        }
        for (HashMap<String, String> row : query(SERIES_SQL + " WHERE FatherId = ? ORDER BY Orderby, SeriesId",
                String.valueOf(brandId))) {
            MSeriesBean series = toSeries(row);
            group(result, series.getFactoryName() == null ? "" : series.getFactoryName()).add(series);
        }
        return result;
    }

    public Map<String, List<Object>> getSpecGroup(int seriesId, boolean isChoseMore) {
        return getSpecGroup(seriesId, isChoseMore, null);
    }

    /**
     * The series' specs by model year, newest first, under "2015款" ... ; each spec's year is its
     * section title. Multiple choice starts each section with its header row "全部2015款" (year id
     * the year, spec id 0) and the whole list with "*": "全部车款" (year id
     * UsedCarConstants.UNRESTRICT_SPEC); specs whose ids are in checked come checked.
     */
    public synchronized Map<String, List<Object>> getSpecGroup(int seriesId, boolean isChoseMore, List<MSpecBean> checked) {
        LinkedHashMap<String, List<Object>> result = new LinkedHashMap<String, List<Object>>();
        if (isChoseMore) {
            MSpecBean all = new MSpecBean(0, "全部车款", UsedCarConstants.UNRESTRICT_SPEC);
            all.setYear("*");
            result.put("*", single(all));
        }
        for (HashMap<String, String> row : query(SPEC_SQL + " WHERE FatherId = ? ORDER BY Year DESC, SpecId",
                String.valueOf(seriesId))) {
            MSpecBean spec = new MSpecBean(row);
            String title = spec.getYear() + "款";
            int yearId = toInt(spec.getYear());
            List<Object> section = result.get(title);
            if (section == null) {
                section = group(result, title);
                if (isChoseMore) {
                    MSpecBean header = new MSpecBean(0, "全部" + title, yearId);
                    header.setYear(title);
                    section.add(header);
                }
            }
            spec.setYear(title);
            spec.setYearId(yearId);
            if (checked != null) {
                for (MSpecBean one : checked) {
                    if (one != null && one.getSpecId() == spec.getSpecId()) {
                        spec.setCheck(true);
                    }
                }
            }
            section.add(spec);
        }
        return result;
    }

    /**
     * Brands, then series, then specs whose names hold the keyword; none for a blank keyword.
     */
    public synchronized List<Object> fuzzySearchCar(String keyword) {
        List<Object> result = new ArrayList<Object>();
        if (keyword == null || keyword.trim().length() == 0) {
            return result;
        }
        String like = "%" + keyword.trim() + "%";
        for (HashMap<String, String> row : query(BRAND_SQL + " WHERE Name LIKE ? ORDER BY BrandId", like)) {
            result.add(new MBrandsBean(row));
        }
        for (HashMap<String, String> row : query(SERIES_SQL + " WHERE Name LIKE ? ORDER BY SeriesId", like)) {
            result.add(toSeries(row));
        }
        for (HashMap<String, String> row : query(SPEC_SQL + " WHERE Name LIKE ? ORDER BY SpecId", like)) {
            result.add(new MSpecBean(row));
        }
        return result;
    }

    /**
     * "brand,series,spec": the largest id stored in each table (0 for an empty one), which the
     * update request sends so that the server answers what came after.
     */
    public synchronized String querryMaxCarId() {
        return maxId("SELECT MAX(BrandId) FROM CarBrand") + "," + maxId("SELECT MAX(SeriesId) FROM CarSeries")
                + "," + maxId("SELECT MAX(SpecId) FROM CarSpec");
    }

    /**
     * Stores an update (arrays "CarBrand", "CarSeries", "CarSpec" of rows keyed by column) over
     * the rows of the same ids, all in one transaction.
     */
    public synchronized void updateCarsDb(JSONObject json) {
        if (mDb == null || json == null) {
            return;
        }
        mDb.beginTransaction();
        try {
            replaceRows(mDb, "CarBrand", BRAND_COLUMNS, toRows(json.optJSONArray("CarBrand")));
            replaceRows(mDb, "CarSeries", SERIES_COLUMNS, toRows(json.optJSONArray("CarSeries")));
            replaceRows(mDb, "CarSpec", SPEC_COLUMNS, toRows(json.optJSONArray("CarSpec")));
            mDb.setTransactionSuccessful();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            mDb.endTransaction();
        }
    }

    /**
     * Builds the whole library anew in a temporary database and puts it in place of the current
     * one. A row the tables refuse leaves the current library as it was; returns whether the
     * new one is in place.
     */
    public synchronized boolean fullQuantityUpdate(Context context, CarModelBean bean) {
        if (bean == null) {
            return false;
        }
        SQLiteDatabase temp = mManager.openTempDatabaseEx();
        if (temp == null) {
            return false;
        }
        boolean filled = false;
        temp.beginTransaction();
        try {
            replaceRows(temp, "CarBrand", BRAND_COLUMNS, bean.getBrands());
            replaceRows(temp, "CarSeries", SERIES_COLUMNS, bean.getSeries());
            replaceRows(temp, "CarSpec", SPEC_COLUMNS, bean.getSpecs());
            temp.setTransactionSuccessful();
            filled = true;
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            temp.endTransaction();
        }
        mManager.closeDb();
        if (!filled) {
            return false;
        }
        if (mDb != null) {
            mDb.close();
        }
        boolean replaced = mManager.tempDBReplaceFormalDB();
        mDb = mManager.openDatabase();
        return replaced && mDb != null;
    }

    private static void replaceRows(SQLiteDatabase db, String table, String[] columns, List<HashMap<String, String>> rows) {
        if (rows == null) {
            return;
        }
        for (HashMap<String, String> row : rows) {
            ContentValues values = new ContentValues();
            for (String column : columns) {
                if (row.containsKey(column)) {
                    values.put(column, row.get(column));
                }
            }
            db.replaceOrThrow(table, null, values);
        }
    }

    private static List<HashMap<String, String>> toRows(JSONArray array) throws JSONException {
        List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        if (array == null) {
            return rows;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            HashMap<String, String> row = new HashMap<String, String>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                row.put(key, object.isNull(key) ? null : object.getString(key));
            }
            rows.add(row);
        }
        return rows;
    }

    private List<HashMap<String, String>> query(String sql, String... args) {
        List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        if (mDb == null) {
            return rows;
        }
        Cursor cursor = mDb.rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                HashMap<String, String> row = new HashMap<String, String>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getColumnName(i), cursor.isNull(i) ? null : cursor.getString(i));
                }
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    private long maxId(String sql) {
        if (mDb == null) {
            return 0;
        }
        Cursor cursor = mDb.rawQuery(sql, null);
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private static MSeriesBean toSeries(HashMap<String, String> row) {
        MSeriesBean series = new MSeriesBean();
        series.setSeriesId(toInt(row.get("SeriesId")));
        series.setSeriesName(row.get("Name"));
        series.setBrandId(toInt(row.get("FatherId")));
        series.setFactoryName(row.get("FactoryName"));
        return series;
    }

    private static int toInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<Object> group(LinkedHashMap<String, List<Object>> map, String title) {
        List<Object> section = map.get(title);
        if (section == null) {
            section = new ArrayList<Object>();
            map.put(title, section);
        }
        return section;
    }

    private static List<Object> single(Object row) {
        List<Object> list = new ArrayList<Object>();
        list.add(row);
        return list;
    }
}
