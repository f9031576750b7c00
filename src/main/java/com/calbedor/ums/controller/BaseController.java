/*
 * Controllers post at once only when CommonUtil.getReportPolicyMode returns 1 and PhoneUtil
 * reports a network; any other mode, or no network, makes them cache instead.
 */
package com.calbedor.ums.controller;

import android.content.Context;

import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.PhoneUtil;

public class BaseController {

	/**
	 * 判断是否需要联网
	 * 
	 * @param context
	 * @return 是否需要联网 若网络不可用, 或上报模式不是实时上报(1), 返回false
	 */
	protected static boolean needPost(Context context) {
		return (1 == CommonUtil.getReportPolicyMode(context))
				&& (PhoneUtil.isNetworkAvailable(context));
	}

}
