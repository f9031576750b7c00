// Stand-in for AndFix's PatchManager (com.alipay.euler:andfix, served by no registry here).
// It keeps the list of patches the app hands it, per app version, like AndFix; replacing methods
// needs AndFix's native code, which has no JVM counterpart, so no patch is applied.
package com.alipay.euler.andfix.patch;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PatchManager {

    private final Context mContext;
    private final List<String> mPatches = new ArrayList<String>();
    private String mAppVersion;

    public PatchManager(Context context) {
        mContext = context;
    }

    /** A new app version drops the patches kept for the old one. */
    public void init(String appVersion) {
        if (mAppVersion != null && !mAppVersion.equals(appVersion)) {
            mPatches.clear();
        }
        mAppVersion = appVersion;
    }

    /** AndFix applies the kept patches here; without its native code there is nothing to apply. */
    public void loadPatch() {
    }

    public void addPatch(String path) throws IOException {
        if (!new File(path).isFile()) {
            throw new FileNotFoundException(path);
        }
        if (!mPatches.contains(path)) {
            mPatches.add(path);
        }
    }
}
