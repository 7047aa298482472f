/*
 * Checks that the assist-gesture tutorial's try button completes the tutorial at once and starts
 * the swipe-shortcut settings screen. A settings ResolveInfo is registered first, so the settings
 * intent resolves in the test package manager.
 */
package com.tornelio.aota.UI.activity.help.tutorial;

import static com.tornelio.aota.UI.activity.help.tutorial.TutorialDriver.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.tornelio.aota.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TutorialAssistGestureTest {
    /**
     * Action of the settings screen the try button is expected to start.
     */
    private static final String SETTINGS = "android.settings.SWIPE_SHORTCUT_SETTINGS";

    @Test
    public void tryOpensTheGestureSettingsAndCompletes() {
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "SwipeShortcutSettings";
        Application app = RuntimeEnvironment.getApplication();
        // The entry is registered for this exact intent, giving the action an activity to resolve
        // to in the test environment.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(SETTINGS), settings);
        TutorialAssistGesture a = open(TutorialAssistGesture.class, TutorialAssistGesture.TUTORIAL_ASSIST_GESTURE).get();
        a.findViewById(R.id.tryButton).performClick();
        // Completion comes from the click alone; no further alert or step is involved.
        assertTrue(a.getIsComplete());
        assertEquals(SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }
}
