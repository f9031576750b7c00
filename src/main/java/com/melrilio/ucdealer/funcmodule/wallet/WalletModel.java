/*
 * Fetches the wallet summary. An empty parameter map is signed by APIHelper.toSigndMap and sent
 * through BaseModel.request to GET_WALLET_INFO, and a TypeToken types the reply as
 * ResponseBean<WalletBean> before it reaches the caller's callback.
 */
package com.melrilio.ucdealer.funcmodule.wallet;

import android.content.Context;

import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.google.gson.reflect.TypeToken;

import java.util.Map;
import java.util.TreeMap;

public class WalletModel extends BaseModel {

	private final static String GET_WALLET_INFO = "http://app.api.dealer.example/czg/v13/wallet/GetSummaryInfo.ashx";

	public static void getWalletInfo(Context context, OnModelRequestCallback<WalletBean> callback) {
		TreeMap<String, String> treeMap = new TreeMap<>();
		Map<String, String> params = APIHelper.toSigndMap(context, treeMap);
		request(context, 0, GET_WALLET_INFO, params, new TypeToken<ResponseBean<WalletBean>>() {
		}, callback);
	}

	/**
	 * Holds both amounts as strings, filled from the parsed response. Callers display them as text
	 * without converting them.
	 */
	class WalletBean {
		private String balance;
		private String totalfreezeamount;

		public String getBalance() {
			return balance;
		}

		public void setBalance(String balance) {
			this.balance = balance;
		}

		public String getTotalfreezeamount() {
			return totalfreezeamount;
		}

		public void setTotalfreezeamount(String totalfreezeamount) {
			this.totalfreezeamount = totalfreezeamount;
		}
	}
}
