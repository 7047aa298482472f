/*
 * Shows the app download help topic in two variants, picked by Util.isCN(). onCreate registers the
 * topic action, runs the base onCreate, inflates the layout and then calls initTopic. initTopic
 * asks Util.isCN() again at each branch. In the isCN case it uses the _cn title for the heading
 * and subtitle, fills a three-step list from _cn strings instead of four steps, and leaves out the
 * body_3 paragraph that carries the store address. Both variants fill the same body_2_N row views.
 */
package com.tornelio.aota.UI.activity.help.topic;

import android.os.Bundle;
import android.util.Log;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

/**
 * The "Download apps" topic screen.
 *  */
public class TopicDownloadApps extends GenericBaseActivity {

	private final static String LOG_TAG = TopicDownloadApps.class.getSimpleName();
	private static final String mTopicStringKey = "topic_download_apps_";
	public static final String TOPIC_DOWNLOAD_APPS = "com.garrobex.help.topic.TOPIC_DOWNLOAD_APPS";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTopicAction(TOPIC_DOWNLOAD_APPS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_download_apps);
		initTopic();
	}

	private void initTopic() {
		Log.d(LOG_TAG, "initTopic");

		// set task title
		CustomTextView title = (CustomTextView) findViewById(R.id.title);
		// The heading and the subtitle below each make the same isCN choice. A change to one title
		// string has to be mirrored in the other branch.
		if (Util.isCN()) {
			title.setCustomText(Util.getCustomContentDescription(this,
                    getResources().getString(R.string.topic_download_apps_title_cn))
                    .toString());
		} else {
			title.setCustomText(Util.getCustomContentDescription(this,
                    getResources().getString(R.string.topic_download_apps_title))
                    .toString());
		}
        
		// set actionBar title
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.app_name);
		if (Util.isCN()) {
			getSupportActionBar().setSubtitle(
                    Util.getCustomContentDescription(this,
                            getResources().getString(R.string.topic_download_apps_title_cn)));
		} else {
			getSupportActionBar()
                    .setSubtitle(
                            Util.getCustomContentDescription(this,
                                    getResources().getString(
                                            R.string.topic_download_apps_title)));
		}
		// set body list content
		if (Util.isCN()) {
			// The isCN branch fills three rows and the other branch four. Both use views body_2_1
			// onward, but here the string names gain a "_cn" suffix, so i = 3 reads
			// topic_download_apps_body_2_3_cn. Row body_2_4 is not touched in this branch and
			// keeps the content its layout gives it.
			for (int i = 1; i <= 3; i++) {
				// set the list item number
				CustomTextView mItemNumber = (CustomTextView) findViewById(getResources()
                        .getIdentifier("body_2_" + i, "id", getPackageName())).findViewById(
                        R.id.item_bullet);
				mItemNumber.setCustomText(getResources().getString(R.string.list_item_number, i));
				// set the list item text
				CustomTextView mItemText = (CustomTextView) findViewById(getResources()
                        .getIdentifier("body_2_" + i, "id", getPackageName())).findViewById(
                        R.id.item_text);
				mItemText.setCustomText(getString(getResources().getIdentifier(mTopicStringKey
                        + "body_2_" + i + "_cn", "string", getPackageName())));
			}
		} else {
			// Outside the isCN case the loop runs to 4, so i = 4 needs the view body_2_4 and the
			// string topic_download_apps_body_2_4.
			for (int i = 1; i <= 4; i++) {
				// set the list item number
				CustomTextView mItemNumber = (CustomTextView) findViewById(getResources()
                        .getIdentifier("body_2_" + i, "id", getPackageName())).findViewById(
                        R.id.item_bullet);
				mItemNumber.setCustomText(getResources().getString(R.string.list_item_number, i));
				// set the list item text
				CustomTextView mItemText = (CustomTextView) findViewById(getResources()
                        .getIdentifier("body_2_" + i, "id", getPackageName())).findViewById(
                        R.id.item_text);
				mItemText.setCustomText(getString(getResources().getIdentifier(mTopicStringKey
                        + "body_2_" + i, "string", getPackageName())));
			}
		}
        
		// body_3 is filled only outside the isCN case. Its string takes the store address as a
		// format argument, and in the isCN case the view keeps its layout text.
		if (!Util.isCN()) {
			CustomTextView body3 = (CustomTextView) findViewById(R.id.body_3);
			body3.setCustomText(getString(R.string.topic_download_apps_body_3,
                    "https://play.google.com/store"));
		}
	}
}
