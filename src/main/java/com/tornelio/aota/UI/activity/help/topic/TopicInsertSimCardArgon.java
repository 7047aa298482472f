/*
 * Builds a help-topic screen with a title and a five-step numbered list, all taken from resources.
 * onCreate records the topic action, lets the base activity initialise, inflates the layout and
 * then fills it in initTopic. initTopic has to run after setContentView because every view it uses
 * is looked up in that layout. The list rows are found by building resource names at run time, so
 * the layout and string files must keep the body_3_1 to body_3_5 naming.
 */
package com.tornelio.aota.UI.activity.help.topic;

import android.os.Bundle;
import android.util.Log;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

public class TopicInsertSimCardArgon extends GenericBaseActivity
{
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        // The action is set before super.onCreate, so it is already in place when the base class's
        // onCreate runs.
        setTopicAction( TOPIC_INSERT_SIM_CARD_ARGON );
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_topic_insert_sim_card_argon );
        initTopic();
    }

    private void initTopic()
    {
        Log.d( LOG_TAG, "initTopic" );
        CustomTextView title = (CustomTextView) findViewById( R.id.title );
        // The same processed title is used twice: here as the on-page heading, flattened to a
        // String, and below as the action-bar subtitle.
        title.setCustomText( Util.getCustomContentDescription( this, getResources().getString( R.string.topic_insert_sim_card_argon_title ) ).toString() );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        getSupportActionBar().setTitle( R.string.app_name );
        getSupportActionBar().setSubtitle( Util.getCustomContentDescription( this, getResources().getString( R.string.topic_insert_sim_card_argon_title ) ) );
        // Setup body paragraph that is using numbered list
        for( int i = 1; i <= 5; ++i )
        {
            // Each row id is resolved by name, so i=2 gives "body_3_2". If a name has no id,
            // getIdentifier returns 0 and no view is found. The bullet and text views are searched
            // inside that row.
            CustomTextView text = (CustomTextView) findViewById( getResources().getIdentifier( "body_3_" + i, "id", getPackageName() ) ).findViewById( R.id.item_bullet );
            text.setCustomText( getResources().getString( R.string.list_item_number, i ) );
            text = (CustomTextView) findViewById( getResources().getIdentifier( "body_3_" + i, "id", getPackageName() ) ).findViewById( R.id.item_text );
            // The string key joins the prefix and the row suffix. For i=4 it is
            // "topic_insert_sim_card_argon_body_3_4".
            text.setCustomText( getString( getResources().getIdentifier( mTopicStringKey+"body_3_"+i, "string", getPackageName() ) ) );
        }
    }

    private static final String mTopicStringKey = "topic_insert_sim_card_argon_";
    public static final String TOPIC_INSERT_SIM_CARD_ARGON = "com.garrobex.help.topic.TOPIC_INSERT_SIM_CARD_ARGON";
    private static final String LOG_TAG = TopicInsertSimCardArgon.class.getSimpleName();
}
