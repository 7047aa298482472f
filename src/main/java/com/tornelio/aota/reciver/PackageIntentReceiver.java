/*
 * Reacts to package added, replaced and removed broadcasts by keeping the AppSession installed-app
 * list in step. For installs, it also marks the matching row in the Ota.App provider table as
 * installed, deletes the downloaded APK and sends an upgrade-success log through ReportUtil. The
 * hard-coded self package goes through onFotaInstalled and reportSelfInstalled. Every other
 * package goes through onOtherAPPInstalled, which only acts on rows still in the installing state.
 * State is shared with the rest of the app through the provider table, the default preferences and
 * the "installed_version" and "isClickInstall" preference files.
 */
package com.tornelio.aota.reciver;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.tornelio.aota.Config.aota.Constant;
import com.tornelio.aota.model.AppSession;
import com.tornelio.aota.mvp.bean.AppUpdateInfo;
import com.tornelio.aota.provider.Ota;
import com.tornelio.aota.util.FotaLog;
import com.tornelio.aota.util.FotaUtil;
import com.tornelio.aota.util.ReportUtil;

import java.io.File;

public final class PackageIntentReceiver extends BroadcastReceiver {

    public static final String TAG = "PackageIntentReceiver";
    /**
     * Refreshed from AppSession.get() at the start of each broadcast.
     */
    private AppSession mSession;
    @Override
    public void onReceive(Context context, Intent intent) {
        mSession = AppSession.get();
        String action = intent.getAction();
        // The data URI has the form package:<name>, so the scheme-specific part is the bare
        // package name.
        String packageName = intent.getData().getSchemeSpecificPart();
        FotaLog.d(TAG, "action " + action + " " + packageName);

        // Added and replaced share the same install routing, but only an add registers the package
        // with the session.
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            mSession.addInstalledApp(packageName,context);
            if (packageName.equals("com.ralsadex.ota")) {
                onFotaInstalled(context, packageName);
            } else {
                onOtherAPPInstalled(context, packageName);
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            // Removal of this app's own package is not passed to the session.
            if (!TextUtils.equals(packageName, context.getPackageName())) {
                FotaLog.d("appssion_removeapp：", "接收到remove的广播");
                mSession.removeInstalledApp(packageName, context);
            }
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            if (packageName.equals("com.ralsadex.ota")) {
                onFotaInstalled(context, packageName);
            } else {
                onOtherAPPInstalled(context, packageName);
            }
        } else if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {

        }
    }

    /**
     * Deletes the leftover downloaded APK before reporting; getApkFile may return null, hence the
     * null check.
     */
    private void onFotaInstalled(Context context, String packageName) {
        // 删除残留的FOTA APK包
        File temFile = FotaUtil.getApkFile(context, "com.ralsadex.ota");
        if (temFile != null && temFile.exists()) {
            temFile.delete();
        }
        reportSelfInstalled(context, packageName);
    }

    /**
     * Clears the "appLastVersion" preference, then reports the install. The report is built from
     * the provider row for this package or, if none exists, from the running package's own info.
     * In both cases the downloaded APK is deleted and the cursor closed at the end.
     */
    private void reportSelfInstalled(Context context, String packageName) {
        String where = "apkPackName = \"" + packageName + "\"";
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.getString("appLastVersion","");
        preferences.edit().remove("appLastVersion").apply();
        ContentResolver cr = context.getContentResolver();
        Cursor c = cr.query(Ota.App.CONTENT_URI, null, where, null, null);
        // Only the first matching row is used; it is updated through its row URI built from its
        // _id.
        if (c != null && c.moveToNext()) {
            String id = c.getString(c.getColumnIndex("_id"));
            ContentValues values = new ContentValues();
            values.put("update_status", Ota.App.STATUS_INSTALL_SUCCESS);
            values.put("isFirstDownload", 0);
            cr.update(Uri.withAppendedPath(Ota.App.CONTENT_URI, id), values, null, null);
            AppUpdateInfo app = AppUpdateInfo.parseCursorAppInfo(c);
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo pi =  pm.getPackageInfo(packageName,PackageManager.GET_META_DATA);
                int installed = pi.versionCode;
                FotaLog.d(TAG,"reportSelfInstalled versionCode:16843291");
                // The log is sent only when the installed versionCode equals the row's version
                // code, for example installed 120 against a stored "120"; a mismatch still updates
                // the row but sends nothing.
                if(installed==Integer.valueOf(app.getVersionCode())){
                    ReportUtil.sendNewAppLog(context, app, Constant.SEND_APPLOG_STATUS.UPGRADE_SUCC, 1, "");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // No row: the report describes this running app with appId 0, its version name and
                // code and its label, and nothing is sent when versionName is null.
                FotaLog.d(TAG,"reportSelfInstalled : not from db");
                PackageManager pm = context.getPackageManager();
                PackageInfo pi =  pm.getPackageInfo(context.getPackageName(),0);
                if(pi.versionName != null) {
                   AppUpdateInfo appUpdateInfo = new AppUpdateInfo();
                    appUpdateInfo.setAppId(0L);
                    appUpdateInfo.setPackageName(context.getPackageName());
                    appUpdateInfo.setVersionName(pi.versionName);
                    appUpdateInfo.setVersionCode(String.valueOf(pi.versionCode));
                    appUpdateInfo.setName((String)pm.getApplicationLabel(context.getApplicationInfo()));
                    ReportUtil.sendNewAppLog(context, appUpdateInfo, Constant.SEND_APPLOG_STATUS.UPGRADE_SUCC, 1, "");}
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        File apkFile = FotaUtil.getApkFile(context, packageName);
        boolean exists = apkFile.exists();

        FotaLog.i(TAG, "FOTA-Apk-path " + apkFile.toString() + " exists: " + exists);
        if (exists) {
            apkFile.delete();
        }

        FotaLog.i(TAG, "FOTA-Apk-path " + apkFile.toString() + " exists: " + apkFile.exists());
        FotaUtil.closeCloseable(c);
    }

    /**
     * Finalizes an install the app started. Only rows for this package still marked
     * STATUS_INSTALLING match, so installs made elsewhere or already finalized are ignored.
     */
    private void onOtherAPPInstalled(Context context, String packageName) {
        ContentResolver cr = context.getContentResolver();
        StringBuilder where = new StringBuilder("apkPackName").append("='").append(packageName)
                .append("' AND ").append("update_status").append(" = ")
                .append(Ota.App.STATUS_INSTALLING);
        String[] columns = new String[]{"id", "is_follow","appName"};
        Cursor cursor = cr.query(Ota.App.CONTENT_URI, null, where.toString(), null,
                null);
        FotaLog.i(TAG, "where = " + where+"===query count = "+cursor.getCount());
        if (cursor.moveToFirst()) {
            int rowId = cursor.getInt(0);
            FotaLog.i(TAG, "app installed appid = " + rowId);
            ContentValues values = new ContentValues();
            values.put("update_status", Ota.App.STATUS_INSTALL_SUCCESS);
            values.put("isFirstDownload", 0);
            // The update reuses the same where clause, so every installing row for the package is
            // marked successful, not only the first.
            cr.update(Ota.App.CONTENT_URI, values, where.toString(), null);
            AppUpdateInfo app = AppUpdateInfo.parseCursorAppInfo(cursor);
            app.setUpdateStatus(Ota.App.STATUS_INSTALL_SUCCESS);
            SharedPreferences sharedPreferences=context.getSharedPreferences("installed_version",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=sharedPreferences.edit();
            // Records the installed version code under the package name and resets its
            // install-click marker to -1.
            editor.putLong(app.getPackageName(),Long.valueOf(app.getVersionCode())).apply();
            String spName = "isClickInstall";
            SharedPreferences isSp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
            isSp.edit().putInt(app.getPackageName(), -1).apply();
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(packageName,PackageManager.GET_META_DATA);
                int installed = pi.versionCode;
                FotaLog.d(TAG,"reportAppInstalled versionCode:"+installed+"; versioncode from DB:"+app.getVersionCode());
                // A log is sent only for force-install apps whose installed versionCode equals the
                // stored one. Because apply() updates the in-memory preferences at once,
                // cacheVersion read here is the code just stored, e.g. 120 gives "120".
                if(installed==Long.valueOf(app.getVersionCode()) && app.getInstallFlag()==Ota.App.APP_FORCE_INSTALL){
                    long cacheVersion = sharedPreferences.getLong(app.getPackageName(),0);
                    ReportUtil.sendNewAppLog(context, app, Constant.SEND_APPLOG_STATUS.UPGRADE_SUCC, 1,String.valueOf(cacheVersion));
                    FotaLog.d(TAG,"cacheVersion:"+cacheVersion);}
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            File apkFile = FotaUtil.getApkFile(context, packageName);
            // exists stays false when getApkFile returns null, so nothing is deleted in that case.
            boolean exists = false;
            if (apkFile != null) {
                exists = apkFile.exists();
            }
            FotaLog.i(TAG, "path " + apkFile + " exists: " + exists);
            if (exists) {
                apkFile.delete();
            }
            FotaLog.i(TAG, "path " + apkFile + " exists: " + (apkFile != null && apkFile.exists()));

        }
        // Closed on both paths, whether or not a row matched.
        cursor.close();

    }

}
