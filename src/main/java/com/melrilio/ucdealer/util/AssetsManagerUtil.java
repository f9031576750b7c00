/*
 * Builds one shared AssetsManager on first use and reads named config files through it. The
 * manager is created with a fixed remote config address, local storage path and bundle directory.
 * Its listener reports config fetch results and errors to analytics, and when the patch list file
 * updates it passes that list to AndFixUtil.init. getConfig appends the .cnf suffix and
 * getConfigObject parses the result as JSON.
 */
package com.melrilio.ucdealer.util;

import android.content.Context;

import com.calbedor.ahkit.assets.AssetsManager;
import com.calbedor.ahkit.utils.AndFixUtil;
import com.calbedor.ahkit.utils.PatchAgent;
import com.calbedor.analytics.utils.JsonParser;
import com.melrilio.ucdealer.constants.Constant;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;
import com.melrilio.ucdealer.util.statistics.UMengAgent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetsManagerUtil {

    /**
     * Read only when the manager is first built; changing it afterwards does not affect the
     * existing instance.
     */
    public static String AssetsManager_StoragePath = Constant.CACHE_ROOT_DIRPATH + "/htmlConfig";
    private static String AssetsManager_BundleDir = "dynamic";
    private static String AssetsManager_DirUrl = "https://m.app.example/config/android/V555";
    private static volatile AssetsManager mAssetsManager;

    public final static String ASSETS_CARDETAIL_ZIP = "ucweb.data";
    public final static String ASSETS_SALECAR_ZIP = "salecar.data";
    private final static String CONFIG_FILE_SUFFIX = ".cnf";

    public static AssetsManager getAssetsManager(final Context context) {
        // Double-checked locking: the volatile field makes a fully built instance visible to other
        // threads, and the inner check stops a thread that waited on the lock from building a
        // second one. With a null context and no instance yet, null is returned.
        if (mAssetsManager == null) {
            if(context!=null){
                synchronized (AssetsManager.class) {
                    if (mAssetsManager == null) {
                        // The listener captures this first non-null context; contexts passed on
                        // later calls are not used by it.
                        mAssetsManager = new AssetsManager(context, AssetsManager_DirUrl, AssetsManager_StoragePath, AssetsManager_BundleDir, new AssetsManager.AssetsManagerListener() {
                            @Override
                            public void onGetConfigStatus(boolean status) {
                                Map<String, String> maps = new HashMap<>();
                                if(status){
                                    maps.put("status", "1");
                                } else {
                                    maps.put("status", "0");
                                }
                                UMengAgent.onEvent(context, "dev_assetsmanager_getconfig", maps);
                            }

                            @Override
                            public void onDataUpdateStatus(String filename, boolean status) {
                                // Only a successful update of the patch list file triggers this;
                                // the field check covers a callback arriving before the
                                // constructor's result is assigned.
                                if("patchs/patchinfos.cnf".equals(filename) && status){
                                    if(mAssetsManager != null){
                                        List<PatchAgent.PatchInfo> patchInfos = PatchAgent.getPatchs(mAssetsManager);
                                        if(patchInfos != null){
                                            AndFixUtil.init(context,patchInfos);
                                        }
                                    }
                                }
                            }
                            @Override
                            public void onErrorDataReady(String data) {
                                AnalyticAgent.reportAssetsManagerError(data);
                            }
                        });
                    }
                }
            }
        }
        return mAssetsManager;
    }

    public static String getConfig(final Context context, String fileName) {
        // Returns "" when no manager can be built; otherwise "home" is looked up as "home.cnf".
        return getAssetsManager(context) != null ? getAssetsManager(context).getConfig(fileName + CONFIG_FILE_SUFFIX) : "";
    }

    public static <T> T getConfigObject(final Context context, String fileName, Type type) {
        // type is the caller's own, e.g. new TypeToken<List<String>>() {}.getType(), as T is erased.
        return JsonParser.fromJson(getConfig(context, fileName), type);
    }

}
