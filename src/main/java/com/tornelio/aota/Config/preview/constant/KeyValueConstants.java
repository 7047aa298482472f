/*
 * Defines string constants for key/value pairs. KEY_ fields name what a value describes, and
 * VALUE_ fields are fixed values for menus, buttons, keyboard-game steps, search sources and
 * notification kinds. Each string is its field name in lower case, so every key starts with "key_"
 * and every value with "value_", and no key can equal a value.
 */
package com.tornelio.aota.Config.preview.constant;

public class KeyValueConstants {

    /**
     * These are compile-time constants and are copied into the code that uses them, so changing a
     * string, not just a field name, changes what any stored or sent pair contains.
     */
    public static final String KEY_ERROR = "key_error";
    public static final String KEY_ACTION = "key_action";
    public static final String KEY_ENABLED = "key_enabled";
    public static final String KEY_COMMENTS = "key_comments";
    public static final String KEY_HELPFUL = "key_helpful";
    public static final String KEY_IS_COMPLETE = "key_is_complete";
    public static final String KEY_LOCALE = "key_locale";
    public static final String KEY_QUERY = "key_query";
    public static final String KEY_RESULT_FOUND = "key_result_found";
    public static final String KEY_LAUNCHED_BY = "key_launched_by";
    public static final String KEY_TRIGGERED_BY = "key_triggered_by";
    public static final String KEY_ATTEMPT_COUNT = "key_attempt_count";
    public static final String KEY_TIME_REMAINING = "key_time_remaining";
    public static final String KEY_MENU_ID = "key_menu_id";
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_CATEGORY_ID = "key_category_id";
    public static final String KEY_CATEGORY_CONSTANT = "key_category_constant";
    public static final String KEY_CATEGORY_LABEL = "key_category_label";
    public static final String KEY_TOPIC_ID = "key_topic_id";
    public static final String KEY_URL = "key_url";
    public static final String KEY_POSITION = "key_position";
    public static final String KEY_LAUNCHED_FROM_BANNER = "key_launched_from_banner";
    public static final String KEY_IDENTIFIER = "key_identifier";

    /**
     * One flag key per goal, numbered 1 to 5; the numbering exists only in the text, so a sixth
     * goal needs a sixth field.
     */
    public static final String KEY_GAME_GOAL_1_MET = "key_game_goal_1_met";
    public static final String KEY_GAME_GOAL_2_MET = "key_game_goal_2_met";
    public static final String KEY_GAME_GOAL_3_MET = "key_game_goal_3_met";
    public static final String KEY_GAME_GOAL_4_MET = "key_game_goal_4_met";
    public static final String KEY_GAME_GOAL_5_MET = "key_game_goal_5_met";

    public static final String KEY_ACTIVITY_INFO_NAME = "key_activity_info_name";

    /**
     * Generic fallbacks kept as three different strings, so an unknown value, an explicit none and
     * a default can still be told apart by comparison.
     */
    public static final String VALUE_UNKNOWN = "value_unknown";
    public static final String VALUE_NONE = "value_none";
    public static final String VALUE_DEFAULT = "value_default";

    /**
     * A different string from VALUE_KEYBOARD_GAME below; a comparison must use the exact constant
     * it expects.
     */
    public static final String VALUE_EASTER_EGG_KEYBOARD_GAME = "value_easter_egg_keyboard_game";
    public static final String VALUE_RETAIL_DEMO_MODE = "value_retail_demo_mode";

    public static final String VALUE_MENU_MAIN = "value_menu_main";
    public static final String VALUE_MENU_CARD = "value_menu_card";
    public static final String VALUE_MENU_TOPIC = "value_menu_topic";

    public static final String VALUE_BACK_BUTTON = "value_back_button";
    public static final String VALUE_BACK_TO_TOP_BUTTON = "value_back_to_top_button";
    public static final String VALUE_CATEGORY_BUTTON = "value_category_button";
    public static final String VALUE_BUTTON_SEARCH_ONLINE_HELP = "value_button_search_online_help";

    /**
     * This field and the three after it share the "value_keyboard_game" prefix with
     * VALUE_KEYBOARD_GAME_VIRTUAL_ONLY, so a prefix test matches these five strings, but not the
     * easter-egg value or VALUE_KEYBOARD_SHORTCUT.
     */
    public static final String VALUE_KEYBOARD_GAME = "value_keyboard_game";
    public static final String VALUE_KEYBOARD_GAME_START = "value_keyboard_game_start";
    public static final String VALUE_KEYBOARD_GAME_RETRY = "value_keyboard_game_retry";
    public static final String VALUE_KEYBOARD_GAME_EXIT = "value_keyboard_game_exit";
    public static final String VALUE_KEYBOARD_SHORTCUT = "value_keyboard_shortcut";
    public static final String VALUE_ACTION_VIEW_CARD_LINK = "value_action_view_card_link";

    public static final String VALUE_SEARCH_RESULT = "value_search_result";
    public static final String VALUE_SEARCH_SUGGESTION = "value_search_suggestion";
    public static final String VALUE_PLAY_BLACKBERRY_DEMO_VIDEO = "value_play_blackberry_demo_video";

    public static final String VALUE_KEYBOARD_GAME_VIRTUAL_ONLY = "value_keyboard_game_virtual_only";

    /**
     * String counterparts, by name, of the int notification ids in Constants; neither class
     * converts between the two.
     */
    public static final String VALUE_NOTIFICATION_SCREEN_LOCK = "value_notification_screen_lock";
    public static final String VALUE_NOTIFICATION_CHARGER_REQUIRED = "value_notification_charger_required";
    public static final String VALUE_NOTIFICATION_DAYDREAM = "value_notification_daydream";
}
