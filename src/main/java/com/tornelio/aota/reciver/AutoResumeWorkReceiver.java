/*
 * Listens for connectivity-change broadcasts, reads the attached NetworkInfo and passes the result
 * to each registered Callback as Wi-Fi connected, mobile connected (with roaming) or disconnected.
 * While connected, it also pushes a pending insider account to a mail-record server through a
 * Retrofit/RxJava call, and starts LogReportService when the report table has rows. The insider
 * account and its per-account recorded flag live in the default preferences. The insider-info
 * broadcast writes them first, and this receiver sets the flag to true after a successful upload.
 * Callbacks must be registered on this receiver instance before broadcasts arrive.
 */
package com.tornelio.aota.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;

import com.tornelio.aota.model.ResultModel;
import com.tornelio.aota.network.ApkInforService;
import com.tornelio.aota.network.HttpHelper;
import com.tornelio.aota.provider.Ota;
import com.tornelio.aota.services.LogReportService;
import com.tornelio.aota.util.FotaLog;

import java.util.HashSet;
import java.util.Set;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AutoResumeWorkReceiver extends BroadcastReceiver {
    /**
     * Listener set notified from onReceive; each method fires once per connectivity broadcast for
     * each registered listener.
     */
    public interface Callback {
        /**
         * Run in receiver thread.
         */
        void onWifiConnected();
        /**
         * Run in receiver thread.
         */
        void onMobileNetWorkConnected(boolean isRoaming, Context context);
        /**
         * Run in receiver thread.
         */
        void onNetworkDisconnected(Context context, boolean isMobile);
    }

    /**
     * Backed by a HashSet, so registering the same listener twice keeps one entry and it is
     * notified once.
     */
    private Set<Callback> callbacks = new HashSet<>();

    public void registerCallback(Callback callback) {
        this.callbacks.add(callback);
    }

    public void unRegisterCallback(Callback callback) {
        this.callbacks.remove(callback);
    }

    private static final String MAIL_RECORD_SERVER_URL = "http://203.0.113.10:3000/pms/mail_record/";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("AutoResumeWorkReceiver ", " action " + intent.getAction());
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            // Only a CONNECTED detailed state counts as connected; any other state, such as
            // CONNECTING or SUSPENDED, is handled like a disconnect.
            boolean isConnected = false;
            boolean isMobile = false;
            boolean isRoaming = false;
            NetworkInfo networkInfo = intent.getParcelableExtra("networkInfo");
            NetworkInfo.DetailedState state = networkInfo.getDetailedState();
            if (state == NetworkInfo.DetailedState.CONNECTED) {
                isConnected = true;
            } else if (state == NetworkInfo.DetailedState.DISCONNECTED) {
                isConnected = false;
            }
            int type = networkInfo.getType();
            // Every non-mobile type, Wi-Fi or otherwise, is reported through onWifiConnected.
            if (type == ConnectivityManager.TYPE_MOBILE) {
                isMobile = true;
            }
            isRoaming = networkInfo.isRoaming();
            Log.i("AutoResumeWorkReceiver ", " isConnected " + isConnected + " isMobile " + isMobile);
            // The insider push and the report check sit inside the loop, so they run once per
            // registered callback and not at all when none is registered; with two callbacks, two
            // uploads can start for the same account.
            for(Callback callback : callbacks) {
                if (isConnected) {
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
                    String insider_account=settings.getString("insider_account",null);
                    if(insider_account!=null){

                        boolean isRecord=settings.getBoolean(insider_account,false);
                        // The flag is false until a successful upload sets it, so the account is
                        // resent on each connect until then.
                        if(!isRecord){
                            pushInsiderAccountToserver(settings,insider_account);
                        }
                    }
                    if (isMobile) {
                        callback.onMobileNetWorkConnected(isRoaming, context);
                    } else {
                        callback.onWifiConnected();
                    }
                    // The try-with-resources block closes the cursor; a query failure is only
                    // printed and does not stop the remaining callbacks.
                    try (Cursor cursor = context.getContentResolver().query(Ota.Report.CONTENT_URI, null, null, null, null)) {
                        if (cursor != null) {
                            FotaLog.i("AutoResumeWorkReceiver", "netConnected:db.count =" + cursor.getCount());
                            if (cursor.getCount() > 0) {
                                Intent service = new Intent(context, LogReportService.class);
                                context.startService(service);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    callback.onNetworkDisconnected(context, isMobile);
                }
            }
        }
    }

    /**
     * Builds a new Retrofit client on each call, taking the base URL from the "key_mail_record_ip"
     * preference and falling back to the built-in server constant. The request runs on the IO
     * scheduler and its result is delivered on the main thread.
     */
    public static void pushInsiderAccountToserver(final SharedPreferences settings,final String insiderAccount) {
        Retrofit.Builder builder = new Retrofit.Builder()
                .client(HttpHelper.INSTANCE.getPublicHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(settings.getString("key_mail_record_ip", MAIL_RECORD_SERVER_URL));

        Retrofit apkInfoRetrofit = builder.build();
        ApkInforService apkInforService = apkInfoRetrofit.create(ApkInforService.class);
        Observable<ResultModel> getObservable = apkInforService.recordEmail(insiderAccount);
        getObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResultModel>() {
                    @Override
                    public void call(ResultModel resultModel) {
                        // Status 0 is treated as success: the account is saved again and its flag
                        // set to true, which stops later connects from resending it. Any other
                        // status leaves the flag false, so the next connect retries.
                        if (resultModel.getStatus() == 0) {
                            settings.edit().putString("insider_account",insiderAccount).apply();
                            settings.edit().putBoolean(insiderAccount,true).apply();
                            FotaLog.d("insider",resultModel.getMsg()+resultModel.getStatus()+resultModel.isData());
                        }
                    }
                }, new Action1<Throwable>() {
                    // Errors are swallowed; the flag stays false and the next connect retries.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }
}
