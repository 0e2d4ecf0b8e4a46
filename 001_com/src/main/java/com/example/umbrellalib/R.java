package com.example.umbrellalib;

public final class R {

    public static final class animator {
        public static final int a_a = 2131034112;
        public static final int loading_anim = 2131034113;
    }

    public static final class color {
        public static final int alertex_dlg_content_text_color = 2131230721;
        public static final int list_item_focused = 2131230725;
        public static final int table_border_color = 2131230722;
        public static final int table_head_bgcolor = 2131230723;
        public static final int table_text_color = 2131230724;
        public static final int wiki_interval = 2131230720;
    }

    public static final class dimen {
        public static final int text_middlesize = 2131296283;
        public static final int text_size_10 = 2131296278;
        public static final int text_size_11 = 2131296277;
        public static final int text_size_12 = 2131296276;
        public static final int text_size_13 = 2131296275;
        public static final int text_size_14 = 2131296274;
        public static final int text_size_15 = 2131296273;
        public static final int text_size_16 = 2131296272;
        public static final int text_size_17 = 2131296271;
        public static final int text_size_18 = 2131296270;
        public static final int text_size_19 = 2131296269;
        public static final int text_size_20 = 2131296268;
        public static final int text_size_21 = 2131296267;
        public static final int text_size_22 = 2131296266;
        public static final int text_size_23 = 2131296265;
        public static final int text_size_24 = 2131296264;
        public static final int text_size_25 = 2131296263;
        public static final int text_size_26 = 2131296262;
        public static final int text_size_27 = 2131296261;
        public static final int text_size_28 = 2131296260;
        public static final int text_size_29 = 2131296259;
        public static final int text_size_30 = 2131296258;
        public static final int text_size_31 = 2131296257;
        public static final int text_size_32 = 2131296256;
        public static final int text_size_7 = 2131296281;
        public static final int text_size_8 = 2131296280;
        public static final int text_size_9 = 2131296279;
        public static final int text_smallsize = 2131296282;
        public static final int textsize_table_head = 2131296284;
    }

    public static final class drawable {
        public static final int a_01_board = 2130837505;
        public static final int ic_launcher = 2130837943;
        public static final int indemnify_bg01 = 2130838023;
        public static final int listview_bg = 2130838033;
        public static final int table_head_bg = 2130838394;
        public static final int umbrella_bg = 2130838447;
        public static final int umbrella_open0 = 2130838448;
        public static final int umbrella_open1 = 2130838449;
        public static final int umbrella_open2 = 2130838450;
        public static final int umbrella_open3 = 2130838451;
        public static final int umbrella_open4 = 2130838452;
        public static final int umbrella_person = 2130838453;
        public static final int umbrella_person_open = 2130838454;
        public static final int umbrella_turn0 = 2130838455;
        public static final int umbrella_turn1 = 2130838456;
        public static final int umbrella_turn2 = 2130838457;
        public static final int umbrella_turn3 = 2130838458;
        public static final int umbrella_turn4 = 2130838459;
        public static final int umbrella_turn5 = 2130838460;
        public static final int umbrella_turn6 = 2130838461;
        public static final int umbrella_turn7 = 2130838462;
        public static final int umbrella_turn8 = 2130838463;
        public static final int loading_01 = 2130838048;
        public static final int loading_02 = 2130838049;
        public static final int loading_03 = 2130838050;
        public static final int loading_04 = 2130838051;
        public static final int loading_05 = 2130838052;
        public static final int loading_06 = 2130838053;
        public static final int loading_07 = 2130838054;
        public static final int loading_08 = 2130838055;
        public static final int loading_09 = 2130838056;
        public static final int loading_10 = 2130838057;
        public static final int loading_11 = 2130838058;
        public static final int loading_12 = 2130838059;
        public static final int wiki_radio_one = 2130838958;
        public static final int wiki_radio_one_normal = 2130838959;
        public static final int wiki_radio_one_selected = 2130838960;
        public static final int wiki_radio_three = 2130838961;
        public static final int wiki_radio_three_normal = 2130838962;
        public static final int wiki_radio_three_selected = 2130838963;
        public static final int wiki_radio_five = 2130838955;
        public static final int wiki_radio_five_normal = 2130838956;
        public static final int wiki_radio_five_selected = 2130838957;
    }

    public static final class id {
        public static final int button4 = 2131690448;
        public static final int parentPanel = 2131691033;
        public static final int body = 2131691034;
        public static final int progress = 2131691035;
        public static final int customFrameLoadImg = 2131691036;
        public static final int customFrameMsg = 2131691037;
        public static final int button5 = 2131691020;
        public static final int button6 = 2131691021;
        public static final int indemnifyALayout = 2131691043;
        public static final int indemnify_viewFlipper = 2131691042;
        public static final int toolbarShow = 2131689599;
        public static final int textView1 = 2131689600;
        public static final int graffitiLayout = 2131689601;
        public static final int dragToolbar = 2131689602;
        public static final int toolbar01 = 2131689603;
        public static final int toolbar02 = 2131689604;
        public static final int toolbarGroup1 = 2131689605;
        public static final int toolbar021 = 2131689606;
        public static final int toolbar022 = 2131689607;
        public static final int toolbar023 = 2131689608;
        public static final int toolbar03 = 2131689609;
        public static final int toolbarGroup2 = 2131689610;
        public static final int toolbar031 = 2131689611;
        public static final int toolbar032 = 2131689612;
        public static final int toolbar033 = 2131689613;
        public static final int toolbar04 = 2131689614;
        public static final int toolbarGroup3 = 2131689615;
        public static final int toolbar041 = 2131689616;
        public static final int toolbar042 = 2131689617;
        public static final int standardB = 2131689618;
        public static final int toolbar05 = 2131689619;
        public static final int toolbar06 = 2131689620;
        public static final int toolbar07 = 2131689621;
        public static final int translucentB = 2131689622;
        public static final int opaquentB = 2131689623;
        public static final int toolbar08 = 2131689624;
        public static final int backB = 2131689625;
        public static final int nextB = 2131689626;
        public static final int toolbarhide = 2131689627;
        public static final int mode_penB = 2131689628;
        public static final int mode_eraserB = 2131689629;
        public static final int indemnify_tableview_head = 2131691045;
        public static final int indemnify_board = 2131691047;
        public static final int heartbeatLayout = 2131690431;
        public static final int a_02_tipa = 2131690432;
        public static final int a_02_tipachild1 = 2131690433;
        public static final int a_02_tipachild2 = 2131690434;
        public static final int a_02_tipachild3 = 2131690435;
        public static final int a_02_tipb = 2131690436;
        public static final int a_02_tipbchild1 = 2131690437;
        public static final int a_02_tipbinto = 2131690438;
        public static final int a_02_toprenode = 2131690439;
        public static final int a_02_tonextnode = 2131690440;
        public static final int a_02_markmode = 2131690441;
        public static final int a_02_markmodeyear = 2131690442;
        public static final int a_02_markmodemonth = 2131690443;
        public static final int a_02_markmodeweek = 2131690444;
        public static final int a_02_markmodeday = 2131690445;
        public static final int a_02_markmodehour = 2131690446;
        public static final int a_02_markmodeminute = 2131690447;
        public static final int a_01_umbrBoard = 2131691714;
        public static final int a_01_umbrnodename1 = 2131691715;
        public static final int a_01_umbrNodeDesc1 = 2131691716;
        public static final int a_01_umbrNodeDescBoard = 2131691717;
        public static final int a_01_umbrnodename2 = 2131691718;
        public static final int a_01_umbrNodeDesc2 = 2131691719;
        public static final int a_01_umbr_g1_1 = 2131689488;
        public static final int tv_col1_age = 2131691110;
        public static final int tv_col2_value = 2131691111;
        public static final int tableRow1 = 2131691700;
        public static final int body_tv1 = 2131691701;
        public static final int body_tv2 = 2131691702;
        public static final int head_tv1 = 2131691687;
        public static final int head_tv2 = 2131691688;
        public static final int umbrella_layout = 2131691711;
        public static final int tv_umbrella = 2131691713;
        public static final int a_umbrella_san = 2131691712;
        public static final int indemnify_tablechart_view = 2131691044;
        public static final int indemnify_tableview_body = 2131691046;
        public static final int indemnify_desc1 = 2131691048;
        public static final int indemnify_desc2 = 2131691049;
    }

    public static final class anim {
        public static final int a_a = 2130968576;
    }

    public static final class layout {
        public static final int herily_alertex_dialog_custom_frame_layout = 2130903312;
        public static final int a_01_shape_corners01 = 2130903040;
        public static final int a_01_shape_corners02 = 2130903041;
        public static final int a_01_umbr_g1 = 2130903042;
        public static final int activity_graffiti = 2130903075;
        public static final int a_02_shape_corners01 = 2130903043;
        public static final int heartbeat_chart = 2130903307;
        public static final int list_table_row_area = 2130903336;
        public static final int table_head_row = 2130903438;
        public static final int tim_indemnify_table_body_row = 2130903441;
        public static final int indemnify_chart_bg = 2130903314;
        public static final int tim_indemnify_table_body_row_tv1 = 2130903442;
        public static final int tim_indemnify_table_body_row_tv2 = 2130903443;
        public static final int table_head_cell1 = 2130903436;
        public static final int table_head_cell2 = 2130903437;
        public static final int table_title = 2130903439;
        public static final int umbrella_layout = 2130903447;
    }

    public static final class menu {
        public static final int a_a = 2131755008;
    }

    public static final class integer {
        public static final int a_a = 2131361792;
    }

    public static final class string {
        public static final int insurance_age = 2131427331;
        public static final int insurance_year = 2131427330;
        public static final int year_end_age = 2131427329;
        public static final int app_name = 2131427328;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131492864;
        public static final int AppTheme = 2131492865;
        public static final int widget_button_null = 2131492866;
    }
}
