/*
 * Runs a three-step keyboard-shortcut tutorial: an intro screen with three bullet texts and a try
 * button, then a 32-row list that the user must move with hardware-key shortcuts while coachmark
 * alerts guide each step. mCurrentStep (0 intro, 1 jump to bottom, 2 jump to top, 3 page down) and
 * mCurrentAlert are the shared state. The key listener sets mWasKeyboardShortcutUsed, the scroll
 * listener checks the step's goal and shows a continue or complete alert, and the alert listener
 * advances the step and shows the next coachmark. createAlert swaps the requested alert for an
 * open-slider coachmark while the hardware keyboard is hidden, and a configuration-change receiver
 * rebuilds coachmarks when that state flips. Step, alert name and completion flag go into the
 * instance state, so a recreated activity resumes at the same point.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garrobex.widget.alertview.Alert;
import com.garrobex.widget.alertview.AlertType;
import com.garrobex.widget.alertview.AlertView;
import com.garrobex.widget.alertview.IAlertListener;
import com.garrobex.widget.alertview.PredefinedAlert;
import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TutorialKeyboardShortcuts extends GenericBaseActivity{

    private static final String TOPIC_STRING_KEY = "tutorial_keyboard_shortcuts_";
    static final String LOG_TAG = TutorialKeyboardShortcuts.class.getSimpleName();
    public static String TUTORIAL_KEYBOARD_SHORTCUTS="com.garrobex.help.tutorial.TUTORIAL_KEYBOARD_SHORTCUTS";
    private static final String ALERT_COACHMARK_1 = "alert_coachmark_1";
    private static final String ALERT_COACHMARK_2 = "alert_coachmark_2";
    private static final String ALERT_COACHMARK_3 = "alert_coachmark_3";
    private static final String ALERT_COACHMARK_OPEN_SLIDER = "alert_coachmark_open_slider";
    private static final String ALERT_COMPLETE = "alert_complete";
    private static final String ALERT_COMPLETE_CONTINUE = "alert_complete_continue";
    private AlertView mAlertView;
    private Button mTryButton;
    private ListView mListview;
    private StableArrayAdapter mListAdapter;
    /**
     * Number of tutorial steps; once mCurrentStep equals this, an interaction handled by a closing
     * listener finishes the task.
     */
    private Integer mTotalSteps=3;
    /**
     * 0 is the intro screen; the try button moves it to 1, and each continue press on an alert
     * adds one, up to 3.
     */
    private Integer mCurrentStep=0;
    private TextView mIntroText;
    /**
     * Holds the name last passed to createAlert, which can differ from the alert on screen when
     * the open-slider coachmark is substituted.
     */
    private String mCurrentAlert=""; //start with an empty alert
    private BroadcastReceiver mReceiver;
    /**
     * hardKeyboardHidden value seen at the last createAlert call; the receiver compares each new
     * configuration against it.
     */
    private int mHardKeyboardState;
    /**
     * Set by the key listener only when the pressed shortcut matches the current step, and cleared
     * by the next onScroll call, so finger drags never count toward a step.
     */
    private Boolean mWasKeyboardShortcutUsed=false;
    private int mCurrentScrollPosition = -1; //we'll start with -1 for first run

    @Override
    public void onResume() {
        super.onResume();

        //do this only once an alert has been shown
        if(!mCurrentAlert.equals("")) {
            // initReceiver unregisters any receiver it already holds before registering, so one
            // set up by initTryState during onCreate is not registered twice.
            initReceiver(true);

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The receiver is dropped while paused; onResume registers a new one once an alert exists.
        initReceiver(false);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // make sure to unregister your receiver after finishing of this activity
        initReceiver(false);
    }

    /**
     * Unregisters the held receiver, swallowing any failure, then registers a fresh one only when
     * asked and the tutorial is past the intro step. When onDestroy follows onPause, mReceiver is
     * already null and nothing is unregistered.
     */
    private void initReceiver(Boolean register) {
        Log.d(LOG_TAG, "initReceiver: " + register);
        if(mReceiver != null) {
            try {
                unregisterReceiver(mReceiver);
                mReceiver = null;
            }
            catch (Exception e) {
            }
        }
        //if receiver was being de-register, we need to check this not to register it on startUp.
        if(register && mCurrentStep!=0) {
            initHardKeyboardListener();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        setTopicAction(TUTORIAL_KEYBOARD_SHORTCUTS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_keyboard_shortcuts);

        // The saved step, alert and completion flag are restored before initTutorial, which uses
        // mCurrentStep to choose between the intro and the try state.
        if (savedInstanceState != null) {
            Log.d(LOG_TAG, "onCreate: " + savedInstanceState.isEmpty());
            setIsComplete (savedInstanceState.getBoolean("isComplete"));
            mCurrentStep = savedInstanceState.getInt("currentStep");
            String savedAlert = savedInstanceState.getString("currentAlert");
            //alert names are compared by reference, so use the canonical instance
            mCurrentAlert = savedAlert != null ? savedAlert.intern() : null;
        }

        initTutorial();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        super.onSaveInstanceState(outState);
        outState.putBoolean("isComplete", getIsComplete());
        outState.putInt("currentStep", mCurrentStep);
        // Stores the requested alert name, never the open-slider substitute, so restoring rebuilds
        // the step's own alert and re-checks the keyboard.
        outState.putString("currentAlert", mCurrentAlert);
    }

    /**
     * Fills the intro text and action bar, then either wires the try button on step 0 or, for a
     * restored step, goes straight to the try state.
     */
    private void initTutorial(){

        CustomTextView title =(CustomTextView) findViewById(R.id.title);
        title.setCustomText(Util.getCustomContentDescription(this, getResources().getString(R.string.tutorial_keyboard_shortcuts_title)).toString());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setSubtitle( Util.getCustomContentDescription(this, getResources().getString(R.string.tutorial_keyboard_shortcuts_title)));

        // Resolves views body_1 to body_3 by name, each holding an item_bullet and an item_text;
        // for i = 2 the text comes from the string resource tutorial_keyboard_shortcuts_body_2.
        // The layout and strings must define all three, since a missing name resolves to id 0 and
        // the lookup chain fails.
        for(int i=1;i<=3;i++) {

            CustomTextView textView = (CustomTextView) findViewById(getResources().getIdentifier("body_" + i, "id", getPackageName())).findViewById(R.id.item_bullet);

            textView.setCustomText(getResources().getString(R.string.list_item_bullet));

            CustomTextView textView1 = (CustomTextView) findViewById(getResources().getIdentifier("body_" + i, "id", getPackageName())).findViewById(R.id.item_text);
            textView1.setCustomText(getString(getResources().getIdentifier(TOPIC_STRING_KEY + "body_" + i, "string", getPackageName())));
        }

        if(mCurrentStep==0) {
            mTryButton = (Button) findViewById(R.id.tryButton);
            mTryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //set current step
                    if(mCurrentStep==0) {
                        // Only the first click moves to step 1; later clicks re-run initTryState
                        // with the step unchanged.
                        mCurrentStep++;
                    }

                    initTryState();

                    return;

                }
            });
        }else{
            initTryState();
        }

    }

    /**
     * Replaces the intro with the practice list and installs the scroll, key and alert wiring; it
     * is also the entry point after a restore.
     */
    private void initTryState(){

        //hide scrollview
        findViewById(R.id.scrollView).setVisibility(View.GONE);
        //show tryview container
        findViewById(R.id.tryContainer).setVisibility(View.VISIBLE);

        //and create text for List
        mListview = (ListView) findViewById(R.id.listView);
        // Builds 32 rows: index 0 is the top item, 1 to 30 are numbered items and 31 is the bottom
        // item, so getCount() - 1 is 31, the row step 1 must reveal.
        ArrayList<String> values = new ArrayList<String>();
        values.add(getString(R.string.tutorial_keyboard_shortcuts_top_list_item));
        for(int i=1;i<=30;i++){
            values.add(getString(R.string.list_item_number_with_text,i));
        }
        values.add(getString(R.string.tutorial_keyboard_shortcuts_bottom_list_item));
        mListAdapter = new StableArrayAdapter(this, android.R.layout.simple_list_item_1, values);
        mListview.setAdapter(mListAdapter);
        // Focus on the list lets its OnKeyListener receive hardware key presses.
        mListview.requestFocus();

        mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
                  @Override
                  public void onScrollStateChanged(AbsListView view, int scrollState) {
                  }

                  @Override
                  public void onScroll(AbsListView view, int firstVisibleItem,
                                       int visibleItemCount, int totalItemCount) {
                      // Once the tutorial is complete, no further alerts are raised. onScroll also
                      // fires for layout and finger drags, so the goal checks run only right after
                      // a matching shortcut.
                      if(!getIsComplete()) {
                          //we'll check if onScroll called was because of keyboard shortcut or dragging listview with finger
                          if (mWasKeyboardShortcutUsed) {
                              // Step 1 passes when the last row (31) is visible, step 2 when row 0
                              // is the first visible, and step 3 on any scroll after a page-down.
                              // The != checks keep the same alert from being rebuilt on repeated
                              // scroll callbacks.
                              if (mCurrentStep == 1) {
                                  if (mListview.getLastVisiblePosition() == mListAdapter.getCount() - 1) {
                                      if (mCurrentAlert != ALERT_COMPLETE_CONTINUE)
                                          mAlertView.setCurrentAlert(createAlert(ALERT_COMPLETE_CONTINUE));
                                  }
                              } else if (mCurrentStep == 2) {
                                  if (mListview.getFirstVisiblePosition() == 0) {
                                      if (mCurrentAlert != ALERT_COMPLETE_CONTINUE)
                                          mAlertView.setCurrentAlert(createAlert(ALERT_COMPLETE_CONTINUE));
                                  }
                              } else if (mCurrentStep == 3) {
                                  if (mCurrentAlert != ALERT_COMPLETE) {
                                      setIsComplete(true);
                                      mAlertView.setCurrentAlert(createAlert(ALERT_COMPLETE));
                                      stopTracking();
                                  }
                              }
                              //reset keyboardshortcut flag
                              mWasKeyboardShortcutUsed = false;
                          }
                      }
                      mCurrentScrollPosition = mListview.getFirstVisiblePosition();
                  }

        });
        mListview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled. Each shortcut moves the list in any step but sets the
                // flag only in its own step; for example, pressing B in step 2 scrolls to the
                // bottom without counting.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {

                        case KeyEvent.KEYCODE_B:
                        case KeyEvent.KEYCODE_F:
                            Log.d(LOG_TAG, "SHORTCUT: BOTTOM");
                            // Selecting the last index, 31, jumps the list to the bottom item.
                            mListview.setSelection(mListAdapter.getCount() - 1);
                            if (mCurrentStep == 1) {
                                mWasKeyboardShortcutUsed = true;
                            }
                            return true;
                        case KeyEvent.KEYCODE_A:
                        case KeyEvent.KEYCODE_P:
                        case KeyEvent.KEYCODE_T:
                        {
                            Log.d(LOG_TAG, "SHORTCUT: TOP");
                            //toggling stack from bottom jumps the list back to the top
                            if (!mListview.isStackFromBottom()) {
                                mListview.setStackFromBottom(true);
                            }
                            mListview.setStackFromBottom(false);
                            if (mCurrentStep == 2) {
                                mWasKeyboardShortcutUsed = true;
                            }

                            return true;
                        }
                        case KeyEvent.KEYCODE_SPACE:
                            Log.d(LOG_TAG, "SHORTCUT: PAGE DOWN");
                            // Scrolls ten positions down with animation, and the scroll callbacks
                            // during it run the step 3 check.
                            mListview.smoothScrollByOffset(10);
                            if (mCurrentStep == 3) {
                                mWasKeyboardShortcutUsed = true;
                            }
                            return true;
                        default:
                            Log.d(LOG_TAG, "Unhandled keyboard shortcut: " + keyCode);
                            // Any other key clears the flag, so a pending shortcut is not counted.
                            mWasKeyboardShortcutUsed = false;
                    }
                }
                // Only the shortcut key-downs above are consumed; key-up and unhandled keys
                // pass on to the list and activity.
                return false;
            }
        });

        //finally we can set the correct Alert
        MyAlertListener listener = new MyAlertListener("Global", false);
        mAlertView = (AlertView) findViewById(R.id.alert);
        // The global listener is built with closeOnInteraction false, so it can advance steps but
        // never finishes the task; each alert from createAlert carries its own local listener
        // built to close.
        mAlertView.setGlobalAlertListener(listener);
        mAlertView.setClosedHeight(0);

        // Completion takes precedence over any restored alert. An empty or unmatched name falls
        // back to the first coachmark, which is also the first-run path.
        if (getIsComplete()) {
            mAlertView.setCurrentAlert(createAlert(ALERT_COMPLETE));
        } else if (mCurrentAlert == ALERT_COACHMARK_1) {
            mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_1));
        } else if (mCurrentAlert == ALERT_COACHMARK_2) {
            mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_2));
        } else if (mCurrentAlert == ALERT_COACHMARK_3) {
            mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_3));
        } else if (mCurrentAlert == ALERT_COMPLETE_CONTINUE) {
            mAlertView.setCurrentAlert(createAlert(ALERT_COMPLETE_CONTINUE));
        } else {
            mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_1));
        }
        // The receiver's baseline is the hardKeyboardHidden value stored by the createAlert call
        // just above.
        initHardKeyboardListener();

        mListview.requestFocus();

    }

    /**
     * Registers a configuration-change receiver that rebuilds the current coachmark when
     * hardKeyboardHidden differs from the value recorded at the last createAlert; continue and
     * complete alerts are left as they are. Example: with the keyboard hidden, the open-slider
     * mark shows while mCurrentAlert is ALERT_COACHMARK_2. Opening the keyboard changes the value,
     * so createAlert(ALERT_COACHMARK_2) now builds the real coachmark and stores the new value.
     */
    private void initHardKeyboardListener() {
        Log.d(LOG_TAG, "initHardKeyboardListener");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i(LOG_TAG, "onReceive: ACTION_CONFIGURATION_CHANGED");
                if (mCurrentAlert == ALERT_COACHMARK_1 || mCurrentAlert == ALERT_COACHMARK_2 || mCurrentAlert == ALERT_COACHMARK_3 ) {
                    if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                        Configuration configuration = context.getResources().getConfiguration();
                        if(configuration.hardKeyboardHidden != mHardKeyboardState) {
                            Log.d(LOG_TAG, "hardKeyboardHidden changed! Before: " + mHardKeyboardState + " After: " + configuration.hardKeyboardHidden);
                            mAlertView.setCurrentAlert(createAlert(mCurrentAlert));
                        }
                    }
                }
            }
        };

        registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Records the requested name in mCurrentAlert first, then builds the alert for whatever
     * checkSliderState returns. Complete and continue alerts get a single button with a local
     * listener that can finish the task; coachmarks get an icon and no button. An unknown name
     * throws IllegalArgumentException after mCurrentAlert has already changed.
     */
    private Alert createAlert(String type) {

        MyAlertListener localListener = new MyAlertListener("Local", true);

        mCurrentAlert = type;

        PredefinedAlert currentAlert;
        // The string switch compares with equals, unlike the == checks elsewhere.
        switch (checkSliderState(type)) {
            case ALERT_COMPLETE:
                currentAlert = new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.CONFIRMATION)
                        .withMessage(getString(R.string.tutorial_keyboard_shortcuts_coachmark_complete))
                        .withSingleButton()
                            .withNeutralTextButton(R.string.button_got_it)
                            .withListener(localListener)
                        .build();
                break;
            case ALERT_COMPLETE_CONTINUE:
                currentAlert = new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.CONFIRMATION)
                        .withMessage(getString(R.string.tutorial_keyboard_shortcuts_coachmark_continue))
                        .withSingleButton()
                            .withNeutralTextButton(R.string.button_continue)
                            .withListener(localListener)
                        .build();
                break;
            case ALERT_COACHMARK_1:
                currentAlert = new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.COACH_MARK)
                        .withMessage(Html.fromHtml(getText(R.string.tutorial_keyboard_shortcuts_coachmark_1).toString()))
                        .withIcon(R.drawable.ic_action_about)
                        .build();
                break;
            case ALERT_COACHMARK_2:
                currentAlert = new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.COACH_MARK)
                        .withMessage(Html.fromHtml(getText(R.string.tutorial_keyboard_shortcuts_coachmark_2).toString()))
                        .withIcon(R.drawable.ic_action_about)
                        .build();
                break;
            case ALERT_COACHMARK_3:
                currentAlert = new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.COACH_MARK)
                        .withMessage(Html.fromHtml(getText(R.string.tutorial_keyboard_shortcuts_coachmark_3).toString()))
                        .withIcon(R.drawable.ic_action_about)
                        .build();
                break;
            case ALERT_COACHMARK_OPEN_SLIDER:
                currentAlert = new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.COACH_MARK)
                        .withMessage(Html.fromHtml(getText(R.string.tutorial_keyboard_shortcuts_coachmark_open_slider).toString()))
                        .withIcon(R.drawable.ic_action_about)
                        .build();
                break;
            default:
                throw new IllegalArgumentException("No such AlertType!");
        }
        return currentAlert;
    }

    /**
     * Stores the current hardKeyboardHidden in mHardKeyboardState as a side effect. While the
     * keyboard is reported hidden, it returns the open-slider coachmark for any requested type,
     * including the complete and continue alerts; otherwise it returns type unchanged.
     */
    private String checkSliderState(String type) {
        // check keyboard configuration and returns appropriate state
        mHardKeyboardState=getResources().getConfiguration().hardKeyboardHidden;
        Log.d(LOG_TAG, "hardKeyboardHidden: " + mHardKeyboardState);
        if(mHardKeyboardState==Configuration.HARDKEYBOARDHIDDEN_YES){
            return ALERT_COACHMARK_OPEN_SLIDER;
        } else{
            return type;
        }

    }

    /**
     * Moves the tutorial on when a continue alert is interacted with: step 1 goes to 2 with
     * coachmark 2, and step 2 goes to 3 with coachmark 3. Any other interaction finishes and
     * removes the task, but only for a listener built to close and only at the last step.
     */
    private class MyAlertListener implements IAlertListener
    {
        private final String mSubTag;
        private final boolean mCloseOnInteraction;

        MyAlertListener(String subTag, boolean closeOnInteraction)
        {
            mSubTag = subTag;
            mCloseOnInteraction = closeOnInteraction;
        }

        @Override
        public void onShow(final Alert alert)
        {
        }

        @Override
        public void onDismiss(final Alert alert, final DismissReason reason)
        {
        }

        @Override
        public void onInteractedWith(final Alert alert, final Interaction interaction)
        {
            Log.d(LOG_TAG, mSubTag + ":: onInteractedWith with interaction " + interaction.name() + " called for alert " + alert);

            //step 1
            if (mCurrentStep == 1 && mCurrentAlert == ALERT_COMPLETE_CONTINUE ) {
                mCurrentStep++;

                mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_2));
                return;
            } else if(mCurrentStep == 2 && mCurrentAlert == ALERT_COMPLETE_CONTINUE){
                //proceed to next step
                //update the current step
                mCurrentStep++;

                mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_3));
                return;

            } else{
                // At step 3 the first two branches cannot match, so a closing listener ends the
                // task here, for example when the complete alert's button is pressed.
                if (mCloseOnInteraction && (mCurrentStep == mTotalSteps)) {
                    finishAndRemoveTask();
                    return;
                }

            }
        }

    }


    /**
     * Adapter that reports stable ids by mapping each row's text to its index in the list passed
     * to the constructor.
     */
    private class StableArrayAdapter extends ArrayAdapter<String> {

        HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();

        public StableArrayAdapter(Context context, int textViewResourceId,
                                  List<String> objects) {
            super(context, textViewResourceId, objects);
            // Ids are keyed on text, so rows with equal strings would share the later row's index.
            for (int i = 0; i < objects.size(); ++i) {
                mIdMap.put(objects.get(i), i);
            }
        }

        @Override
        public long getItemId(int position) {
            // Looks the id up by the item's text, returning the index that text had when the
            // adapter was built.
            String item = getItem(position);
            return mIdMap.get(item);
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

    }

}
