/*
 * Performs one update check per start command through UpgradeAppModel.checkUpdate. Every branch
 * ends by posting a single UpgradeEvent on EventBus and calling stopSelf. A request failure posts
 * a null bean, which UpgradeAgent treats as failure. An unsuccessful response posts an empty bean,
 * and a successful response with no result posts an empty bean with code 0. A returned bean is
 * downloaded first when on Wi-Fi, or reused if the APK file already exists, and then posted as
 * downloaded with its file. On other networks, or when the download or storage fails, the bean is
 * posted without download.
 */
package com.melrilio.ucdealer.funcmodule.upgrade;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.calbedor.ahkit.network.HttpRequest;
import com.calbedor.ahkit.network.download.FileResponseHandler;
import com.calbedor.ahkit.network.download.HttpDownloader;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.upgradeApp.UpgradeAppBean;
import com.melrilio.ucdealer.funcmodule.upgradeApp.UpgradeAppModel;
import com.melrilio.ucdealer.util.ConnUtil;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * 检查更新服务
 */
public class UpgradeService extends Service {

    private Context mContext;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        mContext = getBaseContext();
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every startService call runs a new check, so repeated starts each post their own event.
        check();
        return super.onStartCommand(intent, flags, startId);
    }

    private void check() {
        UpgradeAppModel.checkUpdate(mContext, new BaseModel.OnModelRequestCallback<UpgradeAppBean>() {
            @Override
            public void onSuccess(HttpRequest request, ResponseBean<UpgradeAppBean> responseBean) {
                if (responseBean != null && responseBean.isSuccess()) {
                    UpgradeAppBean bean = responseBean.result;
                    if (bean != null) {
                        // Both the returned bean and the empty bean for a null result get code 0.
                        // The empty bean for an unsuccessful response is left as constructed.
                        bean.setCode(0);
                        // The APK is downloaded automatically only on Wi-Fi. Otherwise the bean is
                        // posted without a download.
                        if (ConnUtil.isWifiNetwork(mContext)) {
                            startDownLoad(bean);
                        } else {
                            UpgradeEvent event = new UpgradeEvent();
                            event.setUpgradeBean(bean);
                            EventBus.getDefault().post(event);
                            stopSelf();
                        }
                    } else {
                        UpgradeEvent event = new UpgradeEvent();
                        UpgradeAppBean upgradeAppBean = new UpgradeAppBean();
                        upgradeAppBean.setCode(0);
                        event.setUpgradeBean(upgradeAppBean);
                        EventBus.getDefault().post(event);
                        stopSelf();
                    }
                } else {
                    UpgradeEvent event = new UpgradeEvent();
                    event.setUpgradeBean(new UpgradeAppBean());
                    EventBus.getDefault().post(event);
                    stopSelf();
                }
            }

            @Override
            public void onFailure(HttpRequest request, HttpRequest.HttpError error) {
                UpgradeEvent event = new UpgradeEvent();
                event.setUpgradeBean(null);
                EventBus.getDefault().post(event);
                stopSelf();
            }
        });
    }

    private void startDownLoad(final UpgradeAppBean bean) {
        File file = DownLoadService.getDownLoadFile(bean);
        if (file != null) {
            // A file already at the path is treated as ready without a new download. Its contents
            // are not checked.
            if (file.isFile() && file.exists()) {
                apkFileReady(bean, file);
            } else {
                HttpDownloader httpDownloader = new HttpDownloader();
                httpDownloader.start(bean.getUrl(), new FileResponseHandler(file) {
                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        int percent = (int) (totalSize > 0 ? (bytesWritten * 1.0 / totalSize) * 100 : -1);
                    }

                    @Override
                    public void onSuccess(File file) {
                        apkFileReady(bean, file);
                    }

                    @Override
                    public void onFailure(Throwable throwable, File file) {
                        // On a download failure the bean is still posted, so receivers see the
                        // update but with downloaded left false.
                        UpgradeEvent event = new UpgradeEvent();
                        event.setUpgradeBean(bean);
                        EventBus.getDefault().post(event);
                        stopSelf();
                    }
                });
            }
        } else {
            // With no storage path there is nowhere to download to, so the bean is posted
            // undownloaded right away.
            UpgradeEvent event = new UpgradeEvent();
            event.setUpgradeBean(bean);
            EventBus.getDefault().post(event);
            stopSelf();
        }
    }

    /**
     * Marks the event as downloaded and attaches the file. UpgradeEvent.isDownloaded still checks
     * the file on disk when a path is available.
     */
    private void apkFileReady(UpgradeAppBean bean, File file) {
        UpgradeEvent event = new UpgradeEvent();
        event.setUpgradeBean(bean);
        event.setDownloaded(true);
        event.setApkFile(file);
        EventBus.getDefault().post(event);
        stopSelf();
    }

}
