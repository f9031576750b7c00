/*
 * Shows a dealer's store page in a WebFragment and links it to native actions through four
 * JavaScript bridge callbacks, all bound in initData before the page loads. onCreate reads the car
 * and the source enum from the arguments, and these tag the analytics events. Item clicks open a
 * car-detail screen. Phone taps show a confirm dialog before dialing. Address taps start a
 * location lookup and then navigation. Share data from the page fills a map that onShareClick
 * passes to ShareUtil. The mIsWebViewClickHandling flag is checked before item clicks and
 * navigation to stop repeat taps.
 */
package com.melrilio.ucdealer.activity.buycar.cardetailweb;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.calbedor.ahkit.utils.JavascriptBridge;
import com.calbedor.ahkit.view.AHWebView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.activity.UCDealerApplication;
import com.melrilio.ucdealer.activity.WebFragment;
import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.network.ConnUnPackParam;
import com.melrilio.ucdealer.util.DialogUtil;
import com.melrilio.ucdealer.util.LocationUtil;
import com.melrilio.ucdealer.util.ShareUtil;
import com.melrilio.ucdealer.util.UserCarUtil;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;
import com.melrilio.ucdealer.activity.home.BuyCarListFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONObject;

public class CarDetailWebStoreFragment extends WebFragment {
    public static final String SOURCE = "source";
    public static BuyCarListFragment.Source mSourceEnum;
    private CarInfoBean mCarInfoBean;
    /**
     * Filled by the repuestShareData callback. onShareClick reads the keys context, ImageUrl,
     * title and shorturl from it.
     */
    private HashMap<String, String> mRequestShareDataMap;

    public static CarDetailWebStoreFragment newInstance(String loadUrl, CarInfoBean carInfo, BuyCarListFragment.Source sourceEnum) {
        CarDetailWebStoreFragment fragment = new CarDetailWebStoreFragment();
        Bundle bundle = new Bundle();
        bundle.putString("loadUrl", loadUrl);
        // The car and the source are Serializable arguments, and onCreate reads them back.
        bundle.putSerializable("data", carInfo);
        bundle.putSerializable(SOURCE, sourceEnum);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 统计
        AnalyticAgent.pvCarShop(mContext, getClass().getSimpleName(), mCarInfoBean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both fields keep their earlier values.
        if (getArguments() != null) {
            mCarInfoBean = (CarInfoBean) getArguments().getSerializable("data");
            mSourceEnum = (BuyCarListFragment.Source) getArguments().getSerializable(SOURCE);
        }
    }

    @Override
    protected void onPageFinishedToWeb(WebView view, String url) {
        super.onPageFinishedToWeb(view, url);
        // The event fires only when the finished URL exactly matches the starting URL, so pages
        // reached by following links in the web view do not count as store views.
        if (url.equals(mLoadUrl)) {
            AnalyticAgent.pvMerchantShop(mContext, mSourceEnum);
        }
    }

    @Override
    protected void initView() {
        super.initView();

    }

    @Override
    protected void initData() {
        super.initData();
        // All four callbacks are bound before loadUrl, so the page can call them as soon as its
        // scripts run.
        dealerStoreItemClick();
        carDetailDealerStoreNavigate();
        dealerCallEvent();
        repuestShareData();
        mWebContent.loadUrl(mLoadUrl);
    }

    /**
     * 车辆信息点击回调函数：
     */
    private void dealerStoreItemClick() {
        mJsb.bindMethod("dealerStoreItemClick", new JavascriptBridge.Method() {
            @Override
            public JSONObject execute(final JSONObject obj) {
                if (obj != null) {
                    CarInfoBean carInfo = ConnUnPackParam.homeCarSearchCarInfo(obj);

                    // The click is logged before the repeat check, so every tap is counted, even
                    // one that opens nothing.
                    AnalyticAgent.cShopItemClick(mContext, getClass().getSimpleName(), mSourceEnum, carInfo);
                    // Once a detail screen has been opened, later clicks return early while the
                    // flag stays set. In this class, only the navigation callback clears it.
                    if (mIsWebViewClickHandling) {
                        return null;
                    }
                    mIsWebViewClickHandling = true;
                    Intent intent = new Intent(mContext, FragmentRootActivity.class);
                    intent.putExtra("carid", carInfo.getCarId());
                    if (carInfo != null) {
                        intent.putExtra("CarInfoBean", carInfo);
                    }
                    // The detail screen receives the same source enum, so its events keep the
                    // origin of the visit.
                    intent.putExtra("source", mSourceEnum);
                    intent.putExtra("fragment", FragmentRootActivity.LoadFragment.CARDETAIL);
                    mContext.startActivity(intent);
                    mContext.overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_exit_right_left);
                }

                return null;
            }
        });
    }

    /**
     * 经销商电话事件回调函数：
     */
    private void dealerCallEvent() {
        mJsb.bindMethod("dealerCallEvent", new JavascriptBridge.Method() {
            @Override
            public JSONObject execute(JSONObject obj) {
                // optString gives an empty string when the page sends no "tel" value.
                String tel = obj.optString("tel");
                // Logging happens right after the dialog is built, whether or not the user goes on
                // to dial.
                call(tel);
                AnalyticAgent.onEventDetailShopCallClick(mContext, mSourceEnum);
                AnalyticAgent.cShopCall(mContext, getClass().getSimpleName(), mSourceEnum, mCarInfoBean);
                return null;
            }
        });
    }

    /**
     * 拨打电话
     */
    private void call(final String tel) {
        // 统计 名片拨打 点击
    	AnalyticAgent.onEventCarDetailClue(getActivity(), mSourceEnum, mCarInfoBean, 4);
        // The clue event is logged with code 4 when the dialog opens and with code 8 when the user
        // confirms the call.
        DialogUtil.createConfirmDialog(mContext, "", tel, "呼叫",
                "取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        AnalyticAgent.onEventDetailShopCallExhaleClick(mContext, mSourceEnum);
                        AnalyticAgent.onEventCarDetailClue(getActivity(), mSourceEnum, mCarInfoBean, 8);
                        // The "android.intent.action.CALL" action dials at once without a dialer
                        // step, and it needs the CALL_PHONE permission.
                        Intent mIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + tel));
                        mContext.startActivity(mIntent);
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                }, -1).show();
    }

    /**
     * 导航回调函数：
     */
    private void carDetailDealerStoreNavigate() {
        // The page calls this callback by the name "addrNav", not by the Java method name.
        mJsb.bindMethod("addrNav", new JavascriptBridge.Method() {
            @Override
            public JSONObject execute(final JSONObject args) {
                // The tap is ignored while another click is being handled or when args is null.
                // Setting the flag here stops repeat taps from starting more location requests
                // until a fix arrives.
                if (!mIsWebViewClickHandling && args != null) {
                    // 导航按钮统计
                    AnalyticAgent.cShopNav(mContext, getClass().getSimpleName(), mSourceEnum, mCarInfoBean);
                    mIsWebViewClickHandling = true;

                    UCDealerApplication application = (UCDealerApplication) mContext.getApplication();
                    // The listener is registered before LocationUtil starts, so it receives the
                    // first fix.
                    application.initLocationManager(new BDLocationListener() {
                        @Override
                        public void onReceiveLocation(BDLocation location) {
                            // Clearing the flag when the fix arrives lets the next tap through.
                            mIsWebViewClickHandling = false;
                            // Passes the page's destination (keys "addr", "latitude" and
                            // "longtitude", spelled as the page sends them) with the device's
                            // position and address. optDouble turns a missing coordinate into NaN.
                            UserCarUtil.naviToAddress(args.optString("addr"), args.optDouble("latitude"), args.optDouble("longtitude"),
                                    location.getLatitude(), location.getLongitude(), location.getAddrStr(), mContext);
                            // Updates stop after the first fix, so each tap leads to a single
                            // navigation.
                            LocationUtil.getInstance().stop();
                        }
                    });
                    LocationUtil.getInstance().start();
                }

                return null;
            }
        });
    }

    /**
     * 设置调用分享页面的数据
     */
    private void repuestShareData() {
        mJsb.bindMethod("repuestShareData", new JavascriptBridge.Method() {

            @Override
            public JSONObject execute(JSONObject args) {
                // Each call replaces the map with a new one, so keys from an earlier call are
                // dropped.
                mRequestShareDataMap = new HashMap<String, String>();
                String content = null;
                try {
                    // The page sends "result" as a URL-encoded query string. For example,
                    // "title%3DCar%26shorturl%3Dx" decodes to "title=Car&shorturl=x".
                    content = URLDecoder.decode(args.optString("result"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
                String[] pairs = content.split("&");
                for (int i = 0; i < pairs.length; i++) {
                    // Pairs with no value are skipped, because "a=".split("=") gives one element.
                    // For "a=b=c", only "b" is stored under "a".
                    String[] pair = pairs[i].split("=");
                    if (pair.length > 1) {
                        mRequestShareDataMap.put(pair[0], pair[1]);
                    }
                }
                // Showing the button goes through the handler, so showButton runs on the looper of
                // the thread that created this fragment, whatever thread calls execute.
                handler.sendEmptyMessage(0);
                return null;
            }
        });
    }

    /**
     * The message content is ignored, so any message shows the share button.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mWebContent.showButton(AHWebView.Config.SHARE);
        }
    };

    @Override
    public void onShareClick() {
        super.onShareClick();

        // This class shows the share button only after repuestShareData has filled the map. Keys
        // the page did not send reach ShareUtil as null.
        ShareUtil.initShare(mContext, true);
        ShareUtil.setConfigs(mContext, mRequestShareDataMap.get("context"), mRequestShareDataMap.get("ImageUrl"),
                mRequestShareDataMap.get("title"), mRequestShareDataMap.get("shorturl"), 2);
    }
}
