package com.calvivik.app;

public final class R {
    public static final class string {
        public static final int wiki_category3=0x7f0b01e1;
        public static final int wiki_clause_js=0x7f0b01f4;
        public static final int wiki_demonstrate=0x7f0b01d8;
        public static final int wiki_demonstrate_add=0x7f0b01d9;
        public static final int wiki_girl=0x7f0b01eb;
        public static final int wiki_introduce_tab1=0x7f0b01dc;
        public static final int wiki_introduce_tab2=0x7f0b01dd;
        public static final int wiki_introduce_tab3=0x7f0b01de;
        public static final int wiki_introduce_title1=0x7f0b01da;
        public static final int wiki_introduce_title2=0x7f0b01db;
        public static final int wiki_option2=0x7f0b01e3;
        public static final int wiki_option3=0x7f0b01e4;
        public static final int wiki_product_alert_update=0x7f0b0275;
        public static final int wiki_product_tab1=0x7f0b01e5;

        public static final int wiki_product_tab2=0x7f0b01e6;
        public static final int wiki_product_tab3=0x7f0b01e7;
        public static final int wiki_product_tab32=0x7f0b01e8;
        public static final int wiki_product_tab4=0x7f0b01e9;
        public static final int wiki_right_filter_title=0x7f0b01e2;
        public static final int wiki_title=0x7f0b01d7;

        public static final int wiki_toast_firstpage=0x7f0b01f0;
        public static final int wiki_toast_lastpage=0x7f0b01f1;
        public static final int xlistview_footer_hint_normal=0x7f0b020d;
        public static final int xlistview_footer_hint_ready=0x7f0b020e;
        public static final int xlistview_header_hint_loading=0x7f0b020b;
        public static final int xlistview_header_hint_normal=0x7f0b0209;

        public static final int xlistview_header_hint_ready=0x7f0b020a;
        public static final int xlistview_header_last_time=0x7f0b020c;
        public static final int year_end_age=0x7f0b0001;
        public static final int yes=0x7f0b01c9;
        public static final int yixin=0x7f0b008c;
        public static final int yixin_client_inavailable=0x7f0b0068;

        public static final int yixinmoments=0x7f0b008d;
        public static final int youdao=0x7f0b0080;
    }

    public static final class style {
        public static final int ActionBarOverflow=0x7f0c0036;
        public static final int ActionBarStyle1=0x7f0c0032;
        public static final int ActionBarStyle2=0x7f0c0033;
        public static final int ActionBarStyle3=0x7f0c0034;
        public static final int ActionBarTitleText=0x7f0c0035;
        public static final int ActionButtonOverflow=0x7f0c0037;
        public static final int Activity_NoAnima=0x7f0c000c;
        public static final int Activity_NoAnimaTransparent=0x7f0c000d;

        public static final int Activity_SingleInstance=0x7f0c014d;
        public static final int AppBarTheme=0x7f0c0031;
        public static final int AppBarTheme1=0x7f0c0038;
        public static final int AppBarTheme2=0x7f0c0039;
        public static final int AppBaseTheme=0x7f0c0000;
        public static final int AppTheme=0x7f0c0001;
        public static final int AppTheme_LILO=0x7f0c009e;

        public static final int BlurDialogFragment_Default_Animation=0x7f0c0003;
        public static final int CategoryButtonCountTextStyle=0x7f0c0089;
        public static final int CategoryButtonIconStyle=0x7f0c0087;
        public static final int CategoryButtonStyle=0x7f0c0086;

        public static final int CategoryButtonTextStyle=0x7f0c0088;
        public static final int DatePickDialog=0x7f0c0069;
        public static final int Dialog=0x7f0c0018;
        public static final int DialogAppTheme=0x7f0c009c;
        public static final int EBTCheckboxTheme=0x7f0c018c;
        public static final int ExceptionDialogStyle=0x7f0c0065;
        public static final int FullScreenDialogStyle=0x7f0c0067;
        public static final int Linearlayout_demo_dialog=0x7f0c0161;
        public static final int Linearlayout_demo_title=0x7f0c0162;
        public static final int MessageDialogStyle=0x7f0c0063;
        public static final int ProductOptions=0x7f0c0169;
        public static final int Style_Account=0x7f0c0007;
        public static final int Style_Account_Create=0x7f0c0008;
        public static final int SwitchTextAppearance=0x7f0c0141;
        public static final int THEME_CUSTOM_DIALOG=0x7f0c0009;
        public static final int TextAppearance=0x7f0c003c;
        public static final int TextAppearance_EditEvent_Spinner=0x7f0c003d;
        public static final int TextAppearance_EditEvent_SpinnerButton=0x7f0c003e;
        public static final int ThemeDialogStyleNoOverlay=0x7f0c0064;
        public static final int Theme_Dialog_For_Account=0x7f0c0006;
        public static final int Theme_With_Title=0x7f0c009d;
        public static final int Transparent=0x7f0c0068;
        public static final int Transparent2=0x7f0c009f;
        public static final int WikiDialogTheme=0x7f0c018b;
        public static final int account_create=0x7f0c0013;
        public static final int actionbar_blue=0x7f0c00a4;
        public static final int actionbar_dark=0x7f0c00a5;
        public static final int actionbar_light=0x7f0c00a3;
        public static final int actionbar_red=0x7f0c008a;
        public static final int actionbar_title=0x7f0c00cf;
        public static final int actionbar_white=0x7f0c00a6;
        public static final int animationFade=0x7f0c006c;
        public static final int animation_fade_bottom=0x7f0c0078;
        public static final int btn_next_demo_pro=0x7f0c016b;
        public static final int btn_next_demo_pro_edit_cancel=0x7f0c016c;
        public static final int btn_next_demo_pro_edit_delete=0x7f0c016d;

        public static final int btn_next_demo_pro_hollow=0x7f0c016e;
        public static final int button_base_match_parent=0x7f0c001c;
        public static final int button_base_width_0=0x7f0c001d;
        public static final int button_base_width_wrap=0x7f0c001e;
        public static final int button_blue_deep=0x7f0c0020;
        public static final int button_corners_deepblue=0x7f0c0022;
        public static final int button_corners_deeppurple=0x7f0c001f;
        public static final int button_corners_gray_cancel=0x7f0c0029;
        public static final int button_corners_green=0x7f0c0028;

        public static final int button_corners_lightblue=0x7f0c0025;
        public static final int button_corners_news_more=0x7f0c0182;
        public static final int button_corners_sendcheckcode=0x7f0c0027;
        public static final int button_corners_white=0x7f0c0023;
        public static final int button_corners_whitebg=0x7f0c0026;

        public static final int button_corners_whitebg_blackborder=0x7f0c0024;
        public static final int button_gray=0x7f0c0021;
        public static final int calenadr_event_num_style=0x7f0c003f;
        public static final int calendar_plan_item_dialog_theme=0x7f0c003b;
        public static final int card_button_group_container=0x7f0c015b;
        public static final int card_button_text=0x7f0c015c;

        public static final int common_customer_addobj_row=0x7f0c00e7;
        public static final int content_margin=0x7f0c0012;
        public static final int copr_news_img=0x7f0c015e;
        public static final int copr_news_text=0x7f0c015f;
        public static final int corp_register_check=0x7f0c015d;

        public static final int customer_2_choose_property=0x7f0c0050;
        public static final int customer_2_choose_property_tbl=0x7f0c0051;
        public static final int customer_add_edittext_property_name_base=0x7f0c0040;
        public static final int customer_add_edittext_property_value_base=0x7f0c0041;

        public static final int customer_add_edittext_property_value_single=0x7f0c0042;
        public static final int customer_add_edittext_property_value_single_multline=0x7f0c0044;
        public static final int customer_add_edittext_property_value_single_nopadding=0x7f0c0043;

        public static final int customer_add_tbl_header=0x7f0c004f;
        public static final int customer_basicinfo_tbl_header=0x7f0c0058;
        public static final int customer_basicinfo_tbl_header_item=0x7f0c0059;

        public static final int customer_dialog_title=0x7f0c0019;
        public static final int customer_form_back=0x7f0c005a;

        public static final int customer_form_right=0x7f0c005f;

        public static final int customer_form_right_1=0x7f0c0060;

        public static final int customer_input_single=0x7f0c0045;
        public static final int customer_question_name=0x7f0c005d;
        public static final int customer_spinner=0x7f0c005c;
        public static final int customer_textview_left=0x7f0c0047;
        public static final int customer_textview_right=0x7f0c0048;
        public static final int customer_textview_right_mult_line=0x7f0c004a;
        public static final int customer_textview_right_no_padding=0x7f0c0049;
        public static final int demo_btn_title=0x7f0c0164;
        public static final int demo_btn_title_close=0x7f0c0165;
        public static final int demo_btn_title_right=0x7f0c0167;
        public static final int demo_ib_title_close=0x7f0c0166;

        public static final int demo_pro_cur_item=0x7f0c0155;
        public static final int demo_pro_product_item_down=0x7f0c017e;
        public static final int demo_pro_product_item_fav=0x7f0c017d;
        public static final int demo_pro_right_arrow_customer_add=0x7f0c017b;
        public static final int demo_pro_unselected=0x7f0c0156;
        public static final int demo_tv_title=0x7f0c0163;
        public static final int dialog=0x7f0c002e;
        public static final int dialog_content_layout=0x7f0c001a;
        public static final int dialog_content_text=0x7f0c001b;
        public static final int dialog_fullscreen=0x7f0c0030;
        public static final int dialog_text_stand=0x7f0c0017;
        public static final int dialog_with_frame=0x7f0c002f;
        public static final int divider_customer_h=0x7f0c004b;
        public static final int divider_customer_v=0x7f0c004c;
        public static final int dp_right_top_finish=0x7f0c0168;
        public static final int dp_title_large_selected=0x7f0c0171;
        public static final int dp_title_large_unselected=0x7f0c0173;
        public static final int dp_title_small_selected=0x7f0c0172;
        public static final int dp_title_small_unselected=0x7f0c0174;
        public static final int events_setting_dialog=0x7f0c0066;
        public static final int exit_demo_pro=0x7f0c016a;
        public static final int graffiti_color=0x7f0c00df;
        public static final int graffiti_color_v=0x7f0c00e0;
        public static final int graffiti_imagebutton=0x7f0c00e5;
        public static final int graffiti_seekbar=0x7f0c00de;
        public static final int graffiti_split=0x7f0c00e3;
        public static final int graffiti_split_v=0x7f0c00e4;
        public static final int graffiti_state=0x7f0c00e1;
        public static final int graffiti_switch=0x7f0c00dd;
        public static final int graffiti_transparent=0x7f0c00e2;
        public static final int guide_desc=0x7f0c014e;
        public static final int img_demo_pro_ori=0x7f0c016f;
        public static final int item_title=0x7f0c009a;
        public static final int key_buy_btn=0x7f0c0010;
        public static final int key_buy_btn_help=0x7f0c0011;
        public static final int key_buy_title=0x7f0c000f;
        public static final int layout_full=0x7f0c002a;
        public static final int layout_horizontal=0x7f0c002c;
        public static final int layout_screen=0x7f0c014f;
        public static final int layout_vertical=0x7f0c002d;
        public static final int layout_wrap=0x7f0c002b;
        public static final int left_layout=0x7f0c0170;
        public static final int listview_customer_2_add_name=0x7f0c0046;
        public static final int listview_demo_pro_choose_relation=0x7f0c0179;
        public static final int listview_nobackground_nolistselector=0x7f0c017a;
        public static final int listview_textview_base=0x7f0c00d2;
        public static final int listview_textview_inner=0x7f0c00d5;
        public static final int listview_textview_single=0x7f0c00d3;
        public static final int ll_advice=0x7f0c0157;

        public static final int ll_title_demo_pro_next=0x7f0c0178;
        public static final int loading_dialog=0x7f0c006a;
        public static final int login_error=0x7f0c0132;
        public static final int login_input=0x7f0c0133;
        public static final int login_label=0x7f0c0131;

        public static final int login_title=0x7f0c0130;
        public static final int msg_left_dialog=0x7f0c0180;
        public static final int msg_left_in_right_out=0x7f0c0181;
        public static final int msg_lv_head_margin=0x7f0c017f;
        public static final int msg_type_spinner=0x7f0c0160;
        public static final int p1_dialog_item=0x7f0c0119;
        public static final int p1_item_button=0x7f0c011a;
        public static final int p1_text=0x7f0c011b;
        public static final int p1_text2=0x7f0c011c;
        public static final int p2_progress=0x7f0c0147;

        public static final int p3_imagebutton=0x7f0c0148;
        public static final int p3_item_button=0x7f0c0149;
        public static final int p3_text=0x7f0c014a;
        public static final int p3_text2=0x7f0c014b;
        public static final int popupAnimation=0x7f0c0071;

        public static final int popupAnimation_drop=0x7f0c0072;
        public static final int popupAnimation_flip_left_in_left_out=0x7f0c006f;
        public static final int popupAnimation_flip_right=0x7f0c006e;
        public static final int popupAnimation_flip_right_in_right_out=0x7f0c0070;
        public static final int popupAnimation_leftbottom2righttop=0x7f0c0073;

        public static final int popupAnimation_push_bottom=0x7f0c0076;
        public static final int popupAnimation_push_right=0x7f0c006d;
        public static final int popupAnimation_push_top=0x7f0c0075;
        public static final int popupAnimation_push_top_1=0x7f0c0077;
        public static final int popupAnimation_righttop2leftbottom=0x7f0c0074;
        public static final int popup_content_color=0x7f0c00d1;
        public static final int popup_title=0x7f0c00d0;

        public static final int product_item_down=0x7f0c0158;
        public static final int product_item_down2=0x7f0c0159;

        public static final int product_item_fav=0x7f0c015a;

        public static final int progress_dialog=0x7f0c006b;
        public static final int proposal_button=0x7f0c0109;
        public static final int proposal_label=0x7f0c0118;
        public static final int proposal_listitem_count=0x7f0c0108;
        public static final int proposal_listitem_text=0x7f0c010e;
        public static final int proposal_make_add=0x7f0c0114;
        public static final int proposal_make_content=0x7f0c0112;
        public static final int proposal_make_tab_desc=0x7f0c0111;
        public static final int proposal_make_tab_title=0x7f0c0110;

        public static final int proposal_make_table=0x7f0c0113;
        public static final int proposal_product_text=0x7f0c010f;
        public static final int proposal_product_thumbnail=0x7f0c017c;
        public static final int proposal_rightarrow=0x7f0c010d;
        public static final int proposal_tab1_listview_textview=0x7f0c0115;

        public static final int proposal_tab2_tableheader=0x7f0c0116;
        public static final int proposal_tab2_tableitem=0x7f0c0117;
        public static final int proposal_text_button=0x7f0c010c;
        public static final int proposal_tools_edittext=0x7f0c010a;
        public static final int proposal_tools_panel=0x7f0c010b;
        public static final int proposal_window_content=0x7f0c0120;
        public static final int proposal_window_listview=0x7f0c0122;
        public static final int public_divider=0x7f0c000e;
        public static final int repository_add_left=0x7f0c007f;
        public static final int repository_add_left_v2=0x7f0c0080;
        public static final int repository_add_right=0x7f0c0081;
        public static final int repository_add_right1=0x7f0c0082;
        public static final int repository_category_listview=0x7f0c007c;
        public static final int repository_count=0x7f0c007d;
        public static final int repository_description=0x7f0c0085;
        public static final int repository_input_single=0x7f0c007e;
        public static final int repository_main_left=0x7f0c007a;
        public static final int repository_main_top=0x7f0c0079;
        public static final int repository_main_top_btn=0x7f0c007b;
        public static final int repository_name=0x7f0c0084;
        public static final int reset_pwd=0x7f0c000b;
        public static final int right_arrow_customer_add=0x7f0c004d;
        public static final int scrollview_content_margin=0x7f0c0014;
        public static final int setting_button=0x7f0c0146;
        public static final int setting_button_center=0x7f0c0136;
        public static final int setting_container=0x7f0c0134;
        public static final int setting_corp_content=0x7f0c0098;
        public static final int setting_corp_detail=0x7f0c0097;
        public static final int setting_desktop_icon=0x7f0c0099;
        public static final int setting_dialog_title=0x7f0c009b;
        public static final int setting_gray_tv=0x7f0c0096;
        public static final int setting_item_content=0x7f0c0144;
        public static final int setting_item_divider=0x7f0c013a;
        public static final int setting_item_divider2=0x7f0c013b;
        public static final int setting_item_hint=0x7f0c0138;
        public static final int setting_item_hint_mycompany=0x7f0c0139;
        public static final int setting_item_label=0x7f0c0135;

        public static final int setting_item_label4=0x7f0c0142;
        public static final int setting_item_label7=0x7f0c0143;
        public static final int setting_item_label_mycompany=0x7f0c0137;

        public static final int setting_lightblue_tv=0x7f0c0095;
        public static final int setting_nav_next=0x7f0c013d;
        public static final int setting_nav_next2=0x7f0c013e;
        public static final int setting_right=0x7f0c0140;
        public static final int setting_right_center=0x7f0c013c;
        public static final int setting_row_company=0x7f0c0145;
        public static final int setting_second_item=0x7f0c0094;
        public static final int setting_switch=0x7f0c013f;

        public static final int spinner_style=0x7f0c0015;
        public static final int style_cover_bar=0x7f0c003a;
        public static final int style_customer_2_pop=0x7f0c0052;
        public static final int style_customer_2_pop_bottom=0x7f0c0056;
        public static final int style_customer_2_pop_center=0x7f0c0054;
        public static final int style_customer_2_pop_center_p=0x7f0c0055;

        public static final int style_customer_2_pop_top=0x7f0c0053;
        public static final int style_customer_form_back_1=0x7f0c005b;
        public static final int style_dialog_default=0x7f0c0062;
        public static final int style_dialog_default_transparent=0x7f0c0061;
        public static final int style_property_delete=0x7f0c004e;
        public static final int style_radiobutton_2_checkbox=0x7f0c005e;
        public static final int style_rp_checkbox=0x7f0c008d;
        public static final int style_rp_cover_bar_txt=0x7f0c008b;
        public static final int style_rp_explorer_import_item=0x7f0c0091;

        public static final int style_rp_explorer_import_item_arrow=0x7f0c0093;
        public static final int style_rp_explorer_import_item_left=0x7f0c0092;
        public static final int style_rp_main_ok=0x7f0c008e;
        public static final int style_rp_splider=0x7f0c008c;

        public static final int style_ok1=0x7f0c008f;
        public static final int style_linkers_item_text=0x7f0c0057;
        public static final int style_listview_context_menu=0x7f0c0090;
        public static final int style_e_Spinner_gray=0x7f0c0153;
        public static final int style_e_Spinner=0x7f0c0151;
        public static final int style_e_Spinner_white=0x7f0c0152;
        public static final int style_filetree_listview=0x7f0c0083;

        public static final int text_18_ffffff=0x7f0c0016;
        public static final int text_title=0x7f0c0183;
        public static final int title=0x7f0c0150;
        public static final int title_demo_pro_product_design=0x7f0c0154;
        public static final int tv_title_demo_pro=0x7f0c0176;
        public static final int tv_title_demo_pro_next=0x7f0c0177;
        public static final int warn=0x7f0c000a;
        public static final int widget_actionbar=0x7f0c00a2;
        public static final int widget_button=0x7f0c00c2;
        public static final int widget_button_add_blue_32=0x7f0c00cb;
        public static final int widget_button_add_blue_48=0x7f0c00ca;
        public static final int widget_button_back=0x7f0c00c3;
        public static final int widget_button_back1=0x7f0c012c;
        public static final int widget_button_back2=0x7f0c012d;
        public static final int widget_button_back3=0x7f0c014c;
        public static final int widget_button_back_bg_black=0x7f0c012b;
        public static final int widget_button_back_bg_blue=0x7f0c012a;
        public static final int widget_button_back_blue=0x7f0c012e;
        public static final int widget_button_back_demo_pro=0x7f0c0175;

        public static final int widget_button_blue_light=0x7f0c0123;
        public static final int widget_button_blue=0x7f0c00bd;
        public static final int widget_button_clear=0x7f0c00bf;
        public static final int widget_button_clear_new=0x7f0c00c0;
        public static final int widget_button_drag=0x7f0c00b9;
        public static final int widget_button_drag_32=0x7f0c00c5;
        public static final int widget_button_edit=0x7f0c00a7;
        public static final int widget_button_edit_blue=0x7f0c00ba;
        public static final int widget_button_edit_blue_32=0x7f0c00c9;
        public static final int widget_button_edit_blue_48=0x7f0c00c8;
        public static final int widget_button_edit_blue_small=0x7f0c00bb;
        public static final int widget_button_edit_white=0x7f0c00b8;
        public static final int widget_button_edit_white_32=0x7f0c00c7;

        public static final int widget_button_edit_white_48=0x7f0c00c6;

        public static final int widget_button_mycompany_logout=0x7f0c012f;
        public static final int widget_button_null=0x7f0c0002;
        public static final int widget_button_plus=0x7f0c00c1;
        public static final int widget_button_sure=0x7f0c00c4;
        public static final int widget_button_sure_blue=0x7f0c0129;
        public static final int widget_button_white=0x7f0c00be;
        public static final int widget_checkbox=0x7f0c00af;
        public static final int widget_checkbox_text=0x7f0c00b0;
        public static final int widget_delete=0x7f0c00b7;
        public static final int widget_edittext=0x7f0c00cd;
        public static final int widget_edittext_single=0x7f0c00ce;
        public static final int widget_gender_switch=0x7f0c00bc;
        public static final int widget_imagebutton=0x7f0c00cc;
        public static final int widget_input_corner=0x7f0c00b2;
        public static final int widget_item_next_bg=0x7f0c0124;
        public static final int widget_item_next_bg_bottom=0x7f0c0128;
        public static final int widget_item_next_bg_center=0x7f0c0127;
        public static final int widget_item_next_bg_top=0x7f0c0125;
        public static final int widget_item_next_bg_top_right=0x7f0c0126;
        public static final int widget_light_color=0x7f0c00d7;
        public static final int widget_listitem_light=0x7f0c00d6;
        public static final int widget_listview=0x7f0c0004;
        public static final int widget_listview_corner=0x7f0c00ab;
        public static final int widget_listview_nobackground=0x7f0c0005;
        public static final int widget_listview_nonedivider=0x7f0c00ad;
        public static final int widget_listview_table=0x7f0c00ae;
        public static final int widget_listview_white_corner=0x7f0c00ac;
        public static final int widget_progress_horizontal=0x7f0c00b6;
        public static final int widget_radio=0x7f0c00a8;
        public static final int widget_radio2=0x7f0c00a9;

        public static final int widget_radio_withtext=0x7f0c00aa;
        public static final int widget_search=0x7f0c00b4;
        public static final int widget_singleinput_corner=0x7f0c00b3;
        public static final int widget_switch=0x7f0c00b5;
        public static final int widget_tablerow=0x7f0c011d;
        public static final int widget_tablerow_textview=0x7f0c011f;

        public static final int widget_tablerow_update=0x7f0c011e;
        public static final int widget_textview_small=0x7f0c00b1;

        public static final int widget_window_delete=0x7f0c0121;
        public static final int wiki2_actionbar=0x7f0c0184;
        public static final int wiki2_actionbar2=0x7f0c0185;
        public static final int wiki2_imagebutton=0x7f0c0186;
        public static final int wiki2_imagebutton2=0x7f0c0187;
        public static final int wiki2_txt14=0x7f0c0188;
        public static final int wiki2_txt16=0x7f0c0189;
        public static final int wiki2_txt18=0x7f0c018a;
        public static final int wiki_accordion_count=0x7f0c00f0;
        public static final int wiki_addobj_evenrow=0x7f0c00e8;
        public static final int wiki_addobj_oddrow=0x7f0c00e9;

        public static final int wiki_addobj_row=0x7f0c00e6;
        public static final int wiki_addtonew=0x7f0c0101;
        public static final int wiki_annotation=0x7f0c0106;
        public static final int wiki_button=0x7f0c00ea;
        public static final int wiki_button_filter=0x7f0c00eb;

        public static final int wiki_chart_evenrow=0x7f0c00d9;
        public static final int wiki_chart_oddrow=0x7f0c00da;
        public static final int wiki_chart_option_textview=0x7f0c00db;

        public static final int wiki_chart_row=0x7f0c00d8;
        public static final int wiki_count=0x7f0c00ee;
        public static final int wiki_customer_scrollview=0x7f0c0105;
        public static final int wiki_edittext_date=0x7f0c00ed;
        public static final int wiki_introduce_tab=0x7f0c00dc;
        public static final int wiki_listitem_count=0x7f0c00f1;
        public static final int wiki_listitem_customername=0x7f0c00f2;
        public static final int wiki_listitem_procategory=0x7f0c00f3;
        public static final int wiki_product_thumbnail=0x7f0c0107;
        public static final int wiki_ratingbar=0x7f0c00ec;
        public static final int wiki_search_gridview=0x7f0c00f4;
        public static final int wiki_search_item=0x7f0c00d4;
        public static final int wiki_tab2_checkbox=0x7f0c00fe;
        public static final int wiki_tab2_checkbox2=0x7f0c00ff;
        public static final int wiki_tab2_ctrl_content=0x7f0c00fd;
        public static final int wiki_tab2_ctrl_label=0x7f0c00fb;
        public static final int wiki_tab2_ctrl_label_new=0x7f0c00fc;
        public static final int wiki_tab2_listitem=0x7f0c0104;
        public static final int wiki_tab2_option_title=0x7f0c0103;
        public static final int wiki_tab2_radio=0x7f0c00f9;
        public static final int wiki_tab2_radio_check=0x7f0c0100;
        public static final int wiki_tab2_radio_image_view=0x7f0c00fa;
        public static final int wiki_tab2_switch1=0x7f0c0102;
        public static final int wiki_tab2_tab=0x7f0c00f8;
        public static final int wiki_tab2_tabcontent=0x7f0c00f5;
        public static final int wiki_tab2_tabcontent_listview=0x7f0c00f6;
        public static final int wiki_tab2_tabctrl=0x7f0c00f7;

        public static final int wiki_tab_count=0x7f0c00ef;
        public static final int window_left_in_left_out=0x7f0c00a0;
        public static final int window_top_in_top_out=0x7f0c00a1;
    }
}
