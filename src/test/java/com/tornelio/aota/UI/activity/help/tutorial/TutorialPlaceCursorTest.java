/*
 * Checks that the place-cursor tutorial completes when the custom edit text receives the private
 * IME command for a left cursor move. The shared success alert must then show, and the got-it
 * button must finish the activity.
 */
package com.tornelio.aota.UI.activity.help.tutorial;

import static com.tornelio.aota.UI.activity.help.tutorial.TutorialDriver.assertAlert;
import static com.tornelio.aota.UI.activity.help.tutorial.TutorialDriver.open;
import static com.tornelio.aota.UI.activity.help.tutorial.TutorialDriver.press;
import static org.junit.Assert.assertTrue;

import com.tornelio.aota.R;
import com.tornelio.aota.widget.help.CustomEditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialPlaceCursorTest {
    @Test
    public void cursorMovedOnTheKeyboardCompletesTheTutorial() {
        TutorialPlaceCursor a = open(TutorialPlaceCursor.class, TutorialPlaceCursor.TUTORIAL_PLACE_CURSOR).get();
        a.findViewById(R.id.tryButton).performClick();
        assertAlert(a, R.string.tutorial_place_cursor_coachmark);
        ((CustomEditText) a.findViewById(R.id.editText_tryItNow)).onPrivateIMECommand("com.garrobex.inputmethod.MOVE_LEFT_CKB", null);
        // One move command is sent with no text typed first, and that alone must complete the
        // tutorial.
        assertTrue(a.getIsComplete());
        assertAlert(a, R.string.alert_youDidIt);
        press(a, R.string.button_got_it);
        assertTrue(a.isFinishing());
    }
}
