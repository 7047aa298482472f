/*
 * Receives download lifecycle events from AppDownloadTask on the main thread; only onDownloadError
 * carries the accumulated failure message.
 */
package com.tornelio.aota.manager.downloadManager;

import com.tornelio.aota.mvp.bean.AppUpdateInfo;

public  interface DownloadStatusChangeListener {
  public void onDownloadComplete(AppUpdateInfo mInfo);
  public void onProgressUpdate(AppUpdateInfo mInfo);
  public void onDownloadStarted(AppUpdateInfo mInfo);
  public void onDownloadPaused(AppUpdateInfo mInfo);
  public void onDownloadError(AppUpdateInfo mInfo, String message);
}
