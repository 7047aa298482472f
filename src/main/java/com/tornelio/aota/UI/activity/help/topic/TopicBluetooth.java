/*
 * Shows the Bluetooth help topic. It sets its topic action before base creation, inflates the
 * layout, and fills the title and the action bar subtitle from one title string. It then fills a
 * five-step numbered list, body_3_1 to body_3_5, with text from strings prefixed topic_bluetooth_
 * whose suffix matches each row id.
 */
package com.tornelio.aota.UI.activity.help.topic;

import android.os.Bundle;
import android.util.Log;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

public class TopicBluetooth extends GenericBaseActivity {
	
	public static final String TOPIC_BLUETOOTH = "com.garrobex.help.topic.TOPIC_BLUETOOTH";
    private static final String mTopicStringKey = "topic_bluetooth_";
	private static final String LOG_TAG = TopicBluetooth.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set ahead of super.onCreate so the base class already sees this topic's action.
        setTopicAction(TOPIC_BLUETOOTH);
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_topic_bluetooth);
        
        initTopic();
    }
    
    private void initTopic() {
    	
    	Log.d(LOG_TAG,"initTopic");
    	
    	CustomTextView customTextView = (CustomTextView) findViewById(R.id.title);
    	customTextView.setCustomText(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_bluetooth_title)).toString());
    	
    	
    	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setSubtitle(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_bluetooth_title)));
        
        int mMax = 5;
        // For example, mCount 5 numbers row body_3_5 as 5 and reads topic_bluetooth_body_3_5 into
        // it. The bound must match the rows in the layout and the strings in the resources.
        for (int mCount = 1; mCount <= mMax; mCount++){
        	customTextView = (CustomTextView) findViewById(getResources().getIdentifier("body_3_" + mCount, "id", getPackageName())).findViewById(R.id.item_bullet);
        	customTextView.setCustomText(getResources().getString(R.string.list_item_number,mCount));

        	customTextView = (CustomTextView) findViewById(getResources().getIdentifier("body_3_" + mCount, "id", getPackageName())).findViewById(R.id.item_text);
        	customTextView.setCustomText(getString(getResources().getIdentifier(mTopicStringKey + "body_3_" + mCount, "string", getPackageName())));
        }
    }
}
