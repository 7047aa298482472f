package com.tornelio.aota.UI.activity.help.topic;

import android.os.Bundle;
import android.util.Log;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

/**
 * Review steps to safeguard your device.
 *
 */
public class TopicSafeguard extends GenericBaseActivity {

    private static final String LOG_TAG = TopicSafeguard.class.getSimpleName();

    // topic key (for review and contextual help)
    public static final String TOPIC_SAFEGUARD = "com.garrobex.help.topic.TOPIC_SAFEGUARD";

    // sets the common key prefix for content review ids of this topic
    private static final String mTopicStringKey = "topic_safeguard_";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // set the topic action for this activity (used in GenericBaseActivity)
        setTopicAction(TOPIC_SAFEGUARD);

        // Keep setTopicAction ahead of this call so the topic action is already set when the base
        // class's onCreate runs.
        super.onCreate(savedInstanceState);

        // use this class's layout file
        setContentView(R.layout.activity_topic_safeguard);

        // set up the topic
        initTopic();
    }

    /**
     * Initialize topic items including title
     */
    private void initTopic() {
        Log.d(LOG_TAG, "initTopic");

        // set the title in the topic view
        CustomTextView topicTitleView = (CustomTextView) findViewById(R.id.title);
        topicTitleView.setCustomText(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_safeguard_title)).toString());

        //show the back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //set the title in the action bar
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setSubtitle(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_safeguard_title)));

        // set items for activity bullet body items, incrementing through the total # as needed
        for (int i=1; i<=5; i++) {
            // Each pass pairs container body_8_i with string topic_safeguard_body_8_i, e.g. i=5
            // gives body_8_5. The bound 5 must match the layout and strings. An unknown name
            // resolves to id 0, so findViewById returns null and the chained lookup throws.
            CustomTextView bullet = (CustomTextView) findViewById(this.getResources().getIdentifier("body_8_"+i, "id", this.getPackageName())).findViewById(R.id.item_bullet);
            bullet.setCustomText(getResources().getString(R.string.list_item_bullet));
            CustomTextView text = (CustomTextView) findViewById(this.getResources().getIdentifier("body_8_"+i, "id", this.getPackageName())).findViewById(R.id.item_text);
            // toString drops any styling that getText kept.
            text.setCustomText(this.getText(this.getResources().getIdentifier(mTopicStringKey + "body_8_"+i, "string", this.getPackageName())).toString());
        }


    }

}
