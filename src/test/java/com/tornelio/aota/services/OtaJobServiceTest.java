/*
 * Runs the daily OTA job twice against the ServerRig, then runs the service it started. The first
 * run must start AppUpdateService and leave a positive auto_check_time; the second run on the same
 * day must start nothing. The captured intent then drives a Robolectric AppUpdateService, and the
 * test waits on the App table's control column before checking app 101's control and notification
 * 1000.
 */
package com.tornelio.aota.services;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.tornelio.aota.ServerRig;
import com.tornelio.aota.mvp.presentimpl.IAotaPresenterImpl;
import com.tornelio.aota.provider.Ota;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OtaJobServiceTest {
    @Rule
    public ServerRig rig = new ServerRig();

    /**
     * Reads the control column of the App row with this id through the provider; -1 stands for a
     * missing row, so waitFor keeps polling until the row exists and holds 0.
     */
    private int control(long id) {
        try (Cursor c = rig.app.getContentResolver().query(Ota.App.CONTENT_URI, new String[]{"control"},
                "id=?", new String[]{String.valueOf(id)}, null)) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    /**
     * The daily job starts AppUpdateService once a day; on Wi-Fi it loads the list, shows the new
     * apps and marks the force-install app for the automatic download.
     */
    @Test
    public void dailyJobLoadsTheListNotifiesAndMarksTheAutoDownloads() throws Exception {
        Robolectric.buildService(OtaJobService.class).create().get().onStartJob(null);
        Intent started = shadowOf(rig.app).getNextStartedService();
        assertEquals(AppUpdateService.class.getName(), started.getComponent().getClassName());
        // The first run must leave a positive auto_check_time in the default preferences before
        // the second run below is expected to start nothing.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(rig.app).getInt("auto_check_time", -1) > 0);

        Robolectric.buildService(OtaJobService.class).create().get().onStartJob(null);
        assertNull("a second run the same day does nothing", shadowOf(rig.app).getNextStartedService());

        // the system holds a running service; the presenter holds its callback only weakly
        AppUpdateService service = Robolectric.buildService(AppUpdateService.class, started).create().startCommand(0, 1).get();
        ServerRig.waitFor(() -> control(102) == 0);
        // Unregisters this service's callback from the presenter returned by getInstance before
        // the provider and notification asserts run.
        IAotaPresenterImpl.getInstance().removemCallbackRef(service);
        assertEquals(3, control(101));
        NotificationManager nm = (NotificationManager) rig.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getNotification(1000) != null);
    }
}
