/*
 * Checks that DatabaseManager opens a database file found in the app's database folder and keeps
 * returning the same open database for that name. It also checks that a name found neither there
 * nor in the assets gives null and leaves no file behind. The singleton is cleared by reflection
 * before and after the test, and the database opened here is closed afterwards.
 */
package com.melrilio.ucdealer.db;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseManagerTest {

    /**
     * Set only once the test reaches getInstance; the after-hook checks it for null before closing
     * anything.
     */
    private DatabaseManager manager;

    @Before
    public void dropAnEarlierManager() throws Exception {
        // the singleton keeps the first test's context and open files: start from none
        resetInstance();
    }

    @After
    public void closeThisTestsDatabase() throws Exception {
        // the file written here is not the bundled one: later tests (the city selector) must not get it
        SQLiteDatabase db = manager != null ? manager.getDatabase("ChinaCountry.db") : null;
        if (db != null) {
            db.close();
        }
        resetInstance();
    }

    /**
     * Clears the private static mInstance so that getInstance builds a new manager with the
     * current context.
     */
    private static void resetInstance() throws Exception {
        Field field = DatabaseManager.class.getDeclaredField("mInstance");
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void opensTheDatabaseFileOnceAndGivesNullForOneThatIsNowhere() {
        Context context = RuntimeEnvironment.getApplication();
        File file = context.getDatabasePath("ChinaCountry.db");
        file.getParentFile().mkdirs();
        // Writes a small database under the name the manager looks up, with one known province row
        // to read back.
        SQLiteDatabase writer = SQLiteDatabase.openOrCreateDatabase(file, null);
        writer.execSQL("create table Province (ProvinceId integer, ProvinceName text)");
        writer.execSQL("insert into Province values (?, ?)", new Object[]{130000, "河北"});
        writer.close();

        manager = DatabaseManager.getInstance(context);
        SQLiteDatabase db = manager.getDatabase("ChinaCountry.db");
        Cursor cursor = db.rawQuery("select ProvinceName from Province where ProvinceId = ?", new String[]{"130000"});
        assertTrue(cursor.moveToFirst());
        assertEquals("河北", cursor.getString(0));
        cursor.close();
        // A second call for the same name returns the same object, not a new connection.
        assertSame(db, manager.getDatabase("ChinaCountry.db"));

        // neither in the database folder nor in the assets
        assertNull(manager.getDatabase("Missing.db"));
        // A lookup that fails creates no empty file under the requested name.
        assertTrue(!context.getDatabasePath("Missing.db").exists());
    }
}
