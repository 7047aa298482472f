/*
 * Follows one event log from ReportUtil.sendNewAppLog into the report table and through
 * LogReportService. The table row stays when the applog endpoint answers 503, and is deleted once
 * the endpoint answers 200. The service is run twice by calling onHandleIntent with the start
 * intent it was queued with, and the server's handler is swapped before each run.
 */
package com.tornelio.aota.services;

import android.content.Intent;
import android.database.Cursor;

import com.tornelio.aota.ServerRig;
import com.tornelio.aota.mvp.bean.AppUpdateInfo;
import com.tornelio.aota.provider.Ota;
import com.tornelio.aota.util.ReportUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.concurrent.atomic.AtomicReference;

import updateserver.UpdateServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LogReportServiceTest {
    @Rule
    public ServerRig rig = new ServerRig();

    /**
     * Counts the report rows still waiting in the provider.
     */
    private int queued() {
        try (Cursor c = rig.app.getContentResolver().query(Ota.Report.CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    /** A logged event is queued, uploaded to applog, and its row deleted only once the server took it. */
    @Test
    public void loggedEventReachesTheServerAndLeavesTheQueueOnlyAfterA2xx() throws Exception {
        // Sets the ro.product.cu system property through Robolectric before the log is written.
        ShadowSystemProperties.override("ro.product.cu", "CU-TEST");
        AppUpdateInfo info = new AppUpdateInfo();
        info.setAppId(101);
        info.setName("Notes");
        info.setPackageName("org.sample.notes");
        info.setVersionName("1.2");
        info.setVersionCode("12");
        // Status 9 is the value later looked for as "status":9 in the uploaded body.
        ReportUtil.sendNewAppLog(rig.app, info, 9, 0, "");
        final AtomicReference<Intent> start = new AtomicReference<>();
        // getNextStartedService removes each intent it returns, so the first non-null one is kept.
        // compareAndSet with a null result changes nothing, get() stays null, and polling
        // continues.
        ServerRig.waitFor(() -> start.compareAndSet(null, shadowOf(rig.app).getNextStartedService()) && start.get() != null);
        Intent started = start.get();
        assertEquals(LogReportService.class.getName(), started.getComponent().getClassName());
        // sendNewAppLog queues exactly one report row before any upload.
        assertEquals(1, queued());

        rig.server.handle("/applog", ex -> UpdateServer.reply(ex, 503, "busy"));
        LogReportService service = Robolectric.buildService(LogReportService.class, started).create().get();
        service.onHandleIntent(started);
        // After the 503 reply the row is still there, so it will be uploaded again on the next
        // run.
        assertEquals(1, queued());

        // This handler keeps the request body for the assertion below before answering 200.
        rig.server.handle("/applog", ex -> { rig.server.record("applog", UpdateServer.body(ex));
            UpdateServer.reply(ex, 200, "{}"); });
        service.onHandleIntent(started);
        // The queue is empty only after the 200 reply.
        assertEquals(0, queued());
        String log = rig.server.records("applog").get(0);
        // The log is passed as the failure message, so a mismatch shows the body that was sent.
        assertTrue(log, log.contains("\"packageName\":\"org.sample.notes\"") && log.contains("\"status\":9"));
    }
}
