/*
 * Base fragment for the app's screens, built on DialogFragment. The lifecycle runs in order:
 * onCreate captures the host activity and the current user id, onViewCreated looks up the optional
 * title bar and wires its back button, and onActivityCreated stores the root view and then calls
 * the initView, setListeners and initData hooks. Clicks pass a 600 ms debounce before reaching
 * onClickEvent, and back handling finishes the whole host activity with the animation chosen in
 * mFinishAnima. It also offers progress dialog and toast helpers, user-change detection, call and
 * SMS delegation to a BaseActivity host, and an advertising dialog that stops appearing for an
 * image once it has been opened.
 */
package com.melrilio.ucdealer.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.ahkit.network.HttpRequest;
import com.calbedor.ahkit.view.TitleBar;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.advertising.AdvertisingBean;
import com.melrilio.ucdealer.funcmodule.advertising.AdvertisingMoeal;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.util.DialogUtil;
import com.melrilio.ucdealer.util.SharedPreferencesManage;
import com.melrilio.ucdealer.util.grant.PermissionsCheckerUtil;
import com.melrilio.ucdealer.view.CustomProgressDialog;
import com.melrilio.ucdealer.view.CustomToast;

/**
 * Fragment 基类
 */
public class BaseFragment extends DialogFragment implements View.OnClickListener, OnKeyPressListener {

    /**
     * finish() anima
     */
    public enum FinishAnima {TOP, LEFT }

    protected static final int PAGE_SIZE = 20;

    /**
     * 无{@link #mTitleBar}，兼容旧View
     */
    protected TitleBar mTitleBar;
    protected TextView mBtRight1;
    protected TextView mBtRight2;
    protected TextView mBtLeft1;
    protected TextView mBtLeft2;
    protected TextView mTvTitle;

    /**
     * 点击求情返回按钮监听
     */
    public View.OnClickListener onBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * 防止快速点击tag
     */
    private long mClicktime;
    /**
     * 登录状态用户ID
     */
    private long mUserId;

    /**
     * Refreshed from getActivity() in onCreate, onViewCreated and onActivityCreated; it is null
     * while detached, which the helpers check.
     */
    public Activity mContext;
    /**
     * Filled only in onActivityCreated, so it is null until then.
     */
    protected View mRoot;

    /**
     * 退出Activity动画类型
     */
    protected FinishAnima mFinishAnima = FinishAnima.LEFT;
    private Dialog mProgressDialog;

    public void setFinishAnima(FinishAnima finishAnima) {
        this.mFinishAnima = finishAnima;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = getActivity();
        // Snapshot of the logged-in user id; userChange compares against it and updates it.
        mUserId = UserModel.getUserId();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.mContext = getActivity();
        mRoot = getView();
        // The hooks run after the view exists, so subclasses can find views in initView before
        // setListeners wires them and initData loads content; reordering would let listeners
        // reference views not yet found.
        initView();
        setListeners();
        initData();
    }

    protected void initView() {
    }

    protected void setListeners() {
    }

    protected void initData() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mContext = getActivity();
        // This runs before onActivityCreated, so the title bar fields are ready when the initView
        // hook runs.
        initTitleBar(view);
    }

    private void initTitleBar(View view) {
        // If the layout has no R.id.titlebar, the button and title fields stay null.
        mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);
        if (mTitleBar != null) {
            this.mBtLeft1 = mTitleBar.getTvBack();
            this.mBtLeft2 = mTitleBar.getLeft1();
            this.mBtRight1 = mTitleBar.getRight1();
            this.mBtRight2 = mTitleBar.getRight2();
            this.mTvTitle = mTitleBar.getTvTitle();
            mBtLeft1.setVisibility(View.VISIBLE);
            mBtLeft1.setOnClickListener(onBackListener);
        }
    }

    @Override
    public void onClick(View view) {
        // mClicktime starts at 0, so the first click always passes. Example: a click at 1000 ms is
        // handled, one at 1400 is dropped (400 < 600) without moving the timer, and one at 1650 is
        // handled.
        if (System.currentTimeMillis() - mClicktime >= 600) {
            mClicktime = System.currentTimeMillis();
            onClickEvent(view);
        }
    }

    /**
     * onClick事件
     *
     * @param view View
     */
    public void onClickEvent(View view) {

    }

    /**
     * 退出Activity
     */
    protected void finishActivity() {
        //隐藏键盘
        View v = mContext.getWindow().peekDecorView();
        // peekDecorView returns null when the window has no decor yet, and then there is no
        // keyboard to hide; otherwise the keyboard is hidden before the activity closes.
        if (null != v) {
            InputMethodManager inputmanger = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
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
        // Finishes the host activity, not just this fragment; the transition must follow finish()
        // to apply, and 0 gives the revealed screen no enter animation.
        mContext.finish();
        mContext.overridePendingTransition(0, finishAnimaId);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive the fragment.
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // The host activity is finished whatever the caller does with the false return value.
        finishActivity();
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the host activity; every key, back included, still returns false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishActivity();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Always reports touch events as not consumed.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * 显示进度条
     *
     * @param msg String
     */
    protected void showProgressDialog(String msg) {
        // Skipped when detached or finishing, so no dialog is attached to a window that is going
        // away.
        if (mContext == null || mContext.isFinishing()) return;
        mProgressDialog = CustomProgressDialog.showDialog1(mContext, msg);
    }

    /**
     * 隐藏进度条
     */
    protected void dismissProgressDialog() {
        // Only the latest dialog reference is tracked, so an earlier dialog replaced by a later
        // showProgressDialog call is not reached here.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 显示通知消息
     *
     * @param msg 提示
     */
    protected void showToast(String msg) {
        try {
            if(mContext == null || mContext.isFinishing()) return;
            CustomToast.showToast(mContext, msg, Toast.LENGTH_SHORT);
        } catch (Exception e) {
        }
    }

    /**
     * 显示通知消息
     *
     * @param StringId StringId
     */
    protected void showToast(int StringId) {
        try {
            if(mContext == null || mContext.isFinishing()) return;
            String msg = mContext.getString(StringId);
            CustomToast.showToast(mContext, msg, Toast.LENGTH_SHORT);
        } catch (Exception e) {}
    }

    /**
     * 查找对应Id的View
     *
     * @param id Resources Id
     * @param <T> View
     * @return View
     */
    protected <T extends View> T findView(int id) {
        // T comes from the caller's expected type through an unchecked cast, so a wrong type
        // throws ClassCastException at the call site; getView() is null until onCreateView
        // returns, so this is for initView or later.
        return (T) getView().findViewById(id);
    }

    /**
     * 获取当前用户信息是否有变化（判断userId是否相同）
     *
     * @return boolean userChange
     */
    protected boolean userChange() {
        boolean userChange = false;
        // Example: created with id 5, after login as 8 the first call stores 8 and returns true,
        // and the next call returns false.
        if (mUserId != UserModel.getUserId()) {
            mUserId = UserModel.getUserId();
            userChange = true;
        }
        return userChange;
    }

    public void goCallPhone(String phoneNum) {
        // Only a BaseActivity host can place the call; any other host, or none, does nothing.
        if (mContext != null && mContext instanceof BaseActivity)
            ((BaseActivity) mContext).goCallPhone(phoneNum);
    }

    public void goSendMessage(String phoneNum, String body) {
        if (mContext != null && mContext instanceof BaseActivity)
            ((BaseActivity) mContext).goSendMessage(phoneNum, body);
    }

    /**
     * 获取广告信息
     *
     * @param adType int 广告位images id
     */
    public void getADInfo(int adType) {
        // The key is per subclass; a subclass named XFragment stores under XFragment_ad_url, so
        // each screen remembers its own ad.
        final String key = getClass().getSimpleName() + "_ad_url";
        AdvertisingMoeal.getAdvertising(mContext, adType, new BaseModel.OnModelRequestCallback<AdvertisingBean>() {
            @Override
            public void onSuccess(HttpRequest request, final ResponseBean<AdvertisingBean> response) {
                if (response != null && response.isSuccess()) {
                    // Unsuccessful responses, like onFailure, show nothing.
                    showADDialog(response.result, key);
                }
            }

            @Override
            public void onFailure(HttpRequest request, HttpRequest.HttpError error) {
            }
        });
    }

    private void showADDialog(final AdvertisingBean advertisingBean, final String key) {
        if (advertisingBean == null) {
            return;
        }
        // When the stored image matches the new ad image, the dialog is skipped; an empty default
        // never matches a non-empty image.
        final String ad_url_saved = SharedPreferencesManage.getConfigSP().getString(key, "");
        if (ad_url_saved.equals(advertisingBean.getImg())) {
            return;
        }
        // The response arrives later; if the fragment is no longer resumed, nothing is shown or
        // saved, so a later request can try again.
        if (!isResumed()) {
            return;
        }
        DialogUtil.showAd(mContext, advertisingBean, new DialogUtil.OnADClickListener() {
            @Override
            public void close() {
            }

            @Override
            public void openAD() {
                // Only opening the ad records its image; closing it leaves nothing saved, so the
                // same ad appears again next time.
                SharedPreferencesManage.getConfigSP().saveString(key, advertisingBean.getImg());
            }

            @Override
            public void handleAD() {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // After the framework's own handling, the requested permissions and their grant results go
        // to PermissionsCheckerUtil.
        PermissionsCheckerUtil.notifyPermissionsChange(permissions, grantResults);
    }

}
