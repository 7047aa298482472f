package com.tornelio.aota.UI.activity.help.topic;

import android.os.Bundle;
import android.util.Log;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

/**
 * Add productivity apps
 *
 */
public class TopicProductivityApps extends GenericBaseActivity {

    private static final String LOG_TAG = TopicProductivityApps.class.getSimpleName();

    // topic key (for review and contextual help)
    public static final String TOPIC_PRODUCTIVITY_APPS = "com.garrobex.help.topic.TOPIC_PRODUCTIVITY_APPS";

    // sets the common key prefix for content review ids of this topic
    private static final String mTopicStringKey = "topic_productivity_apps_";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // set the topic action for this activity (used in GenericBaseActivity)
        setTopicAction(TOPIC_PRODUCTIVITY_APPS);

        // Keep setTopicAction ahead of this call so the topic action is already set when the base
        // class's onCreate runs.
        super.onCreate(savedInstanceState);

        // use this class's layout file
        setContentView(R.layout.activity_topic_productivity_apps);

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
        // The title view takes a String, so the result is flattened with toString; the action bar
        // subtitle below gets the same value as is.
        topicTitleView.setCustomText(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_productivity_apps_title)).toString());

        //show the back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //set the title in the action bar
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setSubtitle(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_productivity_apps_title)));

        // set items for activity bullet body items, incrementing through the total # as needed
        for (int i=1; i<=5; i++) {
            // Each pass pairs container body_3_i with string topic_productivity_apps_body_3_i,
            // e.g. i=2 gives body_3_2. The bound 5 must match the layout and strings. An unknown
            // name resolves to id 0, so findViewById returns null and the chained lookup throws.
            CustomTextView bullet = (CustomTextView) findViewById(this.getResources().getIdentifier("body_3_"+i, "id", this.getPackageName())).findViewById(R.id.item_bullet);
            bullet.setCustomText(getResources().getString(R.string.list_item_bullet));
            CustomTextView text = (CustomTextView) findViewById(this.getResources().getIdentifier("body_3_"+i, "id", this.getPackageName())).findViewById(R.id.item_text);
            // toString drops any styling that getText kept.
            text.setCustomText(this.getText(this.getResources().getIdentifier(mTopicStringKey + "body_3_"+i, "string", this.getPackageName())).toString());
        }
    }

}
