/*
 * Robolectric tests that drive the alert views inside a real activity and check both what they
 * render and the order of listener callbacks. Each view is attached through hold, and the main
 * looper is idled so posted show and layout work runs. Time-based dismissals are tested by
 * advancing the looper clock with idleFor. Every callback is appended as text to events, so each
 * test asserts the whole sequence as one string.
 */
package com.garrobex.widget.alertview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A plain Application is used, so no app-specific startup code runs during the tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlertViewTest {

    private Activity activity;
    /**
     * Shared log of callbacks, cleared mid-test where only the later events matter.
     */
    private final List<String> events = new ArrayList<>();

    private final IAlertListener listener = new IAlertListener() {
        public void onDismiss(Alert alert, DismissReason reason) { events.add("dismiss " + reason); }
        public void onInteractedWith(Alert alert, Interaction action) { events.add("interact " + action); }
        public void onShow(Alert alert) { events.add("show"); }
    };

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it has a window for the
        // views.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Puts the view under a new root frame as the activity's content and runs pending main-looper
     * work, so the view is attached and laid out before the test uses it.
     */
    private <T extends AbstractAlertView> T hold(T view) {
        FrameLayout root = new FrameLayout(activity);
        root.addView(view);
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /**
     * Depth-first search that returns the first view of the type, the view itself included, or
     * null; with several TextViews the first in child order wins, which the message checks rely
     * on.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Expects a plain color background; any other drawable makes the cast throw and fails the
     * test.
     */
    private static int color(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    @Test
    public void coachMarkAlertShowsInAlertViewWithAppearanceColoursAndReportsButton() {
        AlertView alertView = hold(new AlertView(activity));
        alertView.setGlobalAlertListener(listener);
        PredefinedAlert alert = new PredefinedAlert.Builder()
                .withColorsFromType(AlertType.COACH_MARK)
                .withMessage("Tap the back button")
                .withSingleButton()
                .withNeutralTextButton("Got it")
                .build();
        alertView.setCurrentAlert(alert);
        // Idling runs the posted show work before the layout is searched.
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(alert, alertView.getCurrentAlert());
        View layout = find(alertView, PredefinedAlertLayout.class);
        assertEquals(activity.getColor(R.color.sky_blue), color(layout));
        TextView message = find(layout, TextView.class);
        assertEquals("Tap the back button", message.getText().toString());
        assertEquals(activity.getColor(R.color.font_bright_primary), message.getCurrentTextColor());

        // The single neutral button reports BUTTON_NEUTRAL and no dismissal, so this alert stays
        // after the click.
        find(layout, Button.class).performClick();
        assertEquals("[show, interact BUTTON_NEUTRAL]", events.toString());
    }

    @Test
    public void replacedAlertReportsReplacedBeforeNewShowAndDismissButtonDismisses() {
        AlertView alertView = hold(new AlertView(activity));
        alertView.setGlobalAlertListener(listener);
        alertView.setCurrentAlert(new PredefinedAlert.Builder().withColorsFromType(AlertType.CONFIRMATION)
                .withMessage("first").withDismissButton().build());
        // Clearing here isolates the replacement: the old alert's REPLACED dismissal must come
        // before the new show, both within setCurrentAlert.
        events.clear();
        alertView.setCurrentAlert(new PredefinedAlert.Builder().withColorsFromType(AlertType.CONFIRMATION)
                .withMessage("second").withDismissButton().build());
        assertEquals("[dismiss REPLACED, show]", events.toString());

        events.clear();
        shadowOf(Looper.getMainLooper()).idle();
        // The last child of the alert view holds the newest alert's layout, and its ImageButton is
        // the dismiss button.
        find(alertView.getChildAt(alertView.getChildCount() - 1), ImageButton.class).performClick();
        // The dismiss button reports a neutral interaction first, then DISMISSED, and leaves the
        // view without an alert.
        assertEquals("[interact BUTTON_NEUTRAL, dismiss DISMISSED]", events.toString());
        assertFalse(alertView.hasCurrentAlert());
    }

    @Test
    public void forcedTimeoutButtonFiresTimeoutThenDismisses() {
        AlertView alertView = hold(new AlertView(activity));
        alertView.setGlobalAlertListener(listener);
        alertView.setCurrentAlert(new PredefinedAlert.Builder().withColorsFromType(AlertType.HIGH_PRIORITY)
                .withMessage("soon gone").withForcedTimeoutButton(2000).build());
        // 2500 ms passes the 2000 ms timeout with margin; the timeout interaction must come before
        // the neutral one and the dismissal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("[show, interact BUTTON_TIMEOUT, interact BUTTON_NEUTRAL, dismiss DISMISSED]", events.toString());
        assertNull(alertView.getCurrentAlert());
    }

    @Test
    public void snackBarShowsOnDarkAppearanceAndDismissesAfterItsDuration() {
        SnackBarView snackBarView = hold(new SnackBarView(activity));
        snackBarView.setGlobalAlertListener(listener);
        snackBarView.setCurrentAlert(new SnackBarAlert.Builder().withMessage("Message archived")
                .withButtonText("Undo").withDuration(com.garrobex.widget.alertview.Duration.SHORT).build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getColor(R.color.base_dark), color(snackBarView));
        find(snackBarView, Button.class).performClick();
        // Advancing 2100 ms lets the SHORT duration run out after the button click, which yields a
        // single dismissal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("[show, interact BUTTON_NEUTRAL, dismiss DISMISSED]", events.toString());
    }

    @Test
    public void freeNotificationViewShowsItsAlert() {
        FreeNotificationView view = hold(new FreeNotificationView(activity));
        view.setGlobalAlertListener(listener);
        view.setCurrentAlert(new PredefinedAlert.Builder().withColorsFromType(AlertType.ATTENTION)
                .withMessage("Heads up").withDismissButton().build());
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = find(view, TextView.class);
        assertEquals("Heads up", message.getText().toString());
        assertEquals(activity.getColor(R.color.font_dark_primary), message.getCurrentTextColor());
        assertTrue(view.hasCurrentAlert());
        // Only show is logged, since the dismiss button was never pressed.
        assertEquals("[show]", events.toString());
    }
}
