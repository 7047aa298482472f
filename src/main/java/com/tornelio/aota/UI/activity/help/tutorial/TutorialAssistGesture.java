/*
 * Shows a two-item numbered tutorial and, when the device can resolve the
 * android.settings.SWIPE_SHORTCUT_SETTINGS intent, a try button that opens that settings screen.
 * List items are filled by building view IDs and string resource names from a loop index. Pressing
 * the button marks the tutorial complete, and that flag is saved and restored across recreation.
 */
package com.tornelio.aota.UI.activity.help.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

public class TutorialAssistGesture extends GenericBaseActivity {

    public static String TUTORIAL_ASSIST_GESTURE = "com.garrobex.help.tutorial.TUTORIAL_ASSIST_GESTURE";
    /**
     * Joined with "body_" and the item number to form string resource names, for example
     * tutorial_assist_gesture_body_1.
     */
    private static final String mTopicStringKey = "tutorial_assist_gesture_";

    private static final String LOG_TAG = TutorialAssistGesture.class.getSimpleName();

    private Intent mIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTopicAction(TUTORIAL_ASSIST_GESTURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_assist_gesture);

        if (savedInstanceState != null) {
            Log.d(LOG_TAG, "onCreate: " + savedInstanceState.isEmpty());
            setIsComplete(savedInstanceState.getBoolean("isComplete"));
        }
        initTutorial();
    }

    private void initTutorial() {

        //Dynamically add the title to the activity.
        CustomTextView title = (CustomTextView) findViewById(R.id.title);
        title.setCustomText(Util.getCustomContentDescription(this,
                getResources().getString(R.string.tutorial_assist_gesture_title)).toString());

        // Update the actionBar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setSubtitle(Util.getCustomContentDescription(this,
                getResources().getString(R.string.tutorial_assist_gesture_title)));

        // Example for i = 2: the view with ID body_2 gets bullet text from list_item_number
        // formatted with 2, and item text from the string tutorial_assist_gesture_body_2.
        // getIdentifier returns 0 for a missing name, so both items must exist in the layout and
        // strings.
        for (int i = 1; i <= 2; i++) {

            // Set the list number markup
            CustomTextView itemBullet = (CustomTextView) findViewById(getResources().getIdentifier("body_"
                            + i,
                            "id",
                            getPackageName())).findViewById(R.id.item_bullet);
            itemBullet.setCustomText(getResources().getString(R.string.list_item_number, i));

            // Set the list text markup
            CustomTextView itemText = (CustomTextView) findViewById(getResources().getIdentifier("body_"
                            + i,
                            "id",
                            getPackageName())).findViewById(R.id.item_text);
            itemText.setCustomText(getText(getResources().getIdentifier(
                            mTopicStringKey + "body_" + i, "string", getPackageName())).toString());
        }

        // Built once and reused by the click handler below.
        mIntent = new Intent("android.settings.SWIPE_SHORTCUT_SETTINGS");

        // The button is only made visible and wired up when the intent resolves on this device.
        if(Util.isIntentAvailable(getApplicationContext(), mIntent)){
            Button tryButton = (Button)  findViewById(R.id.tryButton);
            tryButton.setVisibility(View.VISIBLE);

            tryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Completion is recorded before the launch, so it stays set even if
                    // startActivity throws and the error is shown.
                    setIsComplete(true);

                    try {
                        startActivity(mIntent);
                    }
                    catch (Exception e){
                        Util.showError(view.getContext(),view.getContext().getResources().getString(R.string.unable_to_start_activity),"Unable to start activity");
                    }
                }
            });
        }
    }

    /**
     * Save the activities state before it is paused or stopped
     *
     * @param outState A bundle containing the activities current state
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the completion flag is saved; initTutorial rebuilds everything else on recreation.
        super.onSaveInstanceState(outState);

        // Save completed indicator
        outState.putBoolean("isComplete", getIsComplete());
    }

}
