/*
 * Posts app-update and install-success notifications, with each app's icon loaded by Glide and
 * used as the large icon. updateAppInstalled keeps only apps whose stored "showed_notification"
 * marker in the Ota.App provider differs from their version code, and writes the new marker right
 * away so later calls for the same version skip them. Both public methods create one notification
 * channel and post under one group key. The per-app notifications are posted from Glide callbacks,
 * so they can appear after the method has returned; tapping one opens UpdateActivity with the
 * AppUpdateInfo attached as an extra.
 */
package com.tornelio.aota.widget.ListNotification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

import com.tornelio.aota.MyApp;
import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.UpdateActivity;
import com.tornelio.aota.mvp.bean.AppUpdateInfo;
import com.tornelio.aota.provider.Ota;
import com.tornelio.aota.util.FotaLog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

public class AotaNotification {
    private static final String TAG = "AotaNotification";
    /**
     * Shared by the summary and every per-app notification, so the system bundles them under one
     * group.
     */
    private static final String GROUP_KEY = "group.app.push.update";
    public static final int ID_APPS_INSTALLED = 37;
    /**
     * Set on every intent that opens UpdateActivity from these notifications.
     */
    public static final String ACTION_VIEW_APP = "com.ralsadex.ota.action.VIEW_APP";
    private static final String PreviewUpdateChannelID = "1000";

    /**
     * 为尚未提示过当前版本的应用显示更新通知
     */
    public static void updateAppInstalled(final Context context, final List<AppUpdateInfo> apps) {
        // A null or empty list returns before any provider query or channel creation, so nothing
        // is posted.
        if (apps == null || apps.size() == 0) return;
        List<AppUpdateInfo> appsToNotify = new ArrayList<>();
        for(int i = 0 ;i< apps.size(); i++){
            AppUpdateInfo appUpdateInfo = apps.get(i);
            // Checking and marking happen together, before the icon loads: with stored marker
            // "12", an incoming version code "12" is skipped, while "13" is kept and the marker
            // becomes "13".
            if(CanAppShowedNoticefication(context,appUpdateInfo)){
                setAppShowNoticefication(context,appUpdateInfo);
                appsToNotify.add(appUpdateInfo);
            }
        }
        // When every app was already notified for its version, neither the channel nor the group
        // summary is touched.
        if(appsToNotify.size() ==0){
            return;
        }

        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does not add a second channel, so this runs
        // on every call.
        NotificationChannel notificationChannel = new NotificationChannel(PreviewUpdateChannelID, context.getString(R.string.app_detail_update), NotificationManager.IMPORTANCE_DEFAULT);
        nm.createNotificationChannel(notificationChannel);
        // Group summary that carries no title of its own; only its summary text and the grouped
        // children are shown.
        NotificationCompat.Builder builderall = new NotificationCompat.Builder(context, PreviewUpdateChannelID);
        builderall.setOngoing(false)
                .setGroup(GROUP_KEY)
                .setSmallIcon(R.mipmap.preview)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .setSummaryText(context.getString(R.string.notification_preview_update)))
                .setGroupSummary(true)
                .setWhen(System.currentTimeMillis());
        // Fixed id 1000, so each call replaces the previous summary instead of adding another.
        nm.notify(1000, builderall.build());
        // The loop only starts image loads; each child notification is built and posted later in
        // onResourceReady.
        for(int i = 0 ;i< appsToNotify.size(); i++) {
            final AppUpdateInfo appUpdateInfo = appsToNotify.get(i);
            FotaLog.w(TAG, "showAotaNotification" + appUpdateInfo.getName() + " id "+ appUpdateInfo.getAppId());
            //显示应用更新通知
            Glide.with(context)
                    .asBitmap()
                    .load(appUpdateInfo.getIcon())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, PreviewUpdateChannelID);
                            Intent intent = new Intent(context, UpdateActivity.class);
                            intent.putExtra("appinfoFromDb",appUpdateInfo);
                            intent.setAction(ACTION_VIEW_APP);
                            // The request code comes from getId() while the notification id comes
                            // from getAppId(); FLAG_UPDATE_CURRENT lets a matching existing
                            // PendingIntent take this intent's extras.
                            PendingIntent pendingIntent = PendingIntent.getActivity(context, (int)appUpdateInfo.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            builder.setOngoing(false)
                                    .setContentTitle(appUpdateInfo.getName())
                                    .setContentText(appUpdateInfo.getDescription())
                                    .setGroup(GROUP_KEY)
                                    .setLargeIcon(resource)
                                    .setSmallIcon(R.mipmap.preview)
                                    .setContentIntent(pendingIntent)
                                    .setWhen(System.currentTimeMillis());
                            Notification notification = builder.build();
                            // Removes the notification when the user taps it.
                            notification.flags |= Notification.FLAG_AUTO_CANCEL;
                            // Posting again with the same app id replaces the earlier
                            // notification; showInstallNotifi uses the same id, so an install
                            // notice takes the place of the update notice for that app.
                            nm.notify((int)appUpdateInfo.getAppId(), notification);
                        }
                    });
        }
    }

    /**
     * 安装完成后的通知
     */
    public static void showInstallNotifi(final Context context, final AppUpdateInfo appUpdateInfo) {
        //显示安装成功通知
        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Same channel id and name as updateAppInstalled, so both kinds of notification share one
        // channel.
        NotificationChannel notificationChannel = new NotificationChannel(PreviewUpdateChannelID, context.getString(R.string.app_detail_update), NotificationManager.IMPORTANCE_DEFAULT);
        nm.createNotificationChannel(notificationChannel);
        // Not posted for an Activity that is already destroyed. The load goes through the
        // application context, which Glide accepts from any caller.
        if(!(context instanceof Activity && ((Activity)context).isDestroyed())) {
            Glide.with(MyApp.getApp())
                    .asBitmap()
                    .load(appUpdateInfo.getIcon())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // The builder, intent and PendingIntent still use the caller's
                            // context, even though the image load itself goes through the
                            // application context.
                            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, PreviewUpdateChannelID);
                            Intent intent1 = new Intent(context, UpdateActivity.class);
                            intent1.putExtra("appinfoFromDb", appUpdateInfo);
                            intent1.setAction(ACTION_VIEW_APP);
                            PendingIntent pendingIntent;
                            pendingIntent = PendingIntent.getActivity(context, (int) appUpdateInfo.getId(), intent1, PendingIntent.FLAG_UPDATE_CURRENT);
                            builder.setOngoing(false)
                                    .setContentTitle(appUpdateInfo.getName())
                                    .setContentText(context.getString(R.string.notification_install_success))
                                    .setGroup(GROUP_KEY)
                                    .setLargeIcon(resource)
                                    .setSmallIcon(R.mipmap.preview)
                                    .setContentIntent(pendingIntent)
                                    .setWhen(System.currentTimeMillis());
                            Notification notification = builder.build();
                            notification.flags |= Notification.FLAG_AUTO_CANCEL;
                            nm.notify((int) appUpdateInfo.getAppId(), notification);
                        }
                    });
        }
    }

    /**
     * Returns false only when a row exists for the package and its stored marker equals the
     * incoming version code; a missing row, a null cursor or any exception gives true, so the app
     * is notified.
     */
    private static boolean CanAppShowedNoticefication(Context context ,AppUpdateInfo appUpdateInfo){
        // Looks the app up by package name and reads only the first matching row.
        try (Cursor cursor = context.getContentResolver().query(Ota.App.CONTENT_URI, null,
                "apkPackName =? ", new String[]{appUpdateInfo.getPackageName()}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                AppUpdateInfo appUpdateInfoNew = AppUpdateInfo.parseCursorAppInfo(cursor);
                FotaLog.i(TAG,"app name"+appUpdateInfoNew.getPackageName()+"Notificationtag"+ appUpdateInfoNew.getShow_notification());
                // A null stored marker makes equals throw here; the catch below turns that into a
                // true result.
                if(appUpdateInfoNew.getShow_notification().equals(appUpdateInfo.getVersionCode())){
                    return false;
                }
                return true;
            }
        } catch (Exception e) {
            e.getStackTrace();
            FotaLog.i(TAG,"Exception:"+e.getMessage());
        }
        return true;
    }

    /**
     * Records that the incoming version has been notified; if no row matches the package name,
     * nothing is written and the check keeps returning true for it.
     */
    private static void setAppShowNoticefication(Context context,AppUpdateInfo appUpdateInfo){
        try (Cursor cursor = context.getContentResolver().query(Ota.App.CONTENT_URI, null,
                "apkPackName =? ", new String[]{appUpdateInfo.getPackageName()}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                AppUpdateInfo appUpdateInfoNew = AppUpdateInfo.parseCursorAppInfo(cursor);
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                // The marker becomes the incoming version code, which is the value
                // CanAppShowedNoticefication later compares against.
                appUpdateInfoNew.setShow_notification(appUpdateInfo.getVersionCode());
                values.put("showed_notification",appUpdateInfoNew.getShow_notification());
                // Updates through the row's own Uri with no selection, so only that row changes.
                resolver.update(appUpdateInfoNew.getUri(), values, null, null);
                FotaLog.w(TAG,"setisshowNotification"+appUpdateInfoNew.getName()+ " id "+appUpdateInfoNew.getAppId());
            }
        } catch (Exception e) {
            e.getStackTrace();
            FotaLog.i(TAG,"Exception:"+e.getMessage());
        }
    }
}
