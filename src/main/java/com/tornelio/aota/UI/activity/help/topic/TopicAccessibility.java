/*
 * Builds the accessibility help screen by picking one of two layouts with Util.hasCkb() and
 * filling rows whose ids and strings are found by names built at run time. The first list covers
 * body_3_1 to body_3_15, with three rows hidden on CN. The second covers body_5_1 to body_5_5, or
 * only to body_5_4 without hasCkb(). The same hasCkb() check picks the layout, the length of the
 * second list and the alltouch_ string names, so these three must stay in step with each other and
 * with the layouts.
 */
package com.tornelio.aota.UI.activity.help.topic;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;

public class TopicAccessibility extends GenericBaseActivity {

	public static final String TOPIC_ACCESSIBILITY = "com.garrobex.help.topic.TOPIC_ACCESSIBILITY";
    private static final String mTopicStringKey = "topic_accessibility_";
    private static final String LOG_TAG = TopicAccessibility.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTopicAction(TOPIC_ACCESSIBILITY);
        super.onCreate(savedInstanceState);

        // initTopic looks for body_5_5 only when hasCkb() is true, so the all-touch layout needs
        // rows body_5_1 to body_5_4 but the other layout needs all five.
        if (Util.hasCkb()) {
            setContentView(R.layout.activity_topic_accessibility);
        } else {
            Log.d(LOG_TAG, "USE ALL TOUCH LAYOUT!");
            setContentView(R.layout.activity_topic_accessibility_alltouch);
        }

        initTopic();
    }

    private void initTopic() {

        Log.d(LOG_TAG,"initTopic");

        CustomTextView customTextView = (CustomTextView) findViewById(R.id.title);
        customTextView.setCustomText(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_accessibility_title)).toString());


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setSubtitle(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_accessibility_title)));

        // Each body_3_N id names an included row holding an item_bullet and an item_text view.
        // getIdentifier turns the built name into an id and gives 0 for a name it does not know,
        // so the bound of 15 must match the rows present in both layouts.
        int mMax =15;
        for (int mCount = 1; mCount <= mMax; mCount++){

            // Items 2, 6 and 7 are hidden on CN builds
            if(Util.isCN() && (mCount == 6 || mCount == 7 || mCount == 2)){
                customTextView = (CustomTextView) findViewById(getResources().getIdentifier("body_3_" + mCount, "id", getPackageName())).findViewById(R.id.item_bullet);
                customTextView.setVisibility(View.GONE);

                customTextView = (CustomTextView) findViewById(getResources().getIdentifier("body_3_" + mCount, "id", getPackageName())).findViewById(R.id.item_text);
                customTextView.setVisibility(View.GONE);
            } else {
                customTextView = (CustomTextView) findViewById(getResources().getIdentifier("body_3_" + mCount, "id", getPackageName())).findViewById(R.id.item_bullet);
                customTextView.setCustomText(getResources().getString(R.string.list_item_bullet));

                customTextView = (CustomTextView) findViewById(getResources().getIdentifier("body_3_" + mCount, "id", getPackageName())).findViewById(R.id.item_text);
                // For example, mCount 3 reads the string named topic_accessibility_body_3_3 into
                // the text view of the row with id body_3_3.
                customTextView.setCustomText(getString(getResources().getIdentifier(mTopicStringKey + "body_3_" + mCount, "string", getPackageName())));
            }
        }

        // The second list has 5 rows with hasCkb() and 4 without.
        mMax = Util.hasCkb() ? 5 : 4 ;
        for (int mCount = 1; mCount <= mMax; mCount++){
            customTextView = (CustomTextView) findViewById(getResources().getIdentifier("body_5_" + mCount, "id", getPackageName())).findViewById(R.id.item_bullet);
            customTextView.setCustomText(getResources().getString(R.string.list_item_bullet));

            customTextView = (CustomTextView) findViewById(getResources().getIdentifier("body_5_" + mCount, "id", getPackageName())).findViewById(R.id.item_text);
            // Only the first row takes a format argument, the accessibility page link, and only
            // that row is marked as a link.
            if (mCount == 1){
                // Without hasCkb() the string name gains alltouch_, so row 1 reads
                // topic_accessibility_alltouch_body_5_1 instead of topic_accessibility_body_5_1.
                customTextView.setCustomText(getString(getResources().getIdentifier(mTopicStringKey + (Util.hasCkb() ? "" : "alltouch_") + "body_5_" + mCount, "string", getPackageName()), "http://www.vendor.example/accessibility"));
                customTextView.setHasLink(true);
            } else {
                customTextView.setCustomText(getString(getResources().getIdentifier(mTopicStringKey + (Util.hasCkb() ? "" : "alltouch_") + "body_5_" + mCount, "string", getPackageName())));
            }
        }

        customTextView = (CustomTextView) findViewById(R.id.body_2);
        // The Android accessibility support link is inserted into the body_2 string as its format
        // argument.
        customTextView.setCustomText(getString(R.string.topic_accessibility_body_2, "https://support.google.com/accessibility/android"));

        customTextView = (CustomTextView) findViewById(R.id.body_4);
        customTextView.setCustomText(getString(R.string.topic_accessibility_body_4, "http://www.vendor.example/accessibility"));
        // body_4 is filled and then always hidden, whatever the build, so its text never shows on
        // this screen.
        customTextView.setVisibility(View.GONE);
    }
}
