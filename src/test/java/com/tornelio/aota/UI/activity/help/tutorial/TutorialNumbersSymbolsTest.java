/*
 * Checks that the numbers-and-symbols tutorial completes when a character is typed after the
 * keyboard reports a swipe to its symbols page. The swipe reaches the custom edit text as a
 * private IME command, and the character as text appended to it. The success alert and finishing
 * after got-it are checked last.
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
public class TutorialNumbersSymbolsTest {
    @Test
    public void symbolTypedAfterTheSwipeCompletesTheTutorial() {
        TutorialNumbersSymbols a = open(TutorialNumbersSymbols.class, TutorialNumbersSymbols.TUTORIAL_NUMBERS_SYMBOLS).get();
        a.findViewById(R.id.tryButton).performClick();
        assertAlert(a, R.string.tutorial_numbers_symbols_coachmark_1);
        ((CustomEditText) a.findViewById(R.id.editText_tryItNow)).onPrivateIMECommand("com.garrobex.inputmethod.SWIPE_SYMBOLS_VKB", null);
        ((CustomEditText) a.findViewById(R.id.editText_tryItNow)).append("1");
        // The digit is appended after the swipe command, the typed-after-swipe order that the test
        // name gives for completion.
        assertTrue(a.getIsComplete());
        assertAlert(a, R.string.tutorial_numbers_symbols_coachmark_success);
        press(a, R.string.button_got_it);
        assertTrue(a.isFinishing());
    }
}
