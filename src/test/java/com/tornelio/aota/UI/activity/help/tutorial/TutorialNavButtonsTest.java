/*
 * Opens the navigation-buttons tutorial and checks its opening coachmark. It then clicks the
 * overview, back and home images and checks that the tutorial reports completion and shows the
 * shared success alert. Pressing the got-it button must then finish the activity.
 */
package com.tornelio.aota.UI.activity.help.tutorial;

import static com.tornelio.aota.UI.activity.help.tutorial.TutorialDriver.assertAlert;
import static com.tornelio.aota.UI.activity.help.tutorial.TutorialDriver.open;
import static com.tornelio.aota.UI.activity.help.tutorial.TutorialDriver.press;
import static org.junit.Assert.assertTrue;

import com.tornelio.aota.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialNavButtonsTest {
    @Test
    public void tappingTheThreeButtonsCompletesTheTutorial() {
        TutorialNavButtons a = open(TutorialNavButtons.class, TutorialNavButtons.TUTORIAL_NAV_BUTTONS).get();
        assertAlert(a, R.string.tutorial_nav_buttons_coachmark);
        // The three images are clicked in overview, back, home order; this test covers no other
        // order.
        a.findViewById(R.id.imageOverview).performClick();
        a.findViewById(R.id.imageBack).performClick();
        a.findViewById(R.id.imageHome).performClick();
        assertTrue(a.getIsComplete());
        assertAlert(a, R.string.alert_youDidIt);
        press(a, R.string.button_got_it);
        assertTrue(a.isFinishing());
    }
}
