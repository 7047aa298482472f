/*
 * Shows the insert SIM card help topic. onCreate sets the topic action and inflates
 * activity_topic_insert_sim_card. initTopic then fills the title, the action bar and a six-step
 * numbered list from string resources.
 */
package com.tornelio.aota.UI.activity.help.topic;

import android.os.Bundle;
import android.util.Log;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

public class TopicInsertSimCard extends GenericBaseActivity {

    public static final String TOPIC_INSERT_SIM_CARD = "com.garrobex.help.topic" +
            ".TOPIC_INSERT_SIM_CARD";

    private static final String LOG_TAG = TopicInsertSimCard.class.getSimpleName();
    /**
     * Prefix for the step texts: step 4 reads topic_insert_sim_card_body_3_4.
     */
    private static final String mTopicStringKey = "topic_insert_sim_card_";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the action is already set when the base class's onCreate
        // runs.
        setTopicAction(TOPIC_INSERT_SIM_CARD);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_insert_sim_card);

        // Depends on the layout set just above; before it, the lookups in initTopic find no views.
        initTopic();
    }

    private void initTopic() {
        Log.d(LOG_TAG, "initTopic");

        CustomTextView title = (CustomTextView) findViewById(R.id.title);
        title.setCustomText(Util.getCustomContentDescription(this,
                getResources().getString(R.string.topic_insert_sim_card_title)).toString());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setSubtitle(Util
                .getCustomContentDescription(this,
                        getResources()
                                .getString(R.string.topic_insert_sim_card_title)));

        // Rows are named body_3_1 to body_3_6, and each bullet shows the loop index formatted by
        // list_item_number; a missing row view gives null and a missing string makes getString
        // throw, so either one stops setup for that index.
        for (int i = 1; i <= 6; i++) {
            CustomTextView textView = (CustomTextView)
                    findViewById(getResources().getIdentifier
                            ("body_3_" + i, "id", getPackageName()))
                    .findViewById(R.id.item_bullet);
            textView.setCustomText(getResources().getString(R.string.list_item_number, i));

            textView = (CustomTextView) findViewById(getResources().getIdentifier
                    ("body_3_" + i, "id", getPackageName())).findViewById(R.id.item_text);
            // getIdentifier builds the string id from its name at run time, so a renamed resource
            // is only caught when this screen opens.
            textView.setCustomText(getString(getResources().getIdentifier
                    (mTopicStringKey + "body_3_" + i, "string", getPackageName()
                    )));
        }
    }

}
