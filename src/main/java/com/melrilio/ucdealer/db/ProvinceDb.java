package com.melrilio.ucdealer.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melrilio.ucdealer.activity.UCDealerApplication;

/**
 * Province and city names by id, read from the region database ChinaCountry.db (tables Province
 * and City, the same that CityModel reads). Unknown ids and a missing database give "".
 */
public class ProvinceDb {

    private static final String CITY_DB_NAME = "ChinaCountry.db";

    /** The province's name. */
    public String getNameById(long provinceId) {
        return queryName("select ProvinceName from Province where ProvinceId = ?", provinceId);
    }

    /**
     * "province-city", e.g. "河北-石家庄". A municipality (its city has the province's name), or a
     * city whose province is unknown, gives the city's name alone; an unknown city the
     * province's name alone.
     */
    public String getNameByPCid(long provinceId, long cityId) {
        String province = getNameById(provinceId);
        String city = queryName("select CityName from City where CityId = ?", cityId);
        if (city.length() == 0) {
            return province;
        }
        if (province.length() == 0 || province.equals(city)) {
            return city;
        }
        return province + "-" + city;
    }

    private String queryName(String sql, long id) {
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return "";
        }
        String name = "";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
        try {
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                name = cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        return name;
    }

    private SQLiteDatabase openDatabase() {
        DatabaseManager manager = DatabaseManager.getInstance(UCDealerApplication.getContext());
        return manager == null ? null : manager.getDatabase(CITY_DB_NAME);
    }
}
