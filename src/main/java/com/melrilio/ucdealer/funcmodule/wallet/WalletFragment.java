/*
 * Fragment behind the wallet screen. It creates a WalletView, acts as that view's click handler,
 * and once the view exists it fetches the wallet summary through WalletModel and writes the
 * balance and frozen amount into it. The buy and detail actions each log an analytics event and
 * open FragmentRootActivity on a general web page with sharing turned off.
 */
package com.melrilio.ucdealer.funcmodule.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.bean.GeneralWebBean;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.util.statistics.UMeng;
import com.melrilio.ucdealer.view.CustomToast;

public class WalletFragment extends BaseFragment implements WalletView.WalletViewInterface {

	private static String URL_DEATIL = "http://czym.app.dealer.example/wallet/payments.html";
	private static String URL_BUY = "http://czym.app.dealer.example/wallet/consumption.html";

	private WalletView mWalletView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflater and container go unused because WalletView inflates its own layout; passing
		// this makes the fragment receive the view's clicks.
		mWalletView = new WalletView(mContext, this);
		return mWalletView.getRootView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The fetch starts here, after onCreateView, so mWalletView is already assigned when the
		// callback writes to it.
		getWalletInfo();
	}

	private void getWalletInfo() {
		WalletModel.getWalletInfo(mContext, new BaseModel.OnModelRequestCallback<WalletModel.WalletBean>() {
			@Override
			public void onSuccess(HttpRequest request, ResponseBean<WalletModel.WalletBean> baseBean) {
				// Only a non-null, successful response with a result updates the labels. A reply
				// that arrives but fails these checks changes nothing and shows no message, unlike
				// a transport failure, which raises the toast below.
				if (baseBean != null && baseBean.isSuccess() && baseBean.result != null) {
					mWalletView.setBalanceText(baseBean.result.getBalance());
					mWalletView.setFreezeFundText(baseBean.result.getTotalfreezeamount());
				}
			}

			@Override
			public void onFailure(HttpRequest request, HttpRequest.HttpError error) {
				CustomToast.showToast(mContext, "获取钱包信息失败", R.drawable.icon_dialog_fail);
			}
		});
	}

	@Override
	public void onRechargeableClick() {
		//TODO:充值
	}

	@Override
	public void onBuyClick() {
		UMeng.onEventWalletConsumption(mContext);
		Intent intent = new Intent(mContext, FragmentRootActivity.class);
		// The extras pick the page through "fragment" and describe it with the GeneralWebBean
		// under "loadParameter"; onDetailClick builds the same intent with URL_DEATIL instead.
		intent.putExtra("fragment", FragmentRootActivity.LoadFragment.GENERAL_WEB);
		GeneralWebBean bean = new GeneralWebBean();
		bean.setLoadUrl(URL_BUY);
		bean.setIsShare(false);
		intent.putExtra("loadParameter", bean);
		startActivity(intent);
	}

	@Override
	public void onDetailClick() {
		UMeng.onEventWalletDetail(mContext);
		Intent intent = new Intent(mContext, FragmentRootActivity.class);
		intent.putExtra("fragment", FragmentRootActivity.LoadFragment.GENERAL_WEB);
		GeneralWebBean bean = new GeneralWebBean();
		bean.setLoadUrl(URL_DEATIL);
		bean.setIsShare(false);
		intent.putExtra("loadParameter", bean);
		startActivity(intent);
	}
}
