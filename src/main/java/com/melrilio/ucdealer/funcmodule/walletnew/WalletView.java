/*
 * Inflates the shop wallet layout and calls initView itself, so the setters work right after
 * construction. Three click targets share one onClick switch that forwards to WalletViewInterface.
 * The title bar back button has its own listener. The setters ignore null text and keep what is
 * shown.
 */
package com.melrilio.ucdealer.funcmodule.walletnew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calbedor.ahkit.view.TitleBar;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.funcmodule.BaseView;

public class WalletView extends BaseView implements View.OnClickListener {

    private WalletViewInterface mWalletViewInterface;

    private TextView mBalanceTv;         //可用资金
    private TextView mFreezeTv;          //冻结资金
    private TextView mAvailableGoldBeansTV;     //可用金豆
    private TextView mFreezeGoldBeansTV;        //冻结金豆

    public WalletView(Context context, WalletViewInterface mWalletViewInterface) {
        this.mContext = context;
        // mContext and rootView must be set before initView runs, because initView calls
        // setFreezeGoldBeans, which reads mContext.
        rootView = LayoutInflater.from(context).inflate(R.layout.store_wallet, null);
        this.mWalletViewInterface = mWalletViewInterface;
        initView();
    }

    @Override
    protected View getRootView() {
        return rootView;
    }

    @Override
    public void initView() {

        mBalanceTv = findView(R.id.wallet_balance_tv);
        mFreezeTv = findView(R.id.wallet_freeze_tv);
        mAvailableGoldBeansTV = findView(R.id.wallet_available_gold_beans_TV);
        mFreezeGoldBeansTV = findView(R.id.wallet_freeze_gold_beans_TV);

        findView(R.id.wallet_buy_gold_beans_Btn).setOnClickListener(this);
        findView(R.id.wallet_buy_layout).setOnClickListener(this);
        findView(R.id.wallet_detail_layout).setOnClickListener(this);

        // The cast assumes the titlebar id is a TitleBar in store_wallet; a different view type
        // there throws ClassCastException.
        TitleBar titleBar = (TitleBar) findView(R.id.titlebar);
        titleBar.setTitleText("店铺钱包");
        titleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWalletViewInterface != null) {
                    mWalletViewInterface.onBackClick();
                }
            }
        });

        // Gives the frozen gold bean line its label and "0.00" before any data arrives; the other
        // three amount fields keep the layout's own text until the fetches answer.
        setFreezeGoldBeans("0.00");
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id because this single listener serves all three click targets; any
        // other id is ignored.
        switch (v.getId()) {
            case R.id.wallet_buy_gold_beans_Btn:
                if (mWalletViewInterface != null) {
                    mWalletViewInterface.onBuyGoldBeansClick();
                }
                break;
            case R.id.wallet_buy_layout:
                if (mWalletViewInterface != null) {
                    mWalletViewInterface.onBuyClick();
                }
                break;
            case R.id.wallet_detail_layout:
                if (mWalletViewInterface != null) {
                    mWalletViewInterface.onDetailClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * A null amount, which the activity's formatter may produce, leaves the previous text in place
     * instead of clearing it.
     */
    public void setBalanceText(String funt) {
        if (mBalanceTv != null && funt != null) {
            mBalanceTv.setText(funt);
        }
    }

    public void setFreezeFundText(String funt) {
        if (mFreezeTv != null && funt != null) {
            mFreezeTv.setText(funt);
        }
    }

    public void setAvailableGoldBeans(String funt) {
        if (mAvailableGoldBeansTV != null && funt != null) {
            mAvailableGoldBeansTV.setText(funt);
        }
    }

    public void setFreezeGoldBeans(String funt) {
        if (mFreezeGoldBeansTV != null && funt != null) {
            // The label string is prepended, so setFreezeGoldBeans("0.00") shows that label
            // followed directly by 0.00.
            String str = mContext.getString(R.string.wallet_freeze_gold_beans);
            mFreezeGoldBeansTV.setText(str + funt);
        }
    }

    /**
     * WalletActivity implements this; every call site checks for a null listener first.
     */
    public interface WalletViewInterface {
        void onBuyGoldBeansClick();

        void onBuyClick();

        void onDetailClick();

        void onBackClick();

    }
}
