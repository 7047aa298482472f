/*
 * Runs on the IntentService worker thread, so the HTTP calls can be synchronous. It builds a
 * Retrofit client on the shared HTTP client and the loader's base URL, then walks the report table
 * and posts each row's param text as a JSON body. A row is deleted only after a successful answer.
 * The first failing answer or any exception ends the run and keeps that row and every row after
 * it.
 */
package com.tornelio.aota.services;

import android.app.IntentService;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.support.annotation.Nullable;

import com.tornelio.aota.Config.aota.Constant;
import com.tornelio.aota.mvp.presentimpl.AppListLoader;
import com.tornelio.aota.network.HttpHelper;
import com.tornelio.aota.network.SendLogService;
import com.tornelio.aota.provider.Ota;
import com.tornelio.aota.util.FotaLog;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Uploads the queued event logs (rows of the report table, each a JSON array) to the app server's
 * "applog" and deletes each row once the server has taken it. A failed upload leaves the rest for
 * the next start.
 */
public class LogReportService extends IntentService {
    private static final String TAG = "LogReportService";

    public LogReportService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        Retrofit retrofit = new Retrofit.Builder()
                .client(HttpHelper.INSTANCE.getHttpClient())
                .baseUrl(AppListLoader.getBaseUrl(this))
                .build();
        SendLogService service = retrofit.create(SendLogService.class);
        // Ascending _id sends logs in the order they were queued; try-with-resources closes the
        // cursor on every exit, the break included.
        try (Cursor cursor = getContentResolver().query(Ota.Report.CONTENT_URI,
                new String[]{"_id", "param"}, null, null, "_id ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), cursor.getString(1));
                Response<ResponseBody> response = service.sendAppReport("applog", Constant.USER_AGENT, body).execute();
                // The body is closed unread because only the status code is used.
                if (response.body() != null) {
                    response.body().close();
                }
                FotaLog.i(TAG, "report " + id + " answered " + response.code());
                // Breaking before the delete keeps this row as well as the unsent ones behind it.
                if (!response.isSuccessful()) {
                    break;
                }
                getContentResolver().delete(ContentUris.withAppendedId(Ota.Report.CONTENT_URI, id), null, null);
            }
        } catch (Exception e) {
            FotaLog.w(TAG, "upload stopped: " + e);
        }
    }
}
