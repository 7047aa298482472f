/*
 * Fills the help topic on locks and passwords and adapts it to the device. It fills a five-row
 * bullet list and hides the fourth row when Util reports no fingerprint sensor. It swaps one
 * paragraph and hides a picture when the product name does not contain "venice". It hides three
 * paragraphs when Util.isCN() is true. These checks run on each creation and only change the views
 * inflated by setContentView.
 */
package com.tornelio.aota.UI.activity.help.topic;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

public class TopicLocksPasswordsProtecting extends GenericBaseActivity
{
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        setTopicAction( TOPIC_LOCKS_PASSWORDS_PROTECTING );
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_topic_locks_passwords_protecting );
        initTopic();
    }

    private void initTopic()
    {
        Log.d( LOG_TAG, "initTopic" );
        CustomTextView title = (CustomTextView) findViewById( R.id.title );
        title.setCustomText( Util.getCustomContentDescription( this, getResources().getString( R.string.topic_locks_passwords_protecting_title ) ).toString() );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        getSupportActionBar().setTitle( R.string.app_name );
        getSupportActionBar().setSubtitle( Util.getCustomContentDescription( this, getResources().getString( R.string.topic_locks_passwords_protecting_title ) ) );
        // Setup body paragraph that is using bullet list
        for( int i = 1; i <= 5; ++i )
        {
            // Row 4 is hidden with GONE, so it takes up no space, and its bullet and text are
            // never filled. The other rows, including row 5, are filled as usual.
            if( i == 4 && !Util.hasFingerprintSensor() ) {
                View v = findViewById( getResources().getIdentifier( "body_6_" + i, "id", getPackageName() ) );
                v.setVisibility( View.GONE );
            } else {
                CustomTextView text = (CustomTextView) findViewById( getResources().getIdentifier( "body_6_" + i, "id", getPackageName() ) ).findViewById( R.id.item_bullet );
                text.setCustomText( getResources().getString( R.string.list_item_bullet ) );
                text = (CustomTextView) findViewById( getResources().getIdentifier( "body_6_" + i, "id", getPackageName() ) ).findViewById( R.id.item_text );
                // getText can return styled text, and toString() turns it into plain text before
                // it is passed on.
                text.setCustomText( getText( getResources().getIdentifier( mTopicStringKey+"body_6_"+i, "string", getPackageName() ) ).toString() );
            }
        }

        // This is an exact substring test on the product name. Any name without "venice" gets the
        // alternative body_5 text, and the picture_password view is removed from the layout.
        if(!Util.getDeviceProductName().contains( "venice" )) {
            CustomTextView paragraph = (CustomTextView) findViewById( R.id.body_5 );
            paragraph.setCustomText( getString( R.string.topic_locks_passwords_protecting_body_5_no_picpwd ) );
            View v = findViewById( R.id.picture_password );
            v.setVisibility( View.GONE );
        }

        // When Util.isCN() is true, paragraphs body_18, body_19 and body_20 are all set to GONE.
        // Otherwise they keep their layout state.
        if(Util.isCN()){
            CustomTextView paragraph = (CustomTextView) findViewById( R.id.body_18 );
            paragraph.setVisibility( View.GONE );
            paragraph = (CustomTextView) findViewById( R.id.body_19 );
            paragraph.setVisibility( View.GONE );
            paragraph = (CustomTextView) findViewById( R.id.body_20 );
            paragraph.setVisibility( View.GONE );
        }
    }

    private static final String mTopicStringKey = "topic_locks_passwords_protecting_";
    public static final String TOPIC_LOCKS_PASSWORDS_PROTECTING = "com.garrobex.help.topic.TOPIC_LOCKS_PASSWORDS_PROTECTING";
    private static final String LOG_TAG = TopicLocksPasswordsProtecting.class.getSimpleName();
}
