/*
 * Runs a tutorial screen that waits for the user to move the text cursor with cursor-move commands
 * sent by the input method, showing a coachmark and then a completion alert in one AlertView.
 * onCreate restores the completion flag and the last alert key, then initTutorial wires the views
 * and calls initTryState, which picks the alert from the completion flag, the try button's
 * visibility and whether the hardware keyboard is hidden. The key of the alert on screen lives in
 * mCurrentAlert and is set inside createAlert; it is saved across recreation and also decides
 * whether onResume registers the receiver. A configuration-change receiver, registered on resume
 * and dropped on pause, swaps between the two coachmarks when the hardware keyboard is shown or
 * hidden.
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

public class TutorialPlaceCursor extends GenericBaseActivity {
    public static String TUTORIAL_PLACE_CURSOR = "com.garrobex.help.tutorial.TUTORIAL_PLACE_CURSOR";
    static final String LOG_TAG = TutorialPlaceCursor.class.getSimpleName();
    /**
     * Alert keys used both as the switch labels in createAlert and as the values stored in
     * mCurrentAlert.
     */
    private static final String ALERT_COACHMARK = "alert_coachmark";
    private static final String ALERT_COACHMARK_OPEN_SLIDER = "alert_coachmark_open_slider";
    private static final String ALERT_COMPLETE = "alert_complete";
    private static final String mTopicStringKey = "tutorial_place_cursor_";
    private AlertView mAlertView;
    private Button mTryButton;
    private CustomEditText mTryEditText;
    /**
     * Key of the alert currently shown; it stays empty until createAlert first runs, and while
     * empty onResume does not register the receiver.
     */
    private String mCurrentAlert = "";
    private BroadcastReceiver mReceiver;
    /**
     * Tracks whether mReceiver is registered, so initReceiver(true) does not register a second
     * receiver while one is active.
     */
    private Boolean mReceiverRegistered = false;
    /**
     * Last seen Configuration.hardKeyboardHidden value; the receiver compares each new
     * configuration against it to detect a change.
     */
    private int mHardKeyboardState;
    /**
     * Private IME command actions that count as moving the cursor; any one of the four completes
     * the tutorial.
     */
    private static final String MOVE_LEFT_CKB = "com.garrobex.inputmethod.MOVE_LEFT_CKB";
    private static final String MOVE_RIGHT_CKB = "com.garrobex.inputmethod.MOVE_RIGHT_CKB";
    private static final String MOVE_DOWN_CKB = "com.garrobex.inputmethod.MOVE_DOWN_CKB";
    private static final String MOVE_UP_CKB = "com.garrobex.inputmethod.MOVE_UP_CKB";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The topic action is set before super.onCreate so it is already in place when the base
        // class creates itself.
        setTopicAction(TUTORIAL_PLACE_CURSOR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_place_cursor);
        if (savedInstanceState != null) {
            Log.d(LOG_TAG, "onCreate: " + savedInstanceState.isEmpty());
            // Restores what onSaveInstanceState wrote; a restored non-empty alert key makes
            // initTryState show a coachmark again without the try button being pressed.
            setIsComplete(savedInstanceState.getBoolean("isComplete"));
            mCurrentAlert = savedInstanceState.getString("currentAlert");
        }
        initTutorial();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the try button is pressed the key is empty, so no receiver is registered and
        // keyboard changes are ignored.
        if (!mCurrentAlert.equals("")) {
            initReceiver(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; the later call in onDestroy then finds
        // mReceiver null and does nothing.
        initReceiver(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        initReceiver(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isComplete", getIsComplete());
        outState.putString("currentAlert", mCurrentAlert);
    }

    /**
     * Creates the receiver or unregisters it.
     *
     * @param register Boolean to determine if the receiver should be created (true) or unregistered (false)
     */
    private void initReceiver(Boolean register) {
        Log.d(LOG_TAG, "initReceiver: " + register);
        if (mReceiver != null) {
            // Registration goes through initHardKeyboardListener, which builds a new receiver; the
            // flag check prevents a duplicate registration.
            if (register && !mReceiverRegistered) {
                initHardKeyboardListener();
            } else if (!register) {
                // Clearing both the flag and the reference means the next register call creates a
                // fresh receiver; when no receiver is held, a false argument is a no-op.
                unregisterReceiver(mReceiver);
                mReceiverRegistered = false;
                mReceiver = null;
            }
        } else {
            if (register && !mReceiverRegistered) {
                initHardKeyboardListener();
            }
        }
    }

    /**
     * Custom content descriptions with speakables are set if needed. The tutorial is started.
     */
    private void initTutorial() {
        mHardKeyboardState = getResources().getConfiguration().hardKeyboardHidden;
        Log.d(LOG_TAG, "hardKeyboardHidden: " + mHardKeyboardState);
        //Set the title and subtitle for accessibility
        CustomTextView title = (CustomTextView) findViewById(R.id.title);
        // The same accessibility text is used for the on-screen title and the action bar subtitle.
        title.setCustomText(Util.getCustomContentDescription(this, getResources().getString(R.string.tutorial_place_cursor_title)).toString());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setSubtitle(Util.getCustomContentDescription(this, getResources().getString(R.string.tutorial_place_cursor_title)));

        mTryButton = (Button) findViewById(R.id.tryButton);
        mTryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visibility check ignores clicks once the button is hidden; hiding it before
                // calling initTryState is what makes that method take its coachmark branch.
                if (mTryButton.getVisibility() == View.VISIBLE) {
                    mTryButton.setVisibility(View.GONE);
                    initTryState();
                }
            }
        });
        // The global listener only logs interactions because closeOnInteraction is false; the
        // local listener attached to the completion alert finishes the task instead.
        MyAlertListener listener = new MyAlertListener("Global", false);
        mAlertView = (AlertView) findViewById(R.id.alert);
        mAlertView.setGlobalAlertListener(listener);
        //Setting the closed height to 0 hides the global alert permanently
        mAlertView.setClosedHeight(0);
        mTryEditText = (CustomEditText) findViewById(R.id.editText_tryItNow);
        // Places the cursor at the end of the existing text as the starting point.
        mTryEditText.setSelection(mTryEditText.getText().length());
        mTryEditText.setOnPrivateIMECommandListener(new CustomEditText.OnPrivateIMECommandListener() {
            @Override
            public Boolean onPrivateIMECommand(String action, Bundle data) {
                // Any of the four move commands completes the tutorial, but only once: the
                // isComplete check keeps the completion alert and stopTracking from running again
                // on later moves. The listener returns false for every command.
                if (action.equals(MOVE_LEFT_CKB) || action.equals(MOVE_RIGHT_CKB) || action.equals(MOVE_DOWN_CKB) || action.equals(MOVE_UP_CKB)) {
                    if (!getIsComplete()) {
                        setIsComplete(true);
                        mAlertView.setCurrentAlert(createAlert(ALERT_COMPLETE));
                        stopTracking();
                    }
                }
                return false;
            }
        });
        // On a fresh start, with the button visible and no alert recorded, this changes nothing;
        // after recreation it restores the completed or coachmark view.
        initTryState();
    }

    /**
     * Handles changes in the tutorial content and status (complete, alert change for reopened slider, try it).
     */
    private void initTryState() {
        // Re-reads the keyboard state so that the chosen coachmark and the receiver's baseline
        // both match the configuration at this moment.
        mHardKeyboardState = getResources().getConfiguration().hardKeyboardHidden;
        if (getIsComplete()) {
            mTryButton.setVisibility(View.GONE);
            mAlertView.setCurrentAlert(createAlert(ALERT_COMPLETE));
            mTryEditText.setVisibility(View.VISIBLE);
        } else if (!mCurrentAlert.equals("") || mTryButton.getVisibility() == View.GONE) {
            mTryButton.setVisibility(View.GONE);
            initReceiver(true);
            // Example: with the keyboard hidden (HARDKEYBOARDHIDDEN_YES), the open-slider
            // coachmark is shown and the edit text is hidden and unfocused; with NO or UNDEFINED,
            // the plain coachmark is shown with the edit text visible.
            if (mHardKeyboardState == Configuration.HARDKEYBOARDHIDDEN_YES) {
                mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_OPEN_SLIDER));
                mTryEditText.setVisibility(View.GONE);
                mTryEditText.clearFocus();
            } else {
                mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK));
                mTryEditText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Registers a receiver for configuration changes. If the hardKeyboardState changes while a coachmark
     * is shown, the coachmark for the new state is shown.
     */
    private void initHardKeyboardListener() {
        Log.d(LOG_TAG, "initHardKeyboardListener");
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i(LOG_TAG, "onReceive: ACTION_CONFIGURATION_CHANGED");
                String action = intent.getAction();
                if (action.equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                    Configuration config = context.getResources().getConfiguration();
                    // Only a change in hardKeyboardHidden matters; any other configuration change
                    // falls through untouched.
                    if (config.hardKeyboardHidden != mHardKeyboardState) {
                        Log.d(LOG_TAG, "hardKeyboardHidden changed! Before: " + mHardKeyboardState + " After: " + config.hardKeyboardHidden);
                        mHardKeyboardState = config.hardKeyboardHidden;
                        //Set the coachmark to the corresponding state if the state changed.
                        if (mCurrentAlert == ALERT_COACHMARK || mCurrentAlert == ALERT_COACHMARK_OPEN_SLIDER) {
                            // An UNDEFINED state matches neither branch and leaves the current
                            // coachmark in place.
                            if (mHardKeyboardState == Configuration.HARDKEYBOARDHIDDEN_NO) {
                                mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK));
                                mTryEditText.setVisibility(View.VISIBLE);
                            } else if (mHardKeyboardState == Configuration.HARDKEYBOARDHIDDEN_YES) {
                                mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_OPEN_SLIDER));
                                mTryEditText.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        };
        // initReceiver is the only caller, and it reads this flag to avoid registering twice.
        registerReceiver(mReceiver, filter);
        mReceiverRegistered = true;
    }

    /**
     * Builds the alert for the given key and records that key in mCurrentAlert through the switch
     * assignment, so the stored key always matches the last alert built; an unknown key is stored
     * and then rejected with IllegalArgumentException. Only the completion alert gets a button and
     * the closing local listener, while the coachmarks render their message strings as HTML.
     */
    private Alert createAlert(String alertType) {
        MyAlertListener localListener = new MyAlertListener("Local", true);
        switch (mCurrentAlert = alertType) {
            case ALERT_COACHMARK:
                return new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.COACH_MARK)
                        .withMessage(Html.fromHtml(getText(R.string.tutorial_place_cursor_coachmark).toString()))
                        .withIcon(R.drawable.ic_action_about)
                        .build();
            case ALERT_COACHMARK_OPEN_SLIDER:
                return new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.COACH_MARK)
                        .withMessage(Html.fromHtml(getText(R.string.tutorial_place_cursor_coachmark_open_slider).toString()))
                        .withIcon(R.drawable.ic_action_about)
                        .build();
            case ALERT_COMPLETE:
                return new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.CONFIRMATION)
                        .withMessage(getString(R.string.alert_youDidIt))
                        .withSingleButton()
                        .withNeutralTextButton(R.string.button_got_it)
                        .withListener(localListener)
                        .build();
            default:
                throw new IllegalArgumentException("No such AlertType!");
        }
    }

    /**
     * Logs each interaction under its tag; when built with closeOnInteraction it finishes and
     * removes the task on any interaction, and onShow and onDismiss do nothing.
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
