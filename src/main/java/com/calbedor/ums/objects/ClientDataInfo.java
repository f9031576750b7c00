/*
 * Takes a snapshot of the app and device environment when it is built: app key, version, channel,
 * device model, screen resolution, OS version, language, network type, user identifier, device id
 * and session id. The message id and sub-device id come from BaseInfo. Nothing is read again
 * later, so a change such as a network switch needs a new instance. Every instance counts as
 * valid, and getJSONObject copies all fields into one flat JSON object.
 */
package com.calbedor.ums.objects;

import android.content.Context;

import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.PackageUtil;
import com.calbedor.ums.common.PhoneUtil;
import com.calbedor.ums.common.UmsConstants;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户使用app过程中的基本信息<br>
 */
public class ClientDataInfo extends BaseInfo {
	private final String mAppKey;// 应用在UMS中的id标识，用于区分不同的应用
	private final String mVersion;// app的版本信息
	private final String mChannelId;// 用于区分不同渠道的应用
	private final String mDeviceName;// 手机型号
	private final String mResolution;// 屏幕的分辨率
	private final String mPlatform;// 用于区分不同系统的app数据
	private final String mOsVersion;// 手机系统的版本
	private final String mLanguage;// 语言代码如en、zh、es等
	private final String mNetwork;// 客户端网络信息
	private final String mUserId;// 用于追踪用户
	private final String mDeviceId;// 唯一标识设备
	private final String mSessionId;// sessionid

	public ClientDataInfo(Context context) {
		super(context);

		mAppKey = CommonUtil.getAppKey(context);
		mVersion = PackageUtil.getAppVersion(context);
		mChannelId = CommonUtil.getChannelId(context);
		mDeviceName = PhoneUtil.getDeviceName();
		mResolution = PhoneUtil.getResolution(context);
		// Constant, not read from the device, so every client record reports this platform.
		mPlatform = "android";
		mOsVersion = PhoneUtil.getOsVersion(context);
		// Only the language part of the default Locale at construction, e.g. "zh" for a Chinese
		// locale, without country or variant.
		mLanguage = Locale.getDefault().getLanguage();
		mNetwork = PhoneUtil.getNetworkTypeWIFI2G3G(context);
		mUserId = CommonUtil.getUserIdentifier(context);
		mDeviceId = CommonUtil.getDeviceID(context);
		mSessionId = CommonUtil.getSessionID(context);
	}

	@Override
	public boolean isValid() {
		// Always true, because the snapshot has no start time or other field that could make it
		// unusable.
		return true;
	}

	@Override
	public JSONObject getJSONObject() {
		JSONObject clientDataInfo = new JSONObject();
		try {
			clientDataInfo.put(UmsConstants.appkey, getAppKey());
			clientDataInfo.put(UmsConstants.version, getVersion());
			clientDataInfo.put(UmsConstants.channelid, getChannelId());
			clientDataInfo.put(UmsConstants.devicename, getDeviceName());
			clientDataInfo.put(UmsConstants.resolution, getResolution());
			clientDataInfo.put(UmsConstants.platform, getPlatform());
			clientDataInfo.put(UmsConstants.os_version, getOsVersion());
			clientDataInfo.put(UmsConstants.language, getLanguage());
			clientDataInfo.put(UmsConstants.network, getNetwork());
			clientDataInfo.put(UmsConstants.userid, getUserId());
			clientDataInfo.put(UmsConstants.deviceid, getDeviceId());
			clientDataInfo.put(UmsConstants.sessionid, getSessionId());
			clientDataInfo.put(UmsConstants.messageid, getInfoId());
			clientDataInfo.put(UmsConstants.subdeviceid, getSubDeviceId());
			clientDataInfo.put(UmsConstants.sdk_version, getSdkVersion());
		} catch (JSONException e) {
			// JSONException and any other Exception are both logged and swallowed, so a partly
			// filled object is returned instead of the failure reaching the caller.
			LogUtil.printError("UMS_AssembJSONObj_getClientDataJSONObject",
					"JSONException: " + e.getMessage(), e);
		} catch (Exception e) {
			LogUtil.printError("UMS_AssembJSONObj_getClientDataJSONObject",
					"Exception: " + e.getMessage(), e);
		}
		return clientDataInfo;
	}

	public String getAppKey() {
		return mAppKey;
	}

	public String getVersion() {
		return mVersion;
	}

	public String getChannelId() {
		return mChannelId;
	}

	public String getDeviceName() {
		return mDeviceName;
	}

	public String getResolution() {
		return mResolution;
	}

	public String getPlatform() {
		return mPlatform;
	}

	public String getOsVersion() {
		return mOsVersion;
	}

	public String getLanguage() {
		return mLanguage;
	}

	public String getNetwork() {
		return mNetwork;
	}

	public String getUserId() {
		return mUserId;
	}

	public String getDeviceId() {
		return mDeviceId;
	}
	
	public String getSessionId() {
		return mSessionId;
	}
}
