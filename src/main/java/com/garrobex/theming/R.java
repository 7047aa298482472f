package com.garrobex.theming;

public final class R {
    public static final class attr {
        public static final int ThemeBaseColor = 2130772148;
        public static final int ThemeBaseColorSelector = 2130772150;
        public static final int ThemeHighlightColor = 2130772149;
    }


    public static final class style {
        public static final int BBActionbar = 2131361975;

        public static final int BBAlertDialog = 2131361976;

        public static final int BBDialog = 2131361977;

        public static final int BBFlatButton = 2131361978;

        public static final int BBFlatButtonTextAppearance = 2131361979;

        public static final int BBFlatImageButton = 2131361980;

        public static final int BBRaisedButton = 2131361981;

        public static final int BBRaisedButtonTextAppearance = 2131361982;

        public static final int BBToolbar = 2131361983;

        public static final int BlackBerryTheme = 2131362031;

        public static final int TextAppearance_BlackBerry_Button_Flat = 2131362107;

        public static final int TextAppearance_BlackBerry_Button_Raised = 2131362108;

        public static final int Theme_BlackBerry_Light = 2131362136;

        public static final int Theme_BlackBerry_Light_Dialog = 2131362137;

        public static final int Theme_BlackBerry_Light_Dialog_Alert = 2131362138;

        public static final int Widget_BlackBerry_Light_ActionBar_Solid = 2131362235;

        public static final int Widget_BlackBerry_Light_Button = 2131362236;

        public static final int Widget_BlackBerry_Light_Button_Borderless = 2131362237;

        public static final int Widget_BlackBerry_Light_ImageButton = 2131362238;

        public static final int Widget_BlackBerry_Toolbar = 2131362239;
    }


    public static final class drawable {
        public static final int bb_button_drawable = 2130837611;

        public static final int bb_button_shape = 2130837612;

        public static final int list_item_selected_overlay = 2130837813;

        public static final int navbar_selectable_background = 2130837815;
    }


    public static final class dimen {
        public static final int action_button_min_height_material = 2131296343;

        public static final int action_button_min_width_material = 2131296344;
    }


    public static final class color {
        public static final int Blue = 2131558401;

        public static final int Blue_100 = 2131558402;

        public static final int Blue_200 = 2131558403;

        public static final int Blue_300 = 2131558404;

        public static final int Blue_400 = 2131558405;

        public static final int Blue_50 = 2131558406;

        public static final int Blue_500 = 2131558407;

        public static final int Blue_600 = 2131558408;

        public static final int Blue_700 = 2131558409;

        public static final int Blue_800 = 2131558410;

        public static final int Blue_900 = 2131558411;

        public static final int Brown = 2131558412;

        public static final int Brown_100 = 2131558413;

        public static final int Brown_200 = 2131558414;

        public static final int Brown_300 = 2131558415;

        public static final int Brown_400 = 2131558416;

        public static final int Brown_50 = 2131558417;

        public static final int Brown_500 = 2131558418;

        public static final int Brown_600 = 2131558419;

        public static final int Brown_700 = 2131558420;

        public static final int Brown_800 = 2131558421;

        public static final int Brown_900 = 2131558422;

        public static final int BurntYellow = 2131558423;

        public static final int BurntYellow_100 = 2131558424;

        public static final int BurntYellow_200 = 2131558425;

        public static final int BurntYellow_300 = 2131558426;

        public static final int BurntYellow_400 = 2131558427;

        public static final int BurntYellow_50 = 2131558428;

        public static final int BurntYellow_500 = 2131558429;

        public static final int BurntYellow_600 = 2131558430;

        public static final int BurntYellow_700 = 2131558431;

        public static final int BurntYellow_800 = 2131558432;

        public static final int BurntYellow_900 = 2131558433;

        public static final int CrimsonRed = 2131558434;

        public static final int CrimsonRed_100 = 2131558435;

        public static final int CrimsonRed_200 = 2131558436;

        public static final int CrimsonRed_300 = 2131558437;

        public static final int CrimsonRed_400 = 2131558438;

        public static final int CrimsonRed_50 = 2131558439;

        public static final int CrimsonRed_500 = 2131558440;

        public static final int CrimsonRed_600 = 2131558441;

        public static final int CrimsonRed_700 = 2131558442;

        public static final int CrimsonRed_800 = 2131558443;

        public static final int CrimsonRed_900 = 2131558444;

        public static final int Cyan = 2131558445;

        public static final int Cyan_100 = 2131558446;

        public static final int Cyan_200 = 2131558447;

        public static final int Cyan_300 = 2131558448;

        public static final int Cyan_400 = 2131558449;

        public static final int Cyan_50 = 2131558450;

        public static final int Cyan_500 = 2131558451;

        public static final int Cyan_600 = 2131558452;

        public static final int Cyan_700 = 2131558453;

        public static final int Cyan_800 = 2131558454;

        public static final int Cyan_900 = 2131558455;

        public static final int EmeraldGreen = 2131558456;

        public static final int EmeraldGreen_100 = 2131558457;

        public static final int EmeraldGreen_200 = 2131558458;

        public static final int EmeraldGreen_300 = 2131558459;

        public static final int EmeraldGreen_400 = 2131558460;

        public static final int EmeraldGreen_50 = 2131558461;

        public static final int EmeraldGreen_500 = 2131558462;

        public static final int EmeraldGreen_600 = 2131558463;

        public static final int EmeraldGreen_700 = 2131558464;

        public static final int EmeraldGreen_800 = 2131558465;

        public static final int EmeraldGreen_900 = 2131558466;

        public static final int FreshGreen = 2131558467;

        public static final int FreshGreen_100 = 2131558468;

        public static final int FreshGreen_200 = 2131558469;

        public static final int FreshGreen_300 = 2131558470;

        public static final int FreshGreen_400 = 2131558471;

        public static final int FreshGreen_50 = 2131558472;

        public static final int FreshGreen_500 = 2131558473;

        public static final int FreshGreen_600 = 2131558474;

        public static final int FreshGreen_700 = 2131558475;

        public static final int FreshGreen_800 = 2131558476;

        public static final int FreshGreen_900 = 2131558477;

        public static final int Green = 2131558478;

        public static final int Green_100 = 2131558479;

        public static final int Green_200 = 2131558480;

        public static final int Green_300 = 2131558481;

        public static final int Green_400 = 2131558482;

        public static final int Green_50 = 2131558483;

        public static final int Green_500 = 2131558484;

        public static final int Green_600 = 2131558485;

        public static final int Green_700 = 2131558486;

        public static final int Green_800 = 2131558487;

        public static final int Green_900 = 2131558488;

        public static final int Grey = 2131558489;

        public static final int Grey_100 = 2131558490;

        public static final int Grey_150 = 2131558491;

        public static final int Grey_200 = 2131558492;

        public static final int Grey_300 = 2131558493;

        public static final int Grey_400 = 2131558494;

        public static final int Grey_450 = 2131558495;

        public static final int Grey_50 = 2131558496;

        public static final int Grey_500 = 2131558497;

        public static final int Grey_600 = 2131558498;

        public static final int Grey_700 = 2131558499;

        public static final int Grey_800 = 2131558500;

        public static final int Grey_900 = 2131558501;

        public static final int HyperRed = 2131558502;

        public static final int HyperRed_100 = 2131558503;

        public static final int HyperRed_200 = 2131558504;

        public static final int HyperRed_300 = 2131558505;

        public static final int HyperRed_400 = 2131558506;

        public static final int HyperRed_50 = 2131558507;

        public static final int HyperRed_500 = 2131558508;

        public static final int HyperRed_600 = 2131558509;

        public static final int HyperRed_700 = 2131558510;

        public static final int HyperRed_800 = 2131558511;

        public static final int HyperRed_900 = 2131558512;

        public static final int Indigo = 2131558513;

        public static final int Indigo_100 = 2131558514;

        public static final int Indigo_200 = 2131558515;

        public static final int Indigo_300 = 2131558516;

        public static final int Indigo_400 = 2131558517;

        public static final int Indigo_50 = 2131558518;

        public static final int Indigo_500 = 2131558519;

        public static final int Indigo_600 = 2131558520;

        public static final int Indigo_700 = 2131558521;

        public static final int Indigo_800 = 2131558522;

        public static final int Indigo_900 = 2131558523;

        public static final int Magenta = 2131558524;

        public static final int Magenta_100 = 2131558525;

        public static final int Magenta_200 = 2131558526;

        public static final int Magenta_300 = 2131558527;

        public static final int Magenta_400 = 2131558528;

        public static final int Magenta_50 = 2131558529;

        public static final int Magenta_500 = 2131558530;

        public static final int Magenta_600 = 2131558531;

        public static final int Magenta_700 = 2131558532;

        public static final int Magenta_800 = 2131558533;

        public static final int Magenta_900 = 2131558534;

        public static final int Orange = 2131558535;

        public static final int OrangeRust = 2131558536;

        public static final int OrangeRust_100 = 2131558537;

        public static final int OrangeRust_200 = 2131558538;

        public static final int OrangeRust_300 = 2131558539;

        public static final int OrangeRust_400 = 2131558540;

        public static final int OrangeRust_50 = 2131558541;

        public static final int OrangeRust_500 = 2131558542;

        public static final int OrangeRust_600 = 2131558543;

        public static final int OrangeRust_700 = 2131558544;

        public static final int OrangeRust_800 = 2131558545;

        public static final int OrangeRust_900 = 2131558546;

        public static final int Orange_100 = 2131558547;

        public static final int Orange_200 = 2131558548;

        public static final int Orange_300 = 2131558549;

        public static final int Orange_400 = 2131558550;

        public static final int Orange_50 = 2131558551;

        public static final int Orange_500 = 2131558552;

        public static final int Orange_600 = 2131558553;

        public static final int Orange_700 = 2131558554;

        public static final int Orange_800 = 2131558555;

        public static final int Orange_900 = 2131558556;

        public static final int Purple = 2131558557;

        public static final int Purple_100 = 2131558558;

        public static final int Purple_200 = 2131558559;

        public static final int Purple_300 = 2131558560;

        public static final int Purple_400 = 2131558561;

        public static final int Purple_50 = 2131558562;

        public static final int Purple_500 = 2131558563;

        public static final int Purple_600 = 2131558564;

        public static final int Purple_700 = 2131558565;

        public static final int Purple_800 = 2131558566;

        public static final int Purple_900 = 2131558567;

        public static final int SelectedItemOverlay = 2131558568;

        public static final int SkyBlue = 2131558569;

        public static final int SkyBlue_100 = 2131558570;

        public static final int SkyBlue_200 = 2131558571;

        public static final int SkyBlue_300 = 2131558572;

        public static final int SkyBlue_400 = 2131558573;

        public static final int SkyBlue_50 = 2131558574;

        public static final int SkyBlue_500 = 2131558575;

        public static final int SkyBlue_600 = 2131558576;

        public static final int SkyBlue_700 = 2131558577;

        public static final int SkyBlue_800 = 2131558578;

        public static final int SkyBlue_900 = 2131558579;

        public static final int SulphurYellow = 2131558580;

        public static final int SulphurYellow_100 = 2131558581;

        public static final int SulphurYellow_200 = 2131558582;

        public static final int SulphurYellow_300 = 2131558583;

        public static final int SulphurYellow_400 = 2131558584;

        public static final int SulphurYellow_50 = 2131558585;

        public static final int SulphurYellow_500 = 2131558586;

        public static final int SulphurYellow_600 = 2131558587;

        public static final int SulphurYellow_700 = 2131558588;

        public static final int SulphurYellow_800 = 2131558589;

        public static final int SulphurYellow_900 = 2131558590;

        public static final int Teal = 2131558591;

        public static final int Teal_100 = 2131558592;

        public static final int Teal_200 = 2131558593;

        public static final int Teal_300 = 2131558594;

        public static final int Teal_400 = 2131558595;

        public static final int Teal_50 = 2131558596;

        public static final int Teal_500 = 2131558597;

        public static final int Teal_600 = 2131558598;

        public static final int Teal_700 = 2131558599;

        public static final int Teal_800 = 2131558600;

        public static final int Teal_900 = 2131558601;

        public static final int bb_default_basecolor_selector = 2131558773;

        public static final int bb_raised_button_text_color = 2131558774;
    }


    public static final class styleable {
        public static final int[] BlackBerry_Styleables = { 2130772148, 2130772149, 2130772150 };

        public static final int BlackBerry_Styleables_ThemeBaseColor = 0;

        public static final int BlackBerry_Styleables_ThemeBaseColorSelector = 2;

        public static final int BlackBerry_Styleables_ThemeHighlightColor = 1;
    }
}
