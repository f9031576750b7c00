/*
 * Shows and updates one ongoing status-bar notification for an app download. The constructor fills
 * a shared NotificationCompat builder with a tap intent to the main tab screen, a title, an icon,
 * and no sound, vibration or lights. start, setProgress, setSucceed and setFailed each change that
 * builder, then call sent, which rebuilds it and posts it under the current notificationId. The
 * expected order is start, then repeated setProgress, then either setSucceed or setFailed. Both
 * end states cancel the ongoing notice and post the final one under the next id.
 */
package com.melrilio.ucdealer.funcmodule.upgradeApp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.MainTabActivity;

/**
 * 更新应用通知栏
 */
@SuppressWarnings("ALL")
public class UpgradeAppNotifying {
    private Context mContext;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Posting under the same id replaces the previous notice, so progress updates overwrite each
     * other; the end states increment it, so the final notice uses id + 1.
     */
    private int notificationId; //区分每个notification
    /**
     * Last percentage actually posted; setProgress measures each new value against it to throttle
     * updates.
     */
    private int mPercent; //通知栏更新百分比

    public UpgradeAppNotifying(Context context, int id) {
        notificationId = id;
        mContext = context;
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(mContext);

        Intent intent = new Intent(mContext, MainTabActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The title comes from the app name resource when a context is present.
        String title = (context != null ? context.getResources().getString(R.string.app_name) : "车智赢");
        String content = "正在下载...";
        // Starts with sound, vibration and lights all off, so frequent progress refreshes stay
        // silent.
        setCompatBuilder(pendingIntent, R.drawable.ic_launcher, "正在更新", title, content, false, false, false);
    }

    /**
     * 设置通知消息
     */
    private void setCompatBuilder(PendingIntent intent, int icon_id, String tickerText, String contentTitle, String contentText, boolean hasSound, boolean hasVibrate, boolean hasLights) {
        mBuilder.setContentIntent(intent);
        mBuilder.setSmallIcon(icon_id);
        mBuilder.setTicker(tickerText);
        mBuilder.setContentTitle(contentTitle);
        mBuilder.setContentText(contentText);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setAutoCancel(false);
        // Maximum priority asks the system to rank this notice above ordinary ones.
        mBuilder.setPriority(Notification.PRIORITY_MAX);

        //sound、vibrate、lights flag的设置
        int defaults = 0x00; //Notification.DEFAULT_VIBRATE  Notification.DEFAULT_SOUND
        // Each enabled flag is ORed into the mask; with all three false, as the constructor
        // passes, the mask stays 0.
        if (hasSound) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (hasVibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (hasLights) {
            defaults |= Notification.DEFAULT_LIGHTS;
        }

        mBuilder.setDefaults(defaults);
        mBuilder.setOngoing(true); //true 不能被用户删除  false 可以被用户删除
    }

    /**
     * 开始下载
     */
    public void start() {
        Log.d("GJP", "开始下载");
        // Resets the throttle baseline and shows an indeterminate bar (max 0) until the first
        // percentage arrives.
        mPercent = 0;
        mBuilder.setProgress(0, 0, true);
        Toast.makeText(mContext, "开始下载", Toast.LENGTH_SHORT).show();
        sent();
    }

    /**
     * 设置更新进度
     */
    public void setProgress(int percent) {
        Log.d("GJP", "percent = " + percent);
        // Posts only on a rise of at least 5 points over the last posted value, or at exactly 1 or
        // 100. For example, with mPercent 10 a call with 13 returns early and 15 is posted. This
        // avoids rebuilding the notice on every download callback.
        if (percent - mPercent >= 5 || percent == 1 || percent == 100) {
            mPercent = percent;
        } else {
            return;
        }

        mBuilder.setProgress(100, mPercent, false);
        mBuilder.setContentText("正在下载" + mPercent + "%");
        mBuilder.setOngoing(true);
        sent();
    }

    /**
     * 刷新通知信息
     */
    private void sent() {
        // Builds from the shared builder, so every earlier setter call is carried into each post.
        Notification notification = mBuilder.build();
        notificationManager.notify(notificationId, notification); //创建通知
    }

    /**
     * 下载完成
     */
    public void setSucceed() {
        Log.d("GJP", "下载完成");
        // Cancelling the ongoing notice and posting under a new id turns the final notice into a
        // separate, dismissable notification.
        notificationManager.cancel(notificationId);
        notificationId += 1;
        // Replaces the main-tab tap target with an intent built from an empty Intent.
        PendingIntent intent = PendingIntent.getActivity(mContext, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(intent);
        mBuilder.setAutoCancel(true);
        // Max 0 with indeterminate false removes the progress bar.
        mBuilder.setProgress(0, 0, false);
        mBuilder.setOngoing(false);
        mBuilder.setContentText("下载完成");
        sent();
    }

    /**
     * 下载失败
     */
    public void setFailed() {
        Log.d("GJP", "下载失败");
        notificationManager.cancel(notificationId);
        notificationId += 1;
        mBuilder.setProgress(0, 0, false);
        mBuilder.setAutoCancel(true);
        mBuilder.setOngoing(false);
        mBuilder.setContentText("下载失败");
        sent();
    }
}
