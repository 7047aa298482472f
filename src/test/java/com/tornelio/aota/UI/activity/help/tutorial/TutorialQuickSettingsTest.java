/*
 * Checks that the quick-settings tutorial completes when the screen-brightness setting changes.
 * The test changes no value. It notifies the content resolver that the brightness URI changed,
 * which is the event a registered ContentObserver receives.
 */
package com.tornelio.aota.UI.activity.help.tutorial;

import static com.tornelio.aota.UI.activity.help.tutorial.TutorialDriver.assertAlert;
import static com.tornelio.aota.UI.activity.help.tutorial.TutorialDriver.open;
import static com.tornelio.aota.UI.activity.help.tutorial.TutorialDriver.press;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.tornelio.aota.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialQuickSettingsTest {
    @Test
    public void brightnessChangeCompletesTheTutorial() {
        TutorialQuickSettings a = open(TutorialQuickSettings.class, TutorialQuickSettings.TUTORIAL_QUICK_SETTINGS).get();
        assertAlert(a, R.string.tutorial_quick_settings_coachmark);
        a.getContentResolver().notifyChange(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), null);
        // The change can reach the observer through a posted callback, so the looper is idled
        // before completion is read.
        TutorialDriver.idle();
        assertTrue(a.getIsComplete());
        assertAlert(a, R.string.coachmark_great);
        press(a, R.string.button_got_it);
        assertTrue(a.isFinishing());
    }
}
