/*
 * Links a host activity to the shared agent. It asks for storage read permission first; if
 * permission is denied, nothing more happens. Once it is granted, it sets the agent's Wi-Fi flag,
 * installs its own download listener and runs the version check. When Wi-Fi active download is
 * off, or the update is forced, a download shows a progress notification and installs as soon as
 * it finishes. Otherwise it runs silently and then opens the dialog with an install button.
 * mDownloadedFile lets a press of the upgrade button install a package that finished while the
 * dialog was open.
 */
package com.melrilio.ucdealer.funcmodule.upgradeApp;

import android.app.Activity;
import android.content.Context;

import com.melrilio.ucdealer.util.AppConfigUtil;
import com.melrilio.ucdealer.util.grant.PermissionsCheckerUtil;

import java.io.File;

/**
 * 版本升级管理器
 *
 */
public class UpgradeAppManager {
    private UpgradeAppAgent mUpgradeAppAgent;
    private Activity mContext;
    private UpgradeAppNotifying mUpgradeAppNotifying;
    private UpgradeAppAgent.UpgradeAppCheckListener mUpgradeAppCheckListener;
    private UpgradeAppDialog mUpgradeAppDialog;
    private boolean isWifiActiveDownload = true;
    /**
     * Set only when a foreground download finishes while the dialog is showing. Cleared each time
     * a download starts.
     */
    private File mDownloadedFile;

    public UpgradeAppManager(Activity context, boolean isWifiActiveDownload) {
        this.mContext = context;
        this.isWifiActiveDownload = isWifiActiveDownload;
    }

    /**
     * 判断读取存储空间权限
     */
    public void requestCheckUpgrade() {
        // The check runs only from onGranted. onDenied is empty, so a refusal ends the flow.
        PermissionsCheckerUtil.requestReadExtenalStoragePermission(mContext, new PermissionsCheckerUtil.PermissionsCheckerUtilInterface() {
            @Override
            public void onDenied(String permission) {

            }

            @Override
            public void onGranted() {
                checkVersionUpdate();
            }

        });
    }

    /**
     * 检查版本更新
     */
    private void checkVersionUpdate() {
        // The agent is shared, so this listener replaces any listener another manager set.
        mUpgradeAppAgent = UpgradeAppAgent.getInstance();
        mUpgradeAppAgent.setWifiActiveDownload(isWifiActiveDownload);
        mUpgradeAppAgent.setUpgradeAppDownloadListener(new UpgradeAppAgent.UpgradeAppDownloadListener() {

            @Override
            public void onStart(UpgradeAppBean upgradeAppBean) {
                // Cleared so that a file from an earlier download can't be installed while a new
                // one runs.
                mDownloadedFile = null;
                // wifi主动下载时检查有没有下载好，没有的话不显示升级通知，只在后台下载，wifi没下载好显示下载通知
                if (!mUpgradeAppAgent.isWifiActiveDownload() || upgradeAppBean.isForce()) {
                    // 下载通知id
                    mUpgradeAppNotifying = new UpgradeAppNotifying(mContext, 291);
                    // Started only when Wi-Fi active download is off or the update is forced. A
                    // silent Wi-Fi download runs without a notification.
                    mUpgradeAppNotifying.start();
                }
            }

            @Override
            public void onProgress(long bytesReceived, long totalSize) {
                if (mUpgradeAppNotifying != null) {
                    // Example: 5,000,000 of 20,000,000 bytes gives 25. A total of 0 or less gives
                    // -1.
                    int value = (int) (totalSize > 0 ? bytesReceived * 1.0 / totalSize * 100 : -1);
                    mUpgradeAppNotifying.setProgress(value);
                }
            }

            @Override
            public void onSuccess(UpgradeAppBean upgradeBean, File file) {
                // wifi主动下载
                if (!mUpgradeAppAgent.isWifiActiveDownload() || upgradeBean.isForce()) {
                    // On the foreground path the notification is marked done, and an open dialog's
                    // button becomes install. The package then goes straight to install.
                    if (mUpgradeAppNotifying != null) {
                        mUpgradeAppNotifying.setSucceed();
                    }
                    if (mUpgradeAppDialog != null && mUpgradeAppDialog.isShowing()) {
                        mUpgradeAppDialog.setButtonText("立即安装", true);
                        mDownloadedFile = file;
                    }
                    // Called whether or not the dialog is showing.
                    UpgradeAppUtil.install(mContext, file);
                } else {
                    // After a silent download the dialog opens with the file, so its button reads
                    // install.
                    showUpdateDialog(mContext, upgradeBean, file);
                }
            }

            @Override
            public void onFailure(Throwable error, File file) {
                if (mUpgradeAppNotifying != null) {
                    mUpgradeAppNotifying.setFailed();
                }
                // Re-enabled with a retry message, so pressing the button again starts a new
                // download.
                if (mUpgradeAppDialog != null && mUpgradeAppDialog.isShowing()) {
                    mUpgradeAppDialog.setButtonText("下载失败，请重试！", true);
                }
            }

        });

        // Its onSuccess fires only for results the agent did not send to a silent download.
        mUpgradeAppAgent.checkVersions(mContext, new UpgradeAppAgent.UpgradeAppCheckListener() {

            @Override
            public void onSuccess(UpgradeAppBean upgradeBean) {
                if (mUpgradeAppCheckListener != null) {
                    mUpgradeAppCheckListener.onSuccess(upgradeBean);
                }
                // With a null file the dialog offers to upgrade rather than to install.
                showUpdateDialog(mContext, upgradeBean, null);
            }

            @Override
            public void onFailure() {
                if (mUpgradeAppCheckListener != null) {
                    mUpgradeAppCheckListener.onFailure();
                }
            }

        });

    }

    /**
     * 监听版本升级接口返回数据状态
     *
     * @param upgradeAppCheckListener
     */
    public void setUpgradeAppCheckListener(UpgradeAppAgent.UpgradeAppCheckListener upgradeAppCheckListener) {
        // Must be set before the check answers for this listener to be told.
        mUpgradeAppCheckListener = upgradeAppCheckListener;
    }

    /**
     * 显示升级对话框(公告 或者 升级)
     *
     * @param context
     * @param upgradeBean
     * @param file
     */
    private void showUpdateDialog(final Context context, final UpgradeAppBean upgradeBean, final File file) {
        // Nothing is shown without a context or a bean.
        if (context == null || upgradeBean == null) {
            return;
        }
        // An upgrade dialog appears only when appVersionNameCompare returns true for the server's
        // version, and that result is saved with saveHasUpdate. Notices skip this step.
        if (upgradeBean.getUpdateType() == 1) {
            if (!UpgradeAppUtil.appVersionNameCompare(context, upgradeBean.getVersion())) {
                AppConfigUtil.saveHasUpdate(false);
                return;
            } else {
                AppConfigUtil.saveHasUpdate(true);
            }
        }

        // Shown only on an activity that is not finishing. Each call replaces mUpgradeAppDialog.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            mUpgradeAppDialog = new UpgradeAppDialog(context, upgradeBean, file != null);
            mUpgradeAppDialog.setClickListener(new UpgradeAppDialog.UpgradeAppDialogInterface() {
                @Override
                public void onClick(int type) {
                    if (type == UpgradeAppDialog.CLICK_TYPE_AFFIRM) {
                        mUpgradeAppDialog.dismiss();
                    } else if (type == UpgradeAppDialog.CLICK_TYPE_INSTALL) {
                        // Installs the file captured when the dialog was made.
                        UpgradeAppUtil.install(context, file);
                        mUpgradeAppDialog.dismiss();
                    } else if (type == UpgradeAppDialog.CLICK_TYPE_UPGRADE) {
                        // If a foreground download finished while the dialog was open, the button
                        // installs that file and the dialog stays up.
                        if (mDownloadedFile != null) {
                            UpgradeAppUtil.install(context, mDownloadedFile);
                            return;
                        }
                        // A forced update keeps the dialog open with a disabled button, whose text
                        // the download listener later changes.
                        if (upgradeBean.isForce()) {
                            mUpgradeAppDialog.setButtonText("正在下载...", false);
                        } else {
                            mUpgradeAppDialog.dismiss();
                        }
                        // The agent returns at once if a download is already running.
                        mUpgradeAppAgent.startDownLoad(upgradeBean);
                    }
                }
            });
            mUpgradeAppDialog.show();
        }
    }
}
