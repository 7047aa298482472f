/*
 * Checks that the application Robolectric starts is MyApp, and what its start-up leaves behind. It
 * must leave pending jobs for OtaJobService and NetworkMonitorService, and registered receivers of
 * three classes. Every pending job must be persisted and require charging. Jobs are mapped from id
 * to service class, so each service is looked up under its own JOB_ID. Receivers are collected by
 * class, so other registrations do not affect the result.
 */
package com.tornelio.aota;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import com.tornelio.aota.reciver.ActionReceiver;
import com.tornelio.aota.reciver.AutoResumeWorkReceiver;
import com.tornelio.aota.reciver.PackageIntentReceiver;
import com.tornelio.aota.services.NetworkMonitorService;
import com.tornelio.aota.services.OtaJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyAppTest {

    @Test
    public void startSchedulesTheDailyJobsAndRegistersTheReceivers() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApp);

        Map<Integer, String> jobs = new HashMap<>();
        for (JobInfo job : ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs()) {
            // If two pending jobs shared an id, the later one would replace the earlier in this
            // map.
            jobs.put(job.getId(), job.getService().getClassName());
            // Applies to every pending job, not only the two looked up below.
            assertTrue(job.isPersisted() && job.isRequireCharging());
        }
        assertEquals(OtaJobService.class.getName(), jobs.get(OtaJobService.JOB_ID));
        assertEquals(NetworkMonitorService.class.getName(), jobs.get(NetworkMonitorService.JOB_ID));

        Set<Class<?>> receivers = new HashSet<>();
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            receivers.add(w.broadcastReceiver.getClass());
        }
        assertTrue(receivers.contains(AutoResumeWorkReceiver.class));
        assertTrue(receivers.contains(PackageIntentReceiver.class));
        assertTrue(receivers.contains(ActionReceiver.class));
    }
}
