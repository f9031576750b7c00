/*
 * Carries the result of an update check from UpgradeService to subscribers: the returned bean, the
 * APK file and whether it is downloaded.
 */
package com.melrilio.ucdealer.funcmodule.upgrade;

import com.calbedor.ahkit.bean.event.BaseEvent;
import com.melrilio.ucdealer.funcmodule.upgradeApp.UpgradeAppBean;

import java.io.File;

/**
 * 版本升级更新UpgradeEvent
 */
public class UpgradeEvent extends BaseEvent {
    private UpgradeAppBean upgradeBean;
    private File apkFile;
    private boolean downloaded;

    public boolean isDownloaded() {
        // When a download path exists, the stored flag and file are overwritten by what is on
        // disk. The stored flag is returned only when no path is available.
        if (DownLoadService.getDownLoadFile(upgradeBean) != null) {
            apkFile = DownLoadService.getDownLoadFile(upgradeBean);
            downloaded = apkFile.isFile() && apkFile.exists();
        }
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public File getApkFile() {
        return apkFile;
    }

    public void setApkFile(File apkFile) {
        this.apkFile = apkFile;
    }

    public UpgradeAppBean getUpgradeBean() {
        return upgradeBean;
    }

    public void setUpgradeBean(UpgradeAppBean upgradeBean) {
        this.upgradeBean = upgradeBean;
    }
}
