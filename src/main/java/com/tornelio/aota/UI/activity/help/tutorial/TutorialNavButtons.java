/*
 * Runs the navigation-buttons tutorial: three image buttons stand for back, home and overview, and
 * each tap shows a hint callout beside its button and records that tap. After every tap,
 * tutorialInteractionComplete checks whether all three have been tapped. Once they have, it marks
 * the tutorial complete, replaces the opening coach-mark alert with a completion alert and stops
 * tracking. The completion alert carries a listener that closes the activity and its task when the
 * user interacts with it. Of this class's own state, only the complete flag is saved across
 * recreation.
 */
package com.tornelio.aota.UI.activity.help.tutorial;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.garrobex.widget.alertview.Alert;
import com.garrobex.widget.alertview.AlertType;
import com.garrobex.widget.alertview.AlertView;
import com.garrobex.widget.alertview.IAlertListener;
import com.garrobex.widget.alertview.PredefinedAlert;
import com.garrobex.widget.uihints.Callout;
import com.garrobex.widget.uihints.HintLayout;
import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

public class TutorialNavButtons extends GenericBaseActivity {
	private static final String LOG_TAG = TutorialNavButtons.class.getSimpleName();
	/**
	 * Keys passed to createAlert, which also stores the key it was given in mCurrentAlert.
	 */
	private static final String ALERT_COACHMARK = "alert_coachmark";
	private static final String ALERT_COMPLETE = "alert_complete";
	private AlertView mAlertView;
	public static String TUTORIAL_NAV_BUTTONS  = "com.garrobex.help.tutorial.TUTORIAL_NAV_BUTTONS";
	private ImageButton mHomeImage, mBackImage, mOverviewImage;
	private HintLayout mHintLayout = null;
	private ViewGroup mRoot;
	/**
	 * Per-button tap flags, set by the click listeners and never cleared here;
	 * tutorialInteractionComplete needs all three to be true.
	 */
	private Boolean mBackTapped = false;
	private Boolean mHomeTapped = false;
	private Boolean mOverviewTapped = false;
	private String mCurrentAlert = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The topic action is set before super.onCreate so that it is already in place while the
		// base class's onCreate runs.
		setTopicAction(TUTORIAL_NAV_BUTTONS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial_nav_buttons);
		// On recreation the saved complete flag is restored before initTutorial builds the views;
		// the tap flags are not saved, so they start false again.
		if (savedInstanceState != null) {
			Log.d(LOG_TAG, "onCreate: " + savedInstanceState.isEmpty());
			setIsComplete(savedInstanceState.getBoolean("isComplete"));
		}
		initTutorial();
	}

	/**
	 * Binds the title, action bar, buttons and alert view, so it must run after setContentView,
	 * because every view it looks up comes from that layout.
	 */
	private void initTutorial() {
		Boolean isKrypton = Util.isKryptonDevice();
		CustomTextView title = findViewById(R.id.title);
		CustomTextView navButtonsBody = findViewById(R.id.nav_buttons_body);
		title.setCustomText(Util.getCustomContentDescription(this, getResources().getString(R.string.tutorial_nav_buttons_title)).toString());
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.app_name);
		getSupportActionBar().setSubtitle(Util.getCustomContentDescription(this, getResources().getString(R.string.tutorial_nav_buttons_title)));
		// The hint layout is added to the content root on top of the tutorial layout, so callouts
		// shown through it lie over the buttons.
		mRoot = findViewById(android.R.id.content);
		mHintLayout = new HintLayout(this);
		mRoot.addView(mHintLayout);
		mBackImage = findViewById(R.id.imageBack);
		mBackImage.setContentDescription(Util.setCustomText(getApplicationContext(),getResources().getString(R.string.ic_sysbar_back)));
		// The three handlers differ only in view, text and flag: each shows its callout, records
		// its tap, then asks whether all three taps are done.
		mBackImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mHintLayout.showCallout(new Callout(mBackImage, Util.setCustomText(getApplicationContext(),getResources().getString(R.string.tutorial_nav_buttons_back))));
				mBackTapped = true;
				tutorialInteractionComplete();
			}
		});
		mHomeImage = findViewById(R.id.imageHome);
		mHomeImage.setContentDescription(Util.setCustomText(getApplicationContext(),getResources().getString(R.string.ic_sysbar_home)));
		mHomeImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mHintLayout.showCallout(new Callout(mHomeImage, Util.setCustomText(getApplicationContext(),getResources().getString(R.string.tutorial_nav_buttons_home))));
				mHomeTapped = true;
				tutorialInteractionComplete();
			}
		});
		mOverviewImage = findViewById(R.id.imageOverview);
		mOverviewImage.setContentDescription(Util.setCustomText(getApplicationContext(),getResources().getString(R.string.ic_sysbar_recent)));
		mOverviewImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mHintLayout.showCallout(new Callout(mOverviewImage, Util.setCustomText(getApplicationContext(),getResources().getString(R.string.tutorial_nav_buttons_overview))));
				mOverviewTapped = true;
				tutorialInteractionComplete();
			}
		});
		// When Util.isKryptonDevice() is true, only the body text and the three icons switch to
		// their _bbd resources; the descriptions and listeners set above stay the same.
		if (isKrypton) {
			navButtonsBody.setCustomText(getResources().getString(R.string.tutorial_nav_buttons_body_bbd));
			mBackImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_sysbar_back_bbd));
			mHomeImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_sysbar_home_bbd));
			mOverviewImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_sysbar_recent_bbd));
		}

		// The global listener is built with closeOnInteraction false, so it only logs show,
		// dismiss and interaction events and never closes the screen.
		MyAlertListener globalListener = new MyAlertListener("Global", false);
		mAlertView = findViewById(R.id.alert);
		mAlertView.setGlobalAlertListener(globalListener);
		mAlertView.setClosedHeight(0);
		// The coach mark is shown on every create, including after recreation when the tutorial is
		// already complete.
		mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK));

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the complete flag is written, and onCreate reads it back under the same key.
		outState.putBoolean("isComplete", getIsComplete());
	}

	/**
	 * Records the key in mCurrentAlert and builds the matching alert; any other key throws
	 * IllegalArgumentException. Only the completion alert gets the local listener, so only its
	 * button can close the screen.
	 */
	private Alert createAlert(String alertType) {
		Alert currentAlert;
		MyAlertListener localListener = new MyAlertListener("Local", true);
		mCurrentAlert = alertType;
		switch (alertType) {
			case ALERT_COMPLETE:
				currentAlert = new PredefinedAlert.Builder()
						.withColorsFromType(AlertType.CONFIRMATION)
						.withMessage(getString(R.string.alert_youDidIt))
						.withSingleButton()
						.withNeutralTextButton(R.string.button_got_it)
						.withListener(localListener)
						.build();
				break;
			case ALERT_COACHMARK:
				currentAlert = new PredefinedAlert.Builder()
						.withColorsFromType(AlertType.COACH_MARK)
						.withMessage(Html.fromHtml(getText(R.string.tutorial_nav_buttons_coachmark).toString()))
						.withIcon(R.drawable.ic_action_about)
						.build();
				break;
			default:
				throw new IllegalArgumentException("No such AlertType!");
		}
		return currentAlert;
	}

	/**
	 * Logs alert events under a Global or Local sub-tag; when closeOnInteraction is true, any
	 * interaction finishes the activity and removes its task.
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
			Log.d(LOG_TAG, mSubTag + ":: onShow called for alert " + alert);
		}

		@Override
		public void onDismiss(Alert alert, DismissReason dismissReason) {
			Log.d(LOG_TAG, mSubTag + ":: onDismiss with reason " + dismissReason.name() + " called for alert " + alert);
		}

		@Override
		public void onInteractedWith(Alert alert, Interaction interaction) {
			Log.d(LOG_TAG, mSubTag + ":: onInteractedWith with interaction " + interaction.name() + " called for alert " + alert);
			if (mCloseOnInteraction) {
				TutorialNavButtons.this.finishAndRemoveTask();
			}
		}
	}

	/**
	 * Runs after every tap. Completion needs all three flags, in any order, and shows the
	 * completion alert. Each later tap sets complete and stops tracking again.
	 */
	private void tutorialInteractionComplete() {
		// Example: tapping Back then Home leaves Overview false, so nothing happens; the later
		// Overview tap makes all three true and brings up the completion alert.
		if (mBackTapped && mHomeTapped && mOverviewTapped) {
			setIsComplete(true);
			mAlertView.setCurrentAlert(createAlert(ALERT_COMPLETE));
			stopTracking();
		}
	}
}
