/*
 * Application entry point that keeps the process-wide instance, starts the download manager,
 * schedules two periodic background jobs on Lollipop and above, and registers runtime receivers
 * for connectivity, package and insider-info broadcasts. registJobSchedule reads the default
 * shared preferences to decide whether to schedule the check job, cancel and schedule it again, or
 * leave it as it is, and it schedules the network-monitor job whenever it schedules the check job.
 * Other classes reach the context through getApp, which returns null until onCreate has run.
 */
package com.tornelio.aota;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.tornelio.aota.mvp.presentimpl.IAotaPresenterImpl;
import com.tornelio.aota.reciver.ActionReceiver;
import com.tornelio.aota.reciver.AutoResumeWorkReceiver;
import com.tornelio.aota.reciver.PackageIntentReceiver;
import com.tornelio.aota.services.NetworkMonitorService;
import com.tornelio.aota.services.OtaJobService;
import com.tornelio.aota.util.FotaLog;
import com.tornelio.aota.util.FotaUtil;

import java.util.List;

public class MyApp extends Application {
	public static final String TAG = MyApp.class.getSimpleName();
	private static MyApp sInstance;
	/**
	 * Set to DISPLAY_AOTA_ONLY on every start in onCreate.
	 */
	public static int displayType;
	public static final int DISPLAY_AOTA_ONLY = 1;
	public static final int DISPLAY_FOTA_ONLY = 2;

	public static MyApp getApp() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// This must come first: Preferences builds its cache from getApp() in a static
		// initializer, and at this point getApp() would still return null.
		sInstance = this;
		displayType = DISPLAY_AOTA_ONLY;

		// initDownLoadManager
		IAotaPresenterImpl.getInstance().initDownloadManager(this);

		// regist job service and net monitor (android 5.0 and above only)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			registJobSchedule();
		}

		// regist network state change
		registNetChangeCallback();

		// regist app install status change
		registPackageChangeCallback();

		// regist insider program callback
		registInsiderProgramCallback();

	}

	public void registJobSchedule() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

		// When the user turns auto-check off, nothing is scheduled or cancelled here, so a job
		// that is already registered stays in place.
		boolean isAutoCheckUpdate = sp.getBoolean("auto_check_update", true);
		// auto check update is true
		if (isAutoCheckUpdate) {
			// regist start job service every interval time
			JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
			List<JobInfo> infos = scheduler.getAllPendingJobs();
			infos.size();
			// registed
			boolean registerd = false;
			JobInfo info = null;
			for (JobInfo jobInfo : infos) {
				// OtaJobService.JOB_ID marks the check job, as built in doRegistJobInfor and
				// cancelled below.
				if (jobInfo.getId() == OtaJobService.JOB_ID) {
					registerd = true;
					info = jobInfo;
					break;
				}
			}
			// getInterval by local preferences
			long updateFrequency = sp.getInt("pref_update_check_interval", FotaUtil.getCheckFrequency(sInstance)) * 1000L;

			FotaLog.i(TAG, "updateFrequency " + updateFrequency);

			boolean aotaTestMode = sp.getBoolean("key_test_mode", false);

			FotaLog.i(TAG, "testMode" + aotaTestMode + "\nregisterd:" + registerd);

			// This stays 0 when no check job is registered, so the one-day comparisons below then
			// always succeed.
			long jobInteval = 0;
			if (info != null) {
				jobInteval = info.getIntervalMillis();
				FotaLog.i(TAG, "jobInteval" + jobInteval);
			}
			if (aotaTestMode) {
				// The test interval is in minutes. Empty text becomes "0", which keeps the
				// preference frequency. Non-numeric text is treated as 0 as well.
				String s_inteval = sp.getString("key_test_interval", "0");
				if (TextUtils.isEmpty(s_inteval)) {
					s_inteval = "0";
				}
				int inteval = 0;
				try {
					inteval = Integer.valueOf(s_inteval);
				} catch (NumberFormatException e) {
					FotaLog.i(TAG, "invalid test interval " + s_inteval);
				}
				// For example, "5" gives 300,000 ms.
				if (inteval > 0) {
					updateFrequency = inteval * 60 * 1000;
				}
				if (registerd) {
					// cancel and re-regist
					scheduler.cancel(OtaJobService.JOB_ID);
				}
				// if the registered job interval is below 1 day, change the
				// interval to 1 day
				if (jobInteval < DateUtils.DAY_IN_MILLIS) {
					updateFrequency = DateUtils.DAY_IN_MILLIS;
					FotaLog.i(TAG, "test updateFrequency:" + updateFrequency);
				}
				doRegistJobInfor(scheduler, updateFrequency);
				doRegistNetworkMonitor(scheduler);

			} else {
				// When a check job is already registered with an interval of at least one day,
				// this branch leaves it alone.
				if (!registerd && updateFrequency > 0) {
					doRegistJobInfor(scheduler, updateFrequency);
					doRegistNetworkMonitor(scheduler);
				}
				if (registerd && jobInteval < DateUtils.DAY_IN_MILLIS) {
					updateFrequency = DateUtils.DAY_IN_MILLIS;
					scheduler.cancel(OtaJobService.JOB_ID);
					doRegistJobInfor(scheduler, updateFrequency);
					doRegistNetworkMonitor(scheduler);
					FotaLog.i(TAG, "Regist New Jobscheduler (the interval < 1 day)");
				}
			}

			// A job that was registered without persistence is scheduled again so it survives a
			// reboot. This can run after one of the branches above has already scheduled it.
			if (info != null && !info.isPersisted()) {
				if (registerd) {
					scheduler.cancel(OtaJobService.JOB_ID);
				}
				doRegistJobInfor(scheduler, updateFrequency);
				doRegistNetworkMonitor(scheduler);
				FotaLog.i(TAG, "resetNewJobscheduler");
			}

		}
	}

	/**
	 * Schedules the check job, OtaJobService.JOB_ID, to run daily, on any network, while charging,
	 * persisted across reboots.
	 */
	private void doRegistJobInfor(JobScheduler scheduler, long inteval) {
		ComponentName mServiceComponent = new ComponentName(this, OtaJobService.class);
		JobInfo.Builder builder = new JobInfo.Builder(OtaJobService.JOB_ID, mServiceComponent)
				.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).setPeriodic(24 * 60 * 60 * 1000).setPersisted(true)
				.setRequiresCharging(true);
		int result = scheduler.schedule(builder.build());
		FotaLog.i(TAG, "doRegistJobInfor " + result + "间隔" + inteval);
	}

	/**
	 * Companion job NetworkMonitorService.JOB_ID: daily, unmetered network only, while
	 * charging. It is always registered together with the check job.
	 */
	private void doRegistNetworkMonitor(JobScheduler scheduler) {
		// regist Job service
		ComponentName mServiceComponent = new ComponentName(this, NetworkMonitorService.class);
		// Unlike the check job, this job needs an unmetered network such as Wi-Fi before it runs.
		JobInfo.Builder builder = new JobInfo.Builder(NetworkMonitorService.JOB_ID,
				mServiceComponent).setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
						.setPeriodic(24 * 60 * 60 * 1000).setPersisted(true).setRequiresCharging(true);
		int result = scheduler.schedule(builder.build());
		FotaLog.i(TAG, "doRegistNetworkMonitor " + result);
	}

	/**
	 * Registered at runtime, so the receiver only gets connectivity changes while this process is
	 * alive. It forwards them to the presenter singleton that was set up in onCreate.
	 */
	private void registNetChangeCallback() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		AutoResumeWorkReceiver resumeReceiver = new AutoResumeWorkReceiver();
		resumeReceiver.registerCallback(IAotaPresenterImpl.getInstance());
		// 注册BroadcastReceiver
		registerReceiver(resumeReceiver, filter);
	}

	private void registPackageChangeCallback() {
		IntentFilter filter = new IntentFilter();
		// Package broadcasts carry a package: data URI, and without this scheme the filter would
		// match none of the actions below.
		filter.addDataScheme("package");
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		PackageIntentReceiver packageIntentReceiver = new PackageIntentReceiver();
		// 注册BroadcastReceiver
		registerReceiver(packageIntentReceiver, filter);
	}

	/**
	 * Listens for a custom app action; the receiver is created and registered in code, not in the
	 * manifest.
	 */
	private void registInsiderProgramCallback() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tornelio.aota.INSIDERINFO");
		ActionReceiver insiderInfoReceiver = new ActionReceiver();
		// 注册BroadcastReceiver
		registerReceiver(insiderInfoReceiver, filter);
	}

}
