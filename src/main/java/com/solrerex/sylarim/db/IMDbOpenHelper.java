package com.solrerex.sylarim.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;

public class IMDbOpenHelper extends SQLiteOpenHelper {
	public static final String DB_DIR = Environment.getExternalStorageDirectory().getPath()+File.separator+"usedcarDbData"+File.separator+IMDbOpenHelper.class.getPackage().getName();
    private static IMDbOpenHelper instance;
    private static final int DATABASE_VERSION = 1;
    private static String dataBaseName;

    static{
    	// 等待外部存储挂载
    	if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
    		try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    	}
    	File dir = new File(DB_DIR); 
    	if(!dir.exists()){
    		dir.mkdirs();
    	}
    }
    
    private IMDbOpenHelper(Context context) {
        super(context, dataBaseName, null, DATABASE_VERSION);
    }

    public static IMDbOpenHelper getInstance(Context cxt) {
    	if(instance==null){
    		instance = new IMDbOpenHelper(cxt.getApplicationContext());
    	}
        return instance;
    }

    public static void setUserDatabaseName(String username){
    	dataBaseName=username+".db";
    }
    
    public void closeDB() {
		if (instance != null) {
			try {
				SQLiteDatabase db = instance.getWritableDatabase();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			instance = null;
		}
	}

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ContactDao.UCONTACT_TABLE_CREATE);
    }

    @Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
