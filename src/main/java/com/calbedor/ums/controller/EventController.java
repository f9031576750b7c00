/*
 * Sends events to preUrl + eventUrl, with batching when the device is not on Wi-Fi. On Wi-Fi each
 * event is posted at once; otherwise events are cached, and once the counter reaches ROW_SAVE_SET
 * the current event is posted and then ClientController.uploadAllLog flushes the cache. The static
 * iRowSave counter is shared with ClientController, which resets it after a successful log upload.
 * Start times are kept in shared preferences by recordStartTime.
 */
package com.calbedor.ums.controller;

import android.content.Context;

import com.calbedor.ums.common.FileUtil;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.NetworkUitlity;
import com.calbedor.ums.common.PhoneUtil;
import com.calbedor.ums.common.SharedPrefUtil;
import com.calbedor.ums.common.UmsConstants;
import com.calbedor.ums.objects.EventInfo;
import com.calbedor.ums.objects.MyMessage;

import java.util.HashMap;

import org.json.JSONObject;

public class EventController extends BaseController {

	/**
	 * Counts the calls to isUploadRows made off Wi-Fi since the last reset; it is static, so every
	 * caller in the process shares one count.
	 */
	private static int iRowSave = 0;
	private static final int ROW_SAVE_SET = 5;

	/**
	 * 计算缓存条数, 批量提交
	 * 
	 * @param context
	 * @return boolean 是否批量提交
	 */
	private static boolean isUploadRows(Context context) {

		boolean flag = false;

		if (!PhoneUtil.isNetworkTypeWifi(context)) {
			flag = (++iRowSave) >= ROW_SAVE_SET;
		} else
			flag = true;
		return flag;
	}

	/**
	 * 重置缓存条数
	 */
	public static void resetIRowSave() {
		iRowSave = 0;
	}

	/**
	 * 记录event开始时间
	 * 
	 * @param key_id
	 * @param activity
	 * @param att_map
	 * @param startTime
	 */
	public static void recordStartTime(Context context, String key_id, String activity, HashMap<String, String> att_map, String startTime) {

		String STR_METHOD = "UMS_EventController_recordStartTime";
		try {
			SharedPrefUtil.putEventStartTimeMap(context, activity, key_id, startTime, att_map);
		} catch (Exception e) {
			LogUtil.printError(STR_METHOD, "Exception: " + e.getMessage(), e);
		}

	}

	/**
	 * 发送event信息
	 *
	 * @param context
	 * @param event
	 */
	public static boolean postEventInfo(Context context, EventInfo event) {

		String STR_METHOD = "UMS_EventController_postEventInfo";
		boolean bFlag = false;

		if (event == null) {
			return bFlag;
		}

		// Invalid events return false without being cached.
		if (!event.isValid()) {
			LogUtil.printLog(STR_METHOD, "event start time is invalid or just send duplicated");
			return bFlag;
		}
		try {
			JSONObject jData = event.getJSONObject();
			if (needPost(context)) {
				LogUtil.printLog(STR_METHOD, "deal event with internet");
				String url_event = UmsConstants.preUrl + UmsConstants.eventUrl;
				/**
				 * 判断网络类型 WIFI直接上传, 非WIFI累计达到条数后上传, 否则存入缓存文件
				 */
				if (PhoneUtil.isNetworkTypeWifi(context)) {
					LogUtil.printLog(STR_METHOD, "post event in wifi");
					try {
						// On Wi-Fi, a post that fails, returns null or throws caches the event and
						// returns false.
						MyMessage message = NetworkUitlity.post(url_event, jData.toString());

						if (message == null || !message.isFlag()) {
							FileUtil.saveInfoToFile(UmsConstants.TYPE_POST_EVENT_INFO, jData, context);
							return bFlag;
						}
					} catch (Exception e) {
						LogUtil.printError(STR_METHOD, "Exception: " + e.getMessage(), e);
						FileUtil.saveInfoToFile(UmsConstants.TYPE_POST_EVENT_INFO, jData, context);
						return bFlag;
					}

				} else {
					LogUtil.printLog(STR_METHOD, "cache event in non-wifi");
					if (isUploadRows(context)) {

						MyMessage message = NetworkUitlity.post(url_event, jData.toString());

						if (message != null && message.isFlag()) {
							LogUtil.printLog(STR_METHOD, "post cache file in non-wifi");
							// After its own event has posted, the method flushes the cache;
							// resetIRowSave below also clears the counter when the log upload
							// fails or there was no file to send.
							ClientController.uploadAllLog(context);
							resetIRowSave();
						} else {
							// A failed batch post caches the event and returns false, and the
							// counter is not reset, so the next event tries again.
							FileUtil.saveInfoToFile(UmsConstants.TYPE_POST_EVENT_INFO, jData, context);
							return bFlag;
						}

					} else { // 不足上传条数
						// Below the threshold the event is only cached, yet the method still
						// returns true at 618.
						FileUtil.saveInfoToFile(UmsConstants.TYPE_POST_EVENT_INFO, jData, context);
					}
				}

				bFlag = true;

			} else {
				LogUtil.printLog(STR_METHOD, "cache file without internet");
				// Without a post the event is cached and false is returned, whereas
				// ActivityController returns true after caching.
				FileUtil.saveInfoToFile(UmsConstants.TYPE_POST_EVENT_INFO, jData, context);
			}

		} catch (Exception e) {
			LogUtil.printError(STR_METHOD, "Exception: " + e.getMessage(), e);
		}

		return bFlag;
	}
}
