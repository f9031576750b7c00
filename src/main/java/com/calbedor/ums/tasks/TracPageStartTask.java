package com.calbedor.ums.tasks;

import android.content.Context;

import com.calbedor.ums.common.TimeUtil;
import com.calbedor.ums.controller.ActivityController;

/**
 * Stores the start time of a page the caller traces by hand; TracPageEndTask sends it.
 */
public class TracPageStartTask extends TaskRunnable {
	private final String mPageId;
	private final String mStartTime;

	public TracPageStartTask(Context parContext, String parPageId) {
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
		ActivityController.recordStartTime(mContext, mPageId, mStartTime);
	}

}
