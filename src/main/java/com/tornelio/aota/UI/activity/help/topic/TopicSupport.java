package com.tornelio.aota.UI.activity.help.topic;

import android.os.Bundle;
import android.util.Log;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;

/**
 * Support topic.
 *
 */
public class TopicSupport extends GenericBaseActivity {

    private static final String LOG_TAG = TopicSupport.class.getSimpleName();

    // topic key (for review and contextual help)
    public static final String TOPIC_SUPPORT = "com.garrobex.help.topic.TOPIC_SUPPORT";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // set the topic action for this activity (used in GenericBaseActivity)
        setTopicAction(TOPIC_SUPPORT);

        // Keep setTopicAction ahead of this call so the topic action is already set when the base
        // class's onCreate runs.
        super.onCreate(savedInstanceState);

        // use this class's layout file
        setContentView(R.layout.activity_topic_support);

        // set up the topic
        initTopic();
    }

    /**
     * Initialize topic items including title
     */
    private void initTopic() {
        // Unlike the other topics, no title view or body strings are set. Only the action bar is
        // configured, with its subtitle from topic_blackberry_support_title.
        Log.d(LOG_TAG, "initTopic");

        //show the back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //set the title in the action bar
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setSubtitle(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_blackberry_support_title)));
    }
}
