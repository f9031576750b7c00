package com.calbedor.ums.tasks;

import android.content.Context;

import com.calbedor.ums.common.TimeUtil;
import com.calbedor.ums.controller.EventController;

import java.util.HashMap;

/**
 * Stores the start of a timed event (with its custom attributes); EventEndTask sends it.
 */
public class EventBeginTask extends TaskRunnable {
	private final String mEventId;
	private final String mActivity;
	private final HashMap<String, String> mParams;
	private final String mStartTime;

	public EventBeginTask(Context parContext, String parEventId, String parActivity,
			HashMap<String, String> parParams) {
		super(parContext);
		mEventId = parEventId;
		mActivity = parActivity;
		mParams = parParams;
		// Stamped at construction, so the start is when the call was made.
		mStartTime = TimeUtil.getPostFormatTime();
	}

	@Override
	protected boolean checkTask() {
		// Params may be null: a begin without custom attributes.
		return mContext != null && mEventId != null && !"".equals(mEventId) && mActivity != null
				&& !"".equals(mActivity);
	}

	@Override
	protected void doTask() {
		EventController.recordStartTime(mContext, mEventId, mActivity, mParams, mStartTime);
	}

}
