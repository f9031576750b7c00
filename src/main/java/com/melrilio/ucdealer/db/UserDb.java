/*
 * Keeps the logged-in user's profile and car counters in the private preferences file
 * "usedcar_pre", and keeps the sales-person list in the SQLite table "saleperson" reached through
 * the helper from BaseDb. saveUser and updateUser write the bean into preferences one key at a
 * time. A full update with updateUser also replaces every saleperson row inside one transaction.
 * queryUser picks its source by the stored "username": while that key is absent it reads the older
 * "user" table and copies the row into preferences; otherwise it rebuilds the bean from
 * preferences. The public database methods each open a connection and close it before they return.
 */
package com.melrilio.ucdealer.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melrilio.ucdealer.bean.SalesPersonBean;
import com.melrilio.ucdealer.bean.UserBean;
import com.melrilio.ucdealer.util.LogUtil;
import com.melrilio.ucdealer.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class UserDb extends BaseDb {

    /**
     * Holds the single shared instance, built from the context given on the first getInstance
     * call.
     */
    private static UserDb mUserDb;
    private final Context mContext;
    private final DbOpenHelper mDBHelper;

    private UserDb(Context context) {
        super(context);
        mContext = context;
        mDBHelper = getDbHelper();
    }

    /**
     * Lazy singleton. A later call with a different context still gets the instance holding the
     * first context.
     */
    public static UserDb getInstance(Context context) {
        if (mUserDb == null) {
            mUserDb = new UserDb(context);
        }
        return mUserDb;
    }


    private SharedPreferences mSharePreference;

    /**
     * Opens the "usedcar_pre" file on first use and caches it. Every key this class reads or
     * writes goes through this object.
     */
    private SharedPreferences getSharedPreferences() {
        if (mSharePreference == null) {
            mSharePreference = mContext.getSharedPreferences("usedcar_pre", Context.MODE_PRIVATE);
        }
        return mSharePreference;
    }

    public SharedPreferencesUtils spu;

    public SharedPreferencesUtils getSharedPreferencesUtils() {
        if (spu == null) {
            // Uses the application context and the same file name "usedcar_pre". It stores whole
            // beans, such as the "user" object.
            spu = new SharedPreferencesUtils(mContext.getApplicationContext(), "usedcar_pre");
        }
        return spu;
    }

    /**
     * Appends one row without clearing the table, so calling it twice with the same bean gives two
     * rows. salesId is turned into text by string concatenation. A failing insert is only logged
     * and is not rethrown. The finally block closes the connection on both paths.
     */
    public void addSalesPerson(SalesPersonBean salesPersonBean) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        try {
            String insertSqlPerson = "insert into saleperson (salesId,salesName,salesPhone,salesQQ,salesImageUrl,salesType) values(?,?,?,?,?,?)";
            db.execSQL(insertSqlPerson, new String[]{salesPersonBean.getSalesId() + "", salesPersonBean.getSalesName(), salesPersonBean.getSalesPhone(), salesPersonBean.getSalesQQ(), salesPersonBean.getSalesImageUrl(), salesPersonBean.getSalesType()});
        } catch (Exception e) {
            LogUtil.e(this.getClass(), e.getMessage());
        } finally {
            db.close();
        }
    }

    /**
     * Replaces the table contents with the given list. The delete and each insert run with no
     * transaction, so each statement commits on its own. A null list leaves the table empty.
     */
    public void updateSalesPerson(List<SalesPersonBean> salesPersonList) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        //保存销售人员和车辆所属信息
        String deleteSqlPerson = "delete from saleperson";
        db.execSQL(deleteSqlPerson);

        if (salesPersonList != null) {
            for (int i = 0; i < salesPersonList.size(); i++) {
                SalesPersonBean salesPersonBean = salesPersonList.get(i);
                String insertSqlPerson = "INSERT INTO saleperson (salesId,salesName,salesPhone,salesQQ,salesImageUrl,salesType) VALUES(?,?,?,?,?,?)";
                db.execSQL(insertSqlPerson, new Object[]{salesPersonBean.getSalesId() + "", salesPersonBean.getSalesName(), salesPersonBean.getSalesPhone(), salesPersonBean.getSalesQQ(), salesPersonBean.getSalesImageUrl(), salesPersonBean.getSalesType()});
            }
        }
        db.close();
    }

    /**
     * 存入user信息
     *
     * @param userBean
     */
    public void saveUser(UserBean userBean) {
        // Each key goes through its own edit and commit, so every value reaches disk before the
        // next one is written. Unlike a mode-0 updateUser, this does not touch "dealerid" or
        // "publishtoolcookie" and leaves the saleperson table as it is. A null bean throws at the
        // first getter.
        getSharedPreferences().edit().putLong("userId", userBean.getUserId()).commit();
        getSharedPreferences().edit().putString("username", userBean.getUserName()).commit();
        getSharedPreferences().edit().putString("userkey", userBean.getUserKey()).commit();

        getSharedPreferences().edit().putInt("carSaleing", userBean.getCarSaleing()).commit();
        getSharedPreferences().edit().putInt("carSaled", userBean.getCarSaled()).commit();
        getSharedPreferences().edit().putInt("carChecking", userBean.getCarChecking()).commit();
        getSharedPreferences().edit().putInt("carInvalid", userBean.getCarInvalid()).commit();
        getSharedPreferences().edit().putInt("carNotPassed", userBean.getCarNotPassed()).commit();

        getSharedPreferences().edit().putString("config", userBean.getConfig()).commit();
        getSharedPreferences().edit().putString("pid", userBean.getPid()).commit();
        getSharedPreferences().edit().putString("cid", userBean.getCid()).commit();
        getSharedPreferencesUtils().setObject("user", userBean);
        getSharedPreferences().edit().putInt("isclue", userBean.getIsclue()).commit();
        getSharedPreferences().edit().putInt("buyflag", userBean.getBuyflag()).commit();
    }

    @Deprecated
    private boolean existUserId(UserBean userBean, Cursor cursor) {
        boolean flag;
        for (int i = 0; i < cursor.getCount(); i++) {
            long uId = cursor.getLong(cursor.getColumnIndex("userId"));

            if (uId == userBean.getUserId()) {
                flag = true;
                return flag;
            }

            cursor.moveToNext();
        }
        cursor.close();

        flag = false;
        return flag;
    }

    /**
     * Does the same replace as updateSalesPerson, but on the caller's connection and inside the
     * caller's transaction. It neither commits nor closes, so its writes land only when the caller
     * ends the transaction.
     */
    private void updateSalePerson(UserBean userBean, SQLiteDatabase db) {
        //保存销售人员和车辆所属信息
        String deleteSqlPerson = "delete from saleperson";
        db.execSQL(deleteSqlPerson);

        List<SalesPersonBean> salesPersonList = userBean.getSalesPersonBeanList();

        if (salesPersonList != null) {
            for (int i = 0; i < salesPersonList.size(); i++) {
                SalesPersonBean salesPersonBean = salesPersonList.get(i);
                String insertSqlPerson = "INSERT INTO saleperson (salesId,salesName,salesPhone,salesQQ,salesImageUrl,salesType) VALUES(?,?,?,?,?,?)";
                db.execSQL(insertSqlPerson, new Object[]{salesPersonBean.getSalesId() + "", salesPersonBean.getSalesName(), salesPersonBean.getSalesPhone(), salesPersonBean.getSalesQQ(), salesPersonBean.getSalesImageUrl(), salesPersonBean.getSalesType()});
            }
        }
    }

    /**
     * 已经登录之后更新用户一些数据,或者切换用户之后更新或插入用户信息
     *
     * @param userBean
     * @param mode
     * @param num
     */
    public void updateUser(UserBean userBean, int mode, int num) {
        // A null bean does nothing. Mode 0 is a full refresh of the profile and the sales persons.
        // Modes 1 to 5 each rewrite one counter: for example mode 3 stores only carChecking, and
        // every other key keeps its old value. Any other mode changes nothing. A transaction is
        // opened for every mode, though only mode 0 writes to the table.
        if (userBean != null) {
            SQLiteDatabase db = mDBHelper.getWritableDatabase();
            db.beginTransaction();
            if (mode == 0) {
                // A null or empty name is stored as "". Since "" is not the default queryUser
                // looks for, later reads then take the preferences path.
                if (userBean.getUserName() != null && !userBean.getUserName().equals("")) {
                    getSharedPreferences().edit().putString("username", userBean.getUserName()).commit();
                } else {
                    getSharedPreferences().edit().putString("username", "").commit();
                }
                getSharedPreferences().edit().putInt("carSaleing", userBean.getCarSaleing()).commit();
                getSharedPreferences().edit().putInt("carSaled", userBean.getCarSaled()).commit();
                getSharedPreferences().edit().putInt("carChecking", userBean.getCarChecking()).commit();
                getSharedPreferences().edit().putInt("carInvalid", userBean.getCarInvalid()).commit();
                getSharedPreferences().edit().putInt("carNotPassed", userBean.getCarNotPassed()).commit();

                getSharedPreferences().edit().putString("config", userBean.getConfig()).commit();
                getSharedPreferences().edit().putString("pid", userBean.getPid()).commit();
                getSharedPreferences().edit().putString("cid", userBean.getCid()).commit();
                getSharedPreferences().edit().putInt("isclue", userBean.getIsclue()).commit();
                getSharedPreferences().edit().putInt("buyflag", userBean.getBuyflag()).commit();
                // "dealerid" is overwritten only when non-zero, and "publishtoolcookie" only when
                // non-empty. A bean lacking them keeps the values already stored.
                if (userBean.getDealerid() != 0) {
                    getSharedPreferences().edit().putLong("dealerid", userBean.getDealerid()).commit();
                }
                if (userBean.getPublishtoolcookie() != null && !"".equals(userBean.getPublishtoolcookie())) {
                    getSharedPreferences().edit().putString("publishtoolcookie", userBean.getPublishtoolcookie()).commit();
                }

                getSharedPreferencesUtils().setObject("user", userBean);

                // Runs on the open transaction, so the delete and all the inserts become visible
                // together at setTransactionSuccessful/endTransaction below.
                updateSalePerson(userBean,db);

            } else if (mode == 1) {
                getSharedPreferences().edit().putInt("carSaleing", userBean.getCarSaleing()).commit();
            } else if (mode == 2) {
                getSharedPreferences().edit().putInt("carSaled", userBean.getCarSaled()).commit();
            } else if (mode == 3) {
                getSharedPreferences().edit().putInt("carChecking", userBean.getCarChecking()).commit();
            } else if (mode == 4) {
                getSharedPreferences().edit().putInt("carNotPassed", userBean.getCarNotPassed()).commit();
            } else if (mode == 5) {
                getSharedPreferences().edit().putInt("carInvalid", userBean.getCarInvalid()).commit();
            }

            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }

    /**
     * 查询销售人员信息
     *
     */
    public List<SalesPersonBean> querySalesPerson() {
        // Returns an empty list when the table has no rows. The transaction wraps only the single
        // read.
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        db.beginTransaction();
        List<SalesPersonBean> salesPersonList = sqlQueryPerson(db);

        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return salesPersonList;
    }

    /**
     * 查询销售人员信息
     *
     * @param db
     * @return
     */
    private List<SalesPersonBean> sqlQueryPerson(SQLiteDatabase db) {
        Cursor mCursor = db.query("saleperson", new String[]{"salesId", "salesName", "salesPhone", "salesQQ", "salesImageUrl", "salesType"}, "", null, "", "", "");
        List<SalesPersonBean> salesPersonList = new ArrayList<SalesPersonBean>();
        while (mCursor.moveToNext()) {
            SalesPersonBean salesPersonBean = new SalesPersonBean();
            salesPersonBean.setSalesId(mCursor.getLong(mCursor.getColumnIndex("salesId")));
            salesPersonBean.setSalesName(mCursor.getString(mCursor.getColumnIndex("salesName")));
            salesPersonBean.setSalesPhone(mCursor.getString(mCursor.getColumnIndex("salesPhone")));
            salesPersonBean.setSalesQQ(mCursor.getString(mCursor.getColumnIndex("salesQQ")));
            salesPersonBean.setSalesImageUrl(mCursor.getString(mCursor.getColumnIndex("salesImageUrl")));
            salesPersonBean.setSalesType(mCursor.getString(mCursor.getColumnIndex("salesType")));
            // Inserting at index 0 reverses the cursor order. Rows read as A, B, C come back as C,
            // B, A.
            salesPersonList.add(0, salesPersonBean);
        }
        mCursor.close();
        return salesPersonList;
    }

    public UserBean queryUser(long userId) {
        // The default value acts as a marker for "nothing stored". On a fresh install "username"
        // is absent, so the database path runs. After saveUser has stored a name such as "li", the
        // preferences path runs instead.
        String username = getSharedPreferences().getString("username", "usercar_db_user_name");
        if ("usercar_db_user_name".equals(username)) {
            return queryUserDB(userId);
        } else {
            return queryUserSharedPreference(userId);
        }
    }

    /**
     * sharedPreference中获取user
     *
     * @param userId
     * @return
     */
    private UserBean queryUserSharedPreference(long userId) {
        // Counters, config, pid, cid, isclue and buyflag are filled whatever id is asked for. The
        // id, name, key, mobile and sales persons are added only when the stored userId equals the
        // argument. For example, if the stored id is 0 and 42 is asked for, the bean comes back
        // with counters but with its id left unset.
        UserBean userBean = new UserBean();

        userBean.setCarSaleing(getSharedPreferences().getInt("carSaleing", 0));
        userBean.setCarSaled(getSharedPreferences().getInt("carSaled", 0));
        userBean.setCarChecking(getSharedPreferences().getInt("carChecking", 0));
        userBean.setCarInvalid(getSharedPreferences().getInt("carInvalid", 0));
        userBean.setCarNotPassed(getSharedPreferences().getInt("carNotPassed", 0));

        userBean.setConfig(getSharedPreferences().getString("config", ""));
        userBean.setPid(getSharedPreferences().getString("pid", ""));
        userBean.setCid(getSharedPreferences().getString("cid", ""));
        userBean.setIsclue(getSharedPreferences().getInt("isclue", 0));
        userBean.setBuyflag(getSharedPreferences().getInt("buyflag", 0));
        // 0 is the default when no id was ever stored. Asking for id 0 then counts as a match.
        long spUId = getSharedPreferences().getLong("userId", 0);
        if (spUId == userId) {
            SQLiteDatabase db = mDBHelper.getReadableDatabase();
            db.beginTransaction();

            userBean.setUserId(userId);
            userBean.setUserName(getSharedPreferences().getString("username", "usercar_db_user_name"));
            userBean.setUserKey(getSharedPreferences().getString("userkey", ""));
            userBean.setMobile(getSharedPreferences().getString("mobile", ""));
            //销售人员
            List<SalesPersonBean> salesPersonBeanList = sqlQueryPerson(db);
            if (salesPersonBeanList != null) {
                userBean.setSalesPersonBeanList(salesPersonBeanList);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }

        return userBean;
    }

    /**
     * 从数据库中获取user
     *
     * @param userId
     * @return
     */
    private UserBean queryUserDB(long userId) {
        // Returns null when the "user" table does not exist or has no row for this id.
        List<SalesPersonBean> salesPersonBeanList;
        UserBean userBean = null;
        if (mDBHelper.tabbleIsExist(null, "user")) {//检测表是否存在
            SQLiteDatabase db = mDBHelper.getReadableDatabase();
            db.beginTransaction();

            Cursor mCursor = db.query("user", new String[]{"userKey", "userName", "carSaleing", "carSaled", "carChecking", "carInvalid", "carNotPassed", "carDoing"}, "userId=?", new String[]{userId + ""}, "", "", "");
            // Moves to the first row before the count check. When the count is 0, the getters
            // below are never reached.
            mCursor.moveToNext();
            if (mCursor.getCount() >= 1) {
                userBean = new UserBean();
                userBean.setUserId(userId);
                userBean.setUserKey(mCursor.getString(mCursor.getColumnIndex("userKey")));
                userBean.setUserName(mCursor.getString(mCursor.getColumnIndex("userName")));
                userBean.setCarSaleing(mCursor.getInt(mCursor.getColumnIndex("carSaleing")));
                userBean.setCarSaled(mCursor.getInt(mCursor.getColumnIndex("carSaled")));
                userBean.setCarChecking(mCursor.getInt(mCursor.getColumnIndex("carChecking")));
                userBean.setCarInvalid(mCursor.getInt(mCursor.getColumnIndex("carInvalid")));
                userBean.setCarNotPassed(mCursor.getInt(mCursor.getColumnIndex("carNotPassed")));
                userBean.setCarDoing(mCursor.getInt(mCursor.getColumnIndex("carDoing")));

                // Copies the row into preferences. Once a name is stored, later queryUser calls
                // read from preferences rather than from this table. Config, pid, cid, isclue and
                // buyflag are not written here.
                getSharedPreferences().edit().putLong("userId", userBean.getUserId()).commit();
                getSharedPreferences().edit().putString("username", userBean.getUserName()).commit();
                getSharedPreferences().edit().putString("userkey", userBean.getUserKey()).commit();

                getSharedPreferences().edit().putInt("carSaleing", userBean.getCarSaleing()).commit();
                getSharedPreferences().edit().putInt("carSaled", userBean.getCarSaled()).commit();
                getSharedPreferences().edit().putInt("carChecking", userBean.getCarChecking()).commit();
                getSharedPreferences().edit().putInt("carInvalid", userBean.getCarInvalid()).commit();
                getSharedPreferences().edit().putInt("carNotPassed", userBean.getCarNotPassed()).commit();

                // "type" is set to 1 only for a non-zero id. For id 0 it keeps whatever value it
                // had before.
                if (userId != 0) {
                    getSharedPreferences().edit().putInt("type", 1).commit();
                }

                //查询销售人员和车辆所属信息
                salesPersonBeanList = sqlQueryPerson(db);
                if (salesPersonBeanList != null) {
                    userBean.setSalesPersonBeanList(salesPersonBeanList);
                }

            }
            mCursor.close();

            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }


        return userBean;
    }
}
