package com.calbedor.ums.tasks;

import android.content.Context;

import com.calbedor.ums.common.TimeUtil;
import com.calbedor.ums.controller.ActivityController;

/**
 * An activity came to the front: a new session starts when the app was away too long (client
 * data sent, cached records uploaded, see ClientDataTask), and the page's start time is stored.
 */
public class OnResumeTask extends TaskRunnable {
	private final String mPageId;
	private final String mStartTime;

	public OnResumeTask(Context parContext, String parPageId) {
		super(parContext);
		mPageId = parPageId;
		mStartTime = TimeUtil.getPostFormatTime();
	}

	@Override
	protected boolean checkTask() {
		return mContext != null && mPageId != null && !"".equals(mPageId);
	}

	@Override
	protected void doTask() {
		new ClientDataTask(mContext).run();
		ActivityController.recordStartTime(mContext, mPageId, mStartTime);
	}

}
