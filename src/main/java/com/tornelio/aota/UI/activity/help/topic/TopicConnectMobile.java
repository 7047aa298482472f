/*
 * Shows the mobile data help topic. onCreate registers the topic action with GenericBaseActivity,
 * runs the base onCreate, inflates the layout and only then calls initTopic, because the view
 * lookups there need the inflated layout. initTopic puts one title string in both the page heading
 * and the action bar subtitle. It then fills a four-item numbered list whose views and strings it
 * finds by name at run time.
 */
package com.tornelio.aota.UI.activity.help.topic;

import android.os.Bundle;
import android.util.Log;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

/**
 * The "Connect to a mobile data network" topic screen.
 *  */
public class TopicConnectMobile extends GenericBaseActivity {

	private final static String LOG_TAG = TopicConnectMobile.class.getSimpleName();
	private static final String mTopicStringKey = "topic_connect_mobile_";
	public static final String TOPIC_CONNECT_MOBILE = "com.garrobex.help.topic.TOPIC_CONNECT_MOBILE";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set ahead of super.onCreate, so the action is already stored when the base class's
		// onCreate runs.
		setTopicAction(TOPIC_CONNECT_MOBILE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_connect_mobile);
		initTopic();
	}

	private void initTopic() {
		Log.d(LOG_TAG, "initTopic");

		// set task title
		CustomTextView title = (CustomTextView) findViewById(R.id.title);
		title.setCustomText(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_connect_mobile_title)).toString());
        
		// set actionBar title
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.app_name);
		getSupportActionBar().setSubtitle(
                Util.getCustomContentDescription(this,
                        getResources().getString(R.string.topic_connect_mobile_title)));
		// set body_3 list content
		for (int i = 1; i <= 4; i++) {
			// set the list item number
			CustomTextView mItemNumber = (CustomTextView) findViewById(getResources().getIdentifier("body_3_" + i, "id", getPackageName())).findViewById(R.id.item_bullet);
			// Each row view body_3_1 to body_3_4 holds an item_bullet and an item_text child. For
			// i = 2 the bullet is list_item_number formatted with 2, and the text is the string
			// topic_connect_mobile_body_3_2.
			mItemNumber.setCustomText(getResources().getString(R.string.list_item_number, i));
			// set the list item text
			CustomTextView mItemText = (CustomTextView) findViewById(getResources().getIdentifier("body_3_" + i, "id", getPackageName())).findViewById(R.id.item_text);
			// getIdentifier returns 0 for a name it cannot find, so every row id and string up to
			// 4 has to exist. Adding a row means adding both and raising the loop bound.
			mItemText.setCustomText(getString(getResources().getIdentifier(mTopicStringKey + "body_3_" + i, "string", getPackageName())));
		}
	}
}
