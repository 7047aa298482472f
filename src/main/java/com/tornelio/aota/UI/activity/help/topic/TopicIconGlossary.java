/*
 * Builds an icon glossary screen of eight lists that pair an icon with a description: call, sound,
 * network, connectivity, email, alarm, battery and other. For each list, initTopic builds one map
 * per row, holding a description read from a string resource named by the loop index and an icon
 * taken from the matching array by position. It then hands the rows to that list's view through an
 * adapter made by getAdapter. Loop index i uses array element i-1, so each loop bound must stay
 * within its array's length. The network and connectivity loops leave some indices out.
 */
package com.tornelio.aota.UI.activity.help.topic;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.SimpleAdapter;

import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.GenericBaseActivity;
import com.tornelio.aota.util.help.Util;
import com.tornelio.aota.widget.help.CustomTextView;
import com.tornelio.aota.widget.help.LinearLayoutForListView;

import java.util.ArrayList;
import java.util.HashMap;

public class TopicIconGlossary extends GenericBaseActivity {

    /**
     * Map keys shared by the row maps and getAdapter's from array; if one is changed in only one
     * place, that value no longer reaches the row view.
     */
    private static final String KEY_DESC = "key_desc";
    private static final String KEY_ICON = "key_icon";
    public static final String TOPIC_ICON_GLOSSARY = "com.garrobex.help.topic" +
            ".TOPIC_ICON_GLOSSARY";
    private static final String LOG_TAG = TopicIconGlossary.class.getSimpleName();
    private static final String mTopicStringKey = "topic_icon_glossary_";
    private Intent mIntent;
    /**
     * Call row i uses callImageIds[i-1], so the order must match call_des1 to call_des4.
     */
    public Integer[] callImageIds = {R.drawable.ic_in_call, R.drawable.ic_missed_call, R.drawable
            .ic_speakerphone_on, R.drawable.ic_microphone_muted};

    public Integer[] soundImageIds = {R.drawable.ic_silent_mode, R.drawable.ic_vibrate_mode, R
            .drawable.ic_music_playing, R.drawable.ic_music_paused};

    /**
     * 23 entries, one per network loop index, including those whose rows the loop leaves out;
     * removing an entry would shift every later icon onto the wrong description.
     */
    public Integer[] networkImageIds = {R.drawable.ic_3g_connected, R.drawable.ic_3g_in_use, R.drawable
            .ic_4g_connected, R.drawable.ic_4g_in_use, R.drawable
            .ic_wifi_connected, R.drawable.ic_wifi_within_range, R.drawable
            .ic_wifi_with_no_working_connection, R.drawable
            .ic_signal_strength, R.drawable.ic_no_signal, R.drawable.ic_roaming, R.drawable
            .ic_network_extender, R.drawable.ic_no_sim_card, R.drawable.ic_unkown_sim_card, R
            .drawable.ic_airplane_mode, R.drawable.ic_gps_on, R.drawable.ic_gps_on, R.drawable
            .ic_location_off, R.drawable.ic_app_update_available
            , R.drawable.ic_app_update_successful, R.drawable
            .ic_downloading, R.drawable.ic_uploading, R.drawable.ic_download_successful, R
            .drawable.ic_emergency_alert};

    /**
     * 12 entries indexed by connectivity loop index minus one; the 5th and 10th entries stay in
     * place even though their rows are not shown, which keeps the later icons aligned.
     */
    public Integer[] connectivityImageIds = {R.drawable
            .ic_syncing, R.drawable.ic_problem_with_sync, R
            .drawable.ic_mobile_hotspot_on, R.drawable.ic_usb_connected, R.drawable.ic_usb_debugging_mode, R
            .drawable.ic_bluetooth_connected, R.drawable
            .ic_bluetooth_on, R.drawable.ic_nfc_on, R.drawable
            .ic_headset_connected, R.drawable.ic_driving_mode, R
            .drawable.ic_sdcard_full, R.drawable.ic_sd_card};

    /**
     * Six icons for email_des1 to email_des6, in that order.
     */
    public Integer[] emailImageIds = {R.drawable.ic_new_email, R
            .drawable.ic_new_gmail_message, R.drawable.ic_new_message, R.drawable
            .ic_new_voicemail, R.drawable.ic_email_not_sent, R
            .drawable.ic_message_not_sent};

    public Integer[] alarmImageIds = {R.drawable.ic_alarm_set, R.drawable.ic_upcoming_event};

    public Integer[] batteryImageIds = {R.drawable.ic_full_battery,
            R.drawable.ic_charging_battery, R.drawable.ic_low_battery, R.drawable
            .ic_empty_battery};

    public Integer[] otherImageIds = {R.drawable.ic_more_notifications, R.drawable.ic_screenshot_saved,
            R.drawable.ic_keyboard};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class's onCreate runs with this topic's action.
        setTopicAction(TOPIC_ICON_GLOSSARY);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_icon_glossary);

        // Must run after setContentView, since every list view below is looked up in that layout.
        initTopic();
    }

    private void initTopic() {
        Log.d(LOG_TAG, "initTopic");

        CustomTextView title = (CustomTextView) findViewById(R.id.title);
        title.setCustomText(Util.getCustomContentDescription(this,
                getResources().getString(R.string.topic_icon_glossary_title)).toString());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
        // The subtitle uses topic_icon_glossary_top_title, while the title view above uses
        // topic_icon_glossary_title.
        getSupportActionBar().setSubtitle(Util
                .getCustomContentDescription(this,
                        getResources()
                                .getString(R.string.topic_icon_glossary_top_title)));

        LinearLayoutForListView calllistView = (LinearLayoutForListView) findViewById(R.id
                .call_desc_list);
        // Each map is one row: KEY_DESC holds the description text and KEY_ICON holds the drawable
        // id.
        ArrayList<HashMap<String, Object>> calllistItems = new ArrayList<HashMap<String, Object>>();
        for (int i = 1; i <= 4; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // The name is the prefix plus call_des plus i; for i=2 that is
            // topic_icon_glossary_call_des2, paired with callImageIds[1].
            map.put(KEY_DESC, getString(getResources().getIdentifier
                    (mTopicStringKey
                            + "call_des" + i, "string", getPackageName())));
            map.put(KEY_ICON, callImageIds[i - 1]);
            calllistItems.add(map);
        }
        calllistView.setAdapter(getAdapter(calllistItems));

        LinearLayoutForListView soundlistView = (LinearLayoutForListView) findViewById(R.id
                .sound_desc_list);
        ArrayList<HashMap<String, Object>> soundlistItems = new ArrayList<HashMap<String, Object>>();
        for (int i = 1; i <= 4; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put(KEY_DESC, getString(getResources().getIdentifier
                    (mTopicStringKey
                            + "sound_des" + i, "string", getPackageName())));
            map.put(KEY_ICON, soundImageIds[i - 1]);
            soundlistItems.add(map);
        }
        soundlistView.setAdapter(getAdapter(soundlistItems));

        LinearLayoutForListView networklistView = (LinearLayoutForListView) findViewById(R.id
                .network_desc_list);
        ArrayList<HashMap<String, Object>> networklistItems = new ArrayList<HashMap<String, Object>>();
        // All 23 indices build a map, so network_des1 to network_des23 must all exist, but rows 11
        // and 18 are not added; the list ends with 21 rows, and the later rows keep their own
        // icons because the icon index follows i, not the list size.
        for (int i = 1; i <= 23; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put(KEY_DESC, getString(getResources().getIdentifier
                    (mTopicStringKey
                            + "network_des" + i, "string", getPackageName())));
            map.put(KEY_ICON, networkImageIds[i - 1]);
            if (!(i == 18 || i == 11)) {
                networklistItems.add(map);
            }
        }
        networklistView.setAdapter(getAdapter(networklistItems));

        LinearLayoutForListView connectivitylistView = (LinearLayoutForListView) findViewById(R.id
                .connectivity_desc_list);
        ArrayList<HashMap<String, Object>> connectivitylistItems = new ArrayList<HashMap<String,
                Object>>();
        // Index 5 is skipped before any lookup, so connectivity_des5 is never read; index 10 is
        // read and built but not added, which leaves 10 rows.
        for (int i = 1; i <= 12; i++) {
            if (i != 5)
            {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put(KEY_DESC, getString(getResources().getIdentifier
                        (mTopicStringKey
                                + "connectivity_des" + i, "string", getPackageName())));
                map.put(KEY_ICON, connectivityImageIds[i - 1]);
                if (!(i == 10)) {
                    connectivitylistItems.add(map);
                }
            }
        }

        connectivitylistView.setAdapter(getAdapter(connectivitylistItems));

        LinearLayoutForListView emaillistView = (LinearLayoutForListView) findViewById(R.id
                .email_desc_list);
        ArrayList<HashMap<String, Object>> emiallistItems = new ArrayList<HashMap<String, Object>>();
        // Bound of 6 matches emailImageIds' length; a larger bound throws
        // ArrayIndexOutOfBoundsException at emailImageIds[i - 1].
        for (int i = 1; i <= 6; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put(KEY_DESC, getString(getResources().getIdentifier
                    (mTopicStringKey + "email_des" +
                            i, "string", getPackageName())));
            map.put(KEY_ICON, emailImageIds[i - 1]);
            emiallistItems.add(map);
        }
        emaillistView.setAdapter(getAdapter(emiallistItems));

        LinearLayoutForListView alarmlistView = (LinearLayoutForListView) findViewById(R.id
                .alarm_desc_list);
        ArrayList<HashMap<String, Object>> alarmlistItems = new ArrayList<HashMap<String, Object>>();
        // Two alarm rows, the set alarm and the upcoming event icon, paired with alarm_des1 and
        // alarm_des2.
        for (int i = 1; i <= 2; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put(KEY_DESC, getString(getResources().getIdentifier
                    (mTopicStringKey + "alarm_des" +
                            i, "string", getPackageName())));
            map.put(KEY_ICON, alarmImageIds[i - 1]);
            alarmlistItems.add(map);
        }
        alarmlistView.setAdapter(getAdapter(alarmlistItems));

        LinearLayoutForListView batterylistView = (LinearLayoutForListView) findViewById(R.id
                .battery_desc_list);
        ArrayList<HashMap<String, Object>> batterylistItems = new ArrayList<HashMap<String,
                Object>>();
        // Four battery rows; row i=3 pairs battery_des3 with the low battery icon.
        for (int i = 1; i <= 4; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put(KEY_DESC, getString(getResources().getIdentifier
                    (mTopicStringKey
                            + "battery_des" + i, "string", getPackageName())));
            map.put(KEY_ICON, batteryImageIds[i - 1]);
            batterylistItems.add(map);
        }
        batterylistView.setAdapter(getAdapter(batterylistItems));

        LinearLayoutForListView otherlistView = (LinearLayoutForListView) findViewById(R.id
                .other_desc_list);
        ArrayList<HashMap<String, Object>> otherlistItems = new ArrayList<HashMap<String,
                Object>>();
        // Three rows matching otherImageIds; other_des1 goes with the more-notifications icon.
        for (int i = 1; i <= 3; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put(KEY_DESC, getString(getResources().getIdentifier
                    (mTopicStringKey
                            + "other_des" + i, "string", getPackageName())));
            map.put(KEY_ICON, otherImageIds[i - 1]);
            otherlistItems.add(map);
        }
        otherlistView.setAdapter(getAdapter(otherlistItems));
    }

    /**
     * Wraps a row list in a SimpleAdapter that inflates view_icon_list_item for each row and
     * copies KEY_ICON to item_icon and KEY_DESC to item_text, matched by position in the two
     * arrays. If item_icon is an ImageView, SimpleAdapter treats an Integer value as a drawable
     * resource id, which is why the arrays hold R.drawable ids.
     */
    private SimpleAdapter getAdapter(ArrayList<HashMap<String, Object>> items) {
        SimpleAdapter listItemAdapter = new SimpleAdapter(this, items,
                R.layout.view_icon_list_item, new String[]{KEY_ICON, KEY_DESC}, new int[]{R.id.item_icon,
                R.id.item_text});
        return listItemAdapter;
    }


}
