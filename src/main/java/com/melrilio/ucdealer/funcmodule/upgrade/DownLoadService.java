/*
 * Downloads an app update package in the background, with progress shown in a notification. It
 * expects an UpgradeAppBean as a serializable extra under KEY_DATA and hands it to
 * NotificationDeliver, then stops itself when the deliverer reports success or failure.
 * getDownLoadFile gives the one target path that NotificationDeliver, UpgradeService and
 * UpgradeEvent also use, so all of them look for the same APK.
 */
package com.melrilio.ucdealer.funcmodule.upgrade;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.melrilio.ucdealer.activity.UCDealerApplication;
import com.melrilio.ucdealer.funcmodule.upgradeApp.UpgradeAppBean;
import com.melrilio.ucdealer.util.CommonUtil;

import java.io.File;

/**
 * 下载服务
 */
public class DownLoadService extends Service {

    public static final String KEY_DATA = "data";

    public static File getDownLoadFile(UpgradeAppBean bean) {
        // The file name depends on the bean's channel, so a channel "abc" gives
        // "chezhiying_abc.apk"; a null bean falls back to the name without a channel.
        String fileName = bean != null ? "chezhiying_" + bean.getChannel() + ".apk" : "chezhiying.apk";
        File file = null;
        Context context = UCDealerApplication.getContext();
        // The result is null when there is no SD card or no application context, and callers treat
        // null as "nowhere to store the download".
        if (CommonUtil.hasSDCard() && context != null) {
            file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        }
        return file;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The extra is type-checked before the cast, so a null intent or a missing or foreign
        // extra starts nothing and leaves the service running.
        if (intent != null && intent.getSerializableExtra(KEY_DATA) != null && intent.getSerializableExtra(KEY_DATA) instanceof UpgradeAppBean) {
            final UpgradeAppBean upgradeBean = (UpgradeAppBean) intent.getSerializableExtra(KEY_DATA);
            // The deliverer is built on the application context, and the number is its first
            // notification id.
            NotificationDeliver deliver = new NotificationDeliver(getApplicationContext(), 107);
            deliver.setOnDownloadListener(new NotificationDeliver.OnDownloadListener() {
                @Override
                public void onSuccess(File file) {
                    stopSelf();
                }

                @Override
                public void onFailure(Throwable throwable, File file) {
                    stopSelf();
                }
            });
            deliver.notifyProgress(upgradeBean);
        }
        return super.onStartCommand(intent, flags, startId);
    }

}
