package com.tornelio.aota.UI.activity.help.topic;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.tornelio.aota.Config.help.Constants;
import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

/**
 * Change the wallpaper
 *
 */
public class TopicSetWallpaper extends GenericBaseActivity {

    private static final String LOG_TAG = TopicSetWallpaper.class.getSimpleName();

    // topic key (for review and contextual help)
    public static final String TOPIC_SET_WALLPAPER = "com.garrobex.help.topic.TOPIC_SET_WALLPAPER";

    // sets the common key prefix for content review ids of this topic
    private static final String mTopicStringKey = "topic_set_wallpaper_";

    /**
     * Held as a field so the click listener wraps the same intent that passed the availability
     * check.
     */
    private Intent mIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // set the topic action for this activity (used in GenericBaseActivity)
        setTopicAction(TOPIC_SET_WALLPAPER);

        // Keep setTopicAction ahead of this call so the topic action is already set when the base
        // class's onCreate runs.
        super.onCreate(savedInstanceState);

        // use this class's layout file
        setContentView(R.layout.activity_topic_set_wallpaper);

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
        topicTitleView.setCustomText(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_set_wallpaper_title)).toString());

        //show the back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //set the title in the action bar
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setSubtitle(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_set_wallpaper_title)));

        // set items for activity numbered body items, incrementing through the total # as needed
        for (int i=1; i<=5; i++) {
            // Numbered steps use container body_i, and list_item_number is formatted with i, so
            // i=4 shows step 4. The text comes from topic_set_wallpaper_body_i. The bound 5 must
            // match the layout and strings, since an unknown name resolves to id 0 and the chained
            // lookup throws.
            CustomTextView bullet = (CustomTextView) findViewById(this.getResources().getIdentifier("body_" + i, "id", this.getPackageName())).findViewById(R.id.item_bullet);
            bullet.setCustomText(getResources().getString(R.string.list_item_number, i));
            CustomTextView text = (CustomTextView) findViewById(this.getResources().getIdentifier("body_" + i, "id", this.getPackageName())).findViewById(R.id.item_text);
            text.setCustomText(this.getString(this.getResources().getIdentifier(mTopicStringKey + "body_" + i, "string", this.getPackageName())));
        }

        // additional information link is hidden outside CN
        if (!Util.isCN()) {
            final CustomTextView urlinfo = (CustomTextView) findViewById(R.id.body_7);
            urlinfo.setCustomText(this.getString(R.string.topic_set_wallpaper_body_7,Constants.URL_SNIPPET_WALLPAPER));
            urlinfo.setVisibility(View.GONE);
        }

        // intent to to start activity and button to start the topic
        final Button tryButton = (Button) findViewById(R.id.tryButton);
        // Availability is checked on this bare intent. The chooser built on click wraps it
        // unchanged.
        mIntent = new Intent(Intent.ACTION_SET_WALLPAPER);

        // start activity if intent is available
        if(Util.isIntentAvailable(getApplicationContext(), mIntent)) {
            // The button is shown and wired only when some activity handles ACTION_SET_WALLPAPER.
            // Otherwise it keeps the layout's visibility.
            tryButton.setVisibility(View.VISIBLE);
            tryButton.setOnClickListener(new View.OnClickListener() {
                /**
                 * {@inheritDoc}
                 */
                @Override
                public void onClick(final View v) {
                    try {
                        // The chooser makes the user pick a wallpaper app each time, with the
                        // topic title as its heading. A failure to start is caught and shown
                        // through Util.showError.
                        startActivity(Intent.createChooser(mIntent, getResources().getString(R.string.topic_set_wallpaper_title)));
                    }
                    catch(final Exception e) {
                        Util.showError(v.getContext(), v.getContext().getResources().getString(R.string.unable_to_start_activity), "Unable to start activity");
                    }
                }
            });
        }
    }
}
