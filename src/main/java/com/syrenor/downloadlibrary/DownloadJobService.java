package com.syrenor.downloadlibrary;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

/**
 * JobScheduler job 1: runs the download queue like DownloadService where a foreground service
 * is not started.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class DownloadJobService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters params) {
        DownloadService.runQueue(getApplicationContext(), new Runnable() {
            @Override
            public void run() {
                jobFinished(params, false);
            }
        });
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
