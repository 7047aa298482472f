/*
 * Runs automatic app updates when started, on its own background thread: each non-null start
 * intent is queued to ServiceHandler, which checks the user's auto-update setting against the
 * current network and then asks the shared presenter to load the app list with this service as the
 * callback. When the list arrives, onLoadCompleted sorts the apps, posts a notification for newly
 * installed ones, writes a control value to the provider rows of the apps chosen for update, and
 * then starts the presenter's auto download. Stopping the service quits the looper through the
 * same message queue.
 */
package com.tornelio.aota.services;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.tornelio.aota.mvp.bean.AppUpdateInfo;
import com.tornelio.aota.mvp.presentimpl.IAotaPresenterImpl;
import com.tornelio.aota.mvp.view.IAOTALoaderCallback;
import com.tornelio.aota.provider.Ota;
import com.tornelio.aota.util.FotaLog;
import com.tornelio.aota.util.FotaUtil;
import com.tornelio.aota.util.Utils;
import com.tornelio.aota.widget.ListNotification.AotaNotification;

import java.util.ArrayList;

public class AppUpdateService extends Service implements IAOTALoaderCallback {
    private static final String TAG = "AppUpdateService";
    /**
     * These are the only two message codes ServiceHandler acts on; any other code is ignored by
     * its switch.
     */
    private static final int EVENT_QUIT = 100;
    private static final int EVENT_NEW_INTENT = 101;
    private ServiceHandler mServiceHandler;
    private IAotaPresenterImpl aotaPresenter;

    @Override
    public void onCreate() {
        // Intents are handled on a dedicated looper thread, so the presenter call in handleMessage
        // runs off the main thread.
        HandlerThread thread = new HandlerThread("AppUpdateService");
        thread.start();
        Looper serviceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(serviceLooper);
        aotaPresenter = IAotaPresenterImpl.getInstance();
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FotaLog.d(TAG, " intent = " + intent);
        // A null intent is dropped; START_NOT_STICKY asks the system not to restart the service
        // with a null intent once it has been killed.
        if (intent != null) {
            Message msg = mServiceHandler.obtainMessage(EVENT_NEW_INTENT);
            // The start id travels in arg1, but handleMessage does not read it.
            msg.arg1 = startId;
            msg.obj = intent;
            mServiceHandler.sendMessage(msg);
            FotaLog.d(TAG, "onStartCommand");
        }
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        FotaLog.d(TAG, "onDestroy");
        // The quit request goes through the same queue, so intents posted before it are still
        // handled before the looper stops.
        mServiceHandler.sendEmptyMessage(EVENT_QUIT);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_QUIT:
                    getLooper().quit();
                    break;
                case EVENT_NEW_INTENT:
                    // Loading starts only when the intent is present and the auto-update setting
                    // allows the current connection.
                    if (msg.obj != null && checkAutoUpdate()) {
                        Log.i("loadAPPList", "EVENT_NEW_INTENT");
                        // Check type 6 is recorded before the load begins; the value is passed
                        // through unchanged.
                        FotaUtil.setCheckType(getApplicationContext(), 6);
                        aotaPresenter.loadAppListV2AndAddCallBack(true, AppUpdateService.this, getApplicationContext());
                    }
                    break;
            }
        }
    }

    /**
     * Setting 0 always refuses, 1 needs any connection, 2 needs Wi-Fi, and any other value is
     * allowed. Example: with setting 2 and only mobile data, isWifiOnline is false, so this
     * returns false.
     */
    private boolean checkAutoUpdate() {
        // get users's set auto update type at setting
        int appUpdateType = FotaUtil.getAppAutoUpdateType(this);
        // never update
        if (appUpdateType == 0) {
            return false;
        }
        // feasible with data
        if (appUpdateType == 1 && !FotaUtil.isOnline(this)) {
            return false;
        }
        // only feasible with wifi
        if (appUpdateType == 2 && !FotaUtil.isWifiOnline(this)) {
            return false;
        }
        return true;
    }

    /**
     * app list load error
     */
    @Override
    public void onLoadError(int status) {
        FotaLog.i(TAG, "onLoadError: " + status);
    }

    /**
     * app list load completed
     */
    @Override
    public void onLoadCompleted(Context context, ArrayList<AppUpdateInfo> appsList, boolean isNetwork) {
        // A null or empty list leaves the provider untouched and starts no download.
        if (appsList == null) return;
        boolean lastRequestSuccess = (appsList.size() <= 0) ? false : true;
        if (lastRequestSuccess) {
            // split all apps to the different types to process
            ArrayList<AppUpdateInfo> needUpAppsList = new ArrayList<AppUpdateInfo>();
            ArrayList<AppUpdateInfo> followAppsList = new ArrayList<AppUpdateInfo>();
            ArrayList<AppUpdateInfo> newAppsList = new ArrayList<AppUpdateInfo>();
            ArrayList<AppUpdateInfo> preInstapletAppsList = new ArrayList<AppUpdateInfo>();
            ArrayList<AppUpdateInfo> hiddenAppsList = new ArrayList<AppUpdateInfo>();
            // Fills the four lists passed in from appsList; needUpAppsList is filled below, not
            // here.
            Utils.splitFollowAndNewApps(this, appsList, followAppsList, newAppsList, hiddenAppsList,
                    preInstapletAppsList);

            // show new app installed
            FotaLog.i(TAG, "newsize " + newAppsList.size());
            AotaNotification.updateAppInstalled(this, newAppsList);

            ContentValues values = new ContentValues();
            values.put("control", Ota.App.CONTROL_RUN);
            /*-----get set of apps which need update begin-----*/
            for (int i = 0; i < followAppsList.size(); i++) {
                AppUpdateInfo temAppUpdateInfo = followAppsList.get(i);
                // Only followed apps whose cancel status is 0 are picked for update.
                if (temAppUpdateInfo.getCancelStatus() == 0) {
                    needUpAppsList.add(temAppUpdateInfo);
                }
            }
            // Pre-install apps are handled only on Wi-Fi; on any other connection they are all
            // dropped.
            if (!FotaUtil.isWifiOnline(getApplicationContext())) {
                preInstapletAppsList.clear();
            }

            // auto update checkAutoUpdate
            if (!checkAutoUpdate()) {
                needUpAppsList.clear();
            }

            FotaLog.d(TAG, "forceInstalledAppsList size = " + preInstapletAppsList.size() + " needUpAppsList size = " + needUpAppsList.size());
            // With nothing to mark, the method returns before the provider update, so no auto
            // download is started.
            if (needUpAppsList.size() == 0 && preInstapletAppsList.size() == 0) {
                return;
            }
            int idCount = 0;
            // Update ids come first, then pre-install ids. Example: two followed apps with cancel
            // status 0 plus one pre-install app give an array of length 3 holding those three ids
            // in that order.
            long[] changeStateApps = new long[needUpAppsList.size() + preInstapletAppsList.size()];
            for (int i = 0; i < needUpAppsList.size(); i++) {
                changeStateApps[idCount++] = needUpAppsList.get(i).getAppId();
            }

            for (int i = 0; i < preInstapletAppsList.size(); i++) {
                changeStateApps[idCount++] = preInstapletAppsList.get(i).getAppId();
            }
            // Sets the control column to CONTROL_RUN in one update for every chosen app id.
            getContentResolver().update(Ota.App.CONTENT_URI, values,
                    IAotaPresenterImpl.getWhereClauseForIds(changeStateApps), IAotaPresenterImpl
                            .getWhereArgsForIds(changeStateApps));
            // The download starts only after the rows have been marked.
            aotaPresenter.startAutoDownload();
        }
    }

    /**
     * Uninstall requests are ignored by this service.
     */
    @Override
    public void onStartUninstallApp(Context context, ArrayList<AppUpdateInfo> uninstallAppList) {
        // not supported
    }
}
