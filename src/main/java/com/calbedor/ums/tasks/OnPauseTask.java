package com.calbedor.ums.tasks;

import android.content.Context;

import com.calbedor.ums.common.CommonUtil;
import com.calbedor.ums.common.TimeUtil;
import com.calbedor.ums.controller.ActivityController;
import com.calbedor.ums.objects.ActivityInfo;

/**
 * An activity left the front: the page (stored start, this end) is sent, and the time is kept as
 * the start of the gap that decides whether the next resume opens a new session.
 */
public class OnPauseTask extends TaskRunnable {
	private final String mPageId;
	private final String mEndTime;

	public OnPauseTask(Context parContext, String parPageId) {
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
		CommonUtil.savePauseTime(mContext);
		ActivityInfo activityInfo = new ActivityInfo(mContext, mPageId, mEndTime);
		ActivityController.postActivityInfo(mContext, activityInfo);
	}

}
