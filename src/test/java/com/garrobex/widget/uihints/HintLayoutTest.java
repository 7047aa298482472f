/*
 * Robolectric tests of the hint widgets. A Callout points at an anchor button, and an Overlay is
 * built with a title, a message and a highlighted view; each is shown through a HintLayout added
 * last to the activity's content root. setUp puts a 120×60 "Back" button at the bottom centre, so
 * callouts must appear above it. idle runs the main looper and advances its clock by two seconds,
 * so tasks delayed within that time also run. The tests then check how each hint is dismissed and
 * which reason an overlay reports.
 */
package com.garrobex.widget.uihints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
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

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HintLayoutTest {

    private Activity activity;
    private Button anchor;
    private HintLayout hintLayout;

    @Before
    public void setUp() {
        // As TutorialNavButtons does: content first, then a HintLayout added last to the content root.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        anchor = new Button(activity);
        anchor.setText("Back");
        content.addView(anchor, new FrameLayout.LayoutParams(120, 60, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        activity.setContentView(content);
        hintLayout = new HintLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(hintLayout);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static MotionEvent down(float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A bare ACTION_DOWN at (x, y), with equal down and event times and no meta state.
        return MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
    }

    @Test
    public void calloutPointsAtAnchorAndIsDismissedByTouchKeyOrTap() {
        Callout callout = new Callout(anchor, "This is the Back button");
        hintLayout.showCallout(callout);
        idle();
        HintTextView view = callout.getCalloutView(activity);
        assertSame(hintLayout, view.getParent());
        assertEquals(View.VISIBLE, view.getVisibility());
        // The message sits three levels deep: the callout view's second child, that child's first
        // child, and then its second child, a TextView.
        assertEquals("This is the Back button", ((TextView) ((ViewGroup) ((ViewGroup) view.getChildAt(1)).getChildAt(0)).getChildAt(1)).getText().toString());
        // The anchor sits at the bottom, so the callout goes above it, clear of it.
        assertTrue(view.getY() + view.getHeight() <= anchor.getTop());

        // A touch at (5, 5) on the HintLayout, away from the callout, dismisses it and removes its
        // view from the layout, so indexOfChild gives -1.
        hintLayout.onTouchEvent(down(5, 5));
        assertFalse(hintLayout.hasVisibleCallout());
        assertEquals(-1, hintLayout.indexOfChild(view));

        hintLayout.showCallout(new Callout(anchor, "Home"));
        // Any key dismisses a visible callout; A is used here.
        hintLayout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertFalse(hintLayout.hasVisibleCallout());

        Callout tapped = new Callout(anchor, "Overview");
        hintLayout.showCallout(tapped);
        idle();
        // Touching the callout view itself also dismisses it.
        tapped.getCalloutView(activity).dispatchTouchEvent(down(1, 1));
        assertFalse(hintLayout.hasVisibleCallout());
    }

    @Test
    public void overlayReportsDismissButtonAndHighlightTap() {
        final List<OnOverlayDismissListener.Reason> reasons = new ArrayList<>();
        OnOverlayDismissListener listener = new OnOverlayDismissListener() {
            @Override
            public void onOverlayDismiss(Reason reason) {
                reasons.add(reason);
            }
        };
        Overlay overlay = new Overlay.Builder(activity).withTitle("Navigation").withMessage("Go back from here")
                .withHighlightedView(anchor, true).withOnDismissListener(listener).build();
        hintLayout.showOverlay(overlay);
        idle();
        OverlayView overlayView = overlay.getOverlayView();
        assertEquals("Go back from here", overlay.getText().toString());
        assertEquals(View.VISIBLE, overlayView.mCalloutView.getVisibility());
        // A click with a null view is taken as the dismiss button and reported as DISMISS_BUTTON.
        overlayView.onClick(null);
        assertEquals("[DISMISS_BUTTON]", reasons.toString());

        Overlay second = new Overlay.Builder(activity).withTitle("Navigation").withMessage("Tap Back")
                .withHighlightedView(anchor, true).withOnDismissListener(listener).build();
        hintLayout.showOverlay(second);
        idle();
        int[] at = new int[2];
        // Adding 60 and 30 to the button's screen position gives the centre of the 120×60 anchor,
        // which is the highlighted area.
        anchor.getLocationOnScreen(at);
        OverlayView secondView = second.getOverlayView();
        // A tap far from the highlight is swallowed; one on the highlighted view dismisses.
        assertTrue(secondView.onTouchEvent(down(1, 1)));
        assertFalse(secondView.onTouchEvent(down(at[0] + 60, at[1] + 30)));
        assertEquals("[DISMISS_BUTTON, HIGHLIGHT_INTERACTION]", reasons.toString());
        assertEquals(View.GONE, secondView.getVisibility());

        // Enter on the OK button dismisses once, on its release.
        Overlay third = new Overlay.Builder(activity).withTitle("Navigation").withMessage("Press Enter")
                .withHighlightedView(anchor, true).withOnDismissListener(listener).build();
        hintLayout.showOverlay(third);
        idle();
        OverlayView thirdView = third.getOverlayView();
        // The Enter down is consumed but leaves the overlay visible; only the key up dismisses it,
        // adding one more DISMISS_BUTTON.
        assertTrue(thirdView.onKey(null, KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        assertEquals(View.VISIBLE, thirdView.getVisibility());
        assertTrue(thirdView.onKey(null, KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)));
        assertEquals("[DISMISS_BUTTON, HIGHLIGHT_INTERACTION, DISMISS_BUTTON]", reasons.toString());
    }
}
