/*
 * Runs the move-item tutorial with built drop events. Dropping the item on the target moves it
 * into the drop container and shows success. Try again puts it back and shows the try coachmark. A
 * second drop completes the tutorial, and Got it finishes the activity.
 */
package com.tornelio.aota.UI.activity.help.tutorial;

import static com.tornelio.aota.UI.activity.help.tutorial.TutorialDriver.assertAlert;
import static com.tornelio.aota.UI.activity.help.tutorial.TutorialDriver.open;
import static com.tornelio.aota.UI.activity.help.tutorial.TutorialDriver.press;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertSame;

import android.view.DragEvent;
import android.view.View;

import com.tornelio.aota.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TutorialMoveItemHomeScreenTest {
    @Test
    public void itemDroppedOnTheTargetCompletesTheTutorialAndCanBeTriedAgain() {
        TutorialMoveItemHomeScreen a = open(TutorialMoveItemHomeScreen.class, TutorialMoveItemHomeScreen.TUTORIAL_MOVE_ITEM_HOME_SCREEN).get();
        a.findViewById(R.id.tryButton).performClick();
        assertAlert(a, R.string.tutorial_move_item_home_screen_try);
        View item = a.findViewById(R.id.dragItem);
        drop(a, item);
        // A drop moves the dragged view itself into dropContainer.
        assertSame(a.findViewById(R.id.dropContainer), item.getParent());
        assertAlert(a, R.string.tutorial_move_item_home_screen_success);
        press(a, R.string.try_again);
        // Try again returns the same view to dragContainer, so the drop can be repeated.
        assertSame(a.findViewById(R.id.dragContainer), item.getParent());
        assertAlert(a, R.string.tutorial_move_item_home_screen_try);
        drop(a, item);
        assertTrue(a.getIsComplete());
        press(a, R.string.button_got_it);
        assertTrue(a.isFinishing());
    }

    /**
     * DragEvent has no public way to build one, so the hidden obtain is called and the action and
     * local state are set by reflection. The target sees ACTION_DROP carrying the dragged view.
     */
    private static void drop(TutorialMoveItemHomeScreen a, View item) {
        DragEvent drop = ReflectionHelpers.callStaticMethod(DragEvent.class, "obtain");
        ReflectionHelpers.setField(drop, "mAction", DragEvent.ACTION_DROP);
        ReflectionHelpers.setField(drop, "mLocalState", item);
        // Dispatched straight to dropTarget, skipping any drag start or the enter and move events.
        a.findViewById(R.id.dropTarget).dispatchDragEvent(drop);
    }
}
