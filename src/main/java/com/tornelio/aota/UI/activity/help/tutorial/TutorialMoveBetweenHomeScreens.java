package com.tornelio.aota.UI.activity.help.tutorial;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.garrobex.widget.alertview.Alert;
import com.garrobex.widget.alertview.AlertType;
import com.garrobex.widget.alertview.AlertView;
import com.garrobex.widget.alertview.IAlertListener;
import com.garrobex.widget.alertview.PredefinedAlert;
import com.garrobex.widget.viewCarousel.ViewCarousel;
import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.UI.adapter.preview.ViewCarouselAdapter;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

public class TutorialMoveBetweenHomeScreens extends GenericBaseActivity {
    public static String TUTORIAL_MOVE_BETWEEN_HOME_SCREENS = "com.garrobex.help.tutorial.TUTORIAL_MOVE_BETWEEN_HOME_SCREENS";
    static final String LOG_TAG = TutorialMoveBetweenHomeScreens.class.getSimpleName();

    //Alert tags
    private static final String ALERT_COACHMARK_1 = "alert_coachmark_1";
    private static final String ALERT_SUCCESS_1 = "alert_success_1";
    private static final String ALERT_COACHMARK_2 = "alert_coachmark_2";
    private static final String ALERT_SUCCESS_2 = "alert_success_2";

    //Alert view
    private AlertView mAlertView;
    private String mCurrentAlert;

    //The ViewCarousel
    private ViewCarousel mViewCarousel;

    //Screens
    private ViewGroup mInstructionsView;
    private ViewGroup mTryView;

    //Text view
    private CustomTextView mBody;

    //Image view
    private FrameLayout mImageSwipeKeyboard;

    //Toasts
    private Toast mToastUseScreen;
    private Toast mToastUseKeyboard;

    //Flags and steps
    private boolean mIsCkbEvent = false;
    private Integer mCurrentStep = 0;

    /**
     * ------------------------------------------------------------
     * Activity life cycle methods and related methods
     * ------------------------------------------------------------
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        //1 - Set the tutorial id before the base activity is created
        setTopicAction(TUTORIAL_MOVE_BETWEEN_HOME_SCREENS);

        //2 - Do very basic things, super's onCreate and set the content view
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tutorial_move_between_home_screens);

        //3 - Restore values and states
        if(savedInstanceState != null){
            Log.d(LOG_TAG, "onCreate: " + savedInstanceState.isEmpty());
            setIsComplete(savedInstanceState.getBoolean("isComplete"));
            // The Bundle returns 0 when the key is absent, which gives the instructions screen.
            mCurrentStep = savedInstanceState.getInt("currentStep");
            mCurrentAlert = savedInstanceState.getString("currentAlert");
        }

        //4 - Start your object, including listeners
        initTutorial();
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putBoolean("isComplete", getIsComplete());
        outState.putInt("currentStep", mCurrentStep);
        outState.putString("currentAlert", mCurrentAlert);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // Touchpad motion while the try view is visible marks the next page change as a keyboard
        // swipe; onPageSelected reads this flag and then clears it.
        if(mTryView != null && mTryView.getVisibility() == View.VISIBLE && event.getSource() == InputDevice.SOURCE_TOUCHPAD){
            mIsCkbEvent = true;
        }
        return super.dispatchGenericMotionEvent(event);
    }

    private void initTutorial(){
        CustomTextView title = (CustomTextView) findViewById(R.id.title);
        title.setCustomText(Util.getCustomContentDescription(this, getResources().getString(R.string.tutorial_move_between_home_screens_title)).toString());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setSubtitle(Util.getCustomContentDescription(this, getResources().getString(R.string.tutorial_move_between_home_screens_title)));

        //Instructions and try sections
        mInstructionsView = (ViewGroup) findViewById(R.id.instructions);
        mTryView = (ViewGroup) findViewById(R.id.viewTryItNow);
        // Step 0 means the user has not pressed Try yet. Any higher step, including a restored
        // one, opens on the try view.
        if(mCurrentStep == 0){
            mInstructionsView.setVisibility(View.VISIBLE);
            mTryView.setVisibility(View.GONE);
        }
        else {
            mInstructionsView.setVisibility(View.GONE);
            mTryView.setVisibility(View.VISIBLE);
        }

        //Body and image
        mImageSwipeKeyboard = (FrameLayout) findViewById(R.id.imageSwipeKeyboard);
        mBody = (CustomTextView) findViewById(R.id.body);

        if(Util.hasCkb()) {
            mBody.setCustomText(getString(R.string.tutorial_move_between_home_screens_body_ckb));
        }
        else{
            mBody.setCustomText(getString(R.string.tutorial_move_between_home_screens_body_no_ckb));
            //Hide the keyboard swipe image on devices without a keyboard
            mImageSwipeKeyboard.setVisibility(View.GONE);
        }

        //Initiate the ViewCarousel
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewCarouselAdapter adapter = new ViewCarouselAdapter();
        // Inflated with no parent; the adapter takes the slide group as given.
        adapter.addSlides((ViewGroup) inflater.inflate(R.layout.carousel_move_between_home_screens, null));

        Resources resources = getResources();
        mViewCarousel = (ViewCarousel) findViewById(R.id.viewCarousel);
        mViewCarousel.setAdapter(adapter);
        mViewCarousel.setOverlap(resources.getDimensionPixelSize(R.dimen.view_carousel_overlap));
        mViewCarousel.setMargin(resources.getDimensionPixelSize(R.dimen.view_carousel_margin));
        mViewCarousel.setOverlayOptions(0);

        //Carousel Listener
        mViewCarousel.addViewCarouselListener(new ViewCarousel.ViewCarouselListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //Check if this carousel swipe completes the step
                checkStepCompletion(mIsCkbEvent);
                //Reset the mIsCkbEvent to false as its state should be lost whether carousel was swipe either using a keyboard or a tap
                mIsCkbEvent = false;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void close(int position) {
            }
        });

        //Initiate the alert
        MyAlertListener listener = new MyAlertListener("Global", false);
        mAlertView = (AlertView) findViewById(R.id.alert);
        mAlertView.setGlobalAlertListener(listener);
        // A closed height of 0 lets the alert take no space when it is closed.
        mAlertView.setClosedHeight(0);

        //Set the first alert that will be visible
        setAlert();

        //Button
        Button button = (Button) findViewById(R.id.tryButton);
        button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                //Leave the instructions and show the first try step
                if (!getIsComplete()) {
                    //Update step
                    Integer oldCurrentStep = mCurrentStep;
                    // 0 becomes 1, and setAlert shows the first coach mark.
                    mCurrentStep++;

                    //Set the current alert
                    setAlert();

                    findViewById(R.id.instructions).setVisibility(View.GONE);
                    findViewById(R.id.viewTryItNow).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void checkStepCompletion(boolean ckbFlag) {
        // Steps on keyboard devices: 1 swipe on screen, 2 first success, 3 swipe on keyboard, 4
        // done. Without a keyboard, only a screen swipe at step 1 counts.
        if(Util.hasCkb()){
            if(ckbFlag){
                // A keyboard swipe while the first success alert is up also finishes the second
                // task, so 2 + 2 = 4 jumps straight to the final alert.
                if(mCurrentStep == 2){
                    //The keyboard swipe was done already, skip the second coach mark
                    mCurrentStep = mCurrentStep + 2;
                    //Set the alert
                    setAlert();
                }
                else if(mCurrentStep == 3){
                    //We've completed the sub task 2 so increase the step count by 1
                    mCurrentStep++;
                    //Set the alert
                    setAlert();
                }
                else if(mCurrentStep == 1){
                    //We have not finished step 1 but we might have showed a Toast. Not show if its is already being shown.
                    if (mToastUseScreen == null || mToastUseScreen.getView() == null || mToastUseScreen.getView().getWindowVisibility() != View.VISIBLE) {
                        mToastUseScreen = Toast.makeText(getApplicationContext(), R.string.tutorial_move_between_home_screens_toast_1, Toast.LENGTH_SHORT);
                        mToastUseScreen.show();
                    }
                }
            }
            //Meaning this swipe was done on the screen
            else{
                if(mCurrentStep == 1){
                    //We've completed the sub task 1 so increase the step count by 1
                    mCurrentStep++;
                    //Set the alert
                    setAlert();
                }
                else if(mCurrentStep == 3){
                    //We have not finished step 2 but we might have showed a Toast. Not show if its is already being shown.
                    if (mToastUseKeyboard == null || mToastUseKeyboard.getView() == null || mToastUseKeyboard.getView().getWindowVisibility() != View.VISIBLE) {
                        mToastUseKeyboard = Toast.makeText(getApplicationContext(), R.string.tutorial_move_between_home_screens_toast_2, Toast.LENGTH_SHORT);
                        mToastUseKeyboard.show();
                    }
                }
            }
        }
        else{
            if(mCurrentStep == 1){
                //Skip steps 2 and 3 as we don't show them for non-keyboard devices
                mCurrentStep = mCurrentStep + 3;
                //Set the alert
                setAlert();
            }
        }
    }

    //This method is called after mCurrentStep has been updated, and just reacts to this change.
    private void setAlert() {
        if (mCurrentStep == 1)
            mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_1));
        else if (mCurrentStep == 2)
            mAlertView.setCurrentAlert(createAlert(ALERT_SUCCESS_1));
        else if (mCurrentStep == 3)
            mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK_2));
        else if (mCurrentStep == 4) {
            mAlertView.setCurrentAlert(createAlert(ALERT_SUCCESS_2));
            tutorialInteractionComplete();
        }
    }


    /**
     * ------------------------------------------------------------
     * ------------------------------------------------------------
     * Alert Helper methods
     * ------------------------------------------------------------
     * ------------------------------------------------------------
     */
    private Alert createAlert(String alertType) {
        PredefinedAlert alert;
        MyAlertListener localListener = new MyAlertListener("Local", true);
        // Saved in onSaveInstanceState and checked by MyAlertListener to tell which alert the user
        // interacted with.
        mCurrentAlert = alertType;

        switch (alertType){
            case ALERT_COACHMARK_1:
                alert = new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.COACH_MARK)
                        .withMessage(getString(R.string.tutorial_move_between_home_screens_try_1))
                        .withIcon(R.drawable.ic_action_about)
                        .build();
                break;
            case ALERT_SUCCESS_1:
                alert = new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.CONFIRMATION)
                        .withMessage(getString(R.string.tutorial_move_between_home_screens_success_1))
                        .withSingleButton()
                        .withNeutralTextButton(R.string.button_continue)
                        .withListener(localListener)
                        .build();
                break;
            case ALERT_COACHMARK_2:
                alert = new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.COACH_MARK)
                        .withMessage(getString(R.string.tutorial_move_between_home_screens_try_2))
                        .withIcon(R.drawable.ic_action_about)
                        .build();
                break;
            case ALERT_SUCCESS_2:
                alert = new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.CONFIRMATION)
                        .withMessage(getString(R.string.tutorial_move_between_home_screens_success_2))
                        .withSingleButton()
                        .withNeutralTextButton(R.string.button_got_it)
                        .withListener(localListener)
                        .build();
                break;
            default:
                // Only the four alert tags above are valid.
                throw new IllegalArgumentException("No such AlertType!");
        }

        return alert;
    }

    //Mark the tutorial as complete and stop tracking if it is not complete yet.
    private void tutorialInteractionComplete(){
        if (!getIsComplete()) {
            setIsComplete(true);
            stopTracking();
        }
    }


    /**
     * ------------------------------------------------------------
     * ------------------------------------------------------------
     * PRIVATE INNER CLASSES
     * ------------------------------------------------------------
     * ------------------------------------------------------------
     */
    /**
     * Own listener to listen to alert lifecycle events
     */
    private class MyAlertListener implements IAlertListener{
        private final String mSubTag;
        private final boolean mCloseOnInteraction;

        MyAlertListener(String subTag, boolean closeOnInteraction) {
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
        public void onInteractedWith(Alert alert, Interaction interaction) {
            // Pressing Continue on the first success alert moves step 2 to 3 and shows the second
            // coach mark. This runs for both the global and the local listener.
            if (mCurrentAlert.equals(ALERT_SUCCESS_1)) {
                //Update step
                Integer oldCurrentStep = mCurrentStep;
                mCurrentStep++;
                setAlert();
            }
            else if(mCloseOnInteraction) {
                if (mCurrentAlert.equals(ALERT_SUCCESS_2)) {
                    TutorialMoveBetweenHomeScreens.this.finishAndRemoveTask();
                }
            }
        }
    }
}
