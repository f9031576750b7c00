/*
 * Runs one APK download through HttpDownloader into the DownLoadService.getDownLoadFile path and
 * mirrors its state in a single reused notification builder. notifyProgress sets up the builder,
 * starts the download, and the handler callbacks update the builder and repost it through sent().
 * On completion it launches the package installer, posts a final notice under a new notification
 * id and reports to OnDownloadListener. The listener is only read when a result arrives, so it has
 * to be set before the download ends. It also has to be set before notifyProgress when no file
 * path is available, because that failure is reported inside the call.
 */
package com.melrilio.ucdealer.funcmodule.upgrade;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.calbedor.ahkit.network.download.FileResponseHandler;
import com.calbedor.ahkit.network.download.HttpDownloader;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.MainTabActivity;
import com.melrilio.ucdealer.activity.UCDealerApplication;
import com.melrilio.ucdealer.funcmodule.upgradeApp.UpgradeAppBean;

import java.io.File;

/**
 * 描述： 通知投递员
 */
public class NotificationDeliver {
    /**
     * This id is bumped after the ongoing notification is cancelled, so the final "done" or
     * "failed" notice is posted as a separate notification.
     */
    private int notificationId;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder mBuilder;
    private Notification notification;
    private Context mContext;
    /**
     * The last percentage shown, used to throttle notification updates.
     */
    private int mPercent;
    private OnDownloadListener onDownloadListener;

    public interface OnDownloadListener {
        void onSuccess(File file);

        void onFailure(Throwable throwable, File file);
    }

    public void setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
    }

    public NotificationDeliver(Context context, int notificationId) {
        this.notificationId = notificationId;
        mContext = context;
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(mContext);
    }

    /**
     * All defaults flags are ORed into one mask. notifyProgress passes false for all three, so the
     * mask stays 0: no sound, vibration or lights. setOngoing(true) keeps the notification from
     * being swiped away while the download runs.
     */
    private void setCompatBuilder(PendingIntent contentIntent, int icon, String tickerText, String contentTitle,
                                  String contentText, boolean playSound, boolean enableVibration, boolean ledLight) {
        //设置通知点击动作
        mBuilder.setContentIntent(contentIntent);
        //设置通知小ICON
        mBuilder.setSmallIcon(icon);
        //设置通知初始化时显示TickerText
        mBuilder.setTicker(tickerText);
        //设置通知Title
        mBuilder.setContentTitle(contentTitle);
        //设置通知内容
        mBuilder.setContentText(contentText);
        //获取当前毫秒数
        mBuilder.setWhen(System.currentTimeMillis());
        //设置用户点击后是否自动清除消息
        mBuilder.setAutoCancel(false);
        //设置通知优先级
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        int defaults = 0;
        if (playSound) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (enableVibration) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (ledLight) {
            defaults |= Notification.DEFAULT_LIGHTS;
        }
        mBuilder.setDefaults(defaults);
        mBuilder.setOngoing(true);
    }


    /**
     * 显示下载进度
     */
    public void notifyProgress(final UpgradeAppBean upgradeBean) {
        File file = DownLoadService.getDownLoadFile(upgradeBean);
        // A null file means no SD card or no context. The toast and the onFailure call with a null
        // file let DownLoadService stop itself without starting a download.
        if (file == null) {
            Toast.makeText(mContext, "存储空间不足，无法下载安装包", Toast.LENGTH_SHORT).show();
            if (onDownloadListener != null) {
                onDownloadListener.onFailure(new IllegalStateException("download file unavailable"), null);
            }
        } else {
            Intent notificationIntent = new Intent(mContext, MainTabActivity.class);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent and
            // updates it, so tapping opens MainTabActivity.
            PendingIntent contentIntent = PendingIntent.getActivity(mContext,
                    0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Context context = UCDealerApplication.getContext();
            // If the application context is missing, a fixed title is used instead of the app name
            // resource.
            String title = context != null ? context.getResources().getString(R.string.app_name) : "车智赢";

            String content = "正在下载...";
            setCompatBuilder(contentIntent, R.drawable.ic_launcher,
                    "正在更新", title, content,
                    false, false, false);
            HttpDownloader httpDownloader = new HttpDownloader();
            httpDownloader.start(upgradeBean.getUrl(), new FileResponseHandler(file) {
                @Override
                public void onStart() {
                    Log.d("GJP", "开始下载");
                    mPercent = 0;
                    // The bar is indeterminate until the first progress report gives real sizes.
                    mBuilder.setProgress(0, 0, true);
                    Toast.makeText(mContext, "开始下载", Toast.LENGTH_SHORT).show();
                    sent();
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    // For example, 512000 of 2048000 bytes gives 25. A totalSize of 0 or less
                    // gives -1, which never passes the throttle below.
                    int percent = (int) (totalSize > 0 ? (bytesWritten * 1.0 / totalSize) * 100 : -1);
                    Log.d("GJP", "percent = " + percent);
                    // The notification is only reposted when the value has moved at least 5 points
                    // since the last shown value, or is exactly 1 or 100. So after 10, the value
                    // 14 is skipped and 15 is shown.
                    if (percent - mPercent >= 5 || percent == 1 || percent == 100) {
                        mPercent = percent;
                        //如果下载进度超过5% 每次都需要执行该段代码
                        mBuilder.setProgress(100, mPercent, false);
                        mBuilder.setContentText("正在下载" + mPercent + "%");
                        //重新发送
                        mBuilder.setOngoing(true);
                        sent();
                    }
                }

                @Override
                public void onSuccess(File file) {
                    Log.d("GJP", "下载完成");
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);//设置intent的动作行为
                    // NEW_TASK is needed to start an activity from a non-activity context, such as
                    // the application context that DownLoadService passes in.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    // A file URI with the APK MIME type opens the system package installer for the
                    // downloaded file.
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    mContext.startActivity(intent);
                    notificationManager.cancel(notificationId);//消除通知
                    notificationId++;

                    // The tap action to MainTabActivity is replaced by an empty intent. Together
                    // with auto-cancel, tapping the final notice just dismisses it.
                    PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
                    mBuilder.setContentIntent(contentIntent);
                    mBuilder.setAutoCancel(true);
                    mBuilder.setProgress(0, 0, false);
                    mBuilder.setOngoing(false);
                    mBuilder.setContentText("下载完成");
                    sent();
                    if (onDownloadListener != null) {
                        onDownloadListener.onSuccess(file);
                    }
                }

                @Override
                public void onFailure(Throwable throwable, File file) {
                    Log.d("GJP", "下载失败 throwable.getMessage() = " + throwable.getMessage());
                    notificationManager.cancel(notificationId);//消除通知
                    notificationId++;


                    // Progress 0/0 with indeterminate off removes the bar, and clearing ongoing
                    // lets the user dismiss the failure notice.
                    mBuilder.setProgress(0, 0, false);
                    mBuilder.setAutoCancel(true);
                    mBuilder.setOngoing(false);
                    mBuilder.setContentText("下载失败");
                    sent();
                    if (onDownloadListener != null) {
                        onDownloadListener.onFailure(throwable, file);
                    }
                }
            });
        }
    }

    /**
     * Builds from the builder's current state and posts under the current id, replacing any
     * notification already shown with that id.
     */
    private void sent() {
        notification = mBuilder.build();
        notificationManager.notify(notificationId, notification);//发送通知
    }
}
