/*
 * Opens SettingActivity and finds its PreferenceFragment in android.R.id.content. Each preference
 * is worked as a tap: PreferenceScreen.onItemClick is called at the position order() finds for its
 * key. The test then checks what each tap leaves behind: shared-preference values, JobScheduler
 * jobs, an EventBus event, toasts, and the insider dialog. It uses the Robolectric application
 * directly and sets up no server rule.
 */
package com.tornelio.aota.UI.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.tornelio.aota.R;

import com.tornelio.aota.model.event.AutoDownLoadEvent;
import com.tornelio.aota.services.NetworkMonitorService;
import com.tornelio.aota.services.OtaJobService;
import com.tornelio.aota.util.FotaPref;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Counts AutoDownLoadEvent posts received while this instance is registered on EventBus.
     */
    private int autoDownloadEvents;

    @Subscribe
    public void onAutoDownload(AutoDownLoadEvent event) {
        autoDownloadEvents++;
    }

    /** Each setting does its part: the check jobs, auto-update mode, new-app notices, search history, insider sign-up. */
    @Test
    public void settingsWriteWhatTheAppReads() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);

        SwitchPreference autoCheck = (SwitchPreference) fragment.findPreference("auto_check_update");
        // Auto-check starts on, and the OtaJobService job is already pending when the screen
        // opens.
        assertTrue(autoCheck.isChecked());
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertNotNull(jobs.getPendingJob(OtaJobService.JOB_ID));
        // The first tap turns auto-check off: the interval becomes 0 and both jobs are cancelled.
        // The second tap stores an interval of 86400 and schedules the OtaJobService job again.
        fragment.getPreferenceScreen().onItemClick(null, null, order(fragment, "auto_check_update"), 0);
        assertEquals(0, prefs.getInt("pref_update_check_interval", -1));
        assertNull(jobs.getPendingJob(OtaJobService.JOB_ID));
        assertNull(jobs.getPendingJob(NetworkMonitorService.JOB_ID));
        fragment.getPreferenceScreen().onItemClick(null, null, order(fragment, "auto_check_update"), 0);
        assertEquals(86400, prefs.getInt("pref_update_check_interval", -1));
        assertNotNull(jobs.getPendingJob(OtaJobService.JOB_ID));

        // Registered only around setValue, so exactly the one event from choosing mode "1" is
        // counted, and the summary reads "On any network".
        EventBus.getDefault().register(this);
        ListPreference mode = (ListPreference) fragment.findPreference("auto_update_apps");
        mode.setValue("1");
        EventBus.getDefault().unregister(this);
        assertEquals(1, autoDownloadEvents);
        assertEquals("On any network", mode.getSummary().toString());

        // Tapping the new-app notice switch must leave FotaPref reporting false.
        fragment.getPreferenceScreen().onItemClick(null, null, order(fragment, "new_notification"), 0);
        assertFalse(FotaPref.getInstance(app).getNewAppsAvaliable());

        // The main looper is idled so that the clear-history toast is shown before its text is
        // read.
        fragment.getPreferenceScreen().onItemClick(null, null, order(fragment, "clear_local_search"), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Search history cleared", ShadowToast.getTextOfLatestToast());

        // the insider sign-up takes only an e-mail address
        fragment.getPreferenceScreen().onItemClick(null, null, order(fragment, "blackberry_insider"), 0);
        // The insider tap opens an AlertDialog, the latest one shown. After an invalid address and
        // the positive button, the switch stays off, an error toast is shown and no
        // insider_account is stored.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_black_insider)).setText("not an address");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((SwitchPreference) fragment.findPreference("blackberry_insider")).isChecked());
        assertEquals("Please enter a valid e-mail address", ShadowToast.getTextOfLatestToast());
        assertEquals(null, prefs.getString("insider_account", null));
    }

    /**
     * Returns the key's index among the screen's direct preferences, which the tests pass as the
     * onItemClick position. It throws an AssertionError naming the key if none matches.
     */
    private static int order(PreferenceFragment fragment, String key) {
        for (int i = 0; i < fragment.getPreferenceScreen().getPreferenceCount(); i++) {
            if (key.equals(fragment.getPreferenceScreen().getPreference(i).getKey())) {
                return i;
            }
        }
        throw new AssertionError(key);
    }
}
