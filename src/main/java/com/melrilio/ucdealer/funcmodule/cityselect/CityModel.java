/*
 * Reads region data (provinces, cities, counties and hot areas) from a bundled SQLite database
 * opened through openSQLiteDatabase. Each cursor row becomes a ProvinceBean, CityBean, CountyBean,
 * HotAreaBean or SearchBean. Every query method first checks that the database handle is non-null;
 * if it is null, the method returns an empty list, null or 0. getSearchKeywords runs three prefix
 * queries in turn (county, city, province) and joins their hits into one list. A short
 * recently-browsed list is kept as JSON in a preferences store: saveBrowsingHistory writes it,
 * getBrowsingHistory reads it, and getCityMap turns one selection into string id values.
 */
package com.melrilio.ucdealer.funcmodule.cityselect;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.util.SharedPreferencesManage;
import com.melrilio.ucdealer.util.StringCheckUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CityModel extends BaseModel {
    /**
     * Preferences key under which saveBrowsingHistory writes, and getBrowsingHistory reads, the
     * JSON array of recent selections.
     */
    public static final String KEY_SELECTCITY_RECORD = "SelectCity_Records";
    public static final String SECTION_LOCATION = "当前位置";
    public static final String SECTION_COUNTRY_VALUE = "全国";
    public static final String SECTION_LOCATION_INDEXBAR = "定";
    public static final String SECTION_HOTAREA = "热门地区";
    public static final String SECTION_RECORDS = "最近浏览";
    public static final String SECTION_RECORDS_INDEXBAR = "近";
    private final static String CITY_DB_NAME = "ChinaCountry.db";

    /**
     * These fields are public and not final, so any code can reassign them. getCityMap uses
     * KEY_AREAID, KEY_PID and KEY_CID as its map keys.
     */
    public static String KEY_AREAID = "areaid";
    public static String KEY_PID = "pid";
    public static String KEY_CID = "cid";
    public static String KEY_CITY = "city";
    public static String KEY_PROVINCE = "province";
    public static String KEY_AREANAME = "areaname";

    /**
     * Builds a whole-country entry that is not read from the database. Its name is
     * SECTION_COUNTRY_VALUE, its first letter is "*" so it sorts apart from real letters, and its
     * id is 0, the same value getCityMap sends for a rejected id.
     */
    public static ProvinceBean getCountry() {
        ProvinceBean countryBean = new ProvinceBean();
        countryBean.setPN(SECTION_COUNTRY_VALUE);
        countryBean.setFL("*");
        countryBean.setPI(0);
        return countryBean;
    }

    /**
     * Returns one HotAreaBean per distinct HotId in ascending order, or an empty list if the
     * database cannot be opened.
     */
    public static List<HotAreaBean> getAllHotAreas() {
        List<HotAreaBean> hotAreaList = new ArrayList<HotAreaBean>();

        SQLiteDatabase db = openSQLiteDatabase(CITY_DB_NAME);
        if (db != null) {
            // HotArea holds several rows per HotId, one per item, as getProvincesByHotAreasId
            // shows. GROUP BY collapses them to one row per area, and SQLite fills the other
            // columns from one row of the group, so HotItemName is the name of just one of the
            // area's items.
            String sql = "SELECT * FROM HotArea GROUP BY HotId order by HotId ASC;"; //根据HotId 去重
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                HotAreaBean hotAreaBean = new HotAreaBean();
                hotAreaBean.setHI(cursor.getLong(cursor.getColumnIndex("HotId")));
                hotAreaBean.setHN(cursor.getString(cursor.getColumnIndex("HotName")));
                hotAreaBean.setHotType(cursor.getInt(cursor.getColumnIndex("HotType")));
                hotAreaBean.setHotItemName(cursor.getString(cursor.getColumnIndex("HotItemName")));
                hotAreaList.add(hotAreaBean);
            }
            cursor.close();
        }
        return hotAreaList;
    }

    /**
     * Lists every province except the three ProvinceIds excluded in the WHERE clause, sorted by
     * first letter. The column aliases PI, PN and FL are the names the cursor lookups below read.
     */
    public static List<ProvinceBean> getAllProvinces() {
        List<ProvinceBean> provinceList = new ArrayList<ProvinceBean>();

        SQLiteDatabase db = openSQLiteDatabase(CITY_DB_NAME);
        if (db != null) {
            //查询语句排除 820000、710000、810000
            String sql = "select ProvinceId as PI, "
                    + "ProvinceName as PN, FirstCharacter as FL, lat, lng, "
                    + "ProvinceSample as ProvinceSimple, Pinyin, IsMunicipalities" +
                    " from Province where Provinceid not in (820000, 710000, 810000) order by FL;";

            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                ProvinceBean provinceBean = new ProvinceBean();
                provinceBean.setPI(cursor.getLong(cursor.getColumnIndex("PI")));
                provinceBean.setPN(cursor.getString(cursor.getColumnIndex("PN")));
                provinceBean.setFL(cursor.getString(cursor.getColumnIndex("FL")));
                provinceBean.setLat(cursor.getDouble(cursor.getColumnIndex("lat")));
                provinceBean.setLng(cursor.getDouble(cursor.getColumnIndex("lng")));
                provinceBean.setPinYin(cursor.getString(cursor.getColumnIndex("Pinyin")));
                provinceBean.setIsMunicipalities(cursor.getInt(cursor.getColumnIndex("IsMunicipalities")));

                provinceList.add(provinceBean);
            }
            cursor.close();
        }
        return provinceList;
    }


    /**
     * 通过省ID获取省
     */
    public static ProvinceBean getProvinceById(long pid) {
        // Stays null when the database is missing or no row has this id, so callers such as
        // getProvinceAndCityName must check for null.
        ProvinceBean provinceBean = null;
        SQLiteDatabase db = openSQLiteDatabase(CITY_DB_NAME);
        if (db != null) {
            String sql = "select ProvinceId as PI, "
                    + "ProvinceName as PN, FirstCharacter as FL, lat, lng, "
                    + "ProvinceSample as ProvinceSimple, Pinyin, IsMunicipalities" +
                    " from Province where ProvinceId = %s;";
            // pid is a long, so the formatted SQL holds only a number; for example, pid 42 gives
            // "... where ProvinceId = 42;".
            sql = String.format(sql, String.valueOf(pid));
            Cursor cursor = db.rawQuery(sql, null);
            // moveToLast means the last returned row is used if several rows share the id.
            if (cursor.moveToLast()) {
                provinceBean = new ProvinceBean();
                provinceBean.setPI(cursor.getLong(cursor.getColumnIndex("PI")));
                provinceBean.setPN(cursor.getString(cursor.getColumnIndex("PN")));
                provinceBean.setFL(cursor.getString(cursor.getColumnIndex("FL")));
                provinceBean.setLat(cursor.getDouble(cursor.getColumnIndex("lat")));
                provinceBean.setLng(cursor.getDouble(cursor.getColumnIndex("lng")));
                provinceBean.setPinYin(cursor.getString(cursor.getColumnIndex("Pinyin")));
                provinceBean.setIsMunicipalities(cursor.getInt(cursor.getColumnIndex("IsMunicipalities")));
            }
            cursor.close();
        }
        return provinceBean;
    }

    /**
     * 通过省ID获取市
     */
    public static List<CityBean> getCitiesByProvinceId(boolean hasAll, long pid) {
        // When hasAll is true, the list keeps the row with CityId 0 that the second query filters
        // out. Rows come back ordered by CityId.
        List<CityBean> cityList = new ArrayList<CityBean>();

        SQLiteDatabase db = openSQLiteDatabase(CITY_DB_NAME);
        if (db != null) {
            String sql;
            if (hasAll) {
                sql = "select CityId as CI, "
                        + "CityName as CN, FirstCharacter as FL, lat, lng, Pinyin, IsMunicipalities" +
                        " from City where ProvinceId = %s order by CityId;";
            } else {
                sql = "select CityId as CI, "
                        + "CityName as CN, FirstCharacter as FL, lat, lng, Pinyin, IsMunicipalities" +
                        " from City where ProvinceId = %s and CityId <> 0 order by CityId;";
            }

            sql = String.format(sql, String.valueOf(pid));
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                CityBean cityBean = new CityBean();
                cityBean.setCI(cursor.getLong(cursor.getColumnIndex("CI")));
                cityBean.setCN(cursor.getString(cursor.getColumnIndex("CN")));
                cityBean.setFL(cursor.getString(cursor.getColumnIndex("FL")));
                cityBean.setLat(cursor.getDouble(cursor.getColumnIndex("lat")));
                cityBean.setLng(cursor.getDouble(cursor.getColumnIndex("lng")));
                cityBean.setPinYin(cursor.getString(cursor.getColumnIndex("Pinyin")));
                cityBean.setIsMunicipalities(cursor.getInt(cursor.getColumnIndex("IsMunicipalities")));
                // ProvinceId is not among the selected columns, so each bean's PI is copied from
                // the argument instead.
                cityBean.setPI(pid);

                cityList.add(cityBean);
            }
            cursor.close();
        }

        return cityList;
    }

    /**
     * Returns the counties of one city ordered by CountyId; all=true also keeps the CountyId 0
     * row. Columns come from SELECT * and are read by name, so the County table must contain every
     * column read below.
     */
    public static List<CountyBean> getCountysByCityId(boolean all, long cid) {
        List<CountyBean> countyList = new ArrayList<>();
        SQLiteDatabase db = openSQLiteDatabase(CITY_DB_NAME);
        if (db != null) {
            String sql;
            if (all) {
                sql = "select * from County where CityId = %s order by CountyId";
            } else {
                sql = "select * from County where CityId = %s and CountyId <> 0 order by CountyId";
            }
            sql = String.format(sql, String.valueOf(cid));
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                CountyBean countyBean = new CountyBean();
                countyBean.setFirstCharacter(cursor.getString(cursor.getColumnIndex("FirstCharacter")));
                countyBean.setPinYin(cursor.getString(cursor.getColumnIndex("Pinyin")));
                countyBean.setIsMunicipalities(cursor.getInt(cursor.getColumnIndex("IsMunicipalities")));
                countyBean.setProvinceId(cursor.getLong(cursor.getColumnIndex("ProvinceId")));
                countyBean.setCityId(cursor.getLong(cursor.getColumnIndex("CityId")));
                countyBean.setCountyId(cursor.getLong(cursor.getColumnIndex("CountyId")));
                countyBean.setCountyName(cursor.getString(cursor.getColumnIndex("CountyName")));
                countyList.add(countyBean);
            }
            cursor.close();
        }
        return countyList;

    }

    /**
     * Returns the CityId of the last City row for pid. It returns 0 when the database is missing
     * or the province has no city rows. There is no ORDER BY, so "last" follows the order the
     * table returns; for a province with a single City row, that row's CityId is the result.
     */
    public static long getMunicipalityId(long pid) {
        String sql = "select CityId from City where ProvinceId = %s ";
        SQLiteDatabase db = openSQLiteDatabase(CITY_DB_NAME);
        if (db != null) {
            sql = String.format(sql, String.valueOf(pid));
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToLast()) {
                long cityId = cursor.getLong(cursor.getColumnIndex("CityId"));
                // The cursor is closed before the early return, so the found and not-found paths
                // both release it.
                cursor.close();
                return cityId;
            }
            cursor.close();
        }
        return 0;
    }

    /**
     * 通过热门地区ID获取省或市
     */
    public static List<Object> getProvincesByHotAreasId(boolean hasAll, long hotId) {
        // Returns a mixed list: a CityBean for the two HotItemIds tested below and a ProvinceBean
        // for every other item. Callers must check each element's type. hasAll=false skips the
        // HotItemId 0 row, and items stay in HotItemId order.
        List<Object> array = new ArrayList<Object>();
        SQLiteDatabase db = openSQLiteDatabase(CITY_DB_NAME);
        if (db != null) {
            String sql;
            if (hasAll) {
                sql = "select * from HotArea where HotId = %s order by HotItemId;";
            } else {
                sql = "select * from HotArea where HotId = %s and HotItemId <> 0 order by HotItemId;";
            }

            sql = String.format(sql, String.valueOf(hotId));
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                long HotItemId = cursor.getLong(cursor.getColumnIndex("HotItemId"));
                String HotItemName = cursor.getString(cursor.getColumnIndex("HotItemName"));
                long HotId = cursor.getLong(cursor.getColumnIndex("HotId"));
                String FirstCharacter = cursor.getString(cursor.getColumnIndex("FirstCharacter"));
                double lat = cursor.getDouble(cursor.getColumnIndex("lat"));
                double lng = cursor.getDouble(cursor.getColumnIndex("lng"));

                // Only these two item ids become CityBean. Their beans get no PI or HI, while each
                // ProvinceBean records the hot area id through setHI.
                if (HotItemId == 440100 || HotItemId == 440300) {
                    CityBean cityBean = new CityBean();
                    cityBean.setCI(HotItemId);
                    cityBean.setCN(HotItemName);
                    cityBean.setFL(FirstCharacter);
                    cityBean.setLat(lat);
                    cityBean.setLng(lng);
                    array.add(cityBean);
                } else {
                    ProvinceBean provinceBean = new ProvinceBean();
                    provinceBean.setPI(HotItemId);
                    provinceBean.setPN(HotItemName);
                    provinceBean.setHI(HotId);
                    provinceBean.setFL(FirstCharacter);
                    provinceBean.setLat(lat);
                    provinceBean.setLng(lng);
                    array.add(provinceBean);
                }
            }
            cursor.close();
        }
        return array;
    }

    /**
     * 通过市名字查CityBean
     */
    public static CityBean getCityByCn(String cn) {
        CityBean cityBean = null;
        SQLiteDatabase db = openSQLiteDatabase(CITY_DB_NAME);
        if (db != null) {
            String sql = "select * from City where CityName = ?;";
            // cn is bound as a query argument. String.valueOf turns a null cn into the text
            // "null", so a null name matches only a city literally named that.
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(cn)});
            // If several cities share a name, the last returned row wins. ProvinceId is read from
            // the row itself, unlike in getCitiesByProvinceId.
            if (cursor.moveToLast()) {
                cityBean = new CityBean();
                cityBean.setPI(cursor.getLong(cursor.getColumnIndex("ProvinceId")));
                cityBean.setCI(cursor.getLong(cursor.getColumnIndex("CityId")));
                cityBean.setCN(cursor.getString(cursor.getColumnIndex("CityName")));
                cityBean.setFL(cursor.getString(cursor.getColumnIndex("FirstCharacter")));
                cityBean.setLat(cursor.getDouble(cursor.getColumnIndex("lat")));
                cityBean.setLng(cursor.getDouble(cursor.getColumnIndex("lng")));
                cityBean.setPinYin(cursor.getString(cursor.getColumnIndex("Pinyin")));
                cityBean.setIsMunicipalities(cursor.getInt(cursor.getColumnIndex("IsMunicipalities")));
            }
            cursor.close();
        }
        return cityBean;
    }

    /**
     * 通过市ID查CityBean
     */
    public static CityBean getCityById(long cid) {
        CityBean cityBean = null;
        SQLiteDatabase db = openSQLiteDatabase(CITY_DB_NAME);
        if (db != null) {
            // The id is formatted inside quotes. Like the other single lookups, it returns null
            // when no row matches and otherwise uses the last matching row.
            String sql = "select * from City where CityId = '%s';";
            sql = String.format(sql, String.valueOf(cid));
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToLast()) {
                cityBean = new CityBean();
                cityBean.setPI(cursor.getLong(cursor.getColumnIndex("ProvinceId")));
                cityBean.setCI(cursor.getLong(cursor.getColumnIndex("CityId")));
                cityBean.setCN(cursor.getString(cursor.getColumnIndex("CityName")));
                cityBean.setFL(cursor.getString(cursor.getColumnIndex("FirstCharacter")));
                cityBean.setLat(cursor.getDouble(cursor.getColumnIndex("lat")));
                cityBean.setLng(cursor.getDouble(cursor.getColumnIndex("lng")));
                cityBean.setPinYin(cursor.getString(cursor.getColumnIndex("Pinyin")));
                cityBean.setIsMunicipalities(cursor.getInt(cursor.getColumnIndex("IsMunicipalities")));
            }
            cursor.close();
        }
        return cityBean;
    }

    /**
     * Prefix search where the keyword must match the start of either the name or the Pinyin
     * column. County hits come first, then city hits, then province hits, with no de-duplication
     * across the three queries. A null keyword becomes the pattern "null%".
     */
    public static List<SearchBean> getSearchKeywords(String keyworkd) {
        List<SearchBean> array = new ArrayList<SearchBean>();
        SQLiteDatabase db = openSQLiteDatabase(CITY_DB_NAME);
        if (db != null) {
            // 前缀匹配的关键字作为参数绑定
            String likePattern = String.valueOf(keyworkd) + "%";
            // One two-element array fills both ? placeholders in each of the three queries; for
            // the keyword "ab", both receive "ab%". Any % or _ typed by the user also acts as a
            // LIKE wildcard.
            String[] likeArgs = new String[]{likePattern, likePattern};
            // Matching counties are found in a subquery and then inner-joined to City and Province
            // to add the parent ids and names. A county whose CityId or ProvinceId has no matching
            // row is dropped.
            String sqlFindCounty = "SELECT c.ProvinceId AS PI, c.ProvinceName AS PN, b.CityId AS CI, CountyId, CountyName," +
                    " b.CityName AS CN, a.Pinyin AS PY, a.IsMunicipalities AS IM FROM" +
                    " (SELECT ProvinceId, CityId, CountyId, CountyName, Pinyin, IsMunicipalities FROM County WHERE " +
                    "CountyName like ? OR Pinyin LIKE ?) " +
                    "AS a JOIN City AS b ON a.CityId = b.CityId JOIN Province AS c ON b.ProvinceId = c.ProvinceId";
            Cursor cursor = db.rawQuery(sqlFindCounty, likeArgs);
            while (cursor.moveToNext()) {
                SearchBean searchBean = new SearchBean();
                // County hits select no coordinates, so lat and lng stay unset on these beans.
                searchBean.setIsMunicipalities(cursor.getInt(cursor.getColumnIndex("IM")));
                searchBean.setPI(cursor.getLong(cursor.getColumnIndex("PI")));
                searchBean.setPN(cursor.getString(cursor.getColumnIndex("PN")));
                searchBean.setCI(cursor.getLong(cursor.getColumnIndex("CI")));
                searchBean.setCountyId(cursor.getLong(cursor.getColumnIndex("CountyId")));
                searchBean.setCountyName(cursor.getString(cursor.getColumnIndex("CountyName")));
                searchBean.setCN(cursor.getString(cursor.getColumnIndex("CN")));
                searchBean.setPinYin(cursor.getString(cursor.getColumnIndex("PY")));
                array.add(searchBean);
            }
            cursor.close();


            // City hits are joined to Province only to get the province name. CityId and CityName
            // keep their own names here, so they are read without the CI and CN aliases.
            String sqlFindCity = "SELECT b.ProvinceId AS PI, b.ProvinceName AS PN, CityId, CityName, " +
                    "a.Pinyin AS PY, a.lat AS LAT, a.lng AS LNG, a.IsMunicipalities AS IM FROM " +
                    "(SELECT ProvinceId, CityId, CityName, Pinyin, lat, lng, IsMunicipalities FROM City " +
                    "WHERE CityName LIKE ? OR Pinyin LIKE ?) AS a " +
                    "JOIN Province AS b ON a.ProvinceId = b.ProvinceId";
            cursor = db.rawQuery(sqlFindCity, likeArgs);
            while (cursor.moveToNext()) {
                SearchBean searchBean = new SearchBean();
                searchBean.setPI(cursor.getLong(cursor.getColumnIndex("PI")));
                searchBean.setCI(cursor.getLong(cursor.getColumnIndex("CityId")));
                searchBean.setCN(cursor.getString(cursor.getColumnIndex("CityName")));
                searchBean.setPN(cursor.getString(cursor.getColumnIndex("PN")));
                searchBean.setPinYin(cursor.getString(cursor.getColumnIndex("PY")));
                searchBean.setLat(cursor.getDouble(cursor.getColumnIndex("LAT")));
                searchBean.setLng(cursor.getDouble(cursor.getColumnIndex("LNG")));
                searchBean.setIsMunicipalities(cursor.getInt(cursor.getColumnIndex("IM")));
                array.add(searchBean);
            }
            cursor.close();

            // Rows with IsMunicipalities 1 never appear among the province hits.
            String sqlFindProvince = "SELECT * FROM Province WHERE " +
                    "(ProvinceName LIKE ? OR Pinyin LIKE ?) AND IsMunicipalities <> 1;";
            cursor = db.rawQuery(sqlFindProvince, likeArgs);
            while (cursor.moveToNext()) {
                SearchBean searchBean = new SearchBean();
                searchBean.setPI(cursor.getLong(cursor.getColumnIndex("ProvinceId")));
                searchBean.setPN(cursor.getString(cursor.getColumnIndex("ProvinceName")));
                searchBean.setPinYin(cursor.getString(cursor.getColumnIndex("Pinyin")));
                searchBean.setLat(cursor.getDouble(cursor.getColumnIndex("lat")));
                searchBean.setLng(cursor.getDouble(cursor.getColumnIndex("lng")));
                searchBean.setIsMunicipalities(cursor.getInt(cursor.getColumnIndex("IsMunicipalities")));
                array.add(searchBean);
            }
            // The cursor was just assigned from rawQuery, so this check always passes and the
            // cursor is closed as in the two queries above.
            if (cursor != null) {
                cursor.close();
            }

        }
        return array;
    }

    /**
     * Moves or adds bean to the front of the stored history and keeps at most three entries. A
     * record counts as the same place when its CountyId, CI and PI all equal the bean's; the first
     * such record is removed before the insert. Example: with [A, B, C] stored, saving B gives [B,
     * A, C], and saving a new D gives [D, A, B, C], trimmed to [D, A, B]. A null bean leaves the
     * store untouched.
     */
    public static void saveBrowsingHistory(SelectCityBean bean) {
        if (bean != null) {
            String json = SharedPreferencesManage.getSelectCityCache().getString(KEY_SELECTCITY_RECORD, null);
            List<SelectCityBean> resultList;
            // With no stored JSON, the history starts with just this bean.
            if (TextUtils.isEmpty(json)) {
                resultList = new ArrayList<>();
                resultList.add(bean);
            } else {
                resultList = JsonParser.fromJson(json, new TypeToken<List<SelectCityBean>>() {}.getType());
                // If parsing returns null, the bean is not added and the null list goes on to
                // toJson.
                if (resultList != null) {
                    for (int i = 0; i < resultList.size(); i++) {
                        SelectCityBean record = resultList.get(i);
                        if (record != null
                                && record.getCountyId() == bean.getCountyId()
                                && record.getCI() == bean.getCI()
                                && record.getPI() == bean.getPI()) {
                            resultList.remove(i);
                            break;
                        }
                    }
                    resultList.add(0, bean);
                    if(resultList.size() > 3){
                        // Trimming keeps the three newest entries, the same cap CityRecordAdapter
                        // applies when showing them.
                        resultList = resultList.subList(0, 3);
                    }
                }
            }

            // The whole list is written back each time, replacing the previous JSON.
            SharedPreferencesManage.getSelectCityCache().saveString(KEY_SELECTCITY_RECORD, JsonParser.toJson(resultList));
        }
    }

    /**
     * Reads the list saveBrowsingHistory wrote, newest first. With nothing saved, null is passed
     * to fromJson, so the result in that case is whatever JsonParser returns for null.
     */
    public static List<SelectCityBean> getBrowsingHistory() {
        String json = SharedPreferencesManage.getSelectCityCache().getString(KEY_SELECTCITY_RECORD, null);
        return JsonParser.fromJson(json, new TypeToken<List<SelectCityBean>>() {}.getType());
    }

    /**
     * Builds a map with the keys cid, pid and areaid. Each id is written as its decimal text only
     * when StringCheckUtil.isCityOrBrandNeedValue accepts it, and otherwise as "0"; a null bean
     * gives "0" for all three. Example: if CI 5 and PI 2 are accepted and HI is not, the map is
     * {cid=5, pid=2, areaid=0}.
     */
    public static HashMap<String, String> getCityMap(SelectCityBean cityBean) {
        HashMap<String, String> cityMap = new HashMap<String, String>();

        if (cityBean != null) {
            if (StringCheckUtil.isCityOrBrandNeedValue(cityBean.getCI())) {
                cityMap.put(KEY_CID, String.valueOf(cityBean.getCI()));
            } else {
                cityMap.put(KEY_CID, "0");
            }
            if (StringCheckUtil.isCityOrBrandNeedValue(cityBean.getPI())) {
                cityMap.put(KEY_PID, String.valueOf(cityBean.getPI()));
            } else {
                cityMap.put(KEY_PID, "0");
            }
            if (StringCheckUtil.isCityOrBrandNeedValue(cityBean.getHI())) {
                cityMap.put(KEY_AREAID, String.valueOf(cityBean.getHI()));
            } else {
                cityMap.put(KEY_AREAID, "0");
            }
        } else {
            cityMap.put(KEY_CID, "0");
            cityMap.put(KEY_PID, "0");
            cityMap.put(KEY_AREAID, "0");
        }
        return cityMap;
    }

    /**
     * 获取省市的名称
     */
    public static String getProvinceAndCityName(long cityId) {
        // Returns just the city name when the city is flagged as a municipality, and otherwise
        // "province-city"; for example, province P and city C give "P-C". It falls back to the
        // city name when the province row is missing, and to "" when the city id is not found.
        CityBean cityBean = CityModel.getCityById(cityId);
        String areaName = "";
        if (cityBean != null) {
            if (cityBean.getIsMunicipalities() == 1) {
                areaName = cityBean.getCN();
            } else {
                ProvinceBean provinceBean = CityModel.getProvinceById(cityBean.getPI());
                if (provinceBean != null) {
                    areaName = provinceBean.getPN() + "-" + cityBean.getCN();
                } else {
                    areaName = cityBean.getCN();
                }
            }
        }
        return areaName;
    }



}
