/*
 * Runs the app's five-tab main screen: a bottom OptionBar whose items carry tag strings, above a
 * container that shows one fragment per tag and hides the rest. onCreate builds the views, the tab
 * bar and the first fragment, then starts a repeating alarm whose broadcast polls the subscription
 * count and the sales-lead count. Results come back through mHandler, which posts a notification,
 * or rebuilds the tab bar with a badge and toggles a floating reminder. currentFragmentTag and
 * currentFragment track the visible tab and are updated together after each transaction. A static
 * instance reference is set in onCreate and cleared in onDestroy or on double-back exit.
 */
package com.melrilio.ucdealer.activity;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calbedor.ahkit.network.HttpRequest;
import com.calbedor.ahkit.view.optionbar.OptionBar;
import com.calbedor.ahkit.view.optionbar.OptionBarItem;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.buycar.AcquisitionCarFragment;
import com.melrilio.ucdealer.bean.BaseBean;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.home.HomeFragment;
import com.melrilio.ucdealer.funcmodule.inventory.InventoryManageFragment;
import com.melrilio.ucdealer.funcmodule.saleclue.SaleClueManageFragment;
import com.melrilio.ucdealer.funcmodule.saleclue.SaleClueManageModel;
import com.melrilio.ucdealer.funcmodule.store.StoreCenterFragment;
import com.melrilio.ucdealer.funcmodule.upgrade.UpgradeAgent;
import com.melrilio.ucdealer.funcmodule.upgradeApp.UpgradeAppManager;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.funcmodule.user.login.LoginBean;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.receiver.NetworkStatusChangeReceiver;
import com.melrilio.ucdealer.util.DrawableUtil;
import com.melrilio.ucdealer.util.NotificationManagerUtil;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;
import com.melrilio.ucdealer.util.statistics.UMeng;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MainTabActivity extends BaseActivity {
    /**
     * Message codes for mHandler; UPDATE_SALES_LEADS is also passed to initTabBar as the type that
     * asks for the lead badge on the tool tab.
     */
    private static final int UPDATE_FOCUS = 101;
    private static final int UPDATE_SALES_LEADS = 102;

    private FragmentManager mFragmentManager;
    private OptionBar mOptionBar;
    private HomeFragment mHomeFragment;
    private SaleClueManageFragment mSaleClueManageFragment;
    private InventoryManageFragment mInventoryManageFragment;
    private AcquisitionCarFragment mAcquisitionCarFragment;
    private StoreCenterFragment mStoreCenterFragment;
    private Fragment currentFragment;
    private long exitTime;
    public static final String FRAGMENT_HOME_TAG = "home";
    public static final String FRAGMENT_BUYCAR_TAG = "buycar";
    public static final String FRAGMENT_SALECAR_TAG = "salecar";
    public static final String FRAGMENT_TOOL_TAG = "tool";
    public static final String FRAGMENT_STORE_TAG = "store";
    public static final String KEY_INIT_PAGE = "initPage";
    public static final String KEY_INDEX_CLUE = "KEY_INDEX_CLUE";

    private PendingIntent senderPI;
    private TimingTaskBroadcast timingTaskBroadcast;

    public static int subscribeCount = 0;     //最近一次请求到的服务器的最新订阅车数量
    public static int bailCount = 0;          //未读的保证金投诉数量
    public static int salesLeads = 0; //最近一次请求到的服务器的最新销售线索数量
    private NetworkStatusChangeReceiver mNetworkStatusChangeReceiver;

    private ImageView mCuleFloatClose;
    private View mCuleFloatLayout;
    /**
     * Cleared by the float's close button and by switching to the tool tab; nothing in this class
     * sets it back to true, so once cleared the float stays hidden.
     */
    public boolean mIsShowFloat = true;

    /**
     * Static handle to the live activity, null before onCreate and after onDestroy or double-back
     * exit, so callers of getInstance must check for null.
     */
    private static MainTabActivity instance = null;

    public static MainTabActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.maintab);
        instance = this;
        // Order matters: initView finds mOptionBar before initTabBar fills it, and initTabBar(-1)
        // passes a type that matches no badge case.
        initView();
        initTabBar(-1);
        initData();
        AnalyticAgent.appsStatistical(mContext);
        checkLoginState();
        registerNetworkStateChangeBroadrecevicer();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The tool tab goes through switchSaleClue so a sub-page index can be chosen (default 1);
        // any other non-empty tag is switched to directly.
        String init = intent.getStringExtra(KEY_INIT_PAGE);
        if (!TextUtils.isEmpty(init)) {
            if (init.equals(FRAGMENT_TOOL_TAG)) {
                switchSaleClue(intent.getIntExtra(KEY_INDEX_CLUE, 1));
            } else {
                switchingFragment(init);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // User info is refreshed on every resume unless the store tab is showing; the lead count
        // is refreshed on every resume.
        if (!currentFragmentTag.equals(FRAGMENT_STORE_TAG)) {
            UserModel.requestUserInfo(mContext);
        }
        getSalesLeads();
    }

    /**
     * This overload is overridden with an empty body and does not call super; the single-argument
     * onSaveInstanceState is not overridden here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mUpgradeAgent != null) {
            mUpgradeAgent.unregister();
        }
    }

    /**
     * 视图初始化
     */
    protected void initView() {
        mOptionBar = (OptionBar) findViewById(R.id.maintab_obar_navigation);
        mCuleFloatLayout = findViewById(R.id.maintab_clue_float_layout);
        mCuleFloatClose = (ImageView) findViewById(R.id.maintab_clue_float_close);
        // Closing the float also clears mIsShowFloat, so later lead-count updates do not bring it
        // back.
        mCuleFloatClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsShowFloat = false;
                isShowClueFloat(false);
                AnalyticAgent.cHomeRemindNewClueClose(mContext);
            }
        });
    }

    /**
     * 数据初始化
     */
    protected void initData() {
        super.initData();
        // A non-empty initPage extra replaces the default home tag before the first fragment is
        // chosen.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(KEY_INIT_PAGE))) {
            currentFragmentTag = getIntent().getStringExtra(KEY_INIT_PAGE);
        }
        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // getFragment first asks the FragmentManager for this tag, so a fragment the manager
        // already holds is reused and, being added, is not added again.
        currentFragment = getFragment(currentFragmentTag);
        if (!currentFragment.isAdded()) {
            transaction.add(mContainerViewId, currentFragment, currentFragmentTag);
            // Allowing state loss lets the commit go through even if the activity state was
            // already saved, instead of throwing.
            transaction.commitAllowingStateLoss();
        }

        // Polling starts here with timeInterval, which is 600000 ms (10 minutes).
        startTimingTask(timeInterval);

        checkUpgradeOrNotice();
        // A scheme extra is relaunched as an ACTION_VIEW intent on that URI, with the KEY_TYPEINFO
        // extra copied over.
        String scheme = getIntent().getStringExtra("scheme");
        if (!TextUtils.isEmpty(scheme)) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
            i.putExtra("KEY_TYPEINFO", getIntent().getSerializableExtra("KEY_TYPEINFO"));
            startActivity(i);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        // Unregisters the timer receiver and cancels its alarm so no further broadcasts reach this
        // destroyed activity.
        cancelTimingTask();
        if (mNetworkStatusChangeReceiver != null) {
            unregisterReceiver(mNetworkStatusChangeReceiver);
        }
    }

    private ArrayList<OptionBarItem> mOptionBarItems;

    /**
     * Parallel arrays indexed by tab position: entry i gives tab i its tag and icon.
     * switchingFragment's setCurrentItem indexes 0 to 4 and the i == 3 badge check depend on this
     * order.
     */
    private final String[] navigationValue = {FRAGMENT_HOME_TAG, FRAGMENT_BUYCAR_TAG, FRAGMENT_SALECAR_TAG, FRAGMENT_TOOL_TAG, FRAGMENT_STORE_TAG};
    private final int[] navigationXmlResId = {R.drawable.label_home_selector, R.drawable.label_collect_selector, R.drawable.label_sale_selector, R.drawable.label_tool_selector, R.drawable.label_shop_selector};

    /**
     * The tab shown when no initPage extra is given.
     */
    private String currentFragmentTag = FRAGMENT_HOME_TAG;
    private int mContainerViewId = R.id.maintab_fragmentLayout;

    private UpgradeAgent mUpgradeAgent;

    /**
     * 初始化Tab条目数据
     */
    private void initTabBar(int type) {
        mOptionBarItems = new ArrayList<>();
        for (int i = 0; i < navigationXmlResId.length; i++) {
            OptionBarItem item = new OptionBarItem("", navigationValue[i]);
            item.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.a_font_mini));
            item.setTopXmlResId(navigationXmlResId[i]);
            item.setTextColorXmlResId(R.color.tv_label_selector);
            // 设置红点和数字
            if (type == UPDATE_SALES_LEADS && i == 3) {
                // Index 3 is the tool tab; both the floating dot and the right-hand drawable are
                // built from the current salesLeads.
                item.setFloatingLayer(createReadDot());
                item.setRight(DrawableUtil.createCountDrawable(salesLeads));
            }
            mOptionBarItems.add(item);
        }

        mOptionBar.setItemBeans(mOptionBarItems);
        mOptionBar.setOnTabClickListener(mOnTabClickListener);
    }

    /**
     * Builds the badge view: an ImageView showing the count drawable, pinned to its parent's
     * top-right corner with margins from dimension resources, using the application context.
     */
    private ImageView createReadDot() {
        //顶层悬浮布局
        ImageView ivTips = new ImageView(UCDealerApplication.getContext());
        ivTips.setImageDrawable(DrawableUtil.createCountDrawable(salesLeads));

        //文本框的大小
        RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvParams.topMargin = UCDealerApplication.getContext().getResources().getDimensionPixelSize(R.dimen.menu_item_margin_top);
        tvParams.rightMargin = UCDealerApplication.getContext().getResources().getDimensionPixelSize(R.dimen.menu_item_margin_right);
        tvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        tvParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        ivTips.setLayoutParams(tvParams);
        return ivTips;
    }

    /**
     * Tab栏点击事件
     */
    private OptionBar.OnTabClickListener mOnTabClickListener = new OptionBar.OnTabClickListener() {
        @Override
        public void onItemClick(int position, Object object) {
            // The value is the tag that initTabBar copied from navigationValue. Analytics fire
            // only on a real tab change, and switchingFragment ignores a repeated tag as well.
            String tag = ((OptionBarItem) object).getValue();
            if (!currentFragmentTag.equals(tag)) {
                // 埋点：首页内容被点击
                AnalyticAgent.cMainTabClick(mContext, tag);
            }
            switchingFragment(tag);
        }
    };

    /**
     * 切换Framgent
     *
     * @param tag
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void switchingFragment(String tag) {
        // An empty tag or the tab already showing does nothing.
        if (!TextUtils.isEmpty(tag)) {
            if (currentFragmentTag == null || !currentFragmentTag.equals(tag)) {
                if (tag.equals(FRAGMENT_HOME_TAG)) {
                    mOptionBar.setCurrentItem(0);
                } else if (tag.equals(FRAGMENT_BUYCAR_TAG)) {
                    mOptionBar.setCurrentItem(1);
                } else if (tag.equals(FRAGMENT_SALECAR_TAG)) {
                    mOptionBar.setCurrentItem(2);
                } else if (tag.equals(FRAGMENT_TOOL_TAG)) {
                    // Opening the tool tab dismisses the lead float for the rest of this instance,
                    // since the leads are then on screen.
                    mIsShowFloat = false;
                    isShowClueFloat(false);
                    mOptionBar.setCurrentItem(3);
                } else if (tag.equals(FRAGMENT_STORE_TAG)) {
                    mOptionBar.setCurrentItem(4);
                }

                // No transaction is started while the activity is finishing.
                if (!isFinishing()) {
                    FragmentTransaction transaction = mFragmentManager.beginTransaction();
                    if (currentFragment != null) {
                        transaction.hide(currentFragment);
                    }

                    // The manager is searched by tag first; a fragment added earlier under this
                    // tag is only shown again, keeping its state.
                    Fragment fragment = mFragmentManager.findFragmentByTag(tag);
                    if (fragment != null) {         // 初始化时获取的Fragment都为空，除非保存了实例（activity不需要保存实例状态），切换tab时fragment已经创建过时方为非空
                        transaction.show(fragment);
                    } else {
                        // Otherwise the cached or new instance is added. The isAdded check stops
                        // an instance already attached, such as home returned for an unknown tag,
                        // from being added twice, which FragmentManager rejects.
                        fragment = getFragment(tag);

                        if (!fragment.isAdded()) {
                            transaction.add(mContainerViewId, fragment, tag);
                        }
                    }
                    transaction.commitAllowingStateLoss();
                    // Updated only after the commit is queued, so the next switch hides this
                    // fragment.
                    currentFragment = fragment;
                    currentFragmentTag = tag;
                    UMeng.onEventMainTabSelect(mContext, tag);
                }
            }
        }
    }

    /**
     * Returns the manager's fragment for the tag if there is one; otherwise a lazily created
     * instance cached in a field, so each tab has one instance. An unknown tag such as "x" falls
     * back to the home fragment.
     */
    private Fragment getFragment(String tag) {
        Fragment fragment = mFragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            if (FRAGMENT_HOME_TAG.equals(tag)) {
                if (mHomeFragment == null) {
                    mHomeFragment = new HomeFragment();
                }
                fragment = mHomeFragment;
            } else if (FRAGMENT_BUYCAR_TAG.equals(tag)) {
                if (mAcquisitionCarFragment == null) {
                    mAcquisitionCarFragment = new AcquisitionCarFragment();
                }
                fragment = mAcquisitionCarFragment;
            } else if (FRAGMENT_SALECAR_TAG.equals(tag)) {
                if (mInventoryManageFragment == null) {
                    mInventoryManageFragment = new InventoryManageFragment();
                }
                fragment = mInventoryManageFragment;
            } else if (FRAGMENT_TOOL_TAG.equals(tag)) {
                if (mSaleClueManageFragment == null) {
                    mSaleClueManageFragment = new SaleClueManageFragment();
                }
                fragment = mSaleClueManageFragment;
            } else if (FRAGMENT_STORE_TAG.equals(tag)) {
                if (mStoreCenterFragment == null) {
                    mStoreCenterFragment = new StoreCenterFragment();
                }
                fragment = mStoreCenterFragment;
            } else {
                if (mHomeFragment == null) {
                    mHomeFragment = new HomeFragment();
                }
                fragment = mHomeFragment;
            }
        }
        return fragment;
    }

    /**
     * Switches tabs first, then selects the sub-page. getFragment returns the same instance
     * whether the queued commit has run or not, either from the manager or from the cached field.
     */
    public void switchSaleClue(int type) {
        switchingFragment(FRAGMENT_TOOL_TAG);
        SaleClueManageFragment salClueFragment = (SaleClueManageFragment) getFragment(FRAGMENT_TOOL_TAG);
        salClueFragment.switchFragment(type);
    }

    /**
     * 10 * 60 * 1000 = 600000 ms, a 10-minute polling period.
     */
    private long timeInterval = 10 * 60 * 1000;  //定时更新 时间

    /**
     * Registers a receiver for the action, wraps a matching broadcast in a PendingIntent (request
     * code 0), and sets an RTC_WAKEUP repeating alarm: first firing 10 seconds from now, then
     * every intervalMillis. Each call registers a new receiver, so it is called once, from
     * initData.
     */
    private void startTimingTask(long intervalMillis) {

        timingTaskBroadcast = new TimingTaskBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TimingTaskBroadcast.UCDEALER_TIMING_TASK);
        registerReceiver(timingTaskBroadcast, intentFilter);
        Intent intent = new Intent(TimingTaskBroadcast.UCDEALER_TIMING_TASK);
        senderPI = PendingIntent.getBroadcast(mContext, 0, intent, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, 10);      //过10s之后重新计算.
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), intervalMillis, senderPI);
    }

    /**
     * Both steps are guarded because either object is null if startTimingTask never ran.
     */
    private void cancelTimingTask() {
        if (timingTaskBroadcast != null) {
            unregisterReceiver(timingTaskBroadcast);
        }
        if (senderPI != null) {
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            am.cancel(senderPI);
        }
    }

    /**
     * 获取订阅车数量
     */
    private void getSubscribeCount() {
        // Fetches the subscription count; the result reaches mHandler as UPDATE_FOCUS.
        HttpRequest request = APIHelper.getInstance().getConcernCount(mContext);
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
            @Override
            public void onSuccess(String s) {
                // The raw response is checked for an expired login before parsing.
                BaseModel.isLoginOverdue(mContext, s);
                // If parsing fails the object stays empty, so result is null and allcount becomes
                // 0.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject = new JSONObject(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                BaseBean baseBean = JsonParser.fromJson(s, BaseBean.class);
                // Only a returncode of 0 posts a count; a missing allcount field also yields 0.
                if (baseBean != null && baseBean.returncode == 0) {
                    JSONObject result = jsonObject.optJSONObject("result");
                    int allcount = result != null ? result.optInt("allcount") : 0;
                    mHandler.obtainMessage(UPDATE_FOCUS, allcount).sendToTarget();
                }
            }

            @Override
            public void onError(HttpRequest.HttpError httpError) {

            }
        });
        request.start();
    }

    /**
     * Posts a notification that opens FragmentRootActivity on its subscription fragment;
     * SINGLE_TOP reuses that activity if it is already on top.
     */
    private void showSubscribeNotification() {
        if (mContext != null) {
            Intent intent = new Intent(mContext, FragmentRootActivity.class);
            intent.putExtra("fragment", FragmentRootActivity.LoadFragment.SUBSCRIPTION);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            intent.putExtra("from", "nofication_concerncarlist");
            NotificationManagerUtil.showNotification(mContext, intent, 0, "您订阅的车有更新啦");
        }

    }

    /**
     * 获取销售线索
     */
    public void getSalesLeads() {
        // Expects result to be a Gson LinkedTreeMap whose "cluecount" is a String. A non-string
        // value is skipped, " 12 " is trimmed and parsed to 12, and "abc" is dropped by the catch
        // below.
        SaleClueManageModel.getCuleCount(mContext, new BaseModel.OnModelRequestCallback() {
            @Override
            public void onSuccess(HttpRequest request, ResponseBean responseBean) {
                if (responseBean != null && responseBean.isSuccess() && responseBean.result instanceof LinkedTreeMap) {
                    if (((LinkedTreeMap) responseBean.result).get("cluecount") instanceof String) {
                        String cluecount = (String) ((LinkedTreeMap) responseBean.result).get("cluecount");
                        try {
                            mHandler.obtainMessage(UPDATE_SALES_LEADS, Integer.parseInt(cluecount.trim())).sendToTarget();
                        } catch (NumberFormatException e) {
                            // 非数字的线索数量忽略
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpRequest request, HttpRequest.HttpError httpError) {
            }
        });
    }

    /**
     * Handles results from both polls in handleMessage; msg.obj holds the boxed int count.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_FOCUS: {
                    // Notifies only for a positive count that differs from the last one. Example:
                    // last 3, new 5 notifies and stores 5; 5 again does nothing; 0 is stored
                    // silently, so a later 5 notifies again. The static field keeps the last count
                    // across activity instances.
                    int focusCount = (int) msg.obj;
                    if (focusCount > 0 && focusCount != subscribeCount) {
                        showSubscribeNotification();
                    }
                    subscribeCount = focusCount;
                    break;
                }
                case UPDATE_SALES_LEADS: {
                    // The float appears only if the count is above 0 and mIsShowFloat is still
                    // set; the tab bar is then rebuilt so the badge shows the new count.
                    salesLeads = (int) msg.obj;
                    isShowClueFloat(salesLeads > 0);
                    initTabBar(UPDATE_SALES_LEADS);
                    break;
                }
                default:
                    break;
            }

        }
    };

    /**
     * 定时任务广播
     */
    class TimingTaskBroadcast extends BroadcastReceiver {
        /**
         * Must match both the IntentFilter and the PendingIntent's intent in startTimingTask.
         */
        public static final String UCDEALER_TIMING_TASK = "com.ucdealer.action.timingTask";

        @Override
        public void onReceive(Context context, Intent intent) {
            getSubscribeCount();
            getSalesLeads();
        }
    }


    /**
     * Back must be pressed twice within 2000 ms to exit. Example: a press at t shows the toast and
     * stores t; a press at t+1500 exits; a press at t+2500 shows the toast again and resets the
     * timer. Back is always consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.MainTab_sigout), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                // Clearing instance here as well keeps getInstance from returning this finishing
                // activity before onDestroy runs.
                exitApp();
                finish();
                instance = null;
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void checkUpgradeOrNotice() {
        new UpgradeAppManager(mContext, true).requestCheckUpgrade();
    }


    /**
     * The float is visible only when the caller asks for it and the user has not dismissed it;
     * otherwise it is GONE and takes no layout space.
     */
    private void isShowClueFloat(boolean isShow) {
        if (isShow && mIsShowFloat) {
            mCuleFloatLayout.setVisibility(View.VISIBLE);
        } else {
            mCuleFloatLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A successful check is ignored; only a failed request shows a network-error toast.
     */
    private void checkLoginState() {
        UserModel.checkLoginState(this, new BaseModel.OnModelRequestCallback<LoginBean>() {
            @Override
            public void onSuccess(HttpRequest request, ResponseBean<LoginBean> responseBean) {

            }

            @Override
            public void onFailure(HttpRequest request, HttpRequest.HttpError httpError) {
                showToast(getString(R.string.network_error));
            }
        });
    }

    /**
     * Registered from onCreate and unregistered in onDestroy, which checks for null.
     */
    private void registerNetworkStateChangeBroadrecevicer() {
        mNetworkStatusChangeReceiver = new NetworkStatusChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkStatusChangeReceiver, intentFilter);
    }
}
