/*
 * Shows a dealer's store as a web page. The dealer id and gold flag are read from the host
 * activity's intent and turned into an address by StoreCenterModel.getStoreDetailUrl. Three bridge
 * methods let the page open a car's detail screen, start map navigation, and dial the dealer.
 * Navigation requests are posted through mHandler, so initNavigation runs on that handler's looper
 * thread rather than in the bridge callback.
 */
package com.melrilio.ucdealer.funcmodule.store;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.calbedor.ahkit.utils.JavascriptBridge;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.WebFragment;
import com.melrilio.ucdealer.activity.buycar.cardetailold.CarDetailActivity;
import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.constants.UsedCarConstants;
import com.melrilio.ucdealer.network.ConnUnPackParam;

import org.json.JSONObject;

/**
 * 车商详情
 */

public class StoreDetailsFragment extends WebFragment {


    public static final String KEY_ISGOLDSHOP = "isGoldShop";
    public static final String KEY_DEALERID = "dealerId";
    /**
     * Message code used to hand addrNav payloads from the bridge to mHandler.
     */
    private static final int NAVIGATION = 0X31;
    private static final int FLAG_GOLDSHOW = 1;//金牌车商
    private static final int FLAG_NOGOLDSHOW = 0;//非金牌车商
    /**
     * Created without an explicit Looper, so it binds to the looper of the thread that constructs
     * the fragment.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case NAVIGATION:

                    if (msg.obj instanceof JSONObject) {
                        initNavigation((JSONObject) msg.obj);
                    }
                    break;

            }
        }
    };

    @Override
    protected void initData() {
        super.initData();

        // The bridge methods are bound before loadUrl, so the page can call them as soon as it
        // loads.
        dealerStoreItemClick();
        carDetailDealerStoreNavigate();
        dealerCallEvent();
        long dealerId = getActivity().getIntent().getLongExtra(KEY_DEALERID, -1);
        // The extra is read as an int and widened to long. A missing extra gives -1, which makes
        // getStoreDetailUrl use the signed-in user's gold flag.
        long isGoldShop = getActivity().getIntent().getIntExtra(KEY_ISGOLDSHOP, -1);
        String url = StoreCenterModel.getStoreDetailUrl(isGoldShop, dealerId);
        mWebContent.loadUrl(url);
    }

    /**
     * 开启导航
     */
    private void initNavigation(JSONObject obj) {

        if (null == obj || !(obj instanceof JSONObject)) {
            return;
        }

        // optDouble returns 0 for a missing or non-numeric key, so missing coordinates reach the
        // toast branch below.
        double latitude = obj.optDouble("latitude", 0);//纬度
        double longtitude = obj.optDouble("longtitude", 0);//经度
        String addr = obj.optString("addr");//地址

        // A zero in either coordinate is treated as "no coordinates set".
        if (latitude == 0 || longtitude == 0) {
            showToast("商家未设置店铺坐标，暂时无法使用导航");
        } else {
            // The geo: URI puts the latitude, then the longitude, then the address as a query. For
            // example, 31.2 and 121.5 give "geo:31.2,121.5?q=" followed by the address.
            Uri uri = Uri.parse("geo:" + latitude + "," + longtitude + "?q=" + addr);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // If no app handles geo: URIs, startActivity throws and a toast is shown instead.
            try {
                startActivity(intent);
            } catch (Exception e) {
                showToast("请确认手机上是否已经安装了导航应用！");
            }
        }
    }

    /**
     * 店铺页车源点击，进入车详情
     */
    private void dealerStoreItemClick() {

        mJsb.bindMethod("dealerStoreItemClick", new JavascriptBridge.Method() {


            @Override
            public void execute(Object obj, JavascriptBridge.Callback callback) {

                if (null != obj && obj instanceof JSONObject) {

                    JSONObject json = (JSONObject) obj;
                    CarInfoBean car = ConnUnPackParam.homeCarSearchCarInfo(json);

                    // The flag blocks repeated taps from opening several detail screens. It is set
                    // here and never cleared in this class.
                    if (!mIsWebViewClickHandling && car != null) {
                        mIsWebViewClickHandling = true;

                        // DETAIL_COUNT is reset to 0 before each detail screen is opened from the
                        // store page.
                        UsedCarConstants.DETAIL_COUNT = 0;

                        Intent intent = new Intent(mContext, CarDetailActivity.class);
                        intent.putExtra("carid", car.getCarId());
                        startActivity(intent);
                        mContext.overridePendingTransition(R.anim.activity_enter_right_left,
                                R.anim.activity_exit_right_left);
                    }

                }

            }
        });
    }

    /**
     * 商家导航
     */
    private void carDetailDealerStoreNavigate() {


        mJsb.bindMethod("addrNav", new JavascriptBridge.Method() {


            @Override
            public void execute(Object obj, JavascriptBridge.Callback callback) {
                // The payload is passed through unchecked; handleMessage only acts on it if it is
                // a JSONObject.
                mHandler.obtainMessage(NAVIGATION, obj).sendToTarget();
            }
        });
    }


    /**
     * 拨打商家电话
     */
    private void dealerCallEvent() {


        mJsb.bindMethod("dealerCallEvent", new JavascriptBridge.Method() {


            @Override
            public void execute(Object obj, JavascriptBridge.Callback callback) {

                if (null != obj && obj instanceof JSONObject) {

                    JSONObject json = (JSONObject) obj;
                    // A missing "tel" key gives an empty string, which is still passed to
                    // goCallPhone.
                    String num = json.optString("tel");
                    goCallPhone(num);
                }

            }
        });
    }

}
