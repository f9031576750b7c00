/*
 * Shows the account's income and expense history as a web page with a row of five filter tabs
 * above it. Each tab carries its index as its tag, and the index is appended to a fixed page
 * address as the type value. initView builds the bar and places it above the web content.
 * Selecting a tab reloads the page for that type. initData loads type 0 first, which matches the
 * tab added as selected.
 */
package com.melrilio.ucdealer.funcmodule.walletnew;

import android.support.design.widget.TabLayout;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.WebFragment;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.util.CommonUtil;
import com.melrilio.ucdealer.view.tabfilterbar.ATCTabFilterBar;

/**
 * 账户收支明细
 */
public class AccountPaymentDetailsWebFragment extends WebFragment {

    private ATCTabFilterBar mATCTabFilterBar;

    /**
     * Ends in "type=" so the tab index can be appended directly; for example the third tab gives
     * "...payment-detail.html?type=2".
     */
    private String paymentDetailUrl = APIHelper.SERVER_APP_CHE168 + "/csy/web/v105/ucenter/payment-detail.html?type=";
    private String[] tabArray = {"全部", "充值", "冻结", "消费", "返还"};

    @Override
    protected void initView() {
        super.initView();
        initTabBar();
        addTopView(mATCTabFilterBar);
    }

    private void initTabBar() {
        mATCTabFilterBar = new ATCTabFilterBar(mContext);
        mATCTabFilterBar.setSelectedTabIndicatorHeight(CommonUtil.dip2px(mContext, 1));
        mATCTabFilterBar.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorBlue));
        // The loop index serves both as the tab's tag and as the type value later sent in the URL,
        // so the order of tabArray fixes which type each label requests.
        for (int i = 0; i < tabArray.length; i++) {
            if (i == 0) {
                mATCTabFilterBar.addTab(tabArray[i], i, true);
            } else {
                mATCTabFilterBar.addTab(tabArray[i], i);
            }
        }
        mATCTabFilterBar.autoFillWidth(true);
        mATCTabFilterBar.setOnTabChangeListener(new ATCTabFilterBar.ITabChangeListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab, Object tag) {
                // Only an Integer tag builds a URL, so a tab without an index tag causes no
                // reload.
                if (tag instanceof Integer) {
                    loadUrl(paymentDetailUrl + tag);
                }
            }

            @Override
            public void onTabUnSelected(TabLayout.Tab tab, Object tag) {

            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // The first load uses type 0, the same index as the tab added as selected, so the page and
        // the highlighted tab agree.
        loadUrl(paymentDetailUrl + 0);
    }

}
