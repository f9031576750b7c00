/*
 * Runs the shop wallet screen: creates a WalletView that reports its clicks back to this activity.
 * Each resume requests the cash wallet and the gold bean account in two separate calls, and their
 * answers can arrive in either order. Each successful answer pushes section-formatted amounts into
 * the view. Each failure shows its own toast. Clicks open FragmentRootActivity with a fragment
 * selector extra, plus URL extras for the two purchase pages.
 */
package com.melrilio.ucdealer.funcmodule.walletnew;

import android.content.Intent;
import android.os.Bundle;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.activity.BaseActivity;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.util.StringCheckUtil;

public class WalletActivity extends BaseActivity implements WalletView.WalletViewInterface {

    private WalletView mWalletView;

    /**
     * Public, static and not final, so any code can reassign these page URLs before the click
     * handlers read them.
     */
    public static String URL_BUY = APIHelper.SERVER_APP_CHE168 + "/csy/web/v105/ucenter/consume-package.html";
    public static String URL_BUY_GOLD_BEANS = APIHelper.SERVER_APP_CHE168 + "/csy/web/v150/ucenter/gold-bean.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // WalletView runs its own initView in its constructor, so its setters work from here on.
        mWalletView = new WalletView(this, this);
        setContentView(mWalletView.getRootView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume rather than onCreate refreshes the amounts every time the user
        // comes back from a purchase or detail page.
        getWalletInfo();
    }

    /**
     * Issues both requests without waiting on either; each callback updates only its own two
     * fields.
     */
    private void getWalletInfo() {
        //余额和冻结资金
        WalletModel.getWalletInfo(mContext, new BaseModel.OnModelRequestCallback<WalletInfoBean>() {
            @Override
            public void onSuccess(HttpRequest request, ResponseBean<WalletInfoBean> responseBean) {
                // An answer counts as usable only if the bean, its success flag and its result are
                // all present. Otherwise control goes to onFailure with null arguments, which
                // ignores them and only shows the toast.
                if (responseBean != null && responseBean.isSuccess() && responseBean.result != null) {
                    // Shows the balance field, which the bean's comment describes as balance plus
                    // frozen funds, rather than amount.
                    mWalletView.setBalanceText(StringCheckUtil.moneySectionFormat(responseBean.result.getBalance()));
                    mWalletView.setFreezeFundText(StringCheckUtil.moneySectionFormat(responseBean.result.getFreezeamount()));
                } else {
                    onFailure(null, null);
                }
            }

            @Override
            public void onFailure(HttpRequest request, HttpRequest.HttpError error) {
                showToast("获取钱包信息失败");
            }
        });

        //金豆账户
        WalletModel.getGoldBeansInfo(mContext, new BaseModel.OnModelRequestCallback<GoldBeansInfoBean>() {
            @Override
            public void onSuccess(HttpRequest request, ResponseBean<GoldBeansInfoBean> responseBean) {
                if (responseBean != null && responseBean.isSuccess() && responseBean.result != null) {
                    // The available figure comes from getUsableCount and the frozen one from
                    // getFreezeamount of the gold bean bean.
                    mWalletView.setAvailableGoldBeans(StringCheckUtil.moneySectionFormat(responseBean.result.getUsableCount()));
                    mWalletView.setFreezeGoldBeans(StringCheckUtil.moneySectionFormat(responseBean.result.getFreezeamount()));
                } else {
                    onFailure(null, null);
                }
            }

            @Override
            public void onFailure(HttpRequest request, HttpRequest.HttpError error) {
                showToast("获取金豆信息失败");
            }
        });
    }

    //购买金豆
    @Override
    public void onBuyGoldBeansClick() {
        Intent intent = new Intent(mContext, FragmentRootActivity.class);
        intent.putExtra("fragment", FragmentRootActivity.LoadFragment.BUY_GOLD_BEANS);
        // The type value 0 and the URL go under keys defined by BuyGoldBeansWebFragment, not under
        // the plain "url" key used for the quota page.
        intent.putExtra(BuyGoldBeansWebFragment.KEY_TYPE, 0);
        intent.putExtra(BuyGoldBeansWebFragment.KEY_URL, URL_BUY_GOLD_BEANS);
        startActivity(intent);
    }

    //购买配额
    @Override
    public void onBuyClick() {
        Intent intent = new Intent(mContext, FragmentRootActivity.class);
        intent.putExtra("fragment", FragmentRootActivity.LoadFragment.GENERAL_WEB);
        // The general web fragment reads its address from the literal "url" extra.
        intent.putExtra("url", URL_BUY);
        startActivity(intent);
    }

    @Override
    public void onDetailClick() {
        Intent intent = new Intent(mContext, FragmentRootActivity.class);
        // The payment details page receives only the fragment selector, with no extras.
        intent.putExtra("fragment", FragmentRootActivity.LoadFragment.PAYMENT_DETAILS);
        startActivity(intent);
    }

    @Override
    public void onBackClick() {
        // Back from the title bar finishes through BaseActivity's finishActivity.
        finishActivity();
    }
}
