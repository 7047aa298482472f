/*
 * Shows one static help topic. onCreate registers the topic action, inflates activity_topic_hub
 * and then runs initTopic, which fills the views from string resources. initTopic sets the title
 * view and the action bar, then fills six bullet rows whose view ids and string names are built
 * from the loop index. When Util.isCN() returns false, it also formats a help link into the body_4
 * paragraph.
 */
package com.tornelio.aota.UI.activity.help.topic;

import android.os.Bundle;
import android.util.Log;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

public class TopicHub extends GenericBaseActivity {

    public static final String TOPIC_HUB = "com.garrobex.help.topic.TOPIC_HUB";

    private static final String LOG_TAG = TopicHub.class.getSimpleName();
    /**
     * Prefix of the string resource names looked up at run time; for row 3 the name becomes
     * topic_hub_about_body_2_3.
     */
    private static final String mTopicStringKey = "topic_hub_about_";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the action is already set while GenericBaseActivity's
        // onCreate runs.
        setTopicAction(TOPIC_HUB);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_hub);

        // Must follow setContentView: before the layout is inflated, findViewById finds nothing
        // and the setCustomText calls would fail on null.
        initTopic();
    }

    private void initTopic() {
        Log.d(LOG_TAG, "initTopic");

        CustomTextView title = (CustomTextView) findViewById(R.id.title);
        title.setCustomText(Util.getCustomContentDescription(this,
                getResources().getString(R.string.topic_hub_about_title)).toString());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setSubtitle(Util
                .getCustomContentDescription(this,
                        getResources()
                                .getString(R.string.topic_hub_about_title)));

        // Each row is a container whose id is found by name (body_2_1 to body_2_6), and every row
        // has children with the same ids item_bullet and item_text, so those are searched inside
        // the row rather than across the whole screen; getIdentifier returns 0 for a name that
        // doesn't exist, so raising the bound without adding views and strings breaks setup.
        for (int i = 1; i <= 6; i++) {
            CustomTextView textView = (CustomTextView)
                    findViewById(getResources().getIdentifier
                            ("body_2_" + i, "id", getPackageName()))
                    .findViewById(R.id.item_bullet);
            textView.setCustomText(getResources().getString(R.string.list_item_bullet));

            textView = (CustomTextView) findViewById(getResources().getIdentifier
                    ("body_2_" + i, "id", getPackageName())).findViewById(R.id.item_text);
            // getText returns styled text, but toString drops the spans, so only plain text
            // reaches the row.
            textView.setCustomText(getText(getResources().getIdentifier
                    (mTopicStringKey + "body_2_" + i, "string", getPackageName()
                    )).toString());
        }

        // When Util.isCN() returns true, body_4 keeps the text the layout gives it.
        if (!Util.isCN()) {
            String url = "https://help.vendor.example/detectLang/hub-app";

            CustomTextView bodyTextView = (CustomTextView) findViewById(R.id.body_4);
            bodyTextView.setCustomText(getString(R.string.topic_hub_about_body_4, url));
        }
    }

}
