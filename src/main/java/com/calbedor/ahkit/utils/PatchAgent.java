package com.calbedor.ahkit.utils;

import android.text.TextUtils;

import com.calbedor.ahkit.assets.AssetsManager;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot patches the server offers: "patchs/patchinfos.cnf" of the AssetsManager lists them as a
 * JSON array of {"name": file name under "patchs/", "appversion": the app version it is for,
 * "md5": the file's MD5 in hex}.
 */
public class PatchAgent {

    public static final String PATCH_DIR = "patchs";
    public static final String PATCH_INFO_FILE = PATCH_DIR + "/patchinfos.cnf";

    public static class PatchInfo {
        public String name;
        public String appversion;
        public String md5;
        /** Local path of the patch file, filled in by getPatchs. */
        public transient String path;
    }

    /** The listed patches with their local paths; null when there is no list or it can't be read. */
    public static List<PatchInfo> getPatchs(AssetsManager assetsManager) {
        if (assetsManager == null) {
            return null;
        }
        String text = assetsManager.getConfig(PATCH_INFO_FILE);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        List<PatchInfo> infos;
        try {
            infos = new Gson().fromJson(text, new TypeToken<List<PatchInfo>>() {
            }.getType());
        } catch (JsonParseException e) {
            return null;
        }
        if (infos == null) {
            return null;
        }
        List<PatchInfo> result = new ArrayList<PatchInfo>();
        for (PatchInfo info : infos) {
            if (info != null && !TextUtils.isEmpty(info.name)) {
                info.path = assetsManager.getFile(PATCH_DIR + "/" + info.name).getPath();
                result.add(info);
            }
        }
        return result;
    }
}
