/*
 * Runs the merchant-center home screen. It fills a StoreCenterView with the dealer's profile,
 * staff details and counters, and builds two tool grids whose entries depend on the user's role
 * and on server flags. initData shows the cached user and staff beans first. Each time the
 * fragment resumes while visible or is unhidden, getUserInfo requests staff info, user info and
 * dealer info without waiting for one another. A successful user-info reply rebuilds the tool
 * lists, then requests counters and dealer info, so the grids can be rebuilt more than once per
 * refresh. Tapping a tool goes through gotoTools, which logs an analytics event, opens the
 * matching screen and clears any badge on it.
 */
package com.melrilio.ucdealer.funcmodule.store;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.ahkit.ImageLoader;
import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.activity.common.GeneralWebFragment;
import com.melrilio.ucdealer.activity.store.SaleRepresentAddActivity;
import com.melrilio.ucdealer.activity.store.ShopManagementActivity;
import com.melrilio.ucdealer.activity.store.StaffManagementActivity;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.bean.StaffLoginBean;
import com.melrilio.ucdealer.bean.UserBean;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.carpay.CarPayInfoBean;
import com.melrilio.ucdealer.funcmodule.carpay.CarPayModel;
import com.melrilio.ucdealer.funcmodule.carpay.QianJiaWebFragment;
import com.melrilio.ucdealer.funcmodule.pnloan.LoanApplyStatusBean;
import com.melrilio.ucdealer.funcmodule.pnloan.LoanModel;
import com.melrilio.ucdealer.funcmodule.user.DealerInfoBean;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.funcmodule.walletnew.WalletActivity;
import com.melrilio.ucdealer.util.AppConfigUtil;
import com.melrilio.ucdealer.util.CommonUtil;
import com.melrilio.ucdealer.util.ConnUtil;
import com.melrilio.ucdealer.util.SchemeUtil;
import com.melrilio.ucdealer.util.SharedPreferencesManage;
import com.melrilio.ucdealer.util.SwitchUtil;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;
import com.melrilio.ucdealer.view.CustomToast;
import com.melrilio.ucdealer.view.recyclerview.RecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import static com.melrilio.ucdealer.funcmodule.store.StoreToolsBean.Flag.*;

/**
 * 商家中心主页
 */
public class StoreCenterFragment extends BaseFragment implements StoreCenterView.StoreCenterToolViewInterface {
    /**
     * Created in onCreateView and used by every view update here, so no update may run before
     * onCreateView.
     */
    private StoreCenterView mStoreCenterView;
    /**
     * Adapter for the first tools grid, whose items are a fifth of the screen width; it is created
     * on the first call to refreshToolsH.
     */
    private StoreToolsAdapter mToolsAdapterH;
    /**
     * Adapter for the second tools grid, whose items are 100dp tall; it is created on the first
     * call to refreshToolsG.
     */
    private StoreToolsAdapter mToolsAdapterG;
    /**
     * Holds the cached bean at first and is replaced by each successful user-info reply;
     * getDealerInfo also overwrites its isfirstopen value.
     */
    private UserBean mUserBean;
    /**
     * The last counters received, kept so getDealerInfo can put the badges back after it rebuilds
     * the tool beans.
     */
    private StoreNumInfoBean mStoreNumInfoBean;
    /**
     * Staff profile shown in the header and passed as an extra to the self-info screen.
     */
    private StaffLoginBean mStaffLoginBean;

    /**
     * Entry i of this array, of mArrImgH and of mArrFlagH describe the same tool; initToolsData
     * walks the flags by index and reads names and images at that index, so the three must stay
     * aligned.
     */
    private int[] mArrNameH = new int[]{
            R.string.store_tools_share, R.string.store_tools_maintain,
            R.string.store_tools_assessment, R.string.store_tools_limit,
            R.string.store_tools_appShare, R.string.store_tools_ycgj
    };

    private int[] mArrImgH = new int[]{
            R.drawable.shop_fenxiang, R.drawable.shop_baoyang, R.drawable.shop_gujia,
            R.drawable.shop_xianqian, R.drawable.download, R.drawable.shop_yunche
    };

    /**
     * The length of this array, not of the name or image arrays, decides how many first-grid
     * entries initToolsData builds.
     */
    private StoreToolsBean.Flag[] mArrFlagH = new StoreToolsBean.Flag[]{
            StoreToolsBean.Flag.Store_Share, StoreToolsBean.Flag.Store_Maintain, StoreToolsBean.Flag.Store_Assessment, StoreToolsBean.Flag.Store_Limit, StoreToolsBean.Flag.Store_AppShare
    };

    /**
     * Names, images and flags for the second grid are three parallel lists filled by initListData;
     * entry i in each describes the same tool.
     */
    private List<Integer> mArrNameG = new ArrayList<>();

    private List<Integer> mArrImgG = new ArrayList<>();

    private List<StoreToolsBean.Flag> mArrFlagG = new ArrayList<>();

    /**
     * Built tool beans handed to the two adapters; initToolsData clears and refills them on each
     * rebuild.
     */
    private List<StoreToolsBean> mToolsH = new ArrayList<>();
    private List<StoreToolsBean> mToolsG = new ArrayList<>();

    /**
     * Clears the three lists first so repeated calls do not duplicate entries; the order of the
     * adds is the display order. Role and flag filtering is applied later, in initToolsData.
     */
    private void initListData(UserBean userBean) {
        mArrNameG.clear();
        mArrImgG.clear();
        mArrFlagG.clear();
        mArrNameG.add(R.string.store_tools_pnloan);
        mArrImgG.add(R.drawable.shop_cheshangdai);
        mArrFlagG.add(StoreToolsBean.Flag.Store_PNLoan);

        mArrNameG.add(R.string.store_tools_data);
        mArrImgG.add(R.drawable.shop_shuju);
        mArrFlagG.add(StoreToolsBean.Flag.Store_Data);

        mArrNameG.add(R.string.store_tools_hyfxb);
        mArrImgG.add(R.drawable.icon_wind);
        mArrFlagG.add(StoreToolsBean.Flag.Store_hyfxb);

        mArrNameG.add(R.string.store_tools_message);
        mArrImgG.add(R.drawable.shop_xiaoxi);
        mArrFlagG.add(StoreToolsBean.Flag.Store_Message);

        mArrNameG.add(R.string.store_tools_help);
        mArrImgG.add(R.drawable.shop_bangzhu);
        mArrFlagG.add(StoreToolsBean.Flag.Store_Help);

        mArrNameG.add(R.string.store_tools_feedback);
        mArrImgG.add(R.drawable.shop_yijian);
        mArrFlagG.add(StoreToolsBean.Flag.Store_Feedback);

        mArrNameG.add(R.string.store_tools_manager);
        mArrImgG.add(R.drawable.shop_dianpu);
        mArrFlagG.add(StoreToolsBean.Flag.Store_Manager);

        mArrNameG.add(R.string.store_tools_wallet);
        mArrImgG.add(R.drawable.shop_qianbao);
        mArrFlagG.add(StoreToolsBean.Flag.Store_Wallet);

        mArrNameG.add(R.string.store_tools_member);
        mArrImgG.add(R.drawable.shop_yuangong);
        mArrFlagG.add(StoreToolsBean.Flag.Store_Member);

        // The promo-code tool is inserted before the qxk tool only when a user bean exists and
        // isOpenJuneCheck is true; a null bean leaves it out.
        if (userBean != null && userBean.isOpenJuneCheck()) {
            mArrNameG.add(R.string.promo_code);
            mArrImgG.add(R.drawable.promo_code);
            mArrFlagG.add(StoreToolsBean.Flag.Store_PromoCode);
        }
        mArrNameG.add(R.string.store_tools_qxk);
        mArrImgG.add(R.drawable.qxk_icon);
        mArrFlagG.add(StoreToolsBean.Flag.Store_qxk);

        mArrNameG.add(R.string.store_tools_setting);
        mArrImgG.add(R.drawable.shop_shezi);
        mArrFlagG.add(StoreToolsBean.Flag.Store_Setting);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment passes itself as the listener, so header taps and pull-to-refresh come back
        // through the interface methods below.
        mStoreCenterView = new StoreCenterView(mContext, this);
        return mStoreCenterView.getRootView();
    }

    @Override
    protected void initData() {
        super.initData();
        // Loads the user first, because list building reads mUserBean to decide the promo-code
        // entry and the role filtering.
        initUserData();
        initListData(mUserBean);
        initToolsData(mUserBean);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only while shown; a hidden fragment is refreshed instead through
        // onHiddenChanged when it becomes visible.
        if (isVisible()) {
            getUserInfo();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Called with false when the fragment is shown again, so returning to this tab reloads
        // user, staff and dealer data.
        if (!hidden) {
            getUserInfo();
        }
    }

    @Override
    public void onScanStore() {
        AnalyticAgent.cShopreview(mContext);
        gotoStorePage();
    }

    @Override
    public void onEnterUserInfo() {
        AnalyticAgent.cShopuserinfo(mContext);
        Intent intent = new Intent(mContext, FragmentRootActivity.class);
        intent.putExtra("fragment", FragmentRootActivity.LoadFragment.SELF_INFO);
        // Passes the current staff bean, which may still be null if neither the cache nor a reply
        // has supplied one.
        intent.putExtra("staff", mStaffLoginBean);
        startActivity(intent);
    }

    @Override
    public void onObtainJiFen() {
        AnalyticAgent.cShopsCores(mContext);
        Intent intent = new Intent(getActivity(), FragmentRootActivity.class);
        intent.putExtra("fragment", FragmentRootActivity.LoadFragment.GENERAL_WEB);
        intent.putExtra("source", GeneralWebFragment.Source.INTEGRAL);
        gotoPage(intent);
    }

    /**
     * The local and remote recommend counters open the same wallet consumption page; only the
     * analytics event differs.
     */
    @Override
    public void onRecommendLocal() {
        AnalyticAgent.cShopRecommend(mContext);
        gotoPageBuyProduct();
    }

    @Override
    public void onRecommendRemote() {
        AnalyticAgent.cShopNonlocalrec(mContext);
        gotoPageBuyProduct();
    }

    @Override
    public void onCallPhone() {
        AnalyticAgent.cShopcontactphone(mContext);
        String tel;
        // Uses the responsible person's mobile when the bean, the person and a non-empty number
        // are all present; otherwise it falls back to the phone number string resource.
        if (mUserBean != null && mUserBean.getResponsibleperson() != null && !TextUtils.isEmpty(mUserBean.getResponsibleperson().getMobile())) {
            tel = mUserBean.getResponsibleperson().getMobile();
        } else {
            tel = getString(R.string.phonenumber);
        }
        goCallPhone(tel);
    }

    @Override
    public void onRefreshUserInfo() {
        getUserInfo();
    }

    /**
     * Rebuilds both grids from the current user. Each bean gets a name, a new-feature mark, a
     * message count of zero, an image and a flag. Counters are reapplied afterwards by setNumInfo.
     */
    private synchronized void initToolsData(UserBean userBean) {
        initListData(userBean);

        mToolsH.clear();
        mToolsG.clear();
        for (int i = 0; i < mArrFlagH.length; i++) {
            StoreToolsBean.Flag flag = mArrFlagH[i];
            // A YCGJ entry is skipped when the yunche switch is on.
            if (flag == StoreToolsBean.Flag.Store_YCGJ && SwitchUtil.isTurnOnYunChe(mContext)) {
                continue;
            }
            // The new-feature mark is possible only for Maintain, YCGJ and AppShare. It stays true
            // until a preference keyed by the flag name is saved as false. For example,
            // Store_Maintain with no stored value reads the default true and is marked; after
            // gotoTools saves false it is unmarked on the next rebuild. Store_Share is never
            // marked.
            mToolsH.add(new StoreToolsBean(mContext.getResources().getString(mArrNameH[i]),
                    (flag == Store_Maintain || flag == Store_YCGJ || flag == Store_AppShare)
                            && SharedPreferencesManage.getConfigSP().getBoolean(flag.toString(), true),
                    0, mArrImgH[i], flag));
        }

        // With no user or empty roleids the role defaults to appraiser, so the restricted set
        // applies and Data, Manager, Wallet and Member are hidden.
        String maxRole = UserBean.ROLE_TYPE_APPRAISER;
        if (userBean != null && !TextUtils.isEmpty(userBean.getRoleids())) {
            maxRole = getUserRoles(userBean);
        }
        for (int i = 0; i < mArrFlagG.size(); i++) {
            StoreToolsBean.Flag flag = mArrFlagG.get(i);
            // Appraiser and sales roles hide Data, Manager, Wallet and Member; the infoer role
            // hides only Manager and Member; any other role sees all of them. For example, if the
            // first roleids entry equals ROLE_TYPE_INFOER, Store_Data and Store_Wallet stay while
            // Store_Manager is skipped.
            if (UserBean.ROLE_TYPE_APPRAISER.equals(maxRole) || UserBean.ROLE_TYPE_SALES.equals(maxRole)) {
                if (flag == Store_Data || flag == Store_Manager || flag == Store_Wallet || flag == Store_Member) {
                    continue;
                }
            } else if (UserBean.ROLE_TYPE_INFOER.equals(maxRole)) {
                if (flag == Store_Manager || flag == Store_Member) {
                    continue;
                }
            }
            // The loan tool is hidden only when a bean exists and disallows it; a null bean keeps
            // it.
            if (flag == Store_PNLoan && userBean != null && !userBean.getAllowpingan()) {
                continue;
            }
            // isfirstopen is copied into the bean by getDealerInfo, so the qxk tool's visibility
            // follows the latest dealer-info reply.
            if (flag == Store_qxk && userBean != null && !userBean.getIsfirstopen()) {
                continue;
            }
            boolean isNewFeature = false;
            // In this grid only hyfxb can carry a new-feature mark; it is read from the preference
            // keyed by its flag name, which defaults to true.
            if (flag == Store_hyfxb) {
                if (SharedPreferencesManage.getConfigSP().getBoolean(flag.toString(), true)) {
                    isNewFeature = true;
                } else {
                    isNewFeature = false;
                }
            }
            // Skipped entries use continue, so index i still matches the same position in the name
            // and image lists.
            mToolsG.add(new StoreToolsBean(mContext.getResources().getString(mArrNameG.get(i)), isNewFeature, 0, mArrImgG.get(i), flag));
        }
        // Creates the adapters on the first call; later calls push the new lists and notify.
        refreshToolsH();
        refreshToolsG();
    }

    private void refreshToolsH() {
        if (mToolsAdapterH == null) {
            mToolsAdapterH = new StoreToolsAdapter(mContext, mToolsH);
            // The width is one fifth of the screen; for example, 1080 px gives 216 px items.
            mToolsAdapterH.setItemWidth(CommonUtil.getScreenWidth(mContext) / 5);
            mStoreCenterView.setAdapterH(mToolsAdapterH);
            mToolsAdapterH.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Resolves the tapped position to its bean in the adapter's current data.
                    gotoTools(mToolsAdapterH.getItem(position));
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            });
        } else {
            mToolsAdapterH.setmDatas(mToolsH);
            mToolsAdapterH.notifyDataSetChanged();
        }
    }

    private void refreshToolsG() {
        if (mToolsAdapterG == null) {
            mToolsAdapterG = new StoreToolsAdapter(mContext, mToolsG);
            // 100dp converted to pixels for the screen's density.
            mToolsAdapterG.setItemHeight(CommonUtil.dip2px(mContext, 100));
            mStoreCenterView.setAdapterG(mToolsAdapterG);
            mToolsAdapterG.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    gotoTools(mToolsAdapterG.getItem(position));
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            });
        } else {
            mToolsAdapterG.setmDatas(mToolsG);
            mToolsAdapterG.notifyDataSetChanged();
        }
    }

    /**
     * Most cases only build an intent, which is launched after the switch through gotoPage with
     * the slide animation. Share, YCGJ and PNLoan navigate on their own and leave the intent null.
     * A null bean is ignored.
     */
    private void gotoTools(StoreToolsBean storeToolsBean) {
        if (storeToolsBean != null) {
            StoreToolsBean.Flag flag = storeToolsBean.getFlag();
            Intent intent = null;
            switch (flag) {
                case Store_Share:
                    AnalyticAgent.cShopShare(mContext);
                    gotoStorePage();
                    break;
                case Store_Maintain:
                    AnalyticAgent.cShopbaoyangQuery(mContext);
                    intent = new Intent(getActivity(), FragmentRootActivity.class);
                    intent.putExtra("fragment", FragmentRootActivity.LoadFragment.GENERAL_WEB);
                    intent.putExtra("source", GeneralWebFragment.Source.MAINTENANCE);
                    break;
                case Store_Assessment:
                    AnalyticAgent.cShopValuationQuery(mContext);
                    intent = new Intent(getActivity(), FragmentRootActivity.class);
                    intent.putExtra("fragment", FragmentRootActivity.LoadFragment.GENERAL_WEB);
                    intent.putExtra("source", GeneralWebFragment.Source.ASSESSMENT);
                    break;
                case Store_Limit:
                    AnalyticAgent.cShopxianqianQuery(mContext);
                    intent = new Intent(getActivity(), FragmentRootActivity.class);
                    intent.putExtra("fragment", FragmentRootActivity.LoadFragment.GENERAL_WEB);
                    intent.putExtra("source", GeneralWebFragment.Source.LIMIT_AREA);
                    break;
                case Store_YCGJ:
                    AnalyticAgent.cShoptransport(mContext);
                    isShowYCGJDialog();
                    break;
                case Store_AppShare:
                    AnalyticAgent.cShoptoolsAppSharentrance(mContext);
                    intent = new Intent(getActivity(), FragmentRootActivity.class);
                    intent.putExtra("fragment", FragmentRootActivity.LoadFragment.GENERAL_WEB);
                    intent.putExtra("source", GeneralWebFragment.Source.APP_SHARE);
                    break;
                case Store_Data:
                    AnalyticAgent.cSshopdata(mContext);
                    intent = new Intent(mContext, FragmentRootActivity.class);
                    intent.putExtra("fragment", FragmentRootActivity.LoadFragment.DATA_CENTER);
                    break;
                case Store_Message:
                    AnalyticAgent.cShopmsg(mContext);
                    intent = new Intent(mContext, FragmentRootActivity.class);
                    intent.putExtra("fragment", FragmentRootActivity.LoadFragment.SYS_NOTICE);
                    break;
                case Store_Help:
                    AnalyticAgent.cShophelp(mContext);
                    intent = new Intent(mContext, FragmentRootActivity.class);
                    intent.putExtra("fragment", FragmentRootActivity.LoadFragment.GENERAL_WEB);
                    intent.putExtra("source", GeneralWebFragment.Source.HELP);
                    break;
                case Store_Feedback:
                    AnalyticAgent.cShopfeedback(mContext);
                    intent = new Intent(mContext, FragmentRootActivity.class);
                    intent.putExtra("fragment", FragmentRootActivity.LoadFragment.FEED_BACK);
                    break;
                case Store_Manager:
                    AnalyticAgent.cShopmanage(mContext);
                    intent = new Intent(mContext, ShopManagementActivity.class);
                    break;
                case Store_Wallet:
                    AnalyticAgent.cShopwallet(mContext);
                    intent = new Intent(mContext, WalletActivity.class);
                    break;
                case Store_Member:
                    AnalyticAgent.cShopstaff(mContext);
                    // Opens staff management when the user has at least one sales person;
                    // otherwise it opens the add-representative screen with type 1.
                    if (mUserBean != null && mUserBean.getSalesPersonBeanList() != null && mUserBean.getSalesPersonBeanList().size() != 0) {
                        intent = new Intent(mContext, StaffManagementActivity.class);
                    } else {
                        intent = new Intent(mContext, SaleRepresentAddActivity.class);
                        intent.putExtra("type", 1);
                    }
                    break;
                case Store_Setting:
                    AnalyticAgent.cShopset(mContext);
                    intent = new Intent(mContext, FragmentRootActivity.class);
                    intent.putExtra("fragment", FragmentRootActivity.LoadFragment.SETTING);
                    break;
                case Store_PNLoan:
                    // The loan page URL comes from the server, so navigation waits for
                    // getLoanApplyStatus.
                    getLoanApplyStatus();
                    AnalyticAgent.cLoanApply(mContext);
                    break;
                case Store_PromoCode:
                    intent = new Intent(getActivity(), FragmentRootActivity.class);
                    intent.putExtra("fragment", FragmentRootActivity.LoadFragment.GENERAL_WEB);
                    intent.putExtra("source", GeneralWebFragment.Source.PROMO_CODE);
                    break;
                case Store_hyfxb:
                    intent = new Intent(getActivity(), FragmentRootActivity.class);
                    intent.putExtra("fragment", FragmentRootActivity.LoadFragment.HYFXB);
                    AnalyticAgent.cWindVane(mContext);
                    break;
                case Store_qxk:
                    intent = new Intent(getActivity(), FragmentRootActivity.class);
                    intent.putExtra("fragment", FragmentRootActivity.LoadFragment.QXK);
                    AnalyticAgent.cStoreQXK(mContext);
                    break;
            }
            if (intent != null) {
                gotoPage(intent);
            }
            // Clears the badge once a badged tool is tapped. It saves false under the flag name,
            // so later rebuilds leave the tool unmarked, and it clears the bean at once. Both
            // adapters are notified because the bean may belong to either grid. The message count
            // itself is left as is until new counters arrive.
            if (storeToolsBean.getMessageCount() > 0 || storeToolsBean.isNewFeature()) {
                SharedPreferencesManage.getConfigSP().saveBoolean(storeToolsBean.getFlag().toString(), false);
                storeToolsBean.setNewFeature(false);
                mToolsAdapterH.notifyDataSetChanged();
                mToolsAdapterG.notifyDataSetChanged();
            }
        }

    }

    private void initUserData() {
        // Cached beans are shown right away so the header is filled before any network reply.
        mUserBean = UserModel.getUserBean();
        mStaffLoginBean = UserModel.getStaffLoginBean();
        setUserInfoContent(mUserBean);
        setMemberInfo(mStaffLoginBean);
    }

    /**
     * Sends three requests at once, and their replies may arrive in any order. A successful
     * user-info reply asks for dealer info again, so dealer info is requested twice per refresh.
     */
    private void getUserInfo() {
        UserModel.requestMemberInfo(mContext, mCallbackMemberInfo);
        UserModel.requestUserInfo(mContext, mCallbackUserInfo);
        getDealerInfo();
    }

    /**
     * A null bean is ignored. Otherwise it sets the points and the local and remote recommend
     * counts, and puts the unread-notice count on the Message tool as its red dot, once the second
     * grid's adapter exists.
     */
    private void setNumInfo(StoreNumInfoBean storeNumInfoBean) {
        if (storeNumInfoBean != null) {
            mStoreCenterView.setFeatureCount(storeNumInfoBean.getAvailableintegral(), storeNumInfoBean.getLocalreccount(), storeNumInfoBean.getRemotereccount());
            // 设置通知menu的小红点
            if (mToolsAdapterG != null) {
                mToolsAdapterG.getItemByFlag(StoreToolsBean.Flag.Store_Message).setMessageCount(storeNumInfoBean.getUnreadnoticecount());
                mToolsAdapterG.notifyDataSetChanged();
            }
        }
    }

    private void setUserInfoContent(UserBean userBean) {
        if (userBean != null) {
            mStoreCenterView.setCompanyName(userBean.getUserName());
            // An ispaydealer value of 1 selects the paid-dealer display; any other value does not.
            mStoreCenterView.setUserType(userBean.getIspaydealer() == 1);
            if (userBean.getResponsibleperson() != null) {
                // The call number is set only when a responsible person is present; otherwise the
                // earlier value stays.
                mStoreCenterView.setCallNum(userBean.getResponsibleperson().getMobile());
            }
        }
    }

    private void setMemberInfo(StaffLoginBean staffLoginBean) {
        if (staffLoginBean != null) {
            mStoreCenterView.setUserName(staffLoginBean.getMemberName());
            // Loads the staff avatar into the header, with i_login as the placeholder.
            ImageLoader.display(mContext, staffLoginBean.getdPicUrl(), R.drawable.i_login, mStoreCenterView.getUserIconView());
        }
    }

    /**
     * Takes the first comma-separated role id as the one to filter by; for example, "a,b" gives
     * "a". Callers check that roleids is non-empty.
     */
    private String getUserRoles(UserBean userBean) {
        return userBean.getRoleids().split(",")[0];
    }

    private void gotoPage(Intent intent) {
        if (intent != null) {
            startActivity(intent);
            // Each page opened this way slides in from the right while the current one stays
            // still.
            mContext.overridePendingTransition(R.anim.activity_enter_right_left, R.anim.activity_nomove);
        }
    }

    private void gotoPageBuyProduct() {
        Intent intent = new Intent(mContext, FragmentRootActivity.class);
        intent.putExtra("fragment", FragmentRootActivity.LoadFragment.GENERAL_WEB);
        intent.putExtra("source", GeneralWebFragment.Source.WALLET);
        // The page URL is SERVER_APP_CHE168 followed by the wallet consumption path.
        intent.putExtra("url", APIHelper.SERVER_APP_CHE168 + "/czy/web/v152/wallet/consumption.html");
        startActivity(intent);
    }

    private void gotoStorePage() {
        Intent intent = new Intent(mContext, FragmentRootActivity.class);
        intent.putExtra("fragment", FragmentRootActivity.LoadFragment.STORE_DETAIL);
        if (UserModel.getUserBean() != null)
            intent.putExtra("isGoldShop", UserModel.getUserBean().getIsgoldshop());
        startActivity(intent);
    }

    /**
     * While the AppConfigUtil flag is set, an intro dialog is shown first. Only its OK button
     * navigates, and it also clears the flag, so later taps go straight to the page.
     */
    private void isShowYCGJDialog() {
        if (AppConfigUtil.getIsClickYCGJ()) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_store_tools_ycgj, null);
            final Dialog dialog = new Dialog(mContext, R.style.AlertActivity_AlertStyle);
            dialog.setContentView(view);
            view.findViewById(R.id.tv_oks).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    AppConfigUtil.saveIsClickYCGJ(false);
                    gotoYCGJ();
                }
            });
            dialog.show();
        } else {
            gotoYCGJ();
        }
    }

    private void gotoYCGJ() {
        Intent intent = new Intent(getActivity(), FragmentRootActivity.class);
        intent.putExtra("fragment", FragmentRootActivity.LoadFragment.GENERAL_WEB);
        intent.putExtra("source", GeneralWebFragment.Source.YCGJ);
        gotoPage(intent);
    }

    /**
     * Ends the pull-to-refresh on both outcomes. A null response counts as a failure, and the
     * failure toast says either that there is no network or that the request failed.
     */
    private BaseModel.OnModelRequestCallback<UserBean> mCallbackUserInfo = new BaseModel.OnModelRequestCallback<UserBean>() {
        @Override
        public void onSuccess(HttpRequest request, ResponseBean<UserBean> responseBean) {
            mStoreCenterView.onRefreshComplete();
            if (responseBean != null) {
                callbackUserInfoSuc(request, responseBean);
            } else {
                onFailure(request, null);
            }
        }

        @Override
        public void onFailure(HttpRequest request, HttpRequest.HttpError error) {
            mStoreCenterView.onRefreshComplete();
            if (!ConnUtil.isNetworkAvailable(mContext)) {
                CustomToast.showToastFail(mContext, mContext.getString(R.string.connect_error_toast));
            } else {
                CustomToast.showToastFail(mContext, getResources().getString(R.string.login_business_request_failed));
            }
        }
    };

    /**
     * Counter replies use the same null-as-failure rule and toasts, but they do not touch the
     * refresh state.
     */
    private BaseModel.OnModelRequestCallback<StoreNumInfoBean> mCallbackNumInfo = new BaseModel.OnModelRequestCallback<StoreNumInfoBean>() {
        @Override
        public void onSuccess(HttpRequest request, ResponseBean<StoreNumInfoBean> responseBean) {
            if (responseBean != null) {
                callbackNumInfoSuc(request, responseBean);
            } else {
                onFailure(request, null);
            }
        }

        @Override
        public void onFailure(HttpRequest request, HttpRequest.HttpError error) {
            if (!ConnUtil.isNetworkAvailable(mContext)) {
                CustomToast.showToastFail(mContext, mContext.getString(R.string.connect_error_toast));
            } else {
                CustomToast.showToastFail(mContext, getResources().getString(R.string.login_business_request_failed));
            }
        }
    };


    /**
     * Staff-info replies use the same null-as-failure rule and toasts.
     */
    private BaseModel.OnModelRequestCallback<StaffLoginBean> mCallbackMemberInfo = new BaseModel.OnModelRequestCallback<StaffLoginBean>() {
        @Override
        public void onSuccess(HttpRequest request, ResponseBean<StaffLoginBean> responseBean) {
            if (responseBean != null) {
                callbackMemberInfoSuc(request, responseBean);
            } else {
                onFailure(request, null);
            }
        }

        @Override
        public void onFailure(HttpRequest request, HttpRequest.HttpError error) {
            if (!ConnUtil.isNetworkAvailable(mContext)) {
                CustomToast.showToastFail(mContext, mContext.getString(R.string.connect_error_toast));
            } else {
                CustomToast.showToastFail(mContext, getResources().getString(R.string.login_business_request_failed));
            }
        }
    };

    /**
     * On success it stores the user, updates the header and rebuilds the tools for the new role
     * and flags. Only then does it request counters and dealer info, so the badges land on the
     * rebuilt beans. A non-success reply shows the server message.
     */
    private void callbackUserInfoSuc(HttpRequest request, ResponseBean<UserBean> responseBean) {
        if (responseBean.isSuccess()) {
            mUserBean = responseBean.result;
            setUserInfoContent(mUserBean);

            initToolsData(mUserBean);

            StoreCenterModel.getNumInfo(mContext, mCallbackNumInfo);
            getDealerInfo();
        } else {
            CustomToast.showToastFail(mContext, responseBean.message);
        }
    }

    private void callbackNumInfoSuc(HttpRequest request, ResponseBean<StoreNumInfoBean> responseBean) {
        if (responseBean.isSuccess()) {
            mStoreNumInfoBean = responseBean.result;
            setNumInfo(mStoreNumInfoBean);
        } else {
            CustomToast.showToastFail(mContext, responseBean.message);
        }
    }

    private void callbackMemberInfoSuc(HttpRequest request, ResponseBean<StaffLoginBean> responseBean) {
        if (responseBean.isSuccess()) {
            // A successful reply with no result keeps the previous staff bean.
            if (responseBean.result != null) {
                mStaffLoginBean = responseBean.result;
                setMemberInfo(mStaffLoginBean);
            }
        } else {
            CustomToast.showToastFail(mContext, responseBean.message);
        }
    }

    private void getLoanApplyStatus() {
        // The progress dialog is dismissed in both callbacks.
        showProgressDialog("加载中...");
        LoanModel.getLoanApplyStatus(mContext, new BaseModel.OnModelRequestCallback<LoanApplyStatusBean>() {
            @Override
            public void onSuccess(HttpRequest request, ResponseBean<LoanApplyStatusBean> responseBean) {
                dismissProgressDialog();
                if (responseBean.isSuccess()) {
                    // Nothing opens when the result or its URL is empty.
                    if (responseBean.result != null && !TextUtils.isEmpty(responseBean.result.getAppurl())) {
                        String url = responseBean.result.getAppurl();
                        if (!url.startsWith("http")) {
                            url = "http://" + url;
                        }
                        Intent intent = new Intent(mContext, FragmentRootActivity.class);
                        intent.putExtra("fragment", FragmentRootActivity.LoadFragment.PA_WEB);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                } else {
                    showToast(responseBean.message);
                }
            }

            @Override
            public void onFailure(HttpRequest request, HttpRequest.HttpError error) {
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onBillfoldClick() {
        // Builds {KEY_TYPE: "1"} and hands it as a JSON string to the scheme router with the
        // "/earlydrive" path.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(QianJiaWebFragment.KEY_TYPE, "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SchemeUtil.startPath(mContext, "/earlydrive", jsonObject.toString());
    }

    private void getCarPayInfo() {
        // On a successful, non-null reply it shows the total asset; failures are ignored.
        CarPayModel.getCarPayBalance(mContext, new BaseModel.OnModelRequestCallback<CarPayInfoBean>() {
            @Override
            public void onSuccess(HttpRequest request, ResponseBean<CarPayInfoBean> responseBean) {
                if (responseBean != null && responseBean.result != null && responseBean.isSuccess()) {
                    mStoreCenterView.setUserAssets(responseBean.result.getTotal_asset());
                }
            }

            @Override
            public void onFailure(HttpRequest request, HttpRequest.HttpError error) {

            }
        });
    }

    /**
     * Shows the dealer's whitelist status. It then copies isfirstopen into mUserBean and rebuilds
     * the tools so the qxk entry follows it. The saved counters are applied again because the
     * rebuild gives every bean a message count of zero. Without a user bean only the whitelist
     * status is updated, and failures are ignored.
     */
    private void getDealerInfo() {
        UserModel.getDealerInfo(mContext, new BaseModel.OnModelRequestCallback<DealerInfoBean>() {
            @Override
            public void onSuccess(HttpRequest request, ResponseBean<DealerInfoBean> responseBean) {
                if (responseBean != null && responseBean.isSuccess() && responseBean.result != null) {
                    mStoreCenterView.setOptimizationDealer(responseBean.result.getIswhitelist());
                    if (mUserBean != null) {
                        mUserBean.setIsfirstopen(responseBean.result.getIsfirstopen());
                        initToolsData(mUserBean);
                        setNumInfo(mStoreNumInfoBean);
                    }
                }
            }

            @Override
            public void onFailure(HttpRequest request, HttpRequest.HttpError error) {

            }
        });
    }
}
