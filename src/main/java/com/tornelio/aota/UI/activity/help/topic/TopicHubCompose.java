/*
 * Builds the compose help topic. onCreate sets the topic action, inflates
 * activity_topic_hub_compose and runs initTopic, which fills the title, the action bar and two
 * lists from string resources. The first list has four numbered rows and the second has three
 * bulleted rows named body_2_3_1 to body_2_3_3; view ids and string names in both are built from
 * the loop index. When Util.isCN() returns false, the body_3 paragraph gets a help link formatted
 * into it.
 */
package com.tornelio.aota.UI.activity.help.topic;

import android.os.Bundle;
import android.util.Log;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

public class TopicHubCompose extends GenericBaseActivity {

    public static final String TOPIC_HUB_COMPOSE = "com.garrobex.help.topic.TOPIC_HUB_COMPOSE";

    private static final String LOG_TAG = TopicHubCompose.class.getSimpleName();
    /**
     * Prefix for every string resource name built in initTopic, such as
     * topic_hub_compose_body_2_4.
     */
    private static final String mTopicStringKey = "topic_hub_compose_";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class's onCreate already sees this topic's action.
        setTopicAction(TOPIC_HUB_COMPOSE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_hub_compose);

        // Runs only after setContentView, because every lookup in initTopic needs the inflated
        // layout.
        initTopic();
    }

    private void initTopic() {
        Log.d(LOG_TAG, "initTopic");

        CustomTextView title = (CustomTextView) findViewById(R.id.title);
        title.setCustomText(Util.getCustomContentDescription(this,
                getResources().getString(R.string.topic_hub_compose_title)).toString());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setSubtitle(Util
                .getCustomContentDescription(this,
                        getResources()
                                .getString(R.string.topic_hub_compose_title)));
        // Numbered rows: list_item_number receives i as its format argument, so row 2 gets 2
        // formatted into its bullet view.
        for (int i = 1; i <= 4; i++) {
            CustomTextView textView = (CustomTextView)
                    findViewById(getResources().getIdentifier
                            ("body_2_" + i, "id", getPackageName()))
                    .findViewById(R.id.item_bullet);
            textView.setCustomText(getResources().getString(R.string.list_item_number, i));

            textView = (CustomTextView) findViewById(getResources().getIdentifier
                    ("body_2_" + i, "id", getPackageName())).findViewById(R.id.item_text);
            // getIdentifier yields 0 for an unknown name and getString(0) throws
            // Resources.NotFoundException, so each index needs a matching
            // topic_hub_compose_body_2_N string.
            textView.setCustomText(getString(getResources().getIdentifier
                    (mTopicStringKey + "body_2_" + i, "string", getPackageName()
                    )));
        }

        // A separate loop because these names carry a second index; i=1 resolves view body_2_3_1
        // and string topic_hub_compose_body_2_3_1, and its bullet view gets the plain bullet
        // rather than a number.
        for (int i = 1; i <= 3; i++) {
            CustomTextView textView = (CustomTextView)
                    findViewById(getResources().getIdentifier
                            ("body_2_3_" + i, "id", getPackageName()))
                    .findViewById(R.id.item_bullet);
            textView.setCustomText(getResources().getString(R.string.list_item_bullet));

            textView = (CustomTextView) findViewById(getResources().getIdentifier
                    ("body_2_3_" + i, "id", getPackageName())).findViewById(R.id.item_text);
            textView.setCustomText(getString(getResources().getIdentifier
                    (mTopicStringKey + "body_2_3_" + i, "string", getPackageName()
                    )));
        }

        // Only in this case is body_3 replaced, with the URL passed as the format argument of
        // topic_hub_compose_body_3.
        if (!Util.isCN()) {
            String url = "https://help.vendor.example/detectLang/hub-app";

            CustomTextView bodyTextView = (CustomTextView) findViewById(R.id.body_3);
            bodyTextView.setCustomText(getString(R.string.topic_hub_compose_body_3, url));
        }
    }

}
