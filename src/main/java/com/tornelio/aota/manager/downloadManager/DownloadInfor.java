/*
 * Pairs an AppDownloadTask with a Future, so both can be held and dropped together. clear() nulls
 * both references, and toString() logs the task's package and its update and cancel status.
 */
package com.tornelio.aota.manager.downloadManager;

import com.tornelio.aota.mvp.bean.AppUpdateInfo;

import java.util.concurrent.Future;

public class  DownloadInfor {
  public Future call;
  public AppDownloadTask downloadTask;

  public void clear(){
    call =null;
    downloadTask = null;
  }
  @Override public String toString() {
    StringBuilder msg = new StringBuilder("DownloadInfor ");
    msg.append("AppDownloadTask: ");
    // A null task prints "== null", so logging still works after clear().
    if(downloadTask!=null){
      AppUpdateInfo mInfo = downloadTask.getmInfo();
      msg.append(mInfo.getPackageName());
      msg.append(" update status: ").append(mInfo.getUpdateStatus());
      msg.append(" cancel status: ").append(mInfo.getCancelStatus());
    }else{
      msg.append(" == null");
    }
    return msg.toString();
  }
}
