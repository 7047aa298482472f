/*
 * Runs a single-instance queue that downloads, checks and installs app updates one at a time,
 * recording every state change in the Ota.App content provider and posting the changed
 * AppUpdateInfo on EventBus. Tasks enter taskQueue through addDownloadTask or startAutoDownload,
 * and startNextJob dequeues one, checks its installed version and target file, then submits an
 * AppDownloadTask. The download callbacks and onInstallComplete clear the static currentTaskInfo
 * and call startNextJob again, which chains the queue. A successful download runs an
 * AppInstallTask on the same two-thread pool. init must run before getDonwloadManger returns the
 * instance.
 */
package com.tornelio.aota.manager.downloadManager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.tornelio.aota.Config.aota.Constant;
import com.tornelio.aota.MyApp;
import com.tornelio.aota.model.AppSession;
import com.tornelio.aota.mvp.bean.AppUpdateInfo;
import com.tornelio.aota.mvp.presenter.IAppDownloadMangerPresenter;
import com.tornelio.aota.provider.Ota;
import com.tornelio.aota.util.FotaLog;
import com.tornelio.aota.util.FotaUtil;
import com.tornelio.aota.util.ReportUtil;
import com.tornelio.aota.util.Utils;
import com.tornelio.aota.widget.ListNotification.AotaNotification;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives both the download-task callbacks and the install/uninstall callbacks, so one object
 * drives the whole chain from queueing to install.
 */
public class AppDownloadManagerPresenter implements IAppDownloadMangerPresenter, DownloadStatusChangeListener,
		AppInstallStatusListener {

	private static final String TAG = AppDownloadManagerPresenter.class.getSimpleName();

	private Context context;
	/**
	 * Created eagerly by the static block, but context and cr stay null until init, and
	 * getDonwloadManger refuses to hand the instance out until then.
	 */
	private static AppDownloadManagerPresenter instance;
	/**
	 * Collects apps whose install finished successfully; startNextJob clears it once the queue
	 * runs dry.
	 */
	private List<AppUpdateInfo> installedApps;
	/**
	 * Two threads: the running download task and the install or uninstall tasks submitted by
	 * startInstall and startUnInstall share this pool.
	 */
	private ExecutorService threadPool;
	/**
	 * Acts as the busy flag. While it is non-null, startNextJob starts nothing. It stays set from
	 * the moment a download is submitted until onDownloadPaused or onInstallComplete clears it, so
	 * an install also blocks the next download.
	 */
	public static DownloadInfor currentTaskInfo;
	private AppTaskQueue taskQueue;
	private ContentResolver cr;
	/**
	 * Set by onInstallStarted to the version name installed just before the new package goes in.
	 */
	private String appLastVersionName;

	private AppDownloadManagerPresenter() {
		installedApps = new ArrayList<AppUpdateInfo>();
		threadPool = Executors.newFixedThreadPool(2);
		taskQueue = new AppTaskQueue();
	}

	static {
		instance = new AppDownloadManagerPresenter();
	}

	/**
	 * Only the first non-null context is kept; later calls leave context and cr untouched.
	 */
	public synchronized static void init(Context context) {
		if (instance.context == null) {
			instance.context = context;
			instance.cr = context.getContentResolver();
		}
	}

	@Override
	public void startAutoDownload() {
		// Auto download needs canDownload to pass for the stored auto-update setting, and is
		// skipped entirely in the FOTA-only display mode.
		boolean needAutoDownload = canAutoDownload();
		if (needAutoDownload) {
			if (MyApp.displayType != MyApp.DISPLAY_FOTA_ONLY) {
				// Queues the full candidate list first, then the resume pass adds interrupted
				// downloads to the front and starts the queue if idle.
				addAutoDownLoadApps();
				resumeQueueStatus();
			}
		}
	}

	/**
	 * Built once by checkResumeSelection and shared by every later resume pass.
	 */
	private static String resumeSelection = null;

	/**
	 * Selects rows that are queued, downloading, install-failed, or paused for any reason other
	 * than the user, and never force-install rows. For example, a row paused by network loss is
	 * resumed, but one the user paused is left alone.
	 */
	private void checkResumeSelection() {
		if (TextUtils.isEmpty(resumeSelection)) {
			StringBuilder selection = new StringBuilder();
			selection.append("(");
			selection.append("update_status");
			selection.append(" = ");
			selection.append(Ota.App.STATUS_QUEUED);
			selection.append(" OR ");
			selection.append("update_status");
			selection.append(" = ");
			selection.append(Ota.App.STATUS_DOWNLOADING);
			selection.append(" OR ");
			selection.append("update_status");
			selection.append(" = ");
			selection.append(Ota.App.STATUS_INSTALL_FAIL);
			selection.append(" OR (");
			selection.append("update_status");
			selection.append(" = ");
			selection.append(Ota.App.STATUS_PAUSED);
			selection.append(" AND ");
			selection.append("cancel_status");
			selection.append(" != ");
			selection.append(Ota.App.PAUSE_REASON_BY_USER);
			selection.append(" )) ");

			selection.append(" AND ");
			selection.append("installFlag");
			selection.append(" != ");
			selection.append(Ota.App.APP_FORCE_INSTALL);

			resumeSelection = selection.toString();
		}
	}

	private static String followingSelection = null;

	/**
	 * Rebuilds the queue from the provider after an interruption, sorted by app name. The app
	 * already held by currentTaskInfo is skipped so it is not queued twice.
	 */
	private void resumeQueueStatus() {
		checkResumeSelection();
		StringBuilder sortOrder = new StringBuilder();
		sortOrder.append("appName");
		sortOrder.append(" ASC");
		Cursor cursor = cr.query(Ota.App.CONTENT_URI, null, resumeSelection, null, sortOrder.toString());
		if (cursor != null) {
			while (cursor.moveToNext()) {
				AppUpdateInfo app = AppUpdateInfo.parseCursorAppInfo(cursor);
				Log.e(TAG, "resumeQueueStatus " + app.toString());
				if (currentTaskInfo != null && currentTaskInfo.downloadTask != null
						&& app.getAppId() == currentTaskInfo.downloadTask.getAppID()) {
					continue;
				}
				// A row still marked downloading was cut off mid-transfer, so it goes to the head
				// of the queue to resume first. Other rows are appended and marked queued only
				// when enQueue reports it added them.
				if (app.getUpdateStatus() == Ota.App.STATUS_DOWNLOADING) {
					taskQueue.addAtFirst(app);
					onAddQueued(app);
				} else {
					boolean res = taskQueue.enQueue(app);
					if (res) {
						onAddQueued(app);
					}
				}
			}
			cursor.close();
		}
		FotaLog.i(TAG, "STATUS_DOWNLOADING " + taskQueue.toString());
		// Starts work only when idle; otherwise the running job's completion callback will dequeue
		// these items.
		if (currentTaskInfo == null) {
			startNextJob();
		}
	}

	/**
	 * Returns every provider row except those whose package is not installed and whose onlyUpdate
	 * flag is 1. Installed packages are always included, and uninstalled ones only when not marked
	 * update-only.
	 */
	private ArrayList<AppUpdateInfo> getFollowingApp() {
		ArrayList<AppUpdateInfo> available = new ArrayList<AppUpdateInfo>();
		StringBuilder sortOrder = new StringBuilder();
		sortOrder.append("appName");
		// The installed-package list is fetched once here and reused for every row checked below.
		List<PackageInfo> allAPPs = AppSession.get().getInstalledApps(context);
		sortOrder.append(" ASC");

		Cursor cursor = cr.query(Ota.App.CONTENT_URI, null, null, null, sortOrder.toString());
		if (cursor != null) {
			while (cursor.moveToNext()) {

				AppUpdateInfo app = AppUpdateInfo.parseCursorAppInfo(cursor);
				if (!FotaUtil.localHasAPP(allAPPs, app.getPackageName())) {
					if (app.getOnlyUpdate() != 1) {
						available.add(app);
					}
				} else {
					Log.e(TAG, "addAutoDownLoadApps " + app.getPackageName());
					available.add(app);
				}
			}
			cursor.close();
		}
		return available;
	}

	/**
	 * Enqueues every candidate except the app currently being handled.
	 */
	private void addAutoDownLoadApps() {
		ArrayList<AppUpdateInfo> followingApps = getFollowingApp();
		Log.e(TAG, "addAutoDownLoadApps " + followingApps.size());
		for (AppUpdateInfo app : followingApps) {
			if (currentTaskInfo != null && currentTaskInfo.downloadTask != null
					&& app.getAppId() == currentTaskInfo.downloadTask.getAppID()) {
				continue;
			}
			boolean res = taskQueue.enQueue(app);
			if (res) {
				// Rows already marked installed are queued but not rewritten as queued;
				// startNextJob re-checks their version via isUptodate and skips them if still
				// current.
				if (app.getUpdateStatus() != Ota.App.STATUS_INSTALL_SUCCESS) {
					onAddQueued(app);
				}
			}
		}
	}

	/**
	 * Returns null, with a warning, until init has supplied a context.
	 */
	public static AppDownloadManagerPresenter getDonwloadManger() {
		if (instance == null || instance.context == null) {
			FotaLog.w(TAG, "NOT INITED!!!!");
			return null;
		}
		return instance;
	}

	@Override
	public void addDownloadTask(Context context, AppUpdateInfo info) {
		if (currentTaskInfo != null && currentTaskInfo.downloadTask != null
				&& info.getAppId() == currentTaskInfo.downloadTask.getAppID()) {
			return;
		}
		boolean res = taskQueue.enQueue(info);
		if (res) {
			onAddQueued(info, true);
		}
		if (currentTaskInfo == null || info.getUpdateStatus() == Ota.App.STATUS_PREVIEW_INSTALL) {
			startNextJob();
		}
	}

	/**
	 * Re-reads the row so the task starts from the latest stored fields such as download_size. It
	 * looks the row up by its own URI when the local id is known, or by the server app id
	 * otherwise, and falls back to the passed object when no row matches.
	 */
	private AppUpdateInfo getNewApp(AppUpdateInfo info) {
		Cursor c = null;
		if (info.getId() != 0) {
			c = cr.query(info.getUri(), null, null, null, null);
		} else {
			String selection = "id" + " = " + info.getAppId();
			c = cr.query(Ota.App.CONTENT_URI, null, selection, null, null);
		}
		if (c != null) {
			if (c.moveToFirst()) {
				AppUpdateInfo newApp = AppUpdateInfo.parseCursorAppInfo(c);
				long downloadSize = newApp.getDownloadSize();
				long downloadSize2 = info.getDownloadSize();
				Log.e(TAG, "is latest ? " + "latest Downloadsize: " + downloadSize + " older size: " + downloadSize2);
				c.close();
				return newApp;
			} else {
				Log.e(TAG, "not found !!!" + info.getPackageName());
				c.close();
			}
		}
		return info;
	}

	private void onAddQueued(AppUpdateInfo info) {
		onAddQueued(info, false);
	}

	/**
	 * Mutates the passed object to STATUS_QUEUED before persisting, so the posted event and any
	 * caller holding the object see the queued state. notify=1 is written with it.
	 */
	private void onAddQueued(AppUpdateInfo info, boolean onlyOneItem) {
		ContentValues values = new ContentValues();
		info.setUpdateStatus(Ota.App.STATUS_QUEUED);
		values.put("update_status", info.getUpdateStatus());
		values.put("notify", 1);
		cr.update(info.getUri(), values, null, null);
		FotaLog.w(TAG, "onAddQueued " + info.getName() + " id " + info.getAppId());
		EventBus.getDefault().post(info);
	}

	@Override
	public void addAllDownloadTask(Context context, List<AppUpdateInfo> list) {
		StringBuilder LogTmp = new StringBuilder();
		for (AppUpdateInfo infor : list) {
			this.addDownloadTask(context, infor);
			LogTmp.append("appname=").append(infor.getName());
		}
		FotaLog.d("addAllDownloadTask", LogTmp.toString());
	}

	@Override
	public void cancelAllDownloadTask(List<AppUpdateInfo> list) {
		boolean result;
		// Need delete Task
		List<AppUpdateInfo> notQueuedApps = new ArrayList<AppUpdateInfo>();
		for (AppUpdateInfo infor : list) {
			result = removeFromQuene(infor, Ota.App.STATUS_CANCELED);
			if (!result) {
				FotaLog.d("cancelAllDownloadTask:remove false", "appneme=" + infor.getName());
				notQueuedApps.add(infor);
			}
		}
		for (AppUpdateInfo infor : notQueuedApps) {			
			canclDownloadTask(infor);
		}
	}

	@Override
	public void cancelAllDownloadTask() {
		cancelAll();
	}

	@Override
	public void cancelDownloadTask(AppUpdateInfo info) {

		// removeFromQuene writes STATUS_CANCELED and a zero size to the provider for a queued item
		// anyway; these presets also matter for the fall-through path in canclDownloadTask.
		info.setDownloadSize(0);
		info.setUpdateStatus(Ota.App.STATUS_CANCELED);
		boolean result = removeFromQuene(info, Ota.App.STATUS_CANCELED);
		if (!result) {
			canclDownloadTask(info);
		}
	}

	/**
	 * Marks the item paused-by-user even when it was not queued, so callers continuing to the
	 * running-task path already carry that reason. Returns whether the item was actually in the
	 * queue, and persists the new status only in that case.
	 */
	private boolean removeFromQuene(AppUpdateInfo removeItem, int updateStatu) {
		boolean result = taskQueue.removeItem(removeItem);
		removeItem.setCancelStatus(Ota.App.PAUSE_REASON_BY_USER);
		if (result) {
			onRemoveFromQueue(removeItem, updateStatu);
		}
		return result;
	}

	/*
	 * Cancels a task that is queued or currently downloading.
	 */
	public void canclDownloadTask(AppUpdateInfo removeItem) {

		// A queued item is fully handled by removeFromQuene. Otherwise the item is treated as the
		// running download, or as a stored row that is neither queued nor running.
		boolean result = removeFromQuene(removeItem, Ota.App.STATUS_CANCELED);
		if (result) {
			FotaLog.i(TAG, "canclDownloadTask " + removeItem.getName() + " id " + removeItem.getAppId());
		} else {

			if (currentTaskInfo != null && currentTaskInfo.downloadTask != null) {
				AppUpdateInfo current = currentTaskInfo.downloadTask.getmInfo();
				FotaLog.i(TAG, "pasuseDownloadTask currentTaskInfo " + current.getName() + " id " + current.getAppId());
				if (removeItem.getAppId() == currentTaskInfo.downloadTask.getAppID()) {
					if (currentTaskInfo.call != null) {
						// pauseDownload signals the task to stop; cancel(false) only cancels the
						// Future without interrupting its thread.
						currentTaskInfo.downloadTask.pauseDownload(Ota.App.PAUSE_REASON_BY_USER);
						currentTaskInfo.call.cancel(false);
						removeItem.setUpdateStatus(Ota.App.STATUS_CANCELED);
						removeItem.setCancelStatus(Ota.App.PAUSE_REASON_BY_USER);
						// With the by-user reason, onDownloadPaused clears currentTaskInfo and
						// already calls startNextJob. The following call then finds either a new
						// job set or an empty queue.
						onDownloadPaused(removeItem);
						startNextJob();
						EventBus.getDefault().post(removeItem);
						return;
					}
				}
			}
			// Reached when the app is neither queued nor the running download: the canceled state
			// is still written so the row and listeners agree.
			removeItem.setUpdateStatus(Ota.App.STATUS_CANCELED);
			removeItem.setCancelStatus(Ota.App.PAUSE_REASON_BY_USER);
			onDownloadPaused(removeItem);
			EventBus.getDefault().post(removeItem);
		}
	}

	@Override
	public void pasuseDownloadTask(AppUpdateInfo removeItem) {
		// Same flow as canclDownloadTask but ends in STATUS_PAUSED, and the item keeps its
		// downloaded bytes because onRemoveFromQueue only wipes canceled items.
		boolean result = removeFromQuene(removeItem, Ota.App.STATUS_PAUSED);
		if (result) {
			FotaLog.i(TAG, "pasuseDownloadTask " + removeItem.getName() + " id " + removeItem.getAppId());
		} else {

			if (currentTaskInfo != null && currentTaskInfo.downloadTask != null) {
				AppUpdateInfo current = currentTaskInfo.downloadTask.getmInfo();
				FotaLog.i(TAG, "pasuseDownloadTask currentTaskInfo " + current.getName() + " id " + current.getAppId());
				if (removeItem.getAppId() == currentTaskInfo.downloadTask.getAppID()) {
					if (currentTaskInfo.call != null) {
						currentTaskInfo.downloadTask.pauseDownload(Ota.App.PAUSE_REASON_BY_USER);
						currentTaskInfo.call.cancel(false);
						removeItem.setUpdateStatus(Ota.App.STATUS_PAUSED);
						removeItem.setCancelStatus(Ota.App.PAUSE_REASON_BY_USER);
						onDownloadPaused(removeItem);
						startNextJob();
						return;
					}
				}
			}
			removeItem.setUpdateStatus(Ota.App.STATUS_PAUSED);
			removeItem.setCancelStatus(Ota.App.PAUSE_REASON_BY_USER);
			onDownloadPaused(removeItem);
		}
	}

	@Override
	public void pauseDownloadTaskByUser(AppUpdateInfo removeItem) {
		// Only affects queued items; a running download is left untouched.
		boolean result = removeFromQuene(removeItem, Ota.App.STATUS_PAUSED);
		if (result) {
			FotaLog.i(TAG, "pasuseDownloadTask " + removeItem.getName() + " id " + removeItem.getAppId());
		}
	}

	/**
	 * Writes the status and cancel reason and posts the change. For a canceled item with a
	 * recorded path, it deletes the APK file returned by FotaUtil.getApkFile for the package, then
	 * zeroes the size and drops the path both in the row and on the object.
	 */
	private void onRemoveFromQueue(AppUpdateInfo info, int updateStatu) {
		ContentValues values = new ContentValues();
		info.setUpdateStatus(updateStatu);
		Log.e(TAG, "onRemoveFromQueue " + info.getName() + " id " + info.getAppId());
		values.put("update_status", info.getUpdateStatus());
		values.put("cancel_status", info.getCancelStatus());
		if (info.getUpdateStatus() == Ota.App.STATUS_CANCELED) {
			values.put("download_size", 0);
			String path = info.getDownloadPath();
			if (path != null) {
				File f = FotaUtil.getApkFile(context, info.getPackageName());
				if (f != null) {
					f.delete();
				}
			}
			info.setDownloadPath(null);
			info.setDownloadSize(0);
		}
		values.put("notify", 1);
		cr.update(info.getUri(), values, null, null);
		EventBus.getDefault().post(info);
	}

	private AppUpdateInfo next() {
		return taskQueue.deQueue();
	}

	/**
	 * Reached from the public task methods and from the download and install callbacks.
	 * Synchronization keeps two callers from both seeing currentTaskInfo null and starting two
	 * downloads.
	 */
	public synchronized void startNextJob() {
		if (currentTaskInfo == null) {
			AppUpdateInfo nextApp = next();
			if (nextApp != null) {
				// If the installed version already meets the target, the row is marked installed
				// by server id and the method recurses to the next item. A run of k up-to-date
				// apps in a row nests k calls.
				nextApp = isUptodate(nextApp);
				if (nextApp.getUpdateStatus() == Ota.App.STATUS_INSTALL_SUCCESS) {
					ContentValues values = new ContentValues();
					values.put("update_status", Ota.App.STATUS_INSTALL_SUCCESS);
					StringBuilder where = new StringBuilder();
					where.append("id");
					where.append(" = ");
					where.append(nextApp.getAppId());
					int count = context.getContentResolver()
							.update(Ota.App.CONTENT_URI, values, where.toString(), null);
					FotaLog.i(TAG, "wrong app not download " + count + where.toString());
					startNextJob();
				} else {
					// With no stored path, the default APK file from FotaUtil.getApkFile is used.
					// A null result is treated as insufficient space: the app is paused with that
					// reason and the queue moves on.
					String path = nextApp.getDownloadPath();
					if (TextUtils.isEmpty(path)) {
						File f = FotaUtil.getApkFile(context, nextApp.getPackageName());
						if (f == null) {
							nextApp.setUpdateStatus(Ota.App.STATUS_PAUSED);
							nextApp.setCancelStatus(Ota.App.STATUS_INSUFFICIENT_SPACE_ERROR);
							onDownloadPaused(nextApp);
							startNextJob();
							return;
						}
						path = f.getPath();
					} else {
						// For a stored path, FotaUtil.getSubString is given the path and the file
						// name "<package>.apk" to get the directory checked below. Only when the
						// file is missing, its directory is missing and mkdir cannot create it
						// does the default file location replace the path. mkdir creates a single
						// level only.
						String pathDir = FotaUtil.getSubString(path, nextApp.getPackageName() + ".apk");
						File file = new File(path);
						File dir = new File(pathDir);
						if (!file.exists()) {
							if (!dir.exists()) {
								if (!dir.mkdir()) {
									File f = FotaUtil.getApkFile(context, nextApp.getPackageName());
									if (f == null) {
										nextApp.setUpdateStatus(Ota.App.STATUS_PAUSED);
										nextApp.setCancelStatus(Ota.App.STATUS_INSUFFICIENT_SPACE_ERROR);
										onDownloadPaused(nextApp);
										startNextJob();
										return;
									}
									path = f.getPath();
								}
							}
						}
					}
					// The row is re-read before the chosen path is applied, so the fresh row
					// cannot overwrite that path.
					nextApp = getNewApp(nextApp);
					nextApp.setDownloadPath(path);
					currentTaskInfo = new DownloadInfor();
					// Whether the active network is mobile is decided once here and handed to the
					// task.
					boolean isMobile = isMobileData();
					currentTaskInfo.downloadTask = new AppDownloadTask(nextApp, this, isMobile);
					// The Future is kept so pause and cancel paths can call cancel on it.
					currentTaskInfo.call = threadPool.submit(currentTaskInfo.downloadTask);
				}
			} else {
				// An empty queue means the batch is over, so the list of installs from this batch
				// is reset.
				installedApps.clear();
			}
		}
	}

	/**
	 * Marks the app IS_NEWS unless its package is installed, in which case it becomes
	 * IS_FOLLOWING. If the local versionCode is at least the target, status becomes
	 * STATUS_INSTALL_SUCCESS: local 12 against target "12" is marked installed, while local 11
	 * against "12" is left unchanged. The target is parsed with Integer.parseInt, so a non-numeric
	 * version code throws NumberFormatException.
	 */
	private AppUpdateInfo isUptodate(AppUpdateInfo appUpdateInfo) {
		ArrayList<PackageInfo> mAllAppsInPhone = AppSession.get().getInstalledApps(context);
		FotaLog.i(TAG, "mAllAppsInPhone count" + mAllAppsInPhone.size());
		appUpdateInfo.setIsFollowing(Ota.App.IS_NEWS);
		for (PackageInfo packageInfo : mAllAppsInPhone) {
			if (packageInfo.packageName.equals(appUpdateInfo.getPackageName())) {
				Log.i(TAG, appUpdateInfo.getPackageName() + " LOCAL VERSION " + packageInfo.versionCode
								+ " NEW VERSION " + appUpdateInfo.getVersionCode());
				appUpdateInfo.setIsFollowing(Ota.App.IS_FOLLOWING);
				if (packageInfo.versionCode >= (Integer.parseInt(appUpdateInfo.getVersionCode()))) {
					appUpdateInfo.setUpdateStatus(Ota.App.STATUS_INSTALL_SUCCESS);
				}
				break;
			}
		}
		return appUpdateInfo;
	}

	public boolean canAutoDownload() {
		return canDownload(FotaUtil.getAppAutoUpdateType(context));
	}

	/**
	 * Auto-update setting 1 never asks. Otherwise network states 1 and 2 return true, and -1, 0, 3
	 * and any other value return false.
	 */
	public boolean NetworkStateNeedAskDialog() {
		int state = FotaUtil.getAppAutoUpdateType(context);
		int networkType = FotaUtil.getNetWorkState(context);
		boolean result = false;
		if (1 == state) {
			return false;
		}
		switch (networkType) {
		case -1:
			return false;
		case 0:
			return false;
		case 1:
			return true;
		case 2:
			return true;
		case 3:
			return false;
		default:
			break;
		}
		return result;
	}

	/**
	 * No active network counts as mobile (true). Otherwise only TYPE_MOBILE returns true; any
	 * other type, such as Wi-Fi, returns false.
	 */
	private boolean isMobileData() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		boolean result = false;
		if (netInfo == null) {
			result = true;
		} else {
			int networkType = netInfo.getType();
			boolean isRoaming = netInfo.isRoaming();
			if (networkType == ConnectivityManager.TYPE_MOBILE) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Network state 2 allows download only with setting 1, and state 3 with any setting except 0.
	 * States -1, 0, 1 and unlisted values refuse. For example, state 3 with setting 2 gives true,
	 * while state 2 with setting 2 gives false.
	 */
	public boolean canDownload(int state) {
		int networkType = FotaUtil.getNetWorkState(context);
		FotaLog.i("NETWORK TYPE " + networkType + " state " + state);
		boolean result = false;
		switch (networkType) {
		case -1:
			result = false;
			break;
		case 0:
			result = false;
			break;
		case 1:
			result = false;
			break;
		case 2:
			if (state == 1) {
				result = true;
			} else {
				result = false;
			}
			break;
		case 3:
			if (state != 0) {
				result = true;
			} else {
				result = false;
			}
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Same table as canDownload except that network state 3 always allows download, whatever the
	 * setting.
	 */
	public boolean canautoForceDownload() {
		int state = FotaUtil.getAppAutoUpdateType(context);
		boolean result = false;
		int networkType = FotaUtil.getNetWorkState(context);
		FotaLog.i("NETWORK TYPE " + networkType + " state " + state);
		switch (networkType) {
		case -1:
			result = false;
			break;
		case 0:
			result = false;
			break;
		case 1:
			result = false;
			break;
		case 2:
			if (state == 1) {
				result = true;
			} else {
				result = false;
			}
			break;
		case 3:
			result = true;
			break;
		default:
			break;
		}
		FotaLog.d("canautoForceDownload", String.valueOf(result));
		return result;
	}

	@Override
	public void onDownloadStarted(AppUpdateInfo app) {
		ContentValues values = new ContentValues();
		values.put("notify", 1);
		values.put("update_status", app.getUpdateStatus());
		values.put("data", app.getDownloadPath());
		values.put("cancel_status", app.getCancelStatus());
		cr.update(app.getUri(), values, null, null);
		Cursor cours = null;
		try {
        
			cours = cr.query(Ota.App.CONTENT_URI,
					new String[] { "isFirstDownload" },
					"apkPackName" + "=?",
					new String[] { app.getPackageName() }, null, null);
            if (cours != null) {
				while (cours.moveToNext()) {
					int isFirstDownload = cours.getInt(0);
					FotaLog.i(TAG, "AppDownloadManager:isFirstDownload---"
							+ isFirstDownload);
					if (cours.getInt(0) == 0) {
						ReportUtil.sendNewAppLog(context, app,
								Constant.SEND_APPLOG_STATUS.BEGIN_DOWNLOAD, 1, "");
						FotaLog.i(TAG, "APPdownload:SendNewAppLog---"
								+ "BEGIN_DOWNLOAD");
						ContentValues firstDownload = new ContentValues();
						firstDownload.put("isFirstDownload", 1);
						cr.update(app.getUri(), firstDownload, null, null);
					}

				}
			}
		} catch (Exception e) {
			// Any failure while reading or updating the flag is only logged; the start event is
			// still posted below.
			FotaLog.i(TAG, "cours exception:");
			e.getStackTrace();
		} finally {
			if (cours != null) {
                cours.close();
			}
		}
        FotaLog.w(TAG, "onDownloadStarted " + app.getName() + " id " + app.getAppId());
		EventBus.getDefault().post(app);

	}

	@Override
	public void onProgressUpdate(AppUpdateInfo app) {
		ContentValues values = new ContentValues();
        values.put("download_size", app.downloadSize);
        values.put("cancel_status", app.getCancelStatus());
		int count = cr.update(app.getUri(), values, null, null);
        FotaLog.w(TAG, "onProgressUpdate " + app.getAppId() + app.getName() + " downloadSize " + app.downloadSize + " update " + count);
		EventBus.getDefault().post(app);
	}

	/**
	 * Hashes the downloaded file with SHA-1 and compares it, ignoring case, to the value stored in
	 * the md5 field. An empty expected value skips the check and passes. A mismatch sends a
	 * VERIFY_FAIL report.
	 */
	private boolean verifyApp(AppUpdateInfo mInfo) {
        boolean isVerifySuccess = true;
        File file = new File(mInfo.getDownloadPath());
        String sha1 = FotaUtil.SHA1(file);
        FotaLog.w(TAG, "verifyPackage " + mInfo.getPackageName() + " File sha1:" + sha1 + "/origin SH1 " + mInfo.getMd5());
        if (!TextUtils.isEmpty(mInfo.getMd5())) {
            boolean f = mInfo.getMd5().equalsIgnoreCase(sha1);
            if (!f) {
                isVerifySuccess = false;
                ReportUtil.sendNewAppLog(context, mInfo, Constant.SEND_APPLOG_STATUS.VERIFY_FAIL,
                        0, "");
            }
        }
        return isVerifySuccess;
    }

	@Override
	public void onDownloadComplete(AppUpdateInfo app) {
		boolean isVerifySuccess = verifyApp(app);
		if (!isVerifySuccess) {
			app.setCancelStatus(Ota.App.STATUS_FILE_ERROR);
			app.setUpdateStatus(Ota.App.STATUS_PAUSED);
			app.setDownloadSize(0);
			app.setDownloadPath("");
			onDownloadPaused(app);
			EventBus.getDefault().post(app);
		} else {
			ReportUtil.sendNewAppLog(context, app, Constant.SEND_APPLOG_STATUS.DOWNLOAD_SUCCESS,
					1, "");
			ContentValues values = new ContentValues();
			values.put("update_status", app.getUpdateStatus());
			values.put("download_size", app.downloadSize);
			values.put("notify", 1);
			values.put("cancel_status", app.getCancelStatus());
			cr.update(app.getUri(), values, null, null);
			EventBus.getDefault().post(app);
			startInstall(app);
		}
	}

	@Override
	public void onDownloadError(AppUpdateInfo app, String msg) {
		onDownloadPaused(app);
	}

	@Override
	public void onDownloadPaused(AppUpdateInfo app) {
		int cancelStat = app.getCancelStatus();

		ContentValues values = new ContentValues();
		values.put("update_status", app.getUpdateStatus());
		values.put("download_size", app.downloadSize);
		values.put("cancel_status", app.getCancelStatus());
		values.put("notify", 1);
		cr.update(app.getUri(), values, null, null);
		if (currentTaskInfo != null) {
			currentTaskInfo.clear();
			currentTaskInfo = null;
		}
		FotaLog.w(TAG, "onDownloadPaused " + app.getName() + " id " + app.getAppId()+" cancelStat "+cancelStat);
		switch (cancelStat) {
		case Ota.App.PAUSE_REASON_BY_NETWORK_WIFI:
		case Ota.App.PAUSE_REASON_BY_NETWORK_MOBILE:
		case Ota.App.STATUS_SDCARD_REMOVED_ERROR:
			EventBus.getDefault().post(app);
			break;
		case Ota.App.PAUSE_REASON_BY_USER:
		case Ota.App.STATUS_UNKNOWN_ERROR:
		case Ota.App.STATUS_UNHANDLED_HTTP_CODE:
		case Ota.App.STATUS_HTTP_TIMEOUT_EXCEPTION:

			EventBus.getDefault().post(app);
			startNextJob();
			break;
		default:
			FotaLog.i(TAG, "cancelStat : default");
			EventBus.getDefault().post(app);
			startNextJob();
			break;
		}
	}

	@Override
	public void onInstallStarted(AppUpdateInfo app) {
		appLastVersionName = Utils.getVersionName(context, app.getPackageName());

		ContentValues values = new ContentValues();
		values.put("update_status", app.getUpdateStatus());
		values.put("notify", 1);
		cr.update(app.getUri(), values, null, null);
		FotaLog.w(TAG, "onInstallStarted " + app.getName() + " id " + app.getAppId());
		EventBus.getDefault().post(app);
	}
	
	/**
	 * Selects rows that are not installed, downloading or queued, match the given is_follow value
	 * and are not force-install rows, sorted by app name.
	 */
	private ArrayList<AppUpdateInfo> getNotInstalledApps(int isFollow) {
		StringBuilder sortOrder = new StringBuilder();
		sortOrder.append("appName");
		sortOrder.append(" ASC");

		StringBuilder selection = new StringBuilder();
		selection.append("update_status");
		selection.append(" != ");
		selection.append(Ota.App.STATUS_INSTALL_SUCCESS);

		selection.append(" AND ");
		selection.append("update_status");
		selection.append(" != ");
		selection.append(Ota.App.STATUS_DOWNLOADING);

		selection.append(" AND ");
		selection.append("update_status");
		selection.append(" != ");
		selection.append(Ota.App.STATUS_QUEUED);

		selection.append(" AND ");
		selection.append("is_follow");
		selection.append(" = ");
		selection.append(isFollow);

		selection.append(" AND ");
		selection.append("installFlag");
		selection.append(" != ");
		selection.append(Ota.App.APP_FORCE_INSTALL);

		Cursor c = cr.query(Ota.App.CONTENT_URI, null, selection.toString(),
				null, sortOrder.toString());
		ArrayList<AppUpdateInfo> apps = new ArrayList<AppUpdateInfo>();
		if (c != null) {
			while (c.moveToNext()) {
				AppUpdateInfo app = AppUpdateInfo.parseCursorAppInfo(c);
				apps.add(app);
			}
			c.close();
		}
		return apps;
	}

	@Override
	public void onInstallComplete(AppUpdateInfo app, Bundle result) {
		int logStatus = 0;
		ContentValues values = new ContentValues();
		values.put("download_size", app.getDownloadSize());
		values.put("cancel_status", app.getCancelStatus());
		values.put("update_status", app.getUpdateStatus());
		values.put("update_time", System.currentTimeMillis() + "");

		File file = new File(app.getDownloadPath());
		// deleteOnExit only schedules removal for when the process exits; the APK stays on disk
		// until then.
		file.deleteOnExit();
		values.put("notify", 1);
		cr.update(app.getUri(), values, null, null);
		if (app.getUpdateStatus() == Ota.App.STATUS_INSTALL_SUCCESS) {
			AotaNotification.showInstallNotifi(context, app);
			installedApps.add(app);
			if (app.getIsFollowing() == Ota.App.IS_FOLLOWING) {
				logStatus = Constant.SEND_APPLOG_STATUS.UPGRADE_SUCC;
			} else {
				logStatus = Constant.SEND_APPLOG_STATUS.INSTALLED_SUCC;
			}
		} else {
			logStatus = Constant.SEND_APPLOG_STATUS.DOWNLOAD_SUCC_BUT_INSTALLED_FAIL;
		}
		if (result != null) {
			int status = result.getInt("erro_code");
			String msg = result.getString("erro_msg", "");
			ReportUtil.sendNewAppLog(context, app, logStatus, status, msg);
		}
		// Clearing the job here, after the install, is what lets startNextJob below begin the next
		// download.
		if (currentTaskInfo != null) {
			currentTaskInfo.clear();
			currentTaskInfo = null;
		}
		FotaLog.w(TAG, "onInstallComplete " + app.getName() + " id " + app.getAppId());
		EventBus.getDefault().post(app);
		startNextJob();
	}

    @Override
    public void onUninstallComplete(AppUpdateInfo app, Bundle result) {
        FotaLog.i(TAG, "Complete Uninstall App:" + app.getPackageName() + ","
                + app.getVersionName());
        int logStatus = 0;
        if (app.getUpdateStatus() == Ota.App.STATUS_INSTALL_SUCCESS) {
            logStatus = Constant.SEND_APPLOG_STATUS.UNINSTALL_SUCCESS;
        } else {
            logStatus = Constant.SEND_APPLOG_STATUS.UNINSTALL_FAILED;
        }
        if (result != null) {
            int status = result.getInt("erro_code");
            FotaLog.i(TAG, "Complete Uninstall App:" + status + ","
                    + logStatus);
            ReportUtil.sendNewAppLog(context, app, logStatus, status, "");
        }
    }
	
	/**
	 * Submits the install asynchronously. When the package is this app itself, it also stores the
	 * currently installed versionName under "appLastVersion" in the default preferences. A lookup
	 * failure only prints the stack trace.
	 */
	public void startInstall(AppUpdateInfo app) {
		PackageManager pm = context.getPackageManager();
		AppInstallTask installTask = new AppInstallTask(app, this, pm);
		threadPool.submit(installTask);
		if (TextUtils.equals(app.getPackageName(), context.getPackageName())) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			try {
				PackageInfo pi = pm.getPackageInfo(app.getPackageName(),PackageManager.GET_META_DATA);
				preferences.edit().putString("appLastVersion", pi.versionName).apply();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

    public void startUnInstall(AppUpdateInfo appUpdateInfo) {
        PackageManager pm = context.getPackageManager();
        AppUninstallTask uninstallTask = new AppUninstallTask(appUpdateInfo,
                this, pm);
        threadPool.submit(uninstallTask);
    }

	/**
	 * Pauses the running download with the given reason, then drains the queue, marking each item
	 * paused. The loop count is taken up front, so it dequeues exactly the items present at that
	 * moment. With a network reason, onDownloadPaused does not call startNextJob, so the drain is
	 * not undone. Any other reason would start the next queued item partway through the loop.
	 */
	public void networkDisconnected(int pauseReason) {
		if (currentTaskInfo != null) {
			// Relies on downloadTask and call being set whenever currentTaskInfo is non-null, as
			// startNextJob sets them together.
			AppUpdateInfo app = currentTaskInfo.downloadTask.getmInfo();
			app.setUpdateStatus(Ota.App.STATUS_PAUSED);
			app.setCancelStatus(pauseReason);
			currentTaskInfo.downloadTask.pauseDownload(pauseReason);
			currentTaskInfo.call.cancel(false);
			onDownloadPaused(app);
		}
		int count = taskQueue.QueueLength();
		for (int i = 0; i < count; i++) {
			AppUpdateInfo app = next();
			if (app != null) {
				app.setUpdateStatus(Ota.App.STATUS_PAUSED);
				app.setCancelStatus(pauseReason);
				onDownloadPaused(app);
			}
		}
	}

	/**
	 * A null queue also counts as empty.
	 */
	public boolean queuEmpty() {
		FotaLog.d("queuEmpty", String.valueOf(taskQueue == null || taskQueue
				.QueueEmpty()));
		return taskQueue == null || taskQueue.QueueEmpty();
	}

	/**
	 * Reuses the network-loss path, so every item ends paused with the Wi-Fi network reason and
	 * the queue stays idle afterwards.
	 */
	private void cancelAll() {
		networkDisconnected(Ota.App.PAUSE_REASON_BY_NETWORK_WIFI);
	}
}
