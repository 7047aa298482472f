/*
 * Robolectric test that EIAccountManager gets an "ei" value from a local UpdateServer and that
 * EIProvider then serves that value. The server's base URL is stored under the default preference
 * "key_ei_ip" before the manager is obtained. The test polls the provider through providerValue,
 * running the main looper between checks. It then checks that registering sends one more
 * "deviceId" request, and that a second registerEi sends none.
 */
package com.ralsadex.mibc.common.library.ei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class EIAccountManagerTest {
    private UpdateServer server;

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Reads the "value" column of the provider's account row with the given key; returns null when
     * no row matches.
     */
    private static String providerValue(String key) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.tornelio.aota.EIProvider/account"), null, "key = ?", new String[] {key}, null);
        String value = c.moveToFirst() ? c.getString(c.getColumnIndex("value")) : null;
        c.close();
        return value;
    }

    @Test
    public void eiComesFromTheServerAndIsServedByTheProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Port 0 lets the server take a free loopback port, which baseUrl() then includes.
        server = new UpdateServer("127.0.0.1", 0, new File("stubs/updateserver/catalog"));
        server.start();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("key_ei_ip", server.baseUrl()).commit();
        // A device starts EIProvider with the process; Robolectric on the first query.
        assertEquals(null, providerValue("ei"));
        EIAccountManager manager = EIAccountManager.getInstance();

        // The first getEi returns an empty string, and the provider row fills in later. The loop
        // therefore polls for up to 10 seconds, every 20 ms.
        assertEquals("", manager.getEi());
        for (long end = System.currentTimeMillis() + 10000; providerValue("ei") == null
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        String ei = providerValue("ei");
        assertTrue(ei, ei.startsWith("EI"));
        assertEquals(ei, manager.getEi());
        // The first "deviceId" request starts with si= followed by the provider's uuid and an
        // ampersand.
        assertTrue(server.records("deviceId").get(0).startsWith("si=" + providerValue("uuid") + "&"));

        manager.registerEi();
        // Registration is complete once "register_ei_key" in the "ei_prefs" preferences becomes
        // true.
        for (long end = System.currentTimeMillis() + 10000; !app.getSharedPreferences("ei_prefs", 0)
                .getBoolean("register_ei_key", false) && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Two records: the first fetch and the registration, with the stored ei unchanged.
        assertEquals(2, server.records("deviceId").size());
        assertEquals(ei, providerValue("ei"));
        manager.registerEi();
        // With the flag set, a second registerEi records no further request.
        assertEquals(2, server.records("deviceId").size());
    }
}
