/*
 * Keeps one shared presenter that loads the app update list and sends each result to registered
 * loader callbacks. It also passes download, pause, cancel and uninstall requests on to the
 * download manager. Callers register through loadAppListV2AndAddCallBack, which stores a weak
 * reference to the callback. It then runs the loader on an IO thread and sends success or error on
 * the main thread to every live callback. Network events pause downloads with a reason naming the
 * lost network, resume auto-download on Wi-Fi, and on non-roaming mobile either auto-download or
 * requeue the tasks paused by mobile loss. initDownloadManager must run before the download
 * methods, since only startAutoDownload and onNetworkDisconnected check for a null manager.
 */
package com.tornelio.aota.mvp.presentimpl;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.view.WindowManager;

import com.tornelio.aota.manager.downloadManager.AppDownloadManagerPresenter;
import com.tornelio.aota.mvp.bean.AppUpdateInfo;
import com.tornelio.aota.mvp.presenter.IAppDownloadMangerPresenter;
import com.tornelio.aota.mvp.view.IAOTALoaderCallback;
import com.tornelio.aota.provider.Ota;
import com.tornelio.aota.reciver.AutoResumeWorkReceiver;
import com.tornelio.aota.util.FotaLog;
import com.tornelio.aota.util.FotaUtil;
import com.tornelio.aota.util.ReportUtil;
import com.tornelio.aota.widget.Dialog.AppDialog;
import com.tornelio.aota.widget.ListNotification.AotaNotification;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class IAotaPresenterImpl implements IAppDownloadMangerPresenter, IAOTALoaderCallback, AutoResumeWorkReceiver.Callback {
    private static final String TAG = "AotaPresenter";
    /**
     * Null until initDownloadManager assigns it.
     */
    private AppDownloadManagerPresenter appDownloadManger;
    /**
     * Weak references keep this singleton from holding registered views alive; entries whose
     * referent is gone are skipped during dispatch and are not removed here.
     */
    private List<WeakReference<IAOTALoaderCallback>> callbackRefs=new ArrayList<>();
    /**
     * Created eagerly when the class loads, so getInstance always returns this same object.
     */
    private static final IAotaPresenterImpl instance = new IAotaPresenterImpl();
    private IAotaPresenterImpl() {
    }

    /**
     * AppDownloadManagerPresenter.init runs on every call, but the field is only set the first
     * time, so later calls keep the first manager obtained.
     */
    public void initDownloadManager(Context context){
        AppDownloadManagerPresenter.init(context);
        if (appDownloadManger==null){
            appDownloadManger= AppDownloadManagerPresenter.getDonwloadManger();
        }
    }

    public static IAotaPresenterImpl getInstance() {
        return instance;
    }

    /**
     * Does nothing if the callback or context is null. When reporting while offline, it sends
     * error code 0 to every live callback without loading anything. Otherwise user data is
     * reported first if isReport is set, and the load result comes back on the main thread.
     */
    public void loadAppListV2AndAddCallBack(boolean isReport, IAOTALoaderCallback callBack, Context context) {
        if (callBack != null&&context!=null) {
            addCallbackRef(callBack);

            if (isReport && !FotaUtil.isOnline(context)) {
                onLoadError(0);
            } else {

                if (isReport) {
                    ReportUtil.reportUserData(context);
                }
                AppListLoader appLoader = AppListLoader.getInstance();
                Observable<ArrayList<AppUpdateInfo>> observale = appLoader.loadApp(isReport,context);
                observale.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ArrayList<AppUpdateInfo>>() {
                            @Override
                            public void call(ArrayList<AppUpdateInfo> appUpdateInfos) {
                                IAotaPresenterImpl.this.onLoadCompleted(context,appUpdateInfos,isReport);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                FotaLog.d("aotaimpl:observer:error",throwable.getMessage());
                                IAotaPresenterImpl.this.doOnError(throwable,isReport,context);
                            }
                        });
            }
        }
    }

    /**
     * Maps a loader failure to code 2 for a plain load and 3 for a report load; code 0 is used
     * separately for reporting while offline.
     */
    private void doOnError(Throwable throwable, boolean isReport,Context context) {

        if (!isReport){
            onLoadError(2);
        }else{
            onLoadError(3);
        }

    }

    @Override
    public synchronized void onLoadError(int errorCode) {
        try {
            if (callbackRefs != null && callbackRefs.size() != 0) {
                for (WeakReference<IAOTALoaderCallback> mCallbackRef : callbackRefs) {
                    IAOTALoaderCallback callback = mCallbackRef.get();
                    if (callback != null) {
                        FotaLog.d("aotaImp:showerror","code="+errorCode);
                        callback.onLoadError(errorCode);
                    }
                }
            }
        } catch (Exception e) {
            // do noting
        }

    }

    /**
     * Builds one placeholder per id, joined with OR. For example, ids {5, 9} give "(id = ? OR id =
     * ? )", and an empty array gives "()".
     */
    public static String getWhereClauseForIds(long[] ids) {
        StringBuilder whereClause = new StringBuilder();
        whereClause.append("(");
        for (int i = 0; i < ids.length; i++) {
            if (i > 0) {
                whereClause.append("OR ");
            }
            whereClause.append("id");
            whereClause.append(" = ? ");
        }
        whereClause.append(")");
        return whereClause.toString();
    }

    /**
     * Keeps the order of ids, so the i-th argument binds the i-th placeholder from
     * getWhereClauseForIds; {5, 9} gives {"5", "9"}.
     */
    public static String[] getWhereArgsForIds(long[] ids) {
        String[] whereArgs = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            whereArgs[i] = Long.toString(ids[i]);
        }
        return whereArgs;
    }

    @Override
    public void addDownloadTask(Context context, AppUpdateInfo info) {

        FotaLog.d("IAotaPresenterImpl:NetworkStateNeedAskDialog",String.valueOf(appDownloadManger.NetworkStateNeedAskDialog()));
        // When the current network needs the user's consent, no task is queued here; the dialog
        // receives this presenter and the info so the choice can be acted on.
        if (!appDownloadManger.NetworkStateNeedAskDialog()) {
            appDownloadManger.addDownloadTask(context, info);
        } else {
            // TYPE_SYSTEM_ALERT lets the dialog appear without an activity window, for example
            // when reached from a network receiver.
            Dialog alertDialog = AppDialog.GetNetNotWlanDialog(context,this, info);
            // 系统dialog
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            alertDialog.show();
        }
    }

    @Override
    public void addAllDownloadTask(Context context, List<AppUpdateInfo> updateInfos) {
        // Same consent check as the single-task version, applied to the whole list at once.
        if (!appDownloadManger.NetworkStateNeedAskDialog()) {
            appDownloadManger.addAllDownloadTask(context,updateInfos);
        } else {
            Dialog alertDialog = AppDialog.GetNetNotWlanDialog(context,this, updateInfos);
            // 系统dialog
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            alertDialog.show();
        }


    }

    /**
     * Skips the network consent check and queues directly.
     */
    public void addDownloadTaskWithoutAsk(Context context,AppUpdateInfo info){
        appDownloadManger.addDownloadTask(context,info);
    }
    public void addDownloadTaskWithoutAsk(Context context,List<AppUpdateInfo> updateInfos){
        appDownloadManger.addAllDownloadTask(context,updateInfos);
    }

    @Override
    public void cancelAllDownloadTask(List<AppUpdateInfo> info) {
        appDownloadManger.cancelAllDownloadTask(info);
    }

    @Override
    public void cancelAllDownloadTask() {
        appDownloadManger.cancelAllDownloadTask();
    }

    @Override
    public void pasuseDownloadTask(AppUpdateInfo appUpdateInfo) {
        appDownloadManger.pasuseDownloadTask(appUpdateInfo);
    }

    @Override
    public void pauseDownloadTaskByUser(AppUpdateInfo info) {
        appDownloadManger.pauseDownloadTaskByUser(info);
    }

    @Override
    public void cancelDownloadTask(AppUpdateInfo info) {
        appDownloadManger.cancelDownloadTask(info);
    }

    @Override
    public void startAutoDownload() {
        // Guards calls that arrive before initDownloadManager has set the manager.
        if (appDownloadManger != null) {
            appDownloadManger.startAutoDownload();
        }
    }

    @Override
    public void onNetworkDisconnected(Context context,boolean isMobile) {
        if (appDownloadManger!=null){
            // The reason code used for mobile loss is the cancel_status value that
            // onMobileNetWorkConnected queries for.
            int pauseType ;
            if (isMobile){
                pauseType = Ota.App.PAUSE_REASON_BY_NETWORK_MOBILE;
            }
            else{

                pauseType= Ota.App.PAUSE_REASON_BY_NETWORK_WIFI;
            }
            appDownloadManger.networkDisconnected(pauseType);
        }
    }

    @Override
    public void onWifiConnected() {
         startAutoDownload();
    }

    @Override
    public void onMobileNetWorkConnected(boolean isRoming, Context context) {
        // While roaming, nothing resumes.
        if (!isRoming){
            // Types 0 and 2 requeue only the tasks paused by mobile loss, going through
            // addAllDownloadTask so the consent dialog can still appear. Type 1 starts
            // auto-download, and any other type does nothing.
            int type = FotaUtil.getAppAutoUpdateType(context);
            switch (type){
                case 0:
                case 2:
                    final String whereCaluse = "cancel_status = " + Ota.App.PAUSE_REASON_BY_NETWORK_MOBILE;
                    // Gets null when the query fails or returns no cursor, which the check below
                    // covers together with an empty result.
                    List<AppUpdateInfo> appUpdateInfos = findAppByCancelStatus(context,whereCaluse);
                    if (appUpdateInfos!=null&&!appUpdateInfos.isEmpty()){
                        addAllDownloadTask(context,appUpdateInfos);
                    }
                    break;
                case 1://执行自动下载
                    startAutoDownload();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onLoadCompleted(Context context,ArrayList<AppUpdateInfo> listFromDb,boolean isReport) {
        // A size is never negative, so the first branch below runs exactly when isReport is false.
        int count = listFromDb.size();
        // Runs once before dispatch, even when no callback is registered.
        AotaNotification.updateAppInstalled(context,listFromDb);
        if (callbackRefs != null && callbackRefs.size() != 0) {
            for (WeakReference<IAOTALoaderCallback> mCallbackRef : callbackRefs) {
                IAOTALoaderCallback callback = mCallbackRef.get();
                if (callback != null) {
                    if(count >= 0 && !isReport) {
                        // For a non-report load, the check type is set to 1 before each live
                        // callback, and the callback always receives false.
                        FotaUtil.setCheckType(context,1);
                        callback.onLoadCompleted(context,listFromDb, false);
                    }
                    else{
                        callback.onLoadCompleted(context,listFromDb,isReport);
                    }
                }
            }
        }
    }

    @Override
    public void onStartUninstallApp(Context context, ArrayList<AppUpdateInfo> uninstallAppList) {
        FotaLog.i(TAG, "Need Uninstall App Counts :" + uninstallAppList.size());
        PackageInfo packageInfo;
        for (AppUpdateInfo app : uninstallAppList) {
            PackageManager pm = context.getPackageManager();
            try {
                // Throws NameNotFoundException when the package is not installed; that app is
                // logged and skipped.
                packageInfo = pm.getPackageInfo(app.getPackageName(), 0);
                if (packageInfo != null){
                    // Uninstalls only if the installed name, versionName and versionCode all match
                    // the record. The stored versionCode is a string parsed with Integer.valueOf.
                    if (packageInfo.packageName.equals(app.getPackageName()) && packageInfo.versionName.equals(app.getVersionName()) && packageInfo.versionCode == Integer.valueOf(app.getVersionCode())) {
                        appDownloadManger.startUnInstall(app);
                    }
                }

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    public static AppUpdateInfo restore(Cursor cursor) {

        // Reads the row at the cursor's current position; the caller moves the cursor.
        AppUpdateInfo bo = AppUpdateInfo.parseCursorAppInfo(cursor);

        return bo;
    }

    // 根据取消状态来查询数据库
    public List<AppUpdateInfo> findAppByCancelStatus(Context context, String whereCaluse) {

        ContentResolver mContentResolver = context.getContentResolver();

        List<AppUpdateInfo> appUpdateInfos;

        Cursor cursor;
        try {

            // Selects all columns of matching Ota.App rows, using the raw clause with no bound
            // arguments.
            cursor = mContentResolver.query(Ota.App.CONTENT_URI,
                   null, whereCaluse, null,null);

            if (cursor == null) {
                // Returns null rather than an empty list, so callers must handle both.
                return null;
            }
            appUpdateInfos = new ArrayList<>();
            while (cursor.moveToNext()) {
                // 将查询的结果，放到appUpdateInfo对象中
                AppUpdateInfo bo = restore(cursor);
                appUpdateInfos.add(bo);

            }
            cursor.close();


        } catch (final Exception ex) {

            // Any failure discards rows already read and returns null; the cursor is closed only
            // on the success path.
            return null;
        }
        return appUpdateInfos;
    }

    /**
     * The parameter is the callback itself. An equal live callback is not added twice, so repeated
     * loads do not deliver twice to the same view.
     */
    private void addCallbackRef(IAOTALoaderCallback weakReference) {
        if (callbackRefs == null) {
            return;
        }
        for (WeakReference<IAOTALoaderCallback> callbackRef : callbackRefs) {
            IAOTALoaderCallback callback = callbackRef.get();
            if (callback != null && callback.equals(weakReference)) {
                return;
            }
        }
        callbackRefs.add(new WeakReference<IAOTALoaderCallback>(weakReference));
    }

    /**
     * Removes every live reference equal to the given callback; references whose referent is gone
     * stay in the list.
     */
    public void removemCallbackRef(IAOTALoaderCallback weakReference) {
        if (callbackRefs.isEmpty()) {
            return;
        }
        Iterator<WeakReference<IAOTALoaderCallback>> iterator = callbackRefs.iterator();
        while (iterator.hasNext()) {
            IAOTALoaderCallback callback = iterator.next().get();
            if (callback != null && callback.equals(weakReference)) {
                iterator.remove();
            }
        }
    }
}
