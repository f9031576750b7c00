/*
 * Posts one system notification that opens the given intent when tapped and clears itself
 * afterwards, using the request code both for the pending intent and as the notification id.
 */
package com.melrilio.ucdealer.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.melrilio.ucdealer.R;

public class NotificationManagerUtil {

    /**
     * With FLAG_UPDATE_CURRENT, a repeated request code puts the new intent's extras into the
     * existing pending intent instead of creating another.
     */
    public static void showNotification(Context context, Intent intent, int pendingIntentRequestCode, String ContentText) {
        // PendingIntentRequestCode该值相同的时候只保留一个提示栏
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, pendingIntentRequestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT); // 设置点中该提示的intent
        // The launcher icon is decoded again on every call to serve as the large icon.
        Bitmap btm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);// 大图标
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);// 获得系统的NotificationManager服务
        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle("车智赢")// 设置标题
                .setContentText(ContentText)// 设置显示内容
                .setTicker(ContentText)// 设置状态栏文字
                .setSmallIcon(R.drawable.nsj_che)// 设置小图标 //必须要设置否则无法弹出提示框
                .setLargeIcon(btm) // 设置大图标
                .setPriority(Notification.PRIORITY_DEFAULT) // 优先级
                .setAutoCancel(true)// 点击后提示消失
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE) // 设置声音与震动默认
                .setContentIntent(pendingIntent)// 点击后的Intent设置
                .build();
        // Because the notification id is the request code, the visible entry and its pending
        // intent are replaced together on a repeat call.
        mNotificationManager.notify(pendingIntentRequestCode, notification);
    }
}
