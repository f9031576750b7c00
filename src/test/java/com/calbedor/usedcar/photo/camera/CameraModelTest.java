/*
 * Saves one JPEG twice in a row through CameraModel.saveToSDCard and checks that each call returns
 * its own path to a non-empty file. The picture is built in memory as a solid red 640x480 bitmap
 * and compressed at quality 90.
 */
package com.calbedor.usedcar.photo.camera;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;

/** Saving the camera's shots: each shot keeps a file of its own. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraModelTest {

    @Test
    public void twoShotsInARowKeepTwoFiles() {
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);

        String first = CameraModel.saveToSDCard(jpeg.toByteArray(), 0, 0.1f);
        String second = CameraModel.saveToSDCard(jpeg.toByteArray(), 0, 0.1f);

        // Both calls get identical bytes and arguments, so only the saving code itself can make
        // the two paths differ.
        assertNotEquals(first, second);
        assertTrue(new File(first).length() > 0);
        assertTrue(new File(second).length() > 0);
    }
}
