/*
 * Opens and versions the app's SQLite database file and keeps its four tables (collect, user,
 * saleperson, contrast) in their current shape. The Android helper calls onCreate for a new file
 * and onUpgrade when the stored version is lower than DB_VERSION. onUpgrade alters the tables an
 * older file already has, then reruns onCreate, whose IF NOT EXISTS statements only add the tables
 * still missing. tabbleIsExist is the check onUpgrade uses to decide whether an ALTER applies.
 */
package com.melrilio.ucdealer.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melrilio.ucdealer.util.LogUtil;

/**
 * 数据库打开辅助类 记住 ： 每次创建新表或者修改表时，一定要把表的版本号切换
 */
public class DbOpenHelper extends SQLiteOpenHelper {
    
    private static final String DB_FILE_NAME = "ahome_club.db";// 数据库名称
    /**
     * Passed to the helper's constructor; raising it makes the platform call onUpgrade on the next
     * open, with the file's stored version as oldVersion.
     */
    private static final int DB_VERSION = 9;// 3.4版本 9
    /**
     * The DB_VERSION_3_x values are the stored versions that onUpgrade recognises as oldVersion.
     */
    public static final int DB_VERSION_3_0 = 6;// 3.0版本 6
    public static final int DB_VERSION_3_1 = 7;// 3.1版本 7
    public static final int DB_VERSION_3_3 = 8;// 3.3版本 8
    public static final int DB_VERSION_3_4 = 9;// 3.4版本 9
    public static final String USER_TABLE = "user";// 登录用户信息表
    public static final String SALEPERSON_TABLE = "saleperson";// 销售人员信息表
    
    public DbOpenHelper(Context context) {
        // No cursor factory is given, so the default cursor is used.
        super(context, DB_FILE_NAME, null, DB_VERSION);
    }
    
    /**
     * 判断表是否存在
     * 
     * @param sqlDataBase 为 null 时使用可读数据库
     * @param tableName 表名
     * @return 表存在时为 true
     */
    public boolean tabbleIsExist(SQLiteDatabase sqlDataBase,String tableName){
        // Stays false for a null name, a failed query and a count of zero.
        boolean result = false;  
        if(tableName == null){  
            return false;  
        }  
        try {
            if(sqlDataBase == null){
                // Only used when no database is handed in; onUpgrade always passes its own open
                // database.
                sqlDataBase = this.getReadableDatabase();  
            }
            String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";  
            // The name is trimmed and bound as a parameter, so " collect " is looked up as
            // collect.
            Cursor cursor = sqlDataBase.rawQuery(sql, new String[] { tableName.trim() });     
            if(cursor.moveToNext()){  
                int count = cursor.getInt(0);  
                if(count>0){  
                    result = true;  
                }  
            }  
            cursor.close();
        } catch (Exception e) {
            // Any failure is logged, and the method falls through to return false.
            LogUtil.e(this.getClass(), e.getMessage());
        }
        return result;  
    }  

    /**
     * 创建表
     */
    @Override
    public void onCreate(SQLiteDatabase sqlDataBase) {
        // 创建车源收藏表
        sqlDataBase
                .execSQL("create table IF NOT EXISTS collect  (_id  INTEGER PRIMARY KEY AUTOINCREMENT,\ninfoid varchar(50) not null , \nname varchar(100) , \nprice varchar(50) , \nimage varchar(200) , \nmileage varchar(50) , \nregistrationdate varchar(50) , \nsource varchar(20) , \npublishDate varchar(50) , \nseriesid varchar(50) , \nleveid varchar(50), \nisnewcar varchar(20), \nexpandedrepair varchar(20), \ncollectiondate varchar, \ntips varchar,\ncollectiontype varchar, \nseriesname varchar, \nusername varchar, \nsalesid varchar, \nuserphone varchar, \nusertype varchar, \nuserlocation varchar, \nbookprice varchar,\nloginuserid varchar \n);");
        // 创建用户表
        sqlDataBase.execSQL("CREATE TABLE IF NOT EXISTS " + USER_TABLE
                + "(userId INTEGER PRIMARY KEY, userKey VARCHAR(200),"
                + "userName VARCHAR(200),carSaleing INTEGER,carSaled INTEGER,"
                + "carChecking INTEGER,carNotPassed INTEGER,carInvalid INTEGER,"
                + "carDoing INTEGER)");
        //销售人员信息表
        sqlDataBase
                .execSQL(
                        "CREATE TABLE IF NOT EXISTS " + SALEPERSON_TABLE
                                + "(salesId INTEGER PRIMARY KEY, salesName VARCHAR(100),"
                                + "salesPhone VARCHAR(10),salesQQ VARCHAR(10),salesImageUrl VARCHAR(100),"
                                + "salesType VARCHAR(60))");
        
        // 创建车源对比表
        sqlDataBase
                .execSQL("create table IF NOT EXISTS contrast (_id  INTEGER PRIMARY KEY AUTOINCREMENT,\ninfoid varchar(50) not null , \nname varchar(100) , \nprice varchar(50) , \nimage varchar(200) , \nmileage varchar(50) , \nregistrationdate varchar(50) , \nsource varchar(20) , \npublishDate varchar(50) , \nseriesid varchar(50) , \nleveid varchar(50) , \nisIncludeTransferfee varchar(50) , \nprovinceId varchar(50) , \ncityId varchar(50) , \ncolorId varchar(50) , \nfirstRegtime varchar(50) , \nverifyTime varchar(50) , \nvericalTaxTime varchar(50) , \ninsuranceDate varchar(50) , \ndrivingPermit varchar(50) , \nregistration varchar(50) , \ninvoice varchar(50) , \nconfigs TEXT , \nuserComment TEXT ,\npurposeId INTEGER , \ndisplacement varchar(50) , \ngearbox varchar(50) ,\nbrandName varchar(50) , \nseriesName varchar(50), \nisnewcar varchar(20), \nexpandedrepair varchar(20) \n);");
    }
    
    /**
     * Each case handles only the one stored version it names and then breaks, so the ALTERs for
     * one version never run for another. Versions with no case, such as 9, reach default and
     * change nothing. After the switch, onCreate runs so that tables the old file lacks are
     * created whole. Example: a file at version 7 with a collect table gets isnewcar and
     * expandedrepair added, then onCreate creates whichever of the four tables are absent.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqlDataBase, int oldVersion, int newVersion) {
        switch (oldVersion) {
            case DB_VERSION_3_0:
                // Checked first because ALTER TABLE fails on a table that does not exist; a
                // missing collect table is instead created by onCreate with all its columns.
                if(tabbleIsExist(sqlDataBase, "collect")){
                    // 说明老数据库有表，则更新对应的表结构，否则不用处理 （oncreate会自动创建）
                    sqlDataBase.execSQL("ALTER TABLE collect ADD COLUMN leveid varchar(50)");
                    sqlDataBase.execSQL("ALTER TABLE collect ADD COLUMN isnewcar varchar(20)");
                    sqlDataBase.execSQL("ALTER TABLE collect ADD COLUMN expandedrepair varchar(20)");
                }
                break;
            case DB_VERSION_3_1:
                if(tabbleIsExist(sqlDataBase, "collect")){
                    // 说明老数据库有表，则更新对应的表结构，否则不用处理 （oncreate会自动创建）
                    sqlDataBase.execSQL("ALTER TABLE collect ADD COLUMN isnewcar varchar(20)");
                    sqlDataBase.execSQL("ALTER TABLE collect ADD COLUMN expandedrepair varchar(20)");
                }
                break;
            case DB_VERSION_3_3:
                if(tabbleIsExist(sqlDataBase, "collect")){
                    // 说明老数据库有表，则更新对应的表结构，否则不用处理 （oncreate会自动创建）
                    sqlDataBase.execSQL("ALTER TABLE collect ADD COLUMN isnewcar varchar(20)");
                    sqlDataBase.execSQL("ALTER TABLE collect ADD COLUMN expandedrepair varchar(20)");
                }
                // Version 8 files may also hold a contrast table, which gets the same two columns.
                if(tabbleIsExist(sqlDataBase, "contrast")){
                    // 说明老数据库有表，则更新对应的表结构，否则不用处理 （oncreate会自动创建）
                    sqlDataBase.execSQL("ALTER TABLE contrast ADD COLUMN isnewcar varchar(20)");
                    sqlDataBase.execSQL("ALTER TABLE contrast ADD COLUMN expandedrepair varchar(20)");
                }
                break;
            default:
                break;
        }
        /** 如果没有创建新表，则onCreate将不会执行，此句不能省略。 */
        onCreate(sqlDataBase);
    }
    
}
