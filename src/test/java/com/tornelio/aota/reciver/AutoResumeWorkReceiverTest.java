/*
 * Checks that a connectivity broadcast starts LogReportService only when the network is connected
 * and a report row is queued. A disconnected mobile broadcast must start nothing, and a connected
 * Wi-Fi broadcast must start the service.
 */
package com.tornelio.aota.reciver;

import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.tornelio.aota.ServerRig;
import com.tornelio.aota.provider.Ota;
import com.tornelio.aota.services.LogReportService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AutoResumeWorkReceiverTest {
    @Rule
    public ServerRig rig = new ServerRig();

    /** Coming online with event logs queued starts their upload; going offline does not. */
    @Test
    public void connectingStartsTheUploadOfQueuedLogs() throws Exception {
        // Queues one event log in the report table, so the receiver has something to upload.
        ContentValues v = new ContentValues();
        v.put("param", "[{\"status\":9}]");
        v.put("origin", 1);
        rig.app.getContentResolver().insert(Ota.Report.CONTENT_URI, v);

        // This network is mobile and not connected, so no upload is expected.
        rig.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra("networkInfo", rig.network(ConnectivityManager.TYPE_MOBILE, false)));
        ServerRig.waitFor(() -> true);
        // getNextStartedService returns null because nothing was started.
        assertNull(shadowOf(rig.app).getNextStartedService());

        rig.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra("networkInfo", rig.network(ConnectivityManager.TYPE_WIFI, true)));
        ServerRig.waitFor(() -> true);
        // Only the connected broadcast starts the upload service.
        assertEquals(LogReportService.class.getName(),
                shadowOf(rig.app).getNextStartedService().getComponent().getClassName());
    }
}
