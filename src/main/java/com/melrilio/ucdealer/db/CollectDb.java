/*
 * Stores a user's saved cars in the collect table of the database reached through the inherited
 * DbOpenHelper, and reads them back as CarInfoBean or CollectCarList_ItemBean lists, counts, id
 * strings and flags. Every method locks on the context passed at construction, obtains a database
 * from the helper, and runs one statement or query; most methods close that database in a finally
 * block. Rows are written by either add overload and later matched by infoid and loginuserid.
 * Several readers select every column and locate fields by position, so they depend on the column
 * order of the insert statements. Inserts and reads catch and log their exceptions, returning an
 * empty, partial or default result, while deletes and updates let exceptions propagate.
 */
package com.melrilio.ucdealer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.bean.CollectCarList_ItemBean;
import com.melrilio.ucdealer.funcmodule.cityselect.CityModel;
import com.melrilio.ucdealer.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class CollectDb extends BaseDb {

    /**
     * Used as the monitor for every synchronized block, so all database work done through
     * instances built on the same context runs one call at a time.
     */
    private final Context mContext;

    private static CollectDb myCollectDb = null;

    public CollectDb(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Lazily creates the shared instance; contexts passed on later calls are ignored.
     */
    public synchronized static CollectDb getInstance(Context context) {
        if (myCollectDb == null) {
            myCollectDb = new CollectDb(context);
        }
        return myCollectDb;
    }

    /**
     * Inserts only the twelve basic car columns, with no user id, collection type or date; a
     * failure is logged and dropped.
     */
    public void add(CarInfoBean carInfoBean) {
        synchronized (mContext) {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            try {
                String sql = "insert into collect" +
                        "(infoid,name,price,image,mileage,registrationdate,source,publishDate,seriesid,leveid,isnewcar,expandedrepair)" +
                        " values(?,?,?,?,?,?,?,?,?,?,?,?)";
                // Numeric fields are concatenated with an empty string so they fit into the String
                // array passed as bind arguments.
                db.execSQL(
                        sql,
                        new String[]{
                                carInfoBean.getCarId() + "", carInfoBean.getCarName(),
                                carInfoBean.getBookPrice(), carInfoBean.getThumbImageUrls(),
                                carInfoBean.getDriveMileage(), carInfoBean.getFirstRegtime(), carInfoBean.getCarBelong() + "",
                                carInfoBean.getCarPubTimeDes(), carInfoBean.getSeriesId() + "",
                                carInfoBean.getLevelId() + "", carInfoBean.getIsNewcar() + "", carInfoBean.getExtendedrepair() + ""});
            } catch (Exception e) {
                LogUtil.e(getClass(), e.getMessage());
            } finally {
                db.close();
            }
        }
    }

    /**
     * Inserts a full collection row for userId with the given collection type, adding the save
     * date, the sales person details and a city label; tips start empty, and the book price is
     * written to both the price and bookprice columns.
     */
    public void add(CarInfoBean carInfoBean, long userId, int collection_type) {
        synchronized (mContext) {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            Calendar c = Calendar.getInstance();    //获取当前时间
            // Calendar.MONTH counts from zero, hence the +1; the stored date is month,day, so 7
            // March becomes 3,7.
            int Month = c.get(Calendar.MONTH) + 1;        //获取当前月份
            int Day = c.get(Calendar.DAY_OF_MONTH);        //获取当日

            String mCity = CityModel.getProvinceAndCityName(carInfoBean.getCityId());

            // Builds a label in full-width parentheses: A-B gives （B）, a name with no dash gives
            // （A）, and a name made only of dashes splits to an empty array and gives the
            // nationwide label （全国）.
            String[] strs = mCity.split("-");
            if (strs.length != 0) {
                if (strs.length > 1)
                    mCity = "（" + strs[1] + "）";
                else if (strs.length > 0)
                    mCity = "（" + strs[0] + "）";
            } else {
                mCity = "（" + "全国" + "）";
            }

            try {
                String sql = "insert into collect" +
                        "(infoid,name,price,image,mileage,registrationdate,source,publishDate,seriesid,leveid,isnewcar,expandedrepair,collectiondate,tips,collectiontype,seriesname,username,salesid,userphone,usertype,userlocation,bookprice,loginuserid)" +
                        " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                Log.i("", "zzzzzzz---collectiontype--" + collection_type);
                // The bind order must match the 23 column names above, because getCollectList
                // later reads these values back by positions 1 to 23.
                db.execSQL(
                        sql,
                        new String[]{
                                carInfoBean.getCarId() + "", carInfoBean.getCarName(),
                                carInfoBean.getBookPrice(), carInfoBean.getThumbImageUrls(),
                                carInfoBean.getDriveMileage(), carInfoBean.getFirstRegtime(), carInfoBean.getCarBelong() + "",
                                carInfoBean.getCarPubTimeDes(), carInfoBean.getSeriesId() + "",
                                carInfoBean.getLevelId() + "", carInfoBean.getIsNewcar() + "", carInfoBean.getExtendedrepair() + "",
                                Month + "," + Day, "", collection_type + "",
                                carInfoBean.getSeriesName(),
                                carInfoBean.getSalesPersonBean().getSalesName(),
                                carInfoBean.getSalesPersonBean().getSalesId() + "",
                                carInfoBean.getSalesPersonBean().getSalesPhone(),
                                carInfoBean.getSalesPersonBean().getSalesType(),
                                mCity, carInfoBean.getBookPrice(), userId + ""});
            } catch (Exception e) {
                // Any failure while building or running the insert is only logged, so the caller
                // cannot tell whether the row was saved.
                LogUtil.e(getClass(), e.getMessage());
            } finally {
                db.close();
            }
        }
    }

    /**
     * Removes every collected row for all users; it has no catch, so a database error propagates
     * after the database is closed.
     */
    public synchronized void delete() {
        synchronized (mContext) {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            try {
                db.execSQL("delete from collect");
            } finally {
                db.close();
            }
        }
    }

    /**
     * Removes the car only from this user's collection, leaving rows from other users with the
     * same infoid in place.
     */
    public void deleteById(long infoId, long userId) {
        synchronized (mContext) {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            try {
                db.execSQL("delete from collect where infoid=? and loginuserid=?", new String[]{infoId + "", userId + ""});
            } finally {
                db.close();
            }
        }
    }

    /**
     * Removes the car from every user's collection, including rows saved by the one-argument add.
     */
    public void deleteById(long infoId) {
        synchronized (mContext) {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            try {
                db.execSQL("delete from collect where infoid=?", new String[]{infoId + ""});
            } finally {
                db.close();
            }
        }
    }

    /**
     * Reads the twelve basic columns of every row, for all users, newest first (highest _id
     * first), into CarInfoBean objects.
     */
    public ArrayList<CarInfoBean> getCurDbversionList() {
        synchronized (mContext) {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            ArrayList<CarInfoBean> list = new ArrayList<CarInfoBean>();
            try {
                String sql = "select infoid,name,price,image,mileage,registrationdate,source,publishDate,seriesid,leveid,isnewcar,expandedrepair " +
                        "from collect order by _id desc";
                // Cursor indexes follow the select list, from 0 for infoid to 11 for
                // expandedrepair.
                Cursor cursor = db.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    CarInfoBean entity = new CarInfoBean();
                    entity.setCarId(cursor.getInt(0));
                    entity.setCarName(cursor.getString(1));
                    entity.setBookPrice(cursor.getString(2));
                    entity.setThumbImageUrls(cursor.getString(3));
                    entity.setDriveMileage(cursor.getString(4));
                    entity.setFirstRegtime(cursor.getString(5));
                    // The source column may hold a label instead of a number: 商家 (merchant) maps
                    // to 1 and 个人 (individual) maps to 2. Any other non-numeric or null value
                    // makes Integer.valueOf throw, which ends the loop and returns only the rows
                    // read so far.
                    String carbelong = cursor.getString(6);
                    if ("商家".equals(carbelong)) {
                        carbelong = "1";
                    } else if ("个人".equals(carbelong)) {
                        carbelong = "2";
                    }
                    entity.setCarBelong(Integer.valueOf(carbelong));
                    entity.setCarPubTimeDes(cursor.getString(7));
                    entity.setSeriesId(cursor.getInt(8));
                    String levelId = cursor.getString(9);
                    // A null level id leaves the bean's level unset instead of failing in
                    // Long.valueOf.
                    if (levelId != null) {
                        entity.setLevelId(Long.valueOf(levelId));
                    }
                    entity.setIsNewcar(cursor.getInt(10));
                    entity.setExtendedrepair(cursor.getInt(11));
                    list.add(entity);
                }
                cursor.close();
            } catch (Exception e) {
                LogUtil.e(getClass(), e.getMessage());
            } finally {
                db.close();
            }
            return list;
        }
    }

    /**
     * Returns every stored infoid, newest first and across all users, as a comma-separated string;
     * rows with ids 5 then 7 give 7,5, and an empty table gives an empty string.
     */
    public String getCurDbversionCarIds() {
        synchronized (mContext) {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            String strIDS = "";

            try {
                String sql = "select infoid from collect order by _id desc";
                Cursor cursor = db.rawQuery(sql, null);

                while (cursor.moveToNext()) {
                    int iInfoCarID = cursor.getInt(0);
                    strIDS += iInfoCarID + ",";
                }
                cursor.close();
            } catch (Exception e) {
                LogUtil.e(getClass(), e.getMessage());
            } finally {
                db.close();
            }

            // Drops the comma added after the last id; the length check keeps an empty result from
            // failing in substring.
            if (strIDS.length() > 0)
                strIDS = strIDS.substring(0, strIDS.length() - 1);

            return strIDS;
        }
    }

    /**
     * True when at least one row matches both the car and the user; a query error is logged and
     * reported as false.
     */
    public synchronized boolean isExist(long infoId, long userId) {
        synchronized (mContext) {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            Cursor cursor = null;
            boolean itemexists = false;
            try {
                String sql = "select infoid from collect where infoid=? and loginuserid =?";
                cursor = db
                        .rawQuery(sql, new String[]{infoId + "", userId + ""});
                while (cursor.moveToNext()) {
                    itemexists = true;
                }
            } catch (Exception e) {
                LogUtil.e(getClass(), e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
            return itemexists;
        }
    }

    /**
     * Checks the car across all users, so a save by any user counts.
     */
    public synchronized boolean isExist(long infoId) {
        synchronized (mContext) {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            Cursor cursor = null;
            boolean itemexists = false;
            try {
                String sql = "select infoid from collect where infoId=?";
                cursor = db
                        .rawQuery(sql, new String[]{infoId + ""});
                while (cursor.moveToNext()) {
                    itemexists = true;
                }
            } catch (Exception e) {
                LogUtil.e(getClass(), e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
            return itemexists;
        }
    }

    /**
     * Returns the seriesid of the newest row, or 0 when the table is empty or the query fails;
     * LIMIT 0, 1 takes one row at offset 0 after sorting by _id descending.
     */
    public int getLastRecord() {
        synchronized (mContext) {
            int value = 0;

            SQLiteDatabase rdb = this.getDbHelper().getWritableDatabase();
            try {
                String sql = "SELECT seriesid FROM collect ORDER BY _id DESC Limit 0, 1";

                Cursor cursor = rdb.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    value = cursor.getInt(0);
                }
                cursor.close();
            } catch (Exception e) {
                LogUtil.e(getClass(), e.getMessage());
            } finally {
                rdb.close();
            }
            return value;
        }
    }

    /**
     * Selects every row and filters in Java instead of SQL, keeping rows whose column 23 equals
     * userId and whose column 15 parses to collection_type; the results stay newest first.
     */
    public ArrayList<CollectCarList_ItemBean> getCollectList(long userId, int collection_type) {
        synchronized (mContext) {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            ArrayList<CollectCarList_ItemBean> list = new ArrayList<CollectCarList_ItemBean>();
            try {
                String sql = "select * from collect order by _id desc";
                Cursor cursor = db.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    // Columns are read by position, so column 0 is taken to come before infoid,
                    // and positions 1 to 23 follow the column order of the 23-column insert.
                    if (cursor.getInt(23) == userId) {
                        // Parsing a null or non-numeric type throws; the exception is caught
                        // below, and only the items gathered before that row are returned.
                        int i = Integer.valueOf(cursor.getString(15));
                        if (i == collection_type) {
                            CollectCarList_ItemBean entity = new CollectCarList_ItemBean();
                            entity.setCarId(cursor.getInt(1));
                            entity.setCarName(cursor.getString(2));
                            entity.setBookPrice(cursor.getString(3));
                            entity.setThumbImageUrls(cursor.getString(4));
                            entity.setDriveMileage(cursor.getString(5));
                            entity.setFirstRegtime(cursor.getString(6));
                            entity.setCarBelong(cursor.getString(7));
                            entity.setCarPubTimeDes(cursor.getString(8));
                            entity.setSeriesId(cursor.getInt(9));
                            String levelId = cursor.getString(10);
                            if (levelId != null) {
                                entity.setLevelId(Long.valueOf(levelId));
                            }
                            entity.setIsNewcar(cursor.getInt(11));
                            entity.setExtendedrepair(cursor.getInt(12));
                            entity.setCollectionDate(cursor.getString(13));
                            entity.setTips(cursor.getString(14));
                            entity.setCollectionType(Integer.valueOf(cursor.getString(15)));
                            entity.setSeriesName(cursor.getString(16));
                            entity.setUserName(cursor.getString(17));
                            entity.setSalesId(Long.valueOf(cursor.getInt(18)));
                            entity.setUserPhone(cursor.getString(19));
                            entity.setUserType(cursor.getString(20));
                            entity.setUserLocation(cursor.getString(21));
                            // Replaces the value set from the price column with the bookprice
                            // column; the full insert writes the same value to both.
                            entity.setBookPrice(cursor.getString(22));
                            entity.setLoginUserId(Long.valueOf(cursor.getInt(23)));
                            list.add(entity);
                        }
                    }
                }
                cursor.close();
            } catch (Exception e) {
                LogUtil.e(getClass(), e.getMessage());
            } finally {
                db.close();
            }
            return list;
        }
    }

    /**
     * Counts this user's rows of the given type. Only types 0 and 1 are handled, and any other
     * type falls through the switch and returns 0 without reading the cursor.
     */
    public int getNumber(long userId, int collection_type) {
        synchronized (mContext) {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            int num = 0;
            try {
                String sql = "select * from collect order by _id desc";
                Cursor cursor = db.rawQuery(sql, null);
                switch (collection_type) {
                    case 0:
                        while (cursor.moveToNext()) {
                            if (cursor.getInt(23) == userId) {
                                if (cursor.getInt(15) == collection_type) {
                                    num++;
                                }
                            }
                        }
                        break;
                    case 1:
                        while (cursor.moveToNext()) {
                            if (cursor.getInt(23) == userId) {
                                if (cursor.getInt(15) == collection_type) {
                                    num++;
                                }
                            }
                        }
                        break;
                }
                cursor.close();
            } catch (Exception e) {
                LogUtil.e(getClass(), e.getMessage());
            } finally {
                db.close();
            }
            return num;
        }
    }

    /**
     * Counts every row belonging to this user, whatever its collection type.
     */
    public int getNumber(long userId) {
        synchronized (mContext) {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            int num = 0;
            try {
                String sql = "select * from collect order by _id desc";
                Cursor cursor = db.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    if (cursor.getInt(23) == userId) {
                        num++;
                    }
                }
                cursor.close();
            } catch (Exception e) {
                LogUtil.e(getClass(), e.getMessage());
            } finally {
                db.close();
            }
            return num;
        }
    }

    /**
     * Returns the collection type of the newest row matching both user and car, stopping at the
     * first match because rows come newest first; -1 means no match or a failed query.
     */
    public int getCollectionType(long userId, long carId) {
        synchronized (mContext) {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            int value = -1;
            try {
                String sql = "select * from collect order by _id desc";
                Cursor cursor = db.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    if (cursor.getInt(23) == userId) {
                        if (cursor.getInt(1) == carId) {
                            value = cursor.getInt(15);
                            break;
                        }
                    }
                }
                cursor.close();
            } catch (Exception e) {
                LogUtil.e(getClass(), e.getMessage());
            } finally {
                db.close();
            }
            return value;
        }
    }

    /**
     * Updates the rows matching user and car: a null tips leaves the stored tips untouched and
     * changes only the type, otherwise both columns are set.
     */
    public void updateTipsCollectionType(long userId, long carId, String tips, int collection_type) {
        synchronized (mContext) {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            if (tips == null) {
                ContentValues value = new ContentValues();
                value.put("collectiontype", collection_type);
                String[] whereArgs = new String[]{userId + "", carId + ""};
                // The where arguments follow the order of the where clause, user id first and then
                // car id.
                db.update("collect", value, "loginuserid=? and infoid=?", whereArgs);
            } else {
                ContentValues value = new ContentValues();
                value.put("tips", tips);
                value.put("collectiontype", collection_type);
                String[] whereArgs = new String[]{userId + "", carId + ""};
                db.update("collect", value, "loginuserid=? and infoid=?", whereArgs);
            }
        }
    }

    /**
     * Sets only the tips on this user's rows for the car, leaving the type and other columns as
     * they are; the number of rows updated is not returned, so a car that was never collected goes
     * unnoticed.
     */
    public void updateTips(long userId, long carId, String tips) {
        synchronized (mContext) {
            SQLiteDatabase db = getDbHelper().getWritableDatabase();
            ContentValues value = new ContentValues();
            value.put("tips", tips);
            String[] whereArgs = new String[]{userId + "", carId + ""};
            db.update("collect", value, "loginuserid=? and infoid=?", whereArgs);
        }
    }

}
