/*
 * Builds one custom-event record. Both constructors first fill app, version, channel, event,
 * activity, session and device values, then fetch a location only if asked, then set start time,
 * end time and up to ten custom arguments. The first constructor either uses the given time as the
 * start, or in duration mode uses it as the end and takes the start and arguments from a map saved
 * in shared preferences. The second constructor takes a caller map and an explicit start time.
 * isValid needs a start other than "0", and getJSONObject leaves out null start, end and argument
 * values.
 */
package com.calbedor.ums.objects;

import android.content.Context;

import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.PackageUtil;
import com.calbedor.ums.common.PhoneUtil;
import com.calbedor.ums.common.SharedPrefUtil;
import com.calbedor.ums.common.UmsConstants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 执行过程中产生的与event相关的信息
 */
public class EventInfo extends BaseInfo {
	/**
	 * Not final, because the init helpers fill these after super() and some can be replaced
	 * through setters.
	 */
	private String mAppKey;// app的唯一标识
	private String mVersion;// app的版本信息
	private String mChannelId;// app的渠道号，区别不同的应用
	private String mEventId;// event类标志
	private String mDeviceId;// 区分不同设备标志
	private String mActivity;// 产生event的activity
	private String mSessionId;// sessionID
	private String mStartTime;// event产生时间
	private String mEndTime;
	private String mCustArgv1;// 自定义参数1
	private String mCustArgv2;// 自定义参数2
	private String mCustArgv3;// 自定义参数3
	private String mCustArgv4;// 自定义参数4
	private String mCustArgv5;// 自定义参数5
	private String mCustArgv6;// 自定义参数6
	private String mCustArgv7;// 自定义参数7
	private String mCustArgv8;// 自定义参数8
	private String mCustArgv9;// 自定义参数9
	private String mCustArgv10;// 自定义参数10
	private String mLatitude;// 纬度值
	private String mLongitude;// 经度值

	private void initData(Context context, String eventId, String activity) {
		mAppKey = CommonUtil.getAppKey(context);
		mVersion = PackageUtil.getAppVersion(context);
		mChannelId = CommonUtil.getChannelId(context);
		mEventId = eventId;
		mActivity = activity;
		mSessionId = CommonUtil.getSessionID(context);
		mDeviceId = CommonUtil.getDeviceID(context);
	}

	/**
	 * When ifGPS is false, latitude and longitude stay null.
	 */
	private void initLocation(Context context, boolean ifGPS) {
		if (ifGPS) {
			LatitudeAndLongitude lal = PhoneUtil
					.getLatitudeAndLongitudeWithRetry(context,
							LOCATION_RETRY_COUNT);
			mLatitude = lal.getLatitude();
			mLongitude = lal.getLongitude();
		}
	}

	/**
	 * Passed to PhoneUtil as the retry count for the location lookup.
	 */
	private static final int LOCATION_RETRY_COUNT = 2;// gps尝试的最大次数

	/**
	 * Maps keys of the form "name#N" onto slots: N from 1 to 10 sets that custom argument and N of
	 * 0 sets the start time. For example, "price#3" with value "9" sets mCustArgv3 to "9". Keys
	 * without '#', and keys whose index matches no case, are skipped. If two keys share an index,
	 * e.g. "a#1" and "b#1", the one iterated last wins, and a HashMap gives no fixed order.
	 */
	private void initMap(Context context, String eventId, String activity,
			HashMap<String, String> map) {
		if (map != null && !map.isEmpty()) {
			Iterator<Map.Entry<String, String>> ite = map.entrySet().iterator();
			while (ite.hasNext()) {
				Map.Entry<String, String> entry = ite.next();
				String key = entry.getKey();
				String val = entry.getValue();
				int pos = key.indexOf('#');
				// pos > 0 also rejects a '#' at index 0, so a key like "#1" is ignored.
				if (pos > 0) {
					// 参数索引位于#之后
					pos++;
					try {
						// Parses everything after the '#', so "a#12" yields 12, which no case
						// matches; "a#x" throws and is logged below.
						int argindex = Integer.parseInt(key.substring(pos));
						switch (argindex) {
						case 1:
							mCustArgv1 = val;
							break;
						case 2:
							mCustArgv2 = val;
							break;
						case 3:
							mCustArgv3 = val;
							break;
						case 4:
							mCustArgv4 = val;
							break;
						case 5:
							mCustArgv5 = val;
							break;
						case 6:
							mCustArgv6 = val;
							break;
						case 7:
							mCustArgv7 = val;
							break;
						case 8:
							mCustArgv8 = val;
							break;
						case 9:
							mCustArgv9 = val;
							break;
						case 10:
							mCustArgv10 = val;
							break;
						case 0:
							mStartTime = val;
							break;
						}
					} catch (NumberFormatException e) {
						// A bad index only skips that entry; the remaining map entries are still
						// processed.
						LogUtil.printError("UMS_PostObjectEvent_PostObjEvent",
								"参数索引转换错误，#后存在非数字字符", e);
					} catch (Exception e) {
						LogUtil.printError("UMS_PostObjectEvent_PostObjEvent",
								"Exception: " + e.getMessage(), e);
					}
				}
			}
		}
	}

	public EventInfo(Context context, String eventId, String activity,
			boolean usingDuration, String taskTime, boolean ifGPS) {
		super(context);

		initData(context, eventId, activity);
		initLocation(context, ifGPS);

		// In duration mode the start exists only if the saved map holds a "#0" key; without one
		// mStartTime stays null and isValid returns false.
		if (usingDuration) {// 采用计算时间差统计
			mEndTime = taskTime;
			HashMap<String, String> map = SharedPrefUtil
					.getEventStartTimeMap(context, activity, eventId);
			initMap(context, eventId, activity, map);
		} else {// 直接统计
			// Without duration, the given time is the start and no end time or custom arguments
			// are set.
			mStartTime = taskTime;
		}
	}

	/**
	 * Takes the caller's map for custom arguments, then assigns startTime after initMap, so the
	 * explicit start time overrides any "#0" entry in the map.
	 */
	public EventInfo(Context context, String eventId, String activity,
			HashMap<String, String> map, String startTime, boolean ifGPS) {
		super(context);

		initData(context, eventId, activity);
		initLocation(context, ifGPS);

		// 为map中的各参数赋值
		initMap(context, eventId, activity, map);
		// 为默认参数赋值
		mStartTime = startTime;
	}

	@Override
	public boolean isValid() {
		// Same rule as the activity record: null or "0" means there is no start, and such an event
		// is not valid.
		return mStartTime != null && !"0".equals(mStartTime);
	}

	@Override
	public JSONObject getJSONObject() {
		JSONObject eventInfo = new JSONObject();
		try {
			eventInfo.put(UmsConstants.version, getVersion());
			eventInfo.put(UmsConstants.eventid, getEventid());
			eventInfo.put(UmsConstants.appkey, getAppkey());
			eventInfo.put(UmsConstants.activity, getActivity());
			eventInfo.put(UmsConstants.sessionid, getSessionid());
			eventInfo.put(UmsConstants.deviceid, getDeviceid());
			eventInfo.put(UmsConstants.channelid, getChannelid());
			eventInfo.put(UmsConstants.latitude, getLatitude());
			eventInfo.put(UmsConstants.longitude, getLongitude());
			eventInfo.put(UmsConstants.messageid, getInfoId());
			eventInfo.put(UmsConstants.subdeviceid, getSubDeviceId());
			eventInfo.put(UmsConstants.sdk_version, getSdkVersion());
			// Optional values are added only when non-null, so an event without custom arguments
			// has no custargv keys at all.
			if (getStarttime() != null)
				eventInfo.put(UmsConstants.starttime, getStarttime());
			if (getEndtime() != null)
				eventInfo.put(UmsConstants.endtime, getEndtime());
			if (getCustargv1() != null)
				eventInfo.put(UmsConstants.custargv1, getCustargv1());
			if (getCustargv2() != null)
				eventInfo.put(UmsConstants.custargv2, getCustargv2());
			if (getCustargv3() != null)
				eventInfo.put(UmsConstants.custargv3, getCustargv3());
			if (getCustargv4() != null)
				eventInfo.put(UmsConstants.custargv4, getCustargv4());
			if (getCustargv5() != null)
				eventInfo.put(UmsConstants.custargv5, getCustargv5());
			if (getCustargv6() != null)
				eventInfo.put(UmsConstants.custargv6, getCustargv6());
			if (getCustargv7() != null)
				eventInfo.put(UmsConstants.custargv7, getCustargv7());
			if (getCustargv8() != null)
				eventInfo.put(UmsConstants.custargv8, getCustargv8());
			if (getCustargv9() != null)
				eventInfo.put(UmsConstants.custargv9, getCustargv9());
			if (getCustargv10() != null)
				eventInfo.put(UmsConstants.custargv10, getCustargv10());
		} catch (JSONException
				e) {
			LogUtil.printError("UMS_AssembJSONObj_getEventJSONObj",
					"JSONException: " + e.getMessage(), e);
		}
		return eventInfo;
	}

	public String getActivity() {
		return mActivity;
	}

	/**
	 * Setters change fields after construction; getJSONObject reads the current values each time
	 * it is called.
	 */
	public void setActivity(String activity) {
		mActivity = activity;
	}

	public String getVersion() {
		return mVersion;
	}

	public void setVersion(String version) {
		mVersion = version;
	}

	public String getAppkey() {
		return mAppKey;
	}

	public void setAppkey(String appkey) {
		mAppKey = appkey;
	}

	public String getEventid() {
		return mEventId;
	}

	public void setEventid(String eventid) {
		mEventId = eventid;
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

	public String getLatitude() {
		return mLatitude;
	}

	public String getLongitude() {
		return mLongitude;
	}

	public String getCustargv1() {
		return mCustArgv1;
	}

	public String getCustargv2() {
		return mCustArgv2;
	}

	public String getCustargv3() {
		return mCustArgv3;
	}

	public String getCustargv4() {
		return mCustArgv4;
	}

	public String getCustargv5() {
		return mCustArgv5;
	}

	public String getCustargv6() {
		return mCustArgv6;
	}

	public String getCustargv7() {
		return mCustArgv7;
	}

	public String getCustargv8() {
		return mCustArgv8;
	}

	public String getCustargv9() {
		return mCustArgv9;
	}

	public String getCustargv10() {
		return mCustArgv10;
	}
}
