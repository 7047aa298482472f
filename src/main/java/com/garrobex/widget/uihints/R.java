package com.garrobex.widget.uihints;

public final class R {
    public static final class color {
        public static final int font_bright_primary = 0x7f0d011f;
        public static final int font_bright_secondary = 0x7f0d0120;
        public static final int font_bright_tertiary = 0x7f0d0121;
        public static final int font_dark_primary = 0x7f0d0122;
        public static final int font_dark_secondary = 0x7f0d0123;
        public static final int font_dark_tertiary = 0x7f0d0124;
        public static final int hyper_red = 0x7f0d012b;
        public static final int primary_green = 0x7f0d0140;
        public static final int sky_blue = 0x7f0d0150;

        public static final int base_dark = 0x7f0d00df;
        public static final int sulphur_yellow = 0x7f0d0155;

    }

    public static final class dimen {
        public static final int callout_bottom_padding = 0x7f09006f;
        public static final int callout_left_padding = 0x7f090070;
        public static final int callout_right_padding = 0x7f090071;
        public static final int callout_top_padding = 0x7f090072;
        public static final int overlay_button_bottom_margin = 0x7f0900c3;
        public static final int overlay_button_right_margin = 0x7f0900c4;
    }
}
