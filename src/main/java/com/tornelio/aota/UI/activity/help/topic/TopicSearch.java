package com.tornelio.aota.UI.activity.help.topic;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

/**
 * Search on your device
 *
 */
public class TopicSearch extends GenericBaseActivity {

    private static final String LOG_TAG = TopicSearch.class.getSimpleName();

    // topic key (for review and contextual help)
    public static final String TOPIC_SEARCH = "com.garrobex.help.topic.TOPIC_SEARCH";

    // sets the common key prefix for content review ids of this topic
    private static final String mTopicStringKey = "topic_search_";

    /**
     * Held as a field so the click listener starts the same intent that passed the availability
     * check.
     */
    private Intent mIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // set the topic action for this activity (used in GenericBaseActivity)
        setTopicAction(TOPIC_SEARCH);

        // Keep setTopicAction ahead of this call so the topic action is already set when the base
        // class's onCreate runs.
        super.onCreate(savedInstanceState);

        // use this class's layout file
        setContentView(R.layout.activity_topic_search);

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
        topicTitleView.setCustomText(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_search_title)).toString());

        //show the back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //set the title in the action bar
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setSubtitle(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_search_title)));

        // body
        final CustomTextView label = (CustomTextView) findViewById(R.id.body_5);
        // The text is set before the CN check, so in CN the label is hidden but still populated.
        label.setCustomText(this.getString(R.string.topic_search_body_5,"https://help.vendor.example/detectLang/device-search"));
        if (Util.isCN()) {
            label.setVisibility(View.GONE);
        }

        // show body_4 if physical keyboard is available
        final CustomTextView keyboard = (CustomTextView) findViewById(R.id.body_4);
        // Visibility is set on both branches, so the layout default for body_4 has no effect here.
        if(Util.hasPhysicalKeyboard()) {
            keyboard.setVisibility(View.VISIBLE);
        } else {
            keyboard.setVisibility(View.GONE);
        }

        // intent to to start activity and button to start the topic
        final Button tryButton = (Button) findViewById(R.id.tryButton);
        mIntent = new Intent("android.search.action.GLOBAL_SEARCH");
        // The search activity is started as a new task rather than stacked on this help topic.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The explicit component in "package/class" form limits the intent to that one activity.
        // If it does not resolve, the check below fails.
        mIntent.setComponent(ComponentName.unflattenFromString("com.garrobex.universalsearch/com.garrobex.assistantapp.MainActivity"));

        // start activity if intent is available
        if(Util.isIntentAvailable(getApplicationContext(), mIntent)) {
            // The button is shown and wired only when the intent resolves. Otherwise it keeps the
            // layout's visibility and has no listener.
            tryButton.setVisibility(View.VISIBLE);
            tryButton.setOnClickListener(new View.OnClickListener() {
                /**
                 * {@inheritDoc}
                 */
                @Override
                public void onClick(final View v) {
                    // Starting can still fail after the check passed. The exception is caught and
                    // reported through Util.showError instead of escaping the click handler.
                    try {
                        startActivity(mIntent);
                    }
                    catch(final Exception e) {
                        Util.showError(v.getContext(), v.getContext().getResources().getString(R.string.unable_to_start_activity), "Unable to start activity");
                    }
                }
            });
        }
    }

}
