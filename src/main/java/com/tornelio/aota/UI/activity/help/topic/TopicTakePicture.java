/*
 * Shows the help topic on taking a picture. onCreate records the action, runs the base setup, adds
 * window flags, inflates the layout and calls initTopic. initTopic fills the title and action bar,
 * two numbered rows and three bulleted sub-items, building view ids and string names from the loop
 * index. It then picks or hides body texts from Util's keyboard, device and region checks.
 */
package com.tornelio.aota.UI.activity.help.topic;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

public class TopicTakePicture extends GenericBaseActivity {

	public static final String TOPIC_TAKE_PICTURE = "com.garrobex.help.topic.TOPIC_TAKE_PICTURE";

	private static final String mTopicStringKey = "topic_take_picture_";
	private static final String LOG_TAG = TopicTakePicture.class.getSimpleName();

	/**
	 * The window flags added below are deprecated, so the warning is suppressed.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTopicAction(TOPIC_TAKE_PICTURE);
		super.onCreate(savedInstanceState);
		// Lets this screen show over the lock screen and turn the display on. The flags are added
		// before the content is inflated.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		setContentView(R.layout.activity_topic_take_picture);
		initTopic();
	}

	private void initTopic() {
		Log.d(LOG_TAG, "initTopic");

        CustomTextView title;

        title = (CustomTextView) findViewById(R.id.title);
        title.setCustomText(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_take_picture_title)).toString());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setSubtitle(Util.getCustomContentDescription(TopicTakePicture.this, 
        		getResources().getString(R.string.topic_take_picture_title)));

		// Numbered rows body_1 and body_2. For i = 1 the bullet is list_item_number formatted with
		// 1, and the text is topic_take_picture_body_1.
		for (int i = 1 ; i <= 2 ; i++) {
			((CustomTextView)findViewById(getResources().getIdentifier("body_" + i, "id", getPackageName())).findViewById(R.id.item_bullet)).setCustomText(getResources().getString(R.string.list_item_number, i));
			((CustomTextView)findViewById(getResources().getIdentifier("body_" + i, "id", getPackageName())).findViewById(R.id.item_text)).setCustomText(getString(getResources().getIdentifier(mTopicStringKey + "body_" + i, "string", getPackageName())));
		}
		
		// Three bullets nested under the first row, body_1_1 to body_1_3. For example, body_1_3
		// reads the string topic_take_picture_body_1_3.
		for (int i = 1 ; i <= 3 ; i++) {
			((CustomTextView)findViewById(getResources().getIdentifier("body_1_" + i, "id", getPackageName())).findViewById(R.id.item_bullet)).setCustomText(getResources().getString(R.string.list_item_bullet));
			((CustomTextView)findViewById(getResources().getIdentifier("body_1_" + i, "id", getPackageName())).findViewById(R.id.item_text)).setCustomText(getString(getResources().getIdentifier(mTopicStringKey + "body_1_" + i, "string", getPackageName())));
		}

		// Without a physical keyboard, body_3 gets topic_take_picture_body_3_alltouch, or its _bbd
		// variant when Util.isKryptonDevice() is true. With a keyboard, the layout text stays.
		if (!Util.hasPhysicalKeyboard()) {
			CustomTextView body3 = (CustomTextView) findViewById(R.id.body_3);
			if (Util.isKryptonDevice()) {
                body3.setCustomText(getResources().getString(R.string.topic_take_picture_body_3_alltouch_bbd));
            } else {
                body3.setCustomText(getResources().getString(R.string.topic_take_picture_body_3_alltouch));
			}
		}

        // When Util.isCN() is true, body_4 is hidden without its text being touched.
        if (Util.isCN()) {
            CustomTextView body4 = (CustomTextView) findViewById(R.id.body_4);
            body4.setVisibility(View.GONE);
        }

        // The text is set first and hidden afterwards when Util.isCN() is true, so the view keeps
        // its filled text while it is GONE.
        CustomTextView body5 = (CustomTextView) findViewById(R.id.body_5);
        body5.setCustomText(getString(R.string.topic_take_picture_body_5, "https://help.example/detectLang/camera"));
        if (Util.isCN()) {
            body5.setVisibility(View.GONE);
        }
    }

}
