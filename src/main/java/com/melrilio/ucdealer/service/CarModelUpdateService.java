/*
 * Runs a background job that requests an incremental brand update and finishes the job when the
 * request returns, asking for a reschedule either way.
 */
package com.melrilio.ucdealer.service;

import android.app.job.JobParameters;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.brand.BrandModel;
import com.google.gson.JsonObject;

/**
 * JobService exists from API 21, hence the Lollipop requirement.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class CarModelUpdateService extends BaseJobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        updateBrands(params);
        // Returning true keeps the job running until a callback calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return super.onStopJob(params);
    }

    private void updateBrands(final JobParameters params) {
        BrandModel.requestBrandIncrementUpdate(this, new BaseModel.OnModelRequestCallback<JsonObject>() {
            @Override
            public void onSuccess(HttpRequest request, ResponseBean<JsonObject> data) {
                if (params != null) {
                    // The true flag asks JobScheduler to reschedule the job; it is passed after
                    // both success and failure.
                    jobFinished(params, true);
                }
            }

            @Override
            public void onFailure(HttpRequest request, HttpRequest.HttpError e) {
                if (params != null) {
                    jobFinished(params, true);
                }
            }
        });
    }
}
