/*
 * Checks FileUtil's saving of edited pictures inside a JUnit temporary folder. A bitmap saved
 * under a cache/image path that does not yet exist must decode back with its size and red colour.
 * A null bitmap must return false and write nothing, and fifty names drawn in a row must all
 * differ.
 */
package com.calbedor.usedcar.photo.tag.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Saving the edited pictures: each gets its own file name, and the bitmap lands as a JPEG at the path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savesBitmapAsJpegCreatingMissingFolders() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // cache/image does not exist under the fresh temporary root, so a true result here needs
        // saveBitmapToSdCard to create the parent folders.
        File file = new File(tmp.getRoot(), "cache/image/" + FileUtil.getLocalPicturePath());

        assertTrue(FileUtil.saveBitmapToSdCard(bitmap, file.getPath()));

        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertEquals(40, saved.getWidth());
        assertEquals(30, saved.getHeight());
        // JPEG is lossy, so the centre pixel only has to be strongly red, with a red channel above
        // 200, rather than exactly Color.RED.
        assertTrue(Color.red(saved.getPixel(20, 15)) > 200);
    }

    @Test
    public void nothingIsWrittenWithoutABitmap() {
        File file = new File(tmp.getRoot(), "none.jpg");

        assertFalse(FileUtil.saveBitmapToSdCard(null, file.getPath()));
        assertFalse(file.exists());
    }

    @Test
    public void namesInOneSaveLoopDiffer() {
        // PhotoAdapter names every edited picture of one save in a tight loop
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 50; i++) {
            names.add(FileUtil.getLocalPicturePath());
        }
        // A HashSet keeps one copy of each name, so a size of 50 means no two of the 50 calls
        // returned the same name.
        assertEquals(50, names.size());
    }
}
