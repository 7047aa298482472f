/*
 * Checks that the select-text tutorial on a touch device completes after two rounds of selecting
 * and then widening a selection. Each round sets characters 2 to 7 and then extends the end to 9
 * with the start fixed. The first round leads to a continue prompt, the second to completion.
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
public class TutorialSelectTextTest {
    @Test
    public void selectingThenResizingCompletesTheTutorialOnTouchDevices() {
        // The shift flag is a static field that outlives a single test, so it is cleared before
        // the activity opens to match the touch-device case the test is named for.
        CustomEditText.isShiftPressed = false;
        TutorialSelectText a = open(TutorialSelectText.class, TutorialSelectText.TUTORIAL_SELECT_TEXT).get();
        a.findViewById(R.id.tryButton).performClick();
        assertAlert(a, R.string.tutorial_select_text_coachmark_1);
        CustomEditText text = a.findViewById(R.id.tryText);
        text.setSelection(2, 7);
        // Same start, later end: 2..7 becomes 2..9, a resize of the existing selection rather than
        // a new one.
        text.setSelection(2, 9);
        press(a, R.string.button_continue);
        assertAlert(a, R.string.tutorial_select_text_coachmark_2);
        text.setSelection(2, 7);
        text.setSelection(2, 9);
        assertTrue(a.getIsComplete());
        assertAlert(a, R.string.tutorial_select_text_coachmark_3_success);
        press(a, R.string.button_got_it);
        assertTrue(a.isFinishing());
    }
}
