/*
 * Rebuilds the app's local help database of categories and topics on the IntentService worker
 * thread. Which topics are stored depends on device traits: the product name, the SIM country
 * code, hasCkb, hasPhysicalKeyboard, isKryptonDevice, isCN, a CCL flag and whether certain intents
 * resolve. onStartCommand puts the service in the foreground on Android O and later, then hands
 * the intent to IntentService, which calls onHandleIntent; that method guards the run with a busy
 * flag held in Util and calls initializeLocalData. initializeLocalData broadcasts a reset event,
 * clears the database, inserts eight categories, builds the topic list in code order, bulk-inserts
 * it, records device state when anything was stored and broadcasts a ready event. The instance
 * fields carry the context, the database and the device values through one run.
 */
package com.tornelio.aota.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.tornelio.aota.Config.help.Constants;
import com.tornelio.aota.R;
import com.tornelio.aota.UI.activity.help.tutorial.TutorialAlternateCharacters;
import com.tornelio.aota.UI.activity.help.tutorial.TutorialAssistGesture;
import com.tornelio.aota.UI.activity.help.tutorial.TutorialCopyPaste;
import com.tornelio.aota.UI.activity.help.tutorial.TutorialDeleteText;
import com.tornelio.aota.UI.activity.help.tutorial.TutorialKeyboardShortcuts;
import com.tornelio.aota.UI.activity.help.tutorial.TutorialMoveBetweenHomeScreens;
import com.tornelio.aota.UI.activity.help.tutorial.TutorialMoveItemHomeScreen;
import com.tornelio.aota.UI.activity.help.tutorial.TutorialNavButtons;
import com.tornelio.aota.UI.activity.help.tutorial.TutorialNotifications;
import com.tornelio.aota.UI.activity.help.tutorial.TutorialNumbersSymbols;
import com.tornelio.aota.UI.activity.help.tutorial.TutorialPlaceCursor;
import com.tornelio.aota.UI.activity.help.tutorial.TutorialQuickSettings;
import com.tornelio.aota.UI.activity.help.tutorial.TutorialSelectText;
import com.tornelio.aota.UI.activity.help.tutorial.TutorialSnoozeDeleteHubMessages;
import com.tornelio.aota.UI.activity.help.tutorial.TutorialSuggestedWords;
import com.tornelio.aota.model.help.data.Category;
import com.tornelio.aota.model.help.data.CategoryEnum;
import com.tornelio.aota.model.help.data.HelpDatabase;
import com.tornelio.aota.model.help.data.Topic;
import com.tornelio.aota.util.help.Util;

import java.util.ArrayList;
import java.util.Locale;

/**
 * This service is for querying device information and pre-populating the database.
 */
public class LocalDataIntentService extends IntentService {
    /**
     * The tag is the simple class name, so every log line from this service is tagged
     * LocalDataIntentService; the constructor passes the same string to IntentService as its name.
     */
    public static String LOG_TAG = LocalDataIntentService.class.getSimpleName();
    /**
     * Assigned from getApplicationContext in onHandleIntent just before initializeLocalData runs.
     * initializeLocalData reads strings, sends broadcasts and opens the database through it, so it
     * must be set before initializeLocalData is called.
     */
    private Context mContext;
    /**
     * A new HelpDatabase is built over mContext on each run and then cleared, so nothing is
     * carried over from the instance of an earlier run.
     */
    private HelpDatabase mHelpDatabase;
    /**
     * Read once near the start of a run and compared with equals against lowercase two-letter
     * codes that gate the shop, care and expert-center topics. A code that matches no list simply
     * leaves those topics out.
     */
    private String mSimCountryCode;
    /**
     * Read once near the start of a run. When it is false, the topic that opens the CCL settings
     * action is added; when it is true, that topic is left out.
     */
    private boolean mIsCclEnabled;

    /**
     * The same id is passed to NotificationChannel and to Notification.Builder, and the two must
     * agree so the notification is posted to the channel created just before it.
     */
    private static final String NOTIFICATION_CHANNEL_SERVICE_ID = "notification_channel_service_id";
    /**
     * Passed as the channel name, the label the system shows for this channel in the app's
     * notification settings. It is this literal text, not a localized string resource.
     */
    private static final String NOTIFICATION_CHANNEL_SERVICE_NAME = "notification_channel_service_name";

    /**
     * IntentService subclasses need a public no-argument constructor so the system can create the
     * service. The name handed to super names the worker thread that runs onHandleIntent.
     */
    public LocalDataIntentService() {
        super(LocalDataIntentService.class.getSimpleName());
        // Logs each time the system constructs a new instance, which happens again whenever the
        // service has been destroyed and is then started anew.
        Log.d(LOG_TAG,"LocalDataIntentService");
    }

    /**
     * Query system for required information and populate database.
     *
     * @param intent Intent passed to this service.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // The flag lives in Util, not in this instance. It is set before the work starts and
        // cleared once initializeLocalData returns or throws. While it is set, every further
        // intent does nothing.
        if (!Util.getIsTopicDataBeingWrittenToDatabase()) {
            // Logs only when the busy flag was clear, so an intent that is skipped leaves no log
            // line from here.
            Log.d(LOG_TAG,"onHandleIntent");
            // The application context is stored rather than the service itself, so the
            // HelpDatabase and the LocalBroadcastManager built from it get a context that lives as
            // long as the process, not as long as this service.
            mContext = getApplicationContext();
            // The flag is raised before the try, so the finally below lowers it again on every
            // path that gets past this line, including a thrown Error.
            Util.setIsTopicDataBeingWrittenToDatabase(true);
            try {
                // Runs synchronously on the IntentService worker thread; IntentService delivers
                // intents one at a time, so the next intent is handled only after this call
                // returns. Exceptions thrown before initializeLocalData enters its own try
                // propagate out of here after the finally has run. These come from the reset
                // broadcast, the database constructor, clearDatabase or the Util reads.
                initializeLocalData();
            } finally {
                // Without this reset, one failing run would leave the flag set in Util, and every
                // later intent would skip the rebuild until something else cleared it.
                Util.setIsTopicDataBeingWrittenToDatabase(false);
            }
        }
    }

    /**
     * On Android O and later the service is moved to the foreground with a low importance notification.
     */
    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // Runs on the main thread for each start request, before IntentService queues the intent
        // for the worker thread.
        Log.d(LOG_TAG, "onStartCommand");
        // NotificationChannel and the Notification.Builder constructor that takes a channel id
        // exist only from API level 26, Android O. Below that level this block is skipped, and the
        // service runs as an ordinary background service with no notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d(LOG_TAG,"service onStartCommand will forground");
            // The system NotificationManager, used here only to register the channel before the
            // notification is built.
            NotificationManager nManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists does not add a second one, so this step
            // can repeat on every start command. IMPORTANCE_LOW lets the notification show without
            // making a sound.
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_SERVICE_ID,
                    NOTIFICATION_CHANNEL_SERVICE_NAME,
                    NotificationManager.IMPORTANCE_LOW);
            // The channel has to exist before startForeground posts a notification that names it,
            // which is why it is registered first in this block.
            nManager.createNotificationChannel(notificationChannel);
            // setChannelId repeats the id already given to the builder's constructor. The title
            // and text are fixed English literals, not string resources, so they are not
            // translated. setOnlyAlertOnce stops later updates from alerting again, and
            // setAutoCancel(false) keeps a tap from dismissing the notification.
            Notification.Builder builder = new Notification.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_SERVICE_ID)
                    .setChannelId(NOTIFICATION_CHANNEL_SERVICE_ID)
                    .setContentTitle("BlackBerry Help")
                    .setContentText("BlackBerry Help is running")
                    .setSmallIcon(R.drawable.ic_more_notifications)
                    .setOnlyAlertOnce(true)
                    .setAutoCancel(false);
            // The start id of this request doubles as the notification id. On API 26 and later, a
            // service started with startForegroundService must call startForeground within a short
            // time or the system raises an error for the app. This is done here on the main
            // thread, before the intent reaches the worker.
            startForeground(startId, builder.build());
        }
        // IntentService's onStartCommand queues the intent for the worker thread and returns
        // START_NOT_STICKY unless intent redelivery is switched on. This class does not switch it
        // on, so if the process is killed this intent is not delivered again.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Performs all required initializations.
     */
    public void initializeLocalData() {
        Log.d(LOG_TAG,"initializeLocalData");
        // Sent before clearDatabase is called. LocalBroadcastManager delivers asynchronously on
        // the main thread, though, so a receiver of this event may run after the clear has already
        // started. The matching event_topic_data_ready is sent only near the end of the try below.
        Intent localIntent = new Intent("event_reset_topic_data_ready");
        // LocalBroadcastManager delivers only to receivers inside this process; sendBroadcast
        // returns at once, and the receivers run later on the main thread.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(localIntent);
        mHelpDatabase = new HelpDatabase(mContext);
        // Removes all stored categories and topics before any new ones are written. This call sits
        // outside the try, so a failure here propagates to onHandleIntent instead of being logged
        // by the catch below.
        mHelpDatabase.clearDatabase();
        // Kept in mMSimCountryCode for the gating checks further down. Those compare with
        // lowercase literals, so a code returned in any other case matches none of the country
        // lists.
        mSimCountryCode = Util.getSimCountryCode(mContext);
        // Kept in mIsCclEnabled and read only once, by the block that decides whether the CCL
        // settings topic is added.
        mIsCclEnabled = Util.getIsCclEnabled(mContext);
        // Every device-specific choice below calls contains on this string with the fragments
        // venice, hamburg or argon, a case-sensitive substring test. A product name containing
        // none of them gets no demo videos and no SIM card topic, and it gets the _neon voicemail
        // variant.
        String deviceModel = Util.getDeviceProductName();
        Log.d(LOG_TAG, "deviceModel = " + deviceModel);
        // Any exception from here on is only logged, and it skips the remaining inserts and the
        // topic-data-ready broadcast. Categories already inserted stay in the database, and
        // onHandleIntent then clears the busy flag.
        try {
            // Resource entry names of the category icons.
            String basicsImageResourceName = getResources().getResourceEntryName(R.drawable.ic_action_basics);
            // getResourceEntryName returns the bare entry name, so this yields ic_action_keyboard.
            // It does not return the integer id or the full package:type/name form, and each
            // Category stores such a name for its icon.
            String keyboardImageResourceName = getResources().getResourceEntryName(R.drawable.ic_action_keyboard);
            String connectionsImageResourceName = getResources().getResourceEntryName(R.drawable.ic_action_connections);
            String appsImageResourceName = getResources().getResourceEntryName(R.drawable.ic_action_apps);
            String settingsImageResourceName = getResources().getResourceEntryName(R.drawable.ic_action_settings);
            // The media category's icon is the camera drawable. Because the entry name is what
            // gets stored, renaming a drawable changes the value written on the next rebuild.
            String mediaImageResourceName = getResources().getResourceEntryName(R.drawable.ic_action_camera);
            String callsImageResourceName = getResources().getResourceEntryName(R.drawable.ic_action_call);
            String shopImageResourceName = getResources().getResourceEntryName(R.drawable.ic_shop);

            // Categories
            ArrayList<Category> categories = new ArrayList<Category>();
            // Each Category takes the enum's value as its id, a name read from the current
            // locale's resources at rebuild time, and the icon entry name. Because the localized
            // name is stored, it follows a locale change only when the data is rebuilt.
            categories.add(new Category(CategoryEnum.CATEGORY_BASICS.value,
                    mContext.getResources().getString(R.string.category_basics),
                    basicsImageResourceName));

            categories.add(new Category(CategoryEnum.CATEGORY_KEYBOARD.value,
                    mContext.getResources().getString(R.string.category_keyboard),
                    keyboardImageResourceName));

            categories.add(new Category(CategoryEnum.CATEGORY_CONNECTIONS.value,
                    mContext.getResources().getString(R.string.category_connections),
                    connectionsImageResourceName));

            // Nothing in this method sorts the categories, so the order they are added here is the
            // order handed to bulkAddCategories.
            categories.add(new Category(CategoryEnum.CATEGORY_APPS.value,
                    mContext.getResources().getString(R.string.category_apps),
                    appsImageResourceName));

            categories.add(new Category(CategoryEnum.CATEGORY_SETTINGS.value,
                    mContext.getResources().getString(R.string.category_settings),
                    settingsImageResourceName));

            categories.add(new Category(CategoryEnum.CATEGORY_MEDIA.value,
                    mContext.getResources().getString(R.string.category_media),
                    mediaImageResourceName));

            categories.add(new Category(CategoryEnum.CATEGORY_CALLS.value,
                    mContext.getResources().getString(R.string.category_calls),
                    callsImageResourceName));

            // The shop category is inserted on every device, even where no shop-category topic is
            // added below. Its topics depend on the SIM country or device name, but the category
            // list does not.
            categories.add(new Category(CategoryEnum.CATEGORY_SHOP.value,
                    mContext.getResources().getString(R.string.category_shop),
                    shopImageResourceName));

            // Categories are written in one bulk call before any topic is built. They go in the
            // order basics, keyboard, connections, apps, settings, media, calls, shop.
            mHelpDatabase.bulkAddCategories(categories);

            // Topics
            ArrayList<Topic> topics = new ArrayList<Topic>();

            // These four holders are reused by every topic block and are not reset between blocks,
            // so a block must assign each one it passes on. A block that skipped an assignment
            // would hand the previous topic's value to its Topic. The CCL block passes null
            // literals for data and keywords instead of the variables, and the expert-center block
            // passes null for keywords.
            String title = null;
            String description = null;
            String keywords = null;
            String data = null;

            // Demo videos
            if (deviceModel.contains("venice") || deviceModel.contains("hamburg")) {
                // The interface demo video is added only for names containing venice or hamburg.
                // The title, description and keywords are shared, and only the URL and the banner
                // drawable differ between the two branches.
                title = mContext.getResources().getString(R.string.topic_demo_video_interface_title);
                description = mContext.getResources().getString(R.string.topic_demo_video_interface_description);
                keywords = mContext.getResources().getString(R.string.topic_demo_video_interface_keywords);
                // venice is tested first, so a name containing both fragments takes the venice URL
                // and banner.
                if (deviceModel.contains("venice")) {
                    data = "http://demos.vendor.example/priv/na/ca/gen/how-to/priv/priv-overview/smartphone-interface/index.html";
                    // The Topic arguments are, in order: title, description, a string block looked
                    // up by key, the action, the category value, 0 in the slot external topics
                    // fill from getPriority, the data, the keywords, a banner drawable id and its
                    // package. Demo videos use Intent.ACTION_VIEW with a web URL as data and pair
                    // the banner with getPackageName(). Topics without a banner pass null for both
                    // of the last two.
                    topics.add(new Topic(title, description,
                            Util.getStringBlockByKey(mContext, "topic_demo_video_interface"),
                            Intent.ACTION_VIEW, CategoryEnum.CATEGORY_BASICS.value, 0,
                            data, keywords, R.drawable.banner_image_demo_video_interface, getPackageName()));
                } else {
                    // Apart from its URL, this branch differs from the venice one only in using
                    // the _neon banner drawable.
                    data = "http://demos.vendor.example/dtek50/na/ca/gen/how-to/dtek50/dtek50-overview/smartphone-interface/index.html";
                    topics.add(new Topic(title, description,
                            Util.getStringBlockByKey(mContext, "topic_demo_video_interface"),
                            Intent.ACTION_VIEW, CategoryEnum.CATEGORY_BASICS.value, 0,
                            data, keywords, R.drawable.banner_image_demo_video_interface_neon, getPackageName()));
                }
            }

            //tutorial_nav_buttons
            title = mContext.getResources().getString(R.string.tutorial_nav_buttons_title);

            // Krypton devices use their own description
            if(Util.isKryptonDevice()) {
                // Only the description changes for Krypton devices; the title, keywords, data and
                // action stay the same.
                description = mContext.getResources().getString(R.string.tutorial_nav_buttons_description_bbd);
            } else {
                description = mContext.getResources().getString(R.string.tutorial_nav_buttons_description);
            }

            keywords = mContext.getResources().getString(R.string.tutorial_nav_buttons_keywords);
            // The data is a URL snippet constant from Constants rather than a full literal, and
            // several topics in the basics and keyboard blocks share it.
            data = Constants.URL_SNIPPET_GETTING_AROUND;
            // Tutorial topics take their action from a constant on the matching tutorial activity
            // class, while the other topics use literal action strings. Whatever value that
            // constant holds is what gets stored.
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "tutorial_nav_buttons"),
                    TutorialNavButtons.TUTORIAL_NAV_BUTTONS, CategoryEnum.CATEGORY_BASICS.value, 0,
                    data, keywords, null, null));

            //tutorial_move_item_home_screen
            title = mContext.getResources().getString(R.string.tutorial_move_item_home_screen_title);
            description = mContext.getResources().getString(R.string.tutorial_move_item_home_screen_description);
            keywords = mContext.getResources().getString(R.string.tutorial_move_item_home_screen_keywords);
            data = "https://help.vendor.example/detectLang/launcher";
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "tutorial_move_item_home_screen"),
                    TutorialMoveItemHomeScreen.TUTORIAL_MOVE_ITEM_HOME_SCREEN, CategoryEnum.CATEGORY_BASICS.value, 0,
                    data, keywords, null, null));

            //tutorial_move_between_home_screens
            title = mContext.getResources().getString(R.string.tutorial_move_between_home_screens_title);

            // hasCkb selects between two descriptions. Unlike the gated keyboard topics further
            // down, this topic is added whichever way the check goes.
            if (Util.hasCkb()) {
                description = mContext.getResources().getString(R.string.tutorial_move_between_home_screens_description_ckb);
            } else {
                description = mContext.getResources().getString(R.string.tutorial_move_between_home_screens_description_no_ckb);
            }

            data = Constants.URL_SNIPPET_GETTING_AROUND;
            keywords = mContext.getResources().getString(R.string.tutorial_move_between_home_screens_keywords);
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "tutorial_move_between_home_screens"),
                    TutorialMoveBetweenHomeScreens.TUTORIAL_MOVE_BETWEEN_HOME_SCREENS, CategoryEnum.CATEGORY_BASICS.value, 0,
                    data, keywords, null, null));

            //topic_organize_home
            title = mContext.getResources().getString(R.string.topic_organize_home_title);
            description = mContext.getResources().getString(R.string.topic_organize_home_description);
            keywords = mContext.getResources().getString(R.string.topic_organize_home_keywords);
            data = "https://help.vendor.example/detectLang/launcher";
            // Topics without a tutorial class carry a literal action string of their own. It is
            // stored as given, with no check here that anything on the device handles it, unlike
            // the assist tutorial and the external topics below.
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "topic_organize_home"),
                    "com.garrobex.help.topic.TOPIC_ORGANIZE_HOME", CategoryEnum.CATEGORY_BASICS.value, 0,
                    data, keywords, null, null));

            //tutorial_notifications
            title = mContext.getResources().getString(R.string.tutorial_notifications_title);
            description = mContext.getResources().getString(R.string.tutorial_notifications_description);
            keywords = mContext.getResources().getString(R.string.tutorial_notifications_keywords);
            data = Constants.URL_SNIPPET_TOUCH_SCREEN_GESTURES;
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "tutorial_notifications"),
                    TutorialNotifications.TUTORIAL_NOTIFICATIONS, CategoryEnum.CATEGORY_BASICS.value, 0,
                    data, keywords, null, null));

            //topic_set_wallpaper
            title = mContext.getResources().getString(R.string.topic_set_wallpaper_title);
            description = mContext.getResources().getString(R.string.topic_set_wallpaper_description);
            keywords = mContext.getResources().getString(R.string.topic_set_wallpaper_keywords);
            data = Constants.URL_SNIPPET_WALLPAPER;
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "topic_set_wallpaper"),
                    "com.garrobex.help.topic.TOPIC_SET_WALLPAPER", CategoryEnum.CATEGORY_BASICS.value, 0,
                    data, keywords, null, null));

            //topic_home_shortcuts
            title = mContext.getResources().getString(R.string.topic_home_shortcuts_title);
            description = mContext.getResources().getString(R.string.topic_home_shortcuts_description);
            keywords = mContext.getResources().getString(R.string.topic_home_shortcuts_keywords);
            data = "https://help.vendor.example/detectLang/launcher";
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "topic_home_shortcuts"),
                    "com.garrobex.help.topic.TOPIC_HOME_SHORTCUTS", CategoryEnum.CATEGORY_BASICS.value, 0,
                    data, keywords, null, null));

            //topic_transfer_data
            if (!Util.isCN()) {
                // The transfer topic is skipped when Util.isCN() returns true; otherwise it is
                // added with no other condition.
                title = mContext.getResources().getString(R.string.topic_transfer_data_title);
                description = mContext.getResources().getString(R.string.topic_transfer_data_description);
                keywords = mContext.getResources().getString(R.string.topic_transfer_data_keywords);
                data = "https://help.vendor.example/detectLang/content-transfer";
                topics.add(new Topic(title, description,
                        Util.getStringBlockByKey(mContext, "topic_transfer_data"),
                        "com.garrobex.help.topic.TOPIC_TRANSFER_DATA", CategoryEnum.CATEGORY_BASICS.value, 0,
                        data, keywords, null, null));
            }

            //topic_find_your_content
            title = mContext.getResources().getString(R.string.topic_find_your_content_title);
            description = mContext.getResources().getString(R.string.topic_find_your_content_description);
            keywords = mContext.getResources().getString(R.string.topic_find_your_content_keywords);
            // The data here is a store web address. Outside the demo videos, this is the only
            // built-in topic that also carries a banner drawable with the package name, even
            // though its action is a custom literal rather than ACTION_VIEW.
            data = "https://play.google.com/store";
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "topic_find_your_content"),
                    "com.garrobex.help.topic.TOPIC_FIND_YOUR_CONTENT", CategoryEnum.CATEGORY_BASICS.value, 0,
                    data, keywords, R.drawable.banner_image_find_your_content, getPackageName()));

            //topic_insert_sim_card
            if (deviceModel.contains("venice")) {
                // The three SIM card variants are tested in the order venice, hamburg, argon, and
                // at most one is added. Each uses its own string keys and action but the same URL
                // snippet, and a name matching none of the fragments gets no SIM card topic.
                title = mContext.getResources().getString(R.string.topic_insert_sim_card_title);
                description = mContext.getResources().getString(R.string.topic_insert_sim_card_description);
                keywords = mContext.getResources().getString(R.string.topic_insert_sim_card_keywords);
                data = Constants.URL_SNIPPET_SIM_CARD;
                topics.add(new Topic(title, description,
                        Util.getStringBlockByKey(mContext, "topic_insert_sim_card"),
                        "com.garrobex.help.topic.TOPIC_INSERT_SIM_CARD", CategoryEnum.CATEGORY_BASICS.value, 0,
                        data, keywords, null, null));
            } else if (deviceModel.contains("hamburg")) {
                title = mContext.getResources().getString(R.string.topic_insert_sim_card_neon_title);
                description = mContext.getResources().getString(R.string.topic_insert_sim_card_neon_description);
                keywords = mContext.getResources().getString(R.string.topic_insert_sim_card_neon_keywords);
                data = Constants.URL_SNIPPET_SIM_CARD;
                topics.add(new Topic(title, description,
                        Util.getStringBlockByKey(mContext, "topic_insert_sim_card_neon"),
                        "com.garrobex.help.topic.TOPIC_INSERT_SIM_CARD_NEON", CategoryEnum.CATEGORY_BASICS.value, 0,
                        data, keywords, null, null));
            } else if (deviceModel.contains("argon")) {
                title = mContext.getResources().getString(R.string.topic_insert_sim_card_argon_title);
                description = mContext.getResources().getString(R.string.topic_insert_sim_card_argon_description);
                keywords = mContext.getResources().getString(R.string.topic_insert_sim_card_argon_keywords);
                data = Constants.URL_SNIPPET_SIM_CARD;
                topics.add(new Topic(title, description,
                        Util.getStringBlockByKey(mContext, "topic_insert_sim_card_argon"),
                        "com.garrobex.help.topic.TOPIC_INSERT_SIM_CARD_ARGON", CategoryEnum.CATEGORY_BASICS.value, 0,
                        data, keywords, null, null));
            }

            //tutorial_assist_gesture
            Intent assistIntent = new Intent("android.settings.SWIPE_SHORTCUT_SETTINGS");
            // The assist tutorial depends on the SWIPE_SHORTCUT_SETTINGS action, and
            // Util.isIntentAvailable decides whether it is added. When that check reports false,
            // the tutorial is left out, and the holders keep the previous topic's values unused
            // until the next block overwrites them.
            boolean assistIntentFound = Util.isIntentAvailable(mContext, assistIntent);
            if (assistIntentFound) {
                title = mContext.getResources().getString(R.string.tutorial_assist_gesture_title);
                description = mContext.getResources().getString(R.string.tutorial_assist_gesture_description);
                keywords = mContext.getResources().getString(R.string.tutorial_assist_gesture_keywords);
                data = Constants.URL_SNIPPET_GETTING_AROUND;
                // This is the last built-in topic in the basics category. It shares
                // URL_SNIPPET_GETTING_AROUND with the navigation tutorial and the home-screen
                // tutorial.
                topics.add(new Topic(title, description,
                        Util.getStringBlockByKey(mContext, "tutorial_assist_gesture"),
                        TutorialAssistGesture.TUTORIAL_ASSIST_GESTURE, CategoryEnum.CATEGORY_BASICS.value, 0,
                        data, keywords, null, null));
            }

            // Demo Videos
            if (deviceModel.contains("venice") || deviceModel.contains("hamburg")) {
                // Follows the same pattern as the interface demo: venice is tested first, and the
                // hamburg branch uses its _neon banner. Both branches are filed under the keyboard
                // category.
                title = mContext.getResources().getString(R.string.topic_demo_video_keyboard_title);
                description = mContext.getResources().getString(R.string.topic_demo_video_keyboard_description);
                keywords = mContext.getResources().getString(R.string.topic_demo_video_keyboard_keywords);
                if (deviceModel.contains("venice")) {
                    data = "http://demos.vendor.example/priv/na/ca/gen/how-to/priv/keyboard/keyboard-and-typing/index.html";
                    topics.add(new Topic(title, description,
                            Util.getStringBlockByKey(mContext, "topic_demo_video_keyboard"),
                            Intent.ACTION_VIEW, CategoryEnum.CATEGORY_KEYBOARD.value, 0,
                            data, keywords, R.drawable.banner_image_demo_video_keyboard, getPackageName()));
                } else {
                    data = "http://demos.vendor.example/dtek50/na/ca/gen/how-to/dtek50/keyboard/keyboard-and-typing/index.html";
                    topics.add(new Topic(title, description,
                            Util.getStringBlockByKey(mContext, "topic_demo_video_keyboard"),
                            Intent.ACTION_VIEW, CategoryEnum.CATEGORY_KEYBOARD.value, 0,
                            data, keywords, R.drawable.banner_image_demo_video_keyboard_neon, getPackageName()));
                }
            }

            //topic_keyboard_gestures
            if (Util.hasCkb()) {
                // hasCkb is called again for each of the keyboard gestures and place-cursor
                // topics, so both are added or both are skipped as long as Util returns the same
                // answer each time.
                title = mContext.getResources().getString(R.string.topic_keyboard_gestures_title);
                description = mContext.getResources().getString(R.string.topic_keyboard_gestures_description);
                keywords = mContext.getResources().getString(R.string.topic_keyboard_gestures_keywords);
                data = "https://help.vendor.example/detectLang/keyboard";
                topics.add(new Topic(title, description,
                        Util.getStringBlockByKey(mContext, "topic_keyboard_gestures"),
                        "com.garrobex.help.topic.TOPIC_KEYBOARD", CategoryEnum.CATEGORY_KEYBOARD.value, 0,
                        data, keywords, null, null));
            }

            //tutorial_place_cursor
            if (Util.hasCkb()) {
                title = mContext.getResources().getString(R.string.tutorial_place_cursor_title);
                description = mContext.getResources().getString(R.string.tutorial_place_cursor_description);
                keywords = mContext.getResources().getString(R.string.tutorial_place_cursor_keywords);
                data = "https://help.vendor.example/detectLang/keyboard";
                topics.add(new Topic(title, description,
                        Util.getStringBlockByKey(mContext, "tutorial_place_cursor"),
                        TutorialPlaceCursor.TUTORIAL_PLACE_CURSOR, CategoryEnum.CATEGORY_KEYBOARD.value, 0,
                        data, keywords, null, null));
            }

            //tutorial_select_text
            title = mContext.getResources().getString(R.string.tutorial_select_text_title);

            if (Util.hasCkb()) {
                // Here hasCkb picks the description, with the alltouch text used when it is false;
                // the title, keywords and action do not change.
                description = mContext.getResources().getString(R.string.tutorial_select_text_description);
            } else {
                description = mContext.getResources().getString(R.string.tutorial_select_text_description_alltouch);
            }

            keywords = mContext.getResources().getString(R.string.tutorial_select_text_keywords);
            data = "https://help.vendor.example/detectLang/keyboard";
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "tutorial_select_text"),
                    TutorialSelectText.TUTORIAL_SELECT_TEXT, CategoryEnum.CATEGORY_KEYBOARD.value, 0,
                    data, keywords, null, null));

            //tutorial_delete
            title = mContext.getResources().getString(R.string.tutorial_delete_title);
            description = mContext.getResources().getString(R.string.tutorial_delete_description);
            keywords = mContext.getResources().getString(R.string.tutorial_delete_keywords);
            data = "https://help.vendor.example/detectLang/keyboard";
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "tutorial_delete"),
                    TutorialDeleteText.TUTORIAL_DELETE_TEXT, CategoryEnum.CATEGORY_KEYBOARD.value, 0,
                    data, keywords, null, null));

            //tutorial_suggested_words
            title = mContext.getResources().getString(R.string.tutorial_suggested_words_title);
            description = mContext.getResources().getString(R.string.tutorial_suggested_words_description);
            keywords = mContext.getResources().getString(R.string.tutorial_suggested_words_keywords);
            data = "https://help.vendor.example/detectLang/keyboard";
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "tutorial_suggested_words"),
                    TutorialSuggestedWords.TUTORIAL_SUGGESTED_WORDS, CategoryEnum.CATEGORY_KEYBOARD.value, 0,
                    data, keywords, null, null));

            // tutorial_alternate_characters
            title = mContext.getResources().getString(R.string.tutorial_alternate_characters_title);
            description = mContext.getResources().getString(R.string.tutorial_alternate_characters_description);
            keywords = mContext.getResources().getString(R.string.tutorial_alternate_characters_keywords);
            data = "https://help.vendor.example/detectLang/keyboard";
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "tutorial_alternate_characters"),
                    TutorialAlternateCharacters.TUTORIAL_ALTERNATE_CHARACTERS, CategoryEnum.CATEGORY_KEYBOARD.value, 0,
                    data, keywords, null, null));

            //tutorial_numbers_symbols
            if (Util.hasPhysicalKeyboard()) {
                // hasPhysicalKeyboard gates three topics in this section: numbers and symbols
                // here, plus the two keyboard shortcut entries below. Copy and paste, which sits
                // between them, is added on every device.
                title = mContext.getResources().getString(R.string.tutorial_numbers_symbols_title);
                description = mContext.getResources().getString(R.string.tutorial_numbers_symbols_description);
                keywords = mContext.getResources().getString(R.string.tutorial_numbers_symbols_keywords);
                data = "https://help.vendor.example/detectLang/keyboard";
                topics.add(new Topic(title, description,
                        Util.getStringBlockByKey(mContext, "tutorial_numbers_symbols"),
                        TutorialNumbersSymbols.TUTORIAL_NUMBERS_SYMBOLS, CategoryEnum.CATEGORY_KEYBOARD.value, 0,
                        data, keywords, null, null));
            }

            //tutorial_copy_paste
            title = mContext.getResources().getString(R.string.tutorial_copy_paste_title);
            description = mContext.getResources().getString(R.string.tutorial_copy_paste_description);
            keywords = mContext.getResources().getString(R.string.tutorial_copy_paste_keywords);
            data = "https://help.vendor.example/detectLang/keyboard";
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "tutorial_copy_paste"),
                    TutorialCopyPaste.TUTORIAL_COPY_PASTE, CategoryEnum.CATEGORY_KEYBOARD.value, 0,
                    data, keywords, null, null));

            //topic_keyboard_shortcuts
            if (Util.hasPhysicalKeyboard()) {
                title = mContext.getResources().getString(R.string.topic_keyboard_shortcuts_title);
                description = mContext.getResources().getString(R.string.topic_keyboard_shortcuts_description);
                keywords = mContext.getResources().getString(R.string.topic_keyboard_shortcuts_keywords);
                data = Constants.URL_SNIPPET_KEYBOARD_SHORTCUTS;
                // The keyboard shortcuts topic and tutorial share one URL snippet but differ in
                // action: this one uses a literal string, and the next block uses the tutorial
                // class constant.
                topics.add(new Topic(title, description,
                        Util.getStringBlockByKey(mContext, "topic_keyboard_shortcuts"),
                        "com.garrobex.help.topic.TOPIC_KEYBOARD_SHORTCUTS", CategoryEnum.CATEGORY_KEYBOARD.value, 0,
                        data, keywords, null, null));
            }

            //tutorial_keyboard_shortcuts
            if (Util.hasPhysicalKeyboard()) {
                title = mContext.getResources().getString(R.string.tutorial_keyboard_shortcuts_title);
                description = mContext.getResources().getString(R.string.tutorial_keyboard_shortcuts_description);
                keywords = mContext.getResources().getString(R.string.tutorial_keyboard_shortcuts_keywords);
                data = Constants.URL_SNIPPET_KEYBOARD_SHORTCUTS;
                topics.add(new Topic(title, description,
                        Util.getStringBlockByKey(mContext, "tutorial_keyboard_shortcuts"),
                        TutorialKeyboardShortcuts.TUTORIAL_KEYBOARD_SHORTCUTS, CategoryEnum.CATEGORY_KEYBOARD.value, 0,
                        data, keywords, null, null));
            }

            //topic_switch_input_language
            title = mContext.getResources().getString(R.string.topic_switch_input_language_title);
            description = mContext.getResources().getString(R.string.topic_switch_input_language_description);
            keywords = mContext.getResources().getString(R.string.topic_switch_input_language_keywords);
            data = "https://help.vendor.example/detectLang/keyboard";
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "topic_switch_input_language"),
                    "com.garrobex.help.topic.TOPIC_SWITCH_INPUT_LANGUAGE", CategoryEnum.CATEGORY_KEYBOARD.value, 0,
                    data, keywords, null, null));

            // topic_nfc
            title = mContext.getResources().getString(R.string.topic_nfc_title);
            // From here on, topics go under the connections category. None of the six connection
            // topics is gated by a device check.
            description = mContext.getResources().getString(R.string.topic_nfc_description);
            keywords = mContext.getResources().getString(R.string.topic_nfc_keywords);
            data = Constants.URL_SNIPPET_NFC;
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "topic_nfc"),
                    "com.garrobex.help.topic.TOPIC_NFC", CategoryEnum.CATEGORY_CONNECTIONS.value, 0,
                    data, keywords, null, null));

            // topic_connect_wifi
            title = mContext.getResources().getString(R.string.topic_connect_wifi_title);
            description = mContext.getResources().getString(R.string.topic_connect_wifi_description);
            keywords = mContext.getResources().getString(R.string.topic_connect_wifi_keywords);
            data = Constants.URL_SNIPPET_WI_FI;
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "topic_connect_wifi"),
                    "com.garrobex.help.topic.TOPIC_CONNECT_WIFI", CategoryEnum.CATEGORY_CONNECTIONS.value, 0,
                    data, keywords, null, null));

            // topic_troubleshooting_wifi
            title = mContext.getResources().getString(R.string.topic_troubleshooting_wifi_title);
            description = mContext.getResources().getString(R.string.topic_troubleshooting_wifi_description);
            keywords = mContext.getResources().getString(R.string.topic_troubleshooting_wifi_keywords);
            data = Constants.URL_SNIPPET_WI_FI;
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "topic_troubleshooting_wifi"),
                    "com.garrobex.help.topic.TOPIC_TROUBLESHOOT_WIFI", CategoryEnum.CATEGORY_CONNECTIONS.value, 0,
                    data, keywords, null, null));

            // topic_connect_mobile
            title = mContext.getResources().getString(R.string.topic_connect_mobile_title);
            description = mContext.getResources().getString(R.string.topic_connect_mobile_description);
            keywords = mContext.getResources().getString(R.string.topic_connect_mobile_keywords);
            data = Constants.URL_SNIPPET_MOBILE_NETWORK;
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "topic_connect_mobile"),
                    "com.garrobex.help.topic.TOPIC_CONNECT_MOBILE", CategoryEnum.CATEGORY_CONNECTIONS.value, 0,
                    data, keywords, null, null));

            // topic_troubleshoot_mobile
            title = mContext.getResources().getString(R.string.topic_troubleshoot_mobile_title);
            description = mContext.getResources().getString(R.string.topic_troubleshoot_mobile_description);
            keywords = mContext.getResources().getString(R.string.topic_troubleshoot_mobile_keywords);
            data = Constants.URL_SNIPPET_MOBILE_NETWORK;
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "topic_troubleshoot_mobile"),
                    "com.garrobex.help.topic.TOPIC_TROUBLESHOOT_MOBILE", CategoryEnum.CATEGORY_CONNECTIONS.value, 0,
                    data, keywords, null, null));

            // topic_bluetooth
            title = mContext.getResources().getString(R.string.topic_bluetooth_title);
            description = mContext.getResources().getString(R.string.topic_bluetooth_description);
            keywords = mContext.getResources().getString(R.string.topic_bluetooth_keywords);
            data = Constants.URL_SNIPPET_BLUETOOTH;
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "topic_bluetooth"),
                    "com.garrobex.help.topic.TOPIC_BLUETOOTH", CategoryEnum.CATEGORY_CONNECTIONS.value, 0,
                    data, keywords, null, null));

            // topic_download_apps
            if (Util.isCN()) {
                // isCN swaps only the title and description. The keywords, string block key, data
                // and action are the same in both cases.
                title = mContext.getResources().getString(R.string.topic_download_apps_title_cn);
                description = mContext.getResources().getString(R.string.topic_download_apps_description_cn);
            } else {
                title = mContext.getResources().getString(R.string.topic_download_apps_title);
                description = mContext.getResources().getString(R.string.topic_download_apps_description);
            }
            keywords = mContext.getResources().getString(R.string.topic_download_apps_keywords);
            data = "https://play.google.com/store";
            // Both variants file this topic under apps, with the same store address used earlier
            // by the find-your-content topic.
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "topic_download_apps"),
                    "com.garrobex.help.topic.TOPIC_DOWNLOAD_APPS", CategoryEnum.CATEGORY_APPS.value, 0,
                    data, keywords, null, null));

            // topic_hub
            title = mContext.getResources().getString(R.string.topic_hub_about_title);
            description = mContext.getResources().getString(R.string.topic_hub_about_description);
            keywords = mContext.getResources().getString(R.string.topic_hub_about_keywords);
            data = "https://help.vendor.example/detectLang/hub";
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "topic_hub_about"),
                    "com.garrobex.help.topic.TOPIC_HUB", CategoryEnum.CATEGORY_APPS.value, 0,
                    data, keywords, null, null));

            // Demo Videos
            if (deviceModel.contains("venice") || deviceModel.contains("hamburg")) {
                // Unlike the interface, keyboard and camera demos, this block picks only the URL
                // by device and then adds a single Topic. That Topic uses the same banner drawable
                // for both devices.
                title = mContext.getResources().getString(R.string.topic_demo_video_hub_title);
                description = mContext.getResources().getString(R.string.topic_demo_video_hub_description);
                keywords = mContext.getResources().getString(R.string.topic_demo_video_hub_keywords);
                if (deviceModel.contains("venice")) {
                    data = "http://demos.vendor.example/priv/na/ca/gen/how-to/priv/priv-overview/hub/index.html";
                } else {
                    data = "http://demos.vendor.example/dtek50/na/ca/gen/how-to/dtek50/dtek50-overview/hub/index.html";
                }
                topics.add(new Topic(title, description,
                        Util.getStringBlockByKey(mContext, "topic_demo_video_hub"),
                        Intent.ACTION_VIEW, CategoryEnum.CATEGORY_APPS.value, 0,
                        data, keywords, R.drawable.banner_image_demo_video_hub, getPackageName()));
            }

            // topic_hub_email_accounts
            title = mContext.getResources().getString(R.string.topic_hub_email_accounts_title);
            description = mContext.getResources().getString(R.string.topic_hub_email_accounts_description);
            keywords = mContext.getResources().getString(R.string.topic_hub_email_accounts_keywords);
            data = "https://help.vendor.example/detectLang/hub";
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "topic_hub_email_accounts"),
                    "com.garrobex.help.topic.TOPIC_HUB_EMAIL_ACCOUNTS", CategoryEnum.CATEGORY_APPS.value, 0,
                    data, keywords, null, null));

            // topic_hub_compose
            title = mContext.getResources().getString(R.string.topic_hub_compose_title);
            description = mContext.getResources().getString(R.string.topic_hub_compose_description);
            keywords = mContext.getResources().getString(R.string.topic_hub_compose_keywords);
            data = "https://help.vendor.example/detectLang/hub";
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "topic_hub_compose"),
                    "com.garrobex.help.topic.TOPIC_HUB_COMPOSE", CategoryEnum.CATEGORY_APPS.value, 0,
                    data, keywords, null, null));

            // topic_hub_filter
            title = mContext.getResources().getString(R.string.topic_hub_filter_title);
            description = mContext.getResources().getString(R.string.topic_hub_filter_description);
            keywords = mContext.getResources().getString(R.string.topic_hub_filter_keywords);
            data = "https://help.vendor.example/detectLang/hub";
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "topic_hub_filter"),
                    "com.garrobex.help.topic.TOPIC_HUB_FILTER", CategoryEnum.CATEGORY_APPS.value, 0,
                    data, keywords, null, null));

            // tutorial_snooze_delete_hub_messages
            title = mContext.getResources().getString(R.string.tutorial_snooze_delete_hub_messages_title);
            description = mContext.getResources().getString(R.string.tutorial_snooze_delete_hub_messages_description);
            keywords = mContext.getResources().getString(R.string.tutorial_snooze_delete_hub_messages_keywords);
            data = "https://help.vendor.example/detectLang/hub";
            // This is the only tutorial filed under the apps category; its action comes from
            // TutorialSnoozeDeleteHubMessages.
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "tutorial_snooze_delete_hub_messages"),
                    TutorialSnoozeDeleteHubMessages.TUTORIAL_SNOOZE_DELETE_HUB_MESSAGES, CategoryEnum.CATEGORY_APPS.value, 0,
                    data, keywords, null, null));

            // topic_productivity_apps
            title = mContext.getResources().getString(R.string.topic_productivity_apps_title);
            description = mContext.getResources().getString(R.string.topic_productivity_apps_description);
            keywords = mContext.getResources().getString(R.string.topic_productivity_apps_keywords);
            // The URL for this topic comes from Util.getDeviceHelpWebsiteUrl at rebuild time
            // instead of a fixed string, so it follows whatever Util reports for the device.
            data = Util.getDeviceHelpWebsiteUrl();
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "topic_productivity_apps"),
                    "com.garrobex.help.topic.TOPIC_PRODUCTIVITY_APPS", CategoryEnum.CATEGORY_APPS.value, 0,
                    data, keywords, null, null));

            // Demo Videos
            if (deviceModel.contains("venice")) {
                // Of the three demo videos in the apps category, this calendar demo is the only
                // one limited to venice; hamburg names do not get it.
                title = mContext.getResources().getString(R.string.topic_demo_video_calendar_title);
                description = mContext.getResources().getString(R.string.topic_demo_video_calendar_description);
                keywords = mContext.getResources().getString(R.string.topic_demo_video_calendar_keywords);
                data = "http://demos.vendor.example/priv/na/ca/gen/how-to/apps/calendar/using-calendar/index.html";
                topics.add(new Topic(title, description,
                        Util.getStringBlockByKey(mContext, "topic_demo_video_calendar"),
                        Intent.ACTION_VIEW, CategoryEnum.CATEGORY_APPS.value, 0,
                        data, keywords, R.drawable.banner_image_demo_calendar, getPackageName()));
            }

            // topic_about_bbm
            if (!Util.isCN()) {
                // This topic is skipped when Util.isCN() returns true, in the same way as the
                // transfer topic earlier.
                title = mContext.getResources().getString(R.string.topic_about_bbm_title);
                description = mContext.getResources().getString(R.string.topic_about_bbm_description);
                keywords = mContext.getResources().getString(R.string.topic_about_bbm_keywords);
                data = "https://help.vendor.example/detectLang/bbm-for-android";
                topics.add(new Topic(title, description,
                        Util.getStringBlockByKey(mContext, "topic_about_bbm"),
                        "com.garrobex.help.topic.TOPIC_ABOUT_BBM", CategoryEnum.CATEGORY_APPS.value, 0,
                        data, keywords, null, null));
            }

            // topic_icon_glossary
            title = mContext.getResources().getString(R.string.topic_icon_glossary_top_title);
            // The title comes from the topic_icon_glossary_top_title string and the description
            // from the topic_icon_glossary_title string. The data is the same literal as in the
            // previous block.
            description = mContext.getResources().getString(R.string.topic_icon_glossary_title);
            keywords = mContext.getResources().getString(R.string.topic_icon_glossary_keywords);
            data = "https://help.vendor.example/detectLang/bbm-for-android";
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "topic_icon_glossary"),
                    "com.garrobex.help.topic.TOPIC_ICON_GLOSSARY", CategoryEnum.CATEGORY_APPS.value, 0,
                    data, keywords, null, null));

            // topic_safeguard
            title = mContext.getResources().getString(R.string.topic_safeguard_title);
            description = mContext.getResources().getString(R.string.topic_safeguard_description);
            keywords = mContext.getResources().getString(R.string.topic_safeguard_keywords);
            data = "https://help.vendor.example/detectLang/dtek";
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "topic_safeguard"),
                    "com.garrobex.help.topic.TOPIC_SAFEGUARD", CategoryEnum.CATEGORY_APPS.value, 0,
                    data, keywords, null, null));

            // Demo Video
            if (deviceModel.contains("venice") || deviceModel.contains("hamburg")) {
                // As with the hub demo, only the URL depends on the device, and both branches
                // share one banner drawable.
                title = mContext.getResources().getString(R.string.topic_demo_video_dtek_title);
                description = mContext.getResources().getString(R.string.topic_demo_video_dtek_description);
                keywords = mContext.getResources().getString(R.string.topic_demo_video_dtek_keywords);
                if (deviceModel.contains("venice")) {
                    data = "http://demos.vendor.example/priv/na/ca/gen/how-to/apps/security/using-dtek/index.html";
                } else {
                    data = "http://demos.vendor.example/dtek50/na/ca/gen/how-to/apps/security/using-dtek/index.html";
                }
                topics.add(new Topic(title, description,
                        Util.getStringBlockByKey(mContext, "topic_demo_video_dtek"),
                        Intent.ACTION_VIEW, CategoryEnum.CATEGORY_APPS.value, 0,
                        data, keywords, R.drawable.banner_image_demo_dtek, getPackageName()));
            }

            // topic_search
            title = mContext.getResources().getString(R.string.topic_search_title);
            description = mContext.getResources().getString(R.string.topic_search_description);
            keywords = mContext.getResources().getString(R.string.topic_search_keywords);
            data = "https://help.vendor.example/detectLang/device-search";
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "topic_search"),
                    "com.garrobex.help.topic.TOPIC_SEARCH", CategoryEnum.CATEGORY_APPS.value, 0,
                    data, keywords, null, null));

            //topic_about_password_keeper
            title = mContext.getResources().getString(R.string.topic_about_password_keeper_title);
            description = mContext.getResources().getString(R.string.topic_about_password_keeper_description);
            keywords = mContext.getResources().getString(R.string.topic_about_password_keeper_keywords);
            data = "https://help.vendor.example/detectLang/password-keeper";
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "topic_about_password_keeper"),
                    "com.garrobex.help.topic.TOPIC_ABOUT_PASSWORD_KEEPER", CategoryEnum.CATEGORY_APPS.value, 0,
                    data, keywords, null, null));

            // tutorial_quick_settings
            title = mContext.getResources().getString(R.string.tutorial_quick_settings_title);
            description = mContext.getResources().getString(R.string.tutorial_quick_settings_description);
            keywords = mContext.getResources().getString(R.string.tutorial_quick_settings_keywords);
            data = Constants.URL_SNIPPET_QUICK_SETTINGS;
            // Quick settings opens the settings category and is the only tutorial filed there; its
            // data is URL_SNIPPET_QUICK_SETTINGS.
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "tutorial_quick_settings"),
                    TutorialQuickSettings.TUTORIAL_QUICK_SETTINGS, CategoryEnum.CATEGORY_SETTINGS.value, 0,
                    data, keywords, null, null));

            // topic_locks_passwords_protecting
            title = mContext.getResources().getString(R.string.topic_locks_passwords_protecting_title);
            description = mContext.getResources().getString(R.string.topic_locks_passwords_protecting_description);
            keywords = mContext.getResources().getString(R.string.topic_locks_passwords_protecting_keywords);
            data = Constants.URL_SNIPPET_SECURITY_SETTINGS;
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "topic_locks_passwords_protecting"),
                    "com.garrobex.help.topic.TOPIC_LOCKS_PASSWORDS_PROTECTING", CategoryEnum.CATEGORY_SETTINGS.value, 0,
                    data, keywords, null, null));

            // topic_settings
            title = mContext.getResources().getString(R.string.topic_settings_title);
            description = mContext.getResources().getString(R.string.topic_settings_description);
            keywords = mContext.getResources().getString(R.string.topic_settings_keywords);
            data = Constants.URL_SNIPPET_SETTINGS;
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "topic_settings"),
                    "com.garrobex.help.topic.TOPIC_SETTINGS", CategoryEnum.CATEGORY_SETTINGS.value, 0,
                    data, keywords, null, null));

            // topic_extend_battery
            title = mContext.getResources().getString(R.string.topic_extend_battery_title);
            description = mContext.getResources().getString(R.string.topic_extend_battery_description);
            keywords = mContext.getResources().getString(R.string.topic_extend_battery_keywords);
            data = Constants.URL_SNIPPET_BATTERY;
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "topic_extend_battery"),
                    "com.garrobex.help.topic.TOPIC_EXTEND_BATTERY", CategoryEnum.CATEGORY_SETTINGS.value, 0,
                    data, keywords, null, null));

            // topic_battery_level
            title = mContext.getResources().getString(R.string.topic_battery_level_title);
            description = mContext.getResources().getString(R.string.topic_battery_level_description);
            keywords = mContext.getResources().getString(R.string.topic_battery_level_keywords);
            data = Constants.URL_SNIPPET_BATTERY;
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "topic_battery_level"),
                    "com.garrobex.help.topic.TOPIC_BATTERY_LEVEL", CategoryEnum.CATEGORY_SETTINGS.value, 0,
                    data, keywords, null, null));

            // topic_accessibility
            title = mContext.getResources().getString(R.string.topic_accessibility_title);
            description = mContext.getResources().getString(R.string.topic_accessibility_description);
            keywords = mContext.getResources().getString(R.string.topic_accessibility_keywords);
            data = Constants.URL_SNIPPET_ACCESSIBILITY;
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "topic_accessibility"),
                    "com.garrobex.help.topic.TOPIC_ACCESSIBILITY", CategoryEnum.CATEGORY_SETTINGS.value, 0,
                    data, keywords, null, null));

            // topic_enable_ccl
            if (!mIsCclEnabled) {
                // Added only when CCL is reported as disabled. Its action is a settings action
                // literal, and data, keywords, banner and package are all null, so nothing left in
                // the holders from the previous block is reused. Once CCL is reported enabled,
                // this topic drops out on the next rebuild.
                title = mContext.getResources().getString(R.string.topic_enable_ccl_title);
                description = mContext.getResources().getString(R.string.topic_enable_ccl_description);
                topics.add(new Topic(title, description,
                        Util.getStringBlockByKey(mContext, "topic_enable_ccl"),
                        "android.settings.BBTELEMETRY_SETTINGS", CategoryEnum.CATEGORY_SETTINGS.value, 0,
                        null, null, null, null));
            }

            // Demo Videos
            if (deviceModel.contains("venice") || deviceModel.contains("hamburg")) {
                // Same shape as the interface demo, with a _neon banner in the hamburg branch, but
                // filed under the media category.
                title = mContext.getResources().getString(R.string.topic_demo_video_camera_title);
                description = mContext.getResources().getString(R.string.topic_demo_video_camera_description);
                keywords = mContext.getResources().getString(R.string.topic_demo_video_camera_keywords);
                if (deviceModel.contains("venice")) {
                    data = "http://demos.vendor.example/priv/na/ca/gen/how-to/media/camera/taking-pictures/index.html";
                    topics.add(new Topic(title, description,
                            Util.getStringBlockByKey(mContext, "topic_demo_video_camera"),
                            Intent.ACTION_VIEW, CategoryEnum.CATEGORY_MEDIA.value, 0,
                            data, keywords, R.drawable.banner_image_demo_camera, getPackageName()));
                } else {
                    data = "http://demos.vendor.example/dtek50/na/ca/gen/how-to/media/camera/taking-pictures/index.html";
                    topics.add(new Topic(title, description,
                            Util.getStringBlockByKey(mContext, "topic_demo_video_camera"),
                            Intent.ACTION_VIEW, CategoryEnum.CATEGORY_MEDIA.value, 0,
                            data, keywords, R.drawable.banner_image_demo_camera_neon, getPackageName()));
                }
            }

            // topic_take_picture
            title = mContext.getResources().getString(R.string.topic_take_picture_title);
            description = mContext.getResources().getString(R.string.topic_take_picture_description);
            keywords = mContext.getResources().getString(R.string.topic_take_picture_keywords);
            data = "https://help.vendor.example/detectLang/camera";
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "topic_take_picture"),
                    "com.garrobex.help.topic.TOPIC_TAKE_PICTURE", CategoryEnum.CATEGORY_MEDIA.value, 0,
                    data, keywords, null, null));

            // topic_share_photo
            title = mContext.getResources().getString(R.string.topic_share_photo_title);
            description = mContext.getResources().getString(R.string.topic_share_photo_description);
            keywords = mContext.getResources().getString(R.string.topic_share_photo_keywords);
            data = "https://help.vendor.example/detectLang/camera";
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "topic_share_photo"),
                    "com.garrobex.help.topic.TOPIC_SHARE_PHOTO", CategoryEnum.CATEGORY_MEDIA.value, 0,
                    data, keywords, null, null));

            // topic_record_video
            title = mContext.getResources().getString(R.string.topic_record_video_title);
            description = mContext.getResources().getString(R.string.topic_record_video_description);
            keywords = mContext.getResources().getString(R.string.topic_record_video_keywords);
            data = "https://help.vendor.example/detectLang/camera";
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "topic_record_video"),
                    "com.garrobex.help.topic.TOPIC_RECORD_VIDEO", CategoryEnum.CATEGORY_MEDIA.value, 0,
                    data, keywords, null, null));

            // topic_screenshot
            title = mContext.getResources().getString(R.string.topic_screenshot_title);
            description = mContext.getResources().getString(R.string.topic_screenshot_description);
            keywords = mContext.getResources().getString(R.string.topic_screenshot_keywords);
            data = Constants.URL_SNIPPET_SCREEN_SHOT;
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "topic_screenshot"),
                    "com.garrobex.help.topic.TOPIC_TAKE_SCREENSHOT", CategoryEnum.CATEGORY_MEDIA.value, 0,
                    data, keywords, null, null));

            // topic_change_ringtone
            title = mContext.getResources().getString(R.string.topic_change_ringtone_title);
            description = mContext.getResources().getString(R.string.topic_change_ringtone_description);
            keywords = mContext.getResources().getString(R.string.topic_change_ringtone_keywords);
            data = Constants.URL_SNIPPET_PHONE;
            // The calls category starts here. Ringtone shares URL_SNIPPET_PHONE with the make,
            // answer and block call topics.
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "topic_change_ringtone"),
                    "com.garrobex.help.topic.TOPIC_CHANGE_RINGTONE", CategoryEnum.CATEGORY_CALLS.value, 0,
                    data, keywords, null, null));

            // topic_make_call
            title = mContext.getResources().getString(R.string.topic_make_call_title);
            description = mContext.getResources().getString(R.string.topic_make_call_description);
            keywords = mContext.getResources().getString(R.string.topic_make_call_keywords);
            data = Constants.URL_SNIPPET_PHONE;
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "topic_make_call"),
                    "com.garrobex.help.topic.TOPIC_MAKE_CALL", CategoryEnum.CATEGORY_CALLS.value, 0,
                    data, keywords, null, null));

            // topic_answer_call
            title = mContext.getResources().getString(R.string.topic_answer_call_title);
            description = mContext.getResources().getString(R.string.topic_answer_call_description);
            keywords = mContext.getResources().getString(R.string.topic_answer_call_keywords);
            data = Constants.URL_SNIPPET_PHONE;
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "topic_answer_call"),
                    "com.garrobex.help.topic.TOPIC_ANSWER_CALL", CategoryEnum.CATEGORY_CALLS.value, 0,
                    data, keywords, null, null));

            // topic_voicemail
            if (deviceModel.contains("venice") || deviceModel.contains("argon")) {
                // venice and argon names get the plain voicemail topic, and every other name takes
                // the else branch with the _neon strings. For example, a name containing only
                // hamburg fails both tests and gets topic_voicemail_neon, as does a name that
                // matches no fragment.
                title = mContext.getResources().getString(R.string.topic_voicemail_title);
                description = mContext.getResources().getString(R.string.topic_voicemail_description);
                keywords = mContext.getResources().getString(R.string.topic_voicemail_keywords);
                data = Constants.URL_SNIPPET_VOICEMAIL;
                topics.add(new Topic(title, description,
                        Util.getStringBlockByKey(mContext, "topic_voicemail"),
                        "com.garrobex.help.topic.TOPIC_VOICEMAIL", CategoryEnum.CATEGORY_CALLS.value, 0,
                        data, keywords, null, null));
            } else {
                title = mContext.getResources().getString(R.string.topic_voicemail_neon_title);

                // Krypton devices use their own description
                if(Util.isKryptonDevice()) {
                    // Inside the _neon branch, Krypton devices get the _bbd description, while the
                    // title, keywords and string block key stay _neon.
                    description = mContext.getResources().getString(R.string.topic_voicemail_neon_description_bbd);
                } else {
                    description = mContext.getResources().getString(R.string.topic_voicemail_neon_description);
                }

                keywords = mContext.getResources().getString(R.string.topic_voicemail_neon_keywords);
                data = Constants.URL_SNIPPET_VOICEMAIL;
                topics.add(new Topic(title, description,
                        Util.getStringBlockByKey(mContext, "topic_voicemail_neon"),
                        "com.garrobex.help.topic.TOPIC_VOICEMAIL_NEON", CategoryEnum.CATEGORY_CALLS.value, 0,
                        data, keywords, null, null));
            }

            // topic_block_calls
            title = mContext.getResources().getString(R.string.topic_block_calls_title);
            description = mContext.getResources().getString(R.string.topic_block_calls_description);
            keywords = mContext.getResources().getString(R.string.topic_block_calls_keywords);
            data = Constants.URL_SNIPPET_PHONE;
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "topic_block_calls"),
                    "com.garrobex.help.topic.TOPIC_BLOCK_CALLS", CategoryEnum.CATEGORY_CALLS.value, 0,
                    data, keywords, null, null));

            // topic_silent_except_calls
            title = mContext.getResources().getString(R.string.topic_silent_except_calls_title);
            description = mContext.getResources().getString(R.string.topic_silent_except_calls_description);
            keywords = mContext.getResources().getString(R.string.topic_silent_except_calls_keywords);
            // This topic sits in the calls category but uses URL_SNIPPET_NOTIFICATIONS as its
            // data.
            data = Constants.URL_SNIPPET_NOTIFICATIONS;
            topics.add(new Topic(title, description,
                    Util.getStringBlockByKey(mContext, "topic_silent_except_calls"),
                    "com.garrobex.help.topic.TOPIC_SILENT_EXCEPT_CALLS", CategoryEnum.CATEGORY_CALLS.value, 0,
                    data, keywords, null, null));

            // Only these codes can view the shop link
            if (mSimCountryCode.equals("ca") || mSimCountryCode.equals("us") || mSimCountryCode.equals("gb") || mSimCountryCode.equals("de") || mSimCountryCode.equals("fr")) {
                // topic_shop_blackberry
                title = mContext.getResources().getString(R.string.topic_shop_blackberry_title);
                // data is assigned before the description because the description string is
                // formatted with data as its format argument. Moving this line after the getString
                // call would put the previous topic's URL into the text.
                data = "http://shop.vendor.example";
                description = mContext.getResources().getString(R.string.topic_shop_blackberry_description, data);
                keywords = mContext.getResources().getString(R.string.topic_shop_blackberry_keywords);
                // The action is ACTION_VIEW with the shop URL, and unlike the demo videos that
                // share this action, the topic carries no banner.
                topics.add(new Topic(title, description,
                        Util.getStringBlockByKey(mContext, "topic_shop_blackberry"),
                        Intent.ACTION_VIEW, CategoryEnum.CATEGORY_SHOP.value, 0,
                        data, keywords, null, null));
            }

            // The flip case demo is added for venice names only and is filed under the shop
            // category, even when the SIM country check above left the shop topic out.
            if (deviceModel.contains("venice")) {
                // Demo Videos
                title = mContext.getResources().getString(R.string.topic_demo_video_flip_case_title);
                description = mContext.getResources().getString(R.string.topic_demo_video_flip_case_description);
                keywords = mContext.getResources().getString(R.string.topic_demo_video_flip_case_keywords);
                data = "http://demos.vendor.example/priv/na/ca/gen/how-to/accessories/cases/smartcase/index.html";
                topics.add(new Topic(title, description,
                        Util.getStringBlockByKey(mContext, "topic_demo_video_flip_case"),
                        Intent.ACTION_VIEW, CategoryEnum.CATEGORY_SHOP.value, 0,
                        data, keywords, R.drawable.banner_image_demo_video_flip_case, getPackageName()));
            }

            // Only these codes can view the care link
            if (mSimCountryCode.equals("ca") || mSimCountryCode.equals("us")) {
                // topic_blackberry_care
                title = mContext.getResources().getString(R.string.topic_blackberry_care_title);
                // Follows the same order as the shop block: data is set first so it can fill the
                // description's format argument. Only ca and us pass the check, and the topic goes
                // under CATEGORY_CARE.
                data = "http://care.vendor.example";
                description = mContext.getResources().getString(R.string.topic_blackberry_care_description, data);
                keywords = mContext.getResources().getString(R.string.topic_blackberry_care_keywords);
                topics.add(new Topic(title, description,
                        Util.getStringBlockByKey(mContext, "topic_blackberry_care"),
                        Intent.ACTION_VIEW, CategoryEnum.CATEGORY_CARE.value, 0,
                        data, keywords, null, null));
            }

            // topic_expert_center
            if (mSimCountryCode.equals("ar") || mSimCountryCode.equals("ca") || mSimCountryCode.equals("eg")
                    || mSimCountryCode.equals("fr") || mSimCountryCode.equals("in") || mSimCountryCode.equals("id")
                    || mSimCountryCode.equals("it") || mSimCountryCode.equals("jm") || mSimCountryCode.equals("my")
                    || mSimCountryCode.equals("mx") || mSimCountryCode.equals("ng") || mSimCountryCode.equals("ph")
                    || mSimCountryCode.equals("sa") || mSimCountryCode.equals("sg") || mSimCountryCode.equals("za")
                    || mSimCountryCode.equals("es") || mSimCountryCode.equals("th") || mSimCountryCode.equals("ae")
                    || mSimCountryCode.equals("gb")) {
                // Nineteen country codes pass this check; a SIM code of jm matches, for example,
                // while us does not. The description is formatted with the data URL, and keywords
                // are passed as null.
                title = mContext.getResources().getString(R.string.topic_expert_center_title);
                data = "http://vendor.example/expertcenter";
                description = mContext.getResources().getString(R.string.topic_expert_center_description, data);

                topics.add(new Topic(title, description,
                        Util.getStringBlockByKey(mContext, "topic_expert_center"),
                        Intent.ACTION_VIEW, CategoryEnum.CATEGORY_CARE.value, 0,
                        data, null, null, null));
            }

            // External topics
            ArrayList<Topic> externalTopics = Util.getExternalTopics(mContext);
            // External topics come from Util.getExternalTopics and are added after all the
            // built-in ones. Each is checked on its own, so one unavailable action does not stop
            // the rest, and an empty list adds nothing.
            for (int i = 0; i < externalTopics.size(); i++) {
                // The test Intent carries only the action, so availability is judged by the action
                // alone; the topic's data plays no part in the check.
                Intent intent = new Intent(externalTopics.get(i).getAction());
                if (Util.isIntentAvailable(mContext, intent)) {
                    // The copy keeps every field of the external topic except the package, which
                    // is replaced by getPackageName(). The banner image id is therefore stored
                    // paired with this app's package.
                    topics.add(new Topic(externalTopics.get(i).getTitle(),
                            externalTopics.get(i).getDescription(), externalTopics.get(i).getStringBlock(),
                            externalTopics.get(i).getAction(), externalTopics.get(i).getCategoryId(),
                            externalTopics.get(i).getPriority(), externalTopics.get(i).getData(),
                            externalTopics.get(i).getKeywords(), externalTopics.get(i).getImageId(),
                            getPackageName()));
                } else {
                    // A dropped topic is only logged as a warning, and the loop moves on to the
                    // next one.
                    Log.w(LOG_TAG, "Intent not available: " + intent);
                }
            }

            // bulkAddTopics receives the built-in topics and the accepted external topics in list
            // order and returns a count. That count decides whether the device state below is
            // saved.
            int successCount = mHelpDatabase.bulkAddTopics(topics);

            // Locale, data provider string, SIM country code and CCL state are saved only when at
            // least one topic was stored. With a count of zero none of these are written. The
            // saved values are read again here, not taken from the fields set at the start of
            // the run.
            if (successCount > 0) {
                // Locale.getDefault().toString() gives a form such as en_US, the language and
                // country joined by an underscore.
                mHelpDatabase.setLastKnownLocale(Locale.getDefault().toString());
                mHelpDatabase.setLastKnownDataProviderString(Util.getDataProviderString(mContext));
                mHelpDatabase.setLastKnownSimCountryCode(Util.getSimCountryCode(mContext));
                mHelpDatabase.setLastKnownCclEnabledValue(Util.getIsCclEnabled(mContext));
            }

            // This event is sent even when successCount is zero, so a receiver cannot tell from
            // the event alone whether any topic was stored.
            Intent localIntentResponse = new Intent("event_topic_data_ready");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(localIntentResponse);
        } catch (Exception e) {
            // Only the exception message is logged, appended directly after the prefix, and no
            // throwable is passed to Log.e. The method then returns normally, so onHandleIntent
            // cannot tell a failed run from a good one.
            Log.e(LOG_TAG, "Error: unable to initializeLocalData" + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        // super.onDestroy stops IntentService's worker thread. IntentService calls stopSelf after
        // each intent it handles, so this runs once the queue has emptied.
        super.onDestroy();
        Log.d(LOG_TAG, "service onDestroy");
        // Passing true also removes the notification posted by startForeground. Below Android O
        // this class never put the service in the foreground, so the call has nothing to undo
        // there.
        stopForeground(true);
    }

}
