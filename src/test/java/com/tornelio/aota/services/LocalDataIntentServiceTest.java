/*
 * Tests how LocalDataIntentService builds the help database, and how SIM country, a system
 * property and Build.DEVICE decide which topics it keeps. Its static helpers are also used by
 * OtaProviderHelpSearchTest. resetHelpData clears the process-wide statics, and buildHelpData runs
 * the service's work synchronously and reports whether it sent its data-ready broadcast. Each test
 * reads the result back through new HelpDatabase instances.
 */
package com.tornelio.aota.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;

import com.tornelio.aota.model.help.data.HelpDatabase;
import com.tornelio.aota.util.help.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LocalDataIntentServiceTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test, so each one starts with no database helper and no cached topic
        // state.
        resetHelpData();
    }

    /** The help database and Util keep process-wide statics; each test starts from a fresh process. */
    public static void resetHelpData() throws Exception {
        // Clears the helper singleton by reflection so the next HelpDatabase opens a new helper.
        // If the nested class or any of these fields is renamed, this throws.
        ReflectionHelpers.setStaticField(
                Class.forName("com.tornelio.aota.model.help.data.HelpDatabase$DatabaseHelper"), "mInstance", null);
        // Clears the write-in-progress flag and the cached external topics, which the service
        // checks and fills.
        ReflectionHelpers.setStaticField(Util.class, "sIsTopicDataBeingWrittenToDatabase", false);
        ReflectionHelpers.setStaticField(Util.class, "sExternalTopics", null);
    }

    /** Runs the data service the way its worker thread does, and returns whether it announced the data. */
    public static boolean buildHelpData(Context context) {
        // A one-element array, so the anonymous receiver can set the flag that this method
        // returns.
        final boolean[] ready = {false};
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                ready[0] = true;
            }
        }, new IntentFilter("event_topic_data_ready"));
        // Builds the service through Robolectric's lifecycle and calls onHandleIntent directly on
        // this thread, so the database is written before the next line.
        Robolectric.buildService(LocalDataIntentService.class).create().get().onHandleIntent(new Intent());
        // LocalBroadcastManager delivers through the main looper, so it must be idled before ready
        // can become true.
        shadowOf(Looper.getMainLooper()).idle();
        return ready[0];
    }

    private static int count(Cursor cursor) {
        // A null cursor counts as zero rows, and any other cursor is closed after counting.
        int n = cursor == null ? 0 : cursor.getCount();
        if (cursor != null) cursor.close();
        return n;
    }

    private boolean hasTopic(String action) {
        // A topic exists when looking up its action returns at least one row.
        return count(new HelpDatabase(app).getTopicByAction(action)) > 0;
    }

    @Test
    public void initializeLocalDataStartsTheServiceThatBuildsTheHelpDatabase() {
        // initializeLocalData only starts the service, which Robolectric records without running
        // it.
        Util.initializeLocalData(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocalDataIntentService.class.getName(), started.getComponent().getClassName());

        assertTrue(buildHelpData(app));
        HelpDatabase db = new HelpDatabase(app);
        // With the default region and device, the built database has 7 categories, 50 topics
        // matched by the empty query, the current locale, and the write flag cleared again.
        assertEquals(7, count(db.getAllCategories()));
        assertEquals(50, count(db.getMatches("", null, null)));
        assertTrue(hasTopic("com.garrobex.help.topic.TOPIC_SETTINGS"));
        assertTrue(hasTopic("com.garrobex.help.tutorial.TUTORIAL_NAV_BUTTONS"));
        assertEquals(java.util.Locale.getDefault().toString(), db.getLastKnownLocale());
        assertTrue(!Util.getIsTopicDataBeingWrittenToDatabase());
    }

    @Test
    public void regionDecidesTransferShopAndChinaTopics() {
        buildHelpData(app);
        assertTrue(hasTopic("com.garrobex.help.topic.TOPIC_TRANSFER_DATA"));
        // By default there are no "shop.vendor.example" matches, and getMatches returns null
        // rather than an empty cursor.
        assertNull(new HelpDatabase(app).getMatches("shop.vendor.example", null, null));

        // Clears only the Util statics and keeps the helper, so this second build writes into the
        // same database as the first.
        resetHelpDataQuietly();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("US");
        // The property is reset in finally, so a failed build cannot leave it disabled for later
        // tests.
        ShadowSystemProperties.override("ro.product.google.services", "disabled");
        try {
            buildHelpData(app);
        } finally {
            ShadowSystemProperties.override("ro.product.google.services", "");
        }
        // With a US SIM and services disabled, the transfer and BBM topics are absent, shop topics
        // match, and the country is stored in lowercase.
        assertTrue(!hasTopic("com.garrobex.help.topic.TOPIC_TRANSFER_DATA"));
        assertTrue(!hasTopic("com.garrobex.help.topic.TOPIC_ABOUT_BBM"));
        assertNotNull(new HelpDatabase(app).getMatches("shop", null, null));
        assertEquals("us", new HelpDatabase(app).getLastKnownSimCountryCode());
    }

    @Test
    public void deviceDecidesKeyboardAndDemoTopics() {
        buildHelpData(app);
        // On the default device there are no keyboard topic and no VIEW-action demo topic, but the
        // Neon voicemail topic is present.
        assertTrue(!hasTopic("com.garrobex.help.topic.TOPIC_KEYBOARD"));
        assertTrue(!hasTopic("android.intent.action.VIEW"));
        assertTrue(hasTopic("com.garrobex.help.topic.TOPIC_VOICEMAIL_NEON"));

        resetHelpDataQuietly();
        String device = Build.DEVICE;
        // Build.DEVICE is a shared static, so the original value is restored in finally even if an
        // assertion fails.
        ReflectionHelpers.setStaticField(Build.class, "DEVICE", "venice");
        try {
            buildHelpData(app);
            assertTrue(hasTopic("com.garrobex.help.topic.TOPIC_KEYBOARD"));
            assertTrue(hasTopic("com.garrobex.help.topic.TOPIC_VOICEMAIL"));
            assertTrue(hasTopic("android.intent.action.VIEW"));
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "DEVICE", device);
        }
    }

    /**
     * Unlike resetHelpData, this keeps the database helper singleton. A rebuild therefore reuses
     * the existing database.
     */
    private static void resetHelpDataQuietly() {
        ReflectionHelpers.setStaticField(Util.class, "sIsTopicDataBeingWrittenToDatabase", false);
        ReflectionHelpers.setStaticField(Util.class, "sExternalTopics", null);
    }
}
