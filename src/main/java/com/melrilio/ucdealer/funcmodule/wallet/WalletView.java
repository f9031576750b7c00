/*
 * Wallet screen view. It inflates the my_wallet layout, finds the balance and frozen-amount
 * labels, sets the title bar, and turns taps on the recharge button and the buy and detail rows
 * into calls on a WalletViewInterface. The owner pushes fetched amounts in through the two
 * setters.
 */
package com.melrilio.ucdealer.funcmodule.wallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calbedor.ahkit.view.TitleBar;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.funcmodule.BaseView;

public class WalletView extends BaseView {

	private WalletViewInterface mWalletViewInterface;
	private TextView mBalanceTv;
	private TextView mFreezeTv;

	public WalletView(Context context, WalletViewInterface walletViewInterface) {
		this.mContext = context;
		rootView = LayoutInflater.from(mContext).inflate(R.layout.my_wallet, null);
		// Assigned before initView, so the interface is in place before any click can reach
		// onClick.
		this.mWalletViewInterface = walletViewInterface;
		initView();
	}

	@Override
	protected View getRootView() {
		return rootView;
	}

	@Override
	protected void initView() {

		this.mBalanceTv = (TextView) findView(R.id.wallet_balance_tv);
		this.mFreezeTv = (TextView) findView(R.id.wallet_freeze_tv);
		findView(R.id.wallet_rechargeable_button).setOnClickListener(this);
		findView(R.id.wallet_buy_layout).setOnClickListener(this);
		findView(R.id.wallet_detail_layout).setOnClickListener(this);

		this.mTitleBar = (TitleBar) findView(R.id.titlebar);
		this.mTitleBar.setTitleText("我的钱包");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.wallet_rechargeable_button:
				mWalletViewInterface.onRechargeableClick();
				break;
			case R.id.wallet_buy_layout:
				mWalletViewInterface.onBuyClick();
				break;
			case R.id.wallet_detail_layout:
				mWalletViewInterface.onDetailClick();
				break;
		}
	}

	/**
	 * A null amount leaves the label untouched, so it keeps the layout's text or the last value
	 * set; setFreezeFundText follows the same rule.
	 */
	public void setBalanceText(String funt) {
		if (funt != null) {
			mBalanceTv.setText(funt);
		}
	}

	public void setFreezeFundText(String funt) {
		if (funt != null) {
			mFreezeTv.setText(funt);
		}
	}

	public interface WalletViewInterface {
		void onRechargeableClick();

		void onBuyClick();

		void onDetailClick();
	}

}
