/*
 * Runs the delete-text tutorial, driven by private IME swipe commands on the practice field. On
 * the default device a single VKB swipe after try completes it. On "venice" it takes two steps: a
 * VKB swipe first, then, after Continue, a CKB swipe. Sending the wrong swipe in step one shows a
 * toast and leaves the first coachmark up.
 */
package com.tornelio.aota.UI.activity.help.tutorial;

import static com.tornelio.aota.UI.activity.help.tutorial.TutorialDriver.assertAlert;
import static com.tornelio.aota.UI.activity.help.tutorial.TutorialDriver.open;
import static com.tornelio.aota.UI.activity.help.tutorial.TutorialDriver.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tornelio.aota.R;
import com.tornelio.aota.widget.help.CustomEditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TutorialDeleteTextTest {
    /**
     * Common prefix of the IME commands; the tests append VKB or CKB to pick which swipe is
     * reported.
     */
    private static final String SWIPE = "com.garrobex.inputmethod.SWIPE_DELETE_";

    @Test
    public void wordDeletedWithASwipeCompletesTheTutorial() {
        TutorialDeleteText a = open(TutorialDeleteText.class, TutorialDeleteText.TUTORIAL_DELETE_TEXT).get();
        a.findViewById(R.id.tryButton).performClick();
        assertAlert(a, R.string.tutorial_delete_coachmark_1);
        ((CustomEditText) a.findViewById(R.id.editText_tryItNow)).onPrivateIMECommand(SWIPE + "VKB", null);
        assertTrue(a.getIsComplete());
        assertAlert(a, R.string.tutorial_delete_coachmark_success);
        press(a, R.string.button_got_it);
        assertTrue(a.isFinishing());
    }

    @Test
    public void keyboardDeviceWantsBothKeyboardsAndHintsAtTheWrongOne() {
        // Device "venice" switches the tutorial into its two-step mode.
        ShadowBuild.setDevice("venice");
        TutorialDeleteText a = open(TutorialDeleteText.class, TutorialDeleteText.TUTORIAL_DELETE_TEXT).get();
        a.findViewById(R.id.tryButton).performClick();
        CustomEditText edit = a.findViewById(R.id.editText_tryItNow);
        // A CKB swipe is wrong for step one: it gives the swipe-screen toast and the first
        // coachmark stays.
        edit.onPrivateIMECommand(SWIPE + "CKB", null);
        assertEquals(a.getString(R.string.tutorial_delete_toast_swipe_screen), ShadowToast.getTextOfLatestToast());
        assertAlert(a, R.string.tutorial_delete_coachmark_1);
        edit.onPrivateIMECommand(SWIPE + "VKB", null);
        // The right swipe brings a Continue button; pressing it leads to the second coachmark.
        press(a, R.string.button_continue);
        assertAlert(a, R.string.tutorial_delete_coachmark_2);
        // Step two accepts the CKB swipe, which completes the tutorial.
        edit.onPrivateIMECommand(SWIPE + "CKB", null);
        assertTrue(a.getIsComplete());
        assertAlert(a, R.string.tutorial_delete_coachmark_success);
    }
}
