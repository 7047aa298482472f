/*
 * Shows the change-ringtone help topic. It sets its topic action before base creation, inflates
 * the layout, and fills the title and the action bar. It then fills a three-step numbered list
 * whose rows are body_1 to body_3, without a section prefix. On CN builds it also replaces the
 * text of the body_4 paragraph with a CN-specific string.
 */
package com.tornelio.aota.UI.activity.help.topic;

import android.os.Bundle;
import android.util.Log;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

public class TopicChangeRingtone extends GenericBaseActivity {
	
	public static final String TOPIC_CHANGE_RINGTONE = "com.garrobex.help.topic.TOPIC_CHANGE_RINGTONE";
    private static final String mTopicStringKey = "topic_change_ringtone_";
    private static final String LOG_TAG = TopicChangeRingtone.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class has the action during its own onCreate.
        setTopicAction(TOPIC_CHANGE_RINGTONE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_change_ringtone);
        
        initTopic();
    }
    
    private void initTopic() {
    	
    	Log.d(LOG_TAG,"initTopic");
    	
    	CustomTextView customTextView = (CustomTextView) findViewById(R.id.title);
    	customTextView.setCustomText(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_change_ringtone_title)).toString());
    	
    	
    	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setSubtitle(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_change_ringtone_title)));
        
        int mMax = 3;
        for (int mCount = 1; mCount <= mMax; mCount++){
        	// Here the ids are body_1 to body_3 and the strings are topic_change_ringtone_body_1
        	// to topic_change_ringtone_body_3. For mCount 3, for example, row body_3 is numbered
        	// 3.
        	customTextView = (CustomTextView) findViewById(getResources().getIdentifier("body_" + mCount, "id", getPackageName())).findViewById(R.id.item_bullet);
        	customTextView.setCustomText(getResources().getString(R.string.list_item_number,mCount));

        	customTextView = (CustomTextView) findViewById(getResources().getIdentifier("body_" + mCount, "id", getPackageName())).findViewById(R.id.item_text);
        	customTextView.setCustomText(getString(getResources().getIdentifier(mTopicStringKey + "body_" + mCount, "string", getPackageName())));
        }

        // Only CN builds overwrite body_4, with the _cn string. On other builds the paragraph
        // keeps whatever text the layout gives it.
        if (Util.isCN()){
            customTextView = (CustomTextView) findViewById(R.id.body_4);
            customTextView.setCustomText(getString(R.string.topic_change_ringtone_body_4_cn));
        }

    }
}
