/*
 * Test helper for tutorial screens. open launches a tutorial by its action the way the app does,
 * checks that the started intent resolves to the expected class, and builds the activity from that
 * intent. alert picks the newest view in the alert container. assertAlert checks its collected
 * texts, and press clicks its button by label and then runs pending main-looper work. Tests call
 * open first and then alternate input with assertAlert and press.
 */
package com.tornelio.aota.UI.activity.help.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tornelio.aota.R;
import com.tornelio.aota.util.help.Util;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Opens a tutorial by its action as a topic card does, and reads or answers its current alert. */
final class TutorialDriver {
    private TutorialDriver() {
    }

    /**
     * Util.executeIntentAction starts the intent from the application, and the shadow records it.
     * Resolving with MATCH_DEFAULT_ONLY checks that the manifest maps the action to type. The same
     * intent then builds the activity, so the tutorial sees the action it was launched with.
     */
    static <T extends Activity> ActivityController<T> open(Class<T> type, String action) {
        Application app = RuntimeEnvironment.getApplication();
        Util.executeIntentAction(app, action);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started for " + action, intent);
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(type.getName(), info.activityInfo.name);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The alert view most recently shown (the one before it may still be fading out). */
    static View alert(Activity activity) {
        ViewGroup alertView = activity.findViewById(R.id.alert);
        // With an empty container, getChildAt(-1) gives null. assertAlert then sees no text and
        // fails, and press finds no button and fails.
        return alertView.getChildAt(alertView.getChildCount() - 1);
    }

    static void assertAlert(Activity activity, int message) {
        // Each TextView's text is followed by a newline, and the check passes when the message
        // appears anywhere in the result. The shown text doubles as the failure message.
        String shown = texts(alert(activity), new StringBuilder()).toString();
        assertTrue(shown, shown.contains(activity.getString(message)));
    }

    /** Presses the alert button labelled with the given string. */
    static void press(Activity activity, int label) {
        Button button = find(alert(activity), activity.getString(label));
        assertNotNull("no button " + activity.getString(label), button);
        button.performClick();
        // Runs what the click posted, for example showing the next alert, before the caller's next
        // assertion.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first, in child order. Buttons are TextViews, so their labels are collected too.
     */
    private static StringBuilder texts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static Button find(View view, String label) {
        // Compares the label with the button's CharSequence text as characters. The first match in
        // depth-first order wins.
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button button = find(((ViewGroup) view).getChildAt(i), label);
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }
}
