/*
 * Runs a tutorial screen that completes when a system setting whose URI mentions brightness
 * changes, showing a coachmark until then and a confirmation alert afterwards. onCreate registers
 * a ContentObserver on the system settings URI and its descendants, restores the completion flag
 * and shows the coachmark only if the tutorial is not yet complete; onResume shows the completion
 * alert once the flag is set. The observer stays registered from onCreate to onDestroy, so a
 * change made while the screen is paused still marks the tutorial complete.
 */
package com.tornelio.aota.UI.activity.help.tutorial;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.garrobex.widget.alertview.Alert;
import com.garrobex.widget.alertview.AlertType;
import com.garrobex.widget.alertview.AlertView;
import com.garrobex.widget.alertview.IAlertListener;
import com.garrobex.widget.alertview.PredefinedAlert;
import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

public class TutorialQuickSettings extends GenericBaseActivity {
    public static String TUTORIAL_QUICK_SETTINGS = "com.garrobex.help.tutorial.TUTORIAL_QUICK_SETTINGS";
    static final String LOG_TAG = TutorialQuickSettings.class.getSimpleName();
    private static final String ALERT_COACHMARK = "alert_coachmark";
    private static final String ALERT_COMPLETE = "alert_complete";
    private AlertView mAlertView = null;
    private Handler mHandler = null;
    private SettingsContentObserver mContentObserver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(LOG_TAG, "onCreate");
        // The topic action is set before super.onCreate so the base class has it during its own
        // creation.
        setTopicAction(TUTORIAL_QUICK_SETTINGS);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tutorial_quick_settings);
        // The handler is created here, so observer callbacks are posted to the thread running
        // onCreate, where the alert view can be updated.
        mHandler = new Handler();
        mContentObserver = new SettingsContentObserver(mHandler);
        // notifyForDescendants is true, so a change to any individual setting under the system URI
        // reaches onChange with that setting's own URI.
        getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, mContentObserver);

        //Set the title and subtitle for accessibility
        CustomTextView title = (CustomTextView) findViewById(R.id.title);
        title.setCustomText(Util.getCustomContentDescription(this, getResources().getString(R.string.tutorial_quick_settings_title)).toString());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setSubtitle(Util.getCustomContentDescription(this, getResources().getString(R.string.tutorial_quick_settings_title)));

        if (savedInstanceState != null) {
            setIsComplete(savedInstanceState.getBoolean("isComplete"));
        }
        mAlertView = (AlertView)findViewById(R.id.alert);
        //Use a height of zero for closed alerts to disallow interacting with the global alert if closed.
        mAlertView.setClosedHeight(0);
        // A restored completed tutorial skips the coachmark; onResume then shows the completion
        // alert instead.
        if(!getIsComplete()) {
            mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK));
        }
    }

    @Override
    public void onDestroy() {
        Log.d(LOG_TAG, "onDestroy");
        super.onDestroy();
        //make sure to unregister the observer when the activity is destroyed
        getContentResolver().unregisterContentObserver(mContentObserver);
        mContentObserver = null;
    }

    @Override
    public void onResume() {
        Log.d(LOG_TAG, "onResume");
        super.onResume();
        // Rebuilds the completion alert on each resume after completion, including after
        // recreation, when onCreate left the alert view empty.
        if (getIsComplete()) {
            mAlertView.setCurrentAlert(createAlert(ALERT_COMPLETE));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d(LOG_TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        outState.putBoolean("isComplete", getIsComplete());
    }

    /**
     * This method creates an alert of the passed alert type.
     *
     * @param alertType String value of the alertType
     * @return Alert
     */
    private Alert createAlert(String alertType) {
        // The coachmark has only an image button and no listener; the completion alert's text
        // button is wired to the local listener, so pressing it finishes and removes the task.
        // Unknown keys throw IllegalArgumentException.
        Log.d(LOG_TAG, "createAlert: " + alertType);
        MyAlertListener localListener = new MyAlertListener("Local", true);

        switch (alertType) {
            case ALERT_COACHMARK:
                return new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.COACH_MARK)
                        .withMessage(Util.setCustomText(this,getResources().getString(R.string.tutorial_quick_settings_coachmark)))
                        .withSingleButton()
                        .withNeutralImageButton(R.drawable.ic_action_about)
                        .build();
            case ALERT_COMPLETE:
                return new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.CONFIRMATION)
                        .withMessage(getString(R.string.coachmark_great))
                        .withSingleButton()
                        .withNeutralTextButton(R.string.button_got_it)
                        .withListener(localListener)
                        .build();
            default:
                throw new IllegalArgumentException("No such AlertType!");
        }
    }

    /**
     * Settings observer whose callbacks run through mHandler; the first brightness-related change
     * completes the tutorial.
     */
    private class SettingsContentObserver extends ContentObserver {
        public SettingsContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public boolean deliverSelfNotifications() {
            // Returning true asks for changes caused by this observer itself to be delivered as
            // well.
            return true;
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Log.d(LOG_TAG, "onChange: " + selfChange + " | " + uri);
            super.onChange(selfChange, uri);
            //only react to brightness changes in the settings
             if (uri.toString().contains("brightness")) {
                 if (!getIsComplete()) {
                     setIsComplete(true);
                     mAlertView.setCurrentAlert(createAlert(ALERT_COMPLETE));
                     stopTracking();
                 }
            }
        }
    }

    /**
     * Logs each interaction under its tag and, when closeOnInteraction is true, finishes and
     * removes the task; onShow and onDismiss do nothing.
     */
    private class MyAlertListener implements IAlertListener {
        private final String mSubTag;
        private final boolean mCloseOnInteraction;
        MyAlertListener(String tag, boolean closeOnInteraction) {
            mSubTag = tag;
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
                finishAndRemoveTask();
            }
        }
    }

}
