/*
 * Caches the installed package list and handles the uninstall of an app. On uninstall it resets
 * that app's row in the Ota content provider and posts an AppRemoveEvent on EventBus. get() lazily
 * creates the one shared instance. getInstalledApps replaces the cache from PackageManager and
 * then appends this app's own package; addInstalledApp and isInstalled fill the cache on first
 * use. removeInstalledApp refreshes the cache and derives is_follow from whether the package is
 * still listed. It updates the provider only when a query finds a row for the package.
 */
package com.tornelio.aota.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.text.TextUtils;

import com.tornelio.aota.model.event.AppRemoveEvent;
import com.tornelio.aota.mvp.bean.AppUpdateInfo;
import com.tornelio.aota.provider.Ota;
import com.tornelio.aota.util.FotaLog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AppSession {
	private ArrayList<PackageInfo> mInstalledApps;

	private static AppSession mInstance;
	private AppSession(){

	}

	public ArrayList<PackageInfo> getInstalledApps(Context mContext){
		PackageManager pm = mContext.getPackageManager();
		//获取所有已安装程序的包信息
		mInstalledApps = (ArrayList<PackageInfo>) pm.getInstalledPackages(0);

		addInstalledApp("com.tornelio.aota",mContext);

		return mInstalledApps;
	}

	public void addInstalledApp(String packageName,Context mContext) {

		if (mInstalledApps == null ) {
			getInstalledApps(mContext);
		}
		PackageManager pm = mContext.getPackageManager();
		PackageInfo pinfo = null;
		try {
			// An unknown package name is caught and printed, and the list is left unchanged.
			pinfo = pm.getPackageInfo(packageName, 0);
			mInstalledApps.add(pinfo);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Linear scan of the cached list; TextUtils.equals also matches when both names are null.
	 */
	private boolean isInstalled(String packageName,Context mContext) {
		if (mInstalledApps == null ) {
			getInstalledApps(mContext);

		}

		for (PackageInfo per : mInstalledApps) {
			if (TextUtils.equals(packageName, per.packageName)) {  //如果列表中的包名与当前安装程序包名一致，则证明已经安装
				return true;
			}
		}

		return false;

	}

	public  void removeInstalledApp(String packageName,Context mContext) {

		// Refreshes the cache so isInstalled below checks the current set of packages, not an
		// earlier snapshot.
		getInstalledApps(mContext);

		FotaLog.d("appssion_removeapp","refresh_installapps,size="+getInstalledApps(mContext).size());

		// Example: if the package still appears in the refreshed list, is_follow becomes
		// IS_FOLLOWING; otherwise it becomes IS_NEWS.
		int isFollow = (isInstalled(packageName,mContext))? Ota.App.IS_FOLLOWING : Ota.App.IS_NEWS;

		ContentResolver cr = mContext.getContentResolver();
		String where = "apkPackName=?";
		String[] projection = new String[] {"update_status"};
		Cursor cursor = cr.query(Ota.App.CONTENT_URI, projection, where, new String[]{packageName}, null);
		if (cursor != null) {
			AppUpdateInfo app;
			// Only the first matching row is parsed for the log, but the update below applies to
			// every row with this apkPackName.
			if (cursor.moveToFirst()) {
				app = AppUpdateInfo.parseCursorAppInfo(cursor);
				FotaLog.d("appssion_removeapp","查到DB里面包名为"+app.getName()+"被卸载");

				// Resets the download state: status idle, zero bytes downloaded, data cleared,
				// control pending and cancel reason set to a user pause.
				ContentValues values = new ContentValues();
				values.put("update_status", Ota.App.STATUS_IDLE);
				values.put("is_follow",isFollow);   //仍安装在手机上则为1
				values.put("download_size", 0);  //下载了0
				values.put("isFirstDownload",0); //修改为非第一次下载
				values.putNull("data");
				values.put("control", Ota.App.CONTROL_PENDING);
				values.put("cancel_status", Ota.App.PAUSE_REASON_BY_USER);
				Context context = mContext;
				context.getContentResolver().update(Ota.App.CONTENT_URI, values,
						"apkPackName=?", new String[]{packageName});

				FotaLog.d("appssion_removeapp","更新DB"+values.toString());

				// The event is posted only when a matching row existed and was updated.
				EventBus.getDefault().post(new AppRemoveEvent());
			}
			// The cursor is closed whether or not a row was found.
			cursor.close();
		}

	}

	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static AppSession get(){
		if (mInstance == null) {
			mInstance = new AppSession();
		}
		return mInstance;
	}
}
