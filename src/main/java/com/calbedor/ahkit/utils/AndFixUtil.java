/*
 * Applies hot-patch files through one shared PatchManager. The first init call creates that
 * manager for the running app version and loads the patches it already holds. Every call then adds
 * each listed patch that is meant for this version, exists as a file and matches its listed MD5,
 * which md5 computes from the file's bytes.
 */
package com.calbedor.ahkit.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.euler.andfix.patch.PatchManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Applies hot patches through AndFix: those made for the running app version whose file is there
 * and has the listed MD5.
 */
public class AndFixUtil {

    private static PatchManager sPatchManager;

    /**
     * Being synchronized keeps two first calls from creating two managers.
     */
    public static synchronized void init(Context context, List<PatchAgent.PatchInfo> patchInfos) {
        String version = AppInfo.getAppVersionName(context);
        if (sPatchManager == null) {
            sPatchManager = new PatchManager(context.getApplicationContext());
            // patches of another app version are dropped by init
            sPatchManager.init(version);
            sPatchManager.loadPatch();
        }
        if (patchInfos == null) {
            return;
        }
        for (PatchAgent.PatchInfo info : patchInfos) {
            if (info == null || TextUtils.isEmpty(info.path) || !version.equals(info.appversion)) {
                continue;
            }
            File file = new File(info.path);
            // md5 returns null when the file can't be read, which makes the comparison false, so
            // that patch is skipped. Case is ignored, so upper-case hex in the list also matches.
            if (!file.isFile() || info.md5 == null || !info.md5.equalsIgnoreCase(md5(file))) {
                continue;
            }
            try {
                sPatchManager.addPatch(file.getPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static String md5(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            // %032x pads the result to 32 hex digits and keeps the leading zeros that BigInteger
            // drops; for example, a digest starting 0x0f gives "0f…" and not "f…".
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (IOException e) {
            return null;
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
