/*
 * Shows the help topic on switching input language. onCreate records the topic action, runs the
 * base setup, inflates the layout and then calls initTopic. initTopic sets the title and action
 * bar, then fills list rows whose view ids and string names are built from the loop index at run
 * time. Sections are hidden or get new text depending on what Util.isCN() and
 * Util.hasPhysicalKeyboard() report.
 */
package com.tornelio.aota.UI.activity.help.topic;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

/**
 * A Topic class to display a help topic.<br>
 * <br>
 * <p>
 * List items/bullets use ids prefixed by the parent section id,
 * e.g. <i>body_3_2_1</i> is item 1 under <i>body_3_2</i>.
 * </p>
 */
public class TopicSwitchInputLanguage extends GenericBaseActivity {

    public static final String TOPIC_SWITCH_INPUT_LANGUAGE = "com.garrobex.help.topic.TOPIC_SWITCH_INPUT_LANGUAGE";

    /**
     * Prefix joined with a row id, such as body_3_1, to form the string resource name for that
     * row's text.
     */
    private static final String mTopicStringKey = "topic_switch_input_language_";
    private static final String LOG_TAG = TopicSwitchInputLanguage.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class already holds this topic's action when its
        // onCreate runs.
        setTopicAction(TOPIC_SWITCH_INPUT_LANGUAGE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_switch_input_language);
        // Must come after setContentView, because initTopic looks up views in the inflated layout.
        initTopic();
    }

    private void initTopic() {
        Log.d(LOG_TAG, "initTopic");

        CustomTextView title;

        title = (CustomTextView) findViewById(R.id.title);
        title.setCustomText(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_switch_input_language_title)).toString());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setSubtitle(Util.getCustomContentDescription(TopicSwitchInputLanguage.this, 
        		getResources().getString(R.string.topic_switch_input_language_title)));
        
        // if CN device, remove the whole no.2 section
        if (Util.isCN()) {
            findViewById(R.id.body_2).setVisibility(View.GONE);
        }

        // These are numbered rows. For i = 2 the row is the view named body_3_2, its bullet gets
        // list_item_number formatted with 2, and its text is the string
        // topic_switch_input_language_body_3_2. A name with no resource makes getIdentifier return
        // 0, so the loop bounds must match the layout and the strings.
        for (int i = 1 ; i <= 2 ; i++) {
            ((CustomTextView)findViewById(getResources().getIdentifier("body_3_" + i, "id", getPackageName())).findViewById(R.id.item_bullet)).setCustomText(getResources().getString(R.string.list_item_number, i));
            ((CustomTextView)findViewById(getResources().getIdentifier("body_3_" + i, "id", getPackageName())).findViewById(R.id.item_text)).setCustomText(getString(getResources().getIdentifier(mTopicStringKey + "body_3_" + i, "string", getPackageName())));
        }

        // A single bulleted sub-item, body_3_2_1, nested under row 2, with the plain
        // list_item_bullet string as its marker.
        for (int i = 1 ; i <= 1 ; i++) {
            ((CustomTextView)findViewById(getResources().getIdentifier("body_3_2_" + i, "id", getPackageName())).findViewById(R.id.item_bullet)).setCustomText(getResources().getString(R.string.list_item_bullet));
            ((CustomTextView)findViewById(getResources().getIdentifier("body_3_2_" + i, "id", getPackageName())).findViewById(R.id.item_text)).setCustomText(getString(getResources().getIdentifier(mTopicStringKey + "body_3_2_" + i, "string", getPackageName())));
        }

        // The tip text is replaced only when there is a physical keyboard; otherwise the layout's
        // own text stays.
        if (Util.hasPhysicalKeyboard()) {
            CustomTextView bodyTip = (CustomTextView) findViewById(R.id.body_tip);
            bodyTip.setCustomText(getString(R.string.topic_switch_input_language_body_tip_pkb));
        }

        if (!Util.isCN()) {
            CustomTextView body4 = (CustomTextView) findViewById(R.id.body_4);
            // The link is passed as the format argument of the body_4 string. This section is left
            // untouched when Util.isCN() is true.
            body4.setCustomText(getString(R.string.topic_switch_input_language_body_4, "https://help.example/detectLang/keyboard"));
        }


    }

}
