/*
 * Wraps one error string in an error record and posts it through the client controller; nothing is
 * posted when the context or the error string is null.
 */
package com.calbedor.ums.tasks;

import android.content.Context;

import com.calbedor.ums.controller.ClientController;
import com.calbedor.ums.objects.ErrorInfo;

public class ErrorTask extends TaskRunnable {
	private final String mError;

	public ErrorTask(Context parContext, String parError) {
		super(parContext);
		mError = parError;
	}

	@Override
	protected boolean checkTask() {
		return mContext != null && mError != null;
	}

	@Override
	protected void doTask() {
		ErrorInfo errorInfo = new ErrorInfo(mContext, mError);
		ClientController.postErrorInfo(mContext, errorInfo);
	}

}
