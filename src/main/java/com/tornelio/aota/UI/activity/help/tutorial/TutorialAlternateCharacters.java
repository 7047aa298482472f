/*
 * Runs an interactive tutorial on typing alternate characters, driven by mCurrentStep: 0 shows
 * instructions, the try button moves it to 1, and alternate-character events arriving as private
 * IME commands advance it to 3, which marks the tutorial complete. When Util.hasCkb() is true, a
 * TYPED_ALT_CHAR_VKB event moves step 1 to 2 and a TYPED_ALT_CHAR_CKB event moves 2 to 3;
 * otherwise either event at step 1 jumps to 3. setAlert picks the alert for the step,
 * hardware-keyboard slider state and orientation, and createAlert records its name in
 * mCurrentAlert. During the try stage, a configuration-change receiver re-runs setAlert.
 */
package com.tornelio.aota.UI.activity.help.tutorial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.garrobex.widget.alertview.Alert;
import com.garrobex.widget.alertview.AlertType;
import com.garrobex.widget.alertview.AlertView;
import com.garrobex.widget.alertview.IAlertListener;
import com.garrobex.widget.alertview.PredefinedAlert;
import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomEditText;
import com.tornelio.aota.widget.help.CustomTextView;

public class TutorialAlternateCharacters extends GenericBaseActivity {

    public static String TUTORIAL_ALTERNATE_CHARACTERS = "com.garrobex.help.tutorial.TUTORIAL_ALTERNATE_CHARACTERS";

    static final String LOG_TAG = TutorialAlternateCharacters.class.getSimpleName();

    private AlertView mAlertView;

    private BroadcastReceiver mReceiver;

    private CustomEditText mTryEditText;

    private ViewGroup mTryView;

    private ViewGroup mInstructionsView;

    /**
     * Name of the alert most recently built by createAlert, or empty before the try stage; it is
     * saved across recreation and read by checkSuccess, the IME listener and MyAlertListener to
     * choose the next action.
     */
    private String mCurrentAlert = "";

    /**
     * Tutorial progress: 0 instructions, 1 first try, 2 second try, 3 finished.
     */
    private Integer mCurrentStep = 0;

    /**
     * Slider state captured in initTutorial; setAlert reads the live configuration on each call
     * instead of this value.
     */
    private int mHardKeyboardState;

    private Button mTryButton;

    /**
     * Last swipe hint shown, kept so a new hint can cancel it instead of queuing behind it.
     */
    private Toast mSwipeToast;

    // Keys for event notifications
    private static final String TYPED_ALT_CHAR_CKB = "com.garrobex.inputmethod.TYPED_ALT_CHAR_CKB";

    /**
     * checkSuccess accepts this action at step 1 and TYPED_ALT_CHAR_CKB at step 2 when
     * Util.hasCkb() is true; without it, either action completes step 1.
     */
    private static final String TYPED_ALT_CHAR_VKB = "com.garrobex.inputmethod.TYPED_ALT_CHAR_VKB";

    // Alert IDs
    private static final String ALERT_COACHMARK_1 = "alert_coachmark_1";

    private static final String ALERT_COACHMARK_1_CLOSE_SLIDER = "alert_coachmark_1_close_slider";

    private static final String ALERT_COACHMARK_1_SUCCESS = "alert_coachmark_1_success";

    private static final String ALERT_COACHMARK_2 = "alert_coachmark";

    private static final String ALERT_COACHMARK_2_OPEN_SLIDER = "alert_coachmark_2_open_slider";

    private static final String ALERT_COACHMARK_2_ROTATE_PORTRAIT = "alert_coachmark_2_rotate_portrait";

    private static final String ALERT_SUCCESS = "alert_success";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        setTopicAction(TUTORIAL_ALTERNATE_CHARACTERS);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tutorial_alternate_characters);

        // Restoring step and alert name before initTutorial lets initTryState rebuild the same
        // stage; on a fresh start they keep their defaults of 0 and empty.
        if (savedInstanceState != null) {
            Log.d(LOG_TAG, "onCreate: " + savedInstanceState.isEmpty());
            mCurrentAlert = savedInstanceState.getString("currentAlert");
            mCurrentStep = savedInstanceState.getInt("currentStep");
            setIsComplete(savedInstanceState.getBoolean("isComplete"));
        }
        initTutorial();
    }

    /**
     * Save the activities state before it is paused or stopped
     * 
     * @param outState
     *            A bundle containing the activities current state
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save current alert
        outState.putString("currentAlert", mCurrentAlert);

        // Save completed indicator
        outState.putBoolean("isComplete", getIsComplete());

        // Save the current step
        outState.putInt("currentStep", mCurrentStep);
    }

    @Override
    public void onResume() {
        super.onResume();

        // An empty alert name means the try stage has not been shown yet, so no receiver is
        // needed; initReceiver also refuses registration while the step is 0.
        if (!mCurrentAlert.equals("") && Util.hasCkb()) {
            initReceiver(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unregistered so configuration broadcasts stop reaching setAlert while paused; onResume
        // registers again when the try stage is active.
        initReceiver(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        initReceiver(false);
    }

    /**
     * Drops any existing receiver first, so at most one is registered. A new one is registered
     * only when register is true and the try stage has started (step above 0). Does nothing without
     * a physical keyboard.
     */
    private void initReceiver(Boolean register) {
        if (Util.hasCkb()) {
            Log.d(LOG_TAG, "initReceiver: " + register);
            if (mReceiver != null) {
                // unregisterReceiver throws if the receiver is not registered; the exception is
                // ignored and mReceiver then keeps its old reference until it is overwritten.
                try {
                    unregisterReceiver(mReceiver);
                    mReceiver = null;
                } catch (Exception e) {
                    // Unregister was already called
                }
            }

            if (register && mCurrentStep != 0) {
                initHardKeyboardListener();
            }
        }
    }

    private void initTutorial() {
        mHardKeyboardState = getResources().getConfiguration().hardKeyboardHidden;
        Log.d(LOG_TAG, "hardKeyboardHidden: " + mHardKeyboardState);

        //Dynamically add the title to the activity.
        CustomTextView title = (CustomTextView) findViewById(R.id.title);
        title.setCustomText(Util.getCustomContentDescription(this,
                getResources().getString(R.string.tutorial_alternate_characters_title)).toString());

        // Update the actionBar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setSubtitle(Util.getCustomContentDescription(this,
                getResources().getString(R.string.tutorial_alternate_characters_title)));

        mTryEditText = (CustomEditText) findViewById(R.id.editText_tryItNow);
        mInstructionsView = (ViewGroup) findViewById(R.id.instructions);
        mTryView = (ViewGroup) findViewById(R.id.viewTryItNow);
        mTryButton = (Button) findViewById(R.id.tryButton);
        // Moves from the instructions (step 0) to the first try (step 1); the visibility and
        // completion checks stop clicks from advancing a finished tutorial.
        mTryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTryButton.getVisibility() == View.VISIBLE && !getIsComplete()) {
                    mCurrentStep++;
                    initTryState();
                }
            }
        });
        // The global listener only logs; unlike the local listeners on confirmation alerts, it
        // never advances or closes anything.
        MyAlertListener listener = new MyAlertListener("Global", false);

        mAlertView = (AlertView) findViewById(R.id.alert);
        mAlertView.setGlobalAlertListener(listener);

        mAlertView.setClosedHeight(0);

        // With a restored step above 0, this goes straight to the try view and its alert.
        initTryState();
    }

    /**
     * Build out the correct views based on state
     */
    private void initTryState() {
        // Any step above 0, including a restored step 3, rebuilds the try view with its matching
        // alert, so recreation after success shows the success alert again.
        if (mCurrentStep == 0) {
            mInstructionsView.setVisibility(View.VISIBLE);
            mTryView.setVisibility(View.GONE);
        } else {
            mInstructionsView.setVisibility(View.GONE);
            mTryView.setVisibility(View.VISIBLE);
            setAlert();
            initTryText();
            initReceiver(true);
        }
    }

    /**
     * Set an alert based on the current step, the keyboard slider state and the orientation.
     */
    private void setAlert() {
        Log.d(LOG_TAG, "setAlert: " + mCurrentStep + " : " + mCurrentAlert);

        // With Util.hasCkb() true, the choice also depends on slider state and orientation, read
        // fresh on each call so the configuration receiver can use this method to refresh the
        // alert.
        if (Util.hasCkb()) {
            int sliderState = getResources().getConfiguration().hardKeyboardHidden;
            int orientation = getResources().getConfiguration().orientation;

            // With no alert yet or at step 1, an open slider (HARDKEYBOARDHIDDEN_NO) selects the
            // close-slider coach mark; any other slider state selects the plain first coach mark.
            if (mCurrentAlert.equals("") || mCurrentStep.equals(1)) {
                if (sliderState == Configuration.HARDKEYBOARDHIDDEN_NO) {
                    mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_1_CLOSE_SLIDER));
                } else {
                    mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_1));
                }
            } else if (mCurrentStep == 2) {

                // At step 2, a closed slider selects the open-slider coach mark, an open slider in
                // landscape selects rotate-to-portrait, and anything else selects the plain second
                // coach mark. Example: slider open in portrait gives ALERT_COACHMARK_2.
                if (sliderState == Configuration.HARDKEYBOARDHIDDEN_YES) {
                    mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_2_OPEN_SLIDER));
                } else if (sliderState == Configuration.HARDKEYBOARDHIDDEN_NO
                        && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_2_ROTATE_PORTRAIT));
                } else {
                    mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_2));
                }

                // The tip view is revealed only in this branch, at step 2 with Util.hasCkb() true,
                // and this method never hides it again.
                findViewById(R.id.tip).setVisibility(View.VISIBLE);
            } else {
                // Step 3, or any other value, shows the success alert.
                mAlertView.setCurrentAlert(createAlert(ALERT_SUCCESS));
            }
        } else {
            // Without Util.hasCkb(), checkSuccess jumps from step 1 straight to 3, so step 2 is
            // not reached through events.
            if (mCurrentAlert.equals("") || mCurrentStep.equals(1)) {
                mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_1));
            } else if (mCurrentStep == 2) {
                mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_2));
            } else {
                mAlertView.setCurrentAlert(createAlert(ALERT_SUCCESS));
            }
        }
    }

    private void initTryText() {
        // Put the cursor at the end of the text
        mTryEditText.setSelection(mTryEditText.getText().length());
        // Focus the field and toggle the keyboard
        mTryEditText.requestFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft input: it opens if hidden, and HIDE_IMPLICIT_ONLY limits hiding to a
        // keyboard that was shown implicitly.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);

        mTryEditText.setOnPrivateIMECommandListener(new CustomEditText.OnPrivateIMECommandListener() {

            @Override
            public Boolean onPrivateIMECommand(String action, Bundle data) {

                // The keyboard reports alternate characters typed on the physical or virtual keyboard
                Log.d(LOG_TAG, "onPrivateIMECommand: " + action);

                if (action.equals(TYPED_ALT_CHAR_CKB)) {
                    Log.d(LOG_TAG, "Detected accent typed via CKB!");
                    // checkSuccess runs before the hint so the hint sees the updated step; for
                    // example, this event at step 2 with Util.hasCkb() true moves to 3 and
                    // completes, so no hint follows.
                    checkSuccess(TYPED_ALT_CHAR_CKB);

                    // This event while still at step 1 is not the one that step accepts, so the
                    // swipe-screen hint is shown; any earlier hint is cancelled first so hints do
                    // not stack.
                    if (!getIsComplete() && mCurrentStep == 1) {
                        if (mSwipeToast != null) {
                            mSwipeToast.cancel();
                        }
                        mSwipeToast = Toast.makeText(getApplicationContext(),
                                getApplicationContext().getResources().getString(R.string.tutorial_alternate_characters_toast_swipe_screen),
                                Toast.LENGTH_SHORT);
                        mSwipeToast.show();
                    }

                } else if (action.equals(TYPED_ALT_CHAR_VKB)) {
                    Log.d(LOG_TAG, "Detected accent typed via VKB!");
                    checkSuccess(TYPED_ALT_CHAR_VKB);

                    // Example: a TYPED_ALT_CHAR_VKB event at step 1 makes checkSuccess move to
                    // step 2 and set ALERT_COACHMARK_1_SUCCESS, so this check sees step 2 but
                    // skips the hint; a later such event, after Continue has replaced the alert,
                    // shows the swipe-keyboard hint.
                    if (!getIsComplete() && mCurrentStep == 2
                            && !mCurrentAlert.equals(ALERT_COACHMARK_1_SUCCESS)) {
                        if (mSwipeToast != null) {
                            mSwipeToast.cancel();
                        }
                        mSwipeToast = Toast.makeText(getApplicationContext(),
                                getApplicationContext().getResources().getString(R.string.tutorial_alternate_characters_toast_swipe_keyboard),
                                Toast.LENGTH_SHORT);
                        mSwipeToast.show();
                    }
                }

                return false;
            }
        });
    }

    /**
     * Advances only when the event matches what the current step accepts; a completed tutorial
     * ignores all events. The alert-name checks keep a repeated event from rebuilding the same
     * success alert.
     */
    private void checkSuccess(String altCharEvent) {
        // Check for pass condition
        if (!getIsComplete()) {
            if (Util.hasCkb()) {
                if (mCurrentStep == 1 && altCharEvent.equals(TYPED_ALT_CHAR_VKB)
                        && !mCurrentAlert.equals(ALERT_COACHMARK_1_SUCCESS)) {
                    mCurrentStep++;
                    mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_1_SUCCESS));
                } else if (mCurrentStep == 2 && altCharEvent.equals(TYPED_ALT_CHAR_CKB)
                        && !mCurrentAlert.equals(ALERT_SUCCESS)) {
                    mCurrentStep++;
                    mAlertView.setCurrentAlert(createAlert(ALERT_SUCCESS));
                    // User had success, mark tutorial complete
                    tutorialInteractionComplete();
                }

            } else if (mCurrentStep == 1) {
                // Without Util.hasCkb(), the second try is skipped and any alternate-character
                // event at step 1 jumps straight to step 3.
                mCurrentStep = 3;
                mAlertView.setCurrentAlert(createAlert(ALERT_SUCCESS));
                // User had success, mark tutorial complete
                tutorialInteractionComplete();
            }
        }
    }

    /**
     * Listens for ACTION_CONFIGURATION_CHANGED so slider or orientation changes re-run setAlert;
     * the receiver is kept in mReceiver so initReceiver can unregister it.
     */
    private void initHardKeyboardListener() {
        Log.d(LOG_TAG, "initHardKeyboardListener");
        /**
         * Create an intent filter to listen for hard keyboard state changes
         */
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);

        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                Log.i(LOG_TAG, "onReceive: ACTION_CONFIGURATION_CHANGED");

                setAlert();
            }
        };

        registerReceiver(mReceiver, iFilter);
    }

    /**
     * Builds the alert for an ID and, before the switch, records that ID in mCurrentAlert, so
     * every alert change also updates the state the handlers and saved bundle use. Only the two
     * confirmation alerts carry a button and the local listener that acts on presses; coach marks
     * show only an icon. Coach-mark and first-success messages are parsed as HTML, while the final
     * success message is a plain string. An unknown ID throws IllegalArgumentException.
     */
    private Alert createAlert(String alertType) {

        Log.d(LOG_TAG, "createAlert: " + alertType);

        PredefinedAlert alert;

        MyAlertListener localListener = new MyAlertListener("Local", true);

        mCurrentAlert = alertType;

        switch (alertType) {
        case ALERT_COACHMARK_1:
            alert = new PredefinedAlert.Builder()
                    .withColorsFromType(AlertType.COACH_MARK)
                    .withMessage(Html.fromHtml(getText(R.string.tutorial_alternate_characters_coachmark_1).toString()))
                    .withIcon(R.drawable.ic_action_about).build();
            break;
        case ALERT_COACHMARK_1_CLOSE_SLIDER:
            alert = new PredefinedAlert.Builder()
                    .withColorsFromType(AlertType.COACH_MARK)
                    .withMessage(
                            Html.fromHtml(getText(R.string.tutorial_alternate_characters_coachmark_1_close_slider).toString()))
                     .withIcon(R.drawable.ic_action_about).build();
            break;
        case ALERT_COACHMARK_1_SUCCESS:
            alert = new PredefinedAlert.Builder()
                    .withColorsFromType(AlertType.CONFIRMATION)
                    .withMessage(Html.fromHtml(getText(R.string.tutorial_alternate_characters_coachmark_1_success).toString()))
                    .withSingleButton().withNeutralTextButton(R.string.button_continue)
                    .withListener(localListener).build();
            break;
        case ALERT_COACHMARK_2:
            alert = new PredefinedAlert.Builder()
                    .withColorsFromType(AlertType.COACH_MARK)
                    .withMessage(Html.fromHtml(getText(R.string.tutorial_alternate_characters_coachmark_2).toString()))
                    .withIcon(R.drawable.ic_action_about).build();
            break;
        case ALERT_COACHMARK_2_OPEN_SLIDER:
            alert = new PredefinedAlert.Builder()
                    .withColorsFromType(AlertType.COACH_MARK)
                    .withMessage(
                            Html.fromHtml(getText(R.string.tutorial_alternate_characters_coachmark_2_open_slider).toString()))
                    .withIcon(R.drawable.ic_action_about).build();
            break;
        case ALERT_COACHMARK_2_ROTATE_PORTRAIT:
            alert = new PredefinedAlert.Builder().withColorsFromType(AlertType.COACH_MARK)
                    .withMessage(Html.fromHtml(getText(R.string.tutorial_alternate_characters_coachmark_2_rotate_portrait).toString()))
                    .withIcon(R.drawable.ic_action_about).build();
            break;
        case ALERT_SUCCESS:
            alert = new PredefinedAlert.Builder()
                    .withColorsFromType(AlertType.CONFIRMATION)
                    .withMessage(getString(R.string.tutorial_alternate_characters_coachmark_success))
                    .withSingleButton().withNeutralTextButton(R.string.button_got_it)
                    .withListener(localListener).build();
            break;
        default:
            throw new IllegalArgumentException("No such AlertType!");
        }
        return alert;
    }

    // Mark the tutorial as having had a success
    private void tutorialInteractionComplete() {
        if (!getIsComplete()) {
            setIsComplete(true);
        }
    }

    /**
     * Logs alert callbacks under a sub-tag; when built with closeOnInteraction, it also drives the
     * flow on button presses.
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
            Log.d(LOG_TAG, (mSubTag + ":: onShow called for alert " + alert));
        }

        @Override
        public void onDismiss(Alert alert, DismissReason reason) {
            Log.d(LOG_TAG, (mSubTag + ":: onDismiss with reason " + reason.name() + " called for "
                    + "alert " + alert));
        }

        @Override
        public void onInteractedWith(Alert alert, Interaction interaction) {
            Log.d(LOG_TAG, (mSubTag + ":: onInteractedWith with interaction " + interaction.name()
                    + " called for alert " + alert));

            // Continue on the first success alert calls setAlert, which at step 2 selects a
            // second-step coach mark; a press while any other alert is current finishes the
            // activity and removes its task.
            if (mCloseOnInteraction) {
                if (mCurrentAlert.equals(ALERT_COACHMARK_1_SUCCESS)) {
                    setAlert();
                } else {
                    finishAndRemoveTask();
                }
            }
        }
    }
}
