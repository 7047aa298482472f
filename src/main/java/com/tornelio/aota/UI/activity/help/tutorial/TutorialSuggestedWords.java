/*
 * An activity that runs a swipe-to-predict tutorial as a series of steps. Step 0 shows
 * instructions, and the try button moves to step 1, which shows a practice text field and a
 * coach-mark alert. Swipe signals arrive on that field as private IME commands, and checkSuccess
 * advances the step until the tutorial is marked complete. The step, the key of the current alert
 * and the completion flag go into the saved instance state and are read back before initTutorial,
 * so setAlert can rebuild a matching alert after recreation. When Util.hasCkb() is true, a
 * configuration-change receiver runs setAlert again when the slider or orientation changes.
 */
package com.tornelio.aota.UI.activity.help.tutorial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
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

public class TutorialSuggestedWords extends GenericBaseActivity {

    public static String TUTORIAL_SUGGESTED_WORDS = "com.garrobex.help.tutorial.TUTORIAL_SUGGESTED_WORDS";

    static final String LOG_TAG = TutorialSuggestedWords.class.getSimpleName();

    private static final String ALERT_COACHMARK_1_CLOSE_SLIDER = "alert_coachmark_1_close_slider";
    private static final String ALERT_COACHMARK_1 = "alert_coachmark_1";
    private static final String ALERT_COACHMARK_1_SUCCESS = "alert_coachmark_1_success";
    private static final String ALERT_COACHMARK_2 = "alert_coachmark";
    private static final String ALERT_COACHMARK_2_OPEN_SLIDER = "alert_coachmark_2_open_slider";
    private static final String ALERT_COACHMARK_2_ROTATE_PORTRAIT = "alert_coachmark_2_rotate_portrait";
    private static final String ALERT_SUCCESS = "alert_success";
    /**
     * Private IME command actions matched in onPrivateIMECommand. Each tells which of the two
     * input paths produced the swipe, and checkSuccess only accepts one of them per step.
     */
    private static final String SWIPE_PREDICT_VKB = "com.garrobex.inputmethod.SWIPE_PREDICT_VKB";
    private static final String SWIPE_PREDICT_CKB = "com.garrobex.inputmethod.SWIPE_PREDICT_CKB";
    /**
     * Key of the alert most recently built by createAlert, or empty before any alert exists.
     * setAlert reads "empty" to mean the first coach mark should be shown, whatever the step is.
     */
    private String mCurrentAlert = "";

    /**
     * Set by the text watcher on any edit and cleared at the end of every checkSuccess call, so a
     * swipe signal only counts if the text changed since the previous signal.
     */
    private Boolean mDidTextChange = false;

    /**
     * 0 is the instructions screen, 1 and 2 are the swipe steps, and 3 is reached when the
     * tutorial succeeds. Without the CKB path, checkSuccess jumps straight from 1 to 3.
     */
    private Integer mCurrentStep = 0;
    private ViewGroup mInstructionsView;

    private Button mTryButton;
    private ViewGroup mTryView;

    private AlertView mAlertView;
    private int mHardKeyboardState;

    private BroadcastReceiver mReceiver;
    private Toast mSwipeToast;

    private CustomEditText mTryEditText;

    public void onCreate(Bundle savedInstanceState) {
        // The topic action is set before super.onCreate, so it is already in place when the base
        // class's onCreate runs.
        setTopicAction(TUTORIAL_SUGGESTED_WORDS);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tutorial_suggested_words);
        // State is restored before initTutorial, because initTryState chooses the visible screen
        // and the alert from mCurrentStep and mCurrentAlert.
        if(savedInstanceState != null) {
            Log.d(LOG_TAG, "onCreate: " + savedInstanceState.isEmpty());
            mCurrentAlert = savedInstanceState.getString("currentAlert");
            mCurrentStep = savedInstanceState.getInt("currentStep");
            setIsComplete(savedInstanceState.getBoolean("isComplete"));
        }

        initTutorial();
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putString("currentAlert", mCurrentAlert);
        savedInstanceState.putBoolean("isComplete", getIsComplete());
        savedInstanceState.putInt("currentStep", mCurrentStep);
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty alert key means the try view was never shown, so there is nothing for the
        // receiver to update yet. initReceiver also refuses to register at step 0.
        if(!mCurrentAlert.equals("") && Util.hasCkb()) initReceiver(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The receiver is torn down on every pause, so it only listens while the activity is in
        // the foreground.
        initReceiver(false);
    }

    @Override
    public void onDestroy () {
        super.onDestroy();
        initReceiver(false);
    }

    /**
     * Any receiver already held is unregistered first, so repeated calls from initTryState and
     * onResume leave at most one registered. Passing false only tears down. Exceptions from
     * unregistering are swallowed.
     */
    private void initReceiver(Boolean register) {
        if(Util.hasCkb()) {
            Log.d(LOG_TAG, "initReceiver: " + register);

            if (mReceiver != null) {
                try {
                    unregisterReceiver(mReceiver);
                    mReceiver = null;
                } catch (Exception ignored) {}
            }

            // A receiver is only useful once the try view is showing an alert, which never happens
            // at step 0.
            if (register && mCurrentStep != 0) initHardKeyboardListener();
        }
    }

    private void initTutorial() {
        mHardKeyboardState = getResources().getConfiguration().hardKeyboardHidden;
        Log.d(LOG_TAG, "hardKeyboardHidden: " + mHardKeyboardState);

        CustomTextView title = (CustomTextView) findViewById(R.id.title);
        title.setCustomText(Util.getCustomContentDescription(this, getResources().getString(R.string.tutorial_suggested_words_title)).toString());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setSubtitle(Util.getCustomContentDescription(this, getResources().getString(R.string.tutorial_suggested_words_title)));

        mTryEditText = (CustomEditText) findViewById(R.id.editText_tryItNow);

        mInstructionsView = (ViewGroup) findViewById(R.id.instructions);
        mTryView = (ViewGroup) findViewById(R.id.viewTryItNow);
        FrameLayout ckbDevice = (FrameLayout) findViewById(R.id.imageSwipeKeyboard);

        // The extra keyboard illustration appears only on devices where Util.hasCkb() is true,
        // matching the extra step those devices go through.
        if(Util.hasCkb())  ckbDevice.setVisibility(View.VISIBLE);

        mTryButton = (Button) findViewById(R.id.tryButton);
        mTryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advance to the next step while the tutorial is not complete
                if(mTryButton.getVisibility() == View.VISIBLE && !getIsComplete()) {
                    // The guard keeps the button from changing anything once the tutorial is
                    // complete, including after a completed state is restored.
                    mCurrentStep++;
                    initTryState();
                }
            }
        });

        // The global listener does not close on interaction, so it only logs. The confirmation
        // alerts get their own listener from createAlert, which does react to the button.
        MyAlertListener listener = new MyAlertListener("Global", false);

        // copy the Alert Listener on to the AlertView
        mAlertView = (AlertView) findViewById(R.id.alert);
        mAlertView.setGlobalAlertListener(listener);
        mAlertView.setClosedHeight(0);

        // At startup this shows either the instructions or the try view, depending on the step
        // that was restored.
        initTryState();
    }

    /**
     * Any non-zero step leads to the try view. The alert is chosen before the text field is
     * focused and the receiver is registered.
     */
    private void initTryState() {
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
     * Chooses the alert from the step, the alert key, and on CKB devices the slider state and
     * orientation. For example, at step 2 with a non-empty key: slider hidden gives the
     * open-slider hint; slider exposed in landscape gives the rotate hint; otherwise the plain
     * second coach mark. At step 3 it gives the success alert.
     */
    private void setAlert() {
        Log.d(LOG_TAG, "setAlert: " + mCurrentStep + " : " + mCurrentAlert);

        if(Util.hasCkb()) {
            int sliderState = getResources().getConfiguration().hardKeyboardHidden;
            int orientation = getResources().getConfiguration().orientation;

            // Step 1, or a key that is still empty, falls through to the first coach mark. The
            // close-slider variant is used when the hardware keyboard is exposed.
            if(!mCurrentAlert.equals("") && mCurrentStep != 1) {
                if(mCurrentStep == 2) {
                    if (sliderState ==  Configuration.HARDKEYBOARDHIDDEN_YES) {
                        mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_2_OPEN_SLIDER));
                    } else {
                        if(sliderState ==  Configuration.HARDKEYBOARDHIDDEN_NO && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_2_ROTATE_PORTRAIT));
                        } else {
                            mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_2));
                        }
                    }
                } else {
                    mAlertView.setCurrentAlert(createAlert(ALERT_SUCCESS));
                }
            } else {
                if(sliderState == Configuration.HARDKEYBOARDHIDDEN_NO) {
                    mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_1_CLOSE_SLIDER));
                } else {
                    mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_1));
                }
            }
        } else {
            // Without the CKB path the slider is never consulted, so each step maps to exactly one
            // alert.
            if(!mCurrentAlert.equals("") && mCurrentStep != 1) {
                if(mCurrentStep == 2) {
                    mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_2));
                } else {
                    mAlertView.setCurrentAlert(createAlert(ALERT_SUCCESS));
                }
            } else {
                mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_1));
            }
        }
    }

    private void initTryText() {
        // Puts the cursor after any existing text before focusing, so new swipes append to it.
        mTryEditText.setSelection(mTryEditText.getText().length());
        mTryEditText.requestFocus();

        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the on-screen keyboard if it is hidden. It only hides the keyboard
        // if it was shown implicitly.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);

        mTryEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mDidTextChange = true;
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mTryEditText.setOnPrivateIMECommandListener(new CustomEditText.OnPrivateIMECommandListener() {
            @Override
            public Boolean onPrivateIMECommand(String action, Bundle data) {
                Log.d(LOG_TAG, "onPrivateIMECommand: " + action);

                // checkSuccess runs first, so the toast test below sees the step after any
                // advance. A CKB swipe never advances step 1, so at step 1 it always ends in the
                // hint to swipe on the screen.
                if(action.equals(SWIPE_PREDICT_CKB)) {
                    Log.d(LOG_TAG, "Detected swipe to PREDICT via CKB!");

                    checkSuccess(SWIPE_PREDICT_CKB);

                    if(!getIsComplete() && mCurrentStep == 1) {
                        // Wrong keyboard for this step: hint to swipe on the screen instead
                        if(mSwipeToast != null) mSwipeToast.cancel();
                        mSwipeToast = Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.tutorial_suggested_words_toast_swipe_screen), Toast.LENGTH_SHORT);
                        mSwipeToast.show();
                    }
                } else if(action.equals(SWIPE_PREDICT_VKB)) {
                    Log.d(LOG_TAG, "Detected swipe to PREDICT via VKB!");

                    checkSuccess(SWIPE_PREDICT_VKB);
                    // Just after a VKB swipe advances step 1 to 2, the key is still the step-1
                    // success alert, which suppresses the toast. Only later VKB swipes at step 2
                    // get the hint to use the keyboard.
                    if(!getIsComplete() && mCurrentStep == 2 && !mCurrentAlert.equals(ALERT_COACHMARK_1_SUCCESS)) {
                        if(mSwipeToast != null) mSwipeToast.cancel();

                        mSwipeToast = Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.tutorial_suggested_words_toast_swipe_keyboard), Toast.LENGTH_SHORT);
                        mSwipeToast.show();
                    }
                }
                return false;
            }
        });
    }

    /**
     * On CKB devices, a VKB swipe at step 1 moves to step 2 and shows the step-1 success alert. A
     * CKB swipe at step 2 then moves to step 3, shows success and completes the tutorial. On other
     * devices, any swipe at step 1 jumps to 3 and completes. The key checks stop a repeated signal
     * from showing the same alert twice.
     */
    private void checkSuccess(String swipeType) {
        // A swipe only counts when the text changed since the last swipe signal
        if(!getIsComplete() && mDidTextChange) {
            if(Util.hasCkb()) {
                if(mCurrentStep == 1 && swipeType.equals(SWIPE_PREDICT_VKB) && !mCurrentAlert.equals(ALERT_COACHMARK_1_SUCCESS)) {
                    mCurrentStep++;
                    mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_1_SUCCESS));

                } else if(mCurrentStep == 2 && swipeType.equals(SWIPE_PREDICT_CKB) && !mCurrentAlert.equals(ALERT_SUCCESS)) {
                    mCurrentStep++;
                    mAlertView.setCurrentAlert(createAlert(ALERT_SUCCESS));

                    tutorialInteractionComplete();
                }
            } else {
                if (mCurrentStep == 1) {
                    mCurrentStep = 3;
                    mAlertView.setCurrentAlert(createAlert(ALERT_SUCCESS));

                    tutorialInteractionComplete();
                }
            }
        }
        // Cleared even when nothing advanced, so a wrong-type swipe still uses up the pending text
        // change.
        mDidTextChange = false;

    }

    /**
     * Listens for configuration-change broadcasts and calls setAlert again, so the coach mark
     * follows slider and orientation changes while the try view is open.
     */
    private void initHardKeyboardListener() {
        Log.d(LOG_TAG, "initHardKeyboardListener");
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.CONFIGURATION_CHANGED");

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i(LOG_TAG, "onReceive: ACTION_CONFIGURATION_CHANGED");

                setAlert();
            }
        };

        registerReceiver(mReceiver, filter);
    }

    /**
     * mCurrentAlert is set before the switch, so the key reflects the requested alert even if the
     * build fails. Only the two confirmation alerts get a button and the closing local listener;
     * the coach marks carry an icon and no listener of their own. An unknown key throws
     * IllegalArgumentException.
     */
    private Alert createAlert(String alertType) {
        Alert alert;
        Log.d(LOG_TAG, "createAlert: " + alertType);

        MyAlertListener localListener = new MyAlertListener("Local", true);

        mCurrentAlert = alertType;
        switch(alertType) {
            case ALERT_COACHMARK_1_CLOSE_SLIDER:
                alert = new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.COACH_MARK)
                        .withMessage(Html.fromHtml(getText(R.string.tutorial_suggested_words_coachmark_1_close_slider).toString()))
                        .withIcon(R.drawable.ic_action_about)
                        .build();
                break;
            case ALERT_COACHMARK_1:
                alert = new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.COACH_MARK)
                        .withMessage(Html.fromHtml(getText(R.string.tutorial_suggested_words_coachmark_1).toString()))
                        .withIcon(R.drawable.ic_action_about)
                        .build();
                break;
            case ALERT_COACHMARK_1_SUCCESS:
                alert = new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.CONFIRMATION)
                        .withMessage(Html.fromHtml(getText(R.string.tutorial_suggested_words_coachmark_1_success).toString()))
                        .withSingleButton()
                        .withNeutralTextButton(R.string.button_continue)
                        .withListener(localListener)
                        .build();
                break;
            case ALERT_COACHMARK_2:
                alert = new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.COACH_MARK)
                        .withMessage(Html.fromHtml(getText(R.string.tutorial_suggested_words_coachmark_2).toString()))
                        .withIcon(R.drawable.ic_action_about)
                        .build();
                break;
            case ALERT_COACHMARK_2_OPEN_SLIDER:
                alert = new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.COACH_MARK)
                        .withMessage(Html.fromHtml(getText(R.string.tutorial_suggested_words_coachmark_2_open_slider).toString()))
                        .withIcon(R.drawable.ic_action_about)
                        .build();
                break;
            case ALERT_COACHMARK_2_ROTATE_PORTRAIT:
                alert = new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.COACH_MARK)
                        .withMessage(Html.fromHtml(getText(R.string.tutorial_suggested_words_coachmark_2_rotate_portrait).toString()))
                        .withIcon(R.drawable.ic_action_about)
                        .build();
                break;
            case ALERT_SUCCESS:
                alert = new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.CONFIRMATION)
                        .withMessage(getString(R.string.tutorial_suggested_words_coachmark_success))
                        .withSingleButton()
                        .withNeutralTextButton(R.string.button_got_it)
                        .withListener(localListener)
                        .build();
                break;
            default:
                throw new IllegalArgumentException("No such AlertType!");
        }

        return alert;
    }

    /**
     * Logs each alert event with its sub-tag. When mCloseOnInteraction is true, a button press
     * either moves on to the step-2 coach mark or ends the activity.
     */
    private class MyAlertListener implements IAlertListener {
        private final String mSubTag;
        private final boolean mCloseOnInteraction;

        MyAlertListener(String pSubTag, boolean pCloseOnInteraction) {
            mSubTag = pSubTag;
            mCloseOnInteraction = pCloseOnInteraction;
        }

        @Override
        public void onShow(Alert alert) {
            Log.d(LOG_TAG, mSubTag + ":: onShow called for alert " + alert);
        }

        @Override
        public void onDismiss(Alert alert, DismissReason reason) {
            Log.d(LOG_TAG, mSubTag + ":: onDismiss with reason " + reason.name() + " called for alert " + alert);
        }

        @Override
        public void onInteractedWith(Alert alert, Interaction interaction) {
            Log.d(LOG_TAG, mSubTag + ":: onInteractedWith with interaction " + interaction.name() + " called for alert " + alert);

            if(mCloseOnInteraction) {
                // At this point checkSuccess has already set the step to 2 and the key is
                // non-empty, so setAlert picks one of the step-2 alerts. Any other confirmation
                // (the final success) finishes the activity and removes its task.
                if(mCurrentAlert.equals(ALERT_COACHMARK_1_SUCCESS)) setAlert();
                else finishAndRemoveTask();
            }
        }
    }

    /**
     * Only the first call has any effect, so stopTracking runs once even if success is reached
     * again.
     */
    private void tutorialInteractionComplete() {
        if(!getIsComplete()) {
            setIsComplete(true);
            stopTracking();
        }
    }
}
