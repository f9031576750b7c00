/*
 * Schedules three local reminder notifications through wakeup alarms, using 7, 15 and 30 day
 * offsets from each start. Each alarm holds a broadcast whose bundle carries action FLAG_PUSH and
 * a PushResultBean under FLAG_PUSH_DATA, the shape UsedCarPushReceiver reads in its local push
 * branch. A private handler thread can post the same three broadcasts through mCallback; the
 * 30-day message also quits that thread and stops the service. Every start command cancels the
 * alarms this instance set before scheduling new ones.
 */
package com.melrilio.ucdealer.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.calbedor.analytics.utils.DateUtil;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.bean.PushResultBean;

public class LocalPushService extends Service {
    private final String TAG = LocalPushService.class.getName();
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    private AlarmManager mAlarmManager;

    private PendingIntent mPendingIntent_07;
    private PendingIntent mPendingIntent_15;
    private PendingIntent mPendingIntent_30;

    /**
     * Shared with UsedCarPushReceiver, which switches on it as the "action" value.
     */
    public static final int FLAG_PUSH = 20001;
    public static final String FLAG_PUSH_DATA = "push_data";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * These codes double as the alarms' request codes, keeping the three PendingIntents distinct,
     * since their intents differ only in extras.
     */
    private final int MSG_DAYS_7 = 1007;
    private final int MSG_DAYS_15 = 1015;
    private final int MSG_DAYS_30 = 1030;

    private final int DELAY_DAYS_7 = 7;
    private final int DELAY_DAYS_15 = 15;
    private final int DELAY_DAYS_30 = 30;

    private final int DELAY_HOUR = 10;

    /**
     * Stored by creatDate as the bean's t value for every local reminder.
     */
    private final int TYPE_PUSH_T = 5;

    @Override
    public void onCreate() {
        super.onCreate();
        mHandlerThread = new HandlerThread("time_push");
        mHandlerThread.start();
        // Messages are handled on the "time_push" thread rather than the main thread.
        mHandler = new Handler(mHandlerThread.getLooper(), mCallback);
        mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cancelling first keeps repeated starts from leaving older alarms behind; on a new
        // instance the fields are still null and nothing is cancelled.
        clearAlarm();
        creatAlArm();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandlerThread.quit();
    }

    /**
     * 发广播给推送
     */
    private Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DAYS_7:
                    sendBroadcast(creatDate(TYPE_PUSH_T, 1, getString(R.string.push_local_delay_7)));
                    break;
                case MSG_DAYS_15:
                    sendBroadcast(creatDate(TYPE_PUSH_T, 2, getString(R.string.push_local_delay_15)));
                    break;
                case MSG_DAYS_30:
                    sendBroadcast(creatDate(TYPE_PUSH_T, 3, getString(R.string.push_local_delay_30)));
                    // The 30-day reminder is the last, so the thread and the service end after it.
                    mHandlerThread.quit();
                    stopSelf();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run too.
            return false;
        }
    };

    private void creatAlArm() {
        mPendingIntent_07 = createPendingIntent(creatDate(TYPE_PUSH_T, 1, getString(R.string.push_local_delay_7)), MSG_DAYS_7);
        mPendingIntent_15 = createPendingIntent(creatDate(TYPE_PUSH_T, 2, getString(R.string.push_local_delay_15)), MSG_DAYS_15);
        mPendingIntent_30 = createPendingIntent(creatDate(TYPE_PUSH_T, 3, getString(R.string.push_local_delay_30)), MSG_DAYS_30);

        long curTime = System.currentTimeMillis();

        // Each trigger time comes from DateUtil.getDelayDayAndHour with the same start time, a day
        // offset and DELAY_HOUR (10); RTC_WAKEUP wakes the device when it fires.
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, DateUtil.getDelayDayAndHour(curTime, DELAY_DAYS_7, DELAY_HOUR), mPendingIntent_07);
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, DateUtil.getDelayDayAndHour(curTime, DELAY_DAYS_15, DELAY_HOUR), mPendingIntent_15);
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, DateUtil.getDelayDayAndHour(curTime, DELAY_DAYS_30, DELAY_HOUR), mPendingIntent_30);
    }

    private void clearAlarm() {
        if (mAlarmManager != null) {
            if (mPendingIntent_07 != null)
                mAlarmManager.cancel(mPendingIntent_07);
            if (mPendingIntent_15 != null)
                mAlarmManager.cancel(mPendingIntent_15);
            if (mPendingIntent_30 != null)
                mAlarmManager.cancel(mPendingIntent_30);
        }
    }

    private PendingIntent createPendingIntent(PushResultBean resultBean, int code) {
        Intent intent = new Intent();
        intent.setAction("com.igexin.sdk.action.YOUR_GETUI_APP_ID");
        Bundle bundle = new Bundle();
        bundle.putInt("action", FLAG_PUSH);
        bundle.putSerializable(LocalPushService.FLAG_PUSH_DATA, resultBean);
        intent.putExtras(bundle);
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent with the same request code and
        // replaces its extras with the new bean.
        return PendingIntent.getBroadcast(this, code, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void clearMessage() {
        mHandler.removeMessages(MSG_DAYS_7);
        mHandler.removeMessages(MSG_DAYS_15);
        mHandler.removeMessages(MSG_DAYS_30);
    }

    private void addMessage() {
        long curTime = System.currentTimeMillis();
        // Posts the three codes to mHandler using the same day offsets as creatAlArm.
        mHandler.sendEmptyMessageAtTime(MSG_DAYS_7, DateUtil.getDelayDayAndHour(curTime, DELAY_DAYS_7, DELAY_HOUR));
        mHandler.sendEmptyMessageAtTime(MSG_DAYS_15, DateUtil.getDelayDayAndHour(curTime, DELAY_DAYS_15, DELAY_HOUR));
        mHandler.sendEmptyMessageAtTime(MSG_DAYS_30, DateUtil.getDelayDayAndHour(curTime, DELAY_DAYS_30, DELAY_HOUR));
    }

    /**
     * Builds a reminder bean: t is TYPE_PUSH_T, st is 1, 2 or 3 for the 7, 15 and 30 day
     * reminders, and alert is the notification text.
     */
    private PushResultBean creatDate(int t, int st, String alert) {
        PushResultBean resultBean = new PushResultBean();
        resultBean.setT(t);
        resultBean.setSt(st);
        resultBean.setAlert(alert);
        return resultBean;
    }

    private void sendBroadcast(PushResultBean resultBean) {
        Intent intent = new Intent();
        // Sends the same action and bundle layout as createPendingIntent, but immediately instead
        // of through an alarm.
        intent.setAction("com.igexin.sdk.action.YOUR_GETUI_APP_ID");
        Bundle bundle = new Bundle();
        bundle.putInt("action", FLAG_PUSH);
        bundle.putSerializable(LocalPushService.FLAG_PUSH_DATA, resultBean);
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }
}
