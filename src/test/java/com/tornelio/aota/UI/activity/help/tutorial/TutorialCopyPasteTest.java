/*
 * Runs the copy-and-paste tutorial. The coachmark shows on open. Selecting and copying text from
 * the first field reveals the paste field. Pasting into it completes the tutorial, and Got it on
 * the "you did it" alert finishes the activity.
 */
package com.tornelio.aota.UI.activity.help.tutorial;

import static com.tornelio.aota.UI.activity.help.tutorial.TutorialDriver.assertAlert;
import static com.tornelio.aota.UI.activity.help.tutorial.TutorialDriver.open;
import static com.tornelio.aota.UI.activity.help.tutorial.TutorialDriver.press;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.tornelio.aota.R;
import com.tornelio.aota.widget.help.CustomEditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialCopyPasteTest {
    @Test
    public void copiedTextPastedCompletesTheTutorial() {
        TutorialCopyPaste a = open(TutorialCopyPaste.class, TutorialCopyPaste.TUTORIAL_COPY_PASTE).get();
        assertAlert(a, R.string.tutorial_copy_paste_coachmark);
        CustomEditText copy = a.findViewById(R.id.editTextCopy);
        CustomEditText paste = a.findViewById(R.id.editTextPaste);
        // Selects characters 0 to 4 and copies them through the text context menu, as the copy
        // action would.
        copy.setSelection(0, 4);
        copy.onTextContextMenuItem(android.R.id.copy);
        // Copying is what makes the paste field appear.
        assertTrue(paste.getVisibility() == View.VISIBLE);
        // Focus moves to the paste field before pasting, as it would when a user taps it.
        paste.requestFocus();
        paste.onTextContextMenuItem(android.R.id.paste);
        assertTrue(a.getIsComplete());
        assertAlert(a, R.string.alert_youDidIt);
        press(a, R.string.button_got_it);
        assertTrue(a.isFinishing());
    }
}
