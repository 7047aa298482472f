package com.tornelio.aota.UI.activity.help.topic;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

/**
 * Share a photo
 *
 */
public class TopicSharePhoto extends GenericBaseActivity {

    private static final String LOG_TAG = TopicSharePhoto.class.getSimpleName();

    // topic key (for review and contextual help)
    public static final String TOPIC_SHARE_PHOTO = "com.garrobex.help.topic.TOPIC_SHARE_PHOTO";

    // sets the common key prefix for content review ids of this topic
    private static final String mTopicStringKey = "topic_share_photo_";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // set the topic action for this activity (used in GenericBaseActivity)
        setTopicAction(TOPIC_SHARE_PHOTO);

        // Keep setTopicAction ahead of this call so the topic action is already set when the base
        // class's onCreate runs.
        super.onCreate(savedInstanceState);

        // use this class's layout file
        setContentView(R.layout.activity_topic_share_photo);

        // set up the topic
        initTopic();
    }

    /**
     * Initialize topic items including title
     */
    private void initTopic() {
        Log.d(LOG_TAG, "initTopic");

        // set the title in the topic view
        CustomTextView topicTitleView = (CustomTextView) findViewById(R.id.title);
        topicTitleView.setCustomText(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_share_photo_title)).toString());

        //show the back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //set the title in the action bar
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setSubtitle(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_share_photo_title)));

        // set items for activity numbered body items, incrementing through the total # as needed
        for (int i=1; i<=3; i++) {
            // Numbered steps use container body_i, and list_item_number is formatted with i, so
            // i=2 shows step 2. The text comes from topic_share_photo_body_i. The bound 3 must
            // match the layout and strings, since an unknown name resolves to id 0 and the chained
            // lookup throws.
            CustomTextView bullet = (CustomTextView) findViewById(this.getResources().getIdentifier("body_" + i, "id", this.getPackageName())).findViewById(R.id.item_bullet);
            bullet.setCustomText(getResources().getString(R.string.list_item_number, i));
            CustomTextView text = (CustomTextView) findViewById(this.getResources().getIdentifier("body_" + i, "id", this.getPackageName())).findViewById(R.id.item_text);
            text.setCustomText(this.getString(this.getResources().getIdentifier(mTopicStringKey + "body_" + i, "string", this.getPackageName())));
        }

        // additional information link (non-CN only)
        final CustomTextView urlinfo = (CustomTextView) findViewById(R.id.body_5);
        // The text is set before the CN check, so in CN the view is hidden but still populated.
        urlinfo.setCustomText(this.getString(R.string.topic_share_photo_body_5,"https://help.vendor.example/detectLang/camera"));
        if (Util.isCN()) {
            urlinfo.setVisibility(View.GONE);
        }

    }

}
