/*
 * Keeps shared keys and paths for the app, and on first request builds the single AssetsManager
 * that syncs remote config files into a folder under the app cache directory. Its listener sends
 * load errors to AnalyticAgent and the result of each config fetch to UMeng as a status event. The
 * DB_ names are local asset files that other classes read; FilterData, for example, parses the
 * filter file.
 */
package com.melrilio.ucdealer.constants;

import android.content.Context;

import com.calbedor.ahkit.assets.AssetsManager;
import com.melrilio.ucdealer.activity.UCDealerApplication;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;
import com.melrilio.ucdealer.util.statistics.UMengAgent;

import java.util.HashMap;
import java.util.Map;

public class Constant {
    public final static String appId = "YOUR_APP_ID";
    public final static String token = "YOUR_TOKEN";
    public final static String appkey = "YOUR_APP_KEY";

    public static final String SOURCE = "SOURCE";

    //内页数据更新(强制更新标识)
    public final static String COERCIVE_UPDATE_FLAG = "~FORCEUPDATE~";

    public static final String SETTING_RECOMENDAPP = "Setting_RecomendApp";
    public static final String FILTER_RECORDDATA = "Filter_Record_Data";

    //用户信息
    public static final String KEY_USER_BEAN = "userBean";

    /**
     * getContext() is called once, when the class is first initialized, so the application context
     * must be reachable by the first access to any member of Constant, not only this one.
     */
    public static final String CACHE_ROOT_DIRPATH = UCDealerApplication.getContext().getCacheDir().getAbsolutePath();

    private static String AssetsManager_StoragePath = CACHE_ROOT_DIRPATH + "/htmlConfig";
    private static String AssetsManager_BundleDir = "dynamic";

    /**
     * 接口配置文件(AssetsManger)
     */
    private static String AssetsManager_DirUrl = "https://m.app.example/config/android/v52";

    /**
     * volatile, so a thread that skips the lock still sees a fully built instance; double-checked
     * locking on AssetsManager.class makes sure only one is created.
     */
    private static volatile AssetsManager mAssetsManager;

    /**
     * get Assetsmanager
     */
    public static AssetsManager getAssetsManager(final Context context) {
        // Only the context from the first call is kept, both in the manager and in the listener
        // that reports to UMeng; contexts passed on later calls are ignored.
        if (null == mAssetsManager) {
            synchronized (AssetsManager.class) {
                if (null == mAssetsManager) {
                    mAssetsManager = new AssetsManager(context, AssetsManager_DirUrl,
                            AssetsManager_StoragePath, AssetsManager_BundleDir, new AssetsManager.AssetsManagerListener() {
                        @Override
                        public void onErrorDataReady(String error) {
                            //每次初始化是检测到data.txt内容有变化，或者是data不可用
                            AnalyticAgent.reportAssetsManagerError(error);
                        }

                        @Override
                        public void onDataUpdateStatus(String url, boolean isSucess) {
                            //每次更新单个文件的状态回调
                        }

                        @Override
                        public void onGetConfigStatus(boolean status) {
                            //configUrl 数据更新的状态（用来做友盟统计）
                            Map<String, String> map = new HashMap<>();
                            // true is reported as "1" and false as "0" under the key "status".
                            if (status) {
                                map.put("status", "1");
                            } else {
                                map.put("status", "0");
                            }
                            UMengAgent.onEvent(context, UmengConstants.dev_assetsmanager_getconfig, map);
                        }
                    });
                }
            }
        }
        return mAssetsManager;
    }

    /**
     * 友盟统计配置文件 / 筛选配置文件 / 地域列表文件
     */
    public static final String DB_ARREALIST = "AreaList.json";
    public static final String DB_FILTER = "filter.json";
    public static final String DB_ANDROID_APP = "android_app.txt";
}
