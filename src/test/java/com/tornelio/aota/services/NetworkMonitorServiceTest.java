/*
 * Checks that the network monitor job starts LogReportService when one event log is queued in the
 * Ota.Report table. The row goes in through the content provider, and Robolectric builds the
 * service and runs its job. The test then waits for the started intent on the shadow application.
 */
package com.tornelio.aota.services;

import android.content.ContentValues;
import android.content.Intent;

import com.tornelio.aota.ServerRig;
import com.tornelio.aota.provider.Ota;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorServiceTest {
    @Rule
    public ServerRig rig = new ServerRig();

    /** The daily monitor job starts the upload of the event logs still queued. */
    @Test
    public void monitorJobStartsTheUploadOfQueuedLogs() throws Exception {
        ContentValues v = new ContentValues();
        v.put("param", "[{\"status\":9}]");
        v.put("origin", 1);
        rig.app.getContentResolver().insert(Ota.Report.CONTENT_URI, v);

        Robolectric.buildService(NetworkMonitorService.class).create().get().onStartJob(null);
        final AtomicReference<Intent> started = new AtomicReference<>();
        // getNextStartedService takes each intent off the shadow's queue, so the first non-null
        // one is kept in the reference, and polling repeats only while the reference is still
        // null.
        ServerRig.waitFor(() -> started.compareAndSet(null, shadowOf(rig.app).getNextStartedService()) && started.get() != null);
        assertEquals(LogReportService.class.getName(), started.get().getComponent().getClassName());
    }
}
