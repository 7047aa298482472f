/*
 * Holds the metadata for one APK file so it can be passed between Android components as a
 * Parcelable. The data is a display name, package, version name and code, size, date string, icon,
 * absolute file path and an installed flag. Callers fill it through the setters after the
 * no-argument constructor. writeToParcel and the Parcel constructor must handle the fields in the
 * same order, and CREATOR rebuilds instances through that constructor. The icon crosses the Parcel
 * as a Bitmap and comes back wrapped in a BitmapDrawable.
 */
package com.tornelio.aota.model;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * [描述]Apk包信息
 * [功能]apk包信息类
 */
public class ApkInfo implements Parcelable{
    private String mName;//应用的名字
    private String mPackageName;//包名
    private Drawable mIcon;//应用的图标
    private String mVersionName;//版本名字
    private int mVersionCode;//版本code
    private long mSize;//大小
    private String mApkPath;//apk文件的绝对路径
    private boolean mHasInstall;//判断app包是否安装;
    private String mDate;//日期

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setVersionCode(int versionCode) {
        mVersionCode = versionCode;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public void setVersionName(String versionName) {
        mVersionName = versionName;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public void setSize(long size) {
        mSize = size;
    }

    public long getSize() {
        return mSize;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public String getDate() {
        return mDate;
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public void setApkPath(String apkPath) {
        mApkPath = apkPath;
    }

    public String getApkPath() {
        return mApkPath;
    }

    public void setHasInstall(boolean hasInstall) {
        mHasInstall = hasInstall;
    }

    public boolean getHasInstall() {
        return mHasInstall;
    }

    /**
     * The output leaves out mVersionCode, so two objects that differ only in version code print
     * the same.
     */
    @Override
    public String toString() {
        return "ApkInfo" +
                " mName = " + mName  +
                ", mPackageName = " + mPackageName +
                ", mVersionName = " + mVersionName +
                ", appSize = " + mSize +
                ", mIcon = " + mIcon +
                ", mApkPath = " + mApkPath +
                ", mHasInstall = " + mHasInstall +
                ", mDate = " + mDate +
                ']';
    }

    /**
     * Returns 0 because no field carries a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is name, package, version name, version code, size, date, icon bitmap, path,
        // installed flag. The constructor below reads in exactly this sequence, so adding or
        // moving a field means changing both places.
        dest.writeString(this.mName);
        dest.writeString(this.mPackageName);
        dest.writeString(this.mVersionName);
        dest.writeInt(this.mVersionCode);
        dest.writeLong(this.mSize);
        dest.writeString(this.mDate);
        // 图标以Bitmap形式写入
        Bitmap bitmap = ((BitmapDrawable)mIcon).getBitmap();
        dest.writeParcelable(bitmap, flags);
        dest.writeString(this.mApkPath);
        // The boolean is stored as one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.mHasInstall ? (byte) 1 : (byte) 0);
    }

    /**
     * Used by code that builds an instance field by field through the setters.
     */
    public ApkInfo() {
    }

    /**
     * Reads fields in the same order writeToParcel wrote them; a mismatch would shift every later
     * value.
     */
    protected ApkInfo(Parcel in) {
        this.mName = in.readString();
        this.mPackageName = in.readString();
        this.mVersionName = in.readString();
        this.mVersionCode = in.readInt();
        this.mSize = in.readLong();
        this.mDate = in.readString();
        // Loads the Bitmap with this class's loader, then wraps it so getIcon returns a Drawable
        // again.
        Bitmap bitmap = in.readParcelable(getClass().getClassLoader());
        mIcon = new BitmapDrawable(bitmap);
        this.mApkPath = in.readString();
        this.mHasInstall = in.readByte() != 0;
    }

    /**
     * The Parcelable framework finds this static field by name to rebuild ApkInfo objects and
     * typed arrays from a Parcel.
     */
    public static final Parcelable.Creator<ApkInfo> CREATOR = new Parcelable.Creator<ApkInfo>() {
        @Override
        public ApkInfo createFromParcel(Parcel source) {
            return new ApkInfo(source);
        }

        @Override
        public ApkInfo[] newArray(int size) {
            return new ApkInfo[size];
        }
    };
}
