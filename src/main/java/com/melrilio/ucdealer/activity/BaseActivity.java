/*
 * Base screen class for the app's activities. onCreate stores the activity as mContext and
 * registers a receiver for the exit-app action, and onDestroy unregisters it and dismisses any
 * progress dialog, so one exitApp broadcast finishes each open subclass screen. The back key and
 * the title bar back button both go through finishActivity, which picks the exit animation from
 * mFinishAnima. onResume and onPause report page start and end to analytics, and onPause also
 * posts a delayed check that flags when another package's task is on top. Permission and activity
 * results are passed on to shared helpers.
 */
package com.melrilio.ucdealer.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.ahkit.view.TitleBar;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.constants.UsedCarConstants;
import com.melrilio.ucdealer.util.SystemIntentUtil;
import com.melrilio.ucdealer.util.grant.PermissionsCheckerUtil;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;
import com.melrilio.ucdealer.view.CustomProgressDialog;
import com.melrilio.ucdealer.view.CustomToast;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

/**
 * Activity基类
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * finish() anima
     */
    public enum FinishAnima {TOP, LEFT }

    /**
     * Set to this in onCreate; before that it is null, which the toast and dialog helpers test
     * for.
     */
    protected Activity mContext;
    /** The screen's preferences ("usedcar_pre"); the screens that use it open it themselves. */
    protected android.content.SharedPreferences mPreferences;

    /**
     * 点击求情返回按钮监听
     */
    public View.OnClickListener onBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finishActivity();
        }
    };

    /**
     * Activity finish动画类型
     */
    protected FinishAnima mFinishAnima = FinishAnima.LEFT;

    /**
     * Set true by handler when, 500 ms after onPause, the top task belongs to another package;
     * nothing in this class sets it back to false.
     */
    protected boolean isKeyCodeHomePressd;

    /*无{@link #mTitleBar} 控件，兼容之前View*/
    protected TitleBar mTitleBar;
    protected TextView mBtRight1;
    protected TextView mBtRight2;
    protected TextView mBtLeft1;
    protected TextView mBtLeft2;
    protected TextView mTvTitle;

    /**
     * Created while the activity is constructed on the main thread, so it uses that thread's
     * looper; it ignores the message content and only runs the background check.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isApplicationSentToBackground(BaseActivity.this)) {
                //home键盘
                isKeyCodeHomePressd = true;
            }
        }
    };

    /**
     * Holds only the latest dialog from showProgressDialog; a second call replaces the reference,
     * and dismissProgressDialog then reaches just the newest one.
     */
    private Dialog mProgressDialog;

    /**
     * 退出Activity动画类型
     *
     * @param finishAnima FinishAnima
     */
    public void setFinishAnima(FinishAnima finishAnima) {
        this.mFinishAnima = finishAnima;
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Paired with unregisterReceiver in onDestroy: unregistering a receiver that was never
        // registered throws IllegalArgumentException, and skipping the unregister leaks the
        // receiver.
        registerReceiver();
    }

    protected void initData() {

    }

    /**
     * Must run after setContentView, because findViewById searches the current content; if the
     * layout has no R.id.titlebar, the button and title fields stay null.
     */
    protected void initTitleBar() {
        mTitleBar = findViewById(R.id.titlebar);
        if (mTitleBar != null) {
            this.mBtLeft1 = mTitleBar.getTvBack();
            this.mBtLeft2 = mTitleBar.getLeft1();
            this.mBtRight1 = mTitleBar.getRight1();
            this.mBtRight2 = mTitleBar.getRight2();
            this.mTvTitle = mTitleBar.getTvTitle();
            // Gives the left slot the back arrow and routes its clicks through onBackListener to
            // finishActivity.
            mBtLeft1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.topbar_backbtn, 0, 0, 0);
            mBtLeft1.setVisibility(View.VISIBLE);
            mBtLeft1.setOnClickListener(onBackListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticAgent.onResume(this);
        String strClass = getClass().getSimpleName().toString();
        // Only the simple class name is compared, so an activity named MainTabActivity skips
        // MobclickAgent page tracking; onPause applies the same test, which keeps start and end
        // calls paired.
        if (!strClass.equals("MainTabActivity")) {
            MobclickAgent.onPageStart(strClass);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticAgent.onPause(this);
        String strClass = getClass().getSimpleName().toString();
        if (!strClass.equals("MainTabActivity")) {
            MobclickAgent.onPageEnd(strClass);
        }
        // After 500 ms the handler checks whether this app's package is still the top task; if
        // another package is on top, for example the launcher after Home, isKeyCodeHomePressd
        // becomes true.
        handler.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
        dismissProgressDialog();
    }

    /**
     * 注册广播接收者
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsedCarConstants.ACTION_EXIT_APP);
        registerReceiver(broadcastReceiver, filter);
    }

    /**
     * 解除注册广播接收者
     */
    private void unregisterReceiver() {
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * 发送退出APP广播
     */
    protected void exitApp() {
        Intent intent = new Intent(UsedCarConstants.ACTION_EXIT_APP);
        sendBroadcast(intent);
    }

    /**
     * 广播接收者，用于接收推出广播
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any ACTION_EXIT_APP broadcast, including one sent by exitApp from another screen,
            // finishes this activity with the default transition rather than finishActivity's
            // animation.
            finish();
        }
    };

    /**
     * 退出Activity
     */
    protected void finishActivity() {
        // The starting value matches LEFT, so the default branch leaves the left-right exit
        // animation in place.
        int finishAnimaId = R.anim.activity_exit_left_right;
        switch (mFinishAnima) {
            case TOP:
                finishAnimaId = R.anim.activity_vertical_exit;
                break;
            case LEFT:
                finishAnimaId = R.anim.activity_exit_left_right;
                break;
            default:
                break;
        }
        mContext.finish();
        // overridePendingTransition must come right after finish() to apply to this exit; 0 means
        // the screen revealed underneath gets no enter animation.
        mContext.overridePendingTransition(0, finishAnimaId);
    }


    /**
     * 切换至指定Class的Activity；
     *
     * @param cls Class
     */
    protected void enterActivity(Class<?> cls) {
        Intent intent = new Intent(mContext, cls);
        startActivity(intent);
        // The new screen slides in from the right while this one stays still.
        overridePendingTransition(R.anim.activity_enter_right_left,
                R.anim.activity_nomove);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed here by returning true, so the superclass's own back handling
                // does not run a second finish.
                finishActivity();
                handled = true;
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    /**
     * 判断程序是否运行在后台
     *
     * @param context Context
     * @return Boolean
     */
    public boolean isApplicationSentToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single topmost task is inspected; an empty list returns false, which is treated
        // as still in the foreground.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }


    protected void showProgressDialog(String title) {
        // Skipped while finishing, so no dialog is attached to a window that is going away.
        if (mContext != null && !mContext.isFinishing()) {
            mProgressDialog = CustomProgressDialog.showDialog1(mContext, title);
        }
    }

    protected void dismissProgressDialog() {
        // Dismiss only when the dialog exists and is showing.
        if (mProgressDialog != null && mContext != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 显示通知消息
     *
     * @param msg 提示
     */
    protected void showToast(String msg) {
        // Null or empty messages are ignored without showing anything.
        if (mContext == null || mContext.isFinishing() || TextUtils.isEmpty(msg)) return;
        CustomToast.showToast(mContext, msg, Toast.LENGTH_SHORT);
    }

    /**
     * 显示通知消息
     *
     * @param StringId 提示内容Id
     */
    protected void showToast(int StringId) {
        // Any exception, such as Resources.NotFoundException for an unknown id, is swallowed, and
        // the toast is simply skipped.
        try {
            String msg = mContext.getString(StringId);
            if (mContext == null || mContext.isFinishing()) return;
            CustomToast.showToast(mContext, msg, Toast.LENGTH_SHORT);
        } catch (Exception e) {

        }
    }

    public void goCallPhone(String phoneNum) {
        SystemIntentUtil.callPhoneIntent(mContext, phoneNum);
    }

    public void goSendMessage(String phoneNum, String body) {
        SystemIntentUtil.sendMessage(mContext, phoneNum, body);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After the framework's own handling, the requested permissions and their grant results go
        // to PermissionsCheckerUtil.
        PermissionsCheckerUtil.notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also handed to UMShareAPI so that share flows started from this screen
        // get their callbacks; subclasses overriding this must call super to keep that.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
