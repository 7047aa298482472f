/*
 * Declares download control for update entries: queue one or a list with a Context, start
 * automatic download, pause (with a separate user-initiated pause), and cancel one, a list, or all
 * tasks.
 */
package com.tornelio.aota.mvp.presenter;

import android.content.Context;

import com.tornelio.aota.mvp.bean.AppUpdateInfo;

import java.util.List;

public interface IAppDownloadMangerPresenter {
    public void addDownloadTask(Context context, AppUpdateInfo appInfo);

    public void startAutoDownload();

    public void pasuseDownloadTask(AppUpdateInfo appUpdateInfo);

    public void pauseDownloadTaskByUser(AppUpdateInfo appUpdateInfo);

    public void cancelDownloadTask(AppUpdateInfo appUpdateInfo);


    public void addAllDownloadTask(final Context context, List<AppUpdateInfo> appUpdateInfos);

    public void cancelAllDownloadTask(List<AppUpdateInfo> appUpdateInfos);

    public void cancelAllDownloadTask();
}
