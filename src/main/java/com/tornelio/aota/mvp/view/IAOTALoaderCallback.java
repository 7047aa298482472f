/*
 * Listener for app list loads: the finished list with its report flag, an integer error code, or
 * the apps to uninstall.
 */
package com.tornelio.aota.mvp.view;

import android.content.Context;

import com.tornelio.aota.mvp.bean.AppUpdateInfo;

import java.util.ArrayList;

public interface IAOTALoaderCallback {
    void onLoadCompleted(Context context,ArrayList<AppUpdateInfo> appUpdateInfos,boolean isReport);
    void onLoadError(int errorCode);
    void onStartUninstallApp(Context context, ArrayList<AppUpdateInfo> needUninstallApp);
}
