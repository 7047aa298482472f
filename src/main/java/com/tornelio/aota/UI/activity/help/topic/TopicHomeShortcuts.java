/*
 * Shows the home screen shortcut help topic. onCreate registers the topic action, runs the base
 * onCreate, inflates the layout and then calls initTopic. initTopic sets the heading and the
 * action bar subtitle from one title string and fills a three-step numbered list built from
 * body_2_N ids and strings. A body_3 paragraph, which takes a help address as a format argument,
 * is filled only when Util.isCN() is false.
 */
package com.tornelio.aota.UI.activity.help.topic;

import android.os.Bundle;
import android.util.Log;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

/**
 * The "Add home screen shortcuts" topic screen.
 *  */
public class TopicHomeShortcuts extends GenericBaseActivity {

	private final static String LOG_TAG = TopicHomeShortcuts.class.getSimpleName();
	private static final String mTopicStringKey = "topic_home_shortcuts_";
	public static final String TOPIC_HOME_SHORTCUTS = "com.garrobex.help.topic.TOPIC_HOME_SHORTCUTS";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Stored before super.onCreate, so the base class already holds the action during its own
		// onCreate.
		setTopicAction(TOPIC_HOME_SHORTCUTS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_home_shortcuts);
		initTopic();
	}

	private void initTopic() {
		Log.d(LOG_TAG, "initTopic");

		// set task title
		CustomTextView title = (CustomTextView) findViewById(R.id.title);
		title.setCustomText(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_home_shortcuts_title)).toString());
        
		// set actionBar title
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.app_name);
		getSupportActionBar().setSubtitle(
                Util.getCustomContentDescription(this,
                        getResources().getString(R.string.topic_home_shortcuts_title)));
		// set body list content
		for (int i = 1; i <= 3; i++) {
			// set the list item number
			CustomTextView mItemNumber = (CustomTextView) findViewById(getResources().getIdentifier("body_2_" + i, "id", getPackageName())).findViewById(R.id.item_bullet);
			// Rows body_2_1 to body_2_3 each need an item_bullet and an item_text child. For i = 1
			// the text is topic_home_shortcuts_body_2_1 and the bullet is list_item_number
			// formatted with 1.
			mItemNumber.setCustomText(getResources().getString(R.string.list_item_number, i));
			// set the list item text
			CustomTextView mItemText = (CustomTextView) findViewById(getResources().getIdentifier("body_2_" + i, "id", getPackageName())).findViewById(R.id.item_text);
			mItemText.setCustomText(getString(getResources().getIdentifier(mTopicStringKey + "body_2_" + i, "string", getPackageName())));
		}
        
		// When Util.isCN() is true, body_3 is left alone and keeps the text set in its layout.
		if (!Util.isCN()) {
			// body_3
			CustomTextView body3 = (CustomTextView) findViewById(R.id.body_3);
			body3.setCustomText(getString(R.string.topic_home_shortcuts_body_3, "https://help.example/detectLang/launcher"));
		}
	}
}
