/*
 * Fetches one system notice by id. getMsgInfo puts the id as a decimal string under "messageid" in
 * a key-sorted TreeMap and signs the map with APIHelper. It then passes the request to BaseModel
 * with a type token for ResponseBean<SysNoticeInfoBean>, and the result reaches the callback.
 */
package com.melrilio.ucdealer.funcmodule.notify;

import android.content.Context;

import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.google.gson.reflect.TypeToken;

import java.util.TreeMap;

public class NotifyModel extends BaseModel {
	private static final String GET_MSG_INFO = APIHelper.SERVER_ADDRESS_APP + APIHelper.SERVER_ADDRESS_PUBLIC_CZG_V148 + "/notice/getnoticebyid.ashx";

	public static void getMsgInfo(Context context, long messageId, OnModelRequestCallback<SysNoticeInfoBean> callback) {
		TreeMap<String, String> params = new TreeMap<>();
		params.put("messageid", messageId + "");

		request(context, 0, GET_MSG_INFO, APIHelper.toSigndMap(context, params), new TypeToken<ResponseBean<SysNoticeInfoBean>>() {
		}, callback);
	}
}
