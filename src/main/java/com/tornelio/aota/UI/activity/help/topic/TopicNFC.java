/*
 * Shows the NFC help topic: a title and a three-step numbered list. Each list row is found through
 * an id composed from "body_3_" and its index. Its number and text come from resources under the
 * "topic_nfc_" prefix. The views are filled in initTopic after the layout is inflated.
 */
package com.tornelio.aota.UI.activity.help.topic;

import android.os.Bundle;
import android.util.Log;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

public class TopicNFC extends GenericBaseActivity
{
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        // Recording the action before super.onCreate means it is available while the base activity
        // initialises.
        setTopicAction( TOPIC_NFC );
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_topic_nfc );
        initTopic();
    }

    private void initTopic()
    {
        Log.d( LOG_TAG, "initTopic" );
        CustomTextView title = (CustomTextView) findViewById( R.id.title );
        title.setCustomText( Util.getCustomContentDescription( this, getResources().getString( R.string.topic_nfc_title ) ).toString() );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        getSupportActionBar().setTitle( R.string.app_name );
        getSupportActionBar().setSubtitle( Util.getCustomContentDescription( this, getResources().getString( R.string.topic_nfc_title ) ) );
        // Setup body paragraph that is using numbered list
        for( int i = 1; i <= 3; ++i )
        {
            // With i=3 the row id is "body_3_3". Its bullet child gets list_item_number formatted
            // with 3.
            CustomTextView text = (CustomTextView) findViewById( getResources().getIdentifier( "body_3_" + i, "id", getPackageName() ) ).findViewById( R.id.item_bullet );
            text.setCustomText( getResources().getString( R.string.list_item_number, i ) );
            text = (CustomTextView) findViewById( getResources().getIdentifier( "body_3_" + i, "id", getPackageName() ) ).findViewById( R.id.item_text );
            // The text resource "topic_nfc_body_3_"+i is read as a CharSequence and turned into a
            // plain String with toString().
            text.setCustomText( getText( getResources().getIdentifier( mTopicStringKey+"body_3_"+i, "string", getPackageName() ) ).toString() );
        }
    }

    private static final String mTopicStringKey = "topic_nfc_";
    public static final String TOPIC_NFC = "com.garrobex.help.topic.TOPIC_NFC";
    private static final String LOG_TAG = TopicNFC.class.getSimpleName();
}
