/*
 * Shows the help topic on transferring data. onCreate records the action, runs the base setup,
 * inflates the layout and calls initTopic. initTopic sets the title and action bar and fills two
 * numbered rows whose ids and string names are built from the index. It marks the first row's text
 * with setHasLink and fills a closing section that is hidden when Util.isCN() is true.
 */
package com.tornelio.aota.UI.activity.help.topic;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

public class TopicTransferData extends GenericBaseActivity {

	public static final String TOPIC_TRANSFER_DATA = "com.garrobex.help.topic.TOPIC_TRANSFER_DATA";

	private static final String mTopicStringKey = "topic_transfer_data_";
	private static final String LOG_TAG = TopicTransferData.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTopicAction(TOPIC_TRANSFER_DATA);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_transfer_data);
		initTopic();
	}

	private void initTopic() {
		Log.d(LOG_TAG, "initTopic");

        CustomTextView title;

        title = (CustomTextView) findViewById(R.id.title);
        title.setCustomText(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_transfer_data_title)).toString());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setSubtitle(Util.getCustomContentDescription(TopicTransferData.this, 
        		getResources().getString(R.string.topic_transfer_data_title)));

		// For i = 1 the row view is body_3_1 and its text is topic_transfer_data_body_3_1.
		// getText(...).toString() yields that string as plain text, without style spans.
		for (int i = 1 ; i <= 2 ; i++) {
			((CustomTextView)findViewById(getResources().getIdentifier("body_3_" + i, "id", getPackageName())).findViewById(R.id.item_bullet)).setCustomText(getResources().getString(R.string.list_item_number, i));
			((CustomTextView)findViewById(getResources().getIdentifier("body_3_" + i, "id", getPackageName())).findViewById(R.id.item_text)).setCustomText(getText(getResources().getIdentifier(mTopicStringKey + "body_3_" + i, "string", getPackageName())).toString());

			// Only row 1's text view gets setHasLink(true); row 2 keeps the layout default.
			if (i==1) ((CustomTextView)findViewById(getResources().getIdentifier("body_3_" + i, "id", getPackageName())).findViewById(R.id.item_text)).setHasLink(true);
		}		

        CustomTextView body = (CustomTextView) findViewById(R.id.body_5);
        // The link is the format argument of topic_transfer_data_body_5. The text is set before
        // the view may be hidden below.
        body.setCustomText(getString(R.string.topic_transfer_data_body_5, "https://help.example/detectLang/content-transfer"));
        if (Util.isCN()) {
            body.setVisibility(View.GONE);
        }
	}

}
