/*
 * Shows the mobile troubleshooting help topic. onCreate records the action, runs the base setup
 * and inflates the layout. initTopic then sets the title and action bar and fills three bulleted
 * items in section 2, taking their view ids and string names from the loop index.
 */
package com.tornelio.aota.UI.activity.help.topic;

import android.os.Bundle;
import android.util.Log;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

public class TopicTroubleshootMobile extends GenericBaseActivity {

	public static final String TOPIC_TROUBLESHOOT_MOBILE = "com.garrobex.help.topic.TOPIC_TROUBLESHOOT_MOBILE";

	private static final String mTopicStringKey = "topic_troubleshoot_mobile_";
	private static final String LOG_TAG = TopicTroubleshootMobile.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the base onCreate already holds this topic's action.
		setTopicAction(TOPIC_TROUBLESHOOT_MOBILE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_troubleshoot_mobile);
		initTopic();
	}

	private void initTopic() {
		Log.d(LOG_TAG, "initTopic");

        CustomTextView title;

        title = (CustomTextView) findViewById(R.id.title);
        title.setCustomText(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_troubleshoot_mobile_title)).toString());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setSubtitle(Util.getCustomContentDescription(TopicTroubleshootMobile.this, 
        		getResources().getString(R.string.topic_troubleshoot_mobile_title)));

		// For i = 3 the row is the view body_2_3, with text topic_troubleshoot_mobile_body_2_3
		// flattened to a plain string. The bound 3 must match the rows and strings that exist: a
		// missing name makes getIdentifier return 0 and the lookup fails.
		for (int i = 1 ; i <= 3 ; i++) {
			((CustomTextView)findViewById(getResources().getIdentifier("body_2_" + i, "id", getPackageName())).findViewById(R.id.item_bullet)).setCustomText(getResources().getString(R.string.list_item_bullet));
			((CustomTextView)findViewById(getResources().getIdentifier("body_2_" + i, "id", getPackageName())).findViewById(R.id.item_text)).setCustomText(getText(getResources().getIdentifier(mTopicStringKey + "body_2_" + i, "string", getPackageName())).toString());
		}

	}

}
