/*
 * Fills the help topic on organising the home screen: a title, a five-row bullet list, and a
 * paragraph with a link outside China. The list rows are resolved by composed names such as
 * "body_3_1". The link paragraph body_4 is only rewritten when Util.isCN() is false. Otherwise it
 * keeps its text from the layout.
 */
package com.tornelio.aota.UI.activity.help.topic;

import android.os.Bundle;
import android.util.Log;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

public class TopicOrganizeHome extends GenericBaseActivity
{
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        setTopicAction( TOPIC_ORGANIZE_HOME );
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_topic_organize_home );
        initTopic();
    }

    private void initTopic()
    {
        Log.d( LOG_TAG, "initTopic" );
        CustomTextView title = (CustomTextView) findViewById( R.id.title );
        title.setCustomText( Util.getCustomContentDescription( this, getResources().getString( R.string.topic_organize_home_title ) ).toString() );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        getSupportActionBar().setTitle( R.string.app_name );
        getSupportActionBar().setSubtitle( Util.getCustomContentDescription( this, getResources().getString( R.string.topic_organize_home_title ) ) );
        // Setup body paragraph that is using bullet list
        for( int i = 1; i <= 5; ++i )
        {
            CustomTextView text = (CustomTextView) findViewById( getResources().getIdentifier( "body_3_" + i, "id", getPackageName() ) ).findViewById( R.id.item_bullet );
            // The bullet string gets i as a format argument, but every row uses the same bullet
            // resource.
            text.setCustomText( getResources().getString( R.string.list_item_bullet, i ) );
            text = (CustomTextView) findViewById( getResources().getIdentifier( "body_3_" + i, "id", getPackageName() ) ).findViewById( R.id.item_text );
            // For i=5 the text comes from the resource "topic_organize_home_body_3_5".
            text.setCustomText( getString( getResources().getIdentifier( mTopicStringKey+"body_3_"+i, "string", getPackageName() ) ) );
        }

        // When Util.isCN() is false, body_4 is filled from a format string with the link URL
        // inserted as its argument. When it is true, body_4 is left as inflated.
        if(!Util.isCN()){
            /* Adding launcher link */
            CustomTextView body = (CustomTextView) findViewById( R.id.body_4 );
            String linkUrl = "https://help.vendor.example/detectLang/launcher";
            body.setCustomText( getString( R.string.topic_organize_home_body_4, linkUrl ) );
        }
    }

    private static final String mTopicStringKey = "topic_organize_home_";
    public static final String TOPIC_ORGANIZE_HOME = "com.garrobex.help.topic.TOPIC_ORGANIZE_HOME";
    private static final String LOG_TAG = TopicOrganizeHome.class.getSimpleName();
}
