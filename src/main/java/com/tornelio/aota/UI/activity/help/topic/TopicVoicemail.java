/*
 * Shows the voicemail help topic. onCreate records the action, runs the base setup and inflates
 * the layout. initTopic then sets the title and action bar and fills four numbered steps plus two
 * bullets nested under the fourth step. View ids and string names are built from the loop index,
 * so each row id needs a matching string with the topic prefix.
 */
package com.tornelio.aota.UI.activity.help.topic;

import android.os.Bundle;
import android.util.Log;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

public class TopicVoicemail extends GenericBaseActivity {

	public static final String TOPIC_VOICEMAIL = "com.garrobex.help.topic.TOPIC_VOICEMAIL";

	private static final String mTopicStringKey = "topic_voicemail_";
	private static final String LOG_TAG = TopicVoicemail.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the base onCreate already holds this topic's action.
		setTopicAction(TOPIC_VOICEMAIL);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_voicemail);
		initTopic();
	}

	private void initTopic() {
		Log.d(LOG_TAG, "initTopic");

        CustomTextView title;

        title = (CustomTextView) findViewById(R.id.title);
        title.setCustomText(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_voicemail_title)).toString());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setSubtitle(Util.getCustomContentDescription(TopicVoicemail.this, 
        		getResources().getString(R.string.topic_voicemail_title)));
        
		// Numbered steps body_2_1 to body_2_4. For i = 4 the bullet is list_item_number formatted
		// with 4 and the text is topic_voicemail_body_2_4.
		for (int i = 1 ; i <= 4 ; i++) {
			((CustomTextView)findViewById(getResources().getIdentifier("body_2_" + i, "id", getPackageName())).findViewById(R.id.item_bullet)).setCustomText(getResources().getString(R.string.list_item_number, i));
			((CustomTextView)findViewById(getResources().getIdentifier("body_2_" + i, "id", getPackageName())).findViewById(R.id.item_text)).setCustomText(getString(getResources().getIdentifier(mTopicStringKey + "body_2_" + i, "string", getPackageName())));
		}
		

		// Sub-items of step 4 use ids one level deeper than their parent, such as body_2_4_1, and
		// the bullet string as their marker.
		for (int i = 1 ; i <= 2 ; i++) {
			((CustomTextView)findViewById(getResources().getIdentifier("body_2_4_" + i, "id", getPackageName())).findViewById(R.id.item_bullet)).setCustomText(getResources().getString(R.string.list_item_bullet, i));
			((CustomTextView)findViewById(getResources().getIdentifier("body_2_4_" + i, "id", getPackageName())).findViewById(R.id.item_text)).setCustomText(getString(getResources().getIdentifier(mTopicStringKey + "body_2_4_" + i, "string", getPackageName())));
		}

	}

}
