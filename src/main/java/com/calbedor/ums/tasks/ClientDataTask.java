/*
 * Runs once per new session: when the session check reports a new session, it posts a freshly
 * built client-data record and uploads all stored logs. If location reporting is switched on in
 * the constants, it also posts a location event stamped with the time the task was constructed.
 */
package com.calbedor.ums.tasks;

import android.content.Context;

import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.PackageUtil;
import com.calbedor.ums.common.TimeUtil;
import com.calbedor.ums.common.UmsConstants;
import com.calbedor.ums.controller.ClientController;
import com.calbedor.ums.controller.EventController;
import com.calbedor.ums.objects.ClientDataInfo;
import com.calbedor.ums.objects.EventInfo;

public class ClientDataTask extends TaskRunnable {
	private final String mStartTime;

	public ClientDataTask(Context parContext) {
		super(parContext);
		// The time is captured at construction, so the location event carries the time the task
		// was created, not the time it ran.
		mStartTime = TimeUtil.getPostFormatTime();
	}

	@Override
	protected boolean checkTask() {
		return mContext != null;
	}

	@Override
	protected void doTask() {
		if (CommonUtil.isCreateNewSessionID(mContext)) { // new session
			ClientDataInfo clientDataInfo = new ClientDataInfo(mContext);
			ClientController.postClientDataInfo(mContext, clientDataInfo);

			ClientController.uploadAllLog(mContext);

			if (UmsConstants.clientLocation) {
				String activity = PackageUtil.getActivityName(mContext);
				// An empty activity name falls back to the fixed label, so the event always
				// carries a non-empty activity.
				if ("".equals(activity)) {
					activity = "BaseActivity";
				}
				EventInfo eventInfo = new EventInfo(mContext,
						"event_sdk_location_latitude_longitude", activity, false,
						mStartTime, true);
				EventController.postEventInfo(mContext, eventInfo);
			}
		}
	}

}
