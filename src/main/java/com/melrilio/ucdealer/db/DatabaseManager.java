package com.melrilio.ucdealer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens the bundled read-only databases (e.g. the region database ChinaCountry.db) by file name.
 * A database is looked for in the app's database folder; when it isn't there yet it is copied
 * from the assets of the same name. Each database is opened once and kept open.
 */
public class DatabaseManager {

    private static DatabaseManager mInstance;

    private final Context mContext;
    private final Map<String, SQLiteDatabase> mDatabases = new HashMap<String, SQLiteDatabase>();

    private DatabaseManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The context of the first call is kept; later calls get the same instance. */
    public static synchronized DatabaseManager getInstance(Context context) {
        if (mInstance == null && context != null) {
            mInstance = new DatabaseManager(context);
        }
        return mInstance;
    }

    /**
     * The open database of this file name, or null when it is neither in the database folder nor
     * in the assets, or can't be opened.
     */
    public synchronized SQLiteDatabase getDatabase(String dbName) {
        SQLiteDatabase db = mDatabases.get(dbName);
        if (db != null && db.isOpen()) {
            return db;
        }
        File file = mContext.getDatabasePath(dbName);
        if (!file.exists() && !copyFromAssets(dbName, file)) {
            return null;
        }
        try {
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            return null;
        }
        mDatabases.put(dbName, db);
        return db;
    }

    private boolean copyFromAssets(String dbName, File target) {
        InputStream in = null;
        OutputStream out = null;
        File temp = new File(target.getPath() + ".tmp");
        try {
            in = mContext.getAssets().open(dbName);
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            out.close();
            out = null;
            return temp.renameTo(target);
        } catch (IOException e) {
            temp.delete();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
