/*
 * Checks that the suggested-words tutorial completes when the keyboard reports a flick on a
 * prediction after text has been typed. "word " is appended to the custom edit text first, and the
 * prediction swipe arrives afterwards as a private IME command. The success alert and finishing
 * after got-it are then checked.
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
public class TutorialSuggestedWordsTest {
    @Test
    public void suggestionFlickedAfterTypingCompletesTheTutorial() {
        TutorialSuggestedWords a = open(TutorialSuggestedWords.class, TutorialSuggestedWords.TUTORIAL_SUGGESTED_WORDS).get();
        a.findViewById(R.id.tryButton).performClick();
        assertAlert(a, R.string.tutorial_suggested_words_coachmark_1);
        ((CustomEditText) a.findViewById(R.id.editText_tryItNow)).append("word ");
        ((CustomEditText) a.findViewById(R.id.editText_tryItNow)).onPrivateIMECommand("com.garrobex.inputmethod.SWIPE_PREDICT_VKB", null);
        assertTrue(a.getIsComplete());
        assertAlert(a, R.string.tutorial_suggested_words_coachmark_success);
        press(a, R.string.button_got_it);
        assertTrue(a.isFinishing());
    }
}
