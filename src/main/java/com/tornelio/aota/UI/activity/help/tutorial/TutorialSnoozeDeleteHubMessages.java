/*
 * Runs a two-part hands-on tutorial over a list backed by HubAdapter, where the user first snoozes
 * and then deletes an item. A single step counter, mCurrentStep, drives everything: the "Try it"
 * button moves it from 0 to 1, and local broadcasts for snooze and delete events move it forward.
 * Taps on an alert's button also move it forward. After each change, setAlert maps the step to one
 * alert key, and createAlert builds that alert and records the key in mCurrentAlert. The receiver
 * and listeners read that key to decide what the next event may do. The step and key survive
 * recreation through the saved instance state.
 */
package com.tornelio.aota.UI.activity.help.tutorial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garrobex.widget.alertview.Alert;
import com.garrobex.widget.alertview.AlertType;
import com.garrobex.widget.alertview.AlertView;
import com.garrobex.widget.alertview.IAlertListener;
import com.garrobex.widget.alertview.PredefinedAlert;
import com.garrobex.widget.listview.BBListView;
import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.UI.adapter.help.snoozeDeleteHubMessage.HubAdapter;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

/************************************************************************************************************************************************************************
 * NOTES TO DEVELOPMENT TEAM
 *
 * This class supports the 'Snooze Delete Item' tutorial.
 *
 * The currentStep value is incremented on alert interactions/broadcast events. Depending on the currentStep, some sections are either hidden or shown.
 *
 * Even steps show a success alert with a neutral button, odd steps show a coach mark.
 *
 * 0 - 'Try it now' steady
 *
 * 1 - Alert 1 Coachmark - Global
 * 2 - Alert 2 Success - Local
 *
 * 3 - Alert 3 Coachmark - Global
 * 4 - Alert 4 Success   - Local
 *
 **************************************************************************************************************************************************************************/
public class TutorialSnoozeDeleteHubMessages extends GenericBaseActivity {

    // Action Constants
    public static String TUTORIAL_SNOOZE_DELETE_HUB_MESSAGES =
            "com.garrobex.help.tutorial.TUTORIAL_SNOOZE_DELETE_HUB_MESSAGES";

    /**
     * Broadcast actions the receiver listens for; sending one of them is the only way the receiver
     * moves the tutorial past a coach mark.
     */
    public static String EVENT_HUB_DELETE_ITEM =
            "event_hub_delete_item";

    public static String EVENT_HUB_SNOOZE_ITEM =
            "event_hub_snooze_item";

    static final String LOG_TAG = TutorialSnoozeDeleteHubMessages.class.getSimpleName();
    /**
     * Prefix for string resource names looked up at runtime, e.g.
     * "tutorial_snooze_delete_hub_messages_body_2_1".
     */
    private static final String mTopicStringKey = "tutorial_snooze_delete_hub_messages_";

    /**
     * Keys passed to createAlert and kept in mCurrentAlert; the receiver and listeners compare
     * against them to know which alert is on screen.
     */
    private static final String ALERT_COACHMARK_1 = "alert_coachmark_1";
    private static final String ALERT_SUCCESS_1 = "alert_success_1";
    private static final String ALERT_COACHMARK_2 = "alert_coachmark_2";
    private static final String ALERT_SUCCESS_2 = "alert_success_2";

    /**
     * Key of the most recently built alert; it stays null until step 1 first calls setAlert, and
     * the receiver ignores events while it is null.
     */
    private String mCurrentAlert;

    /**
     * Only values 1 to 4 produce an alert in setAlert; 0 means the intro instructions are still
     * showing.
     */
    private Integer mCurrentStep = 0;

    private HubAdapter mAdapter;
    private BBListView mListView;
    private AlertView mAlertView;

    public void onCreate(Bundle savedInstanceState) {
        // The topic action is set before super.onCreate, so it is already in place while the base
        // class runs its own creation.
        setTopicAction(TUTORIAL_SNOOZE_DELETE_HUB_MESSAGES);
        super.onCreate(savedInstanceState);

        // The second argument is true on a fresh start and false when the activity is recreated
        // from saved state.
        mAdapter = new HubAdapter(this, savedInstanceState == null);

        setContentView(R.layout.activity_tutorial_snooze_delete_hub_messages);

        // The state is restored before initTutorial runs, so the view visibility and the current
        // alert are rebuilt for the saved step rather than step 0.
        if (savedInstanceState != null) {
            Log.d(LOG_TAG, "onCreate: " + savedInstanceState.isEmpty());
            setIsComplete(savedInstanceState.getBoolean("isComplete"));
            mCurrentStep = savedInstanceState.getInt("currentStep");
            mCurrentAlert = savedInstanceState.getString("currentAlert");
        }

        registerReceivers();
        initTutorial();
    }

    @Override
    public void onDestroy() {
        Log.d(LOG_TAG, "onDestroy");

        super.onDestroy();
        // Closes the adapter's database before the receiver is unregistered.
        if (mAdapter != null) {
            mAdapter.closeDatabase();
        }

        unregisterReceivers();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isComplete", getIsComplete());
        outState.putInt("currentStep", mCurrentStep);
        outState.putString("currentAlert", mCurrentAlert);
    }

    /**
     * Requires setContentView to have run; every view here is looked up from the inflated layout.
     */
    private void initTutorial(){
        CustomTextView title = (CustomTextView) findViewById(R.id.title);
        title.setCustomText(Util.getCustomContentDescription(this, getResources().getString(R.string.tutorial_snooze_delete_hub_messages_title)).toString());

        // customize the Action Bar title
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setSubtitle(Util.getCustomContentDescription(this, getResources().getString(R.string.tutorial_snooze_delete_hub_messages_title)));

        ViewGroup instructions = (ViewGroup) findViewById(R.id.instructions);
        ViewGroup tryNow = (ViewGroup) findViewById(R.id.viewTryItNow);

        // On a restore past step 0, this goes straight to the "try it now" section instead of the
        // instructions.
        if (mCurrentStep == 0) {
            instructions.setVisibility(View.VISIBLE);
            tryNow.setVisibility(View.GONE);
        } else {
            instructions.setVisibility(View.GONE);
            tryNow.setVisibility(View.VISIBLE);
        }

        // Fills the two bullet rows, for i = 1 and 2, found by the ids "body_2_1" and "body_2_2".
        // For i = 1, the bullet is R.string.list_item_bullet formatted with 1, and the text comes
        // from the resource "tutorial_snooze_delete_hub_messages_body_2_1".
        for (int i = 1; i <= 2; i++) {
            CustomTextView tv = (CustomTextView) findViewById(getResources().getIdentifier("body_2_" + i, "id", getPackageName())).findViewById(R.id.item_bullet);
            tv.setCustomText(getResources().getString(R.string.list_item_bullet,i));

            tv = (CustomTextView) findViewById(getResources().getIdentifier("body_2_" + i, "id", getPackageName())).findViewById(R.id.item_text);
            tv.setCustomText(getString(getResources().getIdentifier(mTopicStringKey + "body_2_" + i, "string", getPackageName())));
        }

        mListView = (BBListView) findViewById(R.id.list);
        mListView.setAdapter(mAdapter);

        // This listener is attached to the whole view with closeOnInteraction false, so it can
        // only advance from the first success alert and never finishes the activity.
        MyAlertListener listener = new MyAlertListener("Global", false);
        mAlertView = (AlertView)findViewById(R.id.alert);
        mAlertView.setGlobalAlertListener(listener);
        mAlertView.setClosedHeight(0);
        // At step 0 this shows nothing; after a restore it rebuilds the alert for the saved step.
        setAlert();

        Button button = (Button) findViewById(R.id.tryButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the tutorial is complete, the button does nothing.
                if (!getIsComplete()) {
                    mCurrentStep++;
                    setAlert();

                    ViewGroup instructions = (ViewGroup) findViewById(R.id.instructions);
                    ViewGroup tryNow = (ViewGroup) findViewById(R.id.viewTryItNow);
                    instructions.setVisibility(View.GONE);
                    tryNow.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Each step maps to one alert: 1 and 3 are coach marks waiting for a broadcast, while 2 and 4
     * are confirmations with a button. Step 0 or any other value leaves the current alert
     * unchanged.
     */
    private void setAlert(){
        if (mCurrentStep == 1) {
            mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_1));
        } else if (mCurrentStep == 2) {
            mAlertView.setCurrentAlert(createAlert(ALERT_SUCCESS_1));
        } else if (mCurrentStep == 3) {
            mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_2));
        } else if (mCurrentStep == 4) {
            mAlertView.setCurrentAlert(createAlert(ALERT_SUCCESS_2));
            // Reaching step 4 by any path marks the tutorial complete.
            tutorialInteractionComplete();
        }
    }

    /**
     * Reacts to button presses on alerts; mSubTag only labels the log line.
     */
    private class MyAlertListener implements IAlertListener {

        private final String mSubTag;
        private final boolean mCloseOnInteraction;
        MyAlertListener(String subTag, boolean closeOnInteraction){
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
        public void onInteractedWith(Alert alert, IAlertListener.Interaction interaction) {
            Log.d(LOG_TAG, mSubTag + ":: onInteractedWith with interaction " + interaction.name() + " called for alert " + alert);

            // Pressing "continue" on the first success alert moves from step 2 to 3, showing the
            // second coach mark.
            if (mCurrentAlert.equals(ALERT_SUCCESS_1)){
                mCurrentStep++;
                setAlert();
            } else if (mCloseOnInteraction && mCurrentAlert.equals(ALERT_SUCCESS_2)){
                finishAndRemoveTask();
            }
        }
    }

    /**
     * mCurrentAlert is updated before the alert is built, so it names the alert about to be shown.
     * An unknown key throws instead of returning null.
     */
    private Alert createAlert(String type) {
        Alert alert = null;

        // Only the two confirmation alerts use this listener; the coach marks have none and
        // advance only through broadcasts.
        MyAlertListener listener = new MyAlertListener("Local", true);

        mCurrentAlert = type;

        switch(type){
            case ALERT_COACHMARK_1:
                alert = new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.COACH_MARK)
                        .withMessage(getString(R.string.tutorial_snooze_delete_hub_messages_try_1))
                        .withIcon(R.drawable.ic_action_about)
                        .build();
                break;
            case ALERT_SUCCESS_1:
                alert = new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.CONFIRMATION)
                        .withMessage(getString(R.string.tutorial_snooze_delete_hub_messages_success_1))
                        .withSingleButton()
                        .withNeutralTextButton(R.string.button_continue)
                        .withListener(listener)
                        .build();
                break;
            case ALERT_COACHMARK_2:
                alert = new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.COACH_MARK)
                        .withMessage(getString(R.string.tutorial_snooze_delete_hub_messages_try_2))
                        .withIcon(R.drawable.ic_action_about )
                        .build();
                break;
            case ALERT_SUCCESS_2:
                alert = new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.CONFIRMATION)
                        .withMessage(getString(R.string.tutorial_snooze_delete_hub_messages_success_2))
                        .withSingleButton()
                        .withNeutralTextButton(R.string.button_got_it)
                        .withListener(listener)
                        .build();
                break;
            default:
                throw new IllegalArgumentException("No such AlertType!");
        }

        return alert;
    }

    /**
     * Advances only when the event matches the alert on screen; other events, such as a delete
     * while the first coach mark shows, are ignored.
     */
    private BroadcastReceiver hubItemAddedRemoved = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(LOG_TAG, "onReceive: hubItemAddedRemoved: " + intent.getAction());
            if (mCurrentAlert == null) return;

            // A snooze during the first coach mark moves from step 1 to 2.
            if (mCurrentAlert.equals(ALERT_COACHMARK_1) && intent.getAction().equals(EVENT_HUB_SNOOZE_ITEM)){
                mCurrentStep++;
                setAlert();
            } else if (mCurrentAlert.equals(ALERT_SUCCESS_1) && intent.getAction().equals(EVENT_HUB_DELETE_ITEM)){
                // A delete during the first success alert skips the second coach mark, going from
                // step 2 directly to 4.
                mCurrentStep += 2;
                setAlert();
            } else if (mCurrentAlert.equals(ALERT_COACHMARK_2) && intent.getAction().equals(EVENT_HUB_DELETE_ITEM)){
                mCurrentStep++;
                setAlert();
            }
        }
    };

    private void registerReceivers(){
        Log.d(LOG_TAG, "registerReceivers");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(EVENT_HUB_DELETE_ITEM);
        intentFilter.addAction(EVENT_HUB_SNOOZE_ITEM);

        // The receiver is registered with LocalBroadcastManager, so only broadcasts sent inside
        // this app's process reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(hubItemAddedRemoved, intentFilter);
    }

    private void unregisterReceivers(){
        Log.d(LOG_TAG, "unregisterReceivers");

        // LocalBroadcastManager throws IllegalArgumentException for a receiver that is not
        // registered; this catch lets the call repeat harmlessly.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(hubItemAddedRemoved);
        } catch (IllegalArgumentException e) {
            // already unregistered
        }
    }

    /**
     * A restore at step 4 calls this again through setAlert; the guard keeps setIsComplete and
     * stopTracking to a single run.
     */
    private void tutorialInteractionComplete(){
        // mark the tutorial as complete once the core interaction is done
        if (!getIsComplete()) {
            setIsComplete(true);
            stopTracking();
        }
    }
}
