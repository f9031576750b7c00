/*
 * Posts one event with a map of key/value parameters. The event is built from the event id, the
 * activity name, the parameters, the location flag and a timestamp taken when the task is
 * constructed, not when it runs.
 */
package com.calbedor.ums.tasks;

import android.content.Context;

import com.calbedor.ums.common.TimeUtil;
import com.calbedor.ums.controller.EventController;
import com.calbedor.ums.objects.EventInfo;

import java.util.HashMap;

public class EventParamsTask extends TaskRunnable {
	private final String mEventId;
	private final String mActivity;
	private final HashMap<String, String> mParams;
	private final String mStartTime;
	private final boolean mLocation;

	public EventParamsTask(Context parContext, String parEventId, String parActivity,
			HashMap<String, String> parParams, boolean parLocation) {
		super(parContext);
		mEventId = parEventId;
		mActivity = parActivity;
		mParams = parParams;
		mStartTime = TimeUtil.getPostFormatTime();
		mLocation = parLocation;
	}

	@Override
	protected boolean checkTask() {
		// A null or empty id, activity name or start time, or a null or empty parameter map, makes
		// the task skip posting entirely.
		return mContext != null && mEventId != null && !"".equals(mEventId) && mActivity != null
				&& !"".equals(mActivity) && mParams != null && !mParams.isEmpty() && mStartTime != null
				&& !"".equals(mStartTime);
	}

	@Override
	protected void doTask() {
		EventInfo eventInfo = new EventInfo(mContext, mEventId, mActivity, mParams, mStartTime, mLocation);
		EventController.postEventInfo(mContext, eventInfo);
	}

}
