/*
 * Checks the help topic activities under Robolectric. Every topic activity the manifest declares
 * must resolve from its TOPIC_* action and show a subtitle plus filled texts. A system property
 * and the device name switch pages to other strings and hide or swap views. Try buttons must be
 * hidden, or warn with a toast, when nothing handles their intent. Once a handler activity with a
 * matching filter is registered, each try button must start its intent. Small helpers start an
 * activity through setup and read text from a view, or from the item_text child of an included
 * row.
 */
package com.tornelio.aota.UI.activity.help.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tornelio.aota.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopicScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Each topic in the manifest opens by its TOPIC_* action and shows a filled page. */
    @Test
    public void everyTopicActionOpensItsPage() throws Exception {
        PackageManager pm = app.getPackageManager();
        int topics = 0;
        // Walks every activity the package declares and keeps those whose class name lies under
        // the package of TopicNFC.
        for (ActivityInfo info : pm.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            // The trailing dot keeps out packages whose names merely begin with the topic package
            // name.
            if (!info.name.startsWith(TopicNFC.class.getPackage().getName() + ".")) continue;
            topics++;
            Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
            String action = null;
            // The action is the value of a public static field whose name starts with TOPIC_. If a
            // class has more than one such field, the last one found wins.
            for (Field field : type.getFields()) if (field.getName().startsWith("TOPIC_")) action = (String) field.get(null);
            Intent intent = new Intent(action);
            ResolveInfo resolved = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // MATCH_DEFAULT_ONLY needs the manifest filter to carry the DEFAULT category. The
            // match must be the topic class itself, so two topics sharing one action would fail
            // here.
            assertEquals(action, info.name, resolved.activityInfo.name);
            AppCompatActivity topic = (AppCompatActivity) Robolectric.buildActivity(type, intent).setup().get();
            assertTrue(action, topic.getSupportActionBar().getSubtitle().length() > 0);
            // Passing the action as the assertion message names the failing topic. The walk starts
            // at android.R.id.content, so only the page's own views are checked.
            assertTrue(action, countFilledTexts(topic.findViewById(android.R.id.content), action) > 0);
        }
        // Pins the number of topic activities, so adding or removing a topic means updating 45.
        assertEquals(45, topics);
    }

    /** Counts the shown texts of a page; every text view shown must have its text. */
    private static int countFilledTexts(View view, String action) {
        if (view.getVisibility() != View.VISIBLE) return 0;
        if (view instanceof TextView) {
            assertTrue(action + " " + view.getResources().getResourceName(view.getId()), ((TextView) view).length() > 0);
            return 1;
        }
        int count = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) count += countFilledTexts(((ViewGroup) view).getChildAt(i), action);
        }
        return count;
    }

    @Test
    public void chinaBuildUsesItsStringsAndHidesWebLinks() {
        // With this property set to "disabled", the pages below use their _cn strings and hide web
        // links and the video row, as the assertions show.
        ShadowSystemProperties.override("ro.product.google.services", "disabled");
        TopicDownloadApps apps = start(TopicDownloadApps.class);
        assertEquals(app.getString(R.string.topic_download_apps_title_cn), text(apps, R.id.title));
        assertEquals(app.getString(R.string.topic_download_apps_body_2_1_cn), rowText(apps, R.id.body_2_1));
        // On TopicAboutBbm, body_4 is hidden rather than shown with other text.
        assertEquals(View.GONE, start(TopicAboutBbm.class).findViewById(R.id.body_4).getVisibility());
        TopicFindYourContent content = start(TopicFindYourContent.class);
        assertEquals(app.getString(R.string.topic_find_your_content_row_music_2_cn), text(content, R.id.row_music_2));
        assertEquals(View.GONE, content.findViewById(R.id.row_videos_1).getVisibility());
        assertEquals(View.GONE, content.findViewById(R.id.learn_more).getVisibility());
        assertEquals(app.getString(R.string.topic_change_ringtone_body_4_cn), text(start(TopicChangeRingtone.class), R.id.body_4));
    }

    @Test
    public void deviceModelPicksItsPage() {
        // With device "venice": accessibility shows body_5_5, the stay-awake tip shows, and the
        // lock page shows picture_password while hiding body_6_4.
        ShadowBuild.setDevice("venice");
        TopicAccessibility ckb = start(TopicAccessibility.class);
        assertEquals(app.getString(R.string.topic_accessibility_body_5_5), rowText(ckb, R.id.body_5_5));
        assertEquals(View.VISIBLE, start(TopicExtendBattery.class).findViewById(R.id.tip_stay_awake).getVisibility());
        TopicLocksPasswordsProtecting slider = start(TopicLocksPasswordsProtecting.class);
        assertEquals(View.VISIBLE, slider.findViewById(R.id.picture_password).getVisibility());
        assertEquals(View.GONE, slider.findViewById(R.id.body_6_4).getVisibility());

        // Switching to "bbd100" changes all these pages. Pages are started again because the
        // device is read when a page is built.
        ShadowBuild.setDevice("bbd100");
        TopicAccessibility allTouch = start(TopicAccessibility.class);
        // Null rather than GONE: body_5_5 is not in the inflated layout at all on this device.
        assertNull(allTouch.findViewById(R.id.body_5_5));
        assertEquals(app.getString(R.string.topic_accessibility_alltouch_body_5_2), rowText(allTouch, R.id.body_5_2));
        assertEquals(app.getString(R.string.topic_voicemail_neon_body_2_2_bbd), rowText(start(TopicVoicemailNeon.class), R.id.body_2_2));
        assertEquals(app.getString(R.string.topic_take_picture_body_3_alltouch_bbd), text(start(TopicTakePicture.class), R.id.body_3));
        TopicLocksPasswordsProtecting krypton = start(TopicLocksPasswordsProtecting.class);
        // The lock page swaps its views here: body_6_4 shows, picture_password is hidden, and
        // body_5 uses the no-picture-password string.
        assertEquals(View.VISIBLE, krypton.findViewById(R.id.body_6_4).getVisibility());
        assertEquals(View.GONE, krypton.findViewById(R.id.picture_password).getVisibility());
        assertEquals(app.getString(R.string.topic_locks_passwords_protecting_body_5_no_picpwd), text(krypton, R.id.body_5));
    }

    @Test
    public void tryButtonsHideOrWarnWhenNothingHandlesThem() {
        // No handler is registered in this test, so none of these five pages may show its try
        // button. isShown is also false when a parent is hidden.
        for (Class<? extends Activity> type : new Class[]{TopicBatteryLevel.class, TopicMakeCall.class,
                TopicSetWallpaper.class, TopicSearch.class, TopicFindYourContent.class}) {
            assertTrue(type.getSimpleName(), !start(type).findViewById(R.id.tryButton).isShown());
        }
        // TopicConnectWifi is not in that list. Clicking its try button with nothing to handle the
        // Wi-Fi settings action shows the unable-to-start toast instead.
        start(TopicConnectWifi.class).findViewById(R.id.tryButton).performClick();
        assertEquals(app.getString(R.string.unable_to_start_activity), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tryButtonsStartTheirScreens() {
        assertTry(TopicBatteryLevel.class, Intent.ACTION_POWER_USAGE_SUMMARY, null);
        assertTry(TopicConnectWifi.class, Settings.ACTION_WIFI_SETTINGS, null);
        assertTry(TopicMakeCall.class, Intent.ACTION_DIAL, null);
        // The document-root browse action only matches a filter that also accepts the "content"
        // data scheme.
        assertTry(TopicFindYourContent.class, "android.provider.action.BROWSE_DOCUMENT_ROOT", "content");
        assertTry(TopicSearch.class, "android.search.action.GLOBAL_SEARCH", null);
        // Wallpaper goes through a chooser that wraps the set-wallpaper intent, so the wrapped
        // intent's action is checked separately.
        Intent chooser = assertTry(TopicSetWallpaper.class, Intent.ACTION_SET_WALLPAPER, null);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SET_WALLPAPER, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    /**
     * Registers a handler activity whose filter has the action, the DEFAULT category and the
     * optional scheme, then starts the topic. It checks that the try button shows, clicks it and
     * returns the intent it started. For a chooser the action comparison is skipped, so the caller
     * checks the wrapped intent.
     */
    private Intent assertTry(Class<? extends Activity> type, String action, String scheme) {
        // Global search gets this fixed component. Every other action gets an invented component
        // named after the topic class, so each topic in a test has its own handler.
        ComponentName handler = "android.search.action.GLOBAL_SEARCH".equals(action)
                ? ComponentName.unflattenFromString("com.garrobex.universalsearch/com.garrobex.assistantapp.MainActivity")
                : new ComponentName("com.example.system", "com.example.system." + type.getSimpleName());
        IntentFilter filter = new IntentFilter(action);
        // Implicit activity starts only match filters that include CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) filter.addDataScheme(scheme);
        // The activity must exist in the shadow package manager before a filter can be attached to
        // it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(handler);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(handler, filter);
        Activity topic = start(type);
        Button tryButton = topic.findViewById(R.id.tryButton);
        assertTrue(type.getSimpleName(), tryButton.isShown());
        tryButton.performClick();
        Intent started = shadowOf(topic).getNextStartedActivity();
        assertNotNull(type.getSimpleName(), started);
        if (!Intent.ACTION_CHOOSER.equals(started.getAction())) assertEquals(action, started.getAction());
        return started;
    }

    /**
     * Builds without an intent and runs create, start and resume through setup.
     */
    private static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Rows are reused layouts: this finds the row by id, then its item_text TextView.
     */
    private static String rowText(Activity activity, int rowId) {
        return ((TextView) activity.findViewById(rowId).findViewById(R.id.item_text)).getText().toString();
    }
}
