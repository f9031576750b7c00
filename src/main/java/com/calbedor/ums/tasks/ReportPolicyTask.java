package com.calbedor.ums.tasks;

import android.content.Context;

import com.calbedor.ums.common.CommonUtil;

/**
 * Sets the report policy: 1 posts each record at once, another mode caches records until the
 * next upload.
 */
public class ReportPolicyTask extends TaskRunnable {
	private final int mReportMode;

	public ReportPolicyTask(Context parContext, int parReportMode) {
		super(parContext);
		mReportMode = parReportMode;
	}

	@Override
	protected boolean checkTask() {
		return mContext != null;
	}

	@Override
	protected void doTask() {
		CommonUtil.setReportPolicyMode(mContext, mReportMode);
	}

}
