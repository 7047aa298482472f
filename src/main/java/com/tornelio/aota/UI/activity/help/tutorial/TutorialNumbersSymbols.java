/*
 * Runs a tutorial that teaches swiping to numbers and symbols, using private IME commands that the
 * practice text field receives to check each step. mCurrentStep drives the flow: 0 shows the
 * instructions, and the try button moves it to 1. After that, checkSuccess advances it when text
 * changes following a matching swipe, and each stage is shown as an alert whose key createAlert
 * stores in mCurrentAlert. When Util.hasCkb() is true there are two stages, a VKB swipe and then a
 * CKB swipe, and a configuration-change receiver swaps coachmarks as the keyboard slider opens or
 * closes. On other devices any text change in step 1 finishes the tutorial. Step, alert and
 * completion survive activity recreation through the saved-state bundle.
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

public class TutorialNumbersSymbols extends GenericBaseActivity {
    /**
     * Action string that identifies this tutorial topic; onCreate hands it to setTopicAction
     * before the base class runs its own onCreate.
     */
    public static String TUTORIAL_NUMBERS_SYMBOLS = "com.garrobex.help.tutorial.TUTORIAL_NUMBERS_SYMBOLS";
    static final String LOG_TAG = TutorialNumbersSymbols.class.getSimpleName();

    // Private IME command actions sent by the BlackBerry keyboard
    private static final String SWIPE_SYMBOLS_CKB = "com.garrobex.inputmethod.SWIPE_SYMBOLS_CKB";
    /**
     * Whichever of these two actions arrived last is kept in mLastSwipeType and matched by
     * checkSuccess: on physical-keyboard devices step 1 needs VKB and step 2 needs CKB.
     */
    private static final String SWIPE_SYMBOLS_VKB = "com.garrobex.inputmethod.SWIPE_SYMBOLS_VKB";

    // Alert view constants
    private static final String ALERT_COACHMARK_1 = "alert_coachmark_1";
    /**
     * These keys are the only values createAlert accepts, and the receiver, text watcher and alert
     * listener all branch on them. The CLOSE_SLIDER and OPEN_SLIDER variants stand in for their
     * base coachmark while the slider is in the wrong position for that step.
     */
    private static final String ALERT_COACHMARK_1_CLOSE_SLIDER = "alert_coachmark_1_close_slider";
    private static final String ALERT_COACHMARK_1_SUCCESS = "alert_coachmark_1_success";
    private static final String ALERT_COACHMARK_2 = "alert_coachmark";
    private static final String ALERT_COACHMARK_2_OPEN_SLIDER = "alert_coachmark_2_open_slider";
    private static final String ALERT_SUCCESS = "alert_success";

    // Members
    private AlertView mAlertView;
    private ViewGroup mInstructionsView;
    /**
     * Null until initHardKeyboardListener registers one and again after a successful unregister,
     * so initReceiver can tell whether there is anything to drop.
     */
    private BroadcastReceiver mReceiver;
    private Button mTryButton;
    private CustomEditText mTryEditText;
    private ViewGroup mTryView;
    private int mHardKeyboardState;
    /**
     * Key of the last alert built by createAlert. It stays empty while only the instructions have
     * been shown, which onResume uses to skip registering the receiver.
     */
    private String mCurrentAlert = "";
    /**
     * 0 is instructions, 1 the first swipe, 2 the second swipe (reached only on physical-keyboard
     * devices), 3 done. It is saved and restored as an int.
     */
    private Integer mCurrentStep = 0;
    /**
     * setAlert clears this at each new stage, so a swipe made for an earlier step cannot satisfy
     * the next one.
     */
    private String mLastSwipeType = "";
    /**
     * Kept so that a new hint toast cancels the one still showing instead of queuing behind it.
     */
    private Toast mSwipeToast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTopicAction(TUTORIAL_NUMBERS_SYMBOLS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_numbers_symbols);

        // Reads back the three values written by onSaveInstanceState. A restored step above 0
        // makes initTutorial open straight on the try view.
        if (savedInstanceState != null){
            Log.d(LOG_TAG, "onCreate: " + savedInstanceState.isEmpty());
            mCurrentAlert = savedInstanceState.getString("currentAlert");
            mCurrentStep = savedInstanceState.getInt("currentStep");
            setIsComplete(savedInstanceState.getBoolean("isComplete"));
        }
        // The whole UI is rebuilt from the current (possibly restored) step, including which alert
        // setAlert picks.
        initTutorial();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate.
        outState.putString("currentAlert",mCurrentAlert);
        outState.putBoolean("isComplete",getIsComplete());
        outState.putInt("currentStep",mCurrentStep);
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty alert key means the user is still on the instructions, where slider changes
        // need no handling; initReceiver also checks the step itself.
        if (!mCurrentAlert.equals("") && Util.hasCkb()) {
            initReceiver(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Slider changes are only tracked while the activity is in the foreground; onResume
        // registers the receiver again.
        initReceiver(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If onPause already unregistered the receiver, mReceiver is null and this call does
        // nothing.
        initReceiver(false);
    }

    /**
     * Any existing receiver is always dropped first, so at most one is registered. A new one is
     * registered only when register is true, the device has the physical keyboard and the tutorial
     * is past the instructions. unregisterReceiver throws if the receiver is not registered, and
     * that is ignored here.
     */
    private void initReceiver(Boolean register) {
        if(Util.hasCkb()) {
            Log.d(LOG_TAG, "initReceiver: " + register);
            if (mReceiver != null) {
                try {
                    unregisterReceiver(mReceiver);
                    mReceiver = null;
                } catch (Exception ignore) {
                }
            }
            if (register && mCurrentStep != 0) {
                initHardKeyboardListener();
            }
        }
    }

    private void initTutorial(){
        // The startup slider state is only logged here; setAlert reads it again when it picks a
        // coachmark.
        mHardKeyboardState = getResources().getConfiguration().hardKeyboardHidden;
        Log.d(LOG_TAG, "hardKeyboardHidden: " +mHardKeyboardState);

        CustomTextView title = (CustomTextView) findViewById(R.id.title);
        title.setCustomText(Util.getCustomContentDescription(this, getResources().getString(R.string.tutorial_numbers_symbols_title)).toString());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setSubtitle(Util.getCustomContentDescription(this, getResources().getString(R.string.tutorial_numbers_symbols_title)));

        mTryEditText = (CustomEditText)findViewById(R.id.editText_tryItNow);

        mInstructionsView = (ViewGroup)findViewById(R.id.instructions);
        mTryView = (ViewGroup)findViewById(R.id.viewTryItNow);

        FrameLayout imageCkbDevice = (FrameLayout)findViewById(R.id.imageSwipeKeyboard);
        // The swipe illustration is made visible only on devices with the physical keyboard;
        // elsewhere the layout's own visibility applies.
        if(Util.hasCkb()) {
            imageCkbDevice.setVisibility(View.VISIBLE);
        }

        mTryButton = (Button)findViewById(R.id.tryButton);
        mTryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The completion check keeps a finished tutorial from being restarted. From the
                // instructions, step 0 becomes 1 and initTryState swaps in the try view with the
                // first coachmark.
                if(mTryButton.getVisibility() == View.VISIBLE && !getIsComplete()) {
                    mCurrentStep++;
                    initTryState();
                }
            }
        });

        // With closeOnInteraction false, this global listener only logs. The per-alert listeners
        // built in createAlert handle button presses.
        MyAlertListener alertListener = new MyAlertListener("Global", false);
        mAlertView = (AlertView) findViewById(R.id.alert);
        mAlertView.setGlobalAlertListener(alertListener);
        mAlertView.setClosedHeight(0);

        // Shows either the instructions or the try stage, depending on the step set by now.
        initTryState();
    }

    private void initTryState(){
        if(mCurrentStep==0){
            mInstructionsView.setVisibility(View.VISIBLE);
            mTryView.setVisibility(View.GONE);
        }
        else{
            mInstructionsView.setVisibility(View.GONE);
            mTryView.setVisibility(View.VISIBLE);
            // setAlert runs first so that mCurrentAlert and a cleared mLastSwipeType are in place
            // before the watcher and IME listener are attached. The receiver comes last because
            // initReceiver needs a non-zero step.
            setAlert();
            initTryText();
            initReceiver(true);
        }
    }

    private void setAlert() {
        Log.d(LOG_TAG,"setAlert: " + mCurrentStep + " : " + mCurrentAlert);
        mLastSwipeType = "";
        if (Util.hasCkb()) {
            // HARDKEYBOARDHIDDEN_NO means the hardware keyboard is exposed (slider open), and
            // HARDKEYBOARDHIDDEN_YES means it is hidden.
            int sliderState = getResources().getConfiguration().hardKeyboardHidden;

            // Step 1 expects the slider closed, so an open slider gets the close-slider coachmark
            // instead. The empty-key test also routes the first showing of the try view here.
            if (mCurrentAlert.equals("") || mCurrentStep == 1) {
                //Need to walk user through slider open/close states with coachmarks
                if(sliderState == Configuration.HARDKEYBOARDHIDDEN_NO)
                    mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_1_CLOSE_SLIDER));
                else
                    mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_1));
            } else if (mCurrentStep == 2) {
                //Need to walk user through slider open/close states with coachmarks
                if(sliderState == Configuration.HARDKEYBOARDHIDDEN_YES)
                    mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_2_OPEN_SLIDER));
                else
                    mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_2));

                // Step 2 on physical-keyboard devices reveals the tip; nothing here hides it
                // again.
                CustomTextView tip = (CustomTextView)findViewById(R.id.tip);
                tip.setVisibility(View.VISIBLE);
            } else {
                // Any later step, such as 3 restored after completion, shows the final success
                // alert.
                mAlertView.setCurrentAlert(createAlert(ALERT_SUCCESS));
            }
        } else{
            // These devices get no slider coachmarks, and checkSuccess moves them from step 1
            // straight to 3.
            if (mCurrentAlert.equals("") || mCurrentStep == 1) {
                mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_1));
            } else if (mCurrentStep == 2)
                mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_2));
            else
                mAlertView.setCurrentAlert(createAlert(ALERT_SUCCESS));
        }
    }

    private void setArrowDirection(Arrow arrow) {
        if (Util.isRtlLocale(getApplicationContext())) { // Arrow direction depends on the locale's layout direction
            arrow.setArrowDirection(Arrow.DIRECTION_RIGHT);
        } else {
            arrow.setArrowDirection(Arrow.DIRECTION_LEFT);
        }
    }

    private void initTryText(){
        // Puts the cursor at the end of any existing text, focuses the field and asks for the soft
        // keyboard, so the user can start swiping at once.
        mTryEditText.setSelection(mTryEditText.getText().length());
        mTryEditText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);

        // Every text edit rechecks progress against the last swipe reported by the IME listener
        // below.
        mTryEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While a confirmation alert is up, typing cannot advance further; its button must
                // be pressed first.
                if (!mCurrentAlert.equals(ALERT_COACHMARK_1_SUCCESS) && !mCurrentAlert.equals(ALERT_SUCCESS)) {
                    checkSuccess(mLastSwipeType);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Records which kind of swipe the IME reported and, when it is the wrong kind for the
        // current step, shows a hint toast from the matching string resource.
        mTryEditText.setOnPrivateIMECommandListener(new CustomEditText.OnPrivateIMECommandListener() {
            @Override
            public Boolean onPrivateIMECommand(String action, Bundle data) {
                Log.d(LOG_TAG, "onPrivateIMECommand: " + action);
                if(action.equals(SWIPE_SYMBOLS_CKB)) {
                    Log.d(LOG_TAG, "Detected swipe NUM/SYM via CKB!");
                    mLastSwipeType = SWIPE_SYMBOLS_CKB;
                    // A CKB swipe during step 1 is the wrong one there, since step 1 waits for
                    // VKB.
                    if(!getIsComplete() && mCurrentStep==1) {
                        if(mSwipeToast !=null)
                            mSwipeToast.cancel();
                        mSwipeToast = Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.tutorial_numbers_symbols_toast_swipe_screen), Toast.LENGTH_SHORT);
                        mSwipeToast.show();
                    }
                }else if(action.equals(SWIPE_SYMBOLS_VKB)){
                    Log.d(LOG_TAG, "Detected swipe NUM/SYM via VKB!");
                    mLastSwipeType = SWIPE_SYMBOLS_VKB;
                    // A VKB swipe during step 2 is the wrong one, but no hint is shown while the
                    // coachmark-1 success alert still awaits its Continue press.
                    if(!getIsComplete() && mCurrentStep==2 && !mCurrentAlert.equals(ALERT_COACHMARK_1_SUCCESS)) {
                        if(mSwipeToast !=null)
                            mSwipeToast.cancel();
                        mSwipeToast = Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.tutorial_numbers_symbols_toast_swipe_keyboard), Toast.LENGTH_SHORT);
                        mSwipeToast.show();
                    }

                }
                return false;
            }
        });
    }

    /**
     * On a physical-keyboard device, a VKB swipe in step 1 sets mLastSwipeType, and the resulting
     * text change calls this with VKB. The step becomes 2 and the coachmark-1 success alert
     * appears. Its Continue button later calls setAlert for step 2, and a CKB swipe then moves the
     * step to 3, shows the final alert and marks the tutorial complete.
     */
    private void checkSuccess(String swipeType){
        if(!getIsComplete()) {
            if (Util.hasCkb()) {
                if(mCurrentStep==1 && swipeType.equals(SWIPE_SYMBOLS_VKB) && !mCurrentAlert.equals(ALERT_COACHMARK_1_SUCCESS)) {
                    mCurrentStep++;
                    mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_1_SUCCESS));
                }else if(mCurrentStep==2 && swipeType.equals(SWIPE_SYMBOLS_CKB) && !mCurrentAlert.equals(ALERT_SUCCESS)) {
                    mCurrentStep++;
                    mAlertView.setCurrentAlert(createAlert(ALERT_SUCCESS));
                    tutorialInteractionComplete();
                }
            } else {
                if(mCurrentStep==1){
                    // Any text change in step 1 counts here, whatever mLastSwipeType holds, and
                    // the step jumps to 3 so setAlert would choose the success alert after a
                    // restore.
                    mCurrentStep = 3;
                    mAlertView.setCurrentAlert(createAlert(ALERT_SUCCESS));
                    tutorialInteractionComplete();
                }
            }
        }
    }

    /**
     * Listens for configuration changes, which include the slider opening or closing, and swaps
     * coachmarks to match the new slider position.
     */
    private void initHardKeyboardListener(){
        Log.d(LOG_TAG, "initHardKeyboardListener");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i(LOG_TAG, "onReceive: ACTION_CONFIGURATION_CHANGED");
                int sliderState = getResources().getConfiguration().hardKeyboardHidden;

                // Check the state of the hard keyboard and set the appropriate coachmarks
                if(mCurrentAlert.equals(ALERT_COACHMARK_1) && sliderState == Configuration.HARDKEYBOARDHIDDEN_NO) {
                    mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_1_CLOSE_SLIDER));
                } else if(mCurrentAlert.equals(ALERT_COACHMARK_1_CLOSE_SLIDER) && sliderState == Configuration.HARDKEYBOARDHIDDEN_YES) {
                    mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_1));
                } else if(mCurrentAlert.equals(ALERT_COACHMARK_1_SUCCESS) && sliderState == Configuration.HARDKEYBOARDHIDDEN_NO) {
                    mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_2));
                } else if(mCurrentAlert.equals(ALERT_COACHMARK_2) && sliderState == Configuration.HARDKEYBOARDHIDDEN_YES) {
                    mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_2_OPEN_SLIDER));
                } else if(mCurrentAlert.equals(ALERT_COACHMARK_2_OPEN_SLIDER) && sliderState == Configuration.HARDKEYBOARDHIDDEN_NO) {
                    mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_2));
                }
            }
        };
        // The registration stays until initReceiver unregisters it on pause, destroy or
        // re-registration.
        registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Builds the alert for a key and, as a side effect, makes that key the current alert state
     * read by every other method.
     */
    private Alert createAlert(String alertType) {
        Log.d(LOG_TAG, "createAlert: " + alertType);

        IAlertListener alertListener = new MyAlertListener("Local", true);
        PredefinedAlert alert;
        // The key is recorded before the switch, so even an unknown key that throws below has
        // already replaced mCurrentAlert.
        mCurrentAlert = alertType;
        switch (alertType) {
            case ALERT_COACHMARK_1:
                alert = new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.COACH_MARK)
                        .withMessage(Html.fromHtml((getText(R.string.tutorial_numbers_symbols_coachmark_1)).toString()))
                        .withIcon(R.drawable.ic_action_about)
                        .build();
                break;
            case ALERT_COACHMARK_1_CLOSE_SLIDER:
                alert = new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.COACH_MARK)
                        .withMessage(Html.fromHtml((getText(R.string.tutorial_numbers_symbols_coachmark_1_close_slider)).toString()))
                        .withIcon(R.drawable.ic_action_about)
                        .build();
                break;
            case ALERT_COACHMARK_1_SUCCESS:
                // Only the two confirmation alerts get a button and the closing listener;
                // coachmarks have neither and are replaced by later state changes.
                alert = new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.CONFIRMATION)
                        .withMessage(Html.fromHtml((getText(R.string.tutorial_numbers_symbols_coachmark_1_success)).toString()))
                        .withSingleButton()
                        .withNeutralTextButton(R.string.button_continue)
                        .withListener(alertListener)
                        .build();
                break;
            case ALERT_COACHMARK_2:
                alert = new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.COACH_MARK)
                        .withMessage(Html.fromHtml((getText(R.string.tutorial_numbers_symbols_coachmark_2)).toString()))
                        .withIcon(R.drawable.ic_action_about)
                        .build();
                break;
            case ALERT_COACHMARK_2_OPEN_SLIDER:
                alert = new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.COACH_MARK)
                        .withMessage(Html.fromHtml((getText(R.string.tutorial_numbers_symbols_coachmark_2_open_slider)).toString()))
                        .withIcon(R.drawable.ic_action_about)
                        .build();
                break;
            case ALERT_SUCCESS:
                alert = new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.CONFIRMATION)
                        .withMessage(getString(R.string.tutorial_numbers_symbols_coachmark_success))
                        .withSingleButton()
                        .withNeutralTextButton(R.string.button_got_it)
                        .withListener(alertListener)
                        .build();
                break;
            default:
                // Reached only if a caller passes a key outside the constants above.
                throw new IllegalArgumentException("No such AlertType!");
        }

        return alert;
    }

    /**
     * The guard makes stopTracking run once even if success is reached again, for example after a
     * restore.
     */
    private void tutorialInteractionComplete(){
        if(!getIsComplete()){
            setIsComplete(true);
            stopTracking();
        }
    }

    /**
     * Reacts to alert buttons; the flag separates the logging-only global listener from the
     * per-alert listeners that drive the flow.
     */
    private class MyAlertListener implements IAlertListener {

        private final boolean mCloseOnInteraction;
        private final String mSubTag;

        MyAlertListener(String tag, boolean closeOnInteraction) {
            mSubTag = tag;
            mCloseOnInteraction = closeOnInteraction;
        }

        @Override
        public void onShow(Alert alert) {
            Log.d(LOG_TAG, mSubTag + ":: onShow called for alert" + " " + alert);
        }

        @Override
        public void onDismiss(Alert alert, DismissReason reason) {
            Log.d(LOG_TAG, mSubTag + ":: onDismiss with reason " + reason.name() + " called for alert " + alert);
        }

        @Override
        public void onInteractedWith(Alert alert, Interaction interaction) {
            Log.d(LOG_TAG, mSubTag + ":: onInteractedWith with interaction " + interaction.name() + " called for alert " + alert);
            // After the coachmark-1 success Continue press, the step is already 2, so setAlert
            // shows coachmark 2 or its open-slider variant. The final alert's button closes the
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
