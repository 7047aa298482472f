/*
 * Shows the answer-a-call help topic. After the base activity is created with its topic action, it
 * inflates the layout and fills the title and the action bar. It then fills a two-step numbered
 * list, body_1 and body_2, and a three-item bullet list, body_1_1 to body_1_3. Item text comes
 * from strings prefixed topic_answer_call_. A closing paragraph is filled with a link from
 * Constants and then hidden.
 */
package com.tornelio.aota.UI.activity.help.topic;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.tornelio.aota.Config.help.Constants;
import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

public class TopicAnswerCall extends GenericBaseActivity {

	public static final String TOPIC_ANSWER_CALL = "com.garrobex.help.topic.TOPIC_ANSWER_CALL";
    private static final String mTopicStringKey = "topic_answer_call_";
    private static final String LOG_TAG = TopicAnswerCall.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class has the action during its own onCreate.
        setTopicAction(TOPIC_ANSWER_CALL);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_topic_answer_call);

        initTopic();
    }

    private void initTopic() {

        Log.d(LOG_TAG,"initTopic");

        CustomTextView customTextView = (CustomTextView) findViewById(R.id.title);
        customTextView.setCustomText(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_answer_call_title)).toString());


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setSubtitle(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_answer_call_title)));

        int mMax = 2;
        for (int mCount = 1; mCount <= mMax; mCount++){
            // In this numbered list, list_item_number is formatted with mCount, so row body_1
            // shows 1 as its marker and row body_2 shows 2.
            customTextView = (CustomTextView) findViewById(getResources().getIdentifier("body_" + mCount, "id", getPackageName())).findViewById(R.id.item_bullet);
            customTextView.setCustomText(getResources().getString(R.string.list_item_number, mCount));

            customTextView = (CustomTextView) findViewById(getResources().getIdentifier("body_" + mCount, "id", getPackageName())).findViewById(R.id.item_text);
            // For example, mCount 2 reads the string named topic_answer_call_body_2 into the text
            // view of row body_2.
            customTextView.setCustomText(getString(getResources().getIdentifier(mTopicStringKey + "body_" + mCount, "string", getPackageName())));
        }

        mMax = 3;
        // The bullet rows use the fixed list_item_bullet string instead of a number. The ids
        // body_1_1 to body_1_3 and the strings topic_answer_call_body_1_1 to
        // topic_answer_call_body_1_3 must all exist.
        for (int mCount = 1; mCount <= mMax; mCount++){
            customTextView = (CustomTextView) findViewById(getResources().getIdentifier("body_1_" + mCount, "id", getPackageName())).findViewById(R.id.item_bullet);
            customTextView.setCustomText(getResources().getString(R.string.list_item_bullet));

            customTextView = (CustomTextView) findViewById(getResources().getIdentifier("body_1_" + mCount, "id", getPackageName())).findViewById(R.id.item_text);
            customTextView.setCustomText(getString(getResources().getIdentifier(mTopicStringKey + "body_1_" + mCount, "string", getPackageName())));
        }

        customTextView = (CustomTextView) findViewById(R.id.body_3);
        customTextView.setCustomText(getString(R.string.topic_answer_call_body_3, Constants.URL_SNIPPET_PHONE));
        // Hidden on every build, so the formatted text never shows.
        customTextView.setVisibility(View.GONE);
    }
}
