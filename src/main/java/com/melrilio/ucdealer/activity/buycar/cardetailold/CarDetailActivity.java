/*
 * Shows one car's detail page: a detail fragment placed in the layout's content container under a
 * title bar with back, quick-return, collect and share buttons. onCreate runs initData, which
 * reads the intent extras and inflates the layout, then sets that layout as the content view, then
 * runs initTitle, which binds and wires the buttons. Collect state lives in mCollectChecked and is
 * changed either in the local CollectDb or by network requests, depending on mIsNeedNetCollect.
 * The static UsedCarConstants.DETAIL_COUNT goes up once per created page and down on each back
 * exit, and it decides whether quick return is shown.
 */
package com.melrilio.ucdealer.activity.buycar.cardetailold;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.calbedor.ahkit.network.HttpRequest;
import com.calbedor.ahkit.view.TitleBar;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseActivity;
import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.constants.UmengConstants;
import com.melrilio.ucdealer.constants.UsedCarConstants;
import com.melrilio.ucdealer.db.CollectDb;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.funcmodule.user.login.LoginBusinessActivity;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.util.ShareUtil;
import com.melrilio.ucdealer.view.CustomToast;
import com.umeng.analytics.MobclickAgent;

/**
 * 展示车辆详情
 */
@SuppressLint("NewApi")
public class CarDetailActivity extends BaseActivity {

    public boolean isLoadingNewCarDetail = false;
    private FragmentTransaction transaction;
    /**
     * Only this instance is added to the container and given the mode and sticky flag; its web
     * view history is what the back key and the left button unwind.
     */
    private CarDetailFragement mDetailFragement;    //车辆详情

    public CarDetailFragement getDetailFragement() {
        return mDetailFragement;
    }

    public void setDetailFragement(CarDetailFragement detailFragement) {
        this.mDetailFragement = detailFragement;
    }

    /**
     * Created in initData next to the first fragment but never added to the container here; other
     * code reaches it through the accessors below.
     */
    private CarDetailFragement mDetailFragement2;

    public CarDetailFragement getmDetailFragement2() {
        return mDetailFragement2;
    }

    public void setmDetailFragement2(CarDetailFragement mDetailFragement2) {
        this.mDetailFragement2 = mDetailFragement2;
    }

    private int showDetailIndex = 0;

    public int getShowDetailIndex() {
        return showDetailIndex;
    }

    public void setShowDetailIndex(int showDetailIndex) {
        this.showDetailIndex = showDetailIndex;
    }

    private View mainView;

    //车辆信息
    private CarInfoBean mCarInfo;
    /**
     * Read from the "mode" extra, default 4. Values 4 and 9 count as home mode, 5 turns the share
     * button into an edit button, 9 picks the personal share link, and 4 picks the business
     * analytics events.
     */
    private int mCarMode;
    /**
     * Mirrors the icon shown; only in network mode does it decide whether a tap adds or removes.
     */
    private boolean mCollectChecked;          //收藏是否勾选
    private CollectDb mCollectDb;

    //收藏车源ID
    private long carId;

    /**
     * Captured in initData and read again on each collect tap, so the add and delete collect
     * requests send the key of the user logged in at that moment.
     */
    private String mUserkey;

    //是否需要从网络处理收藏状态
    public boolean mIsNeedNetCollect;

    protected Button mIBtnQuickReturn;
    private ImageButton mIbtnCollect;
    private Button bt_share;
    private boolean isStickyScrollViewShow;//默认false

    protected ImageView ivSearch;

    /**
     * From the "collect_position" extra, default -1; in local mode any other value shows the
     * collected icon even with no DB row.
     */
    private int mCollectPosition;

    protected Button mIBtnLeft;
    protected final int ICON_LEFT_ID = R.id.public_ibtn_left;
    protected Button mBtnTitle;
    protected final int TEXT_NAME_ID = R.id.public_btn_name;

    /**
     * Editor extras with defaults 2, 0 and 1; editorCarinfo stays null when its extra is absent.
     */
    private int editorMode;
    private int editorPosition;
    private int editorState;
    private CarInfoBean editorCarinfo;

    public void setCarInfo(CarInfoBean carInfo) {
        this.mCarInfo = carInfo;
    }

    @Override
    protected void initData() {
        mUserkey = UserModel.getUserKey();
        // Inflated with no parent because onCreate later sets it as the whole content view; it
        // must exist before initTitle binds views inside it.
        mainView = LayoutInflater.from(mContext)
                .inflate(R.layout.cardetail, null);
        mDetailFragement = new CarDetailFragement();
        mDetailFragement2 = new CarDetailFragement();
        mCarMode = getIntent().getIntExtra("mode", 4);
        isStickyScrollViewShow = getIntent().getBooleanExtra("showsticky", false);
        mCollectPosition = getIntent().getIntExtra("collect_position", -1);

        editorMode = getIntent().getIntExtra("editorMode", 2);
        editorPosition = getIntent().getIntExtra("editorPosition", 0);
        editorState = getIntent().getIntExtra("editorState", 1);
        editorCarinfo = (CarInfoBean) getIntent().getSerializableExtra("editorCarinfo");
        mDetailFragement.setmCarMode(mCarMode);
        mDetailFragement.setStickyScrollViewShow(isStickyScrollViewShow);
        // commit() only schedules the add, so the container from mainView is in place by the time
        // the transaction runs after setContentView.
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.detail_rela_content, mDetailFragement);
        transaction.commit();

        // Each new detail page adds one; the back key, the left button and the left-button case in
        // onClick each take one away on exit, so two stacked pages give 2.
        UsedCarConstants.DETAIL_COUNT++;
    }

    /**
     * Starts a fresh transaction and overwrites the stored one; the animation pairs are the
     * reverse of replaceContainerFragmentFromTop, so one slides content up and the other down.
     */
    public void replaceContainerFragmentFromBottom(Fragment fragment) {
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.push_down_in, R.anim.push_up_out, R.anim.push_up_in, R.anim.push_down_out);
        transaction.replace(R.id.detail_rela_content, fragment);
        transaction.commit();
    }

    public void replaceContainerFragmentFromTop(Fragment fragment) {
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.push_up_in, R.anim.push_down_out, R.anim.push_down_in, R.anim.push_up_out);
        transaction.replace(R.id.detail_rela_content, fragment);
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: mainView is created in initData, setContentView needs it, and initTitle
        // looks up views through both the activity and mainView.
        initData();
        setContentView(mainView);
        initTitle();
        // Outside home modes carId stays 0 unless setCarId supplies it, and collect requests and
        // DB lookups use that value.
        if (isHomeMode()) {
            carId = getIntent().getLongExtra("carid", 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 返回键点击事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always reported as handled; other keys fall through to the base class.
        boolean isBack = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mDetailFragement != null) {
                WebView webView = mDetailFragement.getWebView();
                // Stepping back in the web view leaves the activity open, so the counter only
                // drops when the page actually finishes.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    UsedCarConstants.DETAIL_COUNT--;
                    finishActivity();
                }
            } else {
                UsedCarConstants.DETAIL_COUNT--;
                finishActivity();
            }
        } else {
            isBack = super.onKeyDown(keyCode, event);
        }
        return isBack;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isHomeMode()) {
        }
    }

    /**
     * 是否个人首页(个人、商家)
     */
    private boolean isHomeMode() {
        return mCarMode == 4 || mCarMode == 9;
    }

    private void initTitle() {
        bindTitleViewLeftIcon(mainView);
        mBtnTitle.setText("车况");
        mIBtnLeft.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View arg0) {
                if (mDetailFragement != null) {
                    WebView webView = mDetailFragement.getWebView();
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        UsedCarConstants.DETAIL_COUNT--;
                        finishActivity();
                    }
                } else {
                    UsedCarConstants.DETAIL_COUNT--;
                    finishActivity();
                }
            }

        });
        // Shown only when at least two detail pages are counted open.
        if (UsedCarConstants.DETAIL_COUNT >= 2) {
            mIBtnQuickReturn.setVisibility(View.VISIBLE);
        }
        mIBtnQuickReturn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                UsedCarConstants.DETAIL_COUNT = 0;
            }

        });

        // Relabels the share button and replaces the share listener set in bindTitleViewLeftIcon,
        // so tapping it no longer shares.
        if (mCarMode == 5) {//编辑
            bt_share.setText("编辑");
            bt_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

    }

    /**
     * 个人中心title
     */

    public void setPersonCenterTitle() {
        // Clears the icon and disables clicks, which hides collecting on personal-center pages.
        mIbtnCollect.setImageDrawable(null);
        mIbtnCollect.setClickable(false);
    }

    public void setHomeTitle() {
        // In local mode the icon is decided here: for example carId 123 with no DB row and
        // collect_position -1 gives unchecked, and the same car with position 3 gives checked. In
        // network mode the icon is left for setIbtnCollectChecked to set once the state arrives.
        mCollectDb = CollectDb.getInstance(mContext);
        if (!mIsNeedNetCollect) {//不从网络拉取车辆是否收藏状态，从本地取
            if (!mCollectDb.isExist(carId, UserModel.getUserId()) && mCollectPosition == -1) {
                mIbtnCollect.setImageResource(R.drawable.collection);
                mCollectChecked = false;
            } else {
                mIbtnCollect.setImageResource(R.drawable.collectioned);
                mCollectChecked = true;
            }
        }

        // Taps go to onClick's collect case, which checks login before collecting.
        mIbtnCollect.setOnClickListener(this);
    }

    public void initIbtnCollect() {
        // Only in network mode, and only once the button is bound, resets to unchecked.
        if (mIbtnCollect != null && mIsNeedNetCollect) {
            mIbtnCollect.setImageResource(R.drawable.collection);
            mCollectChecked = false;
        }
    }

    /**
     * Does nothing before bindTitleViewLeftIcon has run, because the button is still null.
     */
    public void setIbtnCollectChecked(boolean isCheck) {
        if (mIbtnCollect != null) {
            if (isCheck) {
                mIbtnCollect.setImageResource(R.drawable.collectioned);
                mCollectChecked = true;
            } else {
                mIbtnCollect.setImageResource(R.drawable.collection);
                mCollectChecked = false;
            }
        }
    }

    protected void bindTitleViewLeftIcon(View view) {
        // Quick return, left and title are looked up on the activity, so this needs the content
        // view already set; collect and share are looked up on the passed view.
        mIBtnQuickReturn = (Button) findViewById(R.id.detail_ibtn_quickreturn);
        mIbtnCollect = (ImageButton) view.findViewById(R.id.detail_ibtn_collect);
        bt_share = (Button) view.findViewById(R.id.bt_share);
        // Share taps go through onClick's bt_share case.
        bt_share.setOnClickListener(this);
        mIBtnLeft = (Button) findViewById(R.id.public_ibtn_left);

        mBtnTitle = (Button) findViewById(R.id.public_btn_name);
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.public_ibtn_left:
                UsedCarConstants.DETAIL_COUNT--;
                finishActivity();
                break;
            case R.id.detail_ibtn_collect:
                /**
                 * 收藏按钮点击
                 */
                if (!UserModel.isLogin()) {
                    Intent intent = new Intent(this, LoginBusinessActivity.class);
                    intent.putExtra("source", LoginBusinessActivity.Source.COLLECT);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_vertical_enter, R.anim.activity_nomove);
                } else {
                    collectClick();
                }
                break;

            case R.id.bt_share:
                onShareClick();
                break;
            default:
                break;
        }
    }

    /**
     * Whether this adds or removes is decided by the local DB record in local mode, and by
     * mCollectChecked when the change goes over the network.
     */
    public void collectClick() {
        // Re-read so the add and delete requests carry the key of whoever is logged in now.
        mUserkey = UserModel.getUserKey();
        if (mCollectDb == null) {
            mCollectDb = CollectDb.getInstance(mContext);
        }
        // In network mode the decision follows mCollectChecked; in local mode it follows whether a
        // DB row exists for (carId, userId), so the next tap re-reads the DB and needs no flag.
        if (mIsNeedNetCollect ? mCollectChecked : (mCollectDb != null && mCollectDb.isExist(carId, UserModel.getUserId()))) {//已经收藏,点击取消收藏
            // Mode 4 logs the business events; every other mode logs the personal ones.
            if (mCarMode == 4) {
                MobclickAgent.onEvent(mContext, UmengConstants.c_3_1_buinesssourcedetailnofavorites);
            } else {
                MobclickAgent.onEvent(mContext, UmengConstants.c_3_1_personsourcedetailnofavorites);
            }
            Log.i("", "gggggg-------need-----" + mIsNeedNetCollect);
            if (mIsNeedNetCollect) {
                deleteCollect();
            } else {//从本地取收藏内容
                mCollectDb.deleteById(carId, UserModel.getUserId());
                mIbtnCollect.setImageResource(R.drawable.collection);
                CustomToast.showToastSuccess(mContext, getString(R.string.collect_cancel_success));
            }
        } else {//还没有被收藏，点击添加至收藏
            if (mCarMode == 4) {
                MobclickAgent.onEvent(mContext, UmengConstants.c_3_1_buinesssourcedetailfavorites);
            } else {
                MobclickAgent.onEvent(mContext, UmengConstants.c_3_1_personsourcedetailfavorites);
            }
            if (mIsNeedNetCollect) {
                addCollect();
            } else {
                // Stores the whole mCarInfo bean under the current user id with 0 as the third
                // argument.
                mCollectDb.add(mCarInfo, UserModel.getUserId(), 0);
                mIbtnCollect.setImageResource(R.drawable.collectioned);
                CustomToast.showToastSuccess(mContext, getString(R.string.collect_success));
            }
        }
    }

    /**
     * 添加收藏
     */
    private void addCollect() {
        // carId is sent as its decimal string. On success the icon and toast update only when the
        // login-overdue check passes.
        HttpRequest request = APIHelper.getInstance().addCollect(mContext, mUserkey, carId + "");
        // Callbacks drive the icon and toasts, so the icon changes only after the server answers.
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener() {
            @Override
            public void onSuccess(final Object response) {
                //判断是否过期
                if (BaseModel.isLoginOverdue(mContext, response.toString())) {
                    return;
                }
                setIbtnCollectChecked(true);
                CustomToast.showToastSuccess(mContext, getString(R.string.collect_success));
            }

            @Override
            public void onError(HttpRequest.HttpError error) {
                CustomToast.showToastFail(mContext, "添加收藏失败");
            }
        });
        request.start();
    }

    /**
     * 取消收藏
     */
    private void deleteCollect() {
        // Sends carId as its decimal string, as addCollect does; on success the icon becomes
        // unchecked.
        HttpRequest request = APIHelper.getInstance().deleteCollect(mContext, mUserkey, carId + "");
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener() {

            @Override
            public void onSuccess(Object response) {
                //判断是否过期
                BaseModel.isLoginOverdue(mContext, response.toString());
                setIbtnCollectChecked(false);
                CustomToast.showToastSuccess(mContext, getString(R.string.collect_cancel_success));
            }

            @Override
            public void onError(HttpRequest.HttpError error) {
                CustomToast.showToastFail(mContext, "取消收藏失败");

            }
        });
        request.start();
    }

    View.OnClickListener shareOnclicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onShareClick();
        }
    };

    /**
     * 将收藏按钮恢复为未收藏图标
     */
    public void SetTopRightButtonsToGray() {
        // Changes only the icon; mCollectChecked keeps its value.
        mIbtnCollect.setImageResource(R.drawable.collection);
    }

    public void setCarId(long carId) {
        this.carId = carId;
    }

    /**
     * Title分享事件
     */
    protected void onShareClick() {
        // With no car info set, a share tap does nothing.
        if (mCarInfo != null) {
            StringBuffer urlSb = new StringBuffer();
            // Mode 9 builds the personal path ending in the car id; other modes build the dealer
            // path from the current user id and the car id, for example user 42 and car 1001 give
            // ".../dealer/42/1001.html".
            if (mCarMode == 9) {//个人车源
                urlSb.append("http://m.usedcars.example/personal/").append(mCarInfo.getCarId()).append(".html");
            } else {
                long userId = UserModel.getUserId();
                urlSb.append("http://m.usedcars.example/dealer/").append(userId).append("/").append(mCarInfo.getCarId()).append(".html");
            }
            String imgUrl = "";
            // Takes the first of the comma-separated big images: "a.jpg,b.jpg" gives "a.jpg".
            if (!TextUtils.isEmpty(mCarInfo.getBigImgUrls())) {
                String[] urls = mCarInfo.getBigImgUrls().split(",");
                if (urls != null && urls.length > 0) {
                    imgUrl = urls[0];
                }
            }
            urlSb.toString();

            //标题
            String title = "";
            // The dealer prefix is added only when a dealer name is present, so personal cars
            // start with the brand and car name.
            String dealerName = TextUtils.isEmpty(mCarInfo.getDealername()) ? "" : mCarInfo.getDealername() + "优质车源:";

            String carName = mCarInfo.getBrandName() + mCarInfo.getCarName();
            // weixin Title
            title = dealerName + carName + " ";
            // weixin Content
            String content = title + mCarInfo.getDriveMileage() + "万公里 | " + mCarInfo.getVericalTaxTime() + "年 | " + mCarInfo.getBookPrice() + "万";

            String shareContent = "二手车之家 " + content + " 欢迎选购" + urlSb.toString();
            // The share itself is done by ShareUtil, which gets the context and the car bean.
            ShareUtil.setSharCar(mContext, mCarInfo, null);
        }
    }

}
