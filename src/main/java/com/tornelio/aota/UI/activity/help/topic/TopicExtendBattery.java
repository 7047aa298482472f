/*
 * Shows the battery life help topic as eight groups of short lists. onCreate registers the topic
 * action, runs the base onCreate, inflates the layout and then calls initTopic. initTopic sets the
 * heading and the action bar subtitle from one title string. It then fills each group by building
 * the ids group_G_li_N and the string names topic_extend_battery_group_G_li_N from a counter.
 * Group 1 uses bullets and groups 2 to 8 are numbered. A stay-awake tip appears only for a
 * matching product name, and one item of group 5 reads a string with an extra suffix.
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
 * The "Extend battery life" topic screen.
 *  */
public class TopicExtendBattery extends GenericBaseActivity {

	private final static String LOG_TAG = TopicExtendBattery.class.getSimpleName();
	private static final String mTopicStringKey = "topic_extend_battery_";
	public static final String TOPIC_EXTEND_BATTERY = "com.garrobex.help.topic.TOPIC_EXTEND_BATTERY";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Stored before super.onCreate, so the base class already holds the action during its own
		// onCreate.
		setTopicAction(TOPIC_EXTEND_BATTERY);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_extend_battery);
		initTopic();
	}

	private void initTopic() {
		Log.d(LOG_TAG, "initTopic");

		// set task title
		CustomTextView title = (CustomTextView) findViewById(R.id.title);
		// The heading gets the result of Util.getCustomContentDescription converted with toString.
		// The subtitle below is given the returned value unconverted, though both start from the
		// same title string.
		title.setCustomText(Util.getCustomContentDescription(this, getResources().getString(R.string.topic_extend_battery_title)).toString());
        
		// set actionBar title
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.app_name);
		getSupportActionBar().setSubtitle(
                Util.getCustomContentDescription(this,
                        getResources().getString(R.string.topic_extend_battery_title)));
		// set group list content
		for (int i = 1; i <= 2; i++) {
			// set the list item number
			CustomTextView mItemNumber = (CustomTextView) findViewById(getResources().getIdentifier("group_1_li_" + i, "id", getPackageName())).findViewById(R.id.item_bullet);
			// Group 1 gives both rows the fixed list_item_bullet string, so its items carry no
			// position.
			mItemNumber.setCustomText(getResources().getString(R.string.list_item_bullet));
			// set the list item text
			CustomTextView mItemText = (CustomTextView) findViewById(getResources().getIdentifier("group_1_li_" + i, "id", getPackageName())).findViewById(R.id.item_text);
			mItemText.setCustomText(getString(getResources().getIdentifier(mTopicStringKey + "group_1_li_" + i, "string", getPackageName())));
		}
		// Each group loop has its own counter, so numbering restarts at 1 in every group. For
		// example, group_3_li_2 shows list_item_number formatted with 2, not a running total.
		for (int i = 1; i <= 2; i++) {
			// set the list item number
			CustomTextView mItemNumber = (CustomTextView) findViewById(getResources().getIdentifier("group_2_li_" + i, "id", getPackageName())).findViewById(R.id.item_bullet);
			mItemNumber.setCustomText(getResources().getString(R.string.list_item_number, i));
			// set the list item text
			CustomTextView mItemText = (CustomTextView) findViewById(getResources().getIdentifier("group_2_li_" + i, "id", getPackageName())).findViewById(R.id.item_text);
			mItemText.setCustomText(getString(getResources().getIdentifier(mTopicStringKey + "group_2_li_" + i, "string", getPackageName())));
		}
		for (int i = 1; i <= 2; i++) {
			// set the list item number
			CustomTextView mItemNumber = (CustomTextView) findViewById(getResources().getIdentifier("group_3_li_" + i, "id", getPackageName())).findViewById(R.id.item_bullet);
			mItemNumber.setCustomText(getResources().getString(R.string.list_item_number, i));
			// set the list item text
			CustomTextView mItemText = (CustomTextView) findViewById(getResources().getIdentifier("group_3_li_" + i, "id", getPackageName())).findViewById(R.id.item_text);
			mItemText.setCustomText(getString(getResources().getIdentifier(mTopicStringKey + "group_3_li_" + i, "string", getPackageName())));
		}
		// The product name from Util.getDeviceProductName() is matched by substring, so any name
		// containing "venice" reveals tip_stay_awake. For other names the view keeps the
		// visibility its layout sets.
		if(Util.getDeviceProductName().contains("venice")) {
			CustomTextView mTipStayAwake = (CustomTextView) findViewById(R.id.tip_stay_awake);
			mTipStayAwake.setVisibility(View.VISIBLE);
		}
		// Group 4 sits after the tip check, so the tip lies between groups 3 and 4 only in the
		// order the code fills them. Their placement on screen comes from the layout.
		for (int i = 1; i <= 2; i++) {
			// set the list item number
			CustomTextView mItemNumber = (CustomTextView) findViewById(getResources().getIdentifier("group_4_li_" + i, "id", getPackageName())).findViewById(R.id.item_bullet);
			mItemNumber.setCustomText(getResources().getString(R.string.list_item_number, i));
			// set the list item text
			CustomTextView mItemText = (CustomTextView) findViewById(getResources().getIdentifier("group_4_li_" + i, "id", getPackageName())).findViewById(R.id.item_text);
			mItemText.setCustomText(getString(getResources().getIdentifier(mTopicStringKey + "group_4_li_" + i, "string", getPackageName())));
		}
		for (int i = 1; i <= 2; i++) {
			// set the list item number
			CustomTextView mItemNumber = (CustomTextView) findViewById(getResources().getIdentifier("group_5_li_" + i, "id", getPackageName())).findViewById(R.id.item_bullet);
			mItemNumber.setCustomText(getResources().getString(R.string.list_item_number, i));
			// set the list item text
			CustomTextView mItemText = (CustomTextView) findViewById(getResources().getIdentifier("group_5_li_" + i, "id", getPackageName())).findViewById(R.id.item_text);
			// For i = 2 the string name gains the suffix "_bbd". Row 2 reads
			// topic_extend_battery_group_5_li_2_bbd while row 1 reads
			// topic_extend_battery_group_5_li_1, and no plain group_5_li_2 string is read here.
			if(i==2) {
				mItemText.setCustomText(getString(getResources().getIdentifier(mTopicStringKey + "group_5_li_" + i + "_bbd", "string", getPackageName())));
			} else {
				mItemText.setCustomText(getString(getResources().getIdentifier(mTopicStringKey + "group_5_li_" + i, "string", getPackageName())));
			}
		}
		for (int i = 1; i <= 2; i++) {
			// set the list item number
			CustomTextView mItemNumber = (CustomTextView) findViewById(getResources().getIdentifier("group_6_li_" + i, "id", getPackageName())).findViewById(R.id.item_bullet);
			mItemNumber.setCustomText(getResources().getString(R.string.list_item_number, i));
			// set the list item text
			CustomTextView mItemText = (CustomTextView) findViewById(getResources().getIdentifier("group_6_li_" + i, "id", getPackageName())).findViewById(R.id.item_text);
			mItemText.setCustomText(getString(getResources().getIdentifier(mTopicStringKey + "group_6_li_" + i, "string", getPackageName())));
		}
		// Groups 7 and 8 run to 3, so the layout needs group_7_li_3 and group_8_li_3 rows and
		// matching strings. Without them getIdentifier returns 0 and the view lookup fails.
		for (int i = 1; i <= 3; i++) {
			// set the list item number
			CustomTextView mItemNumber = (CustomTextView) findViewById(getResources().getIdentifier("group_7_li_" + i, "id", getPackageName())).findViewById(R.id.item_bullet);
			mItemNumber.setCustomText(getResources().getString(R.string.list_item_number, i));
			// set the list item text
			CustomTextView mItemText = (CustomTextView) findViewById(getResources().getIdentifier("group_7_li_" + i, "id", getPackageName())).findViewById(R.id.item_text);
			mItemText.setCustomText(getString(getResources().getIdentifier(mTopicStringKey + "group_7_li_" + i, "string", getPackageName())));
		}
		for (int i = 1; i <= 3; i++) {
			// set the list item number
			CustomTextView mItemNumber = (CustomTextView) findViewById(getResources().getIdentifier("group_8_li_" + i, "id", getPackageName())).findViewById(R.id.item_bullet);
			mItemNumber.setCustomText(getResources().getString(R.string.list_item_number, i));
			// set the list item text
			CustomTextView mItemText = (CustomTextView) findViewById(getResources().getIdentifier("group_8_li_" + i, "id", getPackageName())).findViewById(R.id.item_text);
			mItemText.setCustomText(getString(getResources().getIdentifier(mTopicStringKey + "group_8_li_" + i, "string", getPackageName())));
		}
	}

}
