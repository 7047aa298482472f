/*
 * Extends App with local update state (status, follow flag, download size and path, notify and
 * cancel flags) and moves it between a content provider, cursors and Parcels. parseCursorAppInfo
 * builds an instance from a row, toValues and mergeOldDBValueAndServerUpdateInfo produce
 * ContentValues, and the static Update, delete and insert helpers send values to the provider.
 * isUptodate checks an entry against the installed packages and sets its follow flag and status.
 * The merge method first copies the server's version code into the stored entry, then runs
 * isUptodate on it, then lays the stored state over the server's values.
 */
package com.tornelio.aota.mvp.bean;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.Log;

import com.tornelio.aota.Config.aota.AotaConfig;
import com.tornelio.aota.model.AppSession;
import com.tornelio.aota.provider.Ota;
import com.tornelio.aota.util.FotaLog;

public class AppUpdateInfo extends App {

    /**
     * Starts at STATUS_IDLE, which is also the value isUptodate and the merge fall back to when an
     * entry must be checked again.
     */
    private int          updateStatus = Ota.App.STATUS_IDLE;
    public long          downloadSize;
    private int          isFollowing;
    private int          columnControl = Ota.App.CONTROL_PENDING;
    /**
     * Stored under the provider column "data", which parseCursorAppInfo reads back into this
     * field.
     */
    private String       path;
    private int          notify  = 0;
    private int          cancel;
    private String       show_notification;
    private String       versionLimit = "";
    private int          onlyUpdate;
    private String       updateTime;

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getShow_notification() {
        return show_notification;
    }

    public void setShow_notification(String show_notification) {
        this.show_notification = show_notification;
    }

    public String getVersionLimit() {
        return versionLimit;
    }

    public void setVersionLimit(String versionLimit) {
        this.versionLimit = versionLimit;
    }
    public int getOnlyUpdate() {
        return onlyUpdate;
    }

    public void setOnlyUpdate(int onlyUpdate) {
        this.onlyUpdate = onlyUpdate;
    }

    public int getIsFollowing() {
        return isFollowing;
    }

    public void setIsFollowing(int isFollowing) {
        this.isFollowing = isFollowing;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    public int getCancelStatus(){
        return cancel;
    }
    public void setCancelStatus(int cancel){
        this.cancel = cancel;
    }
    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public long getDownloadSize() {

        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public int getColumnControl() {
        return columnControl;
    }

    public void setColumnControl(int columnControl) {
        this.columnControl = columnControl;
    }

    public String getDownloadPath() {
        return path;
    }

    public void setDownloadPath(String path) {
        this.path = path;
    }

    public int getIsNotify() {
        return notify;
    }

    public void setIsNotify(int notify) {
        this.notify = notify;
    }

    /**
     * Appends getId(), the provider row id, to AotaConfig.CONTENT_URI. An id below 1 is only
     * logged and still appended, so callers get a URI either way.
     */
    public Uri getUri() {
        long id = getId();
        if(getId() < 1) {
            Log.e("error", "URI ERROR ID = " + id);
        }
        return ContentUris.withAppendedId(AotaConfig.CONTENT_URI, id);
    }



    public static void select(){

    }

    /**
     * Maps fields to provider column names. "data" is always written as an empty string instead of
     * the path, and download size, cancel status, shown-notification flag and update time are not
     * put here.
     */
    public  ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("id", getAppId());
        values.put("appName", getName());
        values.put("apkPackName", getPackageName());
        values.put("versionCode", getVersionCode());
        values.put("versionName", getVersionName());
        values.put("appSize", getSize());
        values.put("appUrl", getApk());
        values.put("appIcon", getIcon());
        values.put("is_follow", isFollowing);
        values.put("update_status", updateStatus);
        values.put("control", columnControl);
        values.put("data", "");
        values.put("notify", notify);
        values.put("description", appDetail);
        values.put("installFlag", installFlag);
        values.put("appContent", appContent);
        values.put("md5", getMd5());
        values.put("isStart", getIsStart());
        values.put("service", getService());
        return values;
    }

    @Override
    public String toString() {
        return super.toString() +
                ", updateStatus:" + updateStatus +
                ", downloadSize:" + downloadSize +
                ", " + notify +
                " CANCEL STATE " +getCancelStatus()+
                "AppUpdateInfo{" +
                " versionLimit='" + versionLimit + '\'' +
                ", onlyUpdate=" + onlyUpdate +
                '}';
    }


    /**
     * Fields are written after App's own fields, in the same order readFromParcel reads them, so
     * both lists must change together. versionLimit, onlyUpdate, show_notification and updateTime
     * are not parceled, so an unparceled copy holds versionLimit "" and Java defaults for the
     * other three.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(updateStatus);
        dest.writeInt(isFollowing);
        dest.writeLong(downloadSize);
        dest.writeInt(columnControl);
        dest.writeString(path);
        dest.writeInt(notify);
        dest.writeInt(cancel);
    }


    /**
     * Builds an empty instance, so field initializers apply first, and fills it through
     * readFromParcel with flags 0.
     */
    public static final Parcelable.Creator<AppUpdateInfo> CREATOR = new Parcelable.Creator<AppUpdateInfo>() {
        @Override
        public AppUpdateInfo createFromParcel(Parcel source) {
            AppUpdateInfo info = new AppUpdateInfo();
            info.readFromParcel(source, 0);
            return info;
        }

        @Override
        public AppUpdateInfo[] newArray(int size) {
            return new AppUpdateInfo[size];
        }
    };


    @Override
    public void readFromParcel(Parcel source, int flags) {
        super.readFromParcel(source, flags);
        updateStatus = source.readInt();
        isFollowing = source.readInt();
        downloadSize = source.readLong();
        columnControl = source.readInt();
        path = source.readString();
        notify = source.readInt();
        cancel= source.readInt();
    }


    /**
     * Mutates and returns the same object. It first marks the entry IS_NEWS, and a package-name
     * match in the installed list turns that into IS_FOLLOWING. If the entry is not yet
     * STATUS_INSTALL_SUCCESS, a match whose installed versionCode is at least the target marks it
     * successful; no match leaves the status unchanged.
     */
    public static AppUpdateInfo isUptodate(Context context, AppUpdateInfo mUpdateInfo) {
        mUpdateInfo.setIsFollowing(Ota.App.IS_NEWS);
        if (mUpdateInfo.getUpdateStatus() != Ota.App.STATUS_INSTALL_SUCCESS) {
            for (PackageInfo packageInfo : AppSession.get().getInstalledApps(context)) {
                if (packageInfo.packageName.equals(mUpdateInfo.getPackageName())) {
                    mUpdateInfo.setIsFollowing(Ota.App.IS_FOLLOWING);
                    // The stored version code is a String, so a non-numeric value makes parseInt
                    // throw. Example: installed 12 and target "12" gives success, while installed
                    // 11 leaves the status as it was.
                    if (packageInfo.versionCode >= Integer.parseInt(mUpdateInfo.getVersionCode())) {
                        mUpdateInfo.setUpdateStatus(Ota.App.STATUS_INSTALL_SUCCESS);
                    }
                    return mUpdateInfo;
                }
            }
        } else {
            // already marked up to date: fall back to 190 if the package is no longer installed
            boolean stillInstalled = false;
            for (PackageInfo packageInfo : AppSession.get().getInstalledApps(context)) {
                if (packageInfo.packageName.equals(mUpdateInfo.getPackageName())) {
                    mUpdateInfo.setIsFollowing(Ota.App.IS_FOLLOWING);
                    stillInstalled = true;
                    FotaLog.d("appssion_removeapp:", "的install列表里面有包名：" + packageInfo.packageName);
                    break;
                }
            }
            // The entry stays IS_NEWS in this case, since no match set IS_FOLLOWING.
            if (!stillInstalled) {
                mUpdateInfo.setUpdateStatus(Ota.App.STATUS_IDLE);
            }

            }
        return mUpdateInfo;

    }


    /**
     * Changes oldInfo in place. The returned values start from the server entry, and the follow,
     * notification, control, notify, update-time, download-size, status and cancel columns are
     * then overwritten with the stored entry's values after the installed-package check.
     */
    public static ContentValues mergeOldDBValueAndServerUpdateInfo(Context context, AppUpdateInfo newserverInfo
                                                                   , AppUpdateInfo oldInfo) {
        ContentValues newServerInfoValue = newserverInfo.getContentValueFromNewUpdateInfo();
        oldInfo.setVersionCode(newserverInfo.getVersionCode());
        // Without this reset, isUptodate would take its already-successful branch and never
        // compare against the new version code. Example: stored success with 5 installed and
        // server "6" resets to idle, and since 5 < 6 it stays idle.
        if (oldInfo.getUpdateStatus() == Ota.App.STATUS_INSTALL_SUCCESS) {
            oldInfo.setUpdateStatus(Ota.App.STATUS_IDLE);
        }
        AppUpdateInfo newDbUpdateInfo = isUptodate(context, oldInfo);
        newServerInfoValue.put("is_follow", newDbUpdateInfo.getIsFollowing());
        newServerInfoValue.put("showed_notification", newDbUpdateInfo.getShow_notification());
        newServerInfoValue.put("control", newDbUpdateInfo.getColumnControl());
        newServerInfoValue.put("notify", newDbUpdateInfo.getIsNotify());
        newServerInfoValue.put("update_time",newDbUpdateInfo.getUpdateTime());
        newServerInfoValue.put("download_size", newDbUpdateInfo.downloadSize);
        newServerInfoValue.put("update_status", newDbUpdateInfo.getUpdateStatus());
        newServerInfoValue.put("cancel_status", newDbUpdateInfo.getCancelStatus());
        return newServerInfoValue;
    }

    /**
     * Reads only the cursor's current row and does not move it, so the caller must position the
     * cursor first. Absent columns yield 0 or "" through the helpers below, and versionLimit and
     * onlyUpdate are not read.
     */
    public static AppUpdateInfo parseCursorAppInfo(Cursor cursor) {

        long id = getLongFromCursor(cursor, "_id");
        long appId = getLongFromCursor(cursor, "id");
        int updateStatus = getIntFromCursor(cursor, "update_status");
        int isFollowing = getIntFromCursor(cursor, "is_follow");
        String pkgName = getStringFromCursor(cursor, "apkPackName");
        String apkUrl = getStringFromCursor(cursor, "appUrl");
        String iconUrl = getStringFromCursor(cursor, "appIcon");
        String name = getStringFromCursor(cursor, "appName");
        long size = getLongFromCursor(cursor, "appSize");
        long downloadSize = getLongFromCursor(cursor, "download_size");
        String versionCode = getStringFromCursor(cursor, "versionCode");
        String versionName = getStringFromCursor(cursor, "versionName");
        int columnControl = getIntFromCursor(cursor, "control");
        int isNotify = getIntFromCursor(cursor, "notify");
        int cancelStatus = getIntFromCursor(cursor, "cancel_status");
        int installflag=getIntFromCursor(cursor, "installFlag");
        String description = getStringFromCursor(cursor, "description");
        String appContent = getStringFromCursor(cursor, "appContent");
        String path = getStringFromCursor(cursor, "data");
        String showNotification = getStringFromCursor(cursor, "showed_notification");
        String md5 =getStringFromCursor(cursor, "md5");
        int isStart = getIntFromCursor(cursor, "isStart");
        String service =getStringFromCursor(cursor, "service");
        String updateTime =getStringFromCursor(cursor, "update_time");

        AppUpdateInfo app = new AppUpdateInfo();
        app.setUpdateTime(updateTime);
        app.setId(id);
        app.setAppId(appId);
        app.setUpdateStatus(updateStatus);
        app.setColumnControl(columnControl);
        app.setIsFollowing(isFollowing);
        app.setPackageName(pkgName);
        app.setApk(apkUrl);
        app.setShow_notification(showNotification);
        app.setIcon(iconUrl);
        app.setName(name);
        app.setSize(size);
        app.setDownloadPath(path);
        app.setDownloadSize(downloadSize);
        app.setVersionCode(versionCode);
        app.setVersionName(versionName);
        app.setIsNotify(isNotify);
        app.setCancelStatus(cancelStatus);
        app.setInstallFlag(installflag);
        app.setDescription(description);
        app.setAppContent(appContent);
        app.setMd5(md5);
        app.setIsStart(isStart);
        app.setService(service);
        return app;
    }

    /**
     * Returns 0 when the column is absent from the cursor, so a missing column and a stored 0 look
     * the same.
     */
    private static int getIntFromCursor(Cursor cursor, String key) {
        int column = cursor.getColumnIndex(key);
        if (column < 0) {
            return 0;
        }
        return cursor.getInt(column);
    }

    /**
     * Returns "" when the column is absent.
     */
    private static String getStringFromCursor(Cursor cursor, String key) {
        int column = cursor.getColumnIndex(key);
        if (column < 0) {
            return "";
        }
        return cursor.getString(column);
    }

    private static long getLongFromCursor(Cursor cursor, String key) {
        int column = cursor.getColumnIndex(key);
        if (column < 0) {
            return 0;
        }
        return cursor.getLong(column);
    }



    /**
     * Matches the "id" column, which holds the app id from toValues, not the provider row id
     * behind getUri, so the id passed must be the app id.
     */
    public static void Update(ContentResolver resolver,
                              ContentValues values, long id) {
        resolver.update(Ota.App.CONTENT_URI, values, "id=?",
                new String[] { String.valueOf(id) });
    }

    public static void delete(ContentResolver resolver, String where,
                              @Nullable String[] selectionArgs) {
        resolver.delete(Ota.App.CONTENT_URI, where, selectionArgs);

    }

    /**
     * Returns the new row's last URI path segment as a number. When the provider returns null, the
     * segment stays null, Long.valueOf throws NumberFormatException, and the result is 0; a
     * non-numeric segment also gives 0.
     */
    public static long insert(ContentResolver resolver, ContentValues values) {
        Uri uri=resolver.insert(Ota.App.CONTENT_URI, values);
        String segment=null;
        if (uri!=null){
            segment=uri.getLastPathSegment();
        }
        Long id=0L;
        try {
            id=Long.valueOf(segment);
        }catch (NumberFormatException e){

        }
        return id;
    }
}
