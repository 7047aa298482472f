/*
 * Shows the BBM help topic. It registers its topic action before the base activity is created,
 * inflates the topic layout, and fills the title and the action bar. It then fills one body
 * paragraph that embeds a help link and hides that paragraph when Util.isCN() is true.
 */
package com.tornelio.aota.UI.activity.help.topic;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

public class TopicAboutBbm extends GenericBaseActivity {

	public static final String TOPIC_ABOUT_BBM = "com.garrobex.help.topic.TOPIC_ABOUT_BBM";
    private static final String LOG_TAG = TopicAboutBbm.class.getSimpleName();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// The topic action is set before super.onCreate, so it is already in place while the base
    	// class's onCreate runs.
    	setTopicAction(TOPIC_ABOUT_BBM);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_about_bbm);
        // initTopic finds its views by id, so it must run after setContentView has inflated the
        // layout; before that, findViewById finds none of them.
        initTopic();
    }

    private void initTopic() {
    	Log.d(LOG_TAG,"initTopic");
    	
        CustomTextView customTextView = (CustomTextView) findViewById(R.id.title);
        // The title text comes from Util.getCustomContentDescription, and the same call supplies
        // the action bar subtitle, so the two stay identical.
        customTextView.setCustomText(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_about_bbm_title)).toString());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setSubtitle(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_about_bbm_title)));
        
        customTextView = (CustomTextView) findViewById(R.id.body_4);
        // The link is passed as a format argument into the body_4 string resource, so the resource
        // must contain a matching placeholder. The text is filled first, and on CN the whole
        // paragraph is then removed from the layout with GONE.
        customTextView.setCustomText(getString(R.string.topic_about_bbm_body_4, "https://help.vendor.example/detectLang/bbm-for-android"));
        if (Util.isCN()) customTextView.setVisibility(View.GONE);
    }
}
