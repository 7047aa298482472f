/*
 * Checks that the notifications tutorial completes when the notification it posts is opened. The
 * try button makes the activity post a notification. The test takes that notification's content
 * PendingIntent from the Robolectric shadow and replays its saved Intent into the running activity
 * through the controller. It then expects the completion alert, and finishing after the got-it
 * button.
 */
package com.tornelio.aota.UI.activity.help.tutorial;

import static com.tornelio.aota.UI.activity.help.tutorial.TutorialDriver.assertAlert;
import static com.tornelio.aota.UI.activity.help.tutorial.TutorialDriver.open;
import static com.tornelio.aota.UI.activity.help.tutorial.TutorialDriver.press;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.tornelio.aota.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TutorialNotificationsTest {
    @Test
    public void openingTheTutorialNotificationCompletesTheTutorial() {
        // The controller is kept, not just the activity, because the replayed intent has to be
        // delivered through it.
        ActivityController<TutorialNotifications> controller = open(TutorialNotifications.class, TutorialNotifications.TUTORIAL_NOTIFICATIONS);
        TutorialNotifications a = controller.get();
        a.findViewById(R.id.tryButton).performClick();
        assertAlert(a, R.string.tutorial_notifications_coachmark);
        NotificationManager manager = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must exist, so get(0) below reads the one the tutorial posted.
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // newIntent hands the saved intent to the existing instance, as a tap on the notification
        // would while the activity is running.
        controller.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
        assertTrue(a.getIsComplete());
        assertAlert(a, R.string.tutorial_notifications_coachmark_complete);
        press(a, R.string.button_got_it);
        assertTrue(a.isFinishing());
    }
}
