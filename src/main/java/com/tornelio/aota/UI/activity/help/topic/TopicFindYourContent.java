/*
 * Shows the help topic on finding content, with store search links, a learn-more link and a button
 * that opens a storage browser. onCreate registers the topic action, runs the base onCreate,
 * inflates the layout and then calls initTopic. Outside the Util.isCN() case initTopic builds four
 * search links from query strings. In that case it hides the learn-more link and the video rows
 * and swaps three row texts instead. The button's layout is shown only when Util.isIntentAvailable
 * accepts the intent kept in mIntent, which the click handler later starts.
 */
package com.tornelio.aota.UI.activity.help.topic;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The "Find your favorite content" topic screen.
 *  */
public class TopicFindYourContent extends GenericBaseActivity {

	private final static String LOG_TAG = TopicFindYourContent.class.getSimpleName();
	private static final String mTopicStringKey = "topic_find_your_content_";
	public static final String TOPIC_FIND_YOUR_CONTENT = "com.garrobex.help.topic.TOPIC_FIND_YOUR_CONTENT";
	/**
	 * Assigned in initTopic before the click listener is attached, and read by the listener when
	 * it fires.
	 */
	private Intent mIntent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTopicAction(TOPIC_FIND_YOUR_CONTENT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_find_your_content);
		initTopic();
	}

	private void initTopic() {
		Log.d(LOG_TAG, "initTopic");

		// set task title
		CustomTextView title = (CustomTextView) findViewById(R.id.title);
		title.setCustomText(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_find_your_content_title)).toString());
        
		// set actionBar title
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.app_name);
		getSupportActionBar().setSubtitle(
                Util.getCustomContentDescription(this,
                        getResources().getString(R.string.topic_find_your_content_title)));

		// play store links
		String playStoreLink = "";

		if (!Util.isCN()) {
			// set play store link data content
			for (int i = 1; i <= 4; i++) {
				CustomTextView playStoreLinkData = (CustomTextView) findViewById(getResources()
                        .getIdentifier("play_store_link_" + i, "id", getPackageName()));
                
				// encode the query into a url
				String searchQuery = getString(getResources().getIdentifier(mTopicStringKey
                        + "play_store_query_" + i, "string", getPackageName()));
				try {
					// URLEncoder uses form encoding, so a query of "maps offline" becomes
					// q=maps+offline. UTF-8 is a charset every Java platform must support, so the
					// catch is not expected to run.
					playStoreLink = "https://play.google.com/store/search?c=apps&q=" + URLEncoder.encode(searchQuery, "utf-8");
				} catch (UnsupportedEncodingException e) {
				}
                
				// The link string for row i takes the encoded search address as its format
				// argument. Row 1, for example, reads topic_find_your_content_play_store_link_1
				// into the view play_store_link_1.
				playStoreLinkData.setCustomText(getString(
                        getResources().getIdentifier(mTopicStringKey + "play_store_link_" + i,
                        "string", getPackageName()), playStoreLink));
				playStoreLinkData.setHasLink(true);
			}
		}

		// learn more link
		CustomTextView learnMoreLink = (CustomTextView) findViewById(R.id.learn_more);
		// Filled in both cases. In the isCN case it is hidden right after being filled.
		learnMoreLink.setCustomText(getString(R.string.topic_find_your_content_learn_more,
                "https://play.google.com/store"));

		if (Util.isCN()) {
			// hide the learn more link
			learnMoreLink.setVisibility(View.GONE);
            
			// update text for China
			CustomTextView rowMusic2 = (CustomTextView) findViewById(R.id.row_music_2);
			rowMusic2.setCustomText(getString(R.string.topic_find_your_content_row_music_2_cn));
			CustomTextView rowPics2 = (CustomTextView) findViewById(R.id.row_pics_2);
			rowPics2.setCustomText(getString(R.string.topic_find_your_content_row_pics_2_cn));
			CustomTextView rowPics3 = (CustomTextView) findViewById(R.id.row_pics_3);
			rowPics3.setCustomText(getString(R.string.topic_find_your_content_row_pics_3_cn));
			// hide the videos rows
			for (int i = 1; i <= 3; i++) {
				// The three views row_videos_1 to row_videos_3 are found by name and set to GONE,
				// so they take no space in the layout.
				CustomTextView rowVideo = (CustomTextView) findViewById(getResources()
                        .getIdentifier("row_videos_" + i, "id", getPackageName()));
				rowVideo.setVisibility(View.GONE);
			}
		}

		// try button
		mIntent = new Intent("android.provider.action.BROWSE_DOCUMENT_ROOT", Uri.parse("content://com.android.externalstorage.documents/root/primary"));
		// The intent pairs a document-root browse action with the primary external storage root.
		// FLAG_ACTIVITY_NEW_TASK makes it start in its own task.
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// When no activity resolves the intent, the button layout keeps the visibility its layout
		// gives it and no listener is attached.
		if (Util.isIntentAvailable(getApplicationContext(), mIntent)) {
			LinearLayout tryButtonLayout = (LinearLayout) findViewById(R.id.tryButtonLayout);
			tryButtonLayout.setVisibility(View.VISIBLE);
			Button mTryButton = (Button) findViewById(R.id.tryButton);
			mTryButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// mark the topic complete and open the storage browser
					setIsComplete(true);
					// setIsComplete(true) runs before the start attempt, so the topic stays marked
					// complete even when startActivity throws and the error is shown.
					try {
						TopicFindYourContent.this.startActivity(mIntent);
					} catch (Exception e) {
						// Gets a localized message from resources and a fixed English string next
						// to it.
						Util.showError(
                                v.getContext(),
                                v.getContext().getResources()
                                        .getString(R.string.unable_to_start_activity),
                                "Unable to start activity");
					}
				}
			});
		}
	}
}
