package com.calbedor.ums.tasks;

import android.content.Context;

import com.calbedor.ums.common.TimeUtil;
import com.calbedor.ums.controller.EventController;
import com.calbedor.ums.objects.EventInfo;

/**
 * Sends a timed event: its stored start (and attributes) with this end time. Without a stored
 * begin the event is invalid and dropped.
 */
public class EventEndTask extends TaskRunnable {
	private final String mEventId;
	private final String mActivity;
	private final String mEndTime;
	private final boolean mLocation;

	public EventEndTask(Context parContext, String parEventId, String parActivity, boolean parLocation) {
		super(parContext);
		mEventId = parEventId;
		mActivity = parActivity;
		mEndTime = TimeUtil.getPostFormatTime();
		mLocation = parLocation;
	}

	@Override
	protected boolean checkTask() {
		return mContext != null && mEventId != null && !"".equals(mEventId) && mActivity != null
				&& !"".equals(mActivity);
	}

	@Override
	protected void doTask() {
		EventInfo eventInfo = new EventInfo(mContext, mEventId, mActivity, true, mEndTime, mLocation);
		EventController.postEventInfo(mContext, eventInfo);
	}

}
