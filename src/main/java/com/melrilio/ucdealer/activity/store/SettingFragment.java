/*
 * Runs the settings screen. It shows the app version and the size of Glide's photo cache, hides
 * login-only rows for signed-out users, sends row clicks to other screens or to upgrade,
 * cache-clear and logout flows, and lays out recommended apps in a paged grid of eight per page.
 * Work that runs on background threads or in network callbacks does not touch views directly. It
 * posts a message code to the single `handler`, which updates the widgets on the thread that
 * created the fragment. The recommended-app list is seeded from a bundled asset into `AHkitCache`,
 * refreshed from the network when one is available, and then drawn by the `INIT_RECOMMENDAPP`
 * message.
 */
package com.melrilio.ucdealer.activity.store;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahkit.network.HttpRequest;
import com.bumptech.glide.Glide;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.adapter.SettingViewPageAdapter;
import com.melrilio.ucdealer.adapter.SettingViewPageGridView;
import com.melrilio.ucdealer.bean.RecommendAppBean;
import com.melrilio.ucdealer.constants.UmengConstants;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.upgrade.UpgradeAgent;
import com.melrilio.ucdealer.funcmodule.upgradeApp.UpgradeAppAgent;
import com.melrilio.ucdealer.funcmodule.upgradeApp.UpgradeAppBean;
import com.melrilio.ucdealer.funcmodule.upgradeApp.UpgradeAppManager;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.util.AHkitCache;
import com.melrilio.ucdealer.util.AppConfigUtil;
import com.melrilio.ucdealer.util.AssetsUtil;
import com.melrilio.ucdealer.util.ConnUtil;
import com.melrilio.ucdealer.util.FileUtils;
import com.melrilio.ucdealer.util.PhoneInfoUtil;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;
import com.melrilio.ucdealer.view.CustomProgressDialog;
import com.melrilio.ucdealer.view.CustomToast;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registers itself as the pager's page-change listener so the dot indicator follows the visible
 * page; row clicks reach `onClick` through the base fragment.
 */
public class SettingFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private RelativeLayout mRelaFeedback, mRelaAboutus, mRelaUpdate, mRelaClear, mRelaPush;
    private TextView mTVClear;
    private Button mBtnExit;
    private RelativeLayout set_rela_change_password;
    private ImageButton mIbtnUpdate;
    private TextView set_tv_update_version;
    private Dialog mDialogCheckUpgrade;
    /**
     * Created by `showDialogNoexit` just before a cache clear and dismissed when the `CLEAR_CACHE`
     * message arrives.
     */
    private CustomProgressDialog clearDataDialog = null;
    /**
     * Reused by each navigation click; each branch overwrites it with a fresh intent before
     * starting the activity.
     */
    private Intent mIntent;
    /**
     * Built in `initData` and used only by the `GET_CACHE` message to print the cache size with
     * two decimals.
     */
    private DecimalFormat mFormat;
    private UpgradeAgent mUpgradeAgent;
    private ViewPager set_viewpager;
    private LinearLayout ll_points;
    /**
     * Index of the dot currently shown as enabled. `showPoint` and `onPageSelected` use it to
     * switch the highlight.
     */
    private int previousSelectPosition = 0;
    /**
     * Holds only the grid of the last page set up in `setRecommendView`; earlier pages stay
     * reachable through `recommendView`.
     */
    private GridView mGridView;
    private SettingViewPageGridView svpgAdatper;
    /**
     * Shared by `getRecommondData` and the `INIT_RECOMMENDAPP` branch of `handler`. It is filled
     * from the asset, the cache or the network response, whichever comes last.
     */
    private RecommendAppBean recommendAppBean;
    /**
     * One inflated grid page for every eight recommended apps, in page order.
     */
    private List<View> recommendView;
    /**
     * Message codes for `handler`. Each background task posts exactly one of them when it
     * finishes.
     */
    private final int GET_CACHE = 0;//获取并计算缓存
    private final int CLEAR_CACHE = 1;//清除缓存
    final private int INIT_RECOMMENDAPP = 3;
    /**
     * Created along with the fragment, so it binds to that thread's looper. Its messages therefore
     * run there and may safely update views that background threads must not touch.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_CACHE: {
                    // `msg.obj` holds the boxed double from the measuring thread. For example,
                    // 12.3456 is formatted as "12.35MB".
                    mTVClear.setText(mFormat.format(msg.obj) + "MB");
                    break;
                }
                case CLEAR_CACHE: {
                    if (clearDataDialog != null) {
                        clearDataDialog.dismiss();
                    }
                    // Measures the folder again after deletion and shows the raw number without
                    // `mFormat`.
                    mTVClear.setText(FileUtils.getFolderSize(Glide.getPhotoCacheDir(mContext)) + "MB");
                    CustomToast.showToastSuccess(mContext, getResources().getString(R.string.setting_clearfinsh));
                    break;
                }
                case INIT_RECOMMENDAPP: {
                    // Falls back to the cached copy when neither the asset nor the network filled
                    // the in-memory bean.
                    if (recommendAppBean == null) {
                        recommendAppBean = (RecommendAppBean) AHkitCache.getValue("Setting_RecomendApp");
                    }
                    // When no source produced an app array, no pages or dots are built.
                    if (recommendAppBean != null && recommendAppBean.array != null) {
                        setRecommendView(recommendAppBean.array);
                    }
                    break;
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Logs a MobclickAgent event each time the view is created.
        MobclickAgent.onEvent(mContext, UmengConstants.MineSettingView);
        // Inflates with a null parent, so the container's layout params are not applied to the
        // root.
        return inflater.inflate(R.layout.setting, null);
    }

    @Override
    protected void initView() {
        super.initView();
        // `mTvTitle` is a header view provided by the base fragment.
        mTvTitle.setText(getResources().getString(R.string.title_setting));
        initSetWidgetAndListener();
    }

    @Override
    protected void initData() {
        super.initData();
        mFormat = new DecimalFormat("0.00");
        // Relies on `mBtnExit` having been found in `initSetWidgetAndListener`, so `initView` must
        // run before `initData`.
        if (!UserModel.isLogin()) {
            mBtnExit.setVisibility(View.GONE);
        } else {
            mBtnExit.setVisibility(View.VISIBLE);
            mBtnExit.setText("退出当前账号");
        }
        // Starts loading the recommended apps. The grid appears only once `handler` processes
        // `INIT_RECOMMENDAPP`.
        getRecommondData();
    }

    @Override
    protected void finishActivity() {
        // Logs the back event before the base class closes the screen.
        MobclickAgent.onEvent(mContext, UmengConstants.MineSettingBack);
        super.finishActivity();
    }

    private void initSetWidgetAndListener() {
        set_tv_update_version = (TextView) mRoot.findViewById(R.id.set_tv_update_version);
        set_tv_update_version.setText("当前版本：V" + PhoneInfoUtil.getAppVersionName(mContext));

        set_rela_change_password = (RelativeLayout) mRoot.findViewById(R.id.set_rela_change_password);

        mRelaFeedback = (RelativeLayout) mRoot.findViewById(R.id.set_rela_feedback);
        mRelaAboutus = (RelativeLayout) mRoot.findViewById(R.id.set_rela_aboutus);
        mRelaUpdate = (RelativeLayout) mRoot.findViewById(R.id.set_rela_update);
        mIbtnUpdate = (ImageButton) mRoot.findViewById(R.id.set_ibtn_update);
        mRelaClear = (RelativeLayout) mRoot.findViewById(R.id.set_rela_clear);
        mRelaPush = (RelativeLayout) mRoot.findViewById(R.id.set_rela_push);
        mBtnExit = (Button) mRoot.findViewById(R.id.exit);
        mTVClear = (TextView) mRoot.findViewById(R.id.set_tv_clear2);

        // Measures the cache folder off the main thread. The result travels as `msg.obj` to the
        // `GET_CACHE` branch, which writes it to `mTVClear`.
        new Thread() {
            @Override
            public void run() {
                double cacheSize = FileUtils.getFolderSize(Glide.getPhotoCacheDir(mContext));
                Message msg = handler.obtainMessage();
                msg.what = GET_CACHE;
                msg.obj = cacheSize;

                handler.sendMessage(msg);
            }
        }.start();

        set_viewpager = (ViewPager) mRoot.findViewById(R.id.set_viewpager);
        ll_points = (LinearLayout) mRoot.findViewById(R.id.ll_points);
        // The fragment itself moves the page dots on each page change.
        set_viewpager.setOnPageChangeListener(this);

        // Every listener here is the fragment, so all of these clicks go through the single
        // `onClick` switch below.
        mRelaFeedback.setOnClickListener(this);
        mRelaAboutus.setOnClickListener(this);
        mRelaUpdate.setOnClickListener(this);
        mRelaClear.setOnClickListener(this);
        mBtnExit.setOnClickListener(this);
        mRelaPush.setOnClickListener(this);
        set_rela_change_password.setOnClickListener(this);

        // Shows or hides the update red dot from the stored flag when the screen is first built.
        isUpdata();
        /**未登录隐藏修改密码与推送设置*/
        if (!UserModel.isLogin()) {
            set_rela_change_password.setVisibility(View.GONE);
            mRelaPush.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mUpgradeAgent != null) {
            mUpgradeAgent.unregister();
        }
    }

    /**
     * 显示红NEW小点
     */
    private void showNewBtn() {
        // Guards against being called before `mIbtnUpdate` is looked up in
        // `initSetWidgetAndListener`.
        if (mIbtnUpdate != null) {
            mIbtnUpdate.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏小点
     */
    private void showNormalBtn() {
        if (mIbtnUpdate != null) {
            // `INVISIBLE` keeps the button's space in the layout, so the row does not shift when
            // the dot comes and goes.
            mIbtnUpdate.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Base-class click handling runs first for every click, before the ids below are checked.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.set_rela_change_password: {
                mIntent = new Intent(mContext, FragmentRootActivity.class);
                mIntent.putExtra("fragment", FragmentRootActivity.LoadFragment.UPDATE_PASSWORD);
                startActivity(mIntent);
                // Slides the new screen in from the right while the current one stays still.
                mContext.overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_nomove);

                HashMap<String, String> map = new HashMap<String, String>();
                // Each click branch logs the same `MineSettingClick` event and tells the rows
                // apart by this "text" label.
                map.put("text", "修改密码");                //标签的名称
                MobclickAgent.onEvent(mContext, UmengConstants.MineSettingClick, map);
                break;
            }
            case R.id.set_rela_clear: {
                // The clear thread starts before the dialog exists. This still works because
                // `CLEAR_CACHE` is handled on the handler's thread only after this click handler
                // returns, and by then `clearDataDialog` has been assigned.
                clearCacheData();
                showDialogNoexit(getResources().getString(R.string.setting_clearing));

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("text", "清理缓存");                //标签的名称
                MobclickAgent.onEvent(mContext, UmengConstants.MineSettingClick, map);
                break;
            }
            case R.id.set_rela_update: {
                // `checkUpgrade` only refreshes the red dot or shows a toast; any install prompt
                // is left to `UpgradeAppManager`.
                checkUpgrade();

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("text", "检查更新");                //标签的名称
                MobclickAgent.onEvent(mContext, UmengConstants.MineSettingClick, map);
                break;
            }

            case R.id.set_rela_feedback: {
                mIntent = new Intent(mContext, FragmentRootActivity.class);
                mIntent.putExtra("fragment", FragmentRootActivity.LoadFragment.FEED_BACK);
                startActivity(mIntent);
                mContext.overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_nomove);

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("text", "用户反馈");                //标签的名称
                MobclickAgent.onEvent(mContext, UmengConstants.MineSettingClick, map);
                break;
            }
            case R.id.set_rela_aboutus: {
                mIntent = new Intent(mContext, FragmentRootActivity.class);
                mIntent.putExtra("fragment", FragmentRootActivity.LoadFragment.ABOUT);
                startActivity(mIntent);
                mContext.overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_nomove);

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("text", "关于我们");                //标签的名称
                MobclickAgent.onEvent(mContext, UmengConstants.MineSettingClick, map);
                break;

            }
            case R.id.exit: {
                // Logout happens only after the user confirms in this dialog. The cancel button
                // just closes it.
                showDialog(getResources().getString(R.string.isout), getResources().getString(R.string.ok), getResources().getString(R.string.cancle));
                break;
            }
            default:
                break;
        }
    }

    private void checkUpgrade() {
        // Both callbacks below dismiss this progress dialog, so it closes whether the check
        // succeeds or fails.
        showProgressDialog("检查更新中...");
        UpgradeAppManager upgradeAppManager = new UpgradeAppManager(mContext, false);
        upgradeAppManager.setUpgradeAppCheckListener(new UpgradeAppAgent.UpgradeAppCheckListener() {
            @Override
            public void onSuccess(UpgradeAppBean upgradeBean) {
                dismissProgressDialog();
                // Re-reads the stored update flag instead of inspecting `upgradeBean`, so the red
                // dot reflects whatever the manager saved.
                isUpdata();
            }

            @Override
            public void onFailure() {
                dismissProgressDialog();
                // Every failure, including a network error, shows the "already latest version"
                // toast.
                showToast("当前为最新版本");
            }
        });
        upgradeAppManager.requestCheckUpgrade();
    }

    /**
     * 退出账号提示
     *
     * @param message
     */
    protected void showDialog(String message, String positiveBtn, String negativeBtn) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(message);
        // With cancel disabled, back and outside taps do nothing; only the two buttons close the
        // dialog.
        builder.setCancelable(false);
        builder.setPositiveButton(positiveBtn, new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Performs the logout through the API helper and passes the `concern_tv` string
                // along with it.
                com.melrilio.ucdealer.network.APIHelper.getInstance().userExitf(mContext, mContext.getResources().getString(R.string.concern_tv));
            }
        });
        builder.setNegativeButton(negativeBtn, new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * 清理不能关闭的进度条
     */
    private void showDialogNoexit(String text) {
        // Builds a new dialog each time and replaces the field, so `CLEAR_CACHE` always dismisses
        // the most recent one.
        clearDataDialog = new CustomProgressDialog(mContext, R.style.dialog_progress_style);
        clearDataDialog.show();
        // Not cancelable and without a close button, so it stays up until `CLEAR_CACHE` dismisses
        // it.
        clearDataDialog.setCancelable(false);
        clearDataDialog.setIcon(true, 0);
        clearDataDialog.setContent(text);
        clearDataDialog.hasClose(false, null);
    }

    /**
     * 清除缓存
     */
    private void clearCacheData() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Deletes the Glide photo cache directory on this worker thread, then posts
                // `CLEAR_CACHE` to refresh the size and show the toast.
                FileUtils.deleteFile(Glide.getPhotoCacheDir(mContext));
                handler.sendMessage(handler.obtainMessage(CLEAR_CACHE));
            }
        }.start();
    }

    /**
     * 获取推荐APP应用
     */
    private void getRecommondData() {
        // Seeds the cache from the bundled `android_app.txt` only when the cache has no entry yet.
        // Later visits skip the asset read.
        if (AHkitCache.get("Setting_RecomendApp") == null) {//先请求本地assets文件
            String jsonRecomendApp = AssetsUtil.getString(mContext, "android_app.txt");
            if (!TextUtils.isEmpty(jsonRecomendApp)) {
                recommendAppBean = JsonParser.fromJson(jsonRecomendApp, RecommendAppBean.class);
                if (recommendAppBean != null) {
                    AHkitCache.put("Setting_RecomendApp", recommendAppBean);
                }
            }
        }
        // Every branch posts `INIT_RECOMMENDAPP`: success, error and offline. The grid is then
        // built from whichever bean is available.
        if (ConnUtil.isNetworkAvailable(mContext)) {
            //有网络再请求
            HttpRequest request = com.melrilio.ucdealer.network.APIHelper.getInstance().getRecommendApp(mContext);
            request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
                @Override
                public void onSuccess(String response) {
                    // Passes the raw response to `BaseModel.isLoginOverdue` before parsing, so an
                    // expired-login reply is checked first.
                    BaseModel.isLoginOverdue(mContext, response);
                    RecommendAppBean recommendAppBeanNew = JsonParser.fromJson(response, RecommendAppBean.class);
                    if (recommendAppBeanNew != null && recommendAppBeanNew.array != null) {

                        // The cache is overwritten only when the in-memory bean, or else the cached
                        // one, has a non-empty version that differs from the response's version. A
                        // response with the same version leaves the cache as it was.
                        if (recommendAppBean == null) {
                            recommendAppBean = (RecommendAppBean) AHkitCache.getValue("Setting_RecomendApp");
                        }
                        if (recommendAppBean != null && !TextUtils.isEmpty(recommendAppBean.version) && !recommendAppBean.version.equals(recommendAppBeanNew.version)) {
                            AHkitCache.put("Setting_RecomendApp", recommendAppBeanNew);
                        }

                        // Replaces the in-memory bean even when the cache was not rewritten, so
                        // this screen shows the freshly fetched list.
                        recommendAppBean = recommendAppBeanNew;
                    }

                    handler.sendMessage(handler.obtainMessage(INIT_RECOMMENDAPP));
                }

                @Override
                public void onError(HttpRequest.HttpError error) {
                    // On error the handler shows the asset-seeded or previously cached list
                    // instead.
                    handler.sendMessage(handler.obtainMessage(INIT_RECOMMENDAPP));
                }
            });
            request.start();
        } else {
            handler.sendMessage(handler.obtainMessage(INIT_RECOMMENDAPP));
        }
    }

    /**
     * Makes one page per started group of eight apps. For example, 19 apps give pages at i = 0, 8
     * and 16, which is 3 pages. Each page's grid adapter gets the full list and its 1-based page
     * number.
     */
    private void setRecommendView(List<RecommendAppBean.Recommend> recommends) {
        recommendView = new ArrayList<>();
        //设置page的个数
        for (int i = 0; i < recommends.size(); i++) {
            if (i % 8 == 0) {
                View view = View.inflate(mContext, R.layout.setting_gridview, null);
                recommendView.add(view);
            }
        }
        final HashMap<Integer, List<RecommendAppBean.Recommend>> map = new HashMap<>();

        for (int i = 0; i < recommendView.size(); i++) {
            mGridView = (GridView) recommendView.get(i).findViewById(R.id.gv_icon_comtain);
            // A transparent selector removes the grid's default press highlight.
            mGridView.setSelector(new ColorDrawable(0));
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Opens the item's URL with a VIEW intent. Items with an empty URL do nothing.
                    final RecommendAppBean.Recommend item = (RecommendAppBean.Recommend) adapterView.getItemAtPosition(position);
                    if (item != null && !TextUtils.isEmpty(item.url)) {
                        AnalyticAgent.cSettingsRecommend(mContext, getClass().getSimpleName(), item);
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(item.url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                }
            });
            svpgAdatper = new SettingViewPageGridView(mContext, recommends, i + 1);
            mGridView.setAdapter(svpgAdatper);
        }
        // Replaces any earlier pager adapter, so a reload rebuilds every page.
        set_viewpager.setAdapter(new SettingViewPageAdapter(mContext, recommendView));
        showPoint();
    }

    private void showPoint() {
        // Clears the old dots first, so repeated calls do not pile up indicators.
        ll_points.removeAllViews();
        // A single page shows no dot row at all.
        if (recommendView.size() == 1) {
            return;
        } else {
            for (int i = 0; i < recommendView.size(); i++) {
                View view = new View(mContext);
                view.setBackgroundResource(R.drawable.point_background);
                // Sizes are raw pixels: each dot is 10 by 10 with a 10-pixel gap on its left.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
                lp.leftMargin = 10;
                view.setLayoutParams(lp);
                // Every dot starts disabled. The enabled state marks the current page's dot.
                view.setEnabled(false);
                ll_points.addView(view);
            }
            // no points exist when the recommend list is empty
            if (ll_points.getChildAt(previousSelectPosition) != null) {
                // Re-highlights the dot that was selected before the rebuild.
                ll_points.getChildAt(previousSelectPosition).setEnabled(true);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int selectPosition) {
        // Clears the old highlight before the new page's dot is enabled.
        if (ll_points != null && ll_points.getChildAt(previousSelectPosition) != null) {
            ll_points.getChildAt(previousSelectPosition).setEnabled(false);
        }
        // With a single page there are no dots, so the index is left unchanged.
        if (recommendView.size() != 1) {

            for (int i = 0; i < recommendView.size(); i++) {
                if (i == selectPosition) {
                    if (ll_points.getChildAt(selectPosition) != null) {
                        ll_points.getChildAt(selectPosition).setEnabled(true);
                    }
                } else {
                    if (ll_points.getChildAt(i) != null) {
                        ll_points.getChildAt(i).setEnabled(false);
                    }
                }
            }
            // The modulo keeps the index inside the page count. With 3 pages, selecting page 2
            // stores 2.
            previousSelectPosition = selectPosition % recommendView.size();
        }
    }

    /**
     * 判断是否最新版本
     */
    private void isUpdata() {
        // The flag in `AppConfigUtil` decides whether the update red dot is shown.
        if (AppConfigUtil.getHasUpdate()) {
            showNewBtn();
        } else {
            showNormalBtn();
        }
    }
}
