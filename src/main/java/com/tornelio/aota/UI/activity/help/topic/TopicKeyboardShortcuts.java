/*
 * Fills a help topic whose body has two nested lists, using resource names built at run time. A
 * numbered list under body_3 has its own bullet sub-list under body_3_2. A second numbered list
 * under body_8 has a bullet sub-list under body_8_3. The number of rows in each loop must match
 * the rows in the layout and the strings under this topic's prefix. As in the other topics,
 * initTopic runs only after setContentView has inflated the layout.
 */
package com.tornelio.aota.UI.activity.help.topic;

import android.os.Bundle;
import android.util.Log;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

public class TopicKeyboardShortcuts extends GenericBaseActivity
{
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        // The action is set before super.onCreate, so the base class has it during its own
        // onCreate.
        setTopicAction( TOPIC_KEYBOARD_SHORTCUTS );
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_topic_keyboard_shortcuts );
        initTopic();
    }

    private void initTopic()
    {
        Log.d( LOG_TAG, "initTopic" );
        CustomTextView title = (CustomTextView) findViewById( R.id.title );
        title.setCustomText( Util.getCustomContentDescription( this, getResources().getString( R.string.topic_keyboard_shortcuts_title ) ).toString() );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        getSupportActionBar().setTitle( R.string.app_name );
        getSupportActionBar().setSubtitle( Util.getCustomContentDescription( this, getResources().getString( R.string.topic_keyboard_shortcuts_title ) ) );
        // Setup body paragraph that is using 1st level numbered list and 2nd level bullet list
        for( int i = 1; i <= 2; ++i )
        {
            // Only i=2 gets through this check. It fills the row "body_3_2" with the text
            // "topic_keyboard_shortcuts_body_3_2" and numbers it i-1, so the row shows number 1.
            if( i != 1 )
            {
                CustomTextView text = (CustomTextView) findViewById( getResources().getIdentifier( "body_3_" + i, "id", getPackageName() ) ).findViewById( R.id.item_bullet );
                text.setCustomText( getResources().getString( R.string.list_item_number, i-1 ) );
                text = (CustomTextView) findViewById( getResources().getIdentifier( "body_3_" + i, "id", getPackageName() ) ).findViewById( R.id.item_text );
                text.setCustomText( getString( getResources().getIdentifier( mTopicStringKey+"body_3_"+i, "string", getPackageName() ) ) );
            }
        }
        // These are the bullet sub-items nested under body_3_2: rows body_3_2_1 and body_3_2_2,
        // each with a string of the same suffix.
        for( int i = 1; i <= 2; ++i )
        {
            CustomTextView text = (CustomTextView) findViewById( getResources().getIdentifier( "body_3_2_" + i, "id", getPackageName() ) ).findViewById( R.id.item_bullet );
            // The bullet string is taken without a format argument, so every sub-item shows the
            // same marker.
            text.setCustomText( getResources().getString( R.string.list_item_bullet ) );
            text = (CustomTextView) findViewById( getResources().getIdentifier( "body_3_2_" + i, "id", getPackageName() ) ).findViewById( R.id.item_text );
            text.setCustomText( getString( getResources().getIdentifier( mTopicStringKey+"body_3_2_"+i, "string", getPackageName() ) ) );
        }
        // Setup body paragraph that is using 1st level numbered list and 2nd level bullet list
        for( int i = 1; i <= 3; ++i )
        {
            // This numbered list uses the row number directly: body_8_1 to body_8_3 show 1 to 3.
            CustomTextView text = (CustomTextView) findViewById( getResources().getIdentifier( "body_8_" + i, "id", getPackageName() ) ).findViewById( R.id.item_bullet );
            text.setCustomText( getResources().getString( R.string.list_item_number, i ) );
            text = (CustomTextView) findViewById( getResources().getIdentifier( "body_8_" + i, "id", getPackageName() ) ).findViewById( R.id.item_text );
            text.setCustomText( getString( getResources().getIdentifier( mTopicStringKey+"body_8_"+i, "string", getPackageName() ) ) );
        }
        // These are four bullet rows, body_8_3_1 to body_8_3_4, under the third numbered item of
        // body_8.
        for( int i = 1; i <= 4; ++i )
        {
            CustomTextView text = (CustomTextView) findViewById( getResources().getIdentifier( "body_8_3_" + i, "id", getPackageName() ) ).findViewById( R.id.item_bullet );
            text.setCustomText( getResources().getString( R.string.list_item_bullet ) );
            text = (CustomTextView) findViewById( getResources().getIdentifier( "body_8_3_" + i, "id", getPackageName() ) ).findViewById( R.id.item_text );
            text.setCustomText( getString( getResources().getIdentifier( mTopicStringKey+"body_8_3_"+i, "string", getPackageName() ) ) );
        }
    }

    /**
     * Every string lookup in initTopic starts with this prefix, for example
     * "topic_keyboard_shortcuts_body_8_3_2".
     */
    private static final String mTopicStringKey = "topic_keyboard_shortcuts_";
    public static final String TOPIC_KEYBOARD_SHORTCUTS = "com.garrobex.help.topic.TOPIC_KEYBOARD_SHORTCUTS";
    private static final String LOG_TAG = TopicKeyboardShortcuts.class.getSimpleName();
}
