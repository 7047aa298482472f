/*
 * Checks the hub-message swipe tutorial by dragging the first message row with synthetic touch
 * events. A 200-pixel right drag brings the first success alert, and after continue a 200-pixel
 * left drag completes the tutorial. The second test makes short 60-pixel drags and checks that the
 * first prompt stays, then that a full drag started right after a short one still acts. idleFor
 * advances the main looper so row animations run between steps.
 */
package com.tornelio.aota.UI.activity.help.tutorial;

import static com.tornelio.aota.UI.activity.help.tutorial.TutorialDriver.assertAlert;
import static com.tornelio.aota.UI.activity.help.tutorial.TutorialDriver.open;
import static com.tornelio.aota.UI.activity.help.tutorial.TutorialDriver.press;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.adapter.help.snoozeDeleteHubMessage.HubSwipeLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TutorialSnoozeDeleteHubMessagesTest {
    @Test
    public void swipingAMessageRightThenLeftCompletesTheTutorial() {
        TutorialSnoozeDeleteHubMessages a = open(TutorialSnoozeDeleteHubMessages.class, TutorialSnoozeDeleteHubMessages.TUTORIAL_SNOOZE_DELETE_HUB_MESSAGES).get();
        a.findViewById(R.id.tryButton).performClick();
        assertAlert(a, R.string.tutorial_snooze_delete_hub_messages_try_1);
        swipe(a, 200);
        assertAlert(a, R.string.tutorial_snooze_delete_hub_messages_success_1);
        press(a, R.string.button_continue);
        assertAlert(a, R.string.tutorial_snooze_delete_hub_messages_try_2);
        swipe(a, -200);
        assertTrue(a.getIsComplete());
        assertAlert(a, R.string.tutorial_snooze_delete_hub_messages_success_2);
        press(a, R.string.button_got_it);
        assertTrue(a.isFinishing());
    }

    /** A swipe let go short snaps back without acting, also when the next one starts before it is back; a full one then acts. */
    @Test
    public void aSwipeLetGoShortDoesNotAct() {
        TutorialSnoozeDeleteHubMessages a = open(TutorialSnoozeDeleteHubMessages.class, TutorialSnoozeDeleteHubMessages.TUTORIAL_SNOOZE_DELETE_HUB_MESSAGES).get();
        a.findViewById(R.id.tryButton).performClick();
        // A short idle after the try button lets pending list work run before the row is looked
        // up.
        idleFor(100);
        drag(a, 60);
        // The second short drag begins with no idle in between, while the first may still be
        // snapping back.
        drag(a, 60);
        idleFor(2000);
        // After 2000 ms the two short drags have left the first prompt showing.
        assertAlert(a, R.string.tutorial_snooze_delete_hub_messages_try_1);
        drag(a, 60);
        // A full 200-pixel drag straight after a short one must still reach the first success
        // alert.
        drag(a, 200);
        idleFor(2000);
        assertAlert(a, R.string.tutorial_snooze_delete_hub_messages_success_1);
    }

    /** Drags the first message row sideways by dx pixels and lets its animations run. */
    private static void swipe(TutorialSnoozeDeleteHubMessages a, float dx) {
        idleFor(100);
        drag(a, dx);
        idleFor(2000);
    }

    /**
     * Sends one gesture straight to the row: DOWN at (50, 20), four MOVEs each a quarter of dx
     * further at 100 ms steps, then UP at 50 + dx at 500 ms. With dx = 200 the MOVEs reach x =
     * 100, 150, 200, 250 and UP lands at 250; with dx = -200 they reach 0, -50, -100, -150. Every
     * event uses t as its down time.
     */
    private static void drag(TutorialSnoozeDeleteHubMessages a, float dx) {
        View row = firstRow(a.findViewById(R.id.list));
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
        for (int i = 1; i <= 4; i++) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, 50 + dx * i / 4, 20, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50 + dx, 20, 0));
    }

    /**
     * Depth-first search that checks the view itself before its children in index order and
     * returns the first HubSwipeLayout found. It returns null when none is found, and its loop
     * ends at once for views that are not ViewGroups.
     */
    private static View firstRow(View view) {
        if (view instanceof HubSwipeLayout) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View row = firstRow(((ViewGroup) view).getChildAt(i));
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    /**
     * Runs the main looper's queued work over ms of simulated time, so animations finish without
     * real waiting.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
