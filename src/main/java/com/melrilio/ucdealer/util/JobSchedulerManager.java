/*
 * Schedules the car-model update service as a background job that the system runs only while the
 * device is charging and connected to an unmetered network.
 */
package com.melrilio.ucdealer.util;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.melrilio.ucdealer.service.CarModelUpdateService;

/**
 * 使用JobScheduler
 */

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class JobSchedulerManager {

    /**
     * A fixed id, so scheduling again replaces the pending job instead of adding a second one.
     */
    private final static int JOBID_CAR_MODEL_UPDATE = 0x100001;

    public static void initCarModelUpdate(Context context) {
        try {
            JobScheduler jobScheduler = getJobScheduler(context);
            if (jobScheduler != null) {
                JobInfo.Builder builder = new JobInfo.Builder(JOBID_CAR_MODEL_UPDATE, new ComponentName(context, CarModelUpdateService.class));
                builder.setRequiresCharging(true);
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
                // Any exception, including one from a missing system service, is swallowed, so a
                // failed schedule goes unreported.
                jobScheduler.schedule(builder.build());
            }
        } catch (Exception e) {

        }
    }

    private static JobScheduler getJobScheduler(Context context) {
        return context != null ? (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE) : null;
    }

}
