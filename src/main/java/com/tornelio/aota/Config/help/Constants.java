/*
 * Collects app-wide constants: preference keys, intent actions, event and share-dialog names,
 * fixed external URLs, and help-page URLs. Most URL_SNIPPET_* help links are built when the class
 * is initialized, by joining Util.getDeviceHelpWebsiteUrl() with "/latest/help/<topic>.html". The
 * web help entries are different: they are either fixed detectLang URLs or templates holding the
 * DEVICE_MODEL_PLACEHOLDER token, which callers fill in. Plain String literals are compile-time
 * constants and are inlined into callers, so reading only those does not run the Util calls.
 */
package com.tornelio.aota.Config.help;

import com.tornelio.aota.util.help.Util;

/**
 * This class can be used as a central location for all constants related to the app.
 */
public class Constants {

    public static final String DIAGNOSTICS_SETTINGS_CONSENT_KEY = "bbry_telemetry_consent";
    public static final String DIAGNOSTICS_SETTINGS_ACTION = "android.settings.BBTELEMETRY_SETTINGS";

    /**
     * Declared as a boxed Boolean, so it is not a compile-time constant. Reading it from another
     * class initializes Constants and runs every Util.getDeviceHelpWebsiteUrl() call below.
     */
    public static final Boolean FORCE_OVERRIDE_DEVICE_PRODUCT = false;

    public static final String DEFAULT_DEVICE_PRODUCT_NAME = "hamburg";

    public static final String DEFAULT_DEVICE_PRODUCT_VARIANT = "hamburgglobal";

    public static final String RETAIL_DEMO_PACKAGE_NAME = "com.garrobex.retaildemo";
    public static final String RETAIL_DEMO_ACTION = "com.garrobex.demos.LAUNCHER_FOR_HELP";

    /**
     * PRE_URL_SNIPPET and POST_URL_SNIPPET wrap each topic path. For example, if Util returns base
     * B, URL_SNIPPET_BATTERY becomes B + "/latest/help/battery.html".
     */
    private static final String PRE_URL_SNIPPET = "/latest/help";

    private static final String POST_URL_SNIPPET = ".html";

    /**
     * Evaluated once, at class initialization. The base URL is whatever Util returns at that
     * moment, and later changes to it are not picked up. If that call throws, Constants fails to
     * initialize and every later access to a non-inlined field fails as well.
     */
    public static final String URL_SNIPPET_SETTINGS = Util.getDeviceHelpWebsiteUrl() + PRE_URL_SNIPPET + "/settings" + POST_URL_SNIPPET;

    public static final String URL_SNIPPET_TOUCH_SCREEN_GESTURES = Util.getDeviceHelpWebsiteUrl() + PRE_URL_SNIPPET + "/touch-screen-gestures" + POST_URL_SNIPPET;

    /**
     * Builds exactly the same string as URL_SNIPPET_SETTINGS, so both constants open the same
     * page.
     */
    public static final String URL_SNIPPET_QUICK_SETTINGS = Util.getDeviceHelpWebsiteUrl() + PRE_URL_SNIPPET + "/settings" + POST_URL_SNIPPET;

    public static final String URL_SNIPPET_BATTERY = Util.getDeviceHelpWebsiteUrl() + PRE_URL_SNIPPET + "/battery" + POST_URL_SNIPPET;

    public static final String URL_SNIPPET_ACCESSIBILITY = Util.getDeviceHelpWebsiteUrl() + PRE_URL_SNIPPET + "/accessibility" + POST_URL_SNIPPET;

    public static final String URL_SNIPPET_MOBILE_NETWORK = Util.getDeviceHelpWebsiteUrl() + PRE_URL_SNIPPET + "/mobile-network" + POST_URL_SNIPPET;

    public static final String URL_SNIPPET_BLUETOOTH = Util.getDeviceHelpWebsiteUrl() + PRE_URL_SNIPPET + "/bluetooth" + POST_URL_SNIPPET;

    public static final String URL_SNIPPET_WI_FI = Util.getDeviceHelpWebsiteUrl() + PRE_URL_SNIPPET + "/wi-fi" + POST_URL_SNIPPET;

    public static final String URL_SNIPPET_PHONE = Util.getDeviceHelpWebsiteUrl() + PRE_URL_SNIPPET + "/phone" + POST_URL_SNIPPET;

    public static final String URL_SNIPPET_VOICEMAIL = Util.getDeviceHelpWebsiteUrl() + PRE_URL_SNIPPET + "/voicemail" + POST_URL_SNIPPET;

    public static final String URL_SNIPPET_NFC = Util.getDeviceHelpWebsiteUrl() + PRE_URL_SNIPPET + "/nfc-share" + POST_URL_SNIPPET;

    public static final String URL_SNIPPET_SCREEN_SHOT = Util.getDeviceHelpWebsiteUrl() + PRE_URL_SNIPPET + "/screen-shot" + POST_URL_SNIPPET;

    /**
     * Uses the path segment as written. Unlike its neighbours, the segment is not a readable topic
     * name.
     */
    public static final String URL_SNIPPET_SIM_CARD = Util.getDeviceHelpWebsiteUrl() + PRE_URL_SNIPPET + "/hjo1425311689947" + POST_URL_SNIPPET;

    public static final String URL_SNIPPET_WALLPAPER = Util.getDeviceHelpWebsiteUrl() + PRE_URL_SNIPPET + "/wallpaper" + POST_URL_SNIPPET;

    public static final String URL_SNIPPET_GETTING_AROUND = Util.getDeviceHelpWebsiteUrl() + PRE_URL_SNIPPET + "/getting-around" + POST_URL_SNIPPET;

    public static final String URL_SNIPPET_NOTIFICATIONS = Util.getDeviceHelpWebsiteUrl() + PRE_URL_SNIPPET + "/notifications" + POST_URL_SNIPPET;

    public static final String URL_SNIPPET_KEYBOARD_SHORTCUTS = Util.getDeviceHelpWebsiteUrl() + PRE_URL_SNIPPET + "/keyboard-shortcuts" + POST_URL_SNIPPET;

    public static final String URL_SNIPPET_SECURITY_SETTINGS = Util.getDeviceHelpWebsiteUrl() + PRE_URL_SNIPPET + "/security-settings" + POST_URL_SNIPPET;

    /**
     * This and the URLs that follow are fixed literals, independent of Util, so they are inlined
     * into callers.
     */
    public static final String URL_GOOGLE_SUPPORT_ACCESSIBILITY = "https://support.google.com/accessibility/android";

    public static final String SEARCH_AUTO_COMPLETE = "SearchAutoComplete";

    /**
     * The search term is appended directly after "q=". Spaces, "&" or "#" in the term must be
     * URL-encoded first, or they break the query.
     */
    public static final String URL_GOOGLE_PLAY_STORE_APP_SEARCH = "https://play.google.com/store/search?c=apps&q=";

    public static final String URL_GOOGLE_PLAY = "https://play.google.com/store";

    public static final String URL_BLACKBERRY_CARE = "http://care.vendor.example";

    public static final String URL_BLACKBERRY_ACCESSIBILITY = "http://www.vendor.example/accessibility";

    public static final String URL_BLACKBERRY_EXPERT_CENTER = "http://vendor.example/expertcenter";

    /**
     * Five distinct key names. Values stored under them in one key-value container do not
     * overwrite each other.
     */
    public static final String SHARE_DIALOG_ACTION = "share_dialog_action";
    public static final String SHARE_DIALOG_DATA = "share_dialog_data";
    public static final String SHARE_DIALOG_MENU_ID = "share_dialog_menu_id";
    public static final String SHARE_DIALOG_TITLE = "share_dialog_title";
    public static final String SHARE_DIALOG_DESCRIPTION = "share_dialog_description";

    /***** Events **********/
    public static final String EVENT_TOPIC_DATA_READY = "event_topic_data_ready";
    public static final String EVENT_RESET_TOPIC_DATA_READY = "event_reset_topic_data_ready";
    public static final String EVENT_IS_HEADER_MINIMIZED_CHANGED = "event_is_header_minimized_changed";
    public static final String EVENT_SCROLL_TO_POSITION = "event_scroll_to_position";

    /**
     * Each _NEON variant differs from its counterpart only in the product path segments. Changing
     * one URL does not update the other.
     */
    public static final String URL_DEMO_VIDEO_HUB = "http://demos.vendor.example/priv-by-vendor/na/ca/gen/how-to/priv-by-vendor/priv-by-vendor-overview/vendor-hub/index.html";

    public static final String URL_DEMO_VIDEO_HUB_NEON = "http://demos.vendor.example/dtek50-by-vendor/na/ca/gen/how-to/dtek50-by-vendor/dtek50-by-vendor-overview/vendor-hub/index.html";

    public static final String URL_DEMO_VIDEO_CASE = "http://demos.vendor.example/priv-by-vendor/na/ca/gen/how-to/accessories/cases/vendor-smartcase/index.html";

    public static final String URL_DEMO_VIDEO_CAMERA = "http://demos.vendor.example/priv-by-vendor/na/ca/gen/how-to/media/camera/taking-pictures/index.html";

    public static final String URL_DEMO_VIDEO_CAMERA_NEON = "http://demos.vendor.example/dtek50-by-vendor/na/ca/gen/how-to/media/camera/taking-pictures/index.html";

    public static final String URL_DEMO_VIDEO_KEYBOARD = "http://demos.vendor.example/priv-by-vendor/na/ca/gen/how-to/priv-by-vendor/keyboard/keyboard-and-typing/index.html";

    public static final String URL_DEMO_VIDEO_KEYBOARD_NEON = "http://demos.vendor.example/dtek50-by-vendor/na/ca/gen/how-to/dtek50-by-vendor/keyboard/keyboard-and-typing/index.html";

    public static final String URL_DEMO_VIDEO_DTEK = "http://demos.vendor.example/priv-by-vendor/na/ca/gen/how-to/apps/security/using-dtek-by-vendor/index.html";

    public static final String URL_DEMO_VIDEO_DTEK_NEON = "http://demos.vendor.example/dtek50-by-vendor/na/ca/gen/how-to/apps/security/using-dtek-by-vendor/index.html";

    public static final String URL_DEMO_VIDEO_CALENDAR = "http://demos.vendor.example/priv-by-vendor/na/ca/gen/how-to/apps/calendar/using-calendar/index.html";

    public static final String URL_DEMO_VIDEO_INTERFACE = "http://demos.vendor.example/priv-by-vendor/na/ca/gen/how-to/priv-by-vendor/priv-by-vendor-overview/smartphone-interface/index.html";

    public static final String URL_DEMO_VIDEO_INTERFACE_NEON = "http://demos.vendor.example/dtek50-by-vendor/na/ca/gen/how-to/dtek50-by-vendor/dtek50-by-vendor-overview/smartphone-interface/index.html";

    /**
     * Private, so it is used only to build WEB_EV_HOME_URL_LANG_DEVICE and WEB_EV_SEARCH_URL
     * below.
     */
    private static final String WEB_EV_HOME_URL_LANG = "https://help.vendor.example/detectLang";

    public static final String URL_SHOP_BLACKBERRY = "http://shop.vendor.example";

    public static final String WEB_EV_HOME_URL = "https://help.vendor.example";

    /**
     * Callers substitute the product name for this token. Because it starts with "$",
     * String.replace is needed; replaceAll would treat it as a regex end anchor and never match.
     */
    public static final String DEVICE_MODEL_PLACEHOLDER = "$product";

    /**
     * Substituting "hamburg" for the placeholder gives WEB_EV_HOME_URL_LANG + "/hamburg".
     */
    public static final String WEB_EV_HOME_URL_LANG_DEVICE = WEB_EV_HOME_URL_LANG + "/" + DEVICE_MODEL_PLACEHOLDER;

    /**
     * Has two slots: the placeholder becomes the products value, and the search term is appended
     * after the trailing "q=". With "hamburg" and "wifi" the result is WEB_EV_HOME_URL_LANG +
     * "/search?products=hamburg&q=wifi".
     */
    public static final String WEB_EV_SEARCH_URL = WEB_EV_HOME_URL_LANG + "/search?products=" + DEVICE_MODEL_PLACEHOLDER + "&q=";

    /**
     * This and the following detectLang URLs are full literals, not built from
     * WEB_EV_HOME_URL_LANG. Editing that private constant does not change them.
     */
    public static final String URL_SNIPPET_LAUNCHER = "https://help.vendor.example/detectLang/launcher";

    public static final String URL_SNIPPET_SEARCH = "https://help.vendor.example/detectLang/device-search";

    public static final String URL_SNIPPET_BLACKBERRY_HUB = "https://help.vendor.example/detectLang/vendor-hub";

    public static final String URL_SNIPPET_KEYBOARD = "https://help.vendor.example/detectLang/keyboard";

    public static final String URL_SNIPPET_CONTENT_TRANSFER = "https://help.vendor.example/detectLang/content-transfer";

    public static final String URL_SNIPPET_PASSWORD_KEEPER = "https://help.vendor.example/detectLang/password-keeper";

    public static final String URL_SNIPPET_BLACKBERRY_SAFEGUARD = "https://help.vendor.example/detectLang/dtek-by-vendor";

    public static final String URL_SNIPPET_CAMERA = "https://help.vendor.example/detectLang/camera";

    public static final String URL_SNIPPET_BBM_FOR_ANDROID = "https://help.vendor.example/detectLang/bbm-for-android";



}
