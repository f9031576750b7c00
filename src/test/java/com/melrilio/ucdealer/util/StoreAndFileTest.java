/*
 * Checks SharedPreferencesUtils' object store, FileUtils' folder size and deletion, CommonUtil's
 * 4:3 crop and resize, and QRUtils' image writing. Each check runs against real files and bitmaps
 * in the Robolectric app's folders.
 */
package com.melrilio.ucdealer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The object store in "usedcar_pre", cache folders and the pictures written for uploads. */
@RunWith(RobolectricTestRunner.class)
public class StoreAndFileTest {

    /**
     * Plain holder class whose two fields are written and read by the object store.
     */
    static class Stored {
        String name;
        long userId;
    }

    @Test
    public void objectStoreRoundTripsThroughThePreferenceFile() {
        Context context = RuntimeEnvironment.getApplication();
        Stored user = new Stored();
        user.name = "dealer";
        user.userId = 42;
        new SharedPreferencesUtils(context, "usedcar_pre").setObject("user", user);

        // A second instance on the same file name reads what the first wrote.
        Stored read = new SharedPreferencesUtils(context, "usedcar_pre").getObject("user", Stored.class);
        assertEquals("dealer", read.name);
        assertEquals(42, read.userId);

        // Unreadable text under the key reads back as null.
        context.getSharedPreferences("usedcar_pre", Context.MODE_PRIVATE).edit().putString("user", "{broken").commit();
        assertNull(new SharedPreferencesUtils(context, "usedcar_pre").getObject("user", Stored.class));
        // Storing null removes the key from the file.
        new SharedPreferencesUtils(context, "usedcar_pre").setObject("user", null);
        assertFalse(context.getSharedPreferences("usedcar_pre", Context.MODE_PRIVATE).contains("user"));
    }

    @Test
    public void folderSizeIsInMegabytesAndDeletionEmptiesIt() throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "car_info");
        File sub = new File(dir, "sub");
        assertTrue(sub.mkdirs());
        write(new File(dir, "a"), 512 * 1024);
        write(new File(sub, "b"), 512 * 1024);
        // Two 512 KiB files, one in a subfolder, add up to 1.0: the size counts nested files and
        // is in units of 1024 × 1024 bytes.
        assertEquals(1.0, FileUtils.getFolderSize(dir), 1e-9);

        // With false, the folder stays and all its contents go, the subfolder included. With true,
        // the folder goes too.
        FileUtils.deleteFolderFile(dir.getAbsolutePath(), false);
        assertTrue(dir.exists());
        assertEquals(0, dir.list().length);
        FileUtils.deleteFolderFile(dir.getAbsolutePath(), true);
        assertFalse(dir.exists());
        // A folder that no longer exists measures 0.
        assertEquals(0.0, FileUtils.getFolderSize(dir), 0);
    }

    @Test
    public void uploadPicturesAreCutToFourThreeAndFitTheLimit() {
        Bitmap wide = Bitmap.createBitmap(1600, 900, Bitmap.Config.ARGB_8888);
        // 1600×900 is too wide, so the width is cut to 900 × 4 / 3 = 1200.
        Bitmap cut = CommonUtil.ImgeTo43(wide);
        assertEquals(1200, cut.getWidth());
        assertEquals(900, cut.getHeight());
        Bitmap small = CommonUtil.resizeImage(cut, 800, 600);
        assertEquals(800, small.getWidth());
        assertEquals(600, small.getHeight());
        // 400×600 is too tall, so the height is cut to 400 × 3 / 4 = 300.
        Bitmap tall = CommonUtil.ImgeTo43(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888));
        assertEquals(300, tall.getHeight());
    }

    @Test
    public void qrImageIsWrittenOnlyForContent() {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "user/qr.jpg");
        assertTrue(QRUtils.createQRImage("https://m.example/qxk?id=1", 200, 200, null, file.getAbsolutePath()));
        assertTrue(file.length() > 0);
        // Empty content makes createQRImage return false.
        assertFalse(QRUtils.createQRImage("", 200, 200, null, file.getAbsolutePath()));
    }

    /**
     * Writes the given number of zero bytes to a new file.
     */
    private static void write(File file, int bytes) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
    }
}
