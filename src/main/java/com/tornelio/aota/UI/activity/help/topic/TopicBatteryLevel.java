/*
 * Shows the battery-level help topic: a numbered three-step list and a try button that opens the
 * system power usage summary. The intent is built once in initTopic and kept in mIntent for the
 * click handler. The button is made visible and given a listener only when Util.isIntentAvailable
 * reports a handler for that intent. Otherwise the button keeps whatever visibility the layout
 * gives it.
 */
package com.tornelio.aota.UI.activity.help.topic;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

public class TopicBatteryLevel extends GenericBaseActivity {
	
	public static final String TOPIC_BATTERY_LEVEL = "com.garrobex.help.topic.TOPIC_BATTERY_LEVEL";
    private static final String mTopicStringKey = "topic_battery_level_";
	private static final String LOG_TAG = TopicBatteryLevel.class.getSimpleName();
	/**
	 * Held as a field so the click listener launches the same intent that was checked for
	 * availability.
	 */
	private Intent mIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTopicAction(TOPIC_BATTERY_LEVEL);
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_topic_battery_level);
        
        initTopic();
    }
    
    private void initTopic() {
    	
    	Log.d(LOG_TAG,"initTopic");
    	
    	CustomTextView customTextView = (CustomTextView) findViewById(R.id.title);
    	customTextView.setCustomText(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_battery_level_title)).toString());
    	
    	
    	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setSubtitle(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_battery_level_title)));
        
        int mMax = 3;
        for (int mCount = 1; mCount <= mMax; mCount++){
        	customTextView = (CustomTextView) findViewById(getResources().getIdentifier("body_2_" + mCount, "id", getPackageName())).findViewById(R.id.item_bullet);
        	// Each step's marker is list_item_number formatted with mCount, so the rows body_2_1
        	// to body_2_3 are numbered 1 to 3.
        	customTextView.setCustomText(getResources().getString(R.string.list_item_number,mCount));

        	customTextView = (CustomTextView) findViewById(getResources().getIdentifier("body_2_" + mCount, "id", getPackageName())).findViewById(R.id.item_text);
        	customTextView.setCustomText(getString(getResources().getIdentifier(mTopicStringKey + "body_2_" + mCount, "string", getPackageName())));
        }
        
        Button tryButton = (Button) findViewById(R.id.tryButton);
        mIntent = new Intent(android.content.Intent.ACTION_POWER_USAGE_SUMMARY);
        // FLAG_ACTIVITY_NEW_TASK makes the settings screen start in a task of its own rather than
        // on top of this help screen's task.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without this check a missing handler would leave a button that cannot work. The check
        // uses the application context, while the launch uses this activity.
        if (Util.isIntentAvailable(getApplicationContext(),mIntent)) {
        	tryButton.setVisibility(View.VISIBLE);
	        tryButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try	{
						// The launch can still fail after the availability check passed. Any
						// exception is caught and reported through Util.showError with a localized
						// message and a fixed English one, so the click does not end the activity.
						startActivity(mIntent);
		            } catch (Exception e) {
		            	Util.showError(view.getContext(), view.getContext().getResources().getString(R.string.unable_to_start_activity), "Unable to start activity");
		            }
				}
			});
        }
	}

}
