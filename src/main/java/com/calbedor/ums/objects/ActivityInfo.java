/*
 * Builds one activity-visit record for upload. The constructor reads the start time saved for the
 * given activity from shared preferences and takes the end time from the caller. It also gathers
 * app key, version, channel, session and device ids, while the BaseInfo constructor adds the
 * message id and sub-device id. isValid checks for a usable start time, and getJSONObject copies
 * every field into one flat JSON object.
 */
package com.calbedor.ums.objects;

import android.content.Context;

import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.PackageUtil;
import com.calbedor.ums.common.SharedPrefUtil;
import com.calbedor.ums.common.UmsConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 执行过程中,产生的仅与activity也就是Android的activity相关的信息<br>
 */
public class ActivityInfo extends BaseInfo {
	private final String mAppKey;// 应用在UMS中的id标识，用于区分不同的应用
	private final String mVersion;// app的版本信息
	private final String mChannelId;// 用于区分不同渠道的应用
	private final String mSessionId;// 区分不同访问
	private final String mActivity;// 区分不同的activity
	private final String mDeviceId;// 区分不同的设备

	/**
	 * Looked up in shared preferences by the activity name, so it holds whatever start was last
	 * stored for that activity, not a time taken here.
	 */
	private final String mStartTime;
	private final String mEndTime;

	public ActivityInfo(Context context, String activity, String endTime) {
		super(context);

		mStartTime = SharedPrefUtil.getActivityStartTime(context, activity);
		mAppKey = CommonUtil.getAppKey(context);
		mVersion = PackageUtil.getAppVersion(context);
		mChannelId = CommonUtil.getChannelId(context);
		mActivity = activity;
		mSessionId = CommonUtil.getSessionID(context);
		mDeviceId = CommonUtil.getDeviceID(context);
		mEndTime = endTime;
	}

	@Override
	public boolean isValid() {
		// Both null and the literal "0" count as no recorded start, so a stored "0" gives false
		// even when an end time was passed in.
		return mStartTime != null && !"0".equals(mStartTime);
	}

	@Override
	public JSONObject getJSONObject() {
		JSONObject activityInfo = new JSONObject();
		try {
			activityInfo.put(UmsConstants.version, getVersion());
			activityInfo.put(UmsConstants.appkey, getAppkey());
			activityInfo.put(UmsConstants.activity, getActivity());
			activityInfo.put(UmsConstants.sessionid, getSessionid());
			activityInfo.put(UmsConstants.deviceid, getDeviceid());
			activityInfo.put(UmsConstants.channelid, getChannelid());
			activityInfo.put(UmsConstants.starttime, getStarttime());
			activityInfo.put(UmsConstants.endtime, getEndtime());
			activityInfo.put(UmsConstants.messageid, getInfoId());
			activityInfo.put(UmsConstants.subdeviceid, getSubDeviceId());
			activityInfo.put(UmsConstants.sdk_version, getSdkVersion());
		} catch (JSONException e) {
			// The error is logged and swallowed, so the caller gets the object as filled up to the
			// failing put rather than an exception.
			LogUtil.printError("UMS_AssembJSONObj_getActivityJSONObj",
					"JSONException: " + e.getMessage(), e);
		}
		return activityInfo;
	}

	public String getActivity() {
		return mActivity;
	}

	public String getVersion() {
		return mVersion;
	}

	public String getAppkey() {
		return mAppKey;
	}

	public String getDeviceid() {
		return mDeviceId;
	}

	public String getChannelid() {
		return mChannelId;
	}

	public String getSessionid() {
		return mSessionId;
	}

	public String getStarttime() {
		return mStartTime;
	}

	public String getEndtime() {
		return mEndTime;
	}
}
