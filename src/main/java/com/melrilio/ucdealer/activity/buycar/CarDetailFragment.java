/*
 * Shows one car's detail page in an embedded web view and surrounds it with native back, share,
 * history and favourite controls. onCreate reads the car id, an optional car bean and the source
 * from the arguments that newInstance packs, then builds the page address. initView creates the
 * web view and picks a layout: cars flagged isHomeGoodCar or isHomeAuthenticate get the web view's
 * own title bar, and all other cars get a history drawer. initView then starts the load. Web
 * client callbacks post messages to handlerEvent, which keeps the load-error and load-finish flags
 * and enables the icons after a successful finish. Favourite state is stored in CollectDb and
 * reaches the icon only through COLLECT_STATE_CHANGE messages.
 */
package com.melrilio.ucdealer.activity.buycar;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.calbedor.ahkit.utils.JavascriptBridge;
import com.calbedor.ahkit.view.AHWebView;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.activity.WebFragment;
import com.melrilio.ucdealer.activity.home.BuyCarListFragment;
import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.db.CollectDb;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.model.DeviceIdNew;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.util.DialogUtil;
import com.melrilio.ucdealer.util.DrawerLayoutManager;
import com.melrilio.ucdealer.util.LocationUtil;
import com.melrilio.ucdealer.util.ShareUtil;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;
import com.melrilio.ucdealer.view.CardetailButtomPhoneDialog;
import com.melrilio.ucdealer.view.CustomProgressDialog;
import com.melrilio.ucdealer.view.CustomToast;

import java.io.Serializable;
import java.util.HashMap;

public class CarDetailFragment extends BaseFragment implements AHWebView.OnBackClickListener,
        AHWebView.OnCloseClickListener, AHWebView.OnShareClickListener {

    /**
     * Taken from the arguments, and 0 when the key is absent. It builds the page address and is
     * the key used to look up favourite state in loadCollectState.
     */
    protected long mCarid;

    /**
     * Stays null when the argument is missing or is not a CarInfoBean. Its isHomeGoodCar and
     * isHomeAuthenticate flags choose the page mode in initView, initWebView and onResume.
     */
    protected CarInfoBean mCarInfoBean;

    private BuyCarListFragment.Source mSourceEnum;

    private int mSourceId;
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    public static final String CARID = "carid";
    public static final String CARINFO = "CarInfoBean";
    public static final String SOURCE = "source";
    public static final String SOURCEID = "sourceid";

    /**
     * Message codes for handlerEvent. Every web load result and every favourite or report action
     * passes through handleMessage under one of these.
     */
    private static final int HANDLER_LOCATION            = 0;
    private static final int HANDLER_URL                 = 1;
    private static final int HANDLER_URL_FAIL            = 2;
    private static final int HANDLER_PAGELOADFINISH      = 3;
    private static final int HANDLER_WEBSTATEDELAY      = 4;//延迟检查页面是否加载完成
    private static final int HANDLER_SHOWHISTORYVIEW     = 5;
    private static final int HANDLER_SHOWSHAREVIEW       = 6;
    private static final int HANDLER_SHOWCOLLECTVIEW     = 7;
    private static final int HANDLER_HISTORYFRAGMENT     = 8;
    private static final int HANDLER_COLLECT             = 9;
    private static final int HANDLER_REPORT              = 10;
    private static final int COLLECT_STATE_CHANGE        = 11;

    private DrawerLayout mDrawerLayout;
    public DrawerLayoutManager mDrawerManager;
    private ImageView mIvBack;
    private ImageView mIvHistory;
    private ImageView mIvShare;
    public ImageView mIvCollection;
    private FrameLayout mLayoutRight;
    private CustomProgressDialog mProgressDialog;
    private View mView;

    /**
     * When this is non-empty on resume, the user is logged in and the car is flagged, it is loaded
     * once and then reset to an empty string so later resumes skip it.
     */
    String mSeeCarInfoUrl = null;

    /**
     * Set by a failed load, or by the delay check when no finish has been recorded. It makes
     * PAGELOADFINISH do nothing. onPageStarted clears it for each new page.
     */
    private boolean isWebLoadError;

    /**
     * Only ever set to true, on the first successful finish. showContent enables the icons only
     * once it is set.
     */
    private boolean isWebLoadFinish;

    private String mCarUrl;

    private AHWebView mWebInfo;
    private JavascriptBridge mJsb;

    private CollectDb mCollectDb;

    private boolean isWebViewClickHandling;

    /**
     * Time stamp taken at the start of each page load.
     */
    private long systime;

    /**
     * Packs the arguments that onCreate reads. carinfo is used only if it turns out to be a
     * CarInfoBean.
     */
    public static CarDetailFragment newInstance(long carid, Serializable carinfo, BuyCarListFragment.Source from, int sourceid) {
        CarDetailFragment myFragment = new CarDetailFragment();
        Bundle args = new Bundle();
        args.putLong(CARID, carid);
        args.putSerializable(CARINFO, carinfo);
        args.putSerializable(SOURCE, from);
        args.putInt(SOURCEID, sourceid);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout root's own layout attributes are not resolved against the
        // container.
        return inflater.inflate(R.layout.new_cardetail, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If there are no arguments, mCarid stays 0 and the bean stays null, yet an address is
        // still built with id 0.
        if (getArguments() != null) {
            mCarid = getArguments().getLong(CARID);
            mSourceId = getArguments().getInt(SOURCEID);
            // The instanceof test keeps any other Serializable out, so a wrong type leaves the
            // bean null instead of throwing ClassCastException.
            if (getArguments().getSerializable(CARINFO) != null &&
                getArguments().getSerializable(CARINFO) instanceof CarInfoBean) {
                mCarInfoBean = (CarInfoBean) getArguments().getSerializable(CARINFO);
            }

            // If the key is missing this is null, and phoneClick then returns early.
            mSourceEnum = (BuyCarListFragment.Source) getArguments().getSerializable(SOURCE);
        }
        // The car's page, at the address the other car detail screen loads (CarDetailFragement).
        mCarUrl = com.melrilio.ucdealer.funcmodule.APIHelper.isHttps
                ? com.melrilio.ucdealer.funcmodule.APIHelper.SERVER_APP_CHE168 + "/2sc/web/carinfo/" + mCarid + ".html"
                : com.melrilio.ucdealer.funcmodule.APIHelper.SERVER_M_APP_CHE168 + "/carinfo/" + mCarid + ".html";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mView = view;
        initView(view);
    }

    @Override
    public void onResume() {
        // Runs before super.onResume. It only posts a message, so the icon changes after the
        // current dispatch ends.
        loadCollectState();
        super.onResume();
        // The pending address loads only for flagged cars, with the cookie set first so the
        // request carries it.
        if (mCarInfoBean != null && (mCarInfoBean.isHomeGoodCar() || mCarInfoBean.isHomeAuthenticate())) {
            if (!TextUtils.isEmpty(mSeeCarInfoUrl) && UserModel.isLogin()) {
                haoCarSetCookie();
                mWebInfo.loadUrl(mSeeCarInfoUrl);
                mSeeCarInfoUrl = "";
            }
        }
    }

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment.
     * Posting here keeps flag changes and view updates in order on that thread.
     */
    Handler handlerEvent = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_LOCATION:
                    LocationUtil.getInstance().stop();
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                        Toast.makeText(mContext, "导航失败，请稍后重试", Toast.LENGTH_LONG).show();
                    }
                    break;
                case HANDLER_URL:
                    // Reloads the car address without resetting the cookie, unlike loadUrl.
                    mWebInfo.loadUrl(mCarUrl);
                    break;
                // Falls through on purpose. With isWebLoadError now set, the PAGELOADFINISH branch
                // below does nothing, so a failed load never shows content. The flag is cleared
                // when the next page starts loading, so a later successful finish shows content.
                case HANDLER_URL_FAIL:
                    if (!mContext.isFinishing()) {
                        isWebLoadError = true;
                    }
                case HANDLER_PAGELOADFINISH:
                    // Trace: if an error callback and then onPageFinished arrive for one load,
                    // URL_FAIL sets the flag and falls through, which skips this branch. The later
                    // PAGELOADFINISH is skipped too, because the flag is still true.
                    if (!mContext.isFinishing() && !isWebLoadError) {
                        //详情加载成功
                        isWebLoadFinish = true;
                        // Drops any pending delay check, so a late timeout cannot mark this
                        // finished page as failed.
                        handlerEvent.removeMessages(HANDLER_WEBSTATEDELAY);
                        isWebLoadError = false;
                        // isWebLoadFinish was set just above, so showContent goes on to initData.
                        // The share button then appears in the web view's title bar.
                        showContent();
                        mWebInfo.showButton(AHWebView.Config.SHARE);
                    }
                    break;
                case HANDLER_WEBSTATEDELAY:
                    // Marks an error only if no successful finish was recorded yet. Any later
                    // PAGELOADFINISH for the same load is then ignored until the next page start
                    // clears the flag.
                    if (!isWebLoadFinish) {
                        isWebLoadError = true;
                    }
                    break;
                // The next three cases reveal the history, share and favourite layouts. They do
                // nothing if the root view or the child is absent.
                case HANDLER_SHOWHISTORYVIEW:
                    if (mView != null) {
                        View historyView = mView.findViewById(R.id.layout_history);
                        if (historyView != null) {
                            historyView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;

                case HANDLER_SHOWSHAREVIEW:
                    if (mView != null) {
                        View shareView = mView.findViewById(R.id.layout_share);
                        if (shareView != null) {
                            shareView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;

                case HANDLER_SHOWCOLLECTVIEW:
                    if (mView != null) {
                        View collectView = mView.findViewById(R.id.layout_collect);
                        if (collectView != null) {
                            collectView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;

                case HANDLER_COLLECT:
                    onCollectCheckClickEvent();
                    break;

                case HANDLER_REPORT:
                    reportClickEvent();
                    break;

                case COLLECT_STATE_CHANGE:
                    // arg1 0 means favourited and selects the icon, and arg1 1 deselects it.
                    // collectState sends these values.
                    if(msg.arg1 == 0){
                        mIvCollection.setSelected(true);
                    }else if(msg.arg1 == 1){
                        mIvCollection.setSelected(false);
                    }
                    break;
            }
        }

    };

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard and clears the click-handling flag each time the fragment
        // pauses.
        closeImm();
        isWebViewClickHandling = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mWebInfo is null if the view was never created, so release happens only when it exists.
        if (mWebInfo != null) {
            mWebInfo.onDestory();
        }
    }

    /**
     * The one load entry point, called at the end of initView.
     */
    private void request() {
        loadUrl();
    }

    private void loadUrl() {
        // The cookie is set before the load so the first request already carries it.
        haoCarSetCookie();
        mWebInfo.loadUrl(mCarUrl);
    }

    private void initView(View view) {
        mIvBack = (ImageView)view.findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mIvHistory = (ImageView)view.findViewById(R.id.iv_history);
        mIvShare = (ImageView)view.findViewById(R.id.iv_share);
        mIvCollection = (ImageView)view.findViewById(R.id.iv_collect);
        // The outer layouts forward taps to their icons with performClick. iv_history, iv_share
        // and iv_collect get listeners only in initData after the load, so until then a tap on
        // layout_collect reaches an icon with no listener and does nothing.
        view.findViewById(R.id.layout_back).setOnClickListener(this);
        view.findViewById(R.id.layout_collect).setOnClickListener(this);
        view.findViewById(R.id.layout_share).setOnClickListener(this);

        initWebView(view);

        // Flagged cars have their drawer locked closed and the back icon hidden, and use the web
        // view's title bar instead. mDrawerManager is created only in the other branch.
        if(mCarInfoBean!=null && (mCarInfoBean.isHomeGoodCar() || mCarInfoBean.isHomeAuthenticate())){
            mDrawerLayout = (DrawerLayout)view.findViewById(R.id.layout_root);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            mIvBack.setVisibility(View.GONE);
        }else{
            initHistoryView(view);
        }
        // Called last, once the web view and drawer are both set up.
        request();
    }

    private void initWebView(View view){
        // The web view is built in code and added to layout_web so that it fills the whole
        // container.
        mWebInfo = new AHWebView(mContext);
        FrameLayout layout_web = (FrameLayout) view.findViewById(R.id.layout_web);
        layout_web.addView(mWebInfo, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Flagged mode shows a titled bar with share, back and close callbacks on this fragment.
        // Otherwise the title bar is hidden, a round progress bar is used and no failure state is
        // shown.
        if (mCarInfoBean != null && (mCarInfoBean.isHomeGoodCar() || mCarInfoBean.isHomeAuthenticate())) {
            mWebInfo.showButton(AHWebView.Config.SHARE);
            mWebInfo.setOnShareClickListener(this);
            mWebInfo.setOnBackClickListener(this);
            mWebInfo.setOnCloseClickListener(this);
            mWebInfo.setTitleText("车辆详情");
        } else {
            mWebInfo.setProgressBarStyle(AHWebView.PROGRESS_BAR_STYLE_ROUND);
            mWebInfo.setTitleBarVisibility(View.GONE);
            mWebInfo.setShowFailureState(false);
        }
        mWebInfo.setWebClientListener(new AHWebView.OnAHWebClientListener() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the web view load every link itself.
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                // Posting instead of acting here keeps every change to the load flags inside
                // handleMessage.
                handlerEvent.sendEmptyMessage(HANDLER_URL_FAIL);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                handlerEvent.sendEmptyMessage(HANDLER_PAGELOADFINISH);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                systime = System.currentTimeMillis();
                isWebLoadError = false;
            }
        });
        mWebInfo.bindJavaScriptBridgeSelf();
        mWebInfo.bindWebChromeClientSelf();
        mJsb = mWebInfo.getJsb();

        // Returning true consumes the long press, so the web view's default long-press behaviour
        // does not run.
        mWebInfo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    // 历史记录界面
    private void initHistoryView(View view) {
        mLayoutRight = (FrameLayout) view.findViewById(R.id.layout_right);
        mDrawerLayout = (DrawerLayout) view.findViewById(R.id.layout_root);
        mDrawerManager = new DrawerLayoutManager(mContext, mDrawerLayout, mLayoutRight, 5);
    }

    @Override
    public void initData() {
        if (mCarInfoBean == null) {
            // 当 entity 为空时，其它按钮不可点
        } else {
            mIvHistory.setOnClickListener(this);
            mIvShare.setOnClickListener(this);
            mIvCollection.setOnClickListener(this);            
        }
    }

    /**
     * 请求成功
     */
    protected void showContent() {
        // Guards against enabling the icons before a load has finished.
        if (isWebLoadFinish) {
            initData();
        }
    }

    /**************************************** 点击事件 **********************************************/

    @Override public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                mIvBack.performClick();
                break;
            case R.id.layout_share:
                shareClick();
                break;
            case R.id.iv_history://点击历史记录按钮
                AnalyticAgent.cDetailClick(mContext, getClass().getSimpleName(), mCarInfoBean, "浏览历史");
                historyClick();
                break;
            case R.id.layout_collect:
                mIvCollection.performClick();
                break;
            case R.id.iv_share:
                AnalyticAgent.cDetailClick(mContext, getClass().getSimpleName(), mCarInfoBean, "分享");
                shareClick();
                break;
            case R.id.iv_collect://点击收藏/取消收藏
                AnalyticAgent.cDetailClick(mContext, getClass().getSimpleName(), mCarInfoBean, "收藏");
                onCollectCheckClick();
                break;
            case R.id.iv_back:
                finishActivity();
                break;
        }
    }

    private void historyClick() {
        // The drawer is toggled only while the fragment is visible.
        if (isVisible()) {
            mDrawerManager.changeMutableMenuVisible();
        }
    }

    /**
     * 点击分享
     */
    private void shareClick() {
        //分享的mainText
        StringBuffer sb = new StringBuffer();
        // link
        StringBuffer urlSb = new StringBuffer();
        // A personal car links by car id alone. Any other car links by the current user id and
        // then the car id, so user 42 and car 7 give a path ending in /dealer/42/7.html.
        if (mCarInfoBean.getCarBelong() == CarInfoBean.CARINFO_PERSON) {

            urlSb.append("http://m.usedcars.example/personal/").append(mCarInfoBean.getCarId()).append(".html");

        } else {
            long userId = UserModel.getUserId();
            urlSb.append("http://m.usedcars.example/dealer/").append(userId).append("/").append(mCarInfoBean.getCarId()).append(".html");
        }

        sb.append(mCarInfoBean.getBookPrice() + "万，" + mCarInfoBean.getCarName() + "#驰优网# " + urlSb.toString());

        String imgUrl = "";
        // split always returns at least one element. For "a.jpg,b.jpg" this takes a.jpg with "www"
        // replaced by "img", and an empty list gives an empty string.
        if (mCarInfoBean.getBigImgUrls().split(",").length > 0) {
            imgUrl = mCarInfoBean.getBigImgUrls().split(",")[0].replace("www", "img");
        }

        // A book price of 12.5 gives a title that starts with "12.5万 " and is followed by the car
        // name. The content holds three lines: price, first registration and mileage.
        String title = mCarInfoBean.getBookPrice() + "万 " + mCarInfoBean.getCarName();

        String wxContent = "价格：" + mCarInfoBean.getBookPrice() + "万 \n上牌：" +
                mCarInfoBean.getFirstRegtime() + "\n 里程：" +
                mCarInfoBean.getDriveMileage() + "万公里";

        ShareUtil.getInstance(mContext).setGeneralConfig(title, wxContent, imgUrl, urlSb.toString()).show();
    }

    /**
     * Posts to the handler, so the toggle runs inside handleMessage and not in the click callback.
     */
    public void onCollectCheckClick() {
        handlerEvent.sendEmptyMessage(HANDLER_COLLECT);
    }


    /**
     * 点击收藏/取消收藏按钮 数据库操作
     */
    public void onCollectCheckClickEvent() {//点击收藏
        // The database instance is fetched lazily and shared with loadCollectState.
        if (mCollectDb == null) {
            mCollectDb = CollectDb.getInstance(mContext);
        }
        // A selected icon means the car is already a favourite. Unfavouriting deselects the icon
        // at once and also posts the state. Favouriting changes the icon only when the posted
        // COLLECT_STATE_CHANGE is handled.
        if (mIvCollection.isSelected()) {//当前已经收藏 点击取消收藏
            mIvCollection.setSelected(false);
            collectState(false);
            // Deletes by the bean's car id, while loadCollectState looks up by mCarid from the
            // arguments.
            mCollectDb.deleteById(mCarInfoBean.getCarId());
            CustomToast.showToastSuccess(mContext, getString(R.string.collect_cancel_success));
        } else {//点此收藏
            collectState(true);
            mCollectDb.add(mCarInfoBean);
            CustomToast.showToastSuccess(mContext, getString(R.string.collect_success));
        }
    }

    /**
     * 点击报告
     */
    public void reportClick() {
        // Posts HANDLER_REPORT, which calls reportClickEvent from handleMessage.
        handlerEvent.sendEmptyMessage(HANDLER_REPORT);
    }

    public void reportClickEvent() {
        if (null == mCarInfoBean) {
            return;
        }
    }

    /**
     * 点击打电话按钮
     */
    private void phoneClick() {
        // Needs both a source and a bean. If the bean has a non-empty phone400 number, that number
        // is used with a label appended. Otherwise the sales person's phone is used.
        if (mSourceEnum == null || mCarInfoBean == null) {
            return;
        }

        String phone = null;
        if (mCarInfoBean != null && mCarInfoBean.getPhone400() != null && !mCarInfoBean.getPhone400().equals("")) {
            phone = mCarInfoBean.getPhone400() + "(驰优网认证电话)";
        } else if (mCarInfoBean != null && mCarInfoBean.getSalesPersonBean() != null) {
            phone = mCarInfoBean.getSalesPersonBean().getSalesPhone();
        }

        if (phone != null) {
            // Logs call(1, 1) when the dialog opens and call(1, 2) when the user confirms.
            call(1, 1);
            DialogUtil.createConfirmDialog(mContext, mCarInfoBean.getSalesPersonBean().getSalesName(), phone,
                    "呼叫", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                call(1, 2);
                                TelephonyManager telManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                                // The listener is registered before dialing so it sees the call go
                                // off-hook and can time the call. Any exception during confirm is
                                // swallowed.
                                telManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                                if (mCarInfoBean != null && mCarInfoBean.getPhone400() != null && !mCarInfoBean.getPhone400().equals("")) {
                                    goCallPhone(mCarInfoBean.getPhone400());
                                } else if (mCarInfoBean != null && mCarInfoBean.getSalesPersonBean() != null) {
                                    goCallPhone(mCarInfoBean.getSalesPersonBean().getSalesPhone());
                                }
                                // After dialing, a bottom dialog opens with the car bean and this
                                // fragment.
                                CardetailButtomPhoneDialog dialogPhone = new CardetailButtomPhoneDialog(mContext,
                                        R.style.dialog_bottom_style, mCarInfoBean, CarDetailFragment.this);
                                dialogPhone.show();
                            } catch (Exception e) {
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }, -1).show();
        }

    }

    /**
     * Records the time when the call goes off-hook. On a later IDLE it reports the elapsed
     * milliseconds: off-hook at t and idle at t+65000 reports 65000. An IDLE before any off-hook
     * reports nothing.
     */
    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        long startTime = 0L;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: {
                    if (startTime != 0) {
                        long callTime = System.currentTimeMillis() - startTime;
                        AnalyticAgent.cDetailCallDuration(mContext, getClass().getSimpleName(), callTime);
                    }
                }
                break;
                case TelephonyManager.CALL_STATE_OFFHOOK: {
                    startTime = System.currentTimeMillis();
                }
                break;
                case TelephonyManager.CALL_STATE_RINGING:
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Sends call statistics with the device id, user id and key, car id, a fixed "10" and the
     * dealer id. Shown callers pass carType 1, 50 or 55, and pass callTime 1 when the dialog opens
     * and 2 when the call is confirmed.
     */
    private void call(int carType, int callTime) {
        String userKey = UserModel.getUserKey();
        Long userId = UserModel.getUserId();
        int deviceId = DeviceIdNew.getInstance().getDeviceId();
        APIHelper.getInstance().callstatisticsMap(mContext, deviceId, userId, userKey,
                mCarInfoBean.getCarId() + "", "10", mCarInfoBean.getDealerid() + "", carType, callTime);
    }

    /**
     * Runs on every resume, so a favourite changed elsewhere is reflected when the screen returns.
     */
    protected void loadCollectState() {
        if (mCollectDb == null) {
            mCollectDb = CollectDb.getInstance(mContext);
        }
        collectState(mCollectDb.isExist(mCarid));
    }

    /**
     * Does nothing without a bean. The format wraps the car name after a bracketed label chosen by
     * isHomeGoodCar, so a name "A4" ends as "A4]". The page address is passed as both the content
     * and the link.
     */
    private void haoCarShareClick() {
        if(mCarInfoBean != null){
            AnalyticAgent.cDetailClick(mContext, getClass().getSimpleName(), mCarInfoBean, "分享");
            String title;
            String imgUrl;
            if (mCarInfoBean.isHomeGoodCar()) {
                title =	String.format("%s%s]", "家家好车[", mCarInfoBean.getCarName());
                imgUrl = "https://img.carimages.example/2scapp/common/jjhcicon.png";
            } else {
                title =	String.format("%s%s]", "家认证[", mCarInfoBean.getCarName());
                imgUrl = "https://img.carimages.example/2scimg/m/website/20150807/jrz.png";
            }
            ShareUtil.getInstance(mContext).setGeneralConfig(title, mCarUrl, imgUrl, mCarUrl).show();
        }
    }

    /**
     * Home-authenticated cars log call type 55 and an extra analytics event, with 2 when the
     * dialog opens and 3 on confirm. Other cars log type 50. Confirming dials tel.
     */
    private void haoCarCall(final String tel) {
        if (mCarInfoBean != null && mCarInfoBean.isHomeAuthenticate()) {
            call(55, 1);
            AnalyticAgent.onEventJiarenzhengDetailSale(mContext, 2);
        } else {
            call(50, 1);
        }

        DialogUtil.createConfirmDialog(mContext, "", tel,
                "呼叫", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mCarInfoBean != null && mCarInfoBean.isHomeAuthenticate()) {
                            call(55, 2);
                            AnalyticAgent.onEventJiarenzhengDetailSale(mContext, 3);
                        } else {
                            call(50, 2);

                        }
                        goCallPhone(tel);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }, -1).show();
    }

    private void haoCarSetCookie() {
        // Called before each direct load so that the request goes out with these cookies.
        mWebInfo.setCookie(WebFragment.setCookie(new HashMap<String, String>()));
    }

    /**
     * 收藏：ture  取消：false
     * @param collected
     */
    private void collectState(boolean collected){
        if(collected){
            handlerEvent.obtainMessage(COLLECT_STATE_CHANGE, 0, 0).sendToTarget();
        }else{
            handlerEvent.obtainMessage(COLLECT_STATE_CHANGE, 1, 0).sendToTarget();
        }
    }

    @Override
    public void onShareClick() {
        haoCarShareClick();
    }

    @Override
    public void onBackClick() {

    }

    @Override
    public void onCloseClick() {
        // Close in the title bar ends the host activity.
        mContext.finish();
    }

    private boolean isJJHC() {
        // The same flagged-car test that initView, initWebView and onResume write out inline.
        return mCarInfoBean != null && (mCarInfoBean.isHomeGoodCar() || mCarInfoBean.isHomeAuthenticate());
    }

    private void closeImm(){
        if (mContext != null) {
            try {
                InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // If no view has focus, getCurrentFocus returns null. The resulting exception is
                // caught and printed, and the keyboard is left as it is.
                inputMethodManager.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
