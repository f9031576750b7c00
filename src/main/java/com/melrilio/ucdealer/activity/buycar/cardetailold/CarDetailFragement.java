/*
 * Shows one used car in CarDetailActivity and lets the user call, text or file it in a local
 * collection database. onAttach shows a progress dialog. onActivityCreated runs initData and posts
 * INIT_VIEW, whose handler binds views and then either requests the car with getCarInfo or takes
 * it from the intent. Both routes end in setContent, which draws through endView, the
 * mode-specific methods and setPublicContent. mCarInfo, mCarMode and mState are shared by nearly
 * every method. In sticky mode the car id comes from the shared BuyCarListFragment list, and the
 * paging tasks at the end build neighbour fragments.
 */
package com.melrilio.ucdealer.activity.buycar.cardetailold;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.activity.common.GeneralWebFragment;
import com.melrilio.ucdealer.activity.home.BuyCarListFragment;
import com.melrilio.ucdealer.bean.BaseBean;
import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.constants.UmengConstants;
import com.melrilio.ucdealer.constants.UmsagentConstants;
import com.melrilio.ucdealer.constants.UsedCarConstants;
import com.melrilio.ucdealer.db.CollectDb;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.cityselect.CityBean;
import com.melrilio.ucdealer.funcmodule.cityselect.CityModel;
import com.melrilio.ucdealer.funcmodule.cityselect.SelectCityBean;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.network.ConnUnPackParam;
import com.melrilio.ucdealer.network.JsonParser;
import com.melrilio.ucdealer.util.AppConfigUtil;
import com.melrilio.ucdealer.util.CommonUtil;
import com.melrilio.ucdealer.util.ConnUtil;
import com.melrilio.ucdealer.util.StringCheckUtil;
import com.melrilio.ucdealer.view.CustomProgressDialog;
import com.melrilio.ucdealer.view.CustomToast;
import com.melrilio.ucdealer.view.SetScrollView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment receives location fixes itself, which only startLocate requests. Every click, from
 * its own views and from the bottom dialogs it inflates, goes through the single onClick switch.
 * Many views are looked up only in bindContentView, so view-writing methods assume INIT_VIEW has
 * been handled.
 */
public class CarDetailFragement extends BaseFragment implements AMapLocationListener {
    public boolean isFirstLoading = true;
    private TextView mPageTips;
    private ViewPager mPager;
    /**
     * Text views filled by setPublicContent and the mode-specific content methods. All are bound
     * in bindContentView, so they are null until the INIT_VIEW message has been handled.
     */
    private TextView tvTitle, tvFirstRegtime, tvDriveMileage, tvBookPrice,
            tvBookPriceUnit, tvTransferFee, tvCarPubtime,
            tvSecurity, tvAuthentication, tvNewCar, tvWarranty;
    private ImageView iv_waitContactIcon;
    private WebView webView;
    private TextView mTVSaleName, mTVSaleBelong, mTVSalePhone, mTVSaleCity, mBtnMerchant;
    private ImageView mIVPhone, mIVMessage, mIVContact;
    private RadioButton mRbtnContact;
    private TextView mTVBook;
    private Button mBtnFirst, mBtnSecond, mBtnThird;
    private LinearLayout mBottomLl;
    private CustomProgressDialog mDialog;
    /**
     * Id of the car to request. In sticky mode it comes from the selected row of the shared list,
     * otherwise from the intent extra "carid" (0 when absent). The LOAD_CAR_DATA retry reloads
     * this same id.
     */
    private long carId;
    /**
     * The car on screen. It is null until getCarInfo succeeds or the intent supplies one, and each
     * successful load replaces it, so most view and click code checks it first.
     */
    private CarInfoBean mCarInfo;
    /**
     * Intent extra "state", read only on the path that takes the car from the intent, with 1 as
     * default. Value 7 selects preview content and a reference-price request. Value 6 makes the
     * pager use the large image URLs as thumbnails.
     */
    private int mState;
    /**
     * Intent extra "position", -1 when absent.
     */
    private int position;
    private Intent mIntent;
    /**
     * Device id from AppConfigUtil; getCarMarketInfo does nothing while it is 0.
     */
    private int mDeviceId;
    /**
     * Selects the content variant: 4 and 9 count as home mode, 9 also labels the seller as a
     * person, and 5 hides the bottom bar. initData reassigns it from the intent extra "mode", with
     * 4 as fallback.
     */
    private int mCarMode;
    private SetScrollView mSetScrollView;
    private long userid;
    private String mUserkey;
    /**
     * Built on the first showCarInfoPic call with that call's image lists and reused on every
     * later call.
     */
    private CarDetailSingleImageAdapter mAdapterScroll;
    private CarDetailActivity mContext;
    private RelativeLayout mLinearScroll;

    private TextView mTVNoContent;
    private LinearLayout ll_collectCar, ll_noInterest;
    private ImageView tv_collectCarAssistant;
    private RelativeLayout layoutRoot;
    private TextView mTxtNetworkResult;
    /**
     * Chooses between the two layouts and whether the car id comes from the shared list. It must
     * be set before onCreateView runs.
     */
    private boolean isStickyScrollViewShow;
    /**
     * True for the fragments built by the paging tasks at the bottom of this class, which take
     * their car id from the list's selected position.
     */
    private boolean isFromCarDetailFragement;
    private View mainView;
    private Drawable newCarDrawable, warrantyDrawable, authenticationDrawable, securityDrawable;
    private long carInfoId;
    ImageView detail_iv_contact;
    private CustomProgressDialog dialog;
    private List<CarInfoBean> infos;
    private Timer mTimer;
    private Animation scale;
    private final int NEWCAR_YES = 1;
    private final int EXTENDED_YES = 1;
    /**
     * Price range text of the form "min-max", stored by getReferencePrice. It stays empty until
     * that request returns and is read when the three-argument showDialog sends its intent.
     */
    private String referencePrice = "";

    public boolean isFromCarDetailFragement() {
        return isFromCarDetailFragement;
    }

    public void setFromCarDetailFragement(boolean isFromCarDetailFragement) {
        this.isFromCarDetailFragement = isFromCarDetailFragement;
    }

    /**
     * onActivityCreated later calls initData, which overwrites this value from the activity's
     * intent.
     */
    public void setmCarMode(int mCarMode) {
        this.mCarMode = mCarMode;
    }

    /**
     * Read in onCreateView and bindContentView, so call it before the fragment is added.
     */
    public void setStickyScrollViewShow(boolean isStickyScrollViewShow) {
        this.isStickyScrollViewShow = isStickyScrollViewShow;
    }

    /**
     * Inflates the sticky or the plain layout, depending on the flag set by
     * setStickyScrollViewShow. The bottom bar is found here so showOrNoBottomLl can hide or show
     * it as soon as a request starts, before bindContentView has run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (isStickyScrollViewShow) {
            mainView = inflater.inflate(R.layout.cardetail_usedcar_sticky,
                    null);
        } else {
            mainView = inflater.inflate(R.layout.cardetail_usedcar,
                    null);
        }
        mBottomLl = (LinearLayout) mainView.findViewById(R.id.ll_new);
        return mainView;
    }

    /**
     * Releases the three registrations this fragment may hold: the SMS result receiver from the
     * tellmessage button, the call-state listener from the tellphone button, and location updates
     * from startLocate. Each is guarded because the user may never have triggered it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myReceiver != null) {
            mContext.unregisterReceiver(myReceiver);
        }
        if (manager != null) {
            manager.listen(myPhoneListener, PhoneStateListener.LISTEN_NONE);
        }
        if (mAMapLocManager != null) {
            mAMapLocManager.removeUpdates(this);
        }
    }

    /**
     * The progress dialog appears as soon as the fragment attaches. getCarInfo reuses it while it
     * is still showing, and it is closed by dialogDismiss or by the web page finishing.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mDialog = CustomProgressDialog.showDialog1(activity, getResources().getString(R.string.cardetail_reload));
    }

    /**
     * The telephony manager and listener are created here so the call buttons can register them
     * later. initData must run before INIT_VIEW is handled, because initActivityCreated relies on
     * mContext. The view work is posted 100 ms later rather than run inline.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        manager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        myPhoneListener = new MyPhoneListener();
        if (getActivity() instanceof CarDetailActivity) {
            ((CarDetailActivity) getActivity()).isLoadingNewCarDetail = true;
        }
        initData();
        handler.sendEmptyMessageDelayed(INIT_VIEW, 100);
    }

    /**
     * Binds the views, then picks where the car comes from. Sticky mode reads the selected row of
     * the shared list, or the intent when not paged. Home mode and mode 5 read the intent id. All
     * of these request the car from the server. Any other mode takes the whole car object from the
     * intent and draws it without a request.
     */
    private void initActivityCreated() {
        bindContentView();
        if (isStickyScrollViewShow && BuyCarListFragment.instance != null) {
            if (isFromCarDetailFragement) {
                // A selected position equal to the list size is one past the last loaded row, so
                // there is no car to show. The retry text then holds the not-prepared message,
                // which onClick treats as a request to close the activity.
                if (BuyCarListFragment.instance.getCurHomeMode() == 0
                        && BuyCarListFragment.instance.getmCarInfoList() != null && BuyCarListFragment.instance.getItemSelectPosition() == BuyCarListFragment.instance.getmCarInfoList().size()) {
                    mTxtNetworkResult.setVisibility(View.VISIBLE);
                    mTxtNetworkResult.setText(R.string.cardetail_cars_not_prepare);
                    layoutRoot.setVisibility(View.VISIBLE);
                    return;
                } else if (BuyCarListFragment.instance.getCurHomeMode() == 1 && BuyCarListFragment.instance.getmCarInfoList() != null && BuyCarListFragment.instance.getItemSelectPosition() == BuyCarListFragment.instance.getmCarInfoList().size()) {
                    mTxtNetworkResult.setVisibility(View.VISIBLE);
                    mTxtNetworkResult.setText(R.string.cardetail_cars_not_prepare);
                    layoutRoot.setVisibility(View.VISIBLE);
                    return;
                } else if (BuyCarListFragment.instance.getCurHomeMode() == 0 && BuyCarListFragment.instance.getmCarInfoList() != null && BuyCarListFragment.instance.getmCarInfoList().get(BuyCarListFragment.instance.getItemSelectPosition()) != null) {
                    // Source label for home-list cars. Mode 1 below gets the condition-search
                    // label, and the non-paged entry gets its own.
                    from = "首页车源";
                    carId = BuyCarListFragment.instance.getmCarInfoList().get(BuyCarListFragment.instance.getItemSelectPosition()).getCarId();
                } else if (BuyCarListFragment.instance.getCurHomeMode() == 1 && BuyCarListFragment.instance.getmCarInfoList() != null && BuyCarListFragment.instance.getmCarInfoList().get(BuyCarListFragment.instance.getItemSelectPosition()) != null) {
                    carId = BuyCarListFragment.instance.getmCarInfoList().get(BuyCarListFragment.instance.getItemSelectPosition()).getCarId();
                    from = "条件搜索车源";
                }
            } else {
                from = "收车车源";
                // Not paged from another detail fragment, so the id comes from the intent extra
                // "carid", 0 when absent.
                carId = mContext.getIntent().getLongExtra("carid", 0);
            }
            // When the selection sits at index 28, 58, 88 and so on, and the list holds fewer rows
            // than getRowCount reports, the list is asked to load more with refreshListData(2) so
            // paging can continue.
            if (BuyCarListFragment.instance.getItemSelectPosition() % 30 == 28) {
                if (BuyCarListFragment.instance.getCurHomeMode() == 0 && BuyCarListFragment.instance.getmCarInfoList() != null && BuyCarListFragment.instance.getmCarInfoList().size() != BuyCarListFragment.instance.getRowCount()) {
                    BuyCarListFragment.instance.refreshListData(2);
                } else if (BuyCarListFragment.instance.getCurHomeMode() == 1 && BuyCarListFragment.instance.getmCarInfoList() != null && BuyCarListFragment.instance.getmCarInfoList().size() != BuyCarListFragment.instance.getRowCount()) {
                    BuyCarListFragment.instance.refreshListData(2);
                }
            }
            // The collect button is reset before the request starts; setCarId then tells the
            // activity which car is on screen.
            mContext.initIbtnCollect();
            getCarInfo(carId);
            mContext.setCarId(carId);
        } else if (isHomeMode()) {
            mContext.initIbtnCollect();
            carId = mContext.getIntent().getLongExtra("carid", 0);
            getCarInfo(carId);
        } else if (mCarMode == 5) {
            mContext.initIbtnCollect();
            carId = mContext.getIntent().getLongExtra("carid", 0);
            getCarInfo(carId);
        } else {
            // Defaults to 1 when the caller passes no state.
            mState = mContext.getIntent().getIntExtra("state", 1);
            // State 7 carries the car under the extra "model" and also starts the reference-price
            // request. Other states use "carinfo" plus a list position.
            if (mState == 7) {
                mCarInfo = (CarInfoBean) mContext.getIntent().getSerializableExtra("model");
                getReferencePrice();
            } else {
                position = mContext.getIntent().getIntExtra("position", -1);
                mCarInfo = (CarInfoBean) mContext.getIntent().getSerializableExtra("carinfo");
            }
            // Draws straight from the intent object. If the extra was missing, mCarInfo stays null
            // and only endView does any work.
            setContent();
        }
    }

    /**
     * Message codes for the handler below. SHOW_BOTTOMVIEW swaps the two bottom bars by login
     * state. LOAD_CAR_DATA resets the collect button and reloads carId.
     */
    private final int SHOW_BOTTOMVIEW = 0;

    private final int LOAD_CAR_DATA = 1;

    private final int SHOW_SCROLL_VIEW = 2;

    /**
     * INIT_VIEW is posted from onActivityCreated. LOAD_CAR_DATA is sent by the retry tap.
     */
    private final int INIT_VIEW = 3;
    /**
     * Created on the thread that builds the fragment, which is the UI thread, so each case may
     * touch views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case INIT_VIEW:
                    initActivityCreated();
                    break;
                case SHOW_BOTTOMVIEW:
                    if (UserModel.isLogin()) {
                        mainView.findViewById(R.id.hint_detail_ll_bottom).setVisibility(View.VISIBLE);
                        mainView.findViewById(R.id.hint_detail_ll_bottom1).setVisibility(View.GONE);

                    } else {
                        mainView.findViewById(R.id.hint_detail_ll_bottom).setVisibility(View.GONE);
                        mainView.findViewById(R.id.hint_detail_ll_bottom1).setVisibility(View.VISIBLE);
                    }
                    break;
                case LOAD_CAR_DATA:
                    mContext.initIbtnCollect();
                    getCarInfo(carId);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * isResume lets judgephoneIsContact show the contact dialog at once. A result that arrives
     * while paused sets isShowDialog instead; this 200 ms delayed check then shows the dialog once
     * and clears the flag.
     */
    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        delayHandler.postDelayed(new Runnable() {
            public void run() {
                if (isShowDialog && isResume) {
                    closeDetailDialog();
                    showDialogHaveContact();
                    isShowDialog = false;
                }
            }
        }, 200);

    }

    /**
     * Casts the host to CarDetailActivity, so any other host throws ClassCastException here. It
     * reads the user key, user id and device id once; they are not refreshed if the login changes
     * while the page is open.
     */
    @Override
    protected void initData() {
        mContext = (CarDetailActivity) getActivity();
        mainView = getView();
        mCarMode = mContext.getIntent().getIntExtra("mode", 4);
        mUserkey = UserModel.getUserKey();
        userid = UserModel.getUserId();
        mDeviceId = AppConfigUtil.getDeviceId();
    }

    /**
     * Prepares the reference-price inputs. Outside home mode, state 7 clears the registration year
     * and city text. In home mode the year is the part before the first hyphen, so "2015-06-01"
     * gives "2015", and strCid is the city id as text. The product id is copied in both cases.
     */
    private void initReferencePriceParam() {
        if (mCarInfo != null) {
            if (!isHomeMode()) {
                if (mState == 7) {
                    firstRegtime = "";
                    strCid = "";
                }
                mSpecId = mCarInfo.getProductId();
            } else {
                if (mCarInfo.getFirstRegtime() != null) {
                    try {
                        firstRegtime = mCarInfo.getFirstRegtime().split("-")[0];
                    } catch (NullPointerException e) {
                        firstRegtime = "";
                    }
                }
                cid = mCarInfo.getCityId();
                strCid = cid + "";
                mSpecId = mCarInfo.getProductId();
            }

        }
    }

    /**
     * Cleared so that a contact dialog found by judgephoneIsContact is held until the next
     * onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
        if (isHomeMode()) {
        }
    }

    /**
     * True for modes 4 and 9.
     */
    private boolean isHomeMode() {
        return mCarMode == 4 || mCarMode == 9;
    }

    /**
     * True for any mode other than 4 and 2, so 9 and 5 also count. getCarInfo uses it to tag the
     * loaded car as person or merchant.
     */
    private boolean isPersonMode() {
        return mCarMode != 4 && mCarMode != 2;
    }


    /**
     * Hands the car to the activity and sets its title. In home mode the title is set only when a
     * car exists; other modes always get the person-centre title. It then swaps the no-content
     * placeholder for the content root.
     */
    private void endView() {
        mContext.setCarInfo(mCarInfo);
        if (isHomeMode()) {
            if (mCarInfo != null) {
                mContext.setHomeTitle();
            }
        } else {
            mContext.setPersonCenterTitle();
        }

        mTVNoContent.setVisibility(View.GONE);
        layoutRoot.setVisibility(View.VISIBLE);

    }

    /**
     * Fills the image pager. Home mode and most states use thumbnail URLs for the pager; state 6
     * uses the large URLs for both lists. With no usable URL, the pager is hidden and the
     * no-picture image is shown.
     */
    private void showCarInfoPic() {
        mLinearScroll = (RelativeLayout) mainView.findViewById(R.id.layout_scroll);
        ImageView ivNopic = (ImageView) mainView.findViewById(R.id.detail_iv_nopic);
        String smageImageUrlStr,
                bigImageUrlStr;
        if (isHomeMode()) {
            smageImageUrlStr = mCarInfo.getThumbImageUrls();
        } else {
            if (mState == 6) {
                smageImageUrlStr = mCarInfo.getBigImgUrls();
            } else {
                smageImageUrlStr = mCarInfo.getThumbImageUrls();
            }

        }
        bigImageUrlStr = mCarInfo.getBigImgUrls();
        ArrayList<String> smageImageList = getUrlListByUrlstr(smageImageUrlStr);
        ArrayList<String> bigImageList = getUrlListByUrlstr(bigImageUrlStr);

        // getUrlListByUrlstr returns null for an empty string and an empty list when every local
        // file is missing. Both cases mean no pictures.
        if (smageImageList == null || (smageImageList != null && smageImageList.size() == 0)) {
            mLinearScroll.setVisibility(View.GONE);
            ivNopic.setVisibility(View.VISIBLE);
        } else {
            mLinearScroll.setVisibility(View.VISIBLE);
            ivNopic.setVisibility(View.GONE);
            if (mAdapterScroll == null) {
                mAdapterScroll = new CarDetailSingleImageAdapter(mContext, smageImageList, bigImageList, mCarInfo, mCarMode);
            }
            mPager = (ViewPager) mainView.findViewById(R.id.pager);
            mPageTips = (TextView) mainView.findViewById(R.id.page_tips);
            mPageTips.setVisibility(View.VISIBLE);
            mPager.setAdapter(mAdapterScroll);
            // Page indexes are taken modulo the image count when labelling, so the adapter can
            // report more pages than images. Starting at the image count lands on a first
            // image. For example, with 5 images, index 5 shows "1/5".
            mPager.setCurrentItem(smageImageList.size());
            // The label starts at "1/N" because the initial item maps to the first image.
            int totalPage = smageImageList.size();
            mPageTips.setText((1) + "/" + totalPage);
            mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int pageIndex) {
                    // Example: with 5 images, page index 7 gives 7 % 5 + 1 = 3, so the label reads
                    // "3/5".
                    mPageTips.setText(pageIndex % totalPage + 1 + "/" + totalPage);
                    // The current count is sent as the event value and then incremented, so the
                    // first swipe reports 1.
                    MobclickAgent.onEvent(mContext, UmengConstants.CarDetailPhotoSlide, count++);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }
    /**
     * Swipe counter for the analytics event, starting at 1 and kept for the fragment's lifetime.
     */
    private int count = 1;

    /**
     * After detaching, the support Fragment's private child fragment manager field is set to null
     * by reflection, so a later attach finds no manager left from before. If the field is missing
     * or inaccessible, detaching throws a RuntimeException.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Splits a comma-separated URL string. Entries containing "local" are treated as file paths
     * and kept only if that file exists; other entries are kept unchanged. Example:
     * "a.jpg,/x/local/b.jpg" with b.jpg absent gives ["a.jpg"]. Null or empty input returns null
     * rather than an empty list.
     */
    private ArrayList<String> getUrlListByUrlstr(String urlStr) {
        ArrayList<String> urlList = null;
        if (urlStr == null || ("").equals(urlStr)) {
            return urlList;
        }

        String[] urls = urlStr.split(",");
        urlList = new ArrayList<String>();

        for (int i = 0; i < urls.length; i++) {
            if (urls[i].contains("local")) {
                File file = new File(urls[i]);
                if (file.exists()) {
                    urlList.add(urls[i]);
                }
            } else {
                urlList.add(urls[i]);
            }

        }
        return urlList;
    }

    /**
     * Looks up and wires the content views; it must run before any method writes to them. The
     * sticky layout has a retry text and the plain layout a scroll view. Badges, contact icons and
     * the collect buttons all route their clicks to onClick.
     */
    private void bindContentView() {
        layoutRoot = (RelativeLayout) mainView.findViewById(R.id.layout_root);
        if (isStickyScrollViewShow) {
            mTxtNetworkResult = (TextView) mainView.findViewById(R.id.txt_network_result);
            mTxtNetworkResult.setOnClickListener(this);
        } else {
            mSetScrollView = (SetScrollView) mainView.findViewById(R.id.detail_sv_main_set);
        }
        // The placeholder stays visible until endView hides it after content is drawn.
        mTVNoContent = (TextView) mainView.findViewById(R.id.detail_tv_nocontent);
        mTVNoContent.setVisibility(View.VISIBLE);
        initScrollViewHeaderFooterLable();
        initScrollViewRefreshingLisenter();
        iv_waitContactIcon = (ImageView) mainView.findViewById(R.id.ivv_waitcontacticon);
        tvTitle = (TextView) mainView.findViewById(R.id.detail_tv_title);
        tvFirstRegtime = (TextView) mainView.findViewById(R.id.detail_tv_first_regtime);
        tvDriveMileage = (TextView) mainView.findViewById(R.id.detail_tv_drive_mileage);
        tvBookPrice = (TextView) mainView.findViewById(R.id.detail_tv_book_price);
        tvBookPriceUnit = (TextView) mainView.findViewById(R.id.detail_tv_book_price_unit);
        tvTransferFee = (TextView) mainView.findViewById(R.id.detail_tv_transferfee);
        tvCarPubtime = (TextView) mainView.findViewById(R.id.detail_tv_car_pubtime);
        tvSecurity = (TextView) mainView.findViewById(R.id.detail_tv_security);
        tvAuthentication = (TextView) mainView.findViewById(R.id.detail_tv_authentication);
        tvNewCar = (TextView) mainView.findViewById(R.id.detail_tv_newcar);
        tvWarranty = (TextView) mainView.findViewById(R.id.detail_tv_warranty);
        webView = (WebView) mainView.findViewById(R.id.detail_webview);
        // The price unit stays hidden until a price is actually shown.
        tvBookPriceUnit.setVisibility(View.GONE);
        // One bottom bar is for logged-in users and the other for everyone else. The same switch
        // is repeated after each load, since the login state may change.
        if (UserModel.isLogin()) {
            mainView.findViewById(R.id.hint_detail_ll_bottom).setVisibility(View.VISIBLE);
            mainView.findViewById(R.id.hint_detail_ll_bottom1).setVisibility(View.GONE);

        } else {
            mainView.findViewById(R.id.hint_detail_ll_bottom).setVisibility(View.GONE);
            mainView.findViewById(R.id.hint_detail_ll_bottom1).setVisibility(View.VISIBLE);
        }

        tvSecurity.setOnClickListener(CarDetailFragement.this);
        tvAuthentication.setOnClickListener(CarDetailFragement.this);
        tvNewCar.setOnClickListener(CarDetailFragement.this);
        tvWarranty.setOnClickListener(CarDetailFragement.this);
        WebSettings webSettings = webView.getSettings();
        // The detail page is fetched without cache each time, with JavaScript on and passwords and
        // form data not saved. MyWebViewClient intercepts every link.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webView.setWebViewClient(new MyWebViewClient());
        mTVSaleName = (TextView) mainView.findViewById(R.id.detail_tv_salename);
        mTVSaleBelong = (TextView) mainView.findViewById(R.id.detail_tv_salenamebelong);
        mTVSalePhone = (TextView) mainView.findViewById(R.id.detail_tv_salephone);
        mTVSaleCity = (TextView) mainView.findViewById(R.id.detail_tv_salecity);
        ll_collectCar = (LinearLayout) mainView.findViewById(R.id.collectcar);
        ll_collectCar.setOnClickListener(this);
        ll_noInterest = (LinearLayout) mainView.findViewById(R.id.nointerest);
        ll_noInterest.setOnClickListener(this);
        tv_collectCarAssistant = (ImageView) mainView.findViewById(R.id.tv_collectcarassistant);
        tv_collectCarAssistant.setOnClickListener(this);
        mIVPhone = (ImageView) mainView.findViewById(R.id.detail_iv_phone);
        mIVMessage = (ImageView) mainView.findViewById(R.id.detail_iv_message);
        mIVContact = (ImageView) mainView.findViewById(R.id.detail_iv_contact);
        mBtnMerchant = (TextView) mainView.findViewById(R.id.detail_btn_merchant);
        mRbtnContact = (RadioButton) mainView.findViewById(R.id.detail_rbtn_contact);
        mTVBook = (TextView) mainView.findViewById(R.id.detail_tv_book);
        mIVPhone.setOnClickListener(CarDetailFragement.this);
        mIVMessage.setOnClickListener(CarDetailFragement.this);
        mIVContact.setOnClickListener(CarDetailFragement.this);
        mBtnMerchant.setOnClickListener(CarDetailFragement.this);
        mRbtnContact.setOnClickListener(CarDetailFragement.this);
        // Mode 5 has no bottom bar; showOrNoBottomLl keeps it hidden on every later call.
        if (mCarMode == 5) {
            mBottomLl.setVisibility(View.GONE);
        }
    }

    private void initScrollViewHeaderFooterLable() {
        if (!isStickyScrollViewShow) {

        }
    }

    private void initScrollViewRefreshingLisenter() {
        if (!isStickyScrollViewShow) {

        }
    }

    /**
     * Reference-price inputs set by initReferencePriceParam. cid stays -1 until home mode copies
     * the car's city id.
     */
    private String firstRegtime;
    private long cid = -1;
    private String strCid = "";
    private long mSpecId = 0;

    /**
     * endView runs first, even without a car. State 7 takes priority over home mode.
     * setPublicContent runs last, so it rewrites the price and publish-time text that
     * setHomeContent or setPreviewContent wrote.
     */
    private void setContent() {
        endView();
        if (mCarInfo != null) {
            if (mState == 7) {
                setPreviewContent();
            } else if (isHomeMode()) {
                setHomeContent();
            }
            setPublicContent();
        }
    }

    /**
     * Draws the fields common to every mode. isAdded guards against a late network callback after
     * the fragment has left its activity, when getResources would throw. The collection mark shows
     * one of three icons for types 0, 1 and 2 and is invisible when the car is not collected.
     */
    private void setPublicContent() {
        if (mCarInfo != null && isAdded()) {
            if (CollectDb.getInstance(mContext).isExist(mCarInfo.getCarId(), UserModel.getUserId())) {

                int type = CollectDb.getInstance(mContext).getCollectionType(UserModel.getUserId(), mCarInfo.getCarId());
                Log.i("", "cccccccccccc---type---+  " + type);
                switch (type) {

                    case 0:
                        iv_waitContactIcon.setVisibility(View.VISIBLE);
                        iv_waitContactIcon.setImageResource(R.drawable.mark_need2x);
                        break;
                    case 1:
                        iv_waitContactIcon.setVisibility(View.VISIBLE);
                        iv_waitContactIcon.setImageResource(R.drawable.mark_done2x);
                        break;
                    case 2:
                        iv_waitContactIcon.setVisibility(View.VISIBLE);
                        iv_waitContactIcon.setImageResource(R.drawable.mark_ignore2x);
                        break;

                    default:
                        break;
                }
            } else {
                iv_waitContactIcon.setVisibility(View.INVISIBLE);
            }
            showCarInfoPic();
            // Gearbox gets two trailing spaces and displacement an "L" suffix. An empty
            // displacement, or "0", is dropped. Example: "1.6" and "AT" make the title end in
            // "1.6L AT  ".
            String strGearBox = "", strDisplacement = "";
            if (mCarInfo.getGearbox() == null || (mCarInfo.getGearbox() != null && mCarInfo.getGearbox().length() == 0)) {
                strGearBox = "";
            } else {
                strGearBox = mCarInfo.getGearbox() + "  ";
            }
            if (mCarInfo.getDisplacement() == null || (mCarInfo.getDisplacement() != null && mCarInfo.getDisplacement().length() == 0) || (mCarInfo != null && "0".equals(mCarInfo.getDisplacement()))) {
                strDisplacement = "";
            } else {
                strDisplacement = mCarInfo.getDisplacement() + "L";
            }
            // Series plus product name is used when both are present, otherwise the car name. If
            // that is also empty, the title keeps its previous text.
            if (mCarInfo.getSeriesName() == null || mCarInfo.getSeriesName().length() == 0 || mCarInfo.getProductName() == null || mCarInfo.getProductName().length() == 0) {
                if (mCarInfo.getCarName() == null || mCarInfo.getCarName().length() == 0) {

                } else {
                    tvTitle.setText(mCarInfo.getCarName() + " " + strDisplacement + " " + strGearBox);
                }
            } else {
                tvTitle.setText(mCarInfo.getSeriesName() + mCarInfo.getProductName() + " " + strDisplacement + " " + strGearBox);
            }
            // The full description is an HTML page loaded in the WebView; its links are handled by
            // MyWebViewClient.
            String url = getDetailUrl();
            webView.loadUrl(url);

            // The raw price string gets the currency sign prefixed. An empty or null price clears
            // the text and hides the unit.
            if (!TextUtils.isEmpty(mCarInfo.getBookPrice())) {
                tvBookPrice.setText("￥" + mCarInfo.getBookPrice());
                tvBookPriceUnit.setVisibility(View.VISIBLE);
            } else {
                tvBookPrice.setText("");
                tvBookPriceUnit.setVisibility(View.GONE);
            }

            // A null time is not equal to "", so it reaches parse, whose NullPointerException is
            // caught and blanks the text. With a four-digit year, the "yy" pattern parses the year
            // literally and prints it back as two digits, so 2015 becomes 15.
            String publishTime = mCarInfo.getCarTimeDes();
            if (!"".equals(publishTime)) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                    java.util.Date date = sdf.parse(publishTime);
                    tvCarPubtime.setText(new SimpleDateFormat("yy年MM月dd日").format(date) + "发布");
                } catch (Exception e) {
                    tvCarPubtime.setText("");
                }
            } else {
                tvCarPubtime.setText("");
            }
            if (mCarInfo.isIncludeTransferfee()) {
                tvTransferFee.setText("（含过户费）");
            } else {
                tvTransferFee.setText("（不含过户费）");
            }
            // Mileage is parsed as a float and formatted by StringCheckUtil. A null or non-numeric
            // value throws, and the text is left empty.
            if (mCarInfo != null && !"".equals(mCarInfo.getDriveMileage())) {
                try {
                    tvDriveMileage.setText("，行驶" + StringCheckUtil.formatFloat2Point(Float.valueOf(mCarInfo.getDriveMileage())) + "万公里");
                } catch (Exception e) {
                    tvDriveMileage.setText("");
                }
            }
            if (mCarInfo.getPurposeId() >= 1) {

            }
            if (mCarInfo.getColorId() >= 1) {
            }

            // A year starting with 1900 means the car is unregistered. Otherwise "2015-06-01"
            // yields year 2015 and month 06. A value without a hyphen gets the last fixed label.
            String firstRegtime = mCarInfo.getFirstRegtime();
            if (!TextUtils.isEmpty(firstRegtime) && firstRegtime.startsWith("1900")) {
                tvFirstRegtime.setText("未上牌");
            } else if (firstRegtime != null && firstRegtime.contains("-") && firstRegtime.split("-").length > 1) {
                tvFirstRegtime.setText(firstRegtime.split("-")[0] + "年" + firstRegtime.split("-")[1] + "月上牌");
            } else {
                tvFirstRegtime.setText("无");
            }
            // Each of the four badges takes a shown or unshown icon, and a darker or lighter gray,
            // from one car flag. The flags are: new car, warranty, credit id above 0, and deposit.
            if (mCarInfo != null && 1 == mCarInfo.getIsNewcar()) {
                newCarDrawable = getResources().getDrawable(R.drawable.details_newcar_show);
                tvNewCar.setTextColor(getResources().getColor(R.color.kColorGray2));
            } else {
                newCarDrawable = getResources().getDrawable(R.drawable.details_newcar_unshow);
                tvNewCar.setTextColor(getResources().getColor(R.color.kColorGray3));
            }
            // setCompoundDrawables uses each drawable's own bounds, so the bounds are first set to
            // the minimum size. Without this the icon would have empty bounds.
            newCarDrawable.setBounds(0, 0, newCarDrawable.getMinimumWidth(), newCarDrawable.getMinimumHeight());
            tvNewCar.setCompoundDrawables(null, newCarDrawable, null, null);

            if (mCarInfo != null && 1 == mCarInfo.getHaswarranty()) {
                warrantyDrawable = getResources().getDrawable(R.drawable.details_warranty_show);
                tvWarranty.setTextColor(getResources().getColor(R.color.kColorGray2));
            } else {
                warrantyDrawable = getResources().getDrawable(R.drawable.details_warranty_unshow);
                tvWarranty.setTextColor(getResources().getColor(R.color.kColorGray3));
            }
            warrantyDrawable.setBounds(0, 0, warrantyDrawable.getMinimumWidth(), warrantyDrawable.getMinimumHeight());
            tvWarranty.setCompoundDrawables(null, warrantyDrawable, null, null);


            if (mCarInfo != null && mCarInfo.getCreditid() > 0) {
                authenticationDrawable = getResources().getDrawable(R.drawable.details_authentication_show);
                tvAuthentication.setTextColor(getResources().getColor(R.color.kColorGray2));
            } else {
                authenticationDrawable = getResources().getDrawable(R.drawable.details_authentication_unshow);
                tvAuthentication.setTextColor(getResources().getColor(R.color.kColorGray3));
            }
            authenticationDrawable.setBounds(0, 0, authenticationDrawable.getMinimumWidth(), authenticationDrawable.getMinimumHeight());
            tvAuthentication.setCompoundDrawables(null, authenticationDrawable, null, null);

            if (mCarInfo != null && mCarInfo.isDeposit()) {
                securityDrawable = getResources().getDrawable(R.drawable.details_security_show);
                tvSecurity.setTextColor(getResources().getColor(R.color.kColorGray2));
            } else {
                securityDrawable = getResources().getDrawable(R.drawable.details_security_unshow);
                tvSecurity.setTextColor(getResources().getColor(R.color.kColorGray3));
            }
            securityDrawable.setBounds(0, 0, securityDrawable.getMinimumWidth(), securityDrawable.getMinimumHeight());
            tvSecurity.setCompoundDrawables(null, securityDrawable, null, null);
        }
    }

    /**
     * The host and path depend on APIHelper.isHttps; both URLs end with the car id and ".html".
     */
    private String getDetailUrl() {
        if (APIHelper.isHttps) {
            return APIHelper.SERVER_APP_CHE168 + "/2sc/web/carinfo/" + mCarInfo.getCarId() + ".html";
        } else {
            return APIHelper.SERVER_M_APP_CHE168 + "/carinfo/" + mCarInfo.getCarId() + ".html";
        }
    }

    /**
     * Fills the home-mode fields. A product id of 0 hides the spec tab. The publish time here uses
     * a four-digit year. The seller phone prefers the dealer's getPhone400 value over the
     * salesperson's phone. The city text comes from the province-city name.
     */
    private void setHomeContent() {
        if (mCarInfo != null && isAdded()) {

            if (mCarInfo != null) {
                mSpecId = mCarInfo.getProductId();
            }
            if (mSpecId == 0) {
                mainView.findViewById(R.id.detail_tab_title).setVisibility(View.GONE);
            }
            String publishTime = mCarInfo.getCarTimeDes();
            if (!"".equals(publishTime)) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    java.util.Date date = sdf.parse(publishTime);
                    tvCarPubtime.setText(getResources().getString(R.string.release_time) + new SimpleDateFormat("yyyy-MM-dd").format(date) + "发布");
                } catch (Exception e) {
                    tvCarPubtime.setText("");
                }
            } else {
                tvCarPubtime.setText("");
            }
            if (mCarInfo != null && mCarInfo.getSalesPersonBean() != null) {
                mTVSaleName.setText(mCarInfo.getSalesPersonBean().getSalesName());
            } else {
                mTVSaleName.setText("");
            }

            if (mCarMode == 9) {
                mTVSaleBelong.setText(getResources().getString(R.string.person_salebelong));
            } else {
                mTVSaleBelong.setText(getResources().getString(R.string.merchant_salebelong));
            }
            if (mCarInfo != null && mCarInfo.getDealer() != null && mCarInfo.getDealer().getPhone400() != null && !"".equals(mCarInfo.getDealer().getPhone400())) {
                mTVSalePhone.setText(mCarInfo.getDealer().getPhone400());
            } else if (mCarInfo != null && mCarInfo.getSalesPersonBean() != null) {
                mTVSalePhone.setText(mCarInfo.getSalesPersonBean().getSalesPhone());
            } else {
                mTVSalePhone.setText("");
            }

            // The name is split on hyphens and the second part shown, so "P-C" shows "（C）". An
            // empty name still splits into one empty part. The fallback label appears only when
            // splitting leaves no parts at all.
            String[] strs = CityModel.getProvinceAndCityName(mCarInfo.getCityId()).split("-");
            if (strs.length > 1) {
                mTVSaleCity.setText("（" + strs[1] + "）");
            } else if (strs.length > 0) {
                mTVSaleCity.setText("（" + strs[0] + "）");
            } else {
                mTVSaleCity.setText(getResources().getString(R.string.company_salecity));
            }
            // The price is reformatted through StringCheckUtil. A value that does not parse blanks
            // the text and hides the unit. A null price passes the empty check and then fails in
            // parsing.
            if (mCarInfo != null && !"".equals(mCarInfo.getBookPrice())) {
                try {
                    tvBookPrice.setText(StringCheckUtil.formatFloat2Point(Float.valueOf(mCarInfo.getBookPrice())));
                    tvBookPriceUnit.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    tvBookPrice.setText("");
                    tvBookPriceUnit.setVisibility(View.GONE);
                }

            }

        }
    }

    /**
     * Preview mode only switches the bottom bar by login and shows the formatted price with a unit
     * suffix. setPublicContent then replaces the price text.
     */
    private void setPreviewContent() {
        if (UserModel.isLogin()) {
            mainView.findViewById(R.id.hint_detail_ll_bottom).setVisibility(View.VISIBLE);
            mainView.findViewById(R.id.hint_detail_ll_bottom1).setVisibility(View.GONE);

        } else {
            mainView.findViewById(R.id.hint_detail_ll_bottom).setVisibility(View.GONE);
            mainView.findViewById(R.id.hint_detail_ll_bottom1).setVisibility(View.VISIBLE);
        }
        if (mCarInfo != null && !"".equals(mCarInfo.getBookPrice())) {
            try {
                tvBookPrice.setText(StringCheckUtil.formatFloat2Point(Float.valueOf(mCarInfo.getBookPrice())) + "万");
                tvBookPriceUnit.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                tvBookPrice.setText("");
                tvBookPriceUnit.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Every clickable view here, and in the dialogs this class inflates, shares this switch.
     * BaseFragment's handler runs first.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Marks the car as contacted. The tips text is the label of each checked option
            // followed by spaces, then a fixed status label, then the trimmed remark. The row is
            // added with type 1 if missing, then updated with the tips and type 1, and the mark is
            // redrawn.
            case R.id.waitcontact:
                closeContactDialog();
                String tips = "";
                if (isCarSoldChecked) {
                    tips += "该车已出售      ";
                }
                if (isDealerScamChecked) {
                    tips += "车主是贩子      ";
                }
                if (isFixedPriceChecked) {
                    tips += "卖家一口价      ";
                }
                if (isViewCarChecked) {
                    tips += "决定去看车      ";
                }
                tips += "待联系      ";
                tips += addMark.getEditableText().toString().trim();
                if (!CollectDb.getInstance(mContext).isExist(mCarInfo.getCarId(), UserModel.getUserId())) {
                    CollectDb.getInstance(mContext).add(mCarInfo, UserModel.getUserId(), 1);
                }
                CollectDb.getInstance(mContext).updateTipsCollectionType(UserModel.getUserId(), mCarInfo.getCarId(), tips, 1);
                setPublicContent();
                break;

            // Opens the contact sheet with call, SMS and collect buttons.
            case R.id.collectcar:
                openGroupDialog();

                break;
            // Records the car as type 2, updating or adding its row. The reason dialog opens only
            // while the "show" preference is true, which the noask button turns off.
            case R.id.nointerest:
                if (mContext != null && mCarInfo != null) {
                    long userId = UserModel.getUserId();
                    CollectDb collectDb = CollectDb.getInstance(mContext);
                    if (collectDb.isExist(mCarInfo.getCarId(), userId)) {
                        collectDb.updateTipsCollectionType(userId, mCarInfo.getCarId(), null, 2);
                    } else {
                        collectDb.add(mCarInfo, userId, 2);
                    }
                }
                setPublicContent();

                SharedPreferences sp = mContext.getSharedPreferences("userofinterest", Context.MODE_PRIVATE);

                boolean firstTag = sp.getBoolean("show", true);
                if (firstTag) {
                    openNoInterestDialog();
                }

                break;
            // The market data request needs a network; offline, only a toast appears.
            case R.id.tv_collectcarassistant:
                if (ConnUtil.isNetworkAvailable(mContext)) {
                    collectCarAssistant();
                } else {
                    CustomToast.showToastFail(mContext, "网路不可用");
                }


                break;

            // The dialog title is the salesperson's name and the message is the phone number;
            // confirming dials that number.
            case R.id.detail_iv_phone:

                if (mCarInfo != null && mCarInfo.getSalesPersonBean() != null) {
                    showDialog(mCarInfo.getSalesPersonBean().getSalesName(), mCarInfo.getSalesPersonBean().getSalesPhone(),
                            "呼叫", "取消");
                }
                break;
            // Pre-fills an SMS to the salesperson from resource fragments, the product name,
            // mileage and price.
            case R.id.detail_iv_message:
                if (mCarInfo != null && mCarInfo.getSalesPersonBean() != null) {
                    String message = mContext.getResources().
                            getString(R.string.cardetail_hello)
                            + mCarInfo.getProductName() +
                            mContext.getResources().getString(R.string.cardetail_run) + mCarInfo.getDriveMileage() +
                            mContext.getResources().getString(R.string.cardetail_mill) + mCarInfo.getBookPrice() +
                            mContext.getResources().getString(R.string.cardetail_know);
                    goSendMessage(mCarInfo.getSalesPersonBean().getSalesPhone(), message);
                }
                break;
            case R.id.detail_iv_contact:
                imClick();
                break;
            // Each badge explains itself only when its flag is on; otherwise the tap does nothing.
            case R.id.detail_tv_security:
                if (mCarInfo != null && mCarInfo.isDeposit()) {
                    CustomToast.showToast(mContext, "若与真实车况不符，赔" + mCarInfo.getDepositNum());
                }
                break;
            case R.id.detail_tv_authentication:
                if (mCarInfo != null && mCarInfo.getCreditid() > 0) {
                    CustomToast.showToast(mContext, "本车已通过品牌认证");
                }
                break;

            case R.id.detail_tv_newcar:
                if (mCarInfo != null && mCarInfo.isNew()) {
                    CustomToast.showToast(mContext, getString(R.string.detail_newcar));
                }
                break;
            case R.id.detail_tv_warranty:

                if (mCarInfo != null && 1 == mCarInfo.getHaswarranty()) {
                    CustomToast.showToast(mContext, "本车提供原厂质保");
                }
                break;
            // Compares the visible text with the not-prepared message. If they match, the detail
            // counter is decremented and the activity closes. Otherwise the tap is a retry of the
            // failed load.
            case R.id.txt_network_result:
                if (mTxtNetworkResult.getText().equals(getResources().getString(R.string.cardetail_cars_not_prepare))) {
                    UsedCarConstants.DETAIL_COUNT--;
                    mContext.finish();
                    return;
                }
                mTxtNetworkResult.setVisibility(View.GONE);
                layoutRoot.setVisibility(View.INVISIBLE);
                // The 700 ms delay lets the hidden root settle before reloading.
                android.os.Message msg = new android.os.Message();
                msg.what = LOAD_CAR_DATA;
                handler.sendMessageDelayed(msg, 700);

                break;

            // Close control of the contact sheet.
            case R.id.ll_closegroupdialog:
                closeDetailDialog();

                break;
            // Call-state listening starts before dialing, so the off-hook and idle events of this
            // call reach MyPhoneListener, which then checks the call log.
            case R.id.tellphone:
                manager.listen(myPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
                goCallPhone(phoneNumber);
                closeDetailDialog();
                break;
            // The receiver is registered only when none is pending, and it unregisters itself
            // after the first result, so repeated taps do not stack receivers.
            case R.id.tellmessage:
                IntentFilter intentFilter = new IntentFilter(SMS_SEND_ACTIOIN);
                if (myReceiver == null) {
                    myReceiver = new MyServiceReceiver();
                    mContext.registerReceiver(myReceiver, intentFilter);
                }
                goSendMessage(phoneNumber, null);
                break;

            // Toggles membership. An existing row is deleted; otherwise the car is added with type
            // 0 and the new collection size is sent as an analytics value.
            case R.id.delete:
                closeDetailDialog();
                if (CollectDb.getInstance(mContext).isExist(mCarInfo.getCarId(), UserModel.getUserId())) {
                    CollectDb.getInstance(mContext).deleteById(mCarInfo.getCarId(), UserModel.getUserId());
                } else {
                    CollectDb.getInstance(mContext).add(mCarInfo, UserModel.getUserId(), 0);
                    int collectcount = CollectDb.getInstance(mContext).getNumber(UserModel.getUserId());
                    MobclickAgent.onEvent(mContext, UmengConstants.MineCollect, collectcount);
                }

                break;

            case R.id.ll_closenointerestdialog:
                closeNoInterestDialog();
                break;
            // Each reason button stores a fixed reason as the tips of the row that the nointerest
            // tap has just written.
            case R.id.unintrest_t1:
                closeNoInterestDialog();
                CollectDb.getInstance(mContext).updateTips(UserModel.getUserId(), mCarInfo.getCarId(), "价格有点高");
                break;
            case R.id.unintrest_t2:
                closeNoInterestDialog();
                CollectDb.getInstance(mContext).updateTips(UserModel.getUserId(), mCarInfo.getCarId(), "信息信不过");
                break;
            case R.id.unintrest_t3:
                closeNoInterestDialog();
                CollectDb.getInstance(mContext).updateTips(UserModel.getUserId(), mCarInfo.getCarId(), "车况不太好");
                break;
            case R.id.unintrest_t4:
                closeNoInterestDialog();
                CollectDb.getInstance(mContext).updateTips(UserModel.getUserId(), mCarInfo.getCarId(), "不收这种车");
                break;
            // Stores false under "show" so later nointerest taps skip this dialog.
            case R.id.noask:
                closeNoInterestDialog();
                SharedPreferences sp1 = mContext.getSharedPreferences("userofinterest", Context.MODE_PRIVATE);
                SharedPreferences.Editor et = sp1.edit();
                et.putBoolean("show", false);
                et.commit();
                break;
            // Each option keeps its checked state as a Boolean tag, set to false when
            // showDialogHaveContact builds the view. The state is mirrored in a field that the
            // waitcontact and ignore buttons read.
            case R.id.ll_advice1:
                if ((boolean) ll_a1.getTag()) {

                    isCarSoldChecked = false;
                    ll_a1.setTag(false);
                    iv_a1.setImageResource(R.drawable.contrast_choose_btn);

                } else {
                    isCarSoldChecked = true;
                    ll_a1.setTag(true);
                    iv_a1.setImageResource(R.drawable.contrast_choose_btn_h);
                }

                break;
            case R.id.ll_advice2:
                if ((boolean) ll_a2.getTag()) {

                    isDealerScamChecked = false;
                    ll_a2.setTag(false);
                    iv_a2.setImageResource(R.drawable.contrast_choose_btn);

                } else {
                    isDealerScamChecked = true;
                    ll_a2.setTag(true);
                    iv_a2.setImageResource(R.drawable.contrast_choose_btn_h);
                }
                break;
            case R.id.ll_advice3:
                if ((boolean) ll_a3.getTag()) {

                    isFixedPriceChecked = false;
                    ll_a3.setTag(false);
                    iv_a3.setImageResource(R.drawable.contrast_choose_btn);

                } else {
                    isFixedPriceChecked = true;
                    ll_a3.setTag(true);
                    iv_a3.setImageResource(R.drawable.contrast_choose_btn_h);
                }
                break;
            case R.id.ll_advice4:
                if ((boolean) ll_a4.getTag()) {

                    isViewCarChecked = false;
                    ll_a4.setTag(false);
                    iv_a4.setImageResource(R.drawable.contrast_choose_btn);

                } else {
                    isViewCarChecked = true;
                    ll_a4.setTag(true);
                    iv_a4.setImageResource(R.drawable.contrast_choose_btn_h);
                }
                break;
            // Works like waitcontact but ends with the other fixed status label; it still writes
            // type 1.
            case R.id.ignore:
                closeContactDialog();
                String tips1 = "";
                if (isCarSoldChecked) {
                    tips1 += "该车已出售      ";
                }
                if (isDealerScamChecked) {
                    tips1 += "车主是贩子      ";
                }
                if (isFixedPriceChecked) {
                    tips1 += "卖家一口价      ";
                }
                if (isViewCarChecked) {
                    tips1 += "决定去看车      ";
                }

                tips1 += "不再联系    ";
                tips1 += addMark.getEditableText().toString().trim();
                if (!CollectDb.getInstance(mContext).isExist(mCarInfo.getCarId(), UserModel.getUserId())) {
                    CollectDb.getInstance(mContext).add(mCarInfo, UserModel.getUserId(), 1);
                }
                CollectDb.getInstance(mContext).updateTipsCollectionType(UserModel.getUserId(), mCarInfo.getCarId(), tips1, 1);
                setPublicContent();
                break;
            default:
                break;
        }

    }

    /**
     * Does nothing if the dialog was never opened or is already dismissed.
     */
    private void closeDetailDialog() {
        if (detailDialog != null && detailDialog.isShowing()) {
            detailDialog.dismiss();
        }
    }

    private Dialog detailDialog;

    /**
     * Builds the bottom contact sheet. The shown phone prefers the dealer number, but phoneNumber
     * is taken from the salesperson. phoneNumber is used by the call and SMS buttons and compared
     * with the call log. The collect button text reflects whether the car is already collected.
     */
    private void openGroupDialog() {
        View dv = LayoutInflater.from(mContext).inflate(R.layout.dialog_collectcarlist_contact, null);
        TextView name = (TextView) dv.findViewById(R.id.name);
        if (mCarInfo != null && mCarInfo.getSalesPersonBean() != null)
            name.setText(mCarInfo.getSalesPersonBean().getSalesName());
        else
            name.setText("");
        TextView blong = (TextView) dv.findViewById(R.id.blong);
        if (mCarMode == 9) {
            blong.setText(getResources().getString(R.string.person_salebelong));
        } else {
            blong.setText(getResources().getString(R.string.merchant_salebelong));
        }
        TextView phone = (TextView) dv.findViewById(R.id.phone);
        if (mCarInfo != null && mCarInfo.getDealer() != null && !TextUtils.isEmpty(mCarInfo.getDealer().getPhone400())) {
            phone.setText(mCarInfo.getDealer().getPhone400());
        } else if (mCarInfo != null && mCarInfo.getSalesPersonBean() != null) {
            phone.setText(mCarInfo.getSalesPersonBean().getSalesPhone());
        } else {
            phone.setText("");
        }

        if (mCarInfo != null && mCarInfo.getSalesPersonBean() != null) {
            phoneNumber = mCarInfo.getSalesPersonBean().getSalesPhone();
        }
        TextView location = (TextView) dv.findViewById(R.id.location);

        // Unlike setHomeContent, an empty city name skips the split and shows the fallback label.
        String[] strs = null;
        if (mCarInfo != null) {
            String cityName = CityModel.getProvinceAndCityName(mCarInfo.getCityId());
            if (!TextUtils.isEmpty(cityName)) {
                strs = cityName.split("-");
            }
        }

        if (strs != null) {
            if (strs.length > 1) {
                location.setText("（" + strs[1] + "）");
            } else if (strs.length > 0) {
                location.setText("（" + strs[0] + "）");
            } else {
                location.setText(getResources().getString(R.string.company_salecity));
            }

        } else {
            location.setText(getResources().getString(R.string.company_salecity));
        }

        ImageView open = (ImageView) dv.findViewById(R.id.open);
        open.setVisibility(View.INVISIBLE);
        Button tellPhone = (Button) dv.findViewById(R.id.tellphone);
        tellPhone.setOnClickListener(this);
        Button tellMessage = (Button) dv.findViewById(R.id.tellmessage);
        tellMessage.setOnClickListener(this);
        Button delete = (Button) dv.findViewById(R.id.delete);
        if (mCarInfo != null && !CollectDb.getInstance(mContext).isExist(mCarInfo.getCarId(), UserModel.getUserId())) {
            delete.setText("加入收车单(收藏)");
        } else {
            delete.setText("移出收车单");
        }
        delete.setOnClickListener(this);
        LinearLayout ll_closeGroupDialog = (LinearLayout) dv.findViewById(R.id.ll_closegroupdialog);
        ll_closeGroupDialog.setOnClickListener(this);
        // A new dialog is built on each open, and detailDialog holds only the latest one.
        detailDialog = new Dialog(mContext, R.style.diabottompop);
        detailDialog.setCanceledOnTouchOutside(true);
        detailDialog.getWindow().setWindowAnimations(R.style.AnimBottom);
        detailDialog.setContentView(dv);

        detailDialog.show();
    }

    private Dialog contactDialog;
    private Dialog noInterestDialog;

    private void closeNoInterestDialog() {
        if (noInterestDialog != null && noInterestDialog.isShowing()) {
            noInterestDialog.dismiss();
        }
    }

    /**
     * Builds the reason sheet; every button in it routes to onClick.
     */
    private void openNoInterestDialog() {
        View dv = LayoutInflater.from(mContext).inflate(R.layout.dialog_nointrest, null);
        TextView t1 = (TextView) dv.findViewById(R.id.unintrest_t1);
        t1.setOnClickListener(CarDetailFragement.this);
        TextView t2 = (TextView) dv.findViewById(R.id.unintrest_t2);
        t2.setOnClickListener(CarDetailFragement.this);
        TextView t3 = (TextView) dv.findViewById(R.id.unintrest_t3);
        t3.setOnClickListener(CarDetailFragement.this);
        TextView t4 = (TextView) dv.findViewById(R.id.unintrest_t4);
        t4.setOnClickListener(CarDetailFragement.this);
        TextView noAsk = (TextView) dv.findViewById(R.id.noask);
        noAsk.setOnClickListener(CarDetailFragement.this);
        LinearLayout ll_closeNoInterestDialog = (LinearLayout) dv.findViewById(R.id.ll_closenointerestdialog);
        ll_closeNoInterestDialog.setOnClickListener(CarDetailFragement.this);
        noInterestDialog = new Dialog(mContext, R.style.diabottompop);
        noInterestDialog.setCanceledOnTouchOutside(true);
        noInterestDialog.getWindow().setWindowAnimations(R.style.AnimBottom);
        noInterestDialog.setContentView(dv);
        noInterestDialog.show();
    }

    /**
     * Confirming sends an implicit intent carrying the car ids and the reference price. "5.2-6.8"
     * gives min "5.2" and max "6.8". Without a hyphen, min is set, the index error is caught, and
     * max stays empty. An empty reference price sends "0" for both. A missing target app is
     * caught.
     */
    protected void showDialog(String message, String positiveBtnTxt,
                              String negativeBtnTxt) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(positiveBtnTxt,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        String minprice = "";
                        String maxprice = "";
                        if (!TextUtils.isEmpty(referencePrice)) {
                            try {
                                minprice = referencePrice.split("-")[0];
                                maxprice = referencePrice.split("-")[1];
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            minprice = "0";
                            maxprice = "0";
                        }
                        intent.setAction("com.cubic.choosecar.USEDCARCALL");
                        intent.putExtra("brandid", mCarInfo.getBrandId());
                        intent.putExtra("seriesid", mCarInfo.getSeriesId());
                        intent.putExtra("specid", mCarInfo.getProductId());
                        intent.putExtra("minprice", minprice);
                        intent.putExtra("maxprice", maxprice);
                        intent.putExtra("provinceid", mCarInfo.getProvinceId());
                        intent.putExtra("cityid", mCarInfo.getCityId());
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
        builder.setNegativeButton(negativeBtnTxt,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Package name checked by isUsedCarAppInstalled.
     */
    private final static String CHOOSECAR = "com.cubic.choosecar";

    /**
     * Returns true only when that package is installed with a version code of at least
     * MinChooseCarVesion (38). A missing package returns false.
     */
    private boolean isUsedCarAppInstalled() {

        PackageManager packageManager = mContext.getPackageManager();
        try {
            PackageInfo pinfo = packageManager.getPackageInfo(CHOOSECAR, PackageManager.GET_ACTIVITIES);
            if (pinfo.versionCode >= MinChooseCarVesion) {
                return true;
            } else {
                return false;
            }

        } catch (PackageManager.NameNotFoundException e) {
            return false;

        }
    }

    private static final int MinChooseCarVesion = 38;
    /**
     * Label of where the car came from, set in initActivityCreated.
     */
    String from = "";

    /**
     * Fills the request inputs, then asks for the reference price. On success with return code 0,
     * the response is parsed again and referencePrice stored; a missing key gives "" through
     * optString. An error leaves the previous value.
     */
    private void getReferencePrice() {
        initReferencePriceParam();
        HttpRequest request = com.melrilio.ucdealer.network.APIHelper.getInstance()
                .getReferencePriceCarDetail(mContext, mUserkey);
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
            private String newCarPrice = "";

            @Override
            public void onSuccess(String response) {
                BaseModel.isLoginOverdue(mContext, response);
                BaseBean baseBean = JsonParser.fromJson(response, BaseBean.class);
                if (baseBean != null && baseBean.returncode == 0) {
                    JSONObject object = new JSONObject();
                    try {
                        object = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    referencePrice = object.optString("referenceprice");
                    newCarPrice = object.optString("newcarprice");

                }

            }

            @Override
            public void onError(HttpRequest.HttpError error) {

            }
        });
        request.start();
    }

    /**
     * Loads one car. The progress dialog is recreated only when it is not already showing. The
     * bottom bar is re-evaluated before the request, so it stays hidden while no car is set. The
     * callbacks dismiss the dialog, redraw on success and re-evaluate the bottom bar on every
     * outcome.
     */
    private void getCarInfo(final long carId) {
        if (mContext != null && !mContext.isFinishing() && !mDialog.isShowing()) {
            mDialog = CustomProgressDialog.showDialog1(mContext, getResources().getString(R.string.cardetail_reload));
            // No close control is given, but the dialog remains cancelable with back.
            mDialog.hasClose(false, null);
            mDialog.setCancelable(true);
        }
        showOrNoBottomLl();
        HttpRequest request = com.melrilio.ucdealer.network.APIHelper.getInstance().getCarInfo(mContext, carId);
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {

            @Override
            public void onSuccess(String response) {
                dialogDismiss();
                // Every response is first passed to BaseModel.isLoginOverdue, before its return
                // code is checked.
                BaseModel.isLoginOverdue(mContext, response);
                BaseBean baseBean = JsonParser.fromJson(response, BaseBean.class);
                // Return code 0 is the success signal. The body is then parsed again as a
                // JSONObject for ConnUnPackParam.
                if (baseBean != null && baseBean.returncode == 0) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // If the text is not valid JSON, the empty object is passed on and the
                        // unpacker decides the result.
                        jsonObject = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Replaces mCarInfo. A null result draws nothing, and the closing
                    // showOrNoBottomLl then hides the bar.
                    mCarInfo = ConnUnPackParam.carInfoDetail(jsonObject);
                    if (UserModel.isLogin()) {
                        mainView.findViewById(R.id.hint_detail_ll_bottom).setVisibility(View.VISIBLE);
                        mainView.findViewById(R.id.hint_detail_ll_bottom1).setVisibility(View.GONE);
                    } else {
                        mainView.findViewById(R.id.hint_detail_ll_bottom).setVisibility(View.GONE);
                        mainView.findViewById(R.id.hint_detail_ll_bottom1).setVisibility(View.VISIBLE);
                    }
                    if (mCarInfo != null) {
                        // Paged detail views mark the car as glanced and flag the list to refresh
                        // when the user returns.
                        if (isFromCarDetailFragement) {
                            UsedCarConstants.getGlancedSet(mCarInfo.getCarId());
                            BuyCarListFragment.instance.setListNeedRefresh(true);
                        }
                        // Mode 4 builds its analytics map with dealer and user ids. Other modes
                        // also fire a page-view event and leave those ids out.
                        if (mCarMode == 4) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            long userId = UserModel.getUserId();
                            map.put(UmsagentConstants.objectid_1, String.valueOf(carId));
                            map.put(UmsagentConstants.dealerid_5, String.valueOf(mCarInfo.getDealerid()));
                            map.put(UmsagentConstants.seriesid_2, String.valueOf(mCarInfo.getSeriesId()));
                            map.put(UmsagentConstants.specid_3, String.valueOf(mCarInfo.getProductId()));
                            map.put(UmsagentConstants.userid_4, String.valueOf(userId));
                        } else {
                            MobclickAgent.onEvent(mContext, UmengConstants.pv_3_1_buycarpersonsourcedetail);
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put(UmsagentConstants.objectid_1, String.valueOf(carId));
                            map.put(UmsagentConstants.seriesid_2, String.valueOf(mCarInfo.getSeriesId()));
                            map.put(UmsagentConstants.specid_3, String.valueOf(mCarInfo.getProductId()));
                        }
                        // Tags the car as person or merchant before it is drawn.
                        if (isPersonMode()) {
                            mCarInfo.setCarBelong(CarInfoBean.CARINFO_PERSON);
                        } else {
                            mCarInfo.setCarBelong(CarInfoBean.CARINFO_MERCHANT);
                        }


                        setContent();
                    }
                } else {
                    // Failure hides both bottom bars. Sticky mode shows the retry text. Otherwise
                    // a toast shows the server message when the network is up and the envelope
                    // parsed, and a generic connection error in every other case.
                    mainView.findViewById(R.id.hint_detail_ll_bottom).setVisibility(View.GONE);
                    mainView.findViewById(R.id.hint_detail_ll_bottom1).setVisibility(View.GONE);
                    if (isStickyScrollViewShow) {
                        layoutRoot.setVisibility(View.VISIBLE);
                        mTxtNetworkResult.setVisibility(View.VISIBLE);
                    } else {
                        if (ConnUtil.isNetworkAvailable(mContext) && baseBean != null) {
                            CustomToast.showToastFail(mContext, baseBean.message);
                        } else {
                            CustomToast.showToastFail(mContext, mContext.getString(R.string.connect_error_toast));
                        }
                    }
                }
                showOrNoBottomLl();
            }

            @Override
            public void onError(HttpRequest.HttpError error) {
                // A network error leaves the page as it was and only updates the bar and closes
                // the dialog.
                showOrNoBottomLl();
                dialogDismiss();
            }
        });
        request.start();
    }

    /**
     * Skips dismissal while the activity is finishing, since dismissing a dialog whose window is
     * gone can throw.
     */
    private void dialogDismiss() {
        if (mDialog != null && mContext != null && !mContext.isFinishing() && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (!isFirstLoading) {
            isFirstLoading = false;
        }
        onStartDoning();
    }

    private void onStartDoning() {
        if (isHomeMode()) {

        }

    }

    /**
     * Non-null only while an SMS result is pending; the receiver clears it.
     */
    private MyServiceReceiver myReceiver;
    /**
     * Action that the SMS result receiver's filter matches.
     */
    private String SMS_SEND_ACTIOIN = "SMS_SEND_ACTIOIN";
    private TelephonyManager manager;
    private MyPhoneListener myPhoneListener;
    /**
     * Salesperson phone set by openGroupDialog, compared exactly with the newest outgoing call-log
     * number.
     */
    private String phoneNumber = "";

    /**
     * This path dials without starting call-state listening, so no call-log follow-up runs for
     * calls placed from it.
     */
    private void showDialog(String name, final String message,
                            String positiveBtnTxt, String negativeBtnTxt) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setTitle(name);
        builder.setPositiveButton(positiveBtnTxt,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        goCallPhone(message);
                    }
                });
        builder.setNegativeButton(negativeBtnTxt,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();

    }

    /**
     * Returns null until bindContentView has run.
     */
    public WebView getWebView() {
        return webView;
    }


    private void imClick() {



    }

    /**
     * True between an off-hook event and the next idle event.
     */
    private boolean isConnect = false;

    /**
     * Tracks one outgoing call. Registering a listener delivers the current state at once, usually
     * idle, which is ignored because isConnect is still false. Off-hook stamps the start time. The
     * following idle stops listening and, for calls long enough, schedules the call-log check and
     * logs a duration bucket.
     */
    public class MyPhoneListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.i("", "zzzzzz-------挂断");
                    Log.i("", "zzzzzzzzzz-------1111111-isConnect==" + isConnect);
                    if (isConnect) {
                        manager.listen(myPhoneListener, PhoneStateListener.LISTEN_NONE);
                        long timeMills = System.currentTimeMillis() - mPhoneCallTime;
                        // Integer division decides what counts: 1999 ms gives 1 and is skipped,
                        // while 2000 ms gives 2 and counts.
                        if ((timeMills / 1000) > 1) {
                            delayHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    judgephoneIsContact();
                                }
                            }, 800);
                            mPhoneIDLETime = System.currentTimeMillis();
                            String text = "";
                            // Buckets are tested in order, so an exact boundary goes to the
                            // earlier bucket. 30 s reads "10s-30s", 45 s reads "30s-60s", and 600
                            // s reads "5min-10min".
                            if (mPhoneCallTime != 0 && (mPhoneIDLETime - mPhoneCallTime) / 1000 < 10) {
                                text = "<10s";
                            } else if (mPhoneCallTime != 0 && (mPhoneIDLETime - mPhoneCallTime) / 1000 <= 30 && (mPhoneIDLETime - mPhoneCallTime) / 1000 >= 10) {
                                text = "10s-30s";
                            } else if (mPhoneCallTime != 0 && (mPhoneIDLETime - mPhoneCallTime) / 1000 <= 60 && (mPhoneIDLETime - mPhoneCallTime) / 1000 >= 30) {
                                text = "30s-60s";
                            } else if (mPhoneCallTime != 0 && (mPhoneIDLETime - mPhoneCallTime) / 1000 <= 180 && (mPhoneIDLETime - mPhoneCallTime) / 1000 >= 60) {
                                text = "1min-3min";
                            } else if (mPhoneCallTime != 0 && (mPhoneIDLETime - mPhoneCallTime) / 1000 <= 300 && (mPhoneIDLETime - mPhoneCallTime) / 1000 >= 180) {
                                text = "3min-5min";
                            } else if (mPhoneCallTime != 0 && (mPhoneIDLETime - mPhoneCallTime) / 1000 <= 600 && (mPhoneIDLETime - mPhoneCallTime) / 1000 >= 300) {
                                text = "5min-10min";
                            } else if (mPhoneCallTime != 0 && (mPhoneIDLETime - mPhoneCallTime) / 1000 >= 600) {
                                text = ">10min";
                            }
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("from", text);
                            // Both keys carry the same bucket text.
                            map.put("duration", text);
                            MobclickAgent.onEvent(getActivity(), UmengConstants.DialDuration, map);
                            Log.i("", "xxxxx----DialDuration--");
                        }
                    }

                    isConnect = false;
                    Log.i("", "zzzzzzzzzz-------1111111-isConnect==" + isConnect);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:

                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.i("", "zzzzzz-------接通");
                    mPhoneCallTime = System.currentTimeMillis();
                    isConnect = true;

                    break;
            }

        }

    }

    /**
     * Receives the SMS send result. RESULT_OK marks the car type 1 and any other code marks it
     * type 0, adding the row when missing. Exceptions are swallowed. The receiver then unregisters
     * itself and clears the field, so the next SMS tap registers anew.
     */
    class MyServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            CollectDb collectDb = CollectDb.getInstance(mContext);
            try {
                switch (getResultCode()) {
                    case Activity.RESULT_OK:
                        Log.i("", "zzzzzzz-------发送成功");
                        if (collectDb.isExist(mCarInfo.getCarId(), UserModel.getUserId())) {
                            collectDb.updateTipsCollectionType(UserModel.getUserId(), mCarInfo.getCarId(), null, 1);
                        } else {
                            collectDb.add(mCarInfo, UserModel.getUserId(), 1);
                        }
                        break;
                    default:
                        Log.i("", "zzzzzzz-------发送失败");
                        if (collectDb.isExist(mCarInfo.getCarId(), UserModel.getUserId())) {
                            collectDb.updateTipsCollectionType(UserModel.getUserId(), mCarInfo.getCarId(), null, 0);
                        } else {
                            collectDb.add(mCarInfo, UserModel.getUserId(), 0);
                        }
                        break;
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
            if (myReceiver != null) {
                mContext.unregisterReceiver(myReceiver);
                myReceiver = null;
            }
        }

    }

    /**
     * Wall-clock times of the last off-hook and idle events. mPhoneCallTime is 0 until a call goes
     * off-hook, which makes the bucket checks skip.
     */
    private long mPhoneCallTime;
    private long mPhoneIDLETime;

    /**
     * Requires READ_CALL_LOG; without it, nothing happens. It reads outgoing calls newest first
     * and looks only at the first row. A matching number with a positive duration counts as
     * reached, and the contact dialog shows now, or after onResume if paused. Otherwise the car is
     * marked type 0 and redrawn.
     */
    private void judgephoneIsContact() {
        Log.i("", "xxxxxxxx------judge");
        CollectDb collectDb = CollectDb.getInstance(mContext);
        ContentResolver cr = mContext.getContentResolver();
        int ret = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALL_LOG);
        if (ret == PackageManager.PERMISSION_GRANTED) {
            Cursor cursor = cr.query(CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION}, "type=" + CallLog.Calls.OUTGOING_TYPE, null,
                    CallLog.Calls.DATE + " DESC");
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToPosition(0);
                    // The match is exact string equality, so a number stored with different
                    // formatting counts as not reached.
                    if (cursor.getString(0).equals(phoneNumber) && cursor.getLong(3) > 0) {
                        delayHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isResume) {
                                    closeDetailDialog();
                                    showDialogHaveContact();
                                } else {
                                    isShowDialog = true;
                                }
                            }
                        }, 200);
                    } else {
                        Log.i("", "eeeeeeeee------===" + mCarInfo.getCityId());
                        if (collectDb.isExist(mCarInfo.getCarId(), UserModel.getUserId())) {
                            collectDb.updateTipsCollectionType(UserModel.getUserId(), mCarInfo.getCarId(), null, 0);
                        } else {
                            collectDb.add(mCarInfo, UserModel.getUserId(), 0);
                        }
                        setPublicContent();
                    }
                } else {
                    if (collectDb.isExist(mCarInfo.getCarId(), UserModel.getUserId())) {
                        collectDb.updateTipsCollectionType(UserModel.getUserId(), mCarInfo.getCarId(), null, 0);
                    } else {
                        collectDb.add(mCarInfo, UserModel.getUserId(), 0);
                    }
                    setPublicContent();
                }
                // The cursor is closed on every branch once a non-null cursor is returned.
                cursor.close();
            }
        }

    }

    private void closeContactDialog() {
        if (contactDialog != null && contactDialog.isShowing()) {
            contactDialog.dismiss();
        }
    }

    /**
     * assistantDialog and entity are set by showAssistantDialog and getCarMarketInfo. isShowDialog
     * holds a contact dialog until resume. delayHandler runs the delayed checks on the UI thread.
     */
    private Dialog assistantDialog;
    private CollectCarAssistantEntity entity;
    private boolean isShowDialog;
    private boolean isResume;
    private Handler delayHandler = new Handler();

    /**
     * Builds a fresh contact result sheet each time, with all four option tags set to false. The
     * waitcontact and ignore buttons read its remark field.
     */
    private void showDialogHaveContact() {
        View dv = LayoutInflater.from(mContext).inflate(R.layout.dialog_phoneconnect, null);
        ImageView reduce = (ImageView) dv.findViewById(R.id.reduce);
        reduce.setOnClickListener(this);
        ImageView view = (ImageView) dv.findViewById(R.id.increase);
        et_price = (EditText) dv.findViewById(R.id.price);
        TextView tv_waitContact = (TextView) dv.findViewById(R.id.waitcontact);
        tv_waitContact.setOnClickListener(this);
        TextView tv_ignore = (TextView) dv.findViewById(R.id.ignore);
        tv_ignore.setOnClickListener(this);
        ll_a1 = (LinearLayout) dv.findViewById(R.id.ll_advice1);
        ll_a1.setOnClickListener(this);
        ll_a1.setTag(false);
        iv_a1 = (ImageView) dv.findViewById(R.id.iv_advice1);
        ll_a2 = (LinearLayout) dv.findViewById(R.id.ll_advice2);
        ll_a2.setOnClickListener(this);
        ll_a2.setTag(false);
        iv_a2 = (ImageView) dv.findViewById(R.id.iv_advice2);
        ll_a3 = (LinearLayout) dv.findViewById(R.id.ll_advice3);
        ll_a3.setOnClickListener(this);
        ll_a3.setTag(false);
        iv_a3 = (ImageView) dv.findViewById(R.id.iv_advice3);
        ll_a4 = (LinearLayout) dv.findViewById(R.id.ll_advice4);
        ll_a4.setOnClickListener(this);
        ll_a4.setTag(false);
        iv_a4 = (ImageView) dv.findViewById(R.id.iv_advice4);
        addMark = (EditText) dv.findViewById(R.id.addmark);
        contactDialog = new Dialog(mContext, R.style.diabottompop);
        contactDialog.setCanceledOnTouchOutside(true);
        contactDialog.getWindow().setWindowAnimations(R.style.AnimBottom);
        contactDialog.setContentView(dv);
        contactDialog.show();
    }

    /**
     * Views of the latest contact sheet, replaced on every showDialogHaveContact call.
     */
    private EditText addMark;
    private LinearLayout ll_a1, ll_a2, ll_a3, ll_a4;
    private ImageView iv_a1, iv_a2, iv_a3, iv_a4;
    private boolean isCarSoldChecked, isDealerScamChecked, isFixedPriceChecked, isViewCarChecked;
    private EditText et_price;
    private AMapLocation mLocation1;
    /**
     * Province and city ids from the cached location. mcid also names the region in the market
     * dialog.
     */
    private long mpid;
    private long mcid;

    /**
     * Needs a cached geo position from AppConfigUtil to query market data. Without one it toasts
     * and starts a location request. That listener reports the city to analytics and fills this
     * cache from the fix, so the next tap runs.
     */
    private void collectCarAssistant() {
        boolean hasGeoInfo = false;
        if (AppConfigUtil.getLocationGeoInfo() != null) {
            hasGeoInfo = true;
            // The ids are copied before the request, so getCarMarketInfo sends the same location
            // that the dialog later names.
            mpid = AppConfigUtil.getLocationGeoInfo().getPI();
            mcid = AppConfigUtil.getLocationGeoInfo().getCI();

        } else {
            hasGeoInfo = false;
        }
        if (hasGeoInfo) {
            getCarMarketInfo();
        } else {
            CustomToast.showToastFail(mContext, "没有获取到你的位置请稍后再试");
            startLocate();
        }

    }


    /**
     * Non-null once startLocate has run; onDestroy removes its updates.
     */
    private LocationManagerProxy mAMapLocManager = null;

    /**
     * Requests fixes from the "lbs" provider with a 4000 ms interval and a 10 m distance,
     * delivered to this fragment.
     */
    public void startLocate() {
        mAMapLocManager = LocationManagerProxy.getInstance(mContext);
        locateError = false;
        if (mAMapLocManager != null) {
            mAMapLocManager.requestLocationUpdates("lbs", 4000, 10, this);
        }
    }

    /**
     * Platform Location callback. Only the AMapLocation overload below does any work.
     */
    @Override
    public void onLocationChanged(Location location) {
        return;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
        return;
    }

    @Override
    public void onProviderDisabled(String provider) {
        return;
    }

    /**
     * Stops updates first, so one fix is handled per request. The city name is cut at its first 市
     * character, and the province at its first 省 with a space appended. A missing province reuses
     * the city. The geo cache is written only when CityModel knows the city name.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        mAMapLocManager.removeUpdates(this);
        if (!locateError) {
            String locateCity = "";
            if (location != null && location.getCity() != null) {
                locateCity = location.getCity().split("市")[0];
            }
            String locateProvince;
            if (location != null && location.getProvince() != null
                    && !location.getProvince().equals("")) {
                locateProvince = location.getProvince().split("省")[0] + " ";
            } else {
                locateProvince = locateCity;
            }
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("cityName", locateCity);
            map.put("provinceName", locateProvince);
            MobclickAgent.onEvent(mContext, UmengConstants.CityCheck, map);
            CityBean cityBean = CityModel.getCityByCn(locateCity);
            if (cityBean != null) {
                SelectCityBean geo = new SelectCityBean();
                geo.setPI(cityBean.getPI());
                geo.setCI(cityBean.getCI());
                geo.setCN(cityBean.getCN());
                AppConfigUtil.setLocationGeoInfo(geo);
            }
        }
    }

    private boolean locateError;
    private CustomProgressDialog dialogCarOffer;

    /**
     * Needs a device id and a car. It shows a closable progress dialog whose close action makes it
     * cancelable, then requests market data for the product at the cached province and city. A
     * success with return code 0 and a result opens the market dialog; other outcomes show a
     * toast.
     */
    private void getCarMarketInfo() {
        if (mDeviceId != 0 && mCarInfo != null) {
            dialogCarOffer = CustomProgressDialog.showDialog1(mContext, "数据加载中");
            dialogCarOffer.hasClose(true, new CustomProgressDialog.DialogListener() {

                @Override
                public void closeRequest() {
                    dialogCarOffer.setCancelable(true);
                }
            });
            HttpRequest request = com.melrilio.ucdealer.network.APIHelper.getInstance().getCarMarketInfo(mContext, mDeviceId, userid, mUserkey, mpid, mcid, mCarInfo.getProductId());
            request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {

                @Override
                public void onSuccess(String response) {
                    // Skips the UI work if the activity went away while the request ran.
                    if (mContext != null && !mContext.isFinishing()) {
                        dialogCarOffer.dismiss();
                        BaseModel.isLoginOverdue(mContext, response);
                        BaseBean baseBean = JsonParser.fromJson(response, BaseBean.class);
                        if (baseBean != null && baseBean.returncode == 0) {
                            entity = new Gson().fromJson(response, CollectCarAssistantEntity.class);
                            if (entity != null && entity.getReturncode() == 0 && entity.getResult() != null) {
                                showAssistantDialog();
                            } else if (entity != null) {
                                if (ConnUtil.isNetworkAvailable(mContext)) {
                                    if (!TextUtils.isEmpty(entity.getMessage())) {
                                        CustomToast.showToastFail(mContext, entity.getMessage());
                                    } else {
                                        CustomToast.showToastFail(mContext, "加载失败");
                                    }
                                } else {
                                    CustomToast.showToastFail(mContext, mContext.getResources().getString(R.string.connect_error_toast));
                                }

                            } else {
                                CustomToast.showToastFail(mContext, mContext.getResources().getString(R.string.connect_error_toast));
                            }
                        } else {
                            CustomToast.showToastFail(mContext, mContext.getResources().getString(R.string.connect_error_toast));
                        }
                    }
                }

                @Override
                public void onError(HttpRequest.HttpError error) {
                    dialogCarOffer.dismiss();
                }
            });
            request.start();
        }
    }

    /**
     * Fills the market sheet from entity. The new-car price is divided by 10000.00 and shown with
     * two decimals, so 156800 becomes "15.68".
     */
    private void showAssistantDialog() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_collectcarassistant, null);
        LinearLayout ll_diss = (LinearLayout) v.findViewById(R.id.ll_diss);
        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        TextView tv_saleingNum = (TextView) v.findViewById(R.id.tv_saleingnum);
        TextView tv_concernNum = (TextView) v.findViewById(R.id.tv_concernnum);
        TextView tv_monththSaleNumDescribe = (TextView) v.findViewById(R.id.tv_monthsalenumdescrip);
        TextView tv_monthSaleNum = (TextView) v.findViewById(R.id.tv_monthsalenum);
        TextView tv_averageSalePrice = (TextView) v.findViewById(R.id.tv_averagesaleprice);
        TextView tv_newCarPrice = (TextView) v.findViewById(R.id.tv_newcarsaleprice);
        tv_title.setText("该车型在" + CityModel.getProvinceAndCityName(mcid) + "地区");
        tv_saleingNum.setText(entity.getResult().getQuotePriceCount() + "台");
        tv_concernNum.setText(entity.getResult().getFocus() + "人");
        tv_monththSaleNumDescribe.setText("该车型" + CityModel.getProvinceAndCityName(mcid) + "一个月内售出");
        tv_monthSaleNum.setText(entity.getResult().getLocalselledcount() + "台");
        tv_averageSalePrice.setText(entity.getResult().getMinpriceselled() + "-" + entity.getResult().getMaxpriceselled() + "万元");
        DecimalFormat df = new DecimalFormat("0.00");
        double doubleNum = entity.getResult().getNewcarprice() / 10000.00;
        String price = df.format(doubleNum);
        tv_newCarPrice.setText(price + "万元");
        ll_diss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                assistantDialog.dismiss();
            }
        });
        assistantDialog = new Dialog(mContext, R.style.diabottompop);
        assistantDialog.setCanceledOnTouchOutside(true);
        assistantDialog.getWindow().setWindowAnimations(R.style.AnimBottom);
        assistantDialog.setContentView(v);
        assistantDialog.show();
    }

    /**
     * Mode 5 always hides the bar; other modes show it only once a car is loaded.
     */
    private void showOrNoBottomLl() {
        if (mCarMode == 5) {
            mBottomLl.setVisibility(View.GONE);
        } else if (mCarInfo != null) {
            mBottomLl.setVisibility(View.VISIBLE);
        } else {
            mBottomLl.setVisibility(View.GONE);
        }
    }

    /**
     * Returning true keeps the WebView from navigating on its own. Only URLs with a query string
     * are handled, and the page name is the last path segment before "?". "shopview" opens the
     * dealer's store, and "webview" opens the decoded rd URL in a general web page. Other links
     * are dropped.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("TESTLOG", "url=" + url);
            if (!TextUtils.isEmpty(url) && url.contains("?")) {
                // Splits on the literal "?". The text after the first one, up to any second one,
                // becomes the parameter string for CommonUtil.parseGetParams.
                String[] arr = url.split("[?]");
                if (arr != null && arr.length >= 2) {
                    String pageName = "";
                    if (!TextUtils.isEmpty(arr[0]) && arr[0].contains("/")) {
                        pageName = arr[0].substring(arr[0].lastIndexOf("/") + 1);
                    }
                    Log.w("TESTLOG", "pageName=" + pageName);
                    Map<String, String> params = CommonUtil.parseGetParams(arr[1]);
                    Log.i("TESTLOG", "params=" + params);
                    if ("shopview".equalsIgnoreCase(pageName)) {
                        Intent intent = new Intent(mContext, FragmentRootActivity.class);
                        intent.putExtra("fragment", FragmentRootActivity.LoadFragment.STORE_DETAIL);
                        intent.putExtra("dealerId", mCarInfo.getDealerid());
                        intent.putExtra("isGoldShop", mCarInfo.getDealerisgoldshop());
                        mContext.startActivity(intent);
                        mContext.overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_nomove);
                    }
                    if ("webview".equalsIgnoreCase(pageName)) {
                        String rd = params.get("rd");
                        if (!TextUtils.isEmpty(rd)) {
                            rd = URLDecoder.decode(rd);
                            Intent intent = new Intent(mContext, FragmentRootActivity.class);
                            intent.putExtra("fragment", FragmentRootActivity.LoadFragment.GENERAL_WEB);
                            String title = "";
                            // The title is picked by the first matching substring in this order; a
                            // URL matching none gets an empty title.
                            if (rd.contains("koubei")) {
                                title = "同车型口碑";
                            } else if (rd.contains("carinfo")) {
                                title = "车辆配置";
                            } else if (rd.contains("guobiao")) {
                                title = "环保标准";
                            }
                            intent.putExtra("source", GeneralWebFragment.Source.CAR_DETAIL);
                            intent.putExtra("title", title);
                            intent.putExtra("url", rd);
                            mContext.startActivity(intent);
                        }
                    }
                }
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Closes the load dialog when the page finishes, which may happen before or after
         * getCarInfo's callback.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.v("TESTLOG", "WebViewHeight=" + webView.getContentHeight());

            if (mContext != null && !mContext.isFinishing() && mDialog != null) {
                mDialog.dismiss();
            }

        }

    }

    /**
     * Moves to the next car of the shared list. doInBackground does no work, so onPostExecute runs
     * right after it on the UI thread. The new fragment is configured before it replaces this one,
     * since onCreateView reads the sticky flag. The selection moves only if a further row exists,
     * but the show index is incremented either way.
     */
    private class GetDataTaskBottom extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            if (BuyCarListFragment.instance.getItemSelectPosition() + 1 < BuyCarListFragment.instance.getRowCount()) {
                mContext.SetTopRightButtonsToGray();
                CarDetailFragement fragment = new CarDetailFragement();
                fragment.setFromCarDetailFragement(true);
                fragment.setmCarMode(mCarMode);
                fragment.setStickyScrollViewShow(isStickyScrollViewShow);
                BuyCarListFragment.instance.setItemSelectPosition(BuyCarListFragment.instance.getItemSelectPosition() + 1);
                BuyCarListFragment.instance.setListNeedSelection(true);
                mContext.replaceContainerFragmentFromBottom(fragment);
            }
            mContext.setShowDetailIndex(mContext.getShowDetailIndex() + 1);
            super.onPostExecute(result);
        }

    }

    /**
     * Mirror of the bottom task. It moves to the previous car while the selection is above 0 and
     * slides the new fragment in from the top.
     */
    private class GetDataTaskTop extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            if (BuyCarListFragment.instance.getItemSelectPosition() > 0) {
                mContext.SetTopRightButtonsToGray();
                CarDetailFragement fragment = new CarDetailFragement();
                fragment.setmCarMode(mCarMode);
                fragment.setStickyScrollViewShow(isStickyScrollViewShow);
                fragment.setFromCarDetailFragement(true);
                BuyCarListFragment.instance.setItemSelectPosition(BuyCarListFragment.instance.getItemSelectPosition() - 1);
                BuyCarListFragment.instance.setListNeedSelection(true);
                mContext.replaceContainerFragmentFromTop(fragment);
            }
            mContext.setShowDetailIndex(mContext.getShowDetailIndex() + 1);
            super.onPostExecute(result);
        }

    }


}
