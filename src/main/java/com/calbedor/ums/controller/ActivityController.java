/*
 * Records when an activity starts in shared preferences, and later sends the finished ActivityInfo
 * as JSON to preUrl + activityUrl. When needPost refuses, or the server reports failure, the JSON
 * is cached through FileUtil instead. In both of those cases the stored start time is removed
 * afterwards, so that entry for the activity is cleared once the record is either sent or cached.
 */
package com.calbedor.ums.controller;

import android.content.Context;

import com.calbedor.ums.common.FileUtil;
import com.calbedor.ums.common.LogUtil;
import com.calbedor.ums.common.NetworkUitlity;
import com.calbedor.ums.common.SharedPrefUtil;
import com.calbedor.ums.common.UmsConstants;
import com.calbedor.ums.objects.ActivityInfo;
import com.calbedor.ums.objects.MyMessage;

import org.json.JSONObject;

public class ActivityController extends BaseController {

	/**
	 * 记录activity的开始时间
	 * 
	 * @param activity
	 * @param startTime
	 */
	public static void recordStartTime(Context context, String activity, String startTime) {

		String STR_METHOD = "UMS_ActivityController_recordStartTime";
		try {
			// Any failure while storing is only logged, so callers cannot tell whether a start
			// time was saved.
			SharedPrefUtil.putActivityStartTime(context, activity, startTime);
		} catch (Exception e) {
			LogUtil.printError(STR_METHOD, "Exception: " + e.getMessage(), e);
		}

	}

	/**
	 * 发送activity信息
	 *
	 * @param context
	 * @param activity
	 */
	public static boolean postActivityInfo(Context context, ActivityInfo activity) {

		String STR_METHOD = "UMS_ActivityController_postActivity";
		boolean bFlag = false;

		try {
			// An invalid record returns false before anything is sent, cached or removed, so its
			// stored start time stays in place.
			if (!activity.isValid()) {
				LogUtil.printLog(STR_METHOD, "activity is invalid or just send duplicated");
				return false;
			}

			JSONObject jData = activity.getJSONObject();
			if (needPost(context)) {
				try {
					String url_activity = UmsConstants.preUrl + UmsConstants.activityUrl;
					MyMessage message = NetworkUitlity.post(url_activity, jData.toString());

					// A null reply or a failed flag caches the JSON, and the method still goes on
					// to remove the start time and return true.
					if (message == null || !message.isFlag()) {
						FileUtil.saveInfoToFile(UmsConstants.TYPE_POST_ACTIVITY_INFO, jData, context);
					}
				} catch (Exception e) {
					LogUtil.printError(STR_METHOD, "Exception: " + e.getMessage(), e);
					// An exception thrown while posting returns false without caching the JSON or
					// removing the start time.
					return bFlag;
				}
			} else {
				FileUtil.saveInfoToFile(UmsConstants.TYPE_POST_ACTIVITY_INFO, jData, context);
			}

			/**
			 * 删除开始时间
			 */
			SharedPrefUtil.removeActivityStartTime(context, activity.getActivity());
			// True means the record was sent or cached, not necessarily that the server received
			// it.
			bFlag = true;

		} catch (Exception e) {
			LogUtil.printError(STR_METHOD, "Exception: " + e.getMessage(), e);
		}

		return bFlag;
	}
}
