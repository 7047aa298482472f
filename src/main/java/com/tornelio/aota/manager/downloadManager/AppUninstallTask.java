/*
 * Uninstalls the package named by an AppUpdateInfo on a worker thread. It copies the installer's
 * result and error code into the info's update and cancel status, then posts onUninstallComplete
 * with the result Bundle on the main thread.
 */
package com.tornelio.aota.manager.downloadManager;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tornelio.aota.mvp.bean.AppUpdateInfo;
import com.tornelio.aota.provider.Ota;
import com.ralsadex.ota.library.PackageInstaller;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class AppUninstallTask implements Runnable {

  /**
   * The only action this task posts; the subscriber ignores its value.
   */
  private static final int UNINSTALL_COMPLETE = 1;
  private Bundle result = null;
  /**
   * run() always calls startUninstall first, which overwrites both fields from the result Bundle
   * before they are used.
   */
  private int uninstallResult = Ota.App.STATUS_INSTALL_FAIL;
  private int errorCode = Ota.App.STATUS_FILE_ERROR;

  private AppInstallStatusListener callback;
  private AppUpdateInfo mInfo;
  private PackageManager pm;

  public AppUninstallTask(AppUpdateInfo mInfo, AppInstallStatusListener callback,PackageManager pm) {
    this.mInfo = mInfo;
    this.callback = callback;
    this.pm=pm;
  }

  @Override public void run() {
    startUninstall();
    mInfo.setUpdateStatus(uninstallResult);
    mInfo.setCancelStatus(errorCode);
    runInMainThread(UNINSTALL_COMPLETE);
  }

  private void startUninstall() {
    com.ralsadex.ota.library.PackageInstaller packageInstaller =
        new com.ralsadex.ota.library.PackageInstaller(pm);
    result = packageInstaller.deletePackage(mInfo.getPackageName());

    uninstallResult = result.getInt("result");
    // Unlike the install path, the error code is read regardless of the result.
    errorCode = result.getInt("erro_code");
  }

  private void runInMainThread(final int action){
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
            // The emitted value is ignored; each emission calls onUninstallComplete with the
            // stored result.
            @Override public void call(Integer type) {
                callback.onUninstallComplete(mInfo,result);
            }
          });
    }
  }

}
