/*
 * Shows the Wi-Fi help topic, with a button that opens the system Wi-Fi settings. onCreate
 * registers the topic action, runs the base onCreate, inflates the layout and then calls
 * initTopic, which needs the inflated views. initTopic sets the heading and the action bar
 * subtitle from one title string. It fills a five-step numbered list and a three-item bulleted
 * sub-list by building view ids and string names from a counter, then wires the button.
 */
package com.tornelio.aota.UI.activity.help.topic;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

/**
 * The "Connect to a Wi-Fi network" topic screen.
 *  */
public class TopicConnectWifi extends GenericBaseActivity {

	private final static String LOG_TAG = TopicConnectWifi.class.getSimpleName();
	private static final String mTopicStringKey = "topic_connect_wifi_";
	public static final String TOPIC_CONNECT_WIFI = "com.garrobex.help.topic.TOPIC_CONNECT_WIFI";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Stored before super.onCreate, so the base class already holds the action during its own
		// onCreate.
		setTopicAction(TOPIC_CONNECT_WIFI);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_connect_wifi);
		initTopic();
	}

	private void initTopic() {
		Log.d(LOG_TAG, "initTopic");

		// set task title
		CustomTextView title = (CustomTextView) findViewById(R.id.title);
		title.setCustomText(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_connect_wifi_title)).toString());
        
		// set actionBar title
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.app_name);
		getSupportActionBar().setSubtitle(
                Util.getCustomContentDescription(this,
                        getResources().getString(R.string.topic_connect_wifi_title)));
		// set body list content
		for (int i = 1; i <= 5; i++) {
			// set the list item number
			CustomTextView mItemNumber = (CustomTextView) findViewById(getResources().getIdentifier("body_" + i, "id", getPackageName())).findViewById(R.id.item_bullet);
			// Rows body_1 to body_5 each need an item_bullet and an item_text child and a matching
			// topic_connect_wifi_body_N string. For i = 4 the bullet is list_item_number formatted
			// with 4.
			mItemNumber.setCustomText(getResources().getString(R.string.list_item_number, i));
			// set the list item text
			CustomTextView mItemText = (CustomTextView) findViewById(getResources().getIdentifier("body_" + i, "id", getPackageName())).findViewById(R.id.item_text);
			mItemText.setCustomText(getString(getResources().getIdentifier(mTopicStringKey + "body_" + i, "string", getPackageName())));
		}
		// set body_5 list content
		for (int i = 1; i <= 3; i++) {
			// set the list item number
			CustomTextView mItemNumber = (CustomTextView) findViewById(getResources().getIdentifier("body_5_" + i, "id", getPackageName())).findViewById(R.id.item_bullet);
			// The body_5_N sub-list gives every row the same fixed list_item_bullet string instead
			// of a position number, so its three items carry no order.
			mItemNumber.setCustomText(getResources().getString(R.string.list_item_bullet));
			// set the list item text
			CustomTextView mItemText = (CustomTextView) findViewById(getResources().getIdentifier("body_5_" + i, "id", getPackageName())).findViewById(R.id.item_text);
			// String names add the sub-list index, so i = 3 reads topic_connect_wifi_body_5_3 into
			// the view with id body_5_3.
			mItemText.setCustomText(getString(getResources().getIdentifier(mTopicStringKey + "body_5_" + i, "string", getPackageName())));
		}

		// try button
		Button mTryButton = (Button) findViewById(R.id.tryButton);
		mTryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clicked view's context is passed with the standard
				// Settings.ACTION_WIFI_SETTINGS action, so no activity field is needed inside the
				// listener.
				Util.executeIntentAction(v.getContext(), android.provider.Settings.ACTION_WIFI_SETTINGS);
			}
		});

	}

}
