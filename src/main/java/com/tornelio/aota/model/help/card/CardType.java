/*
 * Integer view-type constants that each card's getItemType returns, so the adapter can pick a
 * layout; every value must stay distinct.
 */
package com.tornelio.aota.model.help.card;

public class CardType {
    /**
     * -1 lies outside the 0 to 9 range used by the real types.
     */
    public static final int CARD_TYPE_UNKNOWN = -1;

    public static final int CARD_TYPE_GENERIC = 0;
    public static final int CARD_TYPE_APP_ICON = 1;
    public static final int CARD_TYPE_BANNER_IMAGE = 2;
    public static final int CARD_TYPE_CATEGORY_HEADER = 3;
    public static final int CARD_TYPE_MAIN_HEADER = 4;
    public static final int CARD_TYPE_SPACER = 5;

    /**
     * Types 6 to 8 cover the app-update rows; CardApp uses 6 and CardApps uses 7.
     */
    public static final int CARD_TYPE_AOTA_APP = 6;
    public static final int CARD_TYPE_AOTA_APPS = 7;
    public static final int CARD_TYPE_AOTA_LINE = 8;

    public static final int CARD_TYPE_WEB_EV = 9;

}
