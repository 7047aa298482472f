/*
 * Holds fixed values shared by the preview code: a product override flag and default product
 * names, web link targets, animation durations and delays, saved-state keys, seven banner item
 * keys, three notification ids and a retail-demo preference key. The class keeps no state and has
 * no logic, and every value except the boxed Boolean is a compile-time constant.
 */
package com.tornelio.aota.Config.preview.constant;

public class Constants {

    /**
     * Declared as a boxed Boolean, so unlike the String and primitive fields below it is not a
     * compile-time constant and is not copied into the code that reads it.
     */
    public static final Boolean FORCE_OVERRIDE_DEVICE_PRODUCT = false;

    public static final String DEVICE_PRODUCT_NAME_ARGON = "argon";
    public static final String DEVICE_PRODUCT_NAME_NEON = "hamburg";
    public static final String DEVICE_PRODUCT_NAME_VENICE = "venice";

    /**
     * Takes the argon name, so the default product is "argon"; as a compile-time constant it is
     * copied into callers, which must be recompiled if it changes.
     */
    public static final String DEFAULT_DEVICE_PRODUCT_NAME = DEVICE_PRODUCT_NAME_ARGON;
    public static final String DEFAULT_DEVICE_PRODUCT_VARIANT = "argonglobal";

    public static final String URL_BLACKBERRY_TERMS_AND_CONDITIONS = "http://web.vendor.example/legal/terms-and-conditions.html";
    public static final String URL_BLACKBERRY_SUPPORT = "http://www.vendor.example/support";
    public static final String URL_BLACKBERRY_PRIVACY_POLICY = "http://web.vendor.example/legal/privacy-policy.html";
    public static final String URL_SHOP_BLACKBERRY = "http://shop.vendor.example";

    public static final int ANDROID_ROBOT_ANIMATION_IN_OUT_DURATION = 500;
    public static final long ANDROID_ROBOT_TRANSITION_OUT_START_DELAY = 3750;

    public static final int TRANSLATE_IN_OUT_DURATION = 250;
    public static final int TOOLBAR_ALPHA_IN_OUT_DURATION = 250;

    public static final String BANNER_CONTAINER_TRANSLATION_Y = "banner_container_translation_y";
    public static final String BANNER_TRANSLATION_Y = "banner_translation_y";

    public static final int CAROUSEL_BANNER_TRANSITION_DELAY = 5000;

    public static final String IS_TOOLBAR_ALPHA_OUT = "is_toolbar_alpha_out";
    public static final String IS_TRANSLATE_TOOLBAR_IN = "is_translate_toolbar_in";

    public static final String EVENT_SCROLL_TO_POSITION = "event_scroll_to_position";

    public static final String BANNER_ITEM_01 = "banner_1";
    public static final String BANNER_ITEM_02 = "banner_2";
    public static final String BANNER_ITEM_03 = "banner_3";
    public static final String BANNER_ITEM_04 = "banner_4";
    public static final String BANNER_ITEM_05 = "banner_5";
    public static final String BANNER_ITEM_06 = "banner_6";
    public static final String BANNER_ITEM_07 = "banner_7";

    /**
     * Three consecutive ids, 1000001 to 1000003, kept distinct because Android replaces a
     * notification when another is posted with an equal id.
     */
    public static final int NOTIFICATION_SCREEN_LOCK = 1000001;
    public static final int NOTIFICATION_CHARGER_REQUIRED = 1000002;
    public static final int NOTIFICATION_DAYDREAM_ENABLED = 1000003;
    public static final int RETAIL_DEMO_MODE_MESSAGE_DELAY = 60000;

    public static final String PREF_ENABLE_RETAIL_DEMO_MODE_SWITCH = "pref_enable_retail_demo_mode_switch";

    public static final String HELP_LAUNCHER_ACTION = "com.tornelio.help";
}
