/*
 * Runs the alternate-characters tutorial end to end through TutorialDriver. Opening it by action
 * and pressing try shows the first coachmark. A private IME command on the practice field,
 * reporting that an alternate character was typed, completes the tutorial. The success alert's Got
 * it button then finishes the activity.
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
public class TutorialAlternateCharactersTest {
    @Test
    public void alternateCharacterTypedCompletesTheTutorial() {
        TutorialAlternateCharacters a = open(TutorialAlternateCharacters.class, TutorialAlternateCharacters.TUTORIAL_ALTERNATE_CHARACTERS).get();
        a.findViewById(R.id.tryButton).performClick();
        assertAlert(a, R.string.tutorial_alternate_characters_coachmark_1);
        ((CustomEditText) a.findViewById(R.id.editText_tryItNow)).onPrivateIMECommand("com.garrobex.inputmethod.TYPED_ALT_CHAR_VKB", null);
        assertTrue(a.getIsComplete());
        assertAlert(a, R.string.tutorial_alternate_characters_coachmark_success);
        press(a, R.string.button_got_it);
        assertTrue(a.isFinishing());
    }
}
