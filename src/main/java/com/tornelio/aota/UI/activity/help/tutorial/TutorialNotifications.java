/*
 * Runs the notifications tutorial: the try button posts a real system notification and shows a
 * coach mark, and opening or dismissing that notification brings this activity back with the
 * complete action. That action reaches onCreate when a new instance starts, or onNewIntent when
 * the existing instance is on top, and either path marks the tutorial complete and leads to the
 * completion alert. The complete flag and the key of the current alert are saved across
 * recreation, and initTutorial uses them to rebuild the matching alert and hide the try button.
 * Interacting with the completion alert finishes the activity and removes its task.
 */
package com.tornelio.aota.UI.activity.help.tutorial;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.garrobex.widget.alertview.Alert;
import com.garrobex.widget.alertview.AlertType;
import com.garrobex.widget.alertview.AlertView;
import com.garrobex.widget.alertview.IAlertListener;
import com.garrobex.widget.alertview.PredefinedAlert;
import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

public class TutorialNotifications extends GenericBaseActivity {
	/**
	 * Launch action for the tutorial, also used as the tag of every posted notification.
	 */
	public static String TUTORIAL_NOTIFICATIONS  = "com.garrobex.help.tutorial.TUTORIAL_NOTIFICATIONS";
	/**
	 * Action carried by the notification's content and delete intents; receiving it marks the
	 * tutorial complete.
	 */
	public static String TUTORIAL_NOTIFICATIONS_COMPLETE  = "com.garrobex.help.tutorial.TUTORIAL_NOTIFICATIONS_COMPLETE";
	/**
	 * Notification channel id, used only on Android O and later.
	 */
	private static final String NOTIFICATION_CHANNEL_BBHELP = "bbhelp_tutorialNotifications_channel";
	private static final String ALERT_COMPLETE = "alert_complete";
	private static final String ALERT_COACHMARK = "alert_coachmark";
	static final String LOG_TAG = TutorialNotifications.class.getSimpleName();
	private AlertView mAlertView;
	private Button mTryButton;
	/**
	 * Key of the alert last built by createAlert, or empty before any alert is built; it is saved
	 * across recreation and shows whether the coach mark is already up.
	 */
	private String mCurrentAlert = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The topic action is set before super.onCreate so it is in place while the base class's
		// onCreate runs.
		setTopicAction(TUTORIAL_NOTIFICATIONS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial_notifications);
		Log.d(LOG_TAG, "action = " + getIntent().getAction());
		// Restores the complete flag and the alert key that onSaveInstanceState wrote.
		if (savedInstanceState != null) {
			Log.d(LOG_TAG, "onCreate: " + savedInstanceState.isEmpty());
			setIsComplete(savedInstanceState.getBoolean("isComplete"));
			mCurrentAlert = savedInstanceState.getString("currentAlert");
		}
		// A fresh launch from the notification marks completion here, before initTutorial decides
		// which alert to show.
		if (TUTORIAL_NOTIFICATIONS_COMPLETE.equals(getIntent().getAction())) {
			setIsComplete(true);
		}
		initTutorial();
	}

	@Override
	public void onNewIntent(Intent intent) {
		Log.d(LOG_TAG, "onNewIntent: " + intent.getAction());
		// Because FLAG_ACTIVITY_SINGLE_TOP is set on the notification intent, opening or
		// dismissing the notification while this activity is on top arrives here instead of
		// creating a new instance.
		if (intent.getAction().equals(TUTORIAL_NOTIFICATIONS_COMPLETE)) {
			// Once the tutorial is complete, the guard stops a second notification event from
			// rebuilding the completion alert and calling stopTracking again.
			if (!getIsComplete()) {
				setIsComplete(true);
				mAlertView.setCurrentAlert(createAlert(ALERT_COMPLETE));
				stopTracking();
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isComplete", getIsComplete());
		// Saved so that a recreated activity shows the coach mark again, instead of the try
		// button, while the notification is still pending.
		outState.putString("currentAlert", mCurrentAlert);
	}

	private void initTutorial() {
		Log.d(LOG_TAG, "initTutorial: getIsComplete = " + getIsComplete());
		CustomTextView title = findViewById(R.id.title);
		title.setCustomText(Util.getCustomContentDescription(this, getResources().getString(R.string.tutorial_notifications_title)).toString());
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.app_name);
		getSupportActionBar().setSubtitle(Util.getCustomContentDescription(this, getResources().getString(R.string.tutorial_notifications_title)));

		mTryButton = findViewById(R.id.tryButton);
		// While the coach mark is current the button does nothing. Otherwise it clears completion,
		// posts the notification, hides itself and shows the coach mark, which sets mCurrentAlert
		// so that later taps are ignored.
		mTryButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (!mCurrentAlert.equals(ALERT_COACHMARK)) {
					setIsComplete(false);
					sendNotification();
					mTryButton.setVisibility(View.GONE);
					mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK));
				}
			}
		});

		MyAlertListener globalListener = new MyAlertListener("Global", false);
		mAlertView = findViewById(R.id.alert);
		mAlertView.setGlobalAlertListener(globalListener);
		mAlertView.setClosedHeight(0);
		// Picks the starting state. A complete tutorial shows the completion alert. An incomplete
		// one with a saved alert key, such as the coach mark after a try, shows the coach mark. An
		// empty key leaves only the try button.
		if (getIsComplete()) {
			mAlertView.setCurrentAlert(createAlert(ALERT_COMPLETE));
			mTryButton.setVisibility(View.GONE);
		} else {
			if (!mCurrentAlert.equals("")) {
				mTryButton.setVisibility(View.GONE);
				mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK));
			}
		}
	}
	private void sendNotification() {
		Log.d(LOG_TAG, "sendNotification");
		// The intent targets this same activity class with the complete action, and it serves as
		// both the content and the delete intent, so opening or swiping away the notification
		// completes the tutorial.
		Intent intent = new Intent(this, getClass());
		intent.setAction(TUTORIAL_NOTIFICATIONS_COMPLETE);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity( this, 0, intent, 0);
		// Android O and later require a channel, so one with high importance is created before
		// posting; earlier versions use the compat builder without a channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_BBHELP, "checklatestnotification", NotificationManager.IMPORTANCE_HIGH);
			nManager.createNotificationChannel(notificationChannel);
			Notification.Builder nBuilder = new Notification.Builder(this, NOTIFICATION_CHANNEL_BBHELP)
					.setChannelId(NOTIFICATION_CHANNEL_BBHELP)
					.setContentTitle(getResources().getString(R.string.tutorial_notifications_notification_title))
					.setContentText(getResources().getString(R.string.tutorial_notifications_notification_description))
					.setStyle(new Notification.BigTextStyle().bigText(getResources().getString(R.string.tutorial_notifications_notification_description)))
					.setTicker(getResources().getString(R.string.tutorial_notifications_notification_title))
					.setSmallIcon(R.drawable.ic_help_white_24dp)
					.setColor(ContextCompat.getColor(getApplicationContext(), R.color.status_bar))
					.setContentIntent(pendingIntent)
					.setDeleteIntent(pendingIntent)
					.setAutoCancel(true);
			// The id is the current time in milliseconds cast to int, which keeps only the low 32
			// bits, so successive sends normally get different ids and do not replace each other
			// under the shared tag.
			nManager.notify(TUTORIAL_NOTIFICATIONS, (int)System.currentTimeMillis(), nBuilder.build());
		} else {
			NotificationManager nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			@SuppressWarnings({"deprecation"}) NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(this)
					.setContentTitle(getResources().getString(R.string.tutorial_notifications_notification_title))
					.setContentText(getResources().getString(R.string.tutorial_notifications_notification_description))
					.setStyle(new NotificationCompat.BigTextStyle().bigText(getResources().getString(R.string.tutorial_notifications_notification_description)))
					.setTicker(getResources().getString(R.string.tutorial_notifications_notification_title))
					.setSmallIcon(R.drawable.ic_help_white_24dp)
					.setColor(ContextCompat.getColor(getApplicationContext(), R.color.status_bar))
					.setContentIntent(pendingIntent)
					.setDeleteIntent(pendingIntent)
					.setAutoCancel(true);

			// Same tag and time-based id as the Android O path.
			nManager.notify(TUTORIAL_NOTIFICATIONS, (int)System.currentTimeMillis(), nBuilder.build());
		}
	}

	/**
	 * Records the key in mCurrentAlert and builds the matching alert; an unknown key throws
	 * IllegalArgumentException.
	 */
	private Alert createAlert(String alertType) {
		MyAlertListener localListener = new MyAlertListener("Local", true);
		mCurrentAlert = alertType;
		Alert currentAlert;
		switch (alertType) {
			case ALERT_COMPLETE:
				currentAlert = new PredefinedAlert.Builder()
						.withColorsFromType(AlertType.CONFIRMATION)
						.withMessage(getString(R.string.tutorial_notifications_coachmark_complete))
						.withSingleButton()
						.withNeutralTextButton(R.string.button_got_it)
						.withListener(localListener)
						.build();
				break;
			case ALERT_COACHMARK:
				// The coach mark is built without a listener, so the closing listener is attached
				// only to the completion alert.
				currentAlert = new PredefinedAlert.Builder()
						.withColorsFromType(AlertType.COACH_MARK)
						.withMessage(Html.fromHtml(getText(R.string.tutorial_notifications_coachmark).toString()))
						.withSingleButton()
						.withNeutralImageButton(R.drawable.ic_action_about)
						.build();
				break;
			default:
				throw new IllegalArgumentException("No such AlertType!");
		}
		return currentAlert;
	}

	/**
	 * Only onInteractedWith acts: it logs, and for the local listener it finishes the activity and
	 * its task.
	 */
	private class MyAlertListener implements IAlertListener {
		private final String mSubTag;
		private final boolean mCloseOnInteraction;

		MyAlertListener(String subTag, boolean closeOnInteraction) {
			mSubTag = subTag;
			mCloseOnInteraction = closeOnInteraction;
		}

		@Override
		public void onShow(Alert alert) {
		}

		@Override
		public void onDismiss(Alert alert, DismissReason dismissReason) {
		}

		@Override
		public void onInteractedWith(Alert alert, Interaction interaction) {
			Log.d(LOG_TAG, mSubTag + ":: onInteractedWith with interaction " + interaction.name() + " called for alert " + alert);
			if (mCloseOnInteraction) {
				// This extra check means an interaction closes the screen only while the
				// completion alert is the one last built.
				if (mCurrentAlert == ALERT_COMPLETE) {
					TutorialNotifications.this.finishAndRemoveTask();
				}
			}
		}
	}
}
