/*
 * Runs as a scheduled job that starts AppUpdateService at most once per day of the month. The last
 * day-of-month checked is kept in default shared preferences under AUTO_CHECK_TIME. A job on the
 * same day number returns without starting anything. The job always reports itself finished and
 * asks for no reschedule.
 */
package com.tornelio.aota.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tornelio.aota.util.FotaLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OtaJobService extends JobService {
    private static final String TAG = OtaJobService.class.getSimpleName();
    private static final String AUTO_CHECK_TIME = "auto_check_time";

    public static final int JOB_ID = 0xFF00;

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.getDefault());
        Date dNow = new Date(System.currentTimeMillis());
        FotaLog.i(TAG, "onStartJob " + sdf.format(dNow));

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String date = dayFormat.format(new Date(System.currentTimeMillis()));
        // The date string is split on hyphens, so timeArray[2] is the day of the month; for
        // example "14" becomes 14.
        String[] timeArray = date.split("-");
        int catcheDay = preferences.getInt(AUTO_CHECK_TIME, -1);
        FotaLog.i(TAG, "catcheDay---" + timeArray[2] + "  catcheDay---" + catcheDay);
        // A missing key reads as -1 and any stored day is at least 1, so only the first run takes
        // the else branch.
        if (catcheDay > 0) {
            // Only the day of the month is compared, so a job on day 14 is skipped whenever the
            // stored value is also 14.
            if (catcheDay == Integer.valueOf(timeArray[2])) {
                FotaLog.i(TAG, "catcheDay == Integer.valueOf(timeArray[2]) today has checked");
                jobFinished(jobParameters, false);
                return false;
            }
            // The new day is saved before AppUpdateService starts, so a later job on the same day
            // returns early.
            preferences.edit().putInt(AUTO_CHECK_TIME, Integer.valueOf(timeArray[2])).apply();
            FotaLog.i(TAG, "catcheDay != Integer.valueOf(timeArray[2]) catcheDay:" + preferences.getInt(AUTO_CHECK_TIME, -1));
        } else {
            preferences.edit().putInt(AUTO_CHECK_TIME, Integer.valueOf(timeArray[2])).apply();
            FotaLog.i(TAG, "first to catcheDay:" + preferences.getInt(AUTO_CHECK_TIME, -1));
        }
        // AppUpdateService applies the user's auto-update and network checks itself.
        startService(new Intent(this, AppUpdateService.class));
        jobFinished(jobParameters, false);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        FotaLog.i(TAG, "onStopJob");
        return false;
    }
}
