/*
 * Builds app-event reports as JSON and sends them on. View-page and app-update events become
 * one-element JSON arrays that queueReport stores in the Ota.Report content provider before it
 * starts LogReportService. reportUserData posts request parameters straight to the server through
 * Retrofit and RxJava. Helper methods turn string maps into a JSON string or, through Utils.getVk,
 * into a parameter string. The reports carry device identifiers such as IMEI and MAC address taken
 * from FotaUtil, and JSON errors are printed rather than thrown.
 */
package com.tornelio.aota.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.tornelio.aota.Config.aota.Constant;
import com.tornelio.aota.mvp.bean.AppUpdateInfo;
import com.tornelio.aota.mvp.presentimpl.AppListLoader;
import com.tornelio.aota.network.ApkInforService;
import com.tornelio.aota.network.HttpHelper;
import com.tornelio.aota.provider.Ota;
import com.tornelio.aota.services.LogReportService;
import com.ralsadex.mibc.common.library.TCommon;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.BufferedSink;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ReportUtil {

    /**
     * Runs on a new thread named "queueReport", so the provider insert stays off the caller's
     * thread; the insert completes before LogReportService is started, so the queued row already
     * exists when the service launches.
     */
    private static void queueReport(final Context context, final String param, final int origin) {
        Thread tmpThread = new Thread(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("param", param);
                values.put("origin", origin);
                context.getContentResolver().insert(Ota.Report.CONTENT_URI, values);
                Intent downloadIntent = new Intent(context, LogReportService.class);
                context.startService(downloadIntent);
            }
        }, "queueReport");
        tmpThread.start();
    }

    /**
     * Iterates the LinkedHashMap in insertion order; if a put throws, the entries added so far are
     * still returned as a JSON string.
     */
    public static String convertMap2String(LinkedHashMap<String, String> params) {
        JSONObject jobj = new JSONObject();
        try {
            for (Map.Entry<String, String> item : params.entrySet()) {
                jobj.put(item.getKey(), item.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj.toString();
    }

    public static final String DEFAULT_FOTA_STATUS = "999";
    public static final String TAG = ReportUtil.class.getSimpleName();
    /**
     * Writes "status" into the caller's map, so params is changed in place; e.g. status "999"
     * becomes "999" followed by FotaUtil.appendTail(). The whole map then goes to Utils.getVk with
     * UTF-8.
     */
    public static String generateVk2(HashMap<String, String> params, String status) {
        params.put("status",status + FotaUtil.appendTail());
        String param = Utils.getVk(params, "UTF-8");
        return param;
    }

    /**
     * Queues a single-element array holding the app id, the view-page status and the IMEI under
     * APP_REPORT.
     */
    public static void sendViewPageLog(Context context, long appId){
        try {
            JSONObject appViewPageLogObj = new JSONObject();
            appViewPageLogObj.put("appId", appId);
            appViewPageLogObj.put("status", Constant.SEND_APPLOG_STATUS.VIEWPAGE_NUMBER);
            appViewPageLogObj.put("i",FotaUtil.IMEI(context));
            JSONArray jsonArr = new JSONArray();
            jsonArr.put(appViewPageLogObj);
            queueReport(context, jsonArr.toString(), Ota.Report.APP_REPORT);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void sendNewAppLog(Context context, AppUpdateInfo app, int updateStatus, int errorCode, String errorMsg) {
        try {
            long id = app.getAppId();
            String pkg = app.getPackageName();
            String versionName = app.getVersionName();
            String cu = FotaUtil.REF(context);
            // A missing or empty package, version name or cu value, or one holding the literal
            // text "null", drops the report silently.
            if (isNullorEmpty(pkg) || isNullorEmpty(versionName) || isNullorEmpty(cu)){
                return;
            }
            JSONArray jsonArr = new JSONArray();
            JSONObject appLogObj = new JSONObject();
            appLogObj.put("appId", id);
            appLogObj.put("appName", app.getName());
            appLogObj.put("packageName", pkg);
            appLogObj.put("ei", TCommon.getEI());
            appLogObj.put("aotaFlag","bb");
            appLogObj.put("versionName", versionName);

            appLogObj.put("versionCode", app.getVersionCode());
            appLogObj.put("i",FotaUtil.IMEI(context));
            appLogObj.put("cu",cu);
            appLogObj.put("model", Build.MODEL);
            appLogObj.put("product", FotaUtil.getSystemProperties("ro.product.device"));
            appLogObj.put("os_version", Build.VERSION.RELEASE);
            appLogObj.put("m", FotaUtil.macAddress(context));
            appLogObj.put("language", FotaUtil.getLocalLanguage());
            appLogObj.put("network", String.valueOf(FotaUtil.getNetWorkState(context)));
            appLogObj.put("status",updateStatus);

            PackageManager pm = context.getPackageManager();
            PackageInfo pi = null;
            // If this app's own version name is empty, the report is dropped; if the package
            // lookup fails, the report still goes out without the aota version fields.
            try {
                pi = pm.getPackageInfo(context.getPackageName(), 0);
                if (isNullorEmpty(pi.versionName)) {
                    return;
                }
                appLogObj.put("aotaVersionName", pi.versionName);
                appLogObj.put("aotaVersionCode", pi.versionCode);
            } catch (PackageManager.NameNotFoundException exception) {
                exception.printStackTrace();
            }
            appLogObj.put("errorCode",errorCode);
            // Error text is capped at 50 characters, so an 80-character message keeps only its
            // first 50.
            appLogObj.put("errorMsg",errorMsg.length()>50?errorMsg.substring(0,50):errorMsg);
            // Each event carries its creation time in milliseconds since the epoch.
            appLogObj.put("createdTimestamp",System.currentTimeMillis());
            jsonArr.put(appLogObj);
            queueReport(context, jsonArr.toString(), Ota.Report.APP_REPORT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Treats the literal text "null" in any letter case, e.g. "Null", as empty, along with null
     * and zero length.
     */
    private static boolean isNullorEmpty(String str) {
        if (str == null||str.length() <= 0||"null".equalsIgnoreCase(str)) return true;
        return false;
    }

    public static void reportUserData(final Context context) {
        // A new Retrofit instance is built on each call; it shares HttpHelper's client and uses
        // the base URL chosen by AppListLoader.
        String mBaseUrl = AppListLoader.getBaseUrl(context);
        Retrofit retrofit  = new Retrofit.Builder()
                .client(HttpHelper.INSTANCE.getHttpClient())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(mBaseUrl)
                .build();

        ApkInforService rs = retrofit.create(ApkInforService.class);

        // The request parameters are converted to JSON once and reused by the request body; the
        // logged copy passes through FotaLog, which masks IMEI.
        HashMap<String,String> param = AppListLoader.buildParams(context,false);
        final String paramsJson = FotaUtil.convertMap2Json(param);
        StringBuilder msg = new StringBuilder(mBaseUrl);
        msg.append(" params: ").append(paramsJson);
        FotaLog.i(TAG, msg.toString());

        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/json");
            }

            @Override
            public void writeTo(BufferedSink bufferedSink) throws IOException {
                // getBytes() encodes with the platform default charset.
                bufferedSink.write(paramsJson.getBytes());
                bufferedSink.flush();
                bufferedSink.close();
            }
        };
        Observable<ResponseBody> observable = rs.reportUserData(body);
        // The call runs on the IO scheduler and both callbacks run on the main thread; the
        // response and any error are only logged, with no retry.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<ResponseBody>() {
                            @Override
                            public void call(ResponseBody responsBody) {
                                try {
                                    FotaLog.i(TAG,"reportUserData "+responsBody.string());
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                FotaLog.i(TAG,"reportUserData error: "+throwable.getMessage());
                            }
                        }
                );
    }

}
