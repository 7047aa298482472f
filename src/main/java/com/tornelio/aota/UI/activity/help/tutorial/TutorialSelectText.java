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
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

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

/**
 * Tutorial to teach how text selection works on BlackBerry devices using a soft and hardware
 * keyboard.
 */
public class TutorialSelectText extends GenericBaseActivity{
    public static String TUTORIAL_SELECT_TEXT = "com.garrobex.help.tutorial.TUTORIAL_SELECT_TEXT";
    static final String LOG_TAG = TutorialSelectText.class.getSimpleName();

    // Number of steps to complete tutorial.
    private Integer mTotalSteps = 3;
    // Current step of tutorial.
    private Integer mCurrentStep = 0;

    // Configuration change listener (hard keyboard opened or closed).
    private BroadcastReceiver mReceiver;

    // Gesture detector to capture long press.
    private GestureDetector mGestureDetector;

    // Alert coach mark names.
    private static final String ALERT_COACHMARK_1 = "alert_coachmark_1";
    private static final String ALERT_COACHMARK_1_SUCCESS = "alert_coachmark_1_success";
    private static final String ALERT_COACHMARK_2 = "alert_coachmark_2";
    private static final String ALERT_COACHMARK_2_SUCCESS = "alert_coachmark_2_success";
    private static final String ALERT_COACHMARK_3 = "alert_coachmark_3";
    private static final String ALERT_COACHMARK_3_SUCCESS = "alert_coachmark_3_success";
    private static final String ALERT_COACHMARK_OPEN_SLIDER = "alert_coachmark_open_slider";
    private static final String ALERT_COACHMARK_ROTATE_PORTRAIT = "alert_coachmark_rotate_portrait";
    private String mCurrentAlert;

    // Start and end position for current selection in text.
    private int mSelectionStart = -1;
    private int mSelectionEnd = -1;

    // Custom message alert view at the bottom of the screen.
    private AlertView mAlertView;

    // User typeable text field.
    private CustomEditText mTryText;

    // Button used to start the tutorial.
    private Button mTryButton;

    // Whether the text field was touched since the last selection change.
    private Boolean mTouchedTextField = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTopicAction(TUTORIAL_SELECT_TEXT);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tutorial_select_text);

        if (savedInstanceState != null) {
            Log.d(LOG_TAG, "onCreate: " + savedInstanceState.isEmpty());

            // Restore tutorial state.
            setIsComplete(savedInstanceState.getBoolean("isComplete"));
            // Restored before initTutorial, so initStep rebuilds the saved step and setAlert can
            // keep a saved success alert.
            mCurrentStep = savedInstanceState.getInt("currentStep");
            mCurrentAlert = savedInstanceState.getString("currentAlert");
        }

        mGestureDetector = new GestureDetector(this, new GestureListener());

        // A new instance starts with no touch recorded.
        mTouchedTextField = false;

        initTutorial();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save tutorial state.
        outState.putBoolean("isComplete", getIsComplete());
        outState.putInt("currentStep", mCurrentStep);
        outState.putString("currentAlert", mCurrentAlert);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reattach hard key listener after changing activity as a hidden keyboard may have been opened.
        if(mCurrentAlert != null && !mCurrentAlert.equals("") && Util.hasCkb()) {
            initReceiver(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistered whenever the activity leaves the foreground; onResume registers it again
        // when needed.
        initReceiver(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleanup when killing the activity.
        initReceiver(false);
    }

    private void initReceiver(Boolean register) {
        if(Util.hasCkb()) {
            Log.d(LOG_TAG, "initReceiver: " + register);

            // Any old receiver is removed first, so at most one is ever registered. If
            // unregistering throws, mReceiver keeps its old reference.
            if (mReceiver != null) {
                try {
                    unregisterReceiver(mReceiver);
                    mReceiver = null;
                } catch (Exception e) {
                    // Receiver probably already unregistered.
                }
            }

            // The introduction step never listens for keyboard changes.
            if (register && mCurrentStep != 0) {
                initHardKeyboardListener();
            }
        }
    }

    /**
     * Sets listener to detect when hard keyboard is opened and close.
     */
    private void initHardKeyboardListener() {
        Log.d(LOG_TAG, "initHardKeyboardListener");

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i(LOG_TAG, "onReceive: ACTION_CONFIGURATION_CHANGED");
                // Re-selects the alert for the current step whenever the configuration changes,
                // for example when the slider is opened or the device is rotated.
                setAlert();
            }
        };

        registerReceiver(mReceiver, filter);
    }

    /**
     * Init tutorial view and behavior.
     */
    private void initTutorial() {
        CustomTextView title = (CustomTextView) findViewById(R.id.title);
        title.setCustomText(Util.getCustomContentDescription(this, getResources().getString(R.string.tutorial_select_text_title)).toString());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setSubtitle(Util.getCustomContentDescription(this, getResources().getString(R.string.tutorial_select_text_title)));

        // Global listener for alert interactions.
        MyAlertListener listener = new MyAlertListener("Global", false);

        // Find our alert view, adding in our global listener.
        mAlertView = (AlertView) findViewById(R.id.alert);
        mAlertView.setGlobalAlertListener(listener);

        // Setting closed height to 0 so extra padding will no longer show when alert is hidden.
        mAlertView.setClosedHeight(0);

        // Loading all-touch version of instructions if hard keyboard not detected.
        if(!Util.hasCkb()) {
            CustomTextView description = (CustomTextView) findViewById(R.id.description);
            description.setCustomText(getString(R.string.tutorial_select_text_description_alltouch));
        }

        initTryText();
        // Runs with the restored step, or with 0 on a fresh start, which shows the introduction.
        initStep(mCurrentStep);

        // Set up TryIt button  with click behavior.
        mTryButton = (Button) findViewById(R.id.tryButton);
        mTryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advance to step 1.
                initStep(1);
            }
        });
    }

    /**
     * Set up user typeable text field with events.
     */
    private void initTryText() {
        mTryText = (CustomEditText) findViewById(R.id.tryText);

        // Detect touch events.
        mTryText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d(LOG_TAG, "onTouch: " + event.getAction());

                // Detect finished touch event on text field.
                if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Records a completed touch. The next selection change clears the flag, so
                    // only a touch since the last change blocks step 3.
                    mTouchedTextField = true;
                }

                // The detector sees every event so onLongPress fires. Its result decides whether
                // the event is consumed.
                return mGestureDetector.onTouchEvent(event);
            }
        });

        // Handle custom selection changes.
        mTryText.setOnSelectionChangedListener(new CustomEditText.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(int selStart, int selEnd) {
                if (!getIsComplete()) {
                    // This tests the selection saved by the previous callback, not
                    // selStart/selEnd, because the new positions are stored only after the checks
                    // below. So a step completes on the change that follows a non-empty selection.
                    if (isValidSelection()) {
                        // User selects for the first time
                        if (mCurrentStep == 1 && !CustomEditText.isShiftPressed) {
                            checkStepCompletion();

                            // Save selection positions.
                            mSelectionStart = selStart;
                            mSelectionEnd = selEnd;

                            // Reset text field touch detection.
                            mTouchedTextField = false;
                            return;
                        }
                        // User modifies existing selection.
                        else if (mCurrentStep == 2 && !CustomEditText.isShiftPressed) {
                            // There is a change to start or end position, but not both (e.g. not just click in text field).
                            if(selStart != selEnd && ((selStart != mSelectionStart && selEnd == mSelectionEnd) || (selStart == mSelectionStart &&  selEnd != mSelectionEnd))) {
                                checkStepCompletion();
                            }

                            // Save selection positions.
                            mSelectionStart = selStart;
                            mSelectionEnd = selEnd;

                            // Reset text field touch detection.
                            mTouchedTextField = false;
                            return;
                        }
                        // User shift selects without touching the text field.
                        else if(mCurrentStep == 3 && CustomEditText.isShiftPressed && !mTouchedTextField) {
                            checkStepCompletion();
                        }
                    }
                }

                // Save selection positions.
                mSelectionStart = selStart;
                mSelectionEnd = selEnd;

                // Reset text field touch detection.
                mTouchedTextField = false;
            }

        });

        // Resets text if it is deleted.
        mTryText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing.
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the field puts the sentence back. Step 2 uses its own sentence, and
                // every other step uses the first one.
                if (s.length() == 0) {
                    // Reset text if user deletes all of it.
                    if (mCurrentStep == 2)
                        mTryText.setText(getString(R.string.tutorial_select_text_sentence_2));
                    else
                        mTryText.setText(getString(R.string.tutorial_select_text_sentence_1));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Do nothing.
            }
        });
    }

    /**
     * Advance to next step in tutorial.
     */
    private void initStep(int step) {
        Log.d(LOG_TAG, "initStep: " + step);

        ViewGroup instructions = (ViewGroup) findViewById(R.id.instructions);

        switch (step) {
            case 0:
                // Only steps 0 to 3 change the step. Any other value leaves the step unchanged,
                // but setAlert still runs for the current step.
                mCurrentStep = step;

                instructions.setVisibility(View.VISIBLE);
                mTryText.setVisibility(View.GONE);
                break;
            case 1:
                mCurrentStep= step;

                instructions.setVisibility(View.GONE);
                mTryText.setVisibility(View.VISIBLE);
                mTryText.setText(getString(R.string.tutorial_select_text_sentence_1));

                break;
            case 2:
                mCurrentStep= step;

                instructions.setVisibility(View.GONE);
                mTryText.setVisibility(View.VISIBLE);
                mTryText.setText(getString(R.string.tutorial_select_text_sentence_2));
                mTryText.requestFocus();
                // The cursor is placed at the end with nothing selected, so the first selection
                // made in this step only records positions.
                mTryText.setSelection(mTryText.getText().length());

                break;
            case 3:
                mCurrentStep= step;

                instructions.setVisibility(View.GONE);
                mTryText.setVisibility(View.VISIBLE);
                mTryText.setText(getString(R.string.tutorial_select_text_sentence_1));
                mTryText.requestFocus();
                mTryText.setSelection(mTryText.getText().length());

                break;
        }

        setAlert();
    }


    /**
     * Sets current alert for current step.
     */
    private void setAlert() {
        Log.d(LOG_TAG, "setAlert: " + mCurrentStep);

        switch (mCurrentStep) {
            case 0:
                // Hide all alerts for introduction.
                mAlertView.clearCurrentAlert();
                break;

            case 1:
                // A success alert that is already showing is kept, so a configuration change or a
                // restore does not drop the user back to the step's prompt.
                if(ALERT_COACHMARK_1_SUCCESS.equals(mCurrentAlert)) {
                    mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_1_SUCCESS));
                } else {
                    mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_1));
                }

                break;
            case 2:
                if(ALERT_COACHMARK_2_SUCCESS.equals(mCurrentAlert)) {
                    mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_2_SUCCESS));
                } else {
                    mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_2));
                }

                break;
            case 3:
                if(ALERT_COACHMARK_3_SUCCESS.equals(mCurrentAlert)) {
                    mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_3_SUCCESS));
                } else {
                    // On a configuration change, the receiver re-runs this block. It picks the
                    // slider prompt when the keyboard is hidden and the rotate prompt when it is
                    // open in landscape. Any other state, including an undefined keyboard state,
                    // gets the normal prompt.
                    Configuration config = getResources().getConfiguration();

                    // If keyboard is closed prompt.
                    if (config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
                        mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_OPEN_SLIDER));
                        // If keyboard is open but device is rotated prompt.
                    } else if (config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO
                            && config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_ROTATE_PORTRAIT));
                        // Normal prompt.
                    } else {
                        mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_3));
                    }
                }

                break;
        }
    }

    /**
     * Checks to see if user has selected valid text (highlighted any text).
     */
    private boolean isValidSelection() {
        boolean result = false;
        // The direction does not matter. For example, (4,9) and (9,4) are valid, while (4,4) and
        // the initial (-1,-1) are not.
        if (mSelectionStart > -1 && mSelectionEnd - mSelectionStart != 0) {
            result = true;
        }
        Log.d(LOG_TAG, "isValidSelection: " + result);
        return result;
    }

    /**
     * Handles step completion actions such as saving user progress and showing next hint.
     */
    private void checkStepCompletion() {
        Log.d(LOG_TAG, "checkStepCompletion");

        // Step 1.
        if (mCurrentStep == 1 && !mCurrentAlert.equals(ALERT_COACHMARK_1_SUCCESS)) {
            mAlertView.setCurrentAlert(createAlert((ALERT_COACHMARK_1_SUCCESS)));

            // Step 2.
        } else if(mCurrentStep == 2) {
            if(Util.hasCkb()) {
                // Continues to next step for keyboard only.
                mAlertView.setCurrentAlert(createAlert((ALERT_COACHMARK_2_SUCCESS)));
                // Load receiver to detect hidden keyboard opening.
                initReceiver(true);
            } else {
                //All touch device complete tutorial.
                setIsComplete(true);
                // Complete alert.
                mAlertView.setCurrentAlert(createAlert((ALERT_COACHMARK_3_SUCCESS)));
                // Stop tracking.
                stopTracking();
                // On all-touch devices the tutorial ends after step 2. The step is forced to 3 so
                // the success alert's listener sees the final step and finishes the task.
                mCurrentStep = 3;
            }
            // Step 3 (keyboard only).
        } else if(mCurrentStep == 3) {
            // Complete tutorial.
            setIsComplete(true);
            mAlertView.setCurrentAlert(createAlert((ALERT_COACHMARK_3_SUCCESS)));
            // Stop tracking.
            stopTracking();
        }
    }

    /**
     * Detects long presses as they are not automatically detected when using EditText.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            Log.d(LOG_TAG, "onLongPress");

            // Trigger step completion when user long presses on text box.
            if (mCurrentStep == 1 && isValidSelection()) {
                checkStepCompletion();
            }

            super.onLongPress(e);
        }
    }

    /**
     * Create the alert to be shown.
     *
     * @param alertType The type of alert to display
     *
     * @return The PredefinedAlert that has been created
     */
    @SuppressWarnings("deprecation")
    private Alert createAlert(String alertType)
    {
        // Only the success alerts get this listener, which can close the task. Coach-mark prompts
        // have no button and no local listener.
        MyAlertListener localListener = new MyAlertListener("Local", true);
        // Every alert is built here, so mCurrentAlert always names the alert most recently handed
        // to the alert view. setAlert and the listener branch on that name.
        mCurrentAlert = alertType;
        PredefinedAlert alert;

        switch (alertType)
        {
            case ALERT_COACHMARK_1:
                alert = new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.COACH_MARK)
                        .withMessage(Html.fromHtml(getText(R.string.tutorial_select_text_coachmark_1).toString()))
                        .withIcon(R.drawable.ic_action_about)
                        .build();
                break;
            case ALERT_COACHMARK_1_SUCCESS:
                alert = new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.CONFIRMATION)
                        .withMessage(getString(R.string.tutorial_select_text_coachmark_1_success))
                        .withSingleButton()
                        .withNeutralTextButton(R.string.button_continue)
                        .withListener(localListener)
                        .build();
                break;
            case ALERT_COACHMARK_2:
                alert = new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.COACH_MARK)
                        .withMessage(Util.setCustomText(this, getString(R.string.tutorial_select_text_coachmark_2)))
                        .withIcon(R.drawable.ic_action_about)
                        .build();
                break;
            case ALERT_COACHMARK_2_SUCCESS:
                alert = new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.CONFIRMATION)
                        .withMessage(getString(R.string.tutorial_select_text_coachmark_2_success))
                        .withSingleButton()
                        .withNeutralTextButton(R.string.button_continue)
                        .withListener(localListener)
                        .build();
                break;
            case ALERT_COACHMARK_3:
                alert = new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.COACH_MARK)
                        .withMessage(Util.setCustomText(this, getString(R.string.tutorial_select_text_coachmark_3)))
                        .withIcon(R.drawable.ic_action_about)
                        .build();
                break;
            case ALERT_COACHMARK_3_SUCCESS:
                alert = new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.CONFIRMATION)
                        .withMessage(getString(R.string.tutorial_select_text_coachmark_3_success))
                        .withSingleButton()
                        .withNeutralTextButton(R.string.button_got_it)
                        .withListener(localListener)
                        .build();
                break;
            case ALERT_COACHMARK_ROTATE_PORTRAIT:
                alert = new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.COACH_MARK)
                        .withMessage(getString(R.string.tutorial_select_text_coachmark_rotate_portrait))
                        .withIcon(R.drawable.ic_action_about)
                        .build();
                break;
            case ALERT_COACHMARK_OPEN_SLIDER:
                alert = new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.COACH_MARK)
                        .withMessage(getString(R.string.tutorial_select_text_coachmark_open_slider))
                        .withIcon(R.drawable.ic_action_about)
                        .build();
                break;
            default:
                // Only the alert name constants above are accepted.
                throw new IllegalArgumentException("No such AlertType!");
        }

        return alert;
    }

    /**
     * Listener which will be attached to the alert to handle the different types of interactions.
     */
    private class MyAlertListener implements IAlertListener
    {
        private final String mSubTag;
        private final boolean mCloseOnInteraction;

        MyAlertListener(String tag, boolean closeOnInteraction)
        {
            mSubTag = tag;
            mCloseOnInteraction = closeOnInteraction;
        }

        @Override
        public void onShow(Alert alert)
        {
        }

        @Override
        public void onDismiss(Alert alert, DismissReason reason)
        {
        }

        @Override
        public void onInteractedWith(Alert alert, Interaction interaction)
        {
            // Switch to next step.
            Log.d(LOG_TAG, mSubTag + ":: onInteractedWith : " + String.valueOf(mCurrentStep) + " | " + mCurrentAlert);

            // Continuing from step 1's success alert always moves to step 2. Continuing from step
            // 2's success alert moves to step 3 only on keyboard devices.
            if(mCurrentStep == 1 && mCurrentAlert.equals(ALERT_COACHMARK_1_SUCCESS)) {
                initStep(2);
            } else if(mCurrentStep == 2 && mCurrentAlert.equals(ALERT_COACHMARK_2_SUCCESS)) {
                // Continue from completed step 2 only for keyboard.
                if(Util.hasCkb()) {
                    initStep(3);
                }
            } else if (mCloseOnInteraction && mCurrentStep == mTotalSteps)
            {
                finishAndRemoveTask();
            }
        }
    }
}
