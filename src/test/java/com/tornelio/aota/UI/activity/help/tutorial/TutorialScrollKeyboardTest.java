/*
 * Checks that the scroll-keyboard tutorial needs a keyboard-driven list scroll in portrait and
 * then another after rotating to landscape. scrollOnKeyboard dispatches a touchpad-sourced motion
 * event to the activity and then moves the list selection. The landscape step recreates the
 * activity through the same controller with the land qualifier. Completion and the final alert are
 * read from the recreated instance.
 */
package com.tornelio.aota.UI.activity.help.tutorial;

import static com.tornelio.aota.UI.activity.help.tutorial.TutorialDriver.assertAlert;
import static com.tornelio.aota.UI.activity.help.tutorial.TutorialDriver.open;
import static com.tornelio.aota.UI.activity.help.tutorial.TutorialDriver.press;
import static org.junit.Assert.assertTrue;

import android.view.InputDevice;
import android.view.MotionEvent;
import android.widget.ListView;

import com.tornelio.aota.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TutorialScrollKeyboardTest {
    @Test
    public void keyboardScrollInPortraitThenLandscapeCompletesTheTutorial() {
        ActivityController<TutorialScrollKeyboard> controller = open(TutorialScrollKeyboard.class, TutorialScrollKeyboard.TUTORIAL_SCROLL_KEYBOARD);
        TutorialScrollKeyboard a = controller.get();
        a.findViewById(R.id.tryButton).performClick();
        assertAlert(a, R.string.tutorial_scroll_coachmark);
        scrollOnKeyboard(a, 5);
        press(a, R.string.button_continue);
        assertAlert(a, R.string.tutorial_scroll_rotate_coachmark);
        // The qualifier is set before recreate so the new instance is built with landscape
        // resources.
        RuntimeEnvironment.setQualifiers("+land");
        // recreate yields a new activity object, so a is reassigned; the old one has been
        // destroyed.
        a = controller.recreate().get();
        scrollOnKeyboard(a, 20);
        assertTrue(a.getIsComplete());
        assertAlert(a, R.string.tutorial_scroll_rotate_coachmark_success);
        press(a, R.string.button_got_it);
        assertTrue(a.isFinishing());
    }

    private static void scrollOnKeyboard(TutorialScrollKeyboard a, int position) {
        // The event has zero coordinates and times; the touchpad source set next is the one
        // property changed on it before dispatch.
        MotionEvent touchpad = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0);
        touchpad.setSource(InputDevice.SOURCE_TOUCHPAD);
        a.dispatchGenericMotionEvent(touchpad);
        ((ListView) a.findViewById(R.id.listView)).setSelection(position);
        // Work posted by the dispatch and the selection change is run before the caller's
        // assertions.
        TutorialDriver.idle();
    }
}
