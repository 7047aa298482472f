/*
 * Shows the help topic on taking a screenshot. onCreate records the topic action, runs the base
 * setup and inflates the layout. initTopic only sets the title view and the action bar, leaving
 * the body exactly as the layout defines it.
 */
package com.tornelio.aota.UI.activity.help.topic;

import android.os.Bundle;
import android.util.Log;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

public class TopicTakeScreenshot extends GenericBaseActivity {

	public static final String TOPIC_TAKE_SCREENSHOT = "com.garrobex.help.topic.TOPIC_TAKE_SCREENSHOT";

	private static final String LOG_TAG = TopicTakeScreenshot.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the base onCreate already holds this topic's action.
		setTopicAction(TOPIC_TAKE_SCREENSHOT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_take_screenshot);
		initTopic();
	}

	private void initTopic() {
		Log.d(LOG_TAG, "initTopic");

        CustomTextView title;

        title = (CustomTextView) findViewById(R.id.title);
        // The title string passes through Util.getCustomContentDescription and is turned into
        // plain text for the custom view.
        title.setCustomText(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_screenshot_title)).toString());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setSubtitle(Util.getCustomContentDescription(TopicTakeScreenshot.this, 
        		getResources().getString(R.string.topic_screenshot_title)));
    }
}
