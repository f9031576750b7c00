package com.solrerex.sylarim.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class IMDbOpenHelper extends SQLiteOpenHelper {
    private static IMDbOpenHelper instance;
    private static final int DATABASE_VERSION = 1;
    private static String dataBaseName;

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
