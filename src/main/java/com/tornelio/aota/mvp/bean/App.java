/*
 * Holds one app's server fields plus the provider row id. getContentValueFromNewUpdateInfo turns
 * the server fields into ContentValues for the provider, and writeToParcel and readFromParcel
 * carry every field, the row id included, through a Parcel in one fixed order. The accessors do
 * not all follow the field names: getId and setId reach rowId, getApk reaches appUrl,
 * getDescription reaches appDetail.
 */
package com.tornelio.aota.mvp.bean;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One app as the server publishes it. The field names are the keys of the app list JSON, which Gson
 * fills in directly. "id" is the server app id; the provider row id is kept apart in rowId.
 */
public class App implements Parcelable {

    /**
     * Not put into the ContentValues; it is set through setId and carried by the Parcel.
     */
    private long rowId;
    /**
     * Public, like appUrl and installFlag, so other code can read and write it without the
     * accessors.
     */
    public long id;
    private String appName;
    private String apkPackName;
    private String versionCode;
    private String versionName;
    private long appSize;
    public String appUrl;
    private String appIcon;
    protected String appDetail;
    protected String appContent;
    public int installFlag;
    private String md5;
    private int isStart;
    private String service;

    public App() {
    }

    /**
     * Returns the row id, not the server id; getAppId returns that one.
     */
    public long getId() {
        return rowId;
    }

    public void setId(long rowId) {
        this.rowId = rowId;
    }

    public long getAppId() {
        return id;
    }

    public void setAppId(long id) {
        this.id = id;
    }

    public String getName() {
        return appName;
    }

    public void setName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return apkPackName;
    }

    public void setPackageName(String apkPackName) {
        this.apkPackName = apkPackName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public long getSize() {
        return appSize;
    }

    public void setSize(long appSize) {
        this.appSize = appSize;
    }

    public String getApk() {
        return appUrl;
    }

    public void setApk(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getIcon() {
        return appIcon;
    }

    public void setIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getDescription() {
        return appDetail;
    }

    public void setDescription(String appDetail) {
        this.appDetail = appDetail;
    }

    public String getAppContent() {
        return appContent;
    }

    public void setAppContent(String appContent) {
        this.appContent = appContent;
    }

    public int getInstallFlag() {
        return installFlag;
    }

    public void setInstallFlag(int installFlag) {
        this.installFlag = installFlag;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getIsStart() {
        return isStart;
    }

    public void setIsStart(int isStart) {
        this.isStart = isStart;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    /**
     * Only the columns the server owns; the device-side columns (status, progress, path) are left
     * to the caller so a refresh keeps them.
     */
    public ContentValues getContentValueFromNewUpdateInfo() {
        // rowId is left out, so these values do not name a row; which row they go to is up to the
        // caller.
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("appName", appName);
        values.put("apkPackName", apkPackName);
        values.put("versionCode", versionCode);
        values.put("versionName", versionName);
        values.put("appSize", appSize);
        values.put("appUrl", appUrl);
        values.put("appIcon", appIcon);
        // The column is description while the field is appDetail; every other key matches its
        // field name.
        values.put("description", appDetail);
        values.put("appContent", appContent);
        values.put("installFlag", installFlag);
        values.put("md5", md5);
        values.put("isStart", isStart);
        values.put("service", service);
        return values;
    }

    @Override
    public String toString() {
        // appIcon, appDetail, appContent, isStart and service are not part of the text.
        return "App{rowId=" + rowId + ", id=" + id + ", appName='" + appName + '\'' +
                ", apkPackName='" + apkPackName + '\'' + ", versionCode='" + versionCode + '\'' +
                ", versionName='" + versionName + '\'' + ", appSize=" + appSize + ", appUrl='" + appUrl + '\'' +
                ", installFlag=" + installFlag + ", md5='" + md5 + '\'' + '}';
    }

    @Override
    public int describeContents() {
        // No field is a file descriptor, so no content flags are reported.
        return 0;
    }

    /**
     * Written in the order readFromParcel reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each value must be read back by the same-typed call at the same position; moving or
        // dropping one write shifts every later read, so a string can end up read where a long was
        // written.
        dest.writeLong(rowId);
        dest.writeLong(id);
        dest.writeString(appName);
        dest.writeString(apkPackName);
        dest.writeString(versionCode);
        dest.writeString(versionName);
        dest.writeLong(appSize);
        dest.writeString(appUrl);
        dest.writeString(appIcon);
        dest.writeString(appDetail);
        dest.writeString(appContent);
        // installFlag and isStart go in as ints, so readFromParcel must use readInt for both.
        dest.writeInt(installFlag);
        dest.writeString(md5);
        dest.writeInt(isStart);
        dest.writeString(service);
    }

    /**
     * Fills this existing object in writeToParcel's order; flags is not read. rowId comes first,
     * so an App passed this way keeps its provider row id.
     */
    public void readFromParcel(Parcel source, int flags) {
        rowId = source.readLong();
        id = source.readLong();
        appName = source.readString();
        apkPackName = source.readString();
        versionCode = source.readString();
        versionName = source.readString();
        appSize = source.readLong();
        appUrl = source.readString();
        appIcon = source.readString();
        appDetail = source.readString();
        appContent = source.readString();
        installFlag = source.readInt();
        md5 = source.readString();
        isStart = source.readInt();
        service = source.readString();
    }
}
