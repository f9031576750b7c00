/*
 * Manages the car brand, series and spec SQLite database, which is kept as cars.db in the app
 * cache directory. The file is first copied out of the raw resource, and it is copied again
 * whenever the app version code rises above the version saved through AppConfigUtil. A refresh can
 * be built separately: openTempDatabaseEx creates an empty cars_temp.db with the CarBrand,
 * CarSeries and CarSpec tables, the caller fills it, and tempDBReplaceFormalDB renames it over
 * cars.db. Both open methods store their handle in the shared db field, which closeDb closes, and
 * openDatabaseEx closes whatever handle was held before it opens the formal database.
 */
package com.melrilio.ucdealer.db;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.util.AppConfigUtil;
import com.melrilio.ucdealer.util.PhoneInfoUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CarDBManager {
    private static final String PACKAGE_NAME = "com.melrilio.ucdealer";

    /**
     * This is only the initial path: the constructor replaces this static value with the cache
     * directory, and every file name below is resolved against whatever value it then holds.
     */
    private static String DB_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" + PACKAGE_NAME;

    /**
     * Legacy file name; openDatabaseEx deletes a file with this name whenever it finds one.
     */
    private static final String DB_BRANDS_14 = "cache.db";
    private static final String DB_BRANDS_15 = "cars.db";

    private static final String TEMP_CAR_DB_NAME = "cars_temp.db";

    /**
     * Chunk size in bytes for each read when copying the raw database out of resources.
     */
    private final int BUFFER_SIZE = 400000;

    private static CarDBManager mDatabaseManager = null;
    private final Context context;
    private SQLiteDatabase db = null;

    public CarDBManager(Context context) {
        this.context = context;
        // Overwrites the shared static path, which affects every later call, including calls made
        // through the singleton.
        DB_PATH = context.getCacheDir().getAbsolutePath();
    }

    /**
     * Lazily creates one shared instance, so the context passed on the first call is the one it
     * keeps and contexts passed later are ignored.
     */
    public synchronized static CarDBManager getInstance(Context context) {
        if (mDatabaseManager == null) {
            mDatabaseManager = new CarDBManager(context);
        }
        return mDatabaseManager;
    }

    /**
     * 车源车型数据库
     */
    public SQLiteDatabase openDatabase() {
        return openDatabaseEx(DB_PATH + "/" + DB_BRANDS_15);
    }

    /**
     * 将车源库从raw中拷贝出来，存放在缓存目录中
     *
     * @返回 tempDb 打开的车源车型数据库
     */
    private SQLiteDatabase openDatabaseEx(String dbfile) {
        SQLiteDatabase tempDb = null;
        // 旧版本的db如果存在，则删除
        File db14 = new File(DB_PATH + "/" + DB_BRANDS_14);
        if (db14.exists()) {
            db14.delete();
        }
        File myDbPath = new File(dbfile);
        try {
            // First run: no copy exists yet, so the file is copied from raw and the current
            // version code is recorded as the database version.
            if (!myDbPath.exists()) {
                // 从raw拷贝数据库
                copyDb(dbfile);
                AppConfigUtil.saveCarDbVersion(Float.valueOf(PhoneInfoUtil.getAppVersionCode(context) + ""));
            } else {
                String version = PhoneInfoUtil.getAppVersionCode(context) + "";
                // The version code is compared as a float. For example, a saved 12.0 with a
                // current code of 13 gives 12.0 < 13.0, so the file is deleted, recopied and 13.0
                // is saved; equal values keep the existing file.
                float _version = Float.valueOf(version);
                if (AppConfigUtil.getCarDbVersion() < _version) {
                    if (myDbPath.exists()) {
                        myDbPath.delete();
                        myDbPath.createNewFile();
                        copyDb(dbfile);
                    }
                    AppConfigUtil.saveCarDbVersion(_version);
                }
            }
            // 关闭之前的数据库
            closeDb();

            // 打开最新的数据库
            db = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
            tempDb = db;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return tempDb;
    }

    /**
     * Closes whichever handle the db field holds, whether it came from openDatabaseEx or
     * openTempDatabaseEx; does nothing when nothing has been opened yet.
     */
    public void closeDb() {
        if (db != null) {
            db.close();
        }
    }

    /**
     * 创建车系车型车款的临时库
     */
    public SQLiteDatabase openTempDatabaseEx() {
        SQLiteDatabase tempDb = null;
        try {
            File tempDbPath = new File(DB_PATH
                    + "/" + TEMP_CAR_DB_NAME);
            // Any earlier temp file is removed so each build starts from an empty database, since
            // CREATE TABLE IF NOT EXISTS would otherwise keep the old tables and their rows.
            if (tempDbPath.exists()) {
                tempDbPath.delete();
            }
            tempDbPath.createNewFile();
            // The handle is stored in the shared field, so a later closeDb closes this temp
            // database.
            db = SQLiteDatabase.openOrCreateDatabase(tempDbPath, null);
            tempDb = db;
            // Primary keys are BrandId, SeriesId and SpecId, and every column is NOT NULL, so each
            // insert into these tables must supply every field.
            String carTypeTableString = "CREATE TABLE IF NOT EXISTS CarBrand (\n" +
                    "  BrandId integer PRIMARY KEY not null,\n" +
                    "  Name text not null,\n" +
                    "  FirstLetter text not null,\n" +
                    "  LogoUrl text not null\n" +
                    ");";
            tempDb.execSQL(carTypeTableString);

            String carSeriesTableString = "CREATE TABLE IF NOT EXISTS CarSeries (\n" +
                    "  SeriesId integer PRIMARY KEY not null,\n" +
                    "  Name text not null,\n" +
                    "  FatherId integer not null,\n" +
                    "  FactoryId integer not null,\n" +
                    "  FactoryName text not null,\n" +
                    "  Orderby integer not null\n" +
                    ");";
            tempDb.execSQL(carSeriesTableString);

            String carSpecTableString = "CREATE TABLE IF NOT EXISTS CarSpec (\n" +
                    "  SpecId integer PRIMARY KEY not null,\n" +
                    "  Name text not null,\n" +
                    "  Year integer not null,\n" +
                    "  FatherId integer not null\n" +
                    ");";
            tempDb.execSQL(carSpecTableString);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return tempDb;
    }

    /**
     * 用新的数据库替换原来的数据库
     */
    public boolean tempDBReplaceFormalDB() {
        boolean success = false;

        File tempDbPath = new File(DB_PATH
                + "/" + TEMP_CAR_DB_NAME);
        if (tempDbPath.exists()) {
            File formalDbPath = new File(DB_PATH
                    + "/" + DB_BRANDS_15);

            // The existing formal file is deleted first, and the rename is attempted only if that
            // delete succeeds.
            if (formalDbPath.exists()) {
                if (formalDbPath.delete()) {
                    if (tempDbPath.renameTo(formalDbPath)) {
                        success = true;
                    }
                }
            } else {
                if (tempDbPath.renameTo(formalDbPath)) {
                    success = true;
                }
            }
        }

        return success;
    }

    // 从raw拷贝数据库
    private void copyDb(String dbfile) throws IOException {
        // Copies the bundled raw cars database byte for byte into dbfile, overwriting any file
        // already at that path.
        Resources r = context.getResources();
        InputStream is = r.openRawResource(R.raw.cars);
        try {
            FileOutputStream fos = new FileOutputStream(dbfile);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int count = 0;
                // read returns -1 at end of stream, which ends the loop; each chunk is written
                // with its actual length so the final partial chunk is not padded.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
            } finally {
                fos.close();
            }
        } finally {
            is.close();
        }
    }
}
