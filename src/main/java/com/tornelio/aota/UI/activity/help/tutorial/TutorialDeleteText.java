/*
 * Runs a delete-text tutorial that starts on an instructions view and, after the try button is
 * pressed, has the user swipe in a practice field to delete text. The edit text's private IME
 * commands feed checkSuccess, which advances mCurrentStep and swaps the coach-mark alert that
 * createAlert builds and records in mCurrentAlert. On devices where Util.hasCkb() is true, the
 * tutorial takes two steps: a VKB swipe first, then a CKB swipe. A configuration-change receiver
 * reruns setAlert so the hint follows the keyboard slider and orientation. The step, the alert
 * name and the completion flag are saved and restored across recreation.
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
import com.tornelio.aota.widget.help.Arrow;
import com.tornelio.aota.widget.help.CustomEditText;
import com.tornelio.aota.widget.help.CustomTextView;

public class TutorialDeleteText extends GenericBaseActivity {
    /**
     * Topic action handed to setTopicAction at the top of onCreate.
     */
    public static String TUTORIAL_DELETE_TEXT = "com.garrobex.help.tutorial.TUTORIAL_DELETE_TEXT";

    final static String LOG_TAG = TutorialDeleteText.class.getSimpleName();

    private AlertView mAlertView;
    private Button mTryButton;
    private CustomEditText mTryEditText;

    private ViewGroup mInstructionsView;
    private ViewGroup mTryView;

    private BroadcastReceiver mReceiver;

    private int mHardKeyboardState;

    private FrameLayout mImageSwipeKeyboard;

    /**
     * Private IME command actions that the practice field reports; with a CKB present, a VKB swipe
     * completes step 1 and a CKB swipe completes step 2.
     */
    private static final String SWIPE_DELETE_CKB = "com.garrobex.inputmethod.SWIPE_DELETE_CKB";
    private static final String SWIPE_DELETE_VKB = "com.garrobex.inputmethod.SWIPE_DELETE_VKB";

    /**
     * Holds the name of the last alert that createAlert built; it stays empty until the first
     * alert is built, and onResume treats empty as meaning no alert has been shown yet.
     */
    private String mCurrentAlert = "";

    private Integer mCurrentStep = 0;//0: instructions, 1 and 2: try-it steps, 3: complete

    /**
     * Kept so that a new hint toast can cancel the one still on screen instead of queuing behind
     * it.
     */
    private Toast mSwipeToast;

    /**
     * These names are the switch labels in createAlert; any other value makes it throw.
     */
    private static final String ALERT_SUCCESS = "alert_success";
    private static final String ALERT_COACHMARK_1 = "alert_coachmark_1";
    private static final String ALERT_COACHMARK_1_SUCCESS = "alert_coachmark_1_success";
    private static final String ALERT_COACHMARK_1_CLOSE_SLIDER = "alert_coachmark_1_close_slider";
    private static final String ALERT_COACHMARK_2 = "alert_coachmark";
    private static final String ALERT_COACHMARK_2_OPEN_SLIDER = "alert_coachmark_2_open_slider";
    private static final String ALERT_COACHMARK_2_ROTATE_PORTRAIT = "alert_coachmark_2_rotate_portrait";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTopicAction(TUTORIAL_DELETE_TEXT);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_delete_text);

        // State is restored before initTutorial, because initTryState uses the restored step to
        // choose which view and alert to show.
        if (savedInstanceState != null) {
            Log.d(LOG_TAG, "onCreate: " + savedInstanceState.isEmpty());

            mCurrentAlert = savedInstanceState.getString("currentAlert");
            mCurrentStep = savedInstanceState.getInt("currentStep");

            setIsComplete(savedInstanceState.getBoolean("isComplete"));

        }

        initTutorial();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // The keys must match the ones read back in onCreate.
        savedInstanceState.putString("currentAlert", mCurrentAlert);
        savedInstanceState.putBoolean("isComplete", getIsComplete());
        savedInstanceState.putInt("currentStep", mCurrentStep);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The configuration receiver is only re-registered once an alert has been built;
        // initReceiver also skips registration while still on step 0.
        if(!mCurrentAlert.equals("") && Util.hasCkb()) {
            initReceiver(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering in onPause pairs with onResume, so no receiver stays registered while the
        // activity is in the background.
        initReceiver(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        initReceiver(false);
    }

    /**
     * Any existing receiver is always unregistered first, so at most one is registered at a time.
     * Exceptions from unregistering are swallowed. A new receiver is only registered when
     * register is true, a CKB is present and the tutorial is past the instructions step.
     */
    private void initReceiver(final Boolean register){
        if(Util.hasCkb()) {
            Log.d(LOG_TAG, "initReceiver: " + register);

            if (mReceiver != null) {
                try {
                    unregisterReceiver(mReceiver);
                    mReceiver = null;
                } catch (Exception e) {
                    //Do nothing
                }
            }

            if (register) {
                // On step 0 the instructions view is showing and there is no coach mark that needs
                // to follow the slider, so no receiver is registered.
                if(mCurrentStep != 0) {
                    initHardKeyboardListener();
                }
            }
        }
    }

    private void initTutorial(){
        mHardKeyboardState = getResources().getConfiguration().hardKeyboardHidden;
        Log.d(LOG_TAG, "hardKeyboardHidden: " + mHardKeyboardState);

        CustomTextView title = (CustomTextView) findViewById(R.id.title);
        title.setCustomText(Util.getCustomContentDescription(this, getResources().getString(R.string.tutorial_delete_title)).toString());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setSubtitle(Util.getCustomContentDescription(this, getResources().getString(R.string.tutorial_delete_title)));

        mTryEditText = (CustomEditText) findViewById(R.id.editText_tryItNow);
        mInstructionsView = (ViewGroup) findViewById(R.id.instructions);
        mTryView = (ViewGroup) findViewById(R.id.viewTryItNow);

        mImageSwipeKeyboard = (FrameLayout) findViewById(R.id.imageSwipeKeyboard);

        // The keyboard swipe picture is only kept when a CKB exists; the screen-swipe arrow is
        // shown in both cases.
        if(Util.hasCkb()) {
            setArrowDirection((Arrow) findViewById(R.id.imageSwipeKeyboardDeviceArrow));
            setArrowDirection((Arrow) findViewById(R.id.imageSwipeScreenArrow));
        }else {
            mImageSwipeKeyboard.setVisibility(View.GONE);

            setArrowDirection((Arrow) findViewById(R.id.imageSwipeScreenArrow));
        }

        mTryButton = (Button) findViewById(R.id.tryButton);
        mTryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pressing the button moves step 0 to step 1. The completion check stops a
                // finished tutorial from being pushed past step 3.
                if (mTryButton.getVisibility() == View.VISIBLE && !getIsComplete()) {
                    mCurrentStep++;
                    initTryState();
                }
            }
        });

        // The global listener is created with closeOnInteraction false, so it only logs; the
        // alerts that react to a button press get their own local listener in createAlert.
        MyAlertListener globalListener = new MyAlertListener("Global", false);

        mAlertView = (AlertView) findViewById(R.id.alert);
        mAlertView.setGlobalAlertListener(globalListener);
        mAlertView.setClosedHeight(0);

        // On a fresh start the step is 0, so this only shows the instructions; after a restore it
        // puts back the try view for the saved step.
        initTryState();
    }

    private void initTryState(){
        if(mCurrentStep == 0) {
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

    private void setAlert(){
        Log.d(LOG_TAG, "setAlert: " + mCurrentStep + " : " + mCurrentAlert);
        if(Util.hasCkb()) {
            int sliderState = getResources().getConfiguration().hardKeyboardHidden;
            int orientation = getResources().getConfiguration().orientation;
            // Step 1, or no alert yet, picks a step-1 coach mark. If the slider is open, the user
            // is first asked to close it. For example, after the Continue press on the step-1
            // success alert, the step is 2 and this branch is skipped.
            if(mCurrentAlert.equals("") || mCurrentStep == 1) {
                if(sliderState == Configuration.HARDKEYBOARDHIDDEN_NO) { //Hard keyboard open
                    mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_1_CLOSE_SLIDER));
                }else{
                    mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_1));
                }
            } else if(mCurrentStep == 2) {
                // Step 2 needs the slider open and the device in portrait. Closed slider gives the
                // open-slider hint, open slider in landscape gives the rotate hint, and open
                // slider in portrait gives the plain step-2 coach mark.
                if(sliderState == Configuration.HARDKEYBOARDHIDDEN_YES) { //Hard keyboard is closed
                    mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_2_OPEN_SLIDER));
                }else{
                    if(orientation == Configuration.ORIENTATION_PORTRAIT) {
                        mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_2));
                    }else {
                        mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_2_ROTATE_PORTRAIT));
                    }
                }
            }else{
                // Any other step, in practice 3, shows the success alert again, for example after
                // a restore once the tutorial is finished.
                mAlertView.setCurrentAlert(createAlert(ALERT_SUCCESS));
            }
        } else {
            // Without a CKB the branch ignores slider and orientation. checkSuccess jumps from
            // step 1 straight to step 3, so the step-2 branch is not reached by that path.
            if(mCurrentAlert.equals("") || mCurrentStep == 1) {
                mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_1));
            } else if(mCurrentStep == 2) {
                mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_2));
            }else{
                mAlertView.setCurrentAlert(createAlert(ALERT_SUCCESS));
            }
        }
    }

    private void setArrowDirection(Arrow view){
        if(Util.isRtlLocale(getApplicationContext())) {
            view.setArrowDirection(Arrow.DIRECTION_RIGHT);
        }else{
            view.setArrowDirection(Arrow.DIRECTION_LEFT);
        }
    }

    private void initTryText(){
        // The cursor goes to the end of the text so that a delete swipe has text before it to
        // remove.
        mTryEditText.setSelection(mTryEditText.getText().length());
        mTryEditText.requestFocus();

        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks the input method to show the soft keyboard for the focused field.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);

        mTryEditText.setOnPrivateIMECommandListener(new CustomEditText.OnPrivateIMECommandListener() {
            @Override
            public Boolean onPrivateIMECommand(String action, Bundle data) {
                Log.d(LOG_TAG, "onPrivateIMECommand: " + action);
                // checkSuccess runs before the toast checks, so the toast conditions already see
                // the step it may have just advanced.
                if (action.equals(SWIPE_DELETE_CKB)) {
                    Log.d(LOG_TAG, "Detected swipe to delete via CKB!");
                    checkSuccess(SWIPE_DELETE_CKB);



                    // A CKB swipe on step 1 is the wrong gesture for that step: checkSuccess does
                    // not advance, so the screen-swipe hint is shown.
                    if (!getIsComplete() && mCurrentStep == 1) {
                        if (mSwipeToast != null) {
                            mSwipeToast.cancel();
                        }

                        mSwipeToast = Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.tutorial_delete_toast_swipe_screen), Toast.LENGTH_SHORT);
                        mSwipeToast.show();
                    }
                } else if (action.equals(SWIPE_DELETE_VKB)) {
                    Log.d(LOG_TAG, "Detected swipe to delete via VKB!");
                    checkSuccess(SWIPE_DELETE_VKB);

                    // Trace: a VKB swipe on step 1 makes checkSuccess set step 2 and record
                    // ALERT_COACHMARK_1_SUCCESS. The alert check here then suppresses the keyboard
                    // hint for that same swipe. Later VKB swipes on step 2 show it.
                    if (!getIsComplete() && mCurrentStep == 2 && !mCurrentAlert.equals(ALERT_COACHMARK_1_SUCCESS)) {
                        if (mSwipeToast != null) {
                            mSwipeToast.cancel();
                        }

                        mSwipeToast = Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.tutorial_delete_toast_swipe_keyboard), Toast.LENGTH_SHORT);
                        mSwipeToast.show();
                    }
                }


                return false;
            }
        });

        mTryEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whenever the user deletes everything, the practice sentence is put back, so the
                // field can be swiped again. The nested change this causes is not empty, so it
                // does not refill a second time.
                if (s.length() == 0) {
                    mTryEditText.setText(getString(R.string.tutorial_delete_sentence));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Advances the step only when the swipe matches what the current step expects. Without a CKB,
     * any swipe on step 1 finishes the tutorial.
     */
    private void checkSuccess(String action){
        if(!getIsComplete()) {
            if(Util.hasCkb()) {
                // The alert check keeps a repeated swipe from incrementing the step again while
                // the step-1 success alert is already showing.
                if (mCurrentStep == 1 && action.equals(SWIPE_DELETE_VKB) && !mCurrentAlert.equals(ALERT_COACHMARK_1_SUCCESS)) {
                    mCurrentStep++;
                    mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_1_SUCCESS));
                } else if (mCurrentStep == 2 && action.equals(SWIPE_DELETE_CKB) && !mCurrentAlert.equals(ALERT_SUCCESS)) {
                    mCurrentStep++;
                    mAlertView.setCurrentAlert(createAlert(ALERT_SUCCESS));
                    tutorialInteractionComplete();
                }
            } else {
                // Jumps straight to 3 so that setAlert and the step checks treat the tutorial as
                // finished, just as with the two-step CKB path.
                if(mCurrentStep == 1){
                    mCurrentStep = 3;
                    mAlertView.setCurrentAlert(createAlert(ALERT_SUCCESS));
                    tutorialInteractionComplete();
                }
            }
        }
    }

    private void initHardKeyboardListener(){
        Log.d(LOG_TAG, "initHardKeyboardListener");
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        // Every configuration broadcast, such as a slider move or a rotation, reruns setAlert,
        // which rebuilds the alert for the current step. This also replaces a step-1 success alert
        // that is still showing.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i(LOG_TAG, "onReceive: ACTION_CONFIGURATION_CHANGED");
                setAlert();
            }
        };
        // The receiver is stored so that initReceiver can unregister it before registering a new
        // one.
        registerReceiver(mReceiver, filter);
    }

    private Alert createAlert(final String alertType) {
        Log.d(LOG_TAG, "createAlert: " + alertType);
        MyAlertListener localListener = new MyAlertListener("Local", true);

        PredefinedAlert alert;
        // The name is recorded here as a side effect, so every setCurrentAlert(createAlert(x))
        // call also updates the state that checkSuccess, onSaveInstanceState and the listener
        // read.
        mCurrentAlert = alertType;

        switch (alertType) {
            case ALERT_COACHMARK_1_CLOSE_SLIDER:
                alert = new PredefinedAlert.Builder().withColorsFromType(AlertType.COACH_MARK).withMessage(Html.fromHtml(getText(R.string.tutorial_delete_coachmark_1_close_slider).toString())).withIcon(R.drawable.ic_action_about).build();
                break;
            case ALERT_COACHMARK_1:
                alert = new PredefinedAlert.Builder().withColorsFromType(AlertType.COACH_MARK).withMessage(Html.fromHtml(getText(R.string.tutorial_delete_coachmark_1).toString())).withIcon(R.drawable.ic_action_about).build();
                break;
            case ALERT_COACHMARK_1_SUCCESS:
                // The two confirmation alerts carry a single button and the local listener. Every
                // other alert is an icon coach mark without a listener of its own.
                alert = new PredefinedAlert.Builder().withColorsFromType(AlertType.CONFIRMATION).withMessage(Html.fromHtml(getText(R.string.tutorial_delete_coachmark_1_success).toString())).withSingleButton().withNeutralTextButton(R.string.button_continue).withListener(localListener).build();
                break;
            case ALERT_COACHMARK_2:
                alert = new PredefinedAlert.Builder().withColorsFromType(AlertType.COACH_MARK).withMessage(Html.fromHtml(getText(R.string.tutorial_delete_coachmark_2).toString())).withIcon(R.drawable.ic_action_about).build();
                break;
            case ALERT_COACHMARK_2_OPEN_SLIDER:
                alert = new PredefinedAlert.Builder().withColorsFromType(AlertType.COACH_MARK).withMessage(Html.fromHtml(getText(R.string.tutorial_delete_coachmark_2_open_slider).toString())).withIcon(R.drawable.ic_action_about).build();
                break;
            case ALERT_COACHMARK_2_ROTATE_PORTRAIT:
                alert = new PredefinedAlert.Builder().withColorsFromType(AlertType.COACH_MARK).withMessage(Html.fromHtml(getText(R.string.tutorial_delete_coachmark_2_rotate_portrait).toString())).withIcon(R.drawable.ic_action_about).build();
                break;
            case ALERT_SUCCESS:
                alert = new PredefinedAlert.Builder().withColorsFromType(AlertType.CONFIRMATION).withMessage(getString(R.string.tutorial_delete_coachmark_success)).withSingleButton().withNeutralTextButton(R.string.button_got_it).withListener(localListener).build();
                break;
            // Any name without a matching case is rejected rather than producing a null alert.
            default:
                throw new IllegalArgumentException("No such AlertType!");

        }

        return alert;
    }

    private void tutorialInteractionComplete() {
        // The guard makes completion, including stopTracking, happen once even if this is reached
        // again.
        if (!getIsComplete()) {
            setIsComplete(true);
            stopTracking();
        }
    }

    /**
     * Logs alert events; only instances built with closeOnInteraction true act on a button press.
     */
    private class MyAlertListener implements IAlertListener {
        private final String mSubTag;
        private final boolean mCloseOnInteraction;

        MyAlertListener(final String tag, final boolean closeOnInteraction) {
            mSubTag = tag;
            mCloseOnInteraction = closeOnInteraction;
        }

        @Override
        public void onShow(final Alert alert) {
            Log.d(LOG_TAG, mSubTag + ":: onShow called for alert " + alert);
        }

        @Override
        public void onDismiss(final Alert alert, final DismissReason reason) {
            Log.d(LOG_TAG, mSubTag + ":: onDismiss with reason " + reason.name() + " called for alert " + alert);
        }

        @Override
        public void onInteractedWith(final Alert alert, final Interaction interaction) {
            Log.d(LOG_TAG, mSubTag + ":: onInteractedWith with interaction " + interaction.name() + " called for alert " + alert);

            if (mCloseOnInteraction) {
                // The Continue press on the step-1 success alert calls setAlert. With the step
                // already at 2, that shows the step-2 coach mark that fits the slider state.
                if(mCurrentAlert.equals(ALERT_COACHMARK_1_SUCCESS)){
                    setAlert();
                }else {
                    // Any other interactive alert here is the final success alert, so its button
                    // ends the tutorial and removes its task.
                    finishAndRemoveTask();
                }
            }
        }
    }
}
