/*
 * Fills the help topic on making a call and adds a button that opens the dialer. initTopic fills a
 * two-row bullet list and formats one paragraph with a phone snippet constant. It then builds an
 * ACTION_DIAL intent and wires the button only if the system can resolve that intent. The intent
 * is kept in a field, and the click listener reads that field later.
 */
package com.tornelio.aota.UI.activity.help.topic;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.tornelio.aota.Config.help.Constants;
import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

public class TopicMakeCall extends GenericBaseActivity
{
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        setTopicAction( TOPIC_MAKE_CALL );
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_topic_make_call );
        initTopic();
    }

    private void initTopic()
    {
        Log.d( LOG_TAG, "initTopic" );
        CustomTextView title = (CustomTextView) findViewById( R.id.title );
        title.setCustomText( Util.getCustomContentDescription( this, getResources().getString( R.string.topic_make_call_title ) ).toString() );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        getSupportActionBar().setTitle( R.string.app_name );
        getSupportActionBar().setSubtitle( Util.getCustomContentDescription( this, getResources().getString( R.string.topic_make_call_title ) ) );
        // Setup body paragraph that is using bullet list
        for( int i = 1; i <= 2; ++i )
        {
            CustomTextView text = (CustomTextView) findViewById( getResources().getIdentifier( "body_2_" + i, "id", getPackageName() ) ).findViewById( R.id.item_bullet );
            // The extra argument i is handed to the bullet string's formatting, so both rows use
            // the same bullet resource.
            text.setCustomText( getResources().getString( R.string.list_item_bullet, i ) );
            text = (CustomTextView) findViewById( getResources().getIdentifier( "body_2_" + i, "id", getPackageName() ) ).findViewById( R.id.item_text );
            text.setCustomText( getString( getResources().getIdentifier( mTopicStringKey+"body_2_"+i, "string", getPackageName() ) ) );
        }

        CustomTextView body = (CustomTextView) findViewById( R.id.body_3 );
        /* Adding phone link */
        body.setCustomText( getString( R.string.topic_make_call_body_3, Constants.URL_SNIPPET_PHONE ) );
        // With GONE the paragraph keeps its formatted text but takes no space and is not shown.
        body.setVisibility( View.GONE );

        final Button tryButton = (Button) findViewById( R.id.tryButton );
        // An ACTION_DIAL intent with no data opens the dialer without a number filled in. The
        // new-task flag starts it in its own task.
        mIntent = new Intent( Intent.ACTION_DIAL);
        mIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        // The button is made visible and clickable only when some activity handles the intent.
        // Otherwise it keeps the visibility set in the layout and has no listener.
        if( Util.isIntentAvailable(getApplicationContext(), mIntent) )
        {
            tryButton.setVisibility( View.VISIBLE );
            tryButton.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ) {
                    try {
                        startActivity( mIntent );
                    } catch (Exception e) {
                        Util.showError( v.getContext(), v.getContext().getResources().getString( R.string.unable_to_start_activity ), "Unable to start activity" );
                    }
                }
            } );
        }
    }

    private static final String mTopicStringKey = "topic_make_call_";
    /**
     * This holds the dial intent built in initTopic. The click listener reads it when the button
     * is tapped.
     */
    private Intent mIntent;
    public static final String TOPIC_MAKE_CALL = "com.garrobex.help.topic.TOPIC_MAKE_CALL";
    private static final String LOG_TAG = TopicMakeCall.class.getSimpleName();
}
