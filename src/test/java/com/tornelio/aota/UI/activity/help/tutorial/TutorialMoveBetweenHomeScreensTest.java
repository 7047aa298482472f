/*
 * Runs the move-between-home-screens tutorial by turning pages of its carousel. On the default
 * device, one page change after try completes it. On "venice", step one wants a page change
 * without a preceding touchpad motion, and step two wants one with it. A wrong swipe in step one
 * shows a toast each time and does not advance.
 */
package com.tornelio.aota.UI.activity.help.tutorial;

import static com.tornelio.aota.UI.activity.help.tutorial.TutorialDriver.assertAlert;
import static com.tornelio.aota.UI.activity.help.tutorial.TutorialDriver.open;
import static com.tornelio.aota.UI.activity.help.tutorial.TutorialDriver.press;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertEquals;

import android.view.InputDevice;
import android.view.MotionEvent;

import com.garrobex.widget.viewCarousel.ViewCarousel;
import com.tornelio.aota.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TutorialMoveBetweenHomeScreensTest {
    @Test
    public void screenSwipeCompletesTheTutorial() {
        TutorialMoveBetweenHomeScreens a = open(TutorialMoveBetweenHomeScreens.class, TutorialMoveBetweenHomeScreens.TUTORIAL_MOVE_BETWEEN_HOME_SCREENS).get();
        a.findViewById(R.id.tryButton).performClick();
        assertAlert(a, R.string.tutorial_move_between_home_screens_try_1);
        ((ViewCarousel) a.findViewById(R.id.viewCarousel)).setPage(1);
        assertTrue(a.getIsComplete());
        assertAlert(a, R.string.tutorial_move_between_home_screens_success_2);
        press(a, R.string.button_got_it);
        assertTrue(a.isFinishing());
    }

    @Test
    public void keyboardDeviceWantsScreenThenKeyboardSwipeAndHintsAtTheWrongOne() {
        ShadowBuild.setDevice("venice");
        TutorialMoveBetweenHomeScreens a = open(TutorialMoveBetweenHomeScreens.class, TutorialMoveBetweenHomeScreens.TUTORIAL_MOVE_BETWEEN_HOME_SCREENS).get();
        a.findViewById(R.id.tryButton).performClick();
        ViewCarousel carousel = a.findViewById(R.id.viewCarousel);
        // A touchpad motion right before the page change marks the swipe as the keyboard one,
        // which is wrong in step one.
        touchpad(a);
        carousel.setPage(1);
        assertEquals(a.getString(R.string.tutorial_move_between_home_screens_toast_1), ShadowToast.getTextOfLatestToast());
        // A second wrong swipe hints again: a text toast has no view to ask whether it still shows.
        touchpad(a);
        carousel.setPage(0);
        // Two toasts: the second wrong swipe was not held back by the first.
        assertEquals(2, ShadowToast.shownToastCount());
        // No new touchpad motion precedes this change, so step one accepts it and offers Continue.
        carousel.setPage(2);
        press(a, R.string.button_continue);
        assertAlert(a, R.string.tutorial_move_between_home_screens_try_2);
        touchpad(a);
        // Step two wants the touchpad-marked swipe, and it completes the tutorial.
        carousel.setPage(1);
        assertTrue(a.getIsComplete());
        assertAlert(a, R.string.tutorial_move_between_home_screens_success_2);
    }

    private static void touchpad(TutorialMoveBetweenHomeScreens a) {
        // A move event at (0, 0) with zero times and meta state. Only its touchpad source matters,
        // and it is sent as a generic motion event to the activity.
        MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0);
        event.setSource(InputDevice.SOURCE_TOUCHPAD);
        a.dispatchGenericMotionEvent(event);
    }
}
