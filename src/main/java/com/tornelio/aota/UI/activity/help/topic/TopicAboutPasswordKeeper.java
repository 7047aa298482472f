/*
 * Shows the password keeper help topic. It registers its topic action before the base activity is
 * created, inflates the layout, and fills the title and the action bar subtitle from the same
 * title string. It then fills a body paragraph carrying a help link and hides that paragraph when
 * Util.isCN() is true.
 */
package com.tornelio.aota.UI.activity.help.topic;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

public class TopicAboutPasswordKeeper extends GenericBaseActivity {

    public static final String TOPIC_ABOUT_PASSWORD_KEEPER = "com.garrobex.help.topic.TOPIC_ABOUT_PASSWORD_KEEPER";
    private static final String LOG_TAG = TopicAboutPasswordKeeper.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// The action must be set before super.onCreate so the base class sees it during its own
    	// onCreate.
    	setTopicAction(TOPIC_ABOUT_PASSWORD_KEEPER);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_about_password_keeper);
        // Runs after setContentView, because every lookup in initTopic needs the inflated layout.
        initTopic();
    }

    private void initTopic() {
    	Log.d(LOG_TAG,"initTopic");
    	
        CustomTextView customTextView = (CustomTextView) findViewById(R.id.title);
        customTextView.setCustomText(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_about_password_keeper_title)).toString());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setSubtitle(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_about_password_keeper_title)));
        
        customTextView = (CustomTextView) findViewById(R.id.body_3);
        // body_3 receives the help link as the format argument of its string. On CN builds the
        // paragraph is still filled but then set to GONE, so it takes no space on screen.
        customTextView.setCustomText(getString(R.string.topic_about_password_keeper_body_3, "https://help.vendor.example/detectLang/password-keeper"));
        if (Util.isCN()) customTextView.setVisibility(View.GONE);
    }
}
