/*
 * Checks DbOpenHelper's upgrade from the DB_VERSION_3_3 schema. A database is written by hand with
 * the older collect and contrast tables, one saved row and that version, then opened through the
 * helper, which must add the missing columns without losing the row.
 */
package com.melrilio.ucdealer.db;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbOpenHelperTest {

    @Test
    public void aVersion8DatabaseGetsTheColumnsItLacksAndKeepsItsSavedCars() {
        Context context = RuntimeEnvironment.getApplication();
        File file = context.getDatabasePath("ahome_club.db");
        file.getParentFile().mkdirs();
        // the 3.3 app's tables: no isnewcar / expandedrepair yet
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("create table collect (_id INTEGER PRIMARY KEY AUTOINCREMENT, infoid varchar(50) not null, leveid varchar(50))");
        old.execSQL("create table contrast (_id INTEGER PRIMARY KEY AUTOINCREMENT, infoid varchar(50) not null)");
        old.execSQL("insert into collect (infoid, leveid) values (?, ?)", new Object[]{"50001", "3"});
        // Storing this version makes the helper treat the file as an older schema when it opens
        // it.
        old.setVersion(DbOpenHelper.DB_VERSION_3_3);
        old.close();

        SQLiteDatabase db = new DbOpenHelper(context).getWritableDatabase();
        // Selecting the new columns fails unless the upgrade added them, and the saved infoid
        // shows that the row survived.
        Cursor cursor = db.rawQuery("select infoid, isnewcar, expandedrepair from collect", null);
        assertTrue(cursor.moveToFirst());
        assertEquals("50001", cursor.getString(0));
        cursor.close();
        // Only that the query compiles against contrast matters here, so the cursor is closed
        // right away.
        db.rawQuery("select isnewcar, expandedrepair from contrast", null).close();
        db.close();
    }
}
