/*
 * Runs as a scheduled job that, on each start, asks the shared presenter to resume automatic
 * downloads and starts LogReportService when the report table has any rows. The work is handed to
 * a main-thread worker, and the job is reported finished without waiting for it.
 */
package com.tornelio.aota.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.database.Cursor;

import com.tornelio.aota.mvp.presentimpl.IAotaPresenterImpl;
import com.tornelio.aota.provider.Ota;
import com.tornelio.aota.util.FotaLog;

import java.text.SimpleDateFormat;
import java.util.Date;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class NetworkMonitorService extends JobService {
    public static final String TAG = "NetworkMonitorService";
    public static final int JOB_ID = 0xFF01;

    @Override
    public boolean onStartJob(JobParameters params) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");
        Date dNow = new Date(System.currentTimeMillis());
        FotaLog.i(TAG, "onStartJob " + sdf.format(dNow));
        // The action runs later on the main looper, after onStartJob has already returned and
        // called jobFinished.
        Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
        worker.schedule(new Action0() {
            @Override
            public void call() {
                IAotaPresenterImpl.getInstance().startAutoDownload();
                try (Cursor cursor = getContentResolver().query(Ota.Report.CONTENT_URI, null, null, null,
                        null)) {
                    // LogReportService is started only when the report query returns at least one
                    // row; a failed query is caught and logged, so the worker is still
                    // unsubscribed.
                    if (cursor != null && cursor.getCount() > 0) {
                        startService(new Intent(NetworkMonitorService.this, LogReportService.class));
                        FotaLog.i("TEST", "startLogReportService~~~");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Unsubscribing after the single run frees the worker created for this job.
                worker.unsubscribe();
            }
        });
        jobFinished(params, false);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
