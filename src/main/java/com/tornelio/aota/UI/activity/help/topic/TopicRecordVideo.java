package com.tornelio.aota.UI.activity.help.topic;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

/**
 * Record a video
 *
 */
public class TopicRecordVideo extends GenericBaseActivity {

    private static final String LOG_TAG = TopicRecordVideo.class.getSimpleName();

    // topic key (for review and contextual help)
    public static final String TOPIC_RECORD_VIDEO = "com.garrobex.help.topic.TOPIC_RECORD_VIDEO";

    // sets the common key prefix for content review ids of this topic
    private static final String mTopicStringKey = "topic_record_video_";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // set the topic action for this activity (used in GenericBaseActivity)
        setTopicAction(TOPIC_RECORD_VIDEO);

        // Keep setTopicAction ahead of this call so the topic action is already set when the base
        // class's onCreate runs.
        super.onCreate(savedInstanceState);

        // use this class's layout file
        setContentView(R.layout.activity_topic_record_video);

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
        topicTitleView.setCustomText(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_record_video_title)).toString());

        //show the back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //set the title in the action bar
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setSubtitle(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_record_video_title)));

        // set items for activity numbered body items, incrementing through the total # as needed
        for (int i=1; i<=4; i++) {
            // Numbered steps use container body_i, and list_item_number is formatted with i, so
            // i=3 shows step 3. The text comes from topic_record_video_body_i. The bound 4 must
            // match the layout and strings, since an unknown name resolves to id 0 and the chained
            // lookup throws.
            CustomTextView bullet = (CustomTextView) findViewById(this.getResources().getIdentifier("body_" + i, "id", this.getPackageName())).findViewById(R.id.item_bullet);
            bullet.setCustomText(getResources().getString(R.string.list_item_number, i));
            CustomTextView text = (CustomTextView) findViewById(this.getResources().getIdentifier("body_" + i, "id", this.getPackageName())).findViewById(R.id.item_text);
            text.setCustomText(this.getString(this.getResources().getIdentifier(mTopicStringKey + "body_" + i, "string", this.getPackageName())));
        }

        // set items for the bullet list
        for (int i=1; i<=3; i++) {
            // The bullet list uses body_2_i containers and topic_record_video_body_2_i strings for
            // i = 1..3. The same rule on the bound applies.
            CustomTextView section = (CustomTextView) findViewById(this.getResources().getIdentifier("body_2_"+i, "id", this.getPackageName())).findViewById(R.id.item_bullet);
            section.setCustomText(getResources().getString(R.string.list_item_bullet));
            CustomTextView sectiontext = (CustomTextView) findViewById(this.getResources().getIdentifier("body_2_"+i, "id", this.getPackageName())).findViewById(R.id.item_text);
            sectiontext.setCustomText(this.getString(this.getResources().getIdentifier(mTopicStringKey + "body_2_" + i, "string", this.getPackageName())));
        }

        // show the click info if physical keyboard is not available
        if (!Util.hasPhysicalKeyboard()) {
            // With a physical keyboard, body_5 keeps its layout text. Only devices without one get
            // this replacement.
            CustomTextView kbdtext = (CustomTextView) findViewById(R.id.body_5);
            kbdtext.setCustomText(this.getString(R.string.topic_record_video_body_5_alltouch));
        }

        // hide body_6 for CN
        if (Util.isCN()) {
            // Outside CN, body_6 keeps whatever visibility the layout gives it.
            CustomTextView hwtext = (CustomTextView) findViewById(R.id.body_6);
            hwtext.setVisibility(View.GONE);
        }

        // hide the additional info link for CN
        CustomTextView urltext = (CustomTextView) findViewById(R.id.body_7);
        // The text is filled in before the CN check, so in CN the view is hidden but still holds
        // the formatted string.
        urltext.setCustomText(this.getString(R.string.topic_record_video_body_7,"https://help.vendor.example/detectLang/camera"));
        if (Util.isCN()) {
            urltext.setVisibility(View.GONE);
        }
    }

}
