package com.calbedor.ums.tasks;

import android.content.Context;

import com.calbedor.ums.common.TimeUtil;
import com.calbedor.ums.controller.ActivityController;
import com.calbedor.ums.objects.ActivityInfo;

/**
 * Sends a page traced by hand: its stored start time with this end time. A page without a start
 * is invalid and dropped.
 */
public class TracPageEndTask extends TaskRunnable {
	private final String mPageId;
	private final String mEndTime;

	public TracPageEndTask(Context parContext, String parPageId) {
		super(parContext);
		mPageId = parPageId;
		mEndTime = TimeUtil.getPostFormatTime();
	}

	@Override
	protected boolean checkTask() {
		return mContext != null && mPageId != null && !"".equals(mPageId);
	}

	@Override
	protected void doTask() {
		ActivityInfo activityInfo = new ActivityInfo(mContext, mPageId, mEndTime);
		ActivityController.postActivityInfo(mContext, activityInfo);
	}

}
