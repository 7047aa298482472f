/*
 * Shows the block-calls help topic. It registers its topic action, lets the base activity create
 * itself, and inflates the layout. It then sets the title and the action bar subtitle from the
 * same title string and fills a three-step numbered list, body_2_1 to body_2_3. The text of each
 * step comes from the string prefixed topic_block_calls_ with the same suffix as the row id.
 */
package com.tornelio.aota.UI.activity.help.topic;

import android.os.Bundle;
import android.util.Log;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

public class TopicBlockCalls extends GenericBaseActivity {

	public static final String TOPIC_BLOCK_CALLS = "com.garrobex.help.topic.TOPIC_BLOCK_CALLS";
	 private static final String mTopicStringKey = "topic_block_calls_";
	    private static final String LOG_TAG = TopicBlockCalls.class.getSimpleName();

	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	    	// Must come before super.onCreate so the base class has the action when it runs.
	    	setTopicAction(TOPIC_BLOCK_CALLS);
	        super.onCreate(savedInstanceState);
	        
	        setContentView(R.layout.activity_topic_block_calls);
	        
	        initTopic();
	    }
	    
	    private void initTopic() {
	    	
	    	Log.d(LOG_TAG,"initTopic");
	    	
	    	CustomTextView customTextView = (CustomTextView) findViewById(R.id.title);
	    	customTextView.setCustomText(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_block_calls_title)).toString());
	    	
	    	
	    	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	        getSupportActionBar().setTitle(R.string.app_name);
	        getSupportActionBar().setSubtitle(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_block_calls_title)));
	        
	        int mMax = 3;
	        for (int mCount = 1; mCount <= mMax; mCount++){
	        	// For mCount 2 the row body_2_2 gets the marker 2 from list_item_number and the
	        	// text of topic_block_calls_body_2_2. Raising mMax needs a matching row id and
	        	// string for each new step.
	        	customTextView = (CustomTextView) findViewById(getResources().getIdentifier("body_2_" + mCount, "id", getPackageName())).findViewById(R.id.item_bullet);
	        	customTextView.setCustomText(getResources().getString(R.string.list_item_number,mCount));

	        	customTextView = (CustomTextView) findViewById(getResources().getIdentifier("body_2_" + mCount, "id", getPackageName())).findViewById(R.id.item_text);
	        	customTextView.setCustomText(getString(getResources().getIdentifier(mTopicStringKey + "body_2_" + mCount, "string", getPackageName())));
	        }
	    	
		}

}
