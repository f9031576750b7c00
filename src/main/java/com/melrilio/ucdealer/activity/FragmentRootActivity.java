/*
 * Hosts one screen chosen by the caller: the Intent carries a LoadFragment value under the key
 * held in fragment, and onCreate turns it into a new BaseFragment. That fragment is added to the
 * layout_root container of an otherwise empty layout. The chosen instance is kept in mFragment,
 * and key presses, activity results and touch events are forwarded to it. A missing extra, or a
 * value with no branch in onCreate, leaves mFragment null. The screen then stays blank, and each
 * forwarding method takes its own fallback.
 */
package com.melrilio.ucdealer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.buycar.AcquisitionCarSingleFragment;
import com.melrilio.ucdealer.activity.buycar.CarDetailFragment;
import com.melrilio.ucdealer.activity.buycar.SubscriptionCarListFragment;
import com.melrilio.ucdealer.activity.buycar.SubscriptionFragment;
import com.melrilio.ucdealer.activity.common.BrandFragment;
import com.melrilio.ucdealer.activity.common.GeneralWebFragment;
import com.melrilio.ucdealer.activity.home.BuyCarListFragment;
import com.melrilio.ucdealer.activity.personcenter.ChangePasswordFragment;
import com.melrilio.ucdealer.activity.personcenter.MerchantRegusterSuccessFragment;
import com.melrilio.ucdealer.activity.personcenter.PersonCertificateUploadFragment;
import com.melrilio.ucdealer.activity.personcenter.RegisterProtocolFragment;
import com.melrilio.ucdealer.activity.personcenter.SelfInfoFragment;
import com.melrilio.ucdealer.activity.store.AboutFragment;
import com.melrilio.ucdealer.activity.store.CompanyCertificateUploadFragment;
import com.melrilio.ucdealer.activity.store.FeedBackFragment;
import com.melrilio.ucdealer.activity.store.SettingFragment;
import com.melrilio.ucdealer.activity.store.ShopBasicInfoFragment;
import com.melrilio.ucdealer.activity.store.ShopCertificateFragment;
import com.melrilio.ucdealer.activity.store.ShopPhotoFragment;
import com.melrilio.ucdealer.activity.store.ShopSpecialServiceFragment;
import com.melrilio.ucdealer.funcmodule.againcar.AgainSendCarFragment;
import com.melrilio.ucdealer.funcmodule.bindingsync.BindingSyncFragment;
import com.melrilio.ucdealer.funcmodule.bindingsync.LoginSyncFragment;
import com.melrilio.ucdealer.funcmodule.bindingsync.MessageAuthenticationCode58Fragment;
import com.melrilio.ucdealer.funcmodule.bindingsync.ReleaseSyncFragment;
import com.melrilio.ucdealer.funcmodule.cardetail.CarDetailWebFragment;
import com.melrilio.ucdealer.funcmodule.cardetail.carimage.CarImageFragment;
import com.melrilio.ucdealer.funcmodule.carpay.QianJiaWebFragment;
import com.melrilio.ucdealer.funcmodule.carsync.CarSyncFragment;
import com.melrilio.ucdealer.funcmodule.carsync.CarSyncSMSFragment;
import com.melrilio.ucdealer.funcmodule.carsync.CarSyncVerificationFragment;
import com.melrilio.ucdealer.funcmodule.datacenter.DataCenterFragment;
import com.melrilio.ucdealer.funcmodule.hyfxb.IndusryReportListFragment;
import com.melrilio.ucdealer.funcmodule.imgdownload.ShareNineImageFragment;
import com.melrilio.ucdealer.funcmodule.inventory.carlist.InventoryCarListFragment;
import com.melrilio.ucdealer.funcmodule.inventory.recommend.RecommendWebFragment;
import com.melrilio.ucdealer.funcmodule.myclient.MyClientDetailFragment;
import com.melrilio.ucdealer.funcmodule.myclient.MyClientListFragment;
import com.melrilio.ucdealer.funcmodule.notify.SystemNoticeDetailFragment;
import com.melrilio.ucdealer.funcmodule.notify.SystemNoticeFragment;
import com.melrilio.ucdealer.funcmodule.password.find.MerchantFindPasswordFragment;
import com.melrilio.ucdealer.funcmodule.password.find.MerchantResetPasswordFragment;
import com.melrilio.ucdealer.funcmodule.pnloan.PALoanWebFragment;
import com.melrilio.ucdealer.funcmodule.pnloan.PAWebFragment;
import com.melrilio.ucdealer.funcmodule.publishcar.PublishCarPhotoFragment;
import com.melrilio.ucdealer.funcmodule.publishcar.edit.PublishCarEditlWebFragment;
import com.melrilio.ucdealer.funcmodule.publishcar.succeed.PublishCarSucceedFragment;
import com.melrilio.ucdealer.funcmodule.qrcodelogin.QRCodeLoginFragment;
import com.melrilio.ucdealer.funcmodule.qxk.QXKListFragment;
import com.melrilio.ucdealer.funcmodule.saleclue.customeredit.CustomerEditFragment;
import com.melrilio.ucdealer.funcmodule.setting.about.AboutUsSysFragment;
import com.melrilio.ucdealer.funcmodule.soldcar.SoldCarFragment;
import com.melrilio.ucdealer.funcmodule.store.StoreDetailsFragment;
import com.melrilio.ucdealer.funcmodule.store.qualification.CompanyQualificationWeb;
import com.melrilio.ucdealer.funcmodule.user.regist.MerchantRegisterFragment;
import com.melrilio.ucdealer.funcmodule.walletnew.AccountPaymentDetailsWebFragment;
import com.melrilio.ucdealer.funcmodule.walletnew.BuyGoldBeansWebFragment;
import com.melrilio.ucdealer.funcmodule.walletnew.CashierFragment;

/**
 * Every hosted screen must extend BaseFragment, because mFragment has that type and the forwarding
 * calls onKeyDown, onActivityResult and dispatchTouchEvent on it.
 */
public class FragmentRootActivity extends BaseActivity {

    /**
     * Assigned only in onCreate and null when the requested value has no branch there, so every
     * override below checks it before forwarding.
     */
    private BaseFragment mFragment;

    /**
     * Intent extra key under which callers put a LoadFragment value. onCreate reads it back with
     * getSerializableExtra and casts it, so any other Serializable stored under this key fails
     * with a ClassCastException.
     */
    public static final String fragment = "fragment";

    /**
     * 可由本页面承载的Fragment
     */
    public enum LoadFragment {
        /**
         * onCreate matches these values by identity, one branch per value. A value only opens a
         * screen if it has a branch there.
         */
        Intruduce, CARDETAIL, SEARCH, GENERAL_WEB, BUY_CAR_LIST, ACQUISITION_CAR, BRAND_SELECT, SUBSCRIPTION,
        SUBSCRIPTION_CAR_LIST, REGISTERED_SUCCESS, UPLOAD_QUALIFICATION, REGISTERED, UPLOAD_PERSONAL_QUALIFICATION
        , FIND_PASSWORD, RESET_PASSWORD, SHOP_BASIC_INFO, SHOP_SPECIAL_SERVICE, SHOP_CERTIFICATION, SHOP_PHOTO,
        SELF_INFO, UPDATE_PASSWORD, SYS_NOTICE, NOTICE_DETAIL, FEED_BACK, SETTING, ABOUT, CAR_SYNC, CAR_SYNC_CODE
        , CAR_SYNC_SMS, REGISTER_PROTOCOL, AGAIN_CAR, SOLD_CAR, BINDING_SYNC, LOGING_SYNC, RELEASE_SYNC,
        RECOMMEND_CAR, MY_CLIENT, CUSTOMER_EDIT, MY_CLIENT_DETAIL, STORE_DETAIL, SALE_CAR_DETAIL, PUBLISH_CAR,
        PUBLISH_CAR_SUCCEED, ABOUT_USER_SYS, DATA_CENTER, INVENTORY_CARLIST, CARDETAIL_NEW, CAR_IMAGE, QRCODE_LOGIN
        , MESSAGE_AUTHENTICATION_CODE, NEW_SELECT_CITY, PA_LOAN_WEB, PA_WEB, COMPANY_QUALIFICATION,
        SHARE_NINE_IMAGE, HYFXB, QIAN_JIA, QXK, PAYMENT_DETAILS, BUY_GOLD_BEANS, CASHIER,
        // Names the older version's screens still pass. This version hosts no screen under them, so
        // they open the empty layout (see above).
        CARDETAIL_EVALUATION_DETAIL, SALE_CAR_DRAW, SELECT_CITY, CAR_SPEC_ADD, CAR_SALE_COMMON_WEB, CAR_SALE_SEARCH,
        SHARE_CARLIST, CAR_SHARE, SHARE_HISTORY, MARKET_SHARE, Evalute, EVALUTE_DETAIL, ToolLimit, ToolLimitArea,
        DEPOSIT_DETAIL, COMPLAIN_RECORD, VIP_EXPLAIN, FLOW_DETAIL, CALENDAR
    }

    /**
     * Holds the decoded extra; in the shown code it is read only inside onCreate.
     */
    private LoadFragment loadFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout supplies only the layout_root container that the chosen fragment is added
        // into, so nothing is visible without a fragment.
        setContentView(R.layout.layout_null);

        // A missing extra yields null here. Null matches no branch below, so mFragment stays null.
        loadFragment = (LoadFragment) getIntent().getSerializableExtra(fragment);

        if (loadFragment == LoadFragment.Intruduce) {
            mFragment = new IntruduceFragment();
        } else if (loadFragment == LoadFragment.CARDETAIL) {//详情
            // Missing extras fall back to defaults: carid becomes 0, and CarInfoBean and source
            // become null. That is what happens when startCarDetail launches this screen, because
            // it sets only carid. The last argument is the literal 0.
            mFragment = CarDetailFragment.newInstance(getIntent().getLongExtra("carid", 0), getIntent().getSerializableExtra("CarInfoBean"),
                    (BuyCarListFragment.Source) getIntent().getSerializableExtra("source"), 0);
        } else if (loadFragment == LoadFragment.SEARCH) {//车列表
            // SEARCH and BUY_CAR_LIST both build a plain BuyCarListFragment, so the two values
            // open the same screen.
            mFragment = new BuyCarListFragment();
        } else if (loadFragment == LoadFragment.GENERAL_WEB) {//通用web页面
            // This branch and the later ones use no-argument constructors. Of all the branches,
            // only CARDETAIL passes Intent data into the fragment it creates.
            mFragment = new GeneralWebFragment();
        } else if (loadFragment == LoadFragment.BUY_CAR_LIST) {
            mFragment = new BuyCarListFragment();
        } else if (loadFragment == LoadFragment.ACQUISITION_CAR) {
            mFragment = new AcquisitionCarSingleFragment();
        } else if (loadFragment == LoadFragment.SUBSCRIPTION) {
            mFragment = new SubscriptionFragment();
        } else if (loadFragment == LoadFragment.SUBSCRIPTION_CAR_LIST) {
            mFragment = new SubscriptionCarListFragment();
        } else if (loadFragment == LoadFragment.BRAND_SELECT) {
            mFragment = new BrandFragment();
        } else if (loadFragment == LoadFragment.REGISTERED_SUCCESS) {
            mFragment = new MerchantRegusterSuccessFragment();
        } else if (loadFragment == LoadFragment.UPLOAD_QUALIFICATION) {
            mFragment = new CompanyCertificateUploadFragment();

        } else if (loadFragment == LoadFragment.REGISTERED) {
            mFragment = new MerchantRegisterFragment();
        } else if (loadFragment == LoadFragment.UPLOAD_PERSONAL_QUALIFICATION) {
            mFragment = new PersonCertificateUploadFragment();

        } else if (loadFragment == LoadFragment.SHOP_BASIC_INFO) {
            mFragment = new ShopBasicInfoFragment();
        } else if (loadFragment == LoadFragment.SHOP_SPECIAL_SERVICE) {
            mFragment = new ShopSpecialServiceFragment();
        } else if (loadFragment == LoadFragment.SHOP_CERTIFICATION) {
            mFragment = new ShopCertificateFragment();
        } else if (loadFragment == LoadFragment.SHOP_PHOTO) {
            mFragment = new ShopPhotoFragment();

        } else if (loadFragment == LoadFragment.FIND_PASSWORD) {
            mFragment = new MerchantFindPasswordFragment();
        } else if (loadFragment == LoadFragment.RESET_PASSWORD) {
            mFragment = new MerchantResetPasswordFragment();
        } else if (loadFragment == LoadFragment.SELF_INFO) {
            mFragment = new SelfInfoFragment();
        } else if (loadFragment == LoadFragment.UPDATE_PASSWORD) {
            mFragment = new ChangePasswordFragment();
        } else if (loadFragment == LoadFragment.SYS_NOTICE) {
            mFragment = new SystemNoticeFragment();
        } else if (loadFragment == LoadFragment.NOTICE_DETAIL) {
            mFragment = new SystemNoticeDetailFragment();
        } else if (loadFragment == LoadFragment.FEED_BACK) {
            mFragment = new FeedBackFragment();
        } else if (loadFragment == LoadFragment.SETTING) {
            mFragment = new SettingFragment();
        } else if (loadFragment == LoadFragment.ABOUT) {
            mFragment = new AboutFragment();
        } else if (loadFragment == LoadFragment.CAR_SYNC) {
            mFragment = new CarSyncFragment();
        } else if (loadFragment == LoadFragment.CAR_SYNC_CODE) {
            mFragment = new CarSyncVerificationFragment();
        } else if (loadFragment == LoadFragment.CAR_SYNC_SMS) {
            mFragment = new CarSyncSMSFragment();
        } else if (loadFragment == LoadFragment.REGISTER_PROTOCOL) {
            mFragment = new RegisterProtocolFragment();
        } else if (loadFragment == LoadFragment.AGAIN_CAR) {
            mFragment = new AgainSendCarFragment();
        } else if (loadFragment == LoadFragment.SOLD_CAR) {
            mFragment = new SoldCarFragment();
        } else if (loadFragment == LoadFragment.RECOMMEND_CAR) {
            mFragment = new RecommendWebFragment();
        } else if (loadFragment == LoadFragment.BINDING_SYNC) {
            mFragment = new BindingSyncFragment();
        } else if (loadFragment == LoadFragment.LOGING_SYNC) {
            mFragment = new LoginSyncFragment();
        } else if (loadFragment == LoadFragment.RELEASE_SYNC) {
            mFragment = new ReleaseSyncFragment();
        } else if (loadFragment == LoadFragment.MY_CLIENT) {
            mFragment = new MyClientListFragment();
        } else if (loadFragment == LoadFragment.CUSTOMER_EDIT) {
            mFragment = new CustomerEditFragment();
        } else if (loadFragment == LoadFragment.MY_CLIENT_DETAIL) {
            mFragment = new MyClientDetailFragment();
        } else if (loadFragment == LoadFragment.STORE_DETAIL) {
            mFragment = new StoreDetailsFragment();
        } else if (loadFragment == LoadFragment.SALE_CAR_DETAIL) {
            mFragment = new PublishCarEditlWebFragment();
        } else if (loadFragment == LoadFragment.PUBLISH_CAR) {
            mFragment = new PublishCarPhotoFragment();
        } else if (loadFragment == LoadFragment.PUBLISH_CAR_SUCCEED) {
            mFragment = new PublishCarSucceedFragment();
        } else if (loadFragment == LoadFragment.ABOUT_USER_SYS) {
            mFragment = new AboutUsSysFragment();
        } else if (loadFragment == LoadFragment.DATA_CENTER) {
            mFragment = new DataCenterFragment();
        } else if (loadFragment == LoadFragment.QRCODE_LOGIN) {
            mFragment = new QRCodeLoginFragment();
        } else if (loadFragment == LoadFragment.INVENTORY_CARLIST) {//车库列表
            mFragment = new InventoryCarListFragment();
        } else if (loadFragment == LoadFragment.CARDETAIL_NEW) {//车库车详情（发布车流程中的车详情）
            mFragment = new CarDetailWebFragment();
        } else if (loadFragment == LoadFragment.CAR_IMAGE) {//查看车辆大图
            mFragment = new CarImageFragment();
        } else if (loadFragment == LoadFragment.MESSAGE_AUTHENTICATION_CODE) {//58验证码
            mFragment = new MessageAuthenticationCode58Fragment();
        } else if (loadFragment == LoadFragment.PA_LOAN_WEB) {//车贷详情
            mFragment = new PALoanWebFragment();
        } else if (loadFragment == LoadFragment.PA_WEB) {//帕拉丁活动票据上传
            mFragment = new PAWebFragment();
        } else if (loadFragment == LoadFragment.COMPANY_QUALIFICATION) {//企业认证信息
            mFragment = new CompanyQualificationWeb();
        } else if (loadFragment == LoadFragment.SHARE_NINE_IMAGE) {//分享9宫格图片
            mFragment = new ShareNineImageFragment();
        } else if (loadFragment == LoadFragment.HYFXB) {//行业分析报报列表
            mFragment = new IndusryReportListFragment();
        } else if (loadFragment == LoadFragment.QIAN_JIA) {//车贷详情
            mFragment = new QianJiaWebFragment();
        } else if (loadFragment == LoadFragment.QXK) {//企巡卡推广详情
            mFragment = new QXKListFragment();
        }else if (loadFragment == LoadFragment.PAYMENT_DETAILS) {//账户资金
            mFragment = new AccountPaymentDetailsWebFragment();
        } else if (loadFragment == LoadFragment.BUY_GOLD_BEANS) {//购买金豆
            mFragment = new BuyGoldBeansWebFragment();
        }else if (loadFragment == LoadFragment.CASHIER) {//收银台
            mFragment = new CashierFragment();
        }

        // A transaction is begun even when no fragment was chosen, but it is committed only when
        // mFragment is set.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (fragmentTransaction != null && mFragment != null) {
            // The fragment is added without a tag or back-stack entry, so Back does not pop it.
            // Leaving the screen is handled through onKeyDown.
            fragmentTransaction.add(R.id.layout_root, mFragment);
            // commit is scheduled rather than run at once, so the fragment's view does not exist
            // yet when onCreate returns.
            fragmentTransaction.commit();
        }
    }

    /**
     * Back and other keys are treated differently. For any key other than Back, the fragment gets
     * the first chance to handle it, and the activity's default handling runs only if the fragment
     * declines.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handed to the fragment alone when there is one, so closing the screen on Back is
        // then up to the fragment.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mFragment != null) {
                return mFragment.onKeyDown(keyCode, event);
            }
            // Without a fragment, Back gets the default handling and closes the screen.
            return super.onKeyDown(keyCode, event);
        } else if (mFragment != null) {
            // A false result from the fragment means unhandled, so the key falls through to the
            // base class. A true result stops it here.
            if (!mFragment.onKeyDown(keyCode, event)) {
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }
        // With no fragment, any key other than Back is reported as consumed, and no action is
        // taken.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to the hosted fragment before the base class sees it, whatever
        // the request code. The fragment therefore has to filter by requestCode itself.
        if (mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Launches the CARDETAIL screen with only carid set, so CarDetailFragment receives null
     * CarInfoBean and source. The transition override comes right after startActivity so that it
     * applies to this launch. This is also why context must be an Activity rather than any
     * Context.
     */
    public static void startCarDetail(Activity context, long carid) {
        Intent intent = new Intent(context, FragmentRootActivity.class);
        intent.putExtra("carid", carid);
        intent.putExtra(fragment, LoadFragment.CARDETAIL);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_exit_right_left);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch reaches the fragment before normal dispatch. The fragment's return value is
        // ignored, so it can observe touches but cannot stop them reaching the views.
        if (mFragment != null) {
            mFragment.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
