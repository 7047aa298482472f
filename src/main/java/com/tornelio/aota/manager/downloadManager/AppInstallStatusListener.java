/*
 * Receives install and uninstall events, delivered on the main thread by AppInstallTask and
 * AppUninstallTask.
 */
package com.tornelio.aota.manager.downloadManager;

import android.os.Bundle;

import com.tornelio.aota.mvp.bean.AppUpdateInfo;

public  interface AppInstallStatusListener {
  public void onInstallStarted(AppUpdateInfo mInfo);
  public void onInstallComplete(AppUpdateInfo mInfo, Bundle result);
  public void onUninstallComplete(AppUpdateInfo mInfo, Bundle result);
}
