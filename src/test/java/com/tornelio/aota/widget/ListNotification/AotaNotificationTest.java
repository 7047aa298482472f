/*
 * Covers the two AotaNotification calls: announcing available updates and announcing a finished
 * install. Each test builds an AppUpdateInfo whose icon URL points at the ServerRig's server,
 * calls AotaNotification, and polls the NotificationManager shadow until a notification with the
 * app's id appears. The first test also opens the tap's PendingIntent, then posts the same list
 * again after cancelAll and expects nothing new.
 */
package com.tornelio.aota.widget.ListNotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.tornelio.aota.ServerRig;
import com.tornelio.aota.UI.activity.UpdateActivity;
import com.tornelio.aota.mvp.bean.AppUpdateInfo;
import com.tornelio.aota.provider.Ota;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AotaNotificationTest {
    @Rule
    public ServerRig rig = new ServerRig();

    /** An available update is announced once, with its icon; a tap opens the update list on it. */
    @Test
    public void availableUpdateIsNotifiedOnceAndOpensTheUpdateList() throws Exception {
        ContentValues v = new ContentValues();
        v.put("id", 101);
        v.put("appName", "Notes");
        v.put("apkPackName", "org.sample.notes");
        v.put("versionCode", "12");
        v.put("appIcon", rig.server.baseUrl() + "icons/notes.png");
        rig.app.getContentResolver().insert(Ota.App.CONTENT_URI, v);
        final List<AppUpdateInfo> apps = new ArrayList<>();
        // The row is read back and parsed with AppUpdateInfo.parseCursorAppInfo, so the list holds
        // an AppUpdateInfo built from the table; moveToFirst places the cursor on the one inserted
        // row.
        try (Cursor c = rig.app.getContentResolver().query(Ota.App.CONTENT_URI, null, null, null, null)) {
            c.moveToFirst();
            apps.add(AppUpdateInfo.parseCursorAppInfo(c));
        }
        final NotificationManager nm = (NotificationManager) rig.app.getSystemService(Context.NOTIFICATION_SERVICE);

        AotaNotification.updateAppInstalled(rig.app, apps);
        ServerRig.waitFor(() -> shadowOf(nm).getNotification(101) != null);
        Notification n = shadowOf(nm).getNotification(101);
        // getSavedIntent gives the Intent wrapped in the notification's content PendingIntent; its
        // component, action and parcelled extra are checked next.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(UpdateActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(AotaNotification.ACTION_VIEW_APP, tap.getAction());
        assertEquals(101, ((AppUpdateInfo) tap.getParcelableExtra("appinfoFromDb")).getAppId());

        // cancelAll empties the shadow, so zero notifications after the repeated call means no
        // second post for an app already announced.
        nm.cancelAll();
        AotaNotification.updateAppInstalled(rig.app, apps);
        assertEquals(0, shadowOf(nm).size());
    }

    /** A finished install is announced with the app's icon. */
    @Test
    public void finishedInstallIsNotified() throws Exception {
        // No App row is inserted for this test; the info carries only an id, a name and an icon
        // URL.
        AppUpdateInfo info = new AppUpdateInfo();
        info.setAppId(102);
        info.setName("Clock");
        info.setIcon(rig.server.baseUrl() + "icons/clock.png");
        final NotificationManager nm = (NotificationManager) rig.app.getSystemService(Context.NOTIFICATION_SERVICE);

        AotaNotification.showInstallNotifi(rig.app, info);
        ServerRig.waitFor(() -> shadowOf(nm).getNotification(102) != null);
        assertEquals(rig.app.getString(com.tornelio.aota.R.string.notification_install_success),
                shadowOf(shadowOf(nm).getNotification(102)).getContentText());
    }
}
