package com.tornelio.aota.UI.activity.help.topic;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

/**
 * Set your device to silent except for calls
 *
 */
public class TopicSilentExceptCalls extends GenericBaseActivity {

    private static final String LOG_TAG = TopicSilentExceptCalls.class.getSimpleName();

    // topic key (for review and contextual help)
    public static final String TOPIC_SILENT_EXCEPT_CALLS = "com.garrobex.help.topic.TOPIC_SILENT_EXCEPT_CALLS";

    // sets the common key prefix for content review ids of this topic
    private static final String mTopicStringKey = "topic_silent_except_calls_";

    private Intent mIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // set the topic action for this activity (used in GenericBaseActivity)
        setTopicAction(TOPIC_SILENT_EXCEPT_CALLS);

        // Keep setTopicAction ahead of this call so the topic action is already set when the base
        // class's onCreate runs.
        super.onCreate(savedInstanceState);

        // use this class's layout file
        setContentView(R.layout.activity_topic_silent_except_calls);

        // set up the topic
        initTopic();
    }

    /**
     * Initialize the topic.
     */
    private void initTopic() {
        Log.d(LOG_TAG, "initTopic");

        // set the title in the topic view
        CustomTextView topicTitleView = (CustomTextView) findViewById(R.id.title);
        topicTitleView.setCustomText(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_silent_except_calls_title)).toString());

        //show the back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //set the title in the action bar
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setSubtitle(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_silent_except_calls_title)));

        // set items for activity numbered body items, incrementing through the total # as needed
        for (int i=1; i<=6; i++) {
            // Six numbered steps use container body_i, and list_item_number is formatted with i,
            // so i=6 shows step 6. The text comes from topic_silent_except_calls_body_i. The bound
            // must match the layout and strings, since an unknown name resolves to id 0 and the
            // chained lookup throws.
            CustomTextView bullet = (CustomTextView) findViewById(this.getResources().getIdentifier("body_" + i, "id", this.getPackageName())).findViewById(R.id.item_bullet);
            bullet.setCustomText(getResources().getString(R.string.list_item_number, i));
            CustomTextView text = (CustomTextView) findViewById(this.getResources().getIdentifier("body_" + i, "id", this.getPackageName())).findViewById(R.id.item_text);
            text.setCustomText(this.getString(this.getResources().getIdentifier(mTopicStringKey + "body_" + i, "string", this.getPackageName())));
        }
    }
}
