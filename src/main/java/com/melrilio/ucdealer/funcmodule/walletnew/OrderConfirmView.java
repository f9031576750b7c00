/*
 * Shows the order confirmation screen for a gold bean purchase. The constructor inflates the
 * layout but does not call initView, so the owner must call initView before initData. initData
 * uses the row fields without null checks. initView connects the submit area and the title bar
 * back button to the controller. initData fills the count, bonus, total, payment and
 * remaining-balance rows from a pay bean. A tap on submit passes a repeat-click check before it
 * reaches the controller's onSubmit.
 */
package com.melrilio.ucdealer.funcmodule.walletnew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahkit.view.TitleBar;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.funcmodule.BaseView;
import com.melrilio.ucdealer.util.ClickUtil;
import com.melrilio.ucdealer.util.StringCheckUtil;
import com.melrilio.ucdealer.view.SettingItem;

/**
 * 金豆充值确认订单演示
 *
 */

public class OrderConfirmView extends BaseView {

    /**
     * May be null: both the back handler and onSubmit check it before calling, so with no
     * controller the taps do nothing.
     */
    private final OrderConfirmInterface mController;
    private RelativeLayout mSubmit;
    private SettingItem mBuyCount;  //购买数量
    private SettingItem mComplimentaryCount; //赠送数量
    private SettingItem mTotalCount; //合计
    private SettingItem mPayment; //支付金额
    private TextView mRemainTv; //当前余额
    private TextView mSubmitText; //提交按钮
    private TextView mBottomMsgTv; //底部文案

    public OrderConfirmView(Context context, OrderConfirmInterface controller) {
        mController = controller;
        mContext = context;
        // Inflated with a null parent, so the root view is detached until the host attaches it,
        // for example through getRootView.
        rootView = LayoutInflater.from(context).inflate(R.layout.activity_order_confirm_acitivity, null);
    }

    @Override
    protected View getRootView() {
        return rootView;
    }

    @Override
    public void initView() {
        // The click listener is on the whole submit layout, not just on mSubmitText, so a tap
        // anywhere in that area submits.
        mSubmit = findView(R.id.dialog_buy_gold_beans_submit);
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit();
            }
        });

        mSubmitText = findView(R.id.dialog_buy_gold_beans_submitText);

        mBuyCount = findView(R.id.dialog_buy_gold_beans_buyCount);
        mComplimentaryCount = findView(R.id.dialog_buy_gold_beans_complimentaryCount);
        mTotalCount = findView(R.id.dialog_buy_gold_beans_totalCount);
        mPayment = findView(R.id.dialog_buy_gold_beans_payment);
        mRemainTv = findView(R.id.tv_remain);
        mBottomMsgTv = findView(R.id.tv_bottom_msg);

        TitleBar titleBar = findView(R.id.titlebar);
        titleBar.setTitleText(mContext.getString(R.string.order_confirm));
        titleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mController != null) {
                    mController.back();
                }
            }
        });

    }

    //设值数据
    public void initData(BuyGoldBeansPayBean mBuyGoldBeansPayBean) {
        // A null bean leaves every row with whatever text it already showed.
        if (mBuyGoldBeansPayBean != null) {
            // Counts get the 个 unit suffix, while the payment row below gets 元.
            mBuyCount.setValue(StringCheckUtil.moneyFormat(mBuyGoldBeansPayBean.getBuyCount()) + "个");
            mComplimentaryCount.setValue(StringCheckUtil.moneyFormat(mBuyGoldBeansPayBean.getComplimentaryCount()) + "个");
            mTotalCount.setValue(StringCheckUtil.moneyFormat(mBuyGoldBeansPayBean.getTotalCount()) + "个");
            mPayment.setValue(StringCheckUtil.moneyFormat(mBuyGoldBeansPayBean.getPayment()) + "元");
            // The formatted remaining amount is passed as the format argument of the
            // account_remain string resource rather than appended.
            mRemainTv.setText(mContext.getString(R.string.account_remain, StringCheckUtil.moneyFormat(mBuyGoldBeansPayBean.getRemain())));
        }
    }

    /**
     * This setter and the two below do nothing if called before initView, because the view field
     * is still null.
     */
    public void setSubmitText(String submitText) {
        if (mSubmitText != null) {
            mSubmitText.setText(submitText);
        }
    }

    public void setBottomMsg(String msg) {
        if (mBottomMsgTv != null) {
            mBottomMsgTv.setText(msg);
        }
    }

    public void setBottomMsgColor(int color) {
        if (mBottomMsgTv != null) {
            mBottomMsgTv.setTextColor(color);
        }
    }

    private void onSubmit() {
        // Returns early when ClickUtil.isMultiClick reports true, so that tap never reaches the
        // controller.
        if (ClickUtil.isMultiClick())
            return;
        if (mController != null) {
            mController.onSubmit();
        }

    }

    /**
     * Implemented by the screen's host: onSubmit handles a tap that passed the repeat check, and
     * back handles the title bar arrow.
     */
    public interface OrderConfirmInterface {
        void onSubmit();

        void back();
    }
}
