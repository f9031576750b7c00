/*
 * Packages one error report. The caller passes the error text, and the constructor adds the user
 * identifier, the activity name from PackageUtil, a formatted time, the app key and the OS
 * version. The message id and sub-device id come from BaseInfo. The report is always valid and
 * turns into one flat JSON object.
 */
package com.calbedor.ums.objects;

import android.content.Context;

import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.PackageUtil;
import com.calbedor.ums.common.PhoneUtil;
import com.calbedor.ums.common.TimeUtil;
import com.calbedor.ums.common.UmsConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorInfo extends BaseInfo {
	private final String mUserId;// 用于追踪用户
	private final String mStackTrace;// 错误堆栈信息
	private final String mActivity;
	private final String mTime;// 发生错误的时间
	private final String mAppKey;// 应用在UMS中的id标识，用于区分不同的应用
	private final String mOsVersion;// 手机系统的版本
	private final String mDeviceId;// 标志一个设备

	public ErrorInfo(Context context, String error) {
		super(context);

		mUserId = CommonUtil.getUserIdentifier(context);
		mStackTrace = error;
		mActivity = PackageUtil.getActivityName(context);
		// Captured when the object is built, not when it is sent, so a queued report keeps the
		// moment it was created.
		mTime = TimeUtil.getPostFormatTime();
		mAppKey = CommonUtil.getAppKey(context);
		mOsVersion = PhoneUtil.getOsVersion(context);
		mDeviceId = PhoneUtil.getDeviceName();
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public JSONObject getJSONObject() {
		JSONObject errorInfo = new JSONObject();
		try {
			errorInfo.put(UmsConstants.userid, getUserId());
			errorInfo.put(UmsConstants.stacktrace, getStackTrace());
			// The error time goes out under the starttime key; this record has no separate time
			// key.
			errorInfo.put(UmsConstants.starttime, getTime());
			errorInfo.put(UmsConstants.activity, getActivity());
			errorInfo.put(UmsConstants.appkey, getAppKey());
			errorInfo.put(UmsConstants.os_version, getOsVersion());
			errorInfo.put(UmsConstants.deviceid, getDeviceId());
			errorInfo.put(UmsConstants.messageid, getInfoId());
			errorInfo.put(UmsConstants.subdeviceid, getSubDeviceId());
			errorInfo.put(UmsConstants.sdk_version, getSdkVersion());
		} catch (JSONException e) {
			// Logged and swallowed; the caller receives whatever fields were added before the
			// failure.
			LogUtil.printError("UMS_AssembJSONObj_getErrorInfoJSONObj",
					"JSONException: " + e.getMessage(), e);
		}
		return errorInfo;
	}

	public String getUserId() {
		return mUserId;
	}

	public String getStackTrace() {
		return mStackTrace;
	}

	public String getActivity() {
		return mActivity;
	}

	public String getTime() {
		return mTime;
	}

	public String getAppKey() {
		return mAppKey;
	}

	public String getOsVersion() {
		return mOsVersion;
	}

	public String getDeviceId() {
		return mDeviceId;
	}
}
