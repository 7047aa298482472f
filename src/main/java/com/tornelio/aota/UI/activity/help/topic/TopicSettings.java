package com.tornelio.aota.UI.activity.help.topic;

import android.os.Bundle;
import android.util.Log;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

/**
 * Adjust your settings.
 *
 */
public class TopicSettings extends GenericBaseActivity {

    private static final String LOG_TAG = TopicSettings.class.getSimpleName();

    // topic key (for review and contextual help)
    public static final String TOPIC_SETTINGS = "com.garrobex.help.topic.TOPIC_SETTINGS";

    // sets the common key prefix for content review ids of this topic
    private static final String mTopicStringKey = "topic_settings_";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // set the topic action for this activity (used in GenericBaseActivity)
        setTopicAction(TOPIC_SETTINGS);

        // Keep setTopicAction ahead of this call so the topic action is already set when the base
        // class's onCreate runs.
        super.onCreate(savedInstanceState);

        // use this class's layout file
        setContentView(R.layout.activity_topic_settings);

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
        topicTitleView.setCustomText(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_settings_title)).toString());

        //show the back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //set the title in the action bar
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setSubtitle(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_settings_title)));

        // set items for activity numbered body items, incrementing through the total # as needed
        for (int i=1; i<=2; i++) {
            // Two numbered steps, body_1 and body_2, with list_item_number formatted with i and
            // text from topic_settings_body_i. The bound must match the layout and strings. An
            // unknown name resolves to id 0, so the chained findViewById throws.
            CustomTextView bullet = (CustomTextView) findViewById(this.getResources().getIdentifier("body_" + i, "id", this.getPackageName())).findViewById(R.id.item_bullet);
            bullet.setCustomText(getResources().getString(R.string.list_item_number, i));
            CustomTextView text = (CustomTextView) findViewById(this.getResources().getIdentifier("body_" + i, "id", this.getPackageName())).findViewById(R.id.item_text);
            text.setCustomText(this.getString(this.getResources().getIdentifier(mTopicStringKey + "body_" + i, "string", this.getPackageName())));
        }
    }

}
