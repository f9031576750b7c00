/*
 * Checks UpgradeAppUtil against an installed version of 1.7.1. appVersionNameCompare(context,
 * version) is true only when the server's version is newer; a leading V is allowed, and malformed,
 * empty or null input gives false. verifyInstallPackage(path, md5) compares the file's MD5 with
 * the expected hex string and is false for a missing file.
 */
package com.melrilio.ucdealer.funcmodule.upgradeApp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Whether the server's version is newer than the installed one (1.7.1), and the package check. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeAppUtilTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Test
    public void onlyANewerNumberAsksForTheUpgrade() {
        Context context = RuntimeEnvironment.getApplication();
        // 1.7.2 becomes 172 against 171, so it is newer.
        assertTrue(UpgradeAppUtil.appVersionNameCompare(context, "1.7.2"));
        // Shorter numbers are padded with zeros before the comparison: 1.8 is 180 against 171.
        assertTrue(UpgradeAppUtil.appVersionNameCompare(context, "V1.8"));
        // Equal is not newer.
        assertFalse(UpgradeAppUtil.appVersionNameCompare(context, "1.7.1"));
        // 1.7 pads to 170, below 171.
        assertFalse(UpgradeAppUtil.appVersionNameCompare(context, "1.7"));
        // A part that is not a number gives false rather than an error.
        assertFalse(UpgradeAppUtil.appVersionNameCompare(context, "1.7.x"));
        assertFalse(UpgradeAppUtil.appVersionNameCompare(context, ""));
        // A null context gives false even for a much higher version.
        assertFalse(UpgradeAppUtil.appVersionNameCompare(null, "9.9.9"));
    }

    @Test
    public void aTwoDigitPartIsComparedAsItsNumber() {
        Context context = RuntimeEnvironment.getApplication();
        // Part 10 is compared as 10, above 7, not as the digits 1 and 0.
        assertTrue(UpgradeAppUtil.appVersionNameCompare(context, "1.10.0"));
        assertTrue(UpgradeAppUtil.appVersionNameCompare(context, "1.7.10"));
    }

    @Test
    public void downloadedPackageMustMatchItsMd5() throws Exception {
        File apk = mFolder.newFile("update.apk");
        FileOutputStream out = new FileOutputStream(apk);
        // Known bytes, so the expected digest below is fixed.
        out.write("abc".getBytes("UTF-8"));
        out.close();

        // The MD5 of the three bytes written, as lowercase hex.
        assertTrue(UpgradeAppUtil.verifyInstallPackage(apk.getPath(), "900150983cd24fb0d6963f7d28e17f72"));
        // A different digest fails the check.
        assertFalse(UpgradeAppUtil.verifyInstallPackage(apk.getPath(), "00000000000000000000000000000000"));
        // A file that does not exist gives false rather than an exception.
        assertFalse(UpgradeAppUtil.verifyInstallPackage(new File(mFolder.getRoot(), "missing.apk").getPath(),
                "900150983cd24fb0d6963f7d28e17f72"));
    }
}
