/*
 * Installs a downloaded APK on a worker thread and reports to an AppInstallStatusListener on the
 * main thread. run() marks the info as installing, and installs only when the stored download size
 * equals the total and the file exists. It then writes the outcome into the shared AppUpdateInfo,
 * resets the download size and posts completion with the installer's result Bundle.
 */
package com.tornelio.aota.manager.downloadManager;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.tornelio.aota.mvp.bean.AppUpdateInfo;
import com.tornelio.aota.provider.Ota;
import com.tornelio.aota.util.FotaLog;
import com.ralsadex.ota.library.PackageInstaller;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class AppInstallTask implements Runnable {
  private static final String TAG = AppInstallTask.class.getSimpleName();
  private AppUpdateInfo mInfo;
  private AppInstallStatusListener callback;
  private PackageManager pm;

  /**
   * When installation is skipped, result stays null, so onInstallComplete can receive null; the
   * two status fields then keep their install-failure and file-error defaults.
   */
  private Bundle result = null;
  private int installResult = Ota.App.STATUS_INSTALL_FAIL;
  private int errorCode = Ota.App.STATUS_FILE_ERROR;

  public static final int ACTION_ISNTALL_STARTED = 0;
  public static final int ACTION_INSTALL_COMPLETE = 1;

  public AppInstallTask(AppUpdateInfo mInfo, AppInstallStatusListener callback,PackageManager pm) {
    this.mInfo = mInfo;
    this.callback = callback;
    this.pm = pm;
  }


  @Override public void run() {
    mInfo.setUpdateStatus(Ota.App.STATUS_INSTALLING);
    runInMainThread(ACTION_ISNTALL_STARTED);

    if(isDownloadComplete()){
      startInstall();
    }
    // The status is written whether or not the install ran, and the size reset to 0 makes any
    // later download start from the beginning.
    mInfo.setUpdateStatus(installResult);
    mInfo.setCancelStatus(errorCode);
    mInfo.setDownloadSize(0); // clear to 0;
    runInMainThread(ACTION_INSTALL_COMPLETE);
  }
  public boolean isDownloadComplete() {
    long downloaded = mInfo.getDownloadSize();
    long totalSize = mInfo.getSize();
    File file = new File(mInfo.getDownloadPath());
    boolean downloadComplete = true;
    if(downloaded == totalSize && file.exists()){
    }else{
      downloadComplete = false;
    }
    return downloadComplete;
  }

  private void startInstall() {
    com.ralsadex.ota.library.PackageInstaller packageInstaller =
        new com.ralsadex.ota.library.PackageInstaller(pm);
    File file = new File(mInfo.getDownloadPath());
    Uri uri =Uri.fromFile(file);
    // Key "result" holds the status. The error code is read only when that status is install
    // failure, so on success errorCode keeps its file-error default.
    result = packageInstaller.installPakcage(uri);
    installResult = result.getInt("result");
    if(installResult == Ota.App.STATUS_INSTALL_FAIL){
      errorCode = result.getInt("erro_code");
    }
    // The APK is deleted after every attempt, successful or not; the two logs record whether the
    // path existed before and after.
    boolean exists = file.exists();
    FotaLog.i(TAG,"path "+file.toString()+" exists: "+exists);
    if(exists){
      file.delete();
    }
    FotaLog.i(TAG,"path "+file.toString()+" exists: "+file.exists());

  }

  private void runInMainThread(final int action) {
    if (callback != null) {
      Observable
          .create(new Observable.OnSubscribe<Integer>() {
            @Override public void call(Subscriber<? super Integer> subscriber) {
              subscriber.onNext(action);
              subscriber.onCompleted();
            }
          })
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Action1<Integer>() {
            @Override public void call(Integer resultCode) {
              switch(resultCode){
                case ACTION_ISNTALL_STARTED:
                  callback.onInstallStarted(mInfo);
                  break;
                case ACTION_INSTALL_COMPLETE:
                  callback.onInstallComplete(mInfo,result);
                  break;
              }
            }
          });
    }
  }

}
