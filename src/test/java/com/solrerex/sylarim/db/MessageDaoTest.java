/*
 * Tests MessageDao against a Robolectric SQLite database. Each test gets its own user database and
 * one message table, saves messages through the DAO and reads them back. The first test checks the
 * stored fields, their order, read marking, the time cutoff and where the database file lives. The
 * second writes a row straight into the table, outside the DAO, and checks that listing skips it.
 */
package com.solrerex.sylarim.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.solrerex.sylarim.data.Msg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

/** Messages kept in the IM database: what MessageDao stores comes back, read state and time filter hold. */
@RunWith(RobolectricTestRunner.class)
public class MessageDaoTest {
    private MessageDao dao;
    private String user;

    @Before
    public void setUp() {
        // External storage reads as mounted, so the path assertion shows the database stays in the
        // app's folder even when shared storage is available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A nanosecond suffix gives every test a fresh database file, so rows from other tests
        // never show up in the counts.
        user = "test" + System.nanoTime();
        IMDbOpenHelper.setUserDatabaseName(user);
        // Drops whatever database the shared helper still holds before the DAO opens the newly
        // named one.
        IMDbOpenHelper.getInstance(RuntimeEnvironment.getApplication()).closeDB();
        dao = new MessageDao(RuntimeEnvironment.getApplication());
        dao.createTable("sales-1");
    }

    /**
     * Sets only the fields the assertions compare; the read flag is left as Msg creates it.
     */
    private static Msg msg(String content, String time, boolean in, boolean fail) {
        Msg msg = new Msg();
        msg.setContent(content);
        msg.setTime(time);
        msg.setIn(in);
        msg.setFail(fail);
        return msg;
    }

    @Test
    public void storedMessagesComeBackOldestFirstAndAreMarkedRead() {
        dao.saveMessage(msg("hello", "1000", true, false));
        dao.saveMessage(msg("world", "2000", false, true));

        // Both rows come back in save order, times "1000" then "2000", and still unread at the
        // time of this read.
        List<Msg> unread = dao.getUnReadMessagesList();
        assertEquals(2, unread.size());
        assertEquals("hello", unread.get(0).getContent());
        assertEquals("1000", unread.get(0).getTime());
        assertTrue(unread.get(0).isIn());
        assertFalse(unread.get(0).isFail());
        assertEquals("world", unread.get(1).getContent());
        assertFalse(unread.get(1).isIn());
        assertTrue(unread.get(1).isFail());
        assertFalse(unread.get(0).isRead());

        // reading them marked the rows read; only rows before a time are listed
        List<Msg> before = dao.getMessagesList(1500L);
        // The cutoff 1500 lies between the times 1000 and 2000, so only "hello" qualifies.
        assertEquals(1, before.size());
        assertEquals("hello", before.get(0).getContent());
        assertTrue(before.get(0).isRead());
        // the chats are kept in the app's own database folder, not on shared storage
        assertEquals(RuntimeEnvironment.getApplication().getDatabasePath(user + ".db").getPath(),
                IMDbOpenHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase().getPath());
    }

    @Test
    public void aRowWhoseBodyIsNoMessageIsLeftOut() {
        dao.saveMessage(msg("kept", "1000", true, false));
        SQLiteDatabase db = IMDbOpenHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues cv = new ContentValues();
        // The body is JSON carrying only content, unlike the rows saveMessage writes.
        cv.put(MessageDao.COLUMN_NAME_MESSAGE, "{\"content\":\"no type\"}");
        cv.put(MessageDao.COLUMN_NAME_CREATETIME, "1100");
        db.insert(dao.tableName, null, cv);

        // The cutoff 5000 is later than both 1000 and 1100, so only the body can keep the raw row
        // out.
        List<Msg> all = dao.getMessagesList(5000L);
        assertEquals(1, all.size());
        assertEquals("kept", all.get(0).getContent());
    }
}
