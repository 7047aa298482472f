/*
 * Shows a help topic that has only a title. initTopic fills the on-page heading and sets the
 * action bar to the app name, the topic title as subtitle and an up arrow. The body text comes
 * entirely from the inflated layout.
 */
package com.tornelio.aota.UI.activity.help.topic;

import android.os.Bundle;
import android.util.Log;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

public class TopicKeyboard extends GenericBaseActivity
{
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        // The topic action is recorded before the base onCreate runs, and the layout is inflated
        // before initTopic looks any views up in it.
        setTopicAction( TOPIC_KEYBOARD );
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_topic_keyboard );
        initTopic();
    }

    private void initTopic()
    {
        Log.d( LOG_TAG, "initTopic" );
        CustomTextView title = (CustomTextView) findViewById( R.id.title );
        // One title resource feeds both the heading and the action-bar subtitle. The heading
        // receives it as a String.
        title.setCustomText( Util.getCustomContentDescription( this, getResources().getString( R.string.topic_keyboard_gestures_title ) ).toString() );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        getSupportActionBar().setTitle( R.string.app_name );
        getSupportActionBar().setSubtitle( Util.getCustomContentDescription( this, getResources().getString( R.string.topic_keyboard_gestures_title ) ) );
    }

    private static final String mTopicStringKey = "topic_keyboard_gestures_";
    public static final String TOPIC_KEYBOARD = "com.garrobex.help.topic.TOPIC_KEYBOARD";
    private static final String LOG_TAG = TopicKeyboard.class.getSimpleName();
}
