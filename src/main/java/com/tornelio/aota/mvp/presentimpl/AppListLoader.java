/*
 * Loads the list of apps offered for update, either straight from the local content provider or by
 * querying the server and reconciling its answer with the provider's rows. loadApp picks the path.
 * The server path builds the request parameters with buildParams, then runs the server call and a
 * provider read in parallel on the IO scheduler and zips them. It filters the server list and
 * hands both lists to mergeIntoProvider, which updates, inserts and deletes provider rows and
 * returns the resulting list. getBaseUrl is static and also used by the other presenters here.
 */
package com.tornelio.aota.mvp.presentimpl;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Build;
import android.preference.PreferenceManager;

import com.tornelio.aota.Config.aota.AotaConfig;
import com.tornelio.aota.MyApp;
import com.tornelio.aota.model.AppSession;
import com.tornelio.aota.mvp.bean.AppListResponse;
import com.tornelio.aota.mvp.bean.AppUpdateInfo;
import com.tornelio.aota.network.ApkInforService;
import com.tornelio.aota.network.HttpHelper;
import com.tornelio.aota.provider.Ota;
import com.tornelio.aota.util.FotaLog;
import com.tornelio.aota.util.FotaPref;
import com.tornelio.aota.util.FotaUtil;
import com.tornelio.aota.util.Utils;
import com.ralsadex.mibc.common.library.TCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class AppListLoader {
    
    public static final int RESULT_NETWORK_REQUIRED=0;
    public static final int RESULT_SUCCESS=1;
    public static final int RESULT_NO_CONTENT=2;
    public static final int RESULT_NETWORK_OR_SERVER_ERROR=3;
    private static final AppListLoader INSTANCE = new AppListLoader();
    private final static String TAG = AppListLoader.class.getSimpleName();


    public synchronized static AppListLoader getInstance(){
        return INSTANCE;
    }

    /**
     * With forceNet false, loadFromProvider runs at once on the calling thread, because
     * Observable.just takes an already computed value; subscribeOn only moves the emission to the
     * IO scheduler. With forceNet true the provider is read lazily inside the server path.
     */
    public Observable<ArrayList<AppUpdateInfo>> loadApp(boolean forceNet, final Context context){
        if (forceNet) {
            return loadFromServer(context);
        } else {
            return Observable.just(loadFromProvider(context)).subscribeOn(Schedulers.io());
        }
    }
    private Observable<ArrayList<AppUpdateInfo>> loadFromServer(final Context context) {
        String mBaseUrl = getBaseUrl(context);
        FotaLog.d(TAG, " app mBaseUrl " + mBaseUrl);

        Retrofit retrofit = new Retrofit.Builder()
                .client(HttpHelper.INSTANCE.getPublicHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(mBaseUrl)
                .build();
        ApkInforService rs = retrofit.create(ApkInforService.class);
        // needBeta is true here, so the request also carries the isBeta flag.
        HashMap<String, String> param = buildParams(context,true);
        // The JSON form of the parameters is only used for the log line below.
        String tmp = FotaUtil.convertMap2Json(param);
        StringBuilder msg = new StringBuilder(mBaseUrl);
        msg.append(" params: ");
        msg.append(tmp);
        FotaLog.i(TAG, msg.toString());

        Observable<AppListResponse> normalList = rs.checkInforV2(param).subscribeOn
                (Schedulers.io());
        // Wrapping the provider read in map over just(true) defers it until subscription, so it
        // runs on the IO scheduler alongside the server call instead of on the caller's thread.
        Observable<ArrayList<AppUpdateInfo>> localData = Observable.just(true).map(new
                Func1<Boolean, ArrayList<AppUpdateInfo>>() {
            @Override
            public ArrayList<AppUpdateInfo> call(Boolean aBoolean) {
                return loadFromProvider(context);
            }
        }).subscribeOn(Schedulers.io());
        // zip emits only after both sources have emitted; if the server call errors, the whole
        // stream errors and no provider rows are written.
        return Observable.zip(normalList, localData, new Func2<AppListResponse,
                ArrayList<AppUpdateInfo>, ArrayList<AppUpdateInfo>>() {

            @Override
            public ArrayList<AppUpdateInfo> call(AppListResponse server,
                                                 ArrayList<AppUpdateInfo> local) {
                // Merge the server's published apps with the local database rows
                ArrayList<AppUpdateInfo> merged = new ArrayList<>();
                // When data or its publish list is missing or empty, merged stays empty, so
                // mergeIntoProvider treats every local row as stale and deletes it.
                if (server.data != null) {
                    if (server.data.publish != null && server.data.publish.size() > 0) {
                        // merged is the server's own list, so the removals below change it in
                        // place.
                        merged = server.data.publish;
                    }
                }

                if (server.data != null) {
                    if (server.data.uninstall != null && server.data.uninstall.size() > 0) {
                        // Packages the server marks for removal are handed on for uninstall before
                        // the merge; this does not change the merged list.
                        IAotaPresenterImpl.getInstance().onStartUninstallApp(context, server.data.uninstall);
                    }
                }

                    // Drop update-only apps that are not installed on the device
                    List<PackageInfo> allAPPs = AppSession.get().getInstalledApps(context);
                    // After a removal, i is stepped back so the element that shifted into slot i
                    // is examined next; without it that element would be skipped. For example,
                    // removing index 2 of five items moves the old index 3 to 2, and i-- followed
                    // by i++ revisits 2.
                    for (int i = 0; i < merged.size(); i++ ){
                        AppUpdateInfo info = merged.get(i);
                        // Only force-install entries with onlyUpdate 1 whose package is absent
                        // from the installed list are dropped; since they never reach
                        // mergeIntoProvider, a local row with the same appId is deleted as stale.
                        if ( info.installFlag == Ota.App.APP_FORCE_INSTALL && !FotaUtil.localHasAPP(allAPPs, info.getPackageName() ) &&
                                info.getOnlyUpdate() == 1  )
                        {
                            merged.remove(i);
                            i--;
                            FotaLog.i(TAG,"appname-removed:"+info.getName()+"  onlyUpdate:"+info.getOnlyUpdate());
                        }
                    }
                return mergeIntoProvider(context, local, merged);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Reconciles the provider with the server list and returns one entry per server app: the local
     * object when a row with the same appId exists, otherwise the server object after inserting
     * it. staleIds starts with every local appId and loses each server appId, so whatever is left
     * exists only locally and is deleted at the end.
     */
    private ArrayList<AppUpdateInfo> mergeIntoProvider(Context context,
                                                       final List<AppUpdateInfo> listLocal, ArrayList<AppUpdateInfo> listNew) {
        ContentResolver cr =  context.getContentResolver();
        ArrayList<AppUpdateInfo> result = new ArrayList<>();
        Set<Long> staleIds = new HashSet<>();
        for (AppUpdateInfo infoFromDb : listLocal) {
            staleIds.add(infoFromDb.getAppId());
        }
        for (AppUpdateInfo info : listNew) {
            staleIds.remove(info.getAppId());
            boolean needInsert = true;
            info = AppUpdateInfo.isUptodate(context, info);
            for (AppUpdateInfo infoFromDb : listLocal) {
                // Both version codes must be decimal integer strings; parseInt runs for every
                // local row, even one whose appId differs, and a NumberFormatException here fails
                // the zipped stream.
                int netAppVer = Integer.parseInt(info.getVersionCode());
                int dbAppVer = Integer.parseInt(infoFromDb.getVersionCode());
                String netAppName = info.getName();
                String dbAppName = infoFromDb.getName();
                long netAppID = info.getAppId();
                long dbAppID = infoFromDb.getAppId();
                // Name and version of the local row were read before this reassignment, so the
                // comparisons below use the values from the row as loaded.
                infoFromDb = AppUpdateInfo.isUptodate(context,infoFromDb);
                if (netAppID != dbAppID) {
                    continue;
                }
                ContentValues values;
                // Server version lower than the stored one under the same name: only the server's
                // status is written, control is set to pending and the data column is cleared.
                if (netAppName.equalsIgnoreCase(dbAppName) && netAppVer < dbAppVer) {
                    values = new ContentValues();
                    values.put("update_status", info.getUpdateStatus());
                    values.put("control", Ota.App.CONTROL_PENDING);
                    values.putNull("data");
                    FotaLog.i(TAG, "dbAppVer >  netAppver " + dbAppName + "\ninfoFromDb.setUpdateStatus:" + infoFromDb.getUpdateStatus());
                } else {
                    // An install failure recorded locally is carried onto the server entry so the
                    // merge below keeps it.
                    if(infoFromDb.getUpdateStatus() == Ota.App.STATUS_INSTALL_FAIL){
                        info.setUpdateStatus(Ota.App.STATUS_INSTALL_FAIL);
                    }
                    // Equal or higher server version, or a different name: the values come from
                    // mergeOldDBValueAndServerUpdateInfo, and md5, isStart and service on the
                    // returned local object are taken from the server entry.
                    values = AppUpdateInfo.mergeOldDBValueAndServerUpdateInfo(context, info, infoFromDb);
                    infoFromDb.setMd5(info.getMd5());
                    infoFromDb.setIsStart(info.getIsStart());
                    infoFromDb.setService(info.getService());
                    FotaLog.i(TAG, "dbAppVer < = netAppver " + info.getName() + "\ninfoFromDb.setUpdateStatus:" + infoFromDb.getUpdateStatus());
                }
                needInsert = false;
                // Worked case: stored version 10 and server version 12 under the same name go
                // through the merge branch above, then here update_status is overwritten with the
                // server entry's status and isFirstDownload is reset to 0; with equal versions
                // only the log line runs.
                if (netAppName.equalsIgnoreCase(dbAppName)) {
                    if (dbAppVer < netAppVer) {
                        // a new version: its install state, not the old one's
                        values.put("update_status", info.getUpdateStatus());
                        infoFromDb.setUpdateStatus(info.getUpdateStatus());
                        values.put("isFirstDownload",0);
                        FotaLog.i(TAG, "set isfirstdownload = 0");
                    } else {
                        FotaLog.i(TAG, "dbAppVer > = netAppver");
                    }
                }
                // Every matched row is written with need_notify false, then the local object is
                // returned and the scan stops at the first row with this appId.
                values.put("need_notify", false);
                AppUpdateInfo.Update(cr, values, dbAppID);
                result.add(infoFromDb);
                break;
            }
            if (needInsert) {
                // A server app with no local row is inserted and given the id the provider
                // returns.
                long id = AppUpdateInfo.insert(cr, info.toValues());
                info.setId(id);
                result.add(info);
            }
        }
        FotaLog.d("observer:addinresultsize", "=" + result.size());
        //delete useless item
        if (staleIds.size() > 0) {
            // The clause becomes id IN (...) over the stale appIds; the size check keeps the empty
            // IN () form from being used.
            String whereClause = "id" + formatInClause(staleIds);
            AppUpdateInfo.delete(cr, whereClause, null);
        }
        return result;
    }
    /**
     * Builds the IN part of a where clause from the set's toString form by swapping brackets for
     * parentheses: a set holding 3 and 7 yields " IN (3, 7)" in the set's iteration order. A null
     * or empty set gives " IN ()".
     */
    private static String formatInClause(Set<Long> ids) {
        String inClause = "";
        if (ids == null || ids.size() == 0) {
            inClause = " IN ()";
        } else {
            inClause += " IN ";
            inClause = (inClause + ids.toString()).replace('[', '(').replace(']', ')');
        }
        return inClause;
    }

    private void notifyAvailables(Context context, ArrayList<AppUpdateInfo> availablelist) {
        if ( availablelist.size() > 0 && FotaPref.getInstance(context).getNewAppsAvaliable() == true) {
            ArrayList<AppUpdateInfo> updateAvailables = new ArrayList<>();
            ArrayList<AppUpdateInfo> newAvailable = new ArrayList<>();
            for (AppUpdateInfo item : availablelist) {
                int isForceInstall = item.getInstallFlag();
                if (isForceInstall == Ota.App.APP_FORCE_INSTALL) {
                    continue;
                }
                int itemStatus = item.getUpdateStatus();
                int itemFollow = item.getIsFollowing();
                if (itemStatus != Ota.App.STATUS_INSTALL_SUCCESS) {
                    if (itemFollow == Ota.App.IS_FOLLOWING) {
                        updateAvailables.add(item);
                    } else {
                        newAvailable.add(item);
                    }
                }
            }
        }
    }
    /**
     * Takes what FotaUtil.getUrl returns for key_app_ip with the build's default URL, and replaces
     * it with that default unless it starts with http and ends with a slash; Retrofit requires a
     * base URL ending in a slash.
     */
    public static String getBaseUrl(Context context) {
        String mBaseUrl;
        if (AotaConfig.isDebug) {
            mBaseUrl = FotaUtil.getUrl(context, "http://203.0.113.10/aota-web/app/" ,"key_app_ip");
            if (!mBaseUrl.startsWith("http") || !mBaseUrl.endsWith("/")) {
                mBaseUrl = "http://203.0.113.10/aota-web/app/";
            }
        } else {
            mBaseUrl = FotaUtil.getUrl(context, "https://apps.example/api/app/" , "key_app_ip");
            if (!mBaseUrl.startsWith("http") || !mBaseUrl.endsWith("/")) {
                mBaseUrl = "https://apps.example/api/app/";
            }
        }
        return mBaseUrl;
    }
    /**
     * Reports 1 when an insider_account preference is stored and 0 otherwise.
     */
    private static int checkBeta(Context context) {
        String insider_account = PreferenceManager.getDefaultSharedPreferences(context).getString("insider_account", null);
        return (insider_account != null) ? 1 : 0;
    }
    /**
     * Collects device identity, software versions, network state and settings as strings for the
     * server query. In debug builds cu and os_version are fixed values instead of the device's
     * own, and isBeta is added only when needBeta is true.
     */
    public static HashMap<String, String> buildParams(Context context,boolean needBeta) {
        HashMap<String, String> param = new HashMap<String, String>();
        String os = android.os.Build.VERSION.RELEASE;
        if (AotaConfig.isDebug) {
            param.put("cu", "A392A-2ALZCA0");
            os = "6.0";
        } else {
            param.put("cu", FotaUtil.REF(context));
        }
        param.put("os_version", os);
        param.put("model", Build.MODEL);
        param.put("i", FotaUtil.IMEI(context));
        param.put("isRoot", String.valueOf(FotaUtil.isDeviceRooted()));
        param.put("m", FotaUtil.macAddress(context));
        // If encoding the serial throws, the s key is simply left out of the map.
        try {
            param.put("s", TCommon.encodeData(Build.SERIAL));
        } catch (Exception e) {
        }
        param.put("ei", TCommon.getEI());
        param.put("versionCode", FotaUtil.versionCode(context));
        param.put("network", String.valueOf(FotaUtil.getNetWorkState(context)));
        param.put("versionName", Utils.getVersionName(context, context.getPackageName()));
        param.put("language", FotaUtil.getLocalLanguage());
        param.put("product", FotaUtil.getSystemProperties("ro.product.device"));
        param.put("checkFreq", String.valueOf(FotaUtil.getCheckFrequencyAndAutomatically(context)));
        param.put("checkSdm", String.valueOf(MyApp.displayType));
        if(needBeta){
            param.put("isBeta", String.valueOf(checkBeta(context)));
        }
        param.put("aotaFlag", "bb");
        return param;
    }
    /**
     * Reads every provider row in ascending id order. A null cursor yields an empty list, and an
     * exception while reading is logged and the rows parsed before it are returned; the cursor is
     * closed in every case.
     */
    private ArrayList<AppUpdateInfo> loadFromProvider(Context context) {
        ArrayList<AppUpdateInfo> list = new ArrayList<>();
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(Ota.App.CONTENT_URI, null, null, null,
                "id ASC");
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    AppUpdateInfo app = AppUpdateInfo.parseCursorAppInfo(cursor);
                    list.add(app);
                }
            }
        } catch (Exception e) {
            FotaLog.d(TAG, "download task in background occurred exception:" + e.getMessage());
            e.printStackTrace();
            FotaLog.d("Constant", "getUpdateListSplitFollowingAndNew error:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        FotaLog.d(TAG, "loadFromProvider list.size:" + list.size());
        return list;
    }
}
