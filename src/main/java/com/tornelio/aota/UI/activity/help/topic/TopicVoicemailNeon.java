/*
 * Shows the voicemail help topic with its own layout and action. onCreate records the action, runs
 * the base setup and inflates the layout. initTopic then sets the title and action bar and fills
 * three numbered steps and one bullet under step 3. Step 2's text depends on
 * Util.isKryptonDevice(), so the same layout shows different wording on those devices.
 */
package com.tornelio.aota.UI.activity.help.topic;

import android.os.Bundle;
import android.util.Log;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

public class TopicVoicemailNeon extends GenericBaseActivity {

	public static final String TOPIC_VOICEMAIL_NEON = "com.garrobex.help.topic.TOPIC_VOICEMAIL_NEON";

	private static final String mTopicStringKey = "topic_voicemail_neon_";
	private static final String LOG_TAG = TopicVoicemailNeon.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the base onCreate already holds this topic's action.
		setTopicAction(TOPIC_VOICEMAIL_NEON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_voicemail_neon);
		initTopic();
	}

	private void initTopic() {
		Log.d(LOG_TAG, "initTopic");

        CustomTextView title;

        title = (CustomTextView) findViewById(R.id.title);
        title.setCustomText(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_voicemail_neon_title)).toString());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setSubtitle(Util.getCustomContentDescription(TopicVoicemailNeon.this,
        		getResources().getString(R.string.topic_voicemail_neon_title)));

		// Numbered steps body_2_1 to body_2_3. Each bullet is list_item_number formatted with the
		// index.
		for (int i = 1 ; i <= 3 ; i++) {
			((CustomTextView)findViewById(getResources().getIdentifier("body_2_" + i, "id", getPackageName())).findViewById(R.id.item_bullet)).setCustomText(getResources().getString(R.string.list_item_number, i));
			// The text view is held so its string can be chosen below. For i = 2, when
			// Util.isKryptonDevice() is true, the name becomes topic_voicemail_neon_body_2_2_bbd;
			// otherwise it is topic_voicemail_neon_body_2_2. The _bbd string must therefore exist
			// for those devices.
			CustomTextView itemText = (CustomTextView)findViewById(getResources().getIdentifier("body_2_" + i, "id", getPackageName())).findViewById(R.id.item_text);
			// Krypton devices use a dedicated text for the second step
			if (Util.isKryptonDevice() && i==2)
				itemText.setCustomText(getString(getResources().getIdentifier(mTopicStringKey + "body_2_" + i + "_bbd", "string", getPackageName())));
			else
				itemText.setCustomText(getString(getResources().getIdentifier(mTopicStringKey + "body_2_" + i, "string", getPackageName())));
		}

		// A single bullet, body_2_3_1, nested under step 3 and read from
		// topic_voicemail_neon_body_2_3_1.
		for (int i = 1 ; i <= 1 ; i++) {
			((CustomTextView)findViewById(getResources().getIdentifier("body_2_3_" + i, "id", getPackageName())).findViewById(R.id.item_bullet)).setCustomText(getResources().getString(R.string.list_item_bullet));
			((CustomTextView)findViewById(getResources().getIdentifier("body_2_3_" + i, "id", getPackageName())).findViewById(R.id.item_text)).setCustomText(getString(getResources().getIdentifier(mTopicStringKey + "body_2_3_" + i, "string", getPackageName())));
		}
	}
}
