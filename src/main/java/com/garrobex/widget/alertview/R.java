package com.garrobex.widget.alertview;

public final class R {
    public static final class attr {
        public static final int attentionAppearance = 0x7f010030;
        public static final int backgroundColor = 0x7f010022;
        public static final int closedColor = 0x7f01002a;
        public static final int closedHeight = 0x7f010029;
        public static final int coachmarkAppearance = 0x7f01002c;
        public static final int confirmAppearance = 0x7f01002e;
        public static final int defaultAppearance = 0x7f01002b;
        public static final int fontColors = 0x7f010021;
        public static final int highPrioAppearance = 0x7f01002d;
        public static final int iftttAppearance = 0x7f01002f;
        public static final int primaryFontColor = 0x7f0100fc;
        public static final int secondaryFontColor = 0x7f0100fd;
        public static final int snackBarAppearance = 0x7f010137;
        public static final int tertiaryFontColor = 0x7f0100fe;
        public static final int themedFontColor = 0x7f0100ff;
    }
    public static final class color {
        public static final int alert_grey = 0x7f0d00d0;
        public static final int base_dark = 0x7f0d00df;
        public static final int burnt_yellow = 0x7f0d00ec;
        public static final int font_bright_primary = 0x7f0d011f;
        public static final int font_bright_secondary = 0x7f0d0120;
        public static final int font_bright_tertiary = 0x7f0d0121;
        public static final int font_dark_primary = 0x7f0d0122;
        public static final int font_dark_secondary = 0x7f0d0123;
        public static final int font_dark_tertiary = 0x7f0d0124;
        public static final int hyper_red = 0x7f0d012b;
        public static final int primary_green = 0x7f0d0140;
        public static final int sky_blue = 0x7f0d0150;
        public static final int sulphur_yellow = 0x7f0d0155;
    }
    public static final class dimen {
        public static final int alertview_control_maxheight = 0x7f090063;
        public static final int alertview_snackbar_horizontal_padding = 0x7f090064;
        public static final int alertview_snackbar_minheight_multiline = 0x7f090065;
        public static final int alertview_snackbar_minheight_singleline = 0x7f090066;
        public static final int alertview_snackbar_vertical_padding = 0x7f090067;
        public static final int freenotificationview_default_elevation = 0x7f0900aa;
    }
    public static final class drawable {
        public static final int ic_close_grey600_24dp = 0x7f0200b3;
    }
    public static final class string {
        public static final int alertview_internal_test_string_do_not_translate = 0x7f080408;
    }
    public static final class style {
        public static final int AlertView = 0x7f0a00a4;
        public static final int AlertView_AlertAppearance = 0x7f0a00a5;
        public static final int AlertView_AlertAppearance_Attention = 0x7f0a00a6;
        public static final int AlertView_AlertAppearance_Coachmark = 0x7f0a00a7;
        public static final int AlertView_AlertAppearance_Confirmation = 0x7f0a00a8;
        public static final int AlertView_AlertAppearance_Default = 0x7f0a00a9;
        public static final int AlertView_AlertAppearance_HighPriority = 0x7f0a00aa;
        public static final int AlertView_AlertAppearance_IFTTT = 0x7f0a00ab;
        public static final int AlertView_AlertAppearance_SnackBar = 0x7f0a00ac;
        public static final int FontColors = 0x7f0a00f7;
        public static final int FontColors_Bright = 0x7f0a00f8;
        public static final int FontColors_Dark = 0x7f0a00f9;
        public static final int SnackBar = 0x7f0a0106;
        public static final int SnackBar_Default = 0x7f0a0107;
    }
    public static final class styleable {
        public static final int[] AlertAppearance = { 0x7f010021, 0x7f010022 };
        public static final int AlertAppearance_backgroundColor = 1;
        public static final int AlertAppearance_fontColors = 0;
        public static final int[] AlertView = { 0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030 };
        public static final int AlertView_attentionAppearance = 7;
        public static final int AlertView_closedColor = 1;
        public static final int AlertView_closedHeight = 0;
        public static final int AlertView_coachmarkAppearance = 3;
        public static final int AlertView_confirmAppearance = 5;
        public static final int AlertView_defaultAppearance = 2;
        public static final int AlertView_highPrioAppearance = 4;
        public static final int AlertView_iftttAppearance = 6;
        public static final int[] FontColors = { 0x7f0100fc, 0x7f0100fd, 0x7f0100fe, 0x7f0100ff };
        public static final int FontColors_primaryFontColor = 0;
        public static final int FontColors_secondaryFontColor = 1;
        public static final int FontColors_tertiaryFontColor = 2;
        public static final int FontColors_themedFontColor = 3;
        public static final int[] SnackBarView = { 0x7f010137 };
        public static final int SnackBarView_snackBarAppearance = 0;
    }
}
