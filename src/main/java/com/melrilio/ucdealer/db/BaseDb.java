/*
 * Holds a single DbOpenHelper built from the given context and hands it to subclasses such as
 * CollectDb.
 */
package com.melrilio.ucdealer.db;

import android.content.Context;

public class BaseDb {

    private DbOpenHelper dbHelper;

    public BaseDb(Context context) {
        this.dbHelper = new DbOpenHelper(context);
    }

    public synchronized DbOpenHelper getDbHelper() {
        return dbHelper;
    }
}
