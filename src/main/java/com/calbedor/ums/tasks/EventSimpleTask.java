/*
 * Posts one event without parameters, built from the event id, the activity name, the location
 * flag and a timestamp taken when the task is constructed.
 */
package com.calbedor.ums.tasks;

import android.content.Context;

import com.calbedor.ums.common.TimeUtil;
import com.calbedor.ums.controller.EventController;
import com.calbedor.ums.objects.EventInfo;

public class EventSimpleTask extends TaskRunnable {
	private final String mEventId;
	private final String mActivity;
	private final String mStartTime;
	private final boolean mLocation;

	public EventSimpleTask(Context parContext, String parEventId, String parActivity, boolean parLocation) {
		super(parContext);
		mEventId = parEventId;
		mActivity = parActivity;
		mStartTime = TimeUtil.getPostFormatTime();
		mLocation = parLocation;
	}

	@Override
	protected boolean checkTask() {
		// A null or empty event id, activity name or start time makes the task skip the post.
		return mEventId != null && !"".equals(mEventId) && mActivity != null && !"".equals(mActivity)
				&& mStartTime != null && !"".equals(mStartTime);
	}

	@Override
	protected void doTask() {
		// The literal false sits in the slot where the parameterised task passes its map.
		EventInfo eventInfo = new EventInfo(mContext, mEventId, mActivity, false, mStartTime, mLocation);
		EventController.postEventInfo(mContext, eventInfo);
	}

}
