/*
 * Base for job services: onStopJob returns true, so whenever the system stops a running job, the
 * job is rescheduled.
 */
package com.melrilio.ucdealer.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.support.annotation.RequiresApi;

/**
 * JobService 基类：子类实现 onStartJob，任务被系统中途停止（条件不再满足）时要求重新调度。
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public abstract class BaseJobService extends JobService {

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }
}
