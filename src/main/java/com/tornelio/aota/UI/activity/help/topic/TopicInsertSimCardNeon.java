/*
 * Shows a help topic with a title and a five-step numbered list taken from resources. It follows
 * the same sequence as the other topics: record the action, call the base onCreate, inflate the
 * layout, then fill the views in initTopic. The list rows and their strings are looked up by
 * composed names, so resources must follow the body_3_1 to body_3_5 pattern under this topic's
 * prefix.
 */
package com.tornelio.aota.UI.activity.help.topic;

import android.os.Bundle;
import android.util.Log;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

public class TopicInsertSimCardNeon extends GenericBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate, so the base class already sees this topic's action when
        // its own onCreate runs.
        setTopicAction(TOPIC_INSERT_SIM_CARD_NEON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_insert_sim_card_neon);
        initTopic();
    }

    private void initTopic() {
        Log.d(LOG_TAG, "initTopic");
        CustomTextView title = (CustomTextView) findViewById(R.id.title);
        title.setCustomText(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_insert_sim_card_neon_title)).toString());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setSubtitle(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_insert_sim_card_neon_title)));
        // Setup body paragraph that is using numbered list
        for( int i = 1; i <= 5; ++i )
        {
            // The row container is found by name, for example "body_3_5" when i=5. Its item_bullet
            // and item_text children are then searched inside that container, so every row needs
            // both.
            CustomTextView text = (CustomTextView) findViewById( getResources().getIdentifier( "body_3_" + i, "id", getPackageName() ) ).findViewById( R.id.item_bullet );
            // The row number is a format argument of list_item_number, so the first row is
            // formatted with 1.
            text.setCustomText( getResources().getString( R.string.list_item_number, i ) );
            text = (CustomTextView) findViewById( getResources().getIdentifier( "body_3_" + i, "id", getPackageName() ) ).findViewById( R.id.item_text );
            text.setCustomText( getString( getResources().getIdentifier( mTopicStringKey+"body_3_"+i, "string", getPackageName() ) ) );
        }
    }

    /**
     * This prefix is joined with "body_3_"+i to name the string resource for each step.
     */
    private static final String mTopicStringKey = "topic_insert_sim_card_neon_";
    public static final String TOPIC_INSERT_SIM_CARD_NEON = "com.garrobex.help.topic.TOPIC_INSERT_SIM_CARD_NEON";
    private static final String LOG_TAG = TopicInsertSimCardNeon.class.getSimpleName();
}
