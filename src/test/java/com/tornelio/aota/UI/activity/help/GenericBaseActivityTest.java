/*
 * Opens help topic screens by their action, as cards and search results do, and checks the
 * toolbar's Up item and the share menu. setUp rebuilds the help data and registers three
 * text/plain ACTION_SEND targets with the package manager. The share dialog must list two of them:
 * item 0, the mail target, gets the topic title as EXTRA_SUBJECT. Item 1, the chat target, gets no
 * subject, and its EXTRA_TEXT starts with the title.
 */
package com.tornelio.aota.UI.activity.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.tornelio.aota.R;
import com.tornelio.aota.services.LocalDataIntentServiceTest;
import com.tornelio.aota.util.help.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GenericBaseActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LocalDataIntentServiceTest.resetHelpData();
        LocalDataIntentServiceTest.buildHelpData(app);
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // Each target is written as "package/.Class". For "com.example.mail/.ComposeMailActivity"
        // the package is "com.example.mail" and the name is
        // "com.example.mail.ComposeMailActivity". Each target uses the app's own ApplicationInfo.
        for (String target : new String[]{"com.example.mail/.ComposeMailActivity",
                "com.example.chat/.ShareActivity", "com.android.bluetooth/.opp.BluetoothOppLauncherActivity"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = target.substring(0, target.indexOf('/'));
            info.activityInfo.name = info.activityInfo.packageName + target.substring(target.indexOf('/') + 1);
            info.activityInfo.applicationInfo = app.getApplicationInfo();
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, info);
        }
    }

    /** Opens a topic screen the way a card or a search result does: by its action. */
    @SuppressWarnings("unchecked")
    private GenericBaseActivity startTopic(String action) throws Exception {
        // The intent the action starts is taken from the shadow and resolved to a class name
        // through the package manager. That class is built with setup(). The cast throws
        // ClassCastException if the screen is not a GenericBaseActivity.
        Util.executeIntentAction(app, action);
        Intent intent = shadowOf(app).getNextStartedActivity();
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return (GenericBaseActivity) Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void upReturnsToTheMainScreen() throws Exception {
        GenericBaseActivity activity = startTopic("com.garrobex.help.topic.TOPIC_SETTINGS");
        // The home item is handled, and Up starts NewMainActivity.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        Intent up = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tornelio.aota.UI.activity.NewMainActivity", up.getComponent().getClassName());
    }

    @Test
    public void shareOffersTextAppsAndMailGetsTheTitleAsSubject() throws Exception {
        GenericBaseActivity activity = startTopic("com.garrobex.help.topic.TOPIC_SETTINGS");
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_share));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Three targets are registered but two are offered, and items 0 and 1 are mail and chat,
        // so the Bluetooth entry is the one left out.
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(0);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.mail.ComposeMailActivity", mail.getComponent().getClassName());
        assertEquals(app.getString(R.string.topic_settings_title), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // A second share opens a new dialog, which getLatestAlertDialog returns, and its item 1 is
        // the chat target.
        shadowOf(activity).clickMenuItem(R.id.action_share);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertNull(chat.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(chat.getStringExtra(Intent.EXTRA_TEXT).startsWith(app.getString(R.string.topic_settings_title)));
    }
}
