/*
 * Shows the store page of a dealer account. A stored login type selects either a login-prompt
 * panel or an account panel, and the account panel is filled from a cached UserBean and cached
 * staff info. initView binds views and routes every click to the single onClick switch. initData
 * calls initLoginData to read preferences and the cache. onResume, and onHiddenChanged when the
 * page is shown again, both call onRefresh. onRefresh compares the stored login type and user id
 * with the fields, rebuilds the panels when they differ, and fires the network refreshes. The
 * request callbacks write mUserBean, staffInfo, the cache and the views back.
 */
package com.melrilio.ucdealer.activity.store;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahkit.ImageLoader;
import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.activity.common.GeneralWebFragment;
import com.melrilio.ucdealer.bean.GeneralWebBean;
import com.melrilio.ucdealer.bean.RoleBean;
import com.melrilio.ucdealer.bean.StaffLoginBean;
import com.melrilio.ucdealer.bean.UserBean;
import com.melrilio.ucdealer.constants.UmengConstants;
import com.melrilio.ucdealer.db.ProvinceDb;
import com.melrilio.ucdealer.db.UserDb;
import com.melrilio.ucdealer.model.DeviceIdNew;
import com.melrilio.ucdealer.network.APIHelper;
import com.melrilio.ucdealer.network.ConnUnPackParam;
import com.melrilio.ucdealer.util.PersonCenterUtil;
import com.melrilio.ucdealer.util.ToolUtil;
import com.melrilio.ucdealer.util.statistics.UMeng;
import com.melrilio.ucdealer.view.RoundImageView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the swipe listener so a pull-down gets here through onRefresh. Clicks from every
 * bound view and from the dialog buttons all arrive in the one onClick override.
 */
public class StoreCenterFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Stored login type, re-read in initLoginData and onRefresh. 0 shows the login-prompt panel
     * and 1 shows the account panel. setOnEvent also distinguishes 2 and 3. onRefresh compares
     * this field with the stored value to detect a login or logout.
     */
    private int mLoginType;
    private UserBean mUserBean;
    /**
     * Read from the "userId" preference in initLoginData, defaulting to 0. onRefresh compares it
     * with PersonCenterUtil.getUserId while the login type stays 1, to detect a switch of account.
     */
    private long mUserId;

    /**
     * 是否进行过登录 true:进行过登录:false:没有进行过登录
     */
    private boolean isAutoLogin = false;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Login preferences, assigned only in initLoginData. The wallet click writes "isClickWallet"
     * through it, and setSellCarContent reads "isClickWallet" and "isBailCar" from it, so initData
     * must have run before either.
     */
    private SharedPreferences mPreferences;
    private int mDeviceid;
    private String mUserkey;
    private String mLastdate;
    private UserDb mUseDb;
    private LinearLayout logingSuccessLL;
    private View view_nologin;

    private LinearLayout ll_matginMerchant, ll_freeMerchant, ll_moneyPeople;         //保证金商家，免费商家，大款
    private ImageView iv_marginmerchant, iv_freemerchant, iv_moneypeople;
    private TextView tv_marginmerchant, tv_freemerchant, tv_moneypeople;
    private RoundImageView mImageViewLgoinIcon;
    private RelativeLayout rl_fast_login, rl_apply_acount, rl_setting, rl_advicefeedback, rl_usehelp, rl_contacthelp, setting_sm, advicefeedback_sm;       //未登入快速登入，客户申请，设置，建议反馈,使用帮助，联系帮助
    private TextView phone, job;
    private ImageView openblow;
    private String mUserName;
    private String mPhone;
    /**
     * Filled by getMemberInfo on a successful response and passed to the self-info screen. It
     * stays null until that request succeeds.
     */
    private StaffLoginBean staffInfo;
    /**
     * Replaced by a new Dialog on every openBlowDialog call. The cancel, selfinfo and
     * changepassword cases dismiss it, and those ids come only from buttons inside it.
     */
    private Dialog blowDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null parent, so the root element's layout_* attributes are not applied
        // against the container.
        return inflater.inflate(R.layout.personcenter_new, null);
    }

    @Override
    protected void initView() {
        // The refresh listener registered here is what makes a pull-down call onRefresh.
        mSwipeRefreshLayout = (SwipeRefreshLayout) mRoot.findViewById(R.id.personcenter_SwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mTvTitle.setText("店铺");
        mBtLeft1.setVisibility(View.GONE);

        iv_marginmerchant = (ImageView) mRoot.findViewById(R.id.iv_marginmerchant);
        tv_marginmerchant = (TextView) mRoot.findViewById(R.id.tv_marginmerchant);
        iv_freemerchant = (ImageView) mRoot.findViewById(R.id.iv_freemerchant);
        tv_freemerchant = (TextView) mRoot.findViewById(R.id.tv_freemerchant);
        iv_moneypeople = (ImageView) mRoot.findViewById(R.id.iv_moneypeople);
        tv_moneypeople = (TextView) mRoot.findViewById(R.id.tv_moneypeople);
        mImageViewLgoinIcon = (RoundImageView) mRoot.findViewById(R.id.login_user_icon);

        // The three badges each open the VIP explanation screen, distinguished by the "from"
        // extra: 0, 1 or 2.
        ll_matginMerchant = (LinearLayout) mRoot.findViewById(R.id.ll_marginmerchant);          //保证金商家
        ll_matginMerchant.setOnClickListener(this);
        ll_freeMerchant = (LinearLayout) mRoot.findViewById(R.id.ll_freemerchant);              //免费商家
        ll_freeMerchant.setOnClickListener(this);
        ll_moneyPeople = (LinearLayout) mRoot.findViewById(R.id.ll_moneypeople);                //大款
        ll_moneyPeople.setOnClickListener(this);

        // The wallet row's visibility is decided later, by buyflag in setSellCarContent.
        mWalletRl = (RelativeLayout) mRoot.findViewById(R.id.personcenter_wallet_layout);
        mWalletRl.setOnClickListener(this);
        mWalletNewIv = (ImageView) mRoot.findViewById(R.id.wallet_new);
        merchantName = (TextView) mRoot.findViewById(R.id.merchantname);
        logingSuccessLL = (LinearLayout) mRoot.findViewById(R.id.login_success_layout);
        view_nologin = mRoot.findViewById(R.id.ly_nologin);
        // The login-prompt panel stays hidden until initLoginData sees login type 0.
        view_nologin.setVisibility(View.GONE);
        rl_fast_login = (RelativeLayout) mRoot.findViewById(R.id.rl_fast_login);
        rl_fast_login.setOnClickListener(this);
        rl_apply_acount = (RelativeLayout) mRoot.findViewById(R.id.rl_apply_acount);
        rl_apply_acount.setOnClickListener(this);
        rl_setting = (RelativeLayout) mRoot.findViewById(R.id.rl_setting);
        rl_setting.setOnClickListener(this);
        rl_advicefeedback = (RelativeLayout) mRoot.findViewById(R.id.rl_advicefeedback);
        rl_advicefeedback.setOnClickListener(this);
        rl_usehelp = (RelativeLayout) mRoot.findViewById(R.id.rl_usehelp);
        rl_usehelp.setOnClickListener(this);
        rl_contacthelp = (RelativeLayout) mRoot.findViewById(R.id.rl_contacthelp);
        rl_contacthelp.setOnClickListener(this);
        // personcenter_setting_layout is also looked up for mRelativeLayoutSetting, so both fields
        // hold the same view and the same listener is set on it twice.
        setting_sm = (RelativeLayout) mRoot.findViewById(R.id.personcenter_setting_layout);
        setting_sm.setOnClickListener(this);
        advicefeedback_sm= (RelativeLayout) mRoot.findViewById(R.id.advicefeedback_sm_layout);
        advicefeedback_sm.setOnClickListener(this);

        job = (TextView) mRoot.findViewById(R.id.job);
        phone = (TextView) mRoot.findViewById(R.id.phone);
        // The header area, shop_manager and this arrow all open the same account dialog.
        openblow = (ImageView) mRoot.findViewById(R.id.openblow);
        openblow.setOnClickListener(this);

        mTxtBusinessGoLogin = (TextView) mRoot.findViewById(R.id.business_login_go);
        // A listener is set on this view in setListener, but onClick has no case for its id, so
        // its clicks reach only super.onClick.
        mTxtPersonGoLogin = (TextView) mRoot.findViewById(R.id.person_login_go);
        mLinearLayoutLogin = (LinearLayout) mRoot.findViewById(R.id.personcenter_new_header_login_layout);
        mLinearLayoutLogin.setOnClickListener(this);

        mTxtLoginUserName = (TextView) mRoot.findViewById(R.id.login_username);
        mReLativeLayoutCt = (RelativeLayout) mRoot.findViewById(R.id.personcenter_ct_layout);
        mTxtCt = (TextView) mRoot.findViewById(R.id.ct_content);
        mReLativeLayoutInformat = (RelativeLayout) mRoot.findViewById(R.id.personcenter_informat_layout);

        mReLativeLayoutBond = (RelativeLayout) mRoot.findViewById(R.id.personcenter_bond_layout);
        mTxtBond = (TextView) mRoot.findViewById(R.id.bond_content);
        personcenter_im_layout = (RelativeLayout) mRoot.findViewById(R.id.personcenter_im_layout);
        personcenter_share_layout = (RelativeLayout) mRoot.findViewById(R.id.personcenter_share_layout);
        personcenter_help_layout = (RelativeLayout) mRoot.findViewById(R.id.personcenter_help_layout);
        mRelativeLayoutShopManager = (RelativeLayout) mRoot.findViewById(R.id.personcenter_sm_layout);
        personcenter_contactUs_layout = (RelativeLayout) mRoot.findViewById(R.id.personcenter_contactUs_layout);
        mReLativeLayoutCollect = (RelativeLayout) mRoot.findViewById(R.id.personcenter_collect_layout);
        mReLativeLayoutOrder = (RelativeLayout) mRoot.findViewById(R.id.personcenter_order_layout);
        mRelativeLayoutCarSrcM = (RelativeLayout) mRoot.findViewById(R.id.personcenter_carSrcM_layout);
        personcenter_sysMsg_layout = (RelativeLayout) mRoot.findViewById(R.id.personcenter_sysMsg_layout);
        mRelativeLayoutSetting = (RelativeLayout) mRoot.findViewById(R.id.personcenter_setting_layout);
        mRelativeLayoutStatisticalData = (RelativeLayout) mRoot.findViewById(R.id.personcenter_statisticalData_layout);

        shop_manager = (RelativeLayout) mRoot.findViewById(R.id.shop_manager);
        // Must run after every lookup above, because it dereferences those fields.
        setListener();
    }

    /**
     * Registers this fragment on the remaining views found in initView. Each click then resolves
     * by view id in onClick.
     */
    private void setListener() {
        mTxtBusinessGoLogin.setOnClickListener(this);
        mTxtPersonGoLogin.setOnClickListener(this);
        mReLativeLayoutCt.setOnClickListener(this);
        mReLativeLayoutInformat.setOnClickListener(this);
        mReLativeLayoutBond.setOnClickListener(this);
        mReLativeLayoutCollect.setOnClickListener(this);
        mReLativeLayoutOrder.setOnClickListener(this);
        mRelativeLayoutCarSrcM.setOnClickListener(this);
        personcenter_sysMsg_layout.setOnClickListener(this);
        mRelativeLayoutSetting.setOnClickListener(this);
        mRelativeLayoutStatisticalData.setOnClickListener(this);
        shop_manager.setOnClickListener(this);
        personcenter_im_layout.setOnClickListener(this);
        personcenter_share_layout.setOnClickListener(this);
        personcenter_help_layout.setOnClickListener(this);
        mRelativeLayoutShopManager.setOnClickListener(this);
        personcenter_contactUs_layout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Arms the one-shot auto-login analytics event when the stored login type is 1. commitUM
        // clears it on the first detail response.
        isAutoLogin = PersonCenterUtil.getLoginType(mContext) == 1;
        // Runs before reading the update time so that the panels and mPreferences exist before
        // onResume triggers onRefresh.
        initLoginData();
        mUpdateTime = PersonCenterUtil.getUpdateTime(mContext);

    }

    /**
     * Loads login state from preferences and the cached "user" object, then picks a panel. Type 0
     * shows the prompt and disables pull-to-refresh. Type 1 shows the account panel, enables
     * refresh and fills it. Any other type leaves visibility as initView left it.
     */
    private void initLoginData() {
        mPreferences = PersonCenterUtil.getLoginPreferences(mContext);
        mDeviceid = DeviceIdNew.getInstance().getDeviceId();
        mUserkey = mPreferences.getString("userkey", "");
        mLastdate = mPreferences.getString("lastdate", "");
        // Defaults to 0 when no user id is stored.
        mUserId = mPreferences.getLong("userId", 0l);
        mUseDb = UserDb.getInstance(mContext);
        mLoginType = PersonCenterUtil.getLoginType(mContext);
        // The cached bean may be null. mUserName and mPhone then keep whatever values they already
        // held.
        mUserBean = mUseDb.getSharedPreferencesUtils().getObject("user", UserBean.class);
        if (mUserBean != null) {
            mUserName = mUserBean.getUserName();
            mPhone = mUserBean.getMobile();
        }
        if (mLoginType == 0) {
            view_nologin.setVisibility(View.VISIBLE);
            logingSuccessLL.setVisibility(View.GONE);
            mSwipeRefreshLayout.setEnabled(false);
        } else if (mLoginType == 1) {
            view_nologin.setVisibility(View.GONE);
            logingSuccessLL.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setEnabled(true);
            // May pass a null bean. setSellCarContent still fills the name and phone from the
            // "saleinfo" staff cache in that case.
            setSellCarContent(mUserBean);
        }
    }


    /**
     * Sends the auto-login analytics event at most once for each time isAutoLogin is set. The flag
     * is cleared before the null check, so a null bean consumes it without sending anything.
     */
    private void commitUM(UserBean mUserBean) {
        if (isAutoLogin) {
            isAutoLogin = false;
            //UM统计项
            if (mUserBean != null) {
                HashMap<String, String> map = new HashMap<String, String>();
                // Type 1 is reported as an administrator account and every other type as a staff
                // account.
                if (mUserBean.getType() == 1) {                                                                                                         //type 账号类型
                    map.put("type", "管理员账号");
                } else {
                    map.put("type", "员工账号");
                }

                // kindid is parsed with Integer.valueOf, so a non-numeric value throws
                // NumberFormatException. Ids 2 to 5 map to a category, and any other id leaves
                // "cate" out of the map.
                if(mUserBean.getKindid()!=null && !TextUtils.isEmpty( mUserBean.getKindid())){
                    switch (Integer.valueOf(mUserBean.getKindid())) {        //kind 商家类型
                        case 2:
                            map.put("cate", "4s店");
                            break;
                        case 3:
                            map.put("cate", "经销商");
                            break;
                        case 4:
                            map.put("cate", "个人经纪");
                            break;
                        case 5:
                            map.put("cate", "中介公司");
                            break;
                        default:
                            break;
                    }
                }

                map.put("shop", mUserBean.getUsername());                                                                                               //shop 门店名称
                // Combines mUserName, taken from the cached bean in initLoginData rather than from
                // this bean, with the user id. For example, user id 123 yields "<name>-123", and a
                // null name yields "null-123".
                map.put("name", mUserName + "-" + mUserBean.getUserId());                                                                                                       //name 账号名称,姓名
                ProvinceDb pdb = new ProvinceDb();
                // -1000 is kept when pid or cid is empty or not all digits, and it is still passed
                // to the ProvinceDb lookups below.
                long provinceId=-1000, cityId=-1000;
                if( !TextUtils.isEmpty(mUserBean.getPid()) && TextUtils.isDigitsOnly(mUserBean.getPid())){
                    provinceId = Long.parseLong(mUserBean.getPid());
                }
                if( !TextUtils.isEmpty(mUserBean.getCid()) && TextUtils.isDigitsOnly(mUserBean.getCid())){
                    cityId = Long.parseLong(mUserBean.getCid());
                }
                map.put("province", pdb.getNameById(provinceId));
                map.put("city", pdb.getNameByPCid(provinceId, cityId));       //province city 所在城市
                // Any nonzero isbailcar counts as a margin merchant.
                if (mUserBean.getIsbailcar() != 0) {                                                                                                   //protect 是否保证金商家
                    map.put("protect", "保证金商家");
                } else {
                    map.put("protect", "非保证金商家");
                }
                // apa above 0 is reported as the paid version and 0 or below as the free version.
                // An empty apa omits "vip", while a non-numeric apa throws on parsing.
                if(mUserBean.getApa()!=null && !TextUtils.isEmpty(mUserBean.getApa()) ){
                    if(Integer.valueOf(mUserBean.getApa()) >0){
                        map.put("vip", "付费版");
                    } else {
                        map.put("vip", "免费版");
                    }
                }
                // An empty health index is sent as "0%". Otherwise the raw string is sent.
                if (mUserBean.getShopexponent().equals("")) {
                    map.put("health", "0%");
                } else {
                    map.put("health", mUserBean.getShopexponent());                                                                                    //商家健康值
                }
                // The hour is taken in GMT+8, from 0 to 23, and sent as a string. At 14:30 there,
                // for example, "time" is "14".
                Time time = new Time("GMT+8");
                time.setToNow();
                int hour = time.hour;
                map.put("time", hour + "");
                MobclickAgent.onEvent(mContext, UmengConstants.AutoLogin, map);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume re-runs the login-change check and the network refresh.
        onRefresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Showing the fragment again after it was hidden replays onResume, so switching tabs
            // also refreshes.
            onResume();
        }
    }

    /**
     * 外层调用刷新
     */
    public void circleRefresh() {
        // Starts the member-info and detail requests together, and their callbacks may finish in
        // either order. The bond count is fetched only when the bond row is already visible, which
        // depends on an earlier setSellCarContent. On the very first call it may therefore be
        // skipped.
        getMemberInfo();
        refreshUserDetailData();
        if (mReLativeLayoutBond != null && mReLativeLayoutBond.getVisibility() == View.VISIBLE) {
            doBond();
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler sees every click before this switch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancel:
                blowDialog.dismiss();
                break;
            case R.id.selfinfo:
                blowDialog.dismiss();
                Intent intent1 = new Intent(mContext, FragmentRootActivity.class);
                intent1.putExtra("fragment", FragmentRootActivity.LoadFragment.SELF_INFO);
                // Null when getMemberInfo has not yet succeeded.
                intent1.putExtra("staff",staffInfo);
                startActivity(intent1);
                break;
            case R.id.changepassword:
                Intent intent2 = new Intent(mContext, FragmentRootActivity.class);
                intent2.putExtra("fragment", FragmentRootActivity.LoadFragment.UPDATE_PASSWORD);
                startActivity(intent2);
                blowDialog.dismiss();
                break;
            case R.id.rl_fast_login:
                Intent intent3 = new Intent(mContext, FragmentRootActivity.class);
                intent3.putExtra("fragment", FragmentRootActivity.LoadFragment.LoginBusiness);
                // Source 0 is passed to the business login screen, the same as the
                // business_login_go case.
                intent3.putExtra("source", 0);
                startActivity(intent3);
                mContext.overridePendingTransition(R.anim.activity_vertical_enter, R.anim.activity_nomove);
                break;
            case R.id.rl_apply_acount:
                Intent intent4 = new Intent(mContext, FragmentRootActivity.class);
                intent4.putExtra("fragment", FragmentRootActivity.LoadFragment.REGISTERED);
                startActivity(intent4);
                mContext.overridePendingTransition(R.anim.activity_vertical_enter, R.anim.activity_nomove);
                break;
            case R.id.rl_advicefeedback:
            case R.id.advicefeedback_sm_layout:
                Intent intent5 = new Intent(mContext, FragmentRootActivity.class);
                intent5.putExtra("fragment", FragmentRootActivity.LoadFragment.FEED_BACK);
                startActivity(intent5);
                mContext.overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_nomove);
                break;
            case R.id.rl_usehelp:
                GeneralWebBean generalWebBean = new GeneralWebBean();
                generalWebBean.setLoadUrl("http://m.dealer-app.example/help/dealer/index.html");
                Intent intent7 = new Intent(mContext, FragmentRootActivity.class);
                intent7.putExtra("fragment", FragmentRootActivity.LoadFragment.GENERAL_WEB);
                intent7.putExtra("loadParameter", generalWebBean);
                startActivity(intent7);
                mContext.overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_nomove);
                break;
            case R.id.rl_contacthelp:
                // Shows a dialog with the phone-number string and call/cancel labels. The
                // contact-us row does the same.
                ToolUtil.showDialog(mContext, getString(R.string.phonenumber),
                        mContext.getResources().getString(R.string.title_call), mContext.getResources().getString(R.string.cancle));
                break;
            case R.id.rl_setting:
            case R.id.personcenter_setting_layout:
                Intent intent8 = new Intent(mContext, FragmentRootActivity.class);
                intent8.putExtra("fragment", FragmentRootActivity.LoadFragment.SETTING);
                startActivity(intent8);
                mContext.overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_nomove);
                break;
            case R.id.ll_marginmerchant:
                Intent ints = new Intent(mContext, FragmentRootActivity.class);
                ints.putExtra("fragment", FragmentRootActivity.LoadFragment.VIP_EXPLAIN);
                ints.putExtra("from", 0);
                startActivity(ints);
                break;
            case R.id.ll_freemerchant:
                Intent intent11 = new Intent(mContext, FragmentRootActivity.class);
                intent11.putExtra("fragment", FragmentRootActivity.LoadFragment.VIP_EXPLAIN);
                intent11.putExtra("from", 1);
                startActivity(intent11);
                break;
            case R.id.ll_moneypeople:
                Intent intent12 = new Intent(mContext, FragmentRootActivity.class);
                intent12.putExtra("fragment", FragmentRootActivity.LoadFragment.VIP_EXPLAIN);
                intent12.putExtra("from", 2);
                startActivity(intent12);
                break;
            case R.id.personcenter_wallet_layout:
                UMeng.onEventWalletEntrance(mContext);
                Intent intent6 = new Intent(mContext, FragmentRootActivity.class);
                intent6.putExtra("fragment", FragmentRootActivity.LoadFragment.WALLET);
                startActivity(intent6);
                // Records that the wallet was opened. From then on setSellCarContent hides the
                // new-badge. commit writes synchronously.
                mPreferences.edit().putBoolean("isClickWallet", true).commit();
                break;
            case R.id.personcenter_ct_layout:
                Intent intent13;
                // mSalenum comes from doSalePerson. With no sales representatives the add screen
                // opens and an analytics event is sent. Otherwise the staff management screen
                // opens.
                if (mSalenum != 0) {
                    intent13 = new Intent(mContext, StaffManagementActivity.class);
                } else {
                    intent13 = new Intent(mContext, SaleRepresentAddActivity.class);
                    MobclickAgent.onEvent(mContext, UmengConstants.c_3_6_buinesscenter_salesadded);
                }
                startActivity(intent13);
                mContext.overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_nomove);
                break;
            case R.id.personcenter_sm_layout:
                Intent intent14 = new Intent(mContext, ShopManagementActivity.class);
                startActivity(intent14);
                mContext.overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_nomove);
                break;
            case R.id.personcenter_bond_layout:
                // Hides the pending-count badge as soon as it is clicked. The next doBond result
                // sets it again.
                mTxtBond.setVisibility(View.GONE);                                                       //点击保证金设置
                Intent intent15 = new Intent(mContext, FragmentRootActivity.class);
                intent15.putExtra("fragment", FragmentRootActivity.LoadFragment.DEPOSIT_MANAGE);
                startActivity(intent15);
                mContext.overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_nomove);
                break;
            case R.id.personcenter_statisticalData_layout:
                Intent intent16 = new Intent(mContext, FragmentRootActivity.class);
                intent16.putExtra("fragment", FragmentRootActivity.LoadFragment.DATA_STATISTICS);
                startActivity(intent16);
                mContext.overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_nomove);
                break;
            case R.id.personcenter_sysMsg_layout:
                Intent intent17 = new Intent(mContext, FragmentRootActivity.class);
                intent17.putExtra("fragment", FragmentRootActivity.LoadFragment.SYS_NOTICE);
                startActivity(intent17);
                mContext.overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_nomove);
                break;
            case R.id.personcenter_help_layout:
                GeneralWebBean parameter = new GeneralWebBean();
                parameter.setLoadUrl("http://m.dealer-app.example/help/dealer/index.html");
                parameter.setTitle("使用帮助");
                Intent intent18 = new Intent(mContext, FragmentRootActivity.class);
                intent18.putExtra("fragment", FragmentRootActivity.LoadFragment.GENERAL_WEB);
                intent18.putExtra("loadParameter", parameter);
                // Unlike rl_usehelp, this path also passes a title and a HELP source to the web
                // screen.
                intent18.putExtra("source", GeneralWebFragment.Source.HELP);
                startActivity(intent18);
                mContext.overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_nomove);
                break;
            case R.id.personcenter_contactUs_layout:
                ToolUtil.showDialog(mContext, getString(R.string.phonenumber),
                        mContext.getResources().getString(R.string.title_call), mContext.getResources().getString(R.string.cancle));
                break;
            case R.id.business_login_go:
                Intent intent19 = new Intent(mContext, FragmentRootActivity.class);
                intent19.putExtra("fragment", FragmentRootActivity.LoadFragment.LoginBusiness);
                intent19.putExtra("source", 0);
                startActivity(intent19);
                mContext.overridePendingTransition(R.anim.activity_vertical_enter, R.anim.activity_nomove);
                break;
            // The three ids share the account dialog.
            case R.id.personcenter_new_header_login_layout:
            case R.id.shop_manager:
            case R.id.openblow:
                openBlowDialog();
                break;
            default:
                break;
        }

    }

    /**
     * Builds a fresh bottom dialog on each call. Its three buttons use this fragment as listener,
     * so their clicks return to onClick by id.
     */
    private void openBlowDialog() {
        View bottom = LayoutInflater.from(mContext).inflate(R.layout.dialog_businesssuccesslogin_openblow, null);
        Button bt_selfInfo = (Button) bottom.findViewById(R.id.selfinfo);
        bt_selfInfo.setOnClickListener(this);
        Button bt_changePassword = (Button) bottom.findViewById(R.id.changepassword);
        bt_changePassword.setOnClickListener(this);
        Button bt_cancel = (Button) bottom.findViewById(R.id.cancel);
        bt_cancel.setOnClickListener(this);
        blowDialog = new Dialog(mContext, R.style.diabottompop);
        // Touching outside the dialog cancels it without reaching onClick.
        blowDialog.setCanceledOnTouchOutside(true);
        blowDialog.getWindow().setWindowAnimations(R.style.AnimBottom);// 添加动画
        blowDialog.setContentView(bottom);
        blowDialog.show();
    }

    /**
     * Picks one of four event ids by mLoginType: 1, 0, 2 or 3. Any other type sends nothing.
     */
    private void setOnEvent(String bus, String no, String person, String phone) {
        if (mLoginType == 1) {
            MobclickAgent.onEvent(mContext, bus);
        } else if (mLoginType == 0) {
            MobclickAgent.onEvent(mContext, no);
        } else if (mLoginType == 2) {
            MobclickAgent.onEvent(mContext, person);
        } else if (mLoginType == 3) {
            MobclickAgent.onEvent(mContext, phone);
        }
    }

    /**
     * [设置商家对于的内容]
     */
    private void setSellCarContent(UserBean userBean) {
        // Reads the mUserBean field, not the argument. refreshUserDetailData assigns that field
        // before calling here, so the two match on that path.
        doSalePerson();
        // The staff cache under "saleinfo" is written by getMemberInfo. A missing name or phone
        // leaves the text as it was.
        StaffLoginBean staffBean_login = UserDb.getInstance(mContext).getSharedPreferencesUtils().getObject("saleinfo", StaffLoginBean.class);
        if (staffBean_login != null) {
            if (staffBean_login.getMemberName() != null) {
                mTxtLoginUserName.setText(staffBean_login.getMemberName());
            }
            if (staffBean_login.getContactmobile() != null) {
                phone.setText(staffBean_login.getContactmobile());
            }
        }
        if (userBean != null) {
            if(!TextUtils.isEmpty(userBean.getRoleids())){
                StringBuffer jobs=new StringBuffer();
                // Role ids are comma-separated. 1 adds nothing, while 5, 10 and 15 add a job name
                // with a leading comma. For example, "1,10,15" builds ",销售代表,评估员". Replacing the
                // first character then gives "(销售代表,评估员)".
                String roleids[] = userBean.getRoleids().split(",");
                int length=roleids.length;
                for (int i = 0; i < length; i++) {
                    String ro=roleids[i];
                    if ("1".equals(ro)) {
                    }else if("5".equals(ro)){
                        jobs.append(",信息员");
                    }else if("10".equals(ro)){
                        jobs.append(",销售代表");
                    }else if("15".equals(ro)){
                        jobs.append(",评估员");
                    }
                }
                // If only role 1 or unknown ids were present, the buffer is empty and the job text
                // keeps its previous value.
                if(!TextUtils.isEmpty(jobs)){
                    jobs.replace(0,1,"(");
                    jobs.append(")");
                    job.setText(jobs);
                }
            }
            if (mPreferences.getBoolean("isClickWallet", false)) {
                mWalletNewIv.setVisibility(View.GONE);
            } else {
                mWalletNewIv.setVisibility(View.VISIBLE);
            }
            // Only buyflag 10 shows the wallet row.
            if (userBean.getBuyflag() == 10) {
                mWalletRl.setVisibility(View.VISIBLE);
            } else {
                mWalletRl.setVisibility(View.GONE);
            }
            if (userBean.getUsername() != null) {
                merchantName.setText(userBean.getUsername());
            }
            // A positive apa marks the third badge green and zero or less marks it grey. An empty
            // apa leaves the badge unchanged.
            if (!TextUtils.isEmpty(userBean.getApa())) {
                if (Integer.valueOf(userBean.getApa()) > 0) {
                    iv_moneypeople.setImageResource(R.drawable.shop_checked3);
                    tv_moneypeople.setTextColor(mContext.getResources().getColor(R.color.kColorGreen));
                } else {
                    iv_moneypeople.setImageResource(R.drawable.shop_unchecked3);
                    tv_moneypeople.setTextColor(mContext.getResources().getColor(R.color.kColorGray2));
                }
            }
            if (userBean.getIsbailcar() != 0) {
                iv_marginmerchant.setImageResource(R.drawable.shop_checked3);
                tv_marginmerchant.setTextColor(mContext.getResources().getColor(R.color.kColorGreen));
            } else {
                iv_marginmerchant.setImageResource(R.drawable.shop_unchecked3);
                tv_marginmerchant.setTextColor(mContext.getResources().getColor(R.color.kColorGray2));
            }
            // Only isfreetrial 51 marks the free-merchant badge as checked.
            if (userBean.getIsfreetrial() == 51) {
                iv_freemerchant.setImageResource(R.drawable.shop_checked3);
                tv_freemerchant.setTextColor(mContext.getResources().getColor(R.color.kColorGreen));
            } else {
                iv_freemerchant.setImageResource(R.drawable.shop_unchecked3);
                tv_freemerchant.setTextColor(mContext.getResources().getColor(R.color.kColorGray2));
            }

            // All three rows are hidden first and then re-shown from the roles, so a role removed
            // between refreshes hides its row again.
            mRelativeLayoutShopManager.setVisibility(View.GONE);
            mReLativeLayoutCt.setVisibility(View.GONE);
            mRelativeLayoutStatisticalData.setVisibility(View.GONE);
            if (userBean != null) {
                List<RoleBean> roles = userBean.getRolelist();
                if (roles != null && roles.size() > 0) {
                    for (int i = 0; i < roles.size(); i++) {
                        String rolesRemark = roles.get(i).getModelremark();
                        // Matches by substring, so one role remark can open several rows.
                        if (rolesRemark.contains("店铺管理")) {
                            mRelativeLayoutShopManager.setVisibility(View.VISIBLE);
                        }
                        if (rolesRemark.contains("销售代表")) {
                            mReLativeLayoutCt.setVisibility(View.VISIBLE);
                        }
                        if (rolesRemark.contains("数据统计")) {
                            mRelativeLayoutStatisticalData.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // Bond row visibility comes from the "isBailCar" preference through
                // UserBean.isBail, not from this bean's isbailcar field.
                if (UserBean.isBail(mPreferences.getInt("isBailCar", 0))) {
                    mReLativeLayoutBond.setVisibility(View.VISIBLE);
                } else {
                    mReLativeLayoutBond.setVisibility(View.GONE);
                }
            }


        }
    }

    private void doSalePerson() {
        if (mUserBean != null && mUserBean.getSalesPersonBeanList() != null) {
            // When the list is null the previous count stays. That count decides which screen the
            // sales row opens.
            mSalenum = mUserBean.getSalesPersonBeanList().size();
            mTxtCt.setText(mSalenum + "");
        }
    }

    /**
     * Asks the server for the bond count using the stored user key, then shows result.count on
     * mTxtBond. Errors are ignored and the badge is left as it was.
     */
    private void doBond() {
        final String userkey=PersonCenterUtil.getUserKey(mContext);
        HttpRequest request = APIHelper.getInstance().getReferencePriceCarDetail(mContext, userkey);
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
            @Override
            public void onSuccess(String response) {
                // Starts from an empty object, so unparseable text has no "result" and nothing is
                // updated.
                JSONObject object = new JSONObject();
                try{
                    object = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(object.optJSONObject("result") != null){
                    int count = object.optJSONObject("result").optInt("count");
                    PersonCenterUtil.showNum(count, mTxtBond);
                }
            }

            @Override
            public void onError(HttpRequest.HttpError error) {

            }
        });
        request.start();
    }

    /**
     * Fetches the merchant detail for the stored key, device id and user id. On success it
     * replaces mUserBean, repaints, sends the one-shot analytics event and writes the bean to the
     * user cache.
     */
    private void refreshUserDetailData(){
        String userkey = PersonCenterUtil.getUserKey(mContext);
        long userid = PersonCenterUtil.getUserId(mContext);
        int devicesid = DeviceIdNew.getInstance().getDeviceId();

        HttpRequest request = APIHelper.getInstance().getPersonCenterMerchant(mContext, userkey, devicesid, userid);
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
            @Override
            public void onSuccess(String response) {
                // The spinner is stopped before parsing, so a later exception in this callback
                // still leaves it stopped.
                onRefreshComplete();
                JSONObject object = new JSONObject();
                try{
                    object = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Invalid JSON reaches the unpacker as an empty object. Mode 2 is passed through
                // as given.
                UserBean userBean = ConnUnPackParam.stripPersonCenterMerchant(mContext,object, 2);
                mUserBean = userBean;
                setSellCarContent(userBean);
                commitUM(userBean);
                // Writes the fresh bean to the cache that initLoginData and onRefresh read on
                // later visits.
                UserDb.getInstance(mContext).updateUser(userBean, 0, 0); // 更新首页门店信息
            }

            @Override
            public void onError(HttpRequest.HttpError error) {
                // A failed detail request stops the swipe spinner and leaves the views as they
                // are.
                onRefreshComplete();
            }
        });
        request.start();
    }

    @Override
    public void onRefresh() {
        // A change in login type reloads the cached bean and rebuilds the panels. Only a change to
        // type 1 also starts the requests, so logging out starts none. With type 1 unchanged, a
        // different user id counts as a change. When nothing changed, circleRefresh runs whatever
        // the type.
        boolean isChange=false;
        int loginType = PersonCenterUtil.getLoginType(mContext);
        if (mLoginType != loginType) {
            mLoginType = loginType;
            // initLoginData reads the same cache again right after, so the bean set here is
            // overwritten.
            mUserBean = mUseDb.getSharedPreferencesUtils().getObject("user", UserBean.class);
            isChange=true;
        } else if (loginType == 1) {
            long userid = PersonCenterUtil.getUserId(mContext);
            // mUserId is re-read only by initLoginData in the change branch, so after a switch the
            // next comparison matches again.
            if (mUserId != userid) {
                isChange = true;
            }
        }

        if (isChange) {
            initLoginData();
            if(loginType==1){
                circleRefresh();
            }
        }else{
            circleRefresh();
        }

    }

    /**
     * Stops the pull-down spinner. Both detail-request outcomes call this.
     */
    private void onRefreshComplete() {
        mSwipeRefreshLayout.setRefreshing(false);
    }
    
    /**
    * 商家保存登录商家基本信息（用于显示登录人的信息）
    */
    private void getMemberInfo() {
        // Fetches the logged-in member's profile. On returncode 0 it parses "result" with Gson,
        // caches it under "saleinfo" for setSellCarContent, and updates the phone, name and
        // avatar.
        final String userkey = PersonCenterUtil.getUserKey(mContext);
        long userid = PersonCenterUtil.getUserId(mContext);
        int devicesid = DeviceIdNew.getInstance().getDeviceId();

        HttpRequest request = APIHelper.getInstance().getMemberInfo(mContext, devicesid, userid, userkey);
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
            @Override
            public void onSuccess(String s) {
                JSONObject object = new JSONObject();
                try{
                    object = new JSONObject(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                int returnCode = object.optInt("returncode");
                object.optString("message");

                if(returnCode == 0){
                    // optString returns an empty string when "result" is absent, and Gson gives
                    // null for that, so the check below skips the update.
                    staffInfo = new Gson().fromJson(object.optString("result"), StaffLoginBean.class);

                    if(staffInfo != null) {
                        UserDb.getInstance(mContext).getSharedPreferencesUtils().setObject("saleinfo", staffInfo);
                        // new Handler() uses the looper of the thread running this callback, so
                        // the views are set on that thread after the callback returns.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                phone.setText(staffInfo.getContactmobile());
                                mTxtLoginUserName.setText(staffInfo.getMemberName());
                                // Shows the i_login drawable as the placeholder until the avatar
                                // URL loads.
                                ImageLoader.display(mContext, staffInfo.getdPicUrl(), R.drawable.i_login, mImageViewLgoinIcon);
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(HttpRequest.HttpError httpError) {

            }
        });
        request.start();
    }

    private RelativeLayout mRelativeLayoutShopManager;
    private TextView mTxtLoginUserName;
    /**
     * 未成功登录时显示,跳转登录Fviewpager 客商 按钮
     */
    private TextView mTxtBusinessGoLogin;
    private TextView mTxtPersonGoLogin;

    /**
     * 当前登录用户信息
     */
    private LinearLayout mLinearLayoutLogin;
    /**
     * 销售代表
     */
    private RelativeLayout mReLativeLayoutCt;
    private TextView mTxtCt;
    /**
     * 认证信息
     */
    private RelativeLayout mReLativeLayoutInformat;
    private TextView merchantName;
    /**
     * 保证金设置
     */
    private RelativeLayout mReLativeLayoutBond;
    private TextView mTxtBond;

    private RelativeLayout mReLativeLayoutCollect;

    private RelativeLayout mReLativeLayoutOrder;

    /**
     * 车源管理
     */
    private RelativeLayout mRelativeLayoutCarSrcM;
    private RelativeLayout personcenter_sysMsg_layout;
    private RelativeLayout mRelativeLayoutSetting;
    private RelativeLayout mRelativeLayoutStatisticalData;
    /**账户钱包*/
    private ImageView mWalletNewIv;
    private RelativeLayout mWalletRl;
    private String mUpdateTime;
    /**
     * Sales representative count set by doSalePerson. 0 routes the sales row to the add screen.
     */
    private int mSalenum = 0;

    /**
     * Message what 1 repeats the detail refresh, plus the bond count when the bond row is visible.
     * Other what values are ignored.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    refreshUserDetailData();
                    if (mReLativeLayoutBond != null && mReLativeLayoutBond.getVisibility() == View.VISIBLE) {
                        doBond();
                    }
                    break;
            }
        }
    };
    private RelativeLayout personcenter_im_layout, personcenter_share_layout, personcenter_help_layout, personcenter_contactUs_layout;
    private RelativeLayout shop_manager;      //商家管理

}
