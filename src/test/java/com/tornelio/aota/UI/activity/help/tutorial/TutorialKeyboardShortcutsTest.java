/*
 * Runs the keyboard-shortcuts tutorial on its list view. After try, the B key, the T key and then
 * Space each finish a step. The first two bring a Continue button leading to the next coachmark;
 * the third completes the tutorial. A second test checks that Back, which is not a shortcut,
 * passes through and finishes the screen while the list has focus.
 */
package com.tornelio.aota.UI.activity.help.tutorial;

import static com.tornelio.aota.UI.activity.help.tutorial.TutorialDriver.assertAlert;
import static com.tornelio.aota.UI.activity.help.tutorial.TutorialDriver.open;
import static com.tornelio.aota.UI.activity.help.tutorial.TutorialDriver.press;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.ListView;

import com.tornelio.aota.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialKeyboardShortcutsTest {
    @Test
    public void bottomTopAndPageShortcutsCompleteTheTutorial() {
        TutorialKeyboardShortcuts a = open(TutorialKeyboardShortcuts.class, TutorialKeyboardShortcuts.TUTORIAL_KEYBOARD_SHORTCUTS).get();
        a.findViewById(R.id.tryButton).performClick();
        // The first coachmark appears only after the main looper runs the work that try posted.
        TutorialDriver.idle();
        assertAlert(a, R.string.tutorial_keyboard_shortcuts_coachmark_1);
        ListView list = a.findViewById(R.id.listView);
        // B is the bottom shortcut and T the top one, per the test name. Each is followed by a
        // Continue alert.
        key(list, KeyEvent.KEYCODE_B);
        press(a, R.string.button_continue);
        assertAlert(a, R.string.tutorial_keyboard_shortcuts_coachmark_2);
        key(list, KeyEvent.KEYCODE_T);
        press(a, R.string.button_continue);
        assertAlert(a, R.string.tutorial_keyboard_shortcuts_coachmark_3);
        // Space is the page shortcut; it starts a page-down scroll on the list.
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE));
        // The page-down animation never ends on the test clock: stop it, the next layout scrolls
        list.setSelection(list.getFirstVisiblePosition());
        // Idling runs the layout that completes the scroll, which marks the tutorial complete.
        TutorialDriver.idle();
        assertTrue(a.getIsComplete());
        assertAlert(a, R.string.tutorial_keyboard_shortcuts_coachmark_complete);
        press(a, R.string.button_got_it);
        assertTrue(a.isFinishing());
    }

    /** Keys that are no shortcut reach the list and the screen: Back leaves it while the list has focus. */
    @Test
    public void backLeavesTheScreenWhileTheListHasFocus() {
        TutorialKeyboardShortcuts a = open(TutorialKeyboardShortcuts.class, TutorialKeyboardShortcuts.TUTORIAL_KEYBOARD_SHORTCUTS).get();
        a.findViewById(R.id.tryButton).performClick();
        TutorialDriver.idle();
        ListView list = a.findViewById(R.id.listView);
        // The list must be focusable in touch mode for requestFocus to succeed in the test's touch
        // mode.
        list.setFocusableInTouchMode(true);
        assertTrue(list.requestFocus());
        // Both down and up are sent because the activity acts on Back only when a tracked down is
        // followed by its up.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    /**
     * Sends a key-down straight to the list and lets the main looper run what it triggers.
     */
    private static void key(ListView list, int code) {
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        TutorialDriver.idle();
    }
}
