/*
 * Checks ActionReceiver's handling of an insider address. The address from the broadcast is saved
 * in default preferences together with a per-address flag that starts as false. A later broadcast
 * that the network is connected sends the address to the mail server and sets that flag to true.
 */
package com.tornelio.aota.reciver;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.tornelio.aota.ServerRig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ActionReceiverTest {
    @Rule
    public ServerRig rig = new ServerRig();

    /** An insider address sent to the app is stored, then recorded at the mail server once online. */
    @Test
    public void insiderAddressIsStoredAndRecordedWhenTheNetworkComesUp() throws Exception {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(rig.app);
        // The address arrives in the insider_account extra.
        rig.app.sendBroadcast(new Intent(ActionReceiver.ACTION_INSIDER).putExtra("insider_account", "ann@example.org"));
        ServerRig.waitFor(() -> "ann@example.org".equals(prefs.getString("insider_account", null)));
        // The default here is true, so this passes only if false was actually stored, meaning the
        // address was not recorded yet.
        assertFalse(prefs.getBoolean("ann@example.org", true));

        // A connected Wi-Fi network is what triggers the pending upload.
        rig.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra("networkInfo", rig.network(ConnectivityManager.TYPE_WIFI, true)));
        ServerRig.waitFor(() -> prefs.getBoolean("ann@example.org", false));
        // The rig server keeps each mailRecord request, and the first one must be exactly the
        // address.
        assertEquals("ann@example.org", rig.server.records("mailRecord").get(0));
    }
}
