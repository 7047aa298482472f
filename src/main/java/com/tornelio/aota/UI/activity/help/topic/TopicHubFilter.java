/*
 * Shows the filter help topic. onCreate sets the topic action, inflates activity_topic_hub_filter
 * and runs initTopic. initTopic fills the title and action bar, then two separate two-row numbered
 * lists whose view ids and string names come from the loop index. When Util.isCN() returns false,
 * it formats a help link into the body_6 paragraph.
 */
package com.tornelio.aota.UI.activity.help.topic;

import android.os.Bundle;
import android.util.Log;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

public class TopicHubFilter extends GenericBaseActivity {

    public static final String TOPIC_HUB_FILTER = "com.garrobex.help.topic.TOPIC_HUB_FILTER";

    private static final String LOG_TAG = TopicHubFilter.class.getSimpleName();
    /**
     * Prefix joined with the row name to find each text resource, e.g. topic_hub_filter_body_2_1.
     */
    private static final String mTopicStringKey = "topic_hub_filter_";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Precedes super.onCreate so the base class's onCreate runs with this topic's action
        // already set.
        setTopicAction(TOPIC_HUB_FILTER);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_hub_filter);

        // Needs the layout set just above; otherwise every findViewById in initTopic returns null.
        initTopic();
    }

    private void initTopic() {
        Log.d(LOG_TAG, "initTopic");

        CustomTextView title = (CustomTextView) findViewById(R.id.title);
        title.setCustomText(Util.getCustomContentDescription(this,
                getResources().getString(R.string.topic_hub_filter_title)).toString());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setSubtitle(Util
                .getCustomContentDescription(this,
                        getResources()
                                .getString(R.string.topic_hub_filter_title)));

        // First numbered list: rows body_2_1 and body_2_2, each with its child item_bullet and
        // item_text looked up inside that row.
        for (int i = 1; i <= 2; i++) {
            CustomTextView textView = (CustomTextView)
                    findViewById(getResources().getIdentifier
                            ("body_2_" + i, "id", getPackageName()))
                    .findViewById(R.id.item_bullet);
            textView.setCustomText(getResources().getString(R.string.list_item_number, i));

            textView = (CustomTextView) findViewById(getResources().getIdentifier
                    ("body_2_" + i, "id", getPackageName())).findViewById(R.id.item_text);
            // getText keeps styling, but toString turns it into plain text before setCustomText.
            textView.setCustomText(getText(getResources().getIdentifier
                    (mTopicStringKey
                            + "body_2_" + i, "string", getPackageName())).toString());
        }

        // Second list restarts i at 1, so its rows are numbered 1 and 2 again; i=2 reads view
        // body_4_2 and string topic_hub_filter_body_4_2.
        for (int i = 1; i <= 2; i++) {
            CustomTextView textView = (CustomTextView)
                    findViewById(getResources().getIdentifier
                            ("body_4_" + i, "id", getPackageName()))
                    .findViewById(R.id.item_bullet);
            textView.setCustomText(getResources().getString(R.string.list_item_number, i));

            textView = (CustomTextView) findViewById(getResources().getIdentifier
                    ("body_4_" + i, "id", getPackageName())).findViewById(R.id.item_text);
            textView.setCustomText(getText(getResources().getIdentifier
                    (mTopicStringKey + "body_4_" + i, "string", getPackageName()
                    )).toString());
        }

        // When Util.isCN() returns true, body_6 keeps the layout's own text and no URL is
        // inserted.
        if (!Util.isCN()) {
            String url = "https://help.vendor.example/detectLang/hub-app";

            CustomTextView bodyTextView = (CustomTextView) findViewById(R.id.body_6);
            bodyTextView.setCustomText(getString(R.string.topic_hub_filter_body_6, url));
        }
    }

}
