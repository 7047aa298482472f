/*
 * Shows the email accounts help topic. onCreate sets the topic action, inflates
 * activity_topic_hub_email_accounts and then initTopic fills the views from string resources.
 * After the title and action bar, initTopic fills two numbered rows, each found by a name built
 * from the loop index. When Util.isCN() returns false, it formats a help link into the body_4
 * paragraph.
 */
package com.tornelio.aota.UI.activity.help.topic;

import android.os.Bundle;
import android.util.Log;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

public class TopicHubEmailAccounts extends GenericBaseActivity {

    /**
     * Action string for this topic, handed to setTopicAction; the two literals are joined at
     * compile time into one constant.
     */
    public static final String TOPIC_HUB_EMAIL_ACCOUNTS = "com.garrobex.help.topic" +
            ".TOPIC_HUB_EMAIL_ACCOUNTS";

    private static final String LOG_TAG = TopicHubEmailAccounts.class.getSimpleName();
    /**
     * Prefix of looked-up string names: row 1's text resource is
     * topic_hub_email_accounts_body_2_1.
     */
    private static final String mTopicStringKey = "topic_hub_email_accounts_";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Comes before super.onCreate so the action is in place while the base class initialises.
        setTopicAction(TOPIC_HUB_EMAIL_ACCOUNTS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_hub_email_accounts);

        initTopic();
    }

    private void initTopic() {
        Log.d(LOG_TAG, "initTopic");

        CustomTextView title = (CustomTextView) findViewById(R.id.title);
        title.setCustomText(Util.getCustomContentDescription(this,
                getResources().getString(R.string.topic_hub_email_accounts_title)).toString());

        // The action bar shows the app name as title and the processed topic title as subtitle,
        // with the Up control enabled.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setSubtitle(Util
                .getCustomContentDescription(this,
                        getResources()
                                .getString(R.string.topic_hub_email_accounts_title)));

        // Only two rows, so only body_2_1, body_2_2 and their two strings must exist; each bullet
        // view shows the loop index formatted through list_item_number.
        for (int i = 1; i <= 2; i++) {
            CustomTextView textView = (CustomTextView)
                    findViewById(getResources().getIdentifier
                            ("body_2_" + i, "id", getPackageName()))
                    .findViewById(R.id.item_bullet);
            textView.setCustomText(getResources().getString(R.string.list_item_number, i));

            textView = (CustomTextView) findViewById(getResources().getIdentifier
                    ("body_2_" + i, "id", getPackageName())).findViewById(R.id.item_text);
            textView.setCustomText(getString(getResources().getIdentifier
                    (mTopicStringKey + "body_2_" + i, "string", getPackageName()
                    )));
        }

        if (!Util.isCN()) {
            String url = "https://help.vendor.example/detectLang/hub-app";

            // Replaced only when Util.isCN() returns false, with the URL as the format argument of
            // topic_hub_email_accounts_body_4.
            CustomTextView bodyTextView = (CustomTextView) findViewById(R.id.body_4);
            bodyTextView.setCustomText(getString(R.string.topic_hub_email_accounts_body_4, url));
        }
    }

}
