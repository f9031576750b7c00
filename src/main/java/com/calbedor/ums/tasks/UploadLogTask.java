/*
 * Uploads all stored logs through the client controller whenever a non-null context was supplied.
 */
package com.calbedor.ums.tasks;

import android.content.Context;

import com.calbedor.ums.controller.ClientController;

public class UploadLogTask extends TaskRunnable {

	public UploadLogTask(Context parContext) {
		super(parContext);
	}

	@Override
	protected boolean checkTask() {
		return mContext != null;
	}

	@Override
	protected void doTask() {
		ClientController.uploadAllLog(mContext);
	}

}
