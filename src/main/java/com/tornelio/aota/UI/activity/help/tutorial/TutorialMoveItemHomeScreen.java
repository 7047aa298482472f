package com.tornelio.aota.UI.activity.help.tutorial;

import android.content.ClipData;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garrobex.widget.alertview.Alert;
import com.garrobex.widget.alertview.AlertType;
import com.garrobex.widget.alertview.AlertView;
import com.garrobex.widget.alertview.IAlertListener;
import com.garrobex.widget.alertview.PredefinedAlert;
import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

public class TutorialMoveItemHomeScreen extends GenericBaseActivity {
    public static String TUTORIAL_MOVE_ITEM_HOME_SCREEN = "com.garrobex.help.tutorial.TUTORIAL_MOVE_ITEM_HOME_SCREEN";
    static final String LOG_TAG = TutorialMoveItemHomeScreen.class.getSimpleName();

    //Alert tags
    private static final String ALERT_COACHMARK = "alert_coachmark";
    private static final String ALERT_COMPLETE = "alert_complete";

    //Alert view
    private AlertView mAlertView;
    private String mCurrentAlert;

    //Image(s)
    private FrameLayout mDragContainer;
    private FrameLayout mDropContainer;
    private ImageView mDragItem;
    private ImageView mDropTarget;

    //Flags and steps
    private Integer mTotalSteps = 2;
    /**
     * 0 is instructions, 1 is the drag step, and 2 (mTotalSteps) is the dropped, complete state.
     */
    private Integer mCurrentStep = 0;

    // Touch point
    private Point mTouchPoint = null;

    /**
     * ------------------------------------------------------------
     * Activity life cycle methods and related methods
     * ------------------------------------------------------------
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        //1 - Set the tutorial id before the base activity is created
        setTopicAction(TUTORIAL_MOVE_ITEM_HOME_SCREEN);

        //2 - Do very basic things, super's onCreate and set the content view
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tutorial_move_item_home_screen);

        //3 - Restore values and states
        if(savedInstanceState != null){
            Log.d(LOG_TAG, "onCreate: " + savedInstanceState.isEmpty());
            setIsComplete(savedInstanceState.getBoolean("isComplete"));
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

    private void initTutorial(){
        CustomTextView title = (CustomTextView) findViewById(R.id.title);
        title.setCustomText(Util.getCustomContentDescription(this, getResources().getString(R.string.tutorial_move_item_home_screen_title)).toString());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setSubtitle(Util.getCustomContentDescription(this, getResources().getString(R.string.tutorial_move_item_home_screen_title)));

        //Instructions and try sections
        ViewGroup instructions = (ViewGroup) findViewById(R.id.instructions);
        ViewGroup tryNow = (ViewGroup) findViewById(R.id.viewTryItNow);
        if(mCurrentStep == 0){
            instructions.setVisibility(View.VISIBLE);
            tryNow.setVisibility(View.GONE);
        }
        else {
            instructions.setVisibility(View.GONE);
            tryNow.setVisibility(View.VISIBLE);
        }

        mDragContainer = (FrameLayout) findViewById(R.id.dragContainer);
        mDropContainer = (FrameLayout) findViewById(R.id.dropContainer);

        mDragItem = (ImageView) findViewById(R.id.dragItem);
        mDragItem.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Records where the finger is inside the item so the drag shadow stays under the
                // finger. Returning false lets the long click still fire.
                mTouchPoint = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
                return false;
            }
        });
        mDragItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Only start a drag if this is the appropriate step
                if(mCurrentStep == 1){
                    ClipData dragData = ClipData.newPlainText("", "");
                    View.DragShadowBuilder shadowBuilder = new CustomDragShadowBuilder(view);
                    // The dragged view itself is passed as local state; ACTION_DROP gets it back
                    // through getLocalState to move it. The clip data is left empty.
                    view.startDrag(dragData, shadowBuilder, view, 0);
                    //Hide the view that is being dragged
                    view.setVisibility(View.INVISIBLE);

                    return true;
                }
                else{
                    return false;
                }
            }
        });

        mDropTarget = (ImageView) findViewById(R.id.dropTarget);
        mDropTarget.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent e) {
                switch (e.getAction()) {
                    // Puts back the ripple background that getBitmapFromView removed, whether or
                    // not the drop landed. This runs on every drag end.
                    case DragEvent.ACTION_DRAG_ENDED:
                        // Get a reference to a typed array
                        int[] myRippleSet = new int[] { android.R.attr.selectableItemBackground };
                        TypedArray attrs = getTheme().obtainStyledAttributes(myRippleSet);
                        //Get the drawable
                        final Drawable rippleDrawable = attrs.getDrawable(0);
                        // Recycle the typed array
                        attrs.recycle();
                        mDragItem.setBackground(rippleDrawable);
                        mDragItem.setVisibility(View.VISIBLE);
                        break;

                    case DragEvent.ACTION_DROP:
                        //Get the view that was dropped
                        View dragItem = (View) e.getLocalState();
                        //First remove the view from the previous container
                        ViewGroup dragAndDropView = (ViewGroup) dragItem.getParent();
                        // A view that already has a parent cannot be added to another one, so it
                        // is detached first.
                        dragAndDropView.removeView(dragItem);
                        //Now add the dragged view to the new container
                        mDropContainer.addView(dragItem);
                        dragItem.setVisibility(View.VISIBLE);
                        //The item was dropped, the tutorial is complete
                        mCurrentStep = mCurrentStep + 1;
                        setIsComplete(true);
                        //Stop tracking
                        stopTracking();
                        //Show the alert
                        mAlertView.setCurrentAlert(createAlert(ALERT_COMPLETE));
                        break;
                }

                // Returning true for every event, including DRAG_STARTED, keeps this target
                // receiving the drop and end events.
                return true;
            }
        });

        //Initiate the alert
        MyAlertListener listener = new MyAlertListener("Global", false);
        mAlertView = (AlertView) findViewById(R.id.alert);
        mAlertView.setGlobalAlertListener(listener);
        mAlertView.setClosedHeight(0);

        //Set the first alert that will be visible
        if(mCurrentStep == 1) {
            mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK));
        }
        else if(getIsComplete()) {
            // Clearing the drag container also detaches the item, so it can be added to the drop
            // container without an error.
            mDragContainer.removeAllViews();
            mDropContainer.addView(mDragItem);
            mAlertView.setCurrentAlert(createAlert(ALERT_COMPLETE));
        }

        //Button
        Button button = (Button) findViewById(R.id.tryButton);
        button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                //Leave the instructions and show the try step
                if (!getIsComplete()) {
                    //Update step
                    Integer oldCurrentStep = mCurrentStep;
                    mCurrentStep = mCurrentStep + 1;

                    //Set the current alert
                    mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK));

                    findViewById(R.id.instructions).setVisibility(View.GONE);
                    findViewById(R.id.viewTryItNow).setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * ------------------------------------------------------------
     * ------------------------------------------------------------
     * Alert Helper methods
     * ------------------------------------------------------------
     * ------------------------------------------------------------
     */
    private Alert createAlert(String alertType){
        PredefinedAlert alert;
        MyAlertListener localListener = new MyAlertListener("Local", true);
        mCurrentAlert = alertType;

        switch (alertType){
            case ALERT_COACHMARK:
                // Coach mark with no buttons or listener; the drop is what moves past it.
                alert = new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.COACH_MARK)
                        .withMessage(getString(R.string.tutorial_move_item_home_screen_try))
                        .withIcon(R.drawable.ic_action_about)
                        .build();
                break;
            case ALERT_COMPLETE:
                // The positive button leads to finishing the activity, and the negative one leads
                // to Try again.
                alert = new PredefinedAlert.Builder()
                        .withColorsFromType(AlertType.CONFIRMATION)
                        .withMessage(getString(R.string.tutorial_move_item_home_screen_success))
                        .withDualButtons()
                        .withPositiveTextButton(R.string.button_got_it)
                        .withNegativeTextButton(R.string.try_again)
                        .withListener(localListener)
                        .build();
                break;
            default:
                // Only the two alert tags above are valid.
                throw new IllegalArgumentException("No such AlertType!");
        }

        return alert;
    }


    /**
     * ------------------------------------------------------------
     * ------------------------------------------------------------
     * Touch and dragging related methods
     * ------------------------------------------------------------
     * ------------------------------------------------------------
     */
    private Bitmap getBitmapFromView(View view){
        //Remove the view's background; it is set again when the drag ends
        view.setBackground(null);

        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

        //Bind the canvas with bitmap to draw into
        Canvas canvas = new Canvas(returnedBitmap);

        //Create the shadow by setting a light blue background
        canvas.drawColor(ContextCompat.getColor(getApplicationContext(), R.color.SkyBlue_300));

        //Draw the view on top of the background
        view.draw(canvas);

        return returnedBitmap;
    }

    public class CustomDragShadowBuilder extends View.DragShadowBuilder {
        View view;

        public CustomDragShadowBuilder(View v) {
            super(v);
            view = v;
        }

        public void onDrawShadow(Canvas canvas) {
            // The bitmap is drawn over what the base class draws, so the tinted copy is what
            // shows.
            super.onDrawShadow(canvas);
            //Draw the view on the canvas after setting the background and colors
            canvas.drawBitmap(getBitmapFromView(view), 0f, 0f, null);
        }

        public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
            // The shadow has the same size as the view
            outShadowSize.set(view.getWidth(), view.getHeight());

            // If we have a touch point set on the view use it (we set this in the onTouchListener)
            if (mTouchPoint != null) {
                outShadowTouchPoint.set(mTouchPoint.x, mTouchPoint.y);
            }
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
            Log.d(LOG_TAG, mSubTag + ":: onInteractedWith with interaction " + interaction.name() + " called for alert " + alert);
            // Try again resets to step 1 and rebuilds the starting layout, with the item back in
            // its container and the target in the drop container. The completion flag stays set.
            if(interaction.name().equalsIgnoreCase("button_negative")){
                mCurrentStep = 1;

                // Move the containers
                mDragContainer.removeAllViews();
                mDropContainer.removeAllViews();
                mDragContainer.addView(mDragItem);
                mDropContainer.addView(mDropTarget);

                //Set the current alert to step 1
                mAlertView.setCurrentAlert(createAlert(ALERT_COACHMARK));
            }

            else if(mCloseOnInteraction) {
                // Got it finishes only after the drop (step 2). The global listener is created
                // with false and never finishes.
                if (mCurrentStep >= mTotalSteps) {
                    TutorialMoveItemHomeScreen.this.finishAndRemoveTask();
                }
            }
        }
    }
}
