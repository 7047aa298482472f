/*
 * Shows the Wi-Fi troubleshooting help topic. onCreate records the action, runs the base setup and
 * inflates the layout. initTopic then sets the title and action bar and fills two bulleted lists:
 * eight items in section 2 and three in section 4. Each row's view id and text string are built
 * from the index at run time.
 */
package com.tornelio.aota.UI.activity.help.topic;

import android.os.Bundle;
import android.util.Log;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

public class TopicTroubleshootWifi extends GenericBaseActivity {

	public static final String TOPIC_TROUBLESHOOT_WIFI = "com.garrobex.help.topic.TOPIC_TROUBLESHOOT_WIFI";

	/**
	 * String names use this prefix, which reads troubleshooting rather than the class's
	 * troubleshoot, so every string for this topic must follow it.
	 */
	private static final String mTopicStringKey = "topic_troubleshooting_wifi_";
	private static final String LOG_TAG = TopicTroubleshootWifi.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the base onCreate already holds this topic's action.
		setTopicAction(TOPIC_TROUBLESHOOT_WIFI);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_troubleshoot_wifi);
		initTopic();
	}

	private void initTopic() {
		Log.d(LOG_TAG, "initTopic");

        CustomTextView title;

        title = (CustomTextView) findViewById(R.id.title);
        title.setCustomText(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_troubleshooting_wifi_title)).toString());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setSubtitle(Util.getCustomContentDescription(TopicTroubleshootWifi.this, 
        		getResources().getString(R.string.topic_troubleshooting_wifi_title)));

		// For i = 8 the row is body_2_8 and its text is topic_troubleshooting_wifi_body_2_8, read
		// with getText and flattened to a plain string.
		for (int i = 1 ; i <= 8 ; i++) {
			((CustomTextView)findViewById(getResources().getIdentifier("body_2_" + i, "id", getPackageName())).findViewById(R.id.item_bullet)).setCustomText(getResources().getString(R.string.list_item_bullet));
			((CustomTextView)findViewById(getResources().getIdentifier("body_2_" + i, "id", getPackageName())).findViewById(R.id.item_text)).setCustomText(getText(getResources().getIdentifier(mTopicStringKey + "body_2_" + i, "string", getPackageName())).toString());
		}

		// Section 4 reads its three items with getString. For example, body_4_1 gets
		// topic_troubleshooting_wifi_body_4_1.
		for (int i = 1 ; i <= 3 ; i++) {
			((CustomTextView)findViewById(getResources().getIdentifier("body_4_" + i, "id", getPackageName())).findViewById(R.id.item_bullet)).setCustomText(getResources().getString(R.string.list_item_bullet));
			((CustomTextView)findViewById(getResources().getIdentifier("body_4_" + i, "id", getPackageName())).findViewById(R.id.item_text)).setCustomText(getString(getResources().getIdentifier(mTopicStringKey + "body_4_" + i, "string", getPackageName())));
		}

	}

}
