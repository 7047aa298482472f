/*
 * Walks the user through a two-step scrolling tutorial on a 50-row list, with an AlertView showing
 * the matching coach mark or confirmation. Step 0 shows the instructions, and the try button moves
 * to step 1. At step 1, the first scroll past the top row after touchpad motion shows a "continue"
 * alert. Its button moves to step 2, which asks for a rotation and completes on the same kind of
 * scroll in landscape. The step, completion flag and current alert key are kept in fields, saved
 * in the instance state and read back in onCreate, so initTutorial can rebuild the screen where
 * the user left it.
 */
package com.tornelio.aota.UI.activity.help.tutorial;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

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

public class TutorialScrollKeyboard extends GenericBaseActivity {

    static final String LOG_TAG = TutorialScrollKeyboard.class.getSimpleName();

    /**
     * Topic action handed to setTopicAction before super.onCreate runs.
     */
    public static String TUTORIAL_SCROLL_KEYBOARD = "com.garrobex.help.tutorial.TUTORIAL_SCROLL_KEYBOARD";

    /**
     * Keys accepted by createAlert; the one last built is kept in mCurrentAlert and saved across
     * recreation.
     */
    private static final String ALERT_COACHMARK_SCROLL = "alert_coachmark_scroll";
    private static final String ALERT_COMPLETE_CONTINUE = "alert_complete_continue";
    private static final String ALERT_COACHMARK_ROTATE = "alert_coachmark_rotate";
    private static final String ALERT_COMPLETE = "alert_complete";

    private AlertView mAlertView;

    /**
     * Set on a direct finger-down on the list and cleared on up, cancel or outside; nothing here
     * reads it.
     */
    private Boolean mIsTouchingListView = false;
    /**
     * True once touchpad motion arrives during the try phase; a direct touch on the list clears
     * it, so only scrolls driven by the touchpad advance the tutorial.
     */
    private Boolean mIsTouchingCKB = false;
    /**
     * The last step; a local alert's button finishes the task only when mCurrentStep equals this.
     */
    private Integer mTotalSteps = 2;
    private Integer mCurrentStep = 0;
    /**
     * Read once in onCreate, so the landscape check in onScroll sees the orientation the activity
     * was created with.
     */
    private Integer mCurrentOrientation;
    private String mCurrentAlert;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        setTopicAction(TUTORIAL_SCROLL_KEYBOARD);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_scroll_keyboard);

        // Restores what onSaveInstanceState wrote; on a fresh start the fields keep their defaults
        // (step 0, no alert).
        if (savedInstanceState != null) {
            Log.d(LOG_TAG, "onCreate: " + savedInstanceState.isEmpty());
            setIsComplete(savedInstanceState.getBoolean("isComplete"));
            mCurrentStep = savedInstanceState.getInt("currentStep");
            mCurrentAlert = savedInstanceState.getString("currentAlert");
            // A touch cannot still be in progress after recreation, so the flag starts cleared.
            mIsTouchingListView = false;
        }

        mCurrentOrientation = getResources().getConfiguration().orientation;
        initTutorial();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the same three values onCreate reads back, under the same keys.
        outState.putBoolean("isComplete", getIsComplete());
        outState.putInt("currentStep", mCurrentStep);
        outState.putString("currentAlert", mCurrentAlert);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // Touchpad motion is only tracked after the try button has been tapped and before
        // completion.
        if (!getIsComplete() && mCurrentStep >= 1) {
            // Motion coming from the keyboard's touch surface
            if (event.getSource() == InputDevice.SOURCE_TOUCHPAD) {
                mIsTouchingCKB = true;
                mIsTouchingListView = false;
            }
        }
        return super.dispatchGenericMotionEvent(event);
    }

    private void initTutorial() {

        CustomTextView title = (CustomTextView) findViewById(R.id.title);
        title.setCustomText(Util.getCustomContentDescription(
                TutorialScrollKeyboard.this,
                getResources().getString(R.string.tutorial_scroll_title)).toString());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setSubtitle(Util.getCustomContentDescription(
                TutorialScrollKeyboard.this,
                getResources().getString(R.string.tutorial_scroll_title)));

        ViewGroup instructions = (ViewGroup) findViewById(R.id.instructions);
        ViewGroup tryNow = (ViewGroup) findViewById(R.id.viewTryItNow);

        // Step 0 shows the instructions; steps 1 and 2 show the try-it-now area instead.
        if (mCurrentStep == 0) {
            instructions.setVisibility(View.VISIBLE);
            tryNow.setVisibility(View.GONE);
        } else {
            instructions.setVisibility(View.GONE);
            tryNow.setVisibility(View.VISIBLE);
        }

        // Global listener with closing off, so its interactions only advance from the continue
        // alert and never finish the task.
        MyAlertListener listener = new MyAlertListener("Global", false);

        mAlertView = (AlertView) findViewById(R.id.alert);
        mAlertView.setGlobalAlertListener(listener);

        // Closed height of 0, so a closed alert takes no room.
        mAlertView.setClosedHeight(0);

        // Picks the alert to rebuild, checked in order: completion wins, then a saved step-1
        // alert, then step 2, and anything else gets the scroll coach mark. For example, a restore
        // with step 1 and key "alert_complete_continue" shows the continue alert again.
        if (getIsComplete()) {
            mAlertView.setCurrentAlert(createAlert("alert_complete"));
        } else if (mCurrentStep == 1 && ALERT_COACHMARK_SCROLL.equals(mCurrentAlert)) {
            mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_SCROLL));
        } else if (mCurrentStep == 1 && ALERT_COMPLETE_CONTINUE.equals(mCurrentAlert)) {
            mAlertView.setCurrentAlert(createAlert(ALERT_COMPLETE_CONTINUE));
        } else if (mCurrentStep == 2) {
            mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_ROTATE));
        } else {
            mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_SCROLL));
        }

        ListView listview = (ListView) findViewById(R.id.listView);
        ArrayList<String> list = new ArrayList<String>();
        // Fifty rows with i from 1 to 50, so the list is long enough to scroll.
        for (int i = 1; i <= 50; ++i) {
            list.add(getString(R.string.list_item_number_with_text, i));
        }
        // The adapter builds its ids from these labels.
        final StableArrayAdapter adapter = new StableArrayAdapter(this,
                android.R.layout.simple_list_item_1, list);
        listview.setAdapter(adapter);
        listview.requestFocus();

        // Records whether scrolling came from a direct touch on the list rather than the touchpad.
        listview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.d(LOG_TAG, "TOUCHED LISTVIEW!");
                        mIsTouchingListView = true;
                        mIsTouchingCKB = false;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_UP:
                        Log.d(LOG_TAG, "NO LONGER TOUCHING LISTVIEW!");
                        mIsTouchingListView = false;
                        break;
                    default:
                        break;
                }
                // Returning false lets the ListView still handle the touch and scroll normally.
                return false;
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.d(LOG_TAG, "onScrollStateChanged: " + scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem of 1 or more means the list has moved off its first row, and
                // only touchpad-driven scrolls count. onScroll can also fire before the user has
                // scrolled, while the first row is still on top, so that call does nothing.
                if (mIsTouchingCKB && firstVisibleItem >= 1 && !getIsComplete()) {
                    // Building the continue alert only when it is not already current stops every
                    // later scroll event from rebuilding it.
                    if (mCurrentStep == 1 && !mCurrentAlert.equals(ALERT_COMPLETE_CONTINUE)) {
                        mAlertView.setCurrentAlert(createAlert(ALERT_COMPLETE_CONTINUE));
                    } else if (mCurrentStep == 2 && mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        setIsComplete(true);
                        mAlertView.setCurrentAlert(createAlert(ALERT_COMPLETE));
                        stopTracking();
                    }
                }
            }
        });

        Button button = (Button)findViewById(R.id.tryButton);
        // Each tap while the tutorial is incomplete raises the step by one and switches to the
        // try-it-now view with the scroll coach mark.
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!getIsComplete()) {
                    mCurrentStep++;
                    mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_SCROLL));
                    findViewById(R.id.instructions).setVisibility(View.GONE);
                    findViewById(R.id.viewTryItNow).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Builds the alert for a key and records the key in mCurrentAlert as a side effect, so the
     * alert last built is what gets saved. Only the two confirmation alerts get a button and the
     * closing local listener; the coach marks have neither. An unknown key throws
     * IllegalArgumentException.
     */
    private Alert createAlert(final String alertType) {

        MyAlertListener localListener = new MyAlertListener("Local", true);

        Alert dynamicAlert;

        mCurrentAlert = alertType;

        switch (alertType) {

            case ALERT_COACHMARK_SCROLL:
                dynamicAlert = new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.COACH_MARK)
                        .withMessage(Html.fromHtml(getText(R.string.tutorial_scroll_coachmark).toString()))
                        .withIcon(R.drawable.ic_action_about)
                        .build();
                break;

            case ALERT_COMPLETE_CONTINUE:
                dynamicAlert = new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.CONFIRMATION)
                        .withMessage(getString(R.string.alert_youDidIt))
                        .withSingleButton()
                        .withNeutralTextButton(R.string.button_continue)
                        .withListener(localListener)
                        .build();
                break;

            case ALERT_COACHMARK_ROTATE:
                dynamicAlert = new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.COACH_MARK)
                        .withMessage(Util.setCustomText(TutorialScrollKeyboard.this,
                                getResources().getString(R.string.tutorial_scroll_rotate_coachmark)))
                        .withIcon(R.drawable.ic_action_about)
                        .build();
                break;

            case ALERT_COMPLETE:
                dynamicAlert = new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.CONFIRMATION)
                        .withMessage(getString(R.string.tutorial_scroll_rotate_coachmark_success))
                        .withSingleButton()
                        .withNeutralTextButton(R.string.button_got_it)
                        .withListener(localListener)
                        .build();
                break;

            default:
                throw new IllegalArgumentException("No such AlertType!");

        }

        return dynamicAlert;
    }

    /**
     * Gives each row an id equal to its index in the starting list, looked up by label. If two
     * labels were equal, the later index would be used for both.
     */
    private class StableArrayAdapter extends ArrayAdapter<String> {

        HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();

        public StableArrayAdapter(Context context, int textViewResourceId,
                                  List<String> objects) {
            super(context, textViewResourceId, objects);
            for (int i = 0; i < objects.size(); ++i) {
                mIdMap.put(objects.get(i), i);
            }
        }

        @Override
        public long getItemId(int position) {
            // Looks up the row's label in the map, so the id follows the label rather than the
            // position passed in.
            String item = getItem(position);
            return mIdMap.get(item);
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

    }

    /**
     * Moves the tutorial on when an alert's button is used; the show and dismiss callbacks do
     * nothing.
     */
    private class MyAlertListener implements IAlertListener {

        private final String mSubTag;
        /**
         * True only for the listener attached inside createAlert.
         */
        private final boolean mCloseOnInteraction;

        MyAlertListener(final String tag, boolean closeOnInteraction) {
            mSubTag = tag;
            mCloseOnInteraction = closeOnInteraction;
        }

        @Override
        public void onShow(Alert alert) {

        }

        @Override
        public void onDismiss(Alert alert, DismissReason reason) {

        }

        @Override
        public void onInteractedWith(Alert alert, IAlertListener.Interaction interaction) {
            Log.d(LOG_TAG, mSubTag + ":: onInteractedWith with interaction " + interaction.name() + " " +
                    "called for alert " + alert);
            // From the step-1 continue alert, moves to step 2 and asks the user to rotate. Once at
            // step 2 (mTotalSteps), a closing listener ends the task instead.
            if (mCurrentStep == 1 && mCurrentAlert == ALERT_COMPLETE_CONTINUE) {
                    mCurrentStep++;
                mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_ROTATE));
            } else if (mCloseOnInteraction && mCurrentStep == mTotalSteps) {
                finishAndRemoveTask();
            }
        }
    }
}
