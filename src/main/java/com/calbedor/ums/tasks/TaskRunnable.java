/*
 * Base for background tasks: run calls checkTask and performs doTask only when it returns true,
 * and any exception from either is logged and swallowed.
 */
package com.calbedor.ums.tasks;

import android.content.Context;

import com.calbedor.ums.common.LogUtil;

public abstract class TaskRunnable implements Runnable {
	
	protected Context mContext;

	protected TaskRunnable(Context parContext) {
		mContext = parContext;
	}

	@Override
	public void run() {
		try {
			if (checkTask()) {
				doTask();
			}
		} catch (Exception e) {
			LogUtil.printError("UMS_UmsAgent_TaskRunnable", "Exception: " + e.getMessage());
		}
	}

	protected abstract boolean checkTask();

	protected abstract void doTask();

}
