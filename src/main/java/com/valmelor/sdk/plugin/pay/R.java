package com.valmelor.sdk.plugin.pay;

public final class R {

    public static final class styleable {

        public static final int[] FontFamily = {0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        public static final int[] FontFamilyFont = {0x7f010000, 0x7f010007, 0x7f010008};
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;


    }

    public static final class attr {

        public static final int font = 2130771968;
        public static final int fontProviderAuthority = 2130771969;
        public static final int fontProviderCerts = 2130771970;
        public static final int fontProviderFetchStrategy = 2130771971;
        public static final int fontProviderFetchTimeout = 2130771972;
        public static final int fontProviderPackage = 2130771973;
        public static final int fontProviderQuery = 2130771974;
        public static final int fontStyle = 2130771975;
        public static final int fontWeight = 2130771976;


    }

    public static final class integer {

        public static final int cancel_button_image_alpha = 2131165184;
        public static final int status_bar_notification_info_maxnum = 2131165185;
    }


    public static final class id {

        public static final int action0 = 2131099648;
        public static final int action_container = 2131099649;
        public static final int action_divider = 2131099650;
        public static final int action_image = 2131099651;
        public static final int action_text = 2131099652;
        public static final int actions = 2131099653;
        public static final int async = 2131099654;
        public static final int blocking = 2131099655;
        public static final int cancel_action = 2131099656;
        public static final int chronometer = 2131099657;
        public static final int end_padder = 2131099658;
        public static final int forever = 2131099659;
        public static final int icon = 2131099660;
        public static final int icon_group = 2131099661;
        public static final int info = 2131099662;
        public static final int italic = 2131099663;
        public static final int line1 = 2131099664;
        public static final int line3 = 2131099665;
        public static final int media_actions = 2131099666;
        public static final int normal = 2131099667;
        public static final int notification_background = 2131099668;
        public static final int notification_main_column = 2131099669;
        public static final int notification_main_column_container = 2131099670;
        public static final int pay_container = 0x6c040000;
        public static final int plugin_pay_auth_card = 0x6c040001;
        public static final int plugin_pay_auth_submit = 0x6c040002;
        public static final int plugin_pay_button_paying = 0x6c040003;
        public static final int plugin_pay_card = 0x6c040004;
        public static final int plugin_pay_close = 0x6c040005;
        public static final int plugin_pay_content = 0x6c040006;
        public static final int plugin_pay_currency_unit = 0x6c040007;
        public static final int plugin_pay_deduction_amount = 0x6c040008;
        public static final int plugin_pay_deduction_check = 0x6c040009;
        public static final int plugin_pay_deduction_layout = 0x6c04000a;
        public static final int plugin_pay_deduction_text = 0x6c04000b;
        public static final int plugin_pay_goods_name = 0x6c04000c;
        public static final int plugin_pay_id_edit = 0x6c04000d;
        public static final int plugin_pay_loading_indicator = 0x6c04000e;
        public static final int plugin_pay_order_amount = 0x6c04000f;
        public static final int plugin_pay_realname_edit = 0x6c040010;
        public static final int plugin_pay_selector = 0x6c040011;
        public static final int plugin_pay_wx = 0x6c040012;
        public static final int plugin_pay_zfb = 0x6c040013;
        public static final int abc_title = 0x6c040014;
        public static final int message = 0x6c040015;
        public static final int abc_ok = 0x6c040016;
        public static final int plugin_pay_container_xk = 0x6c040017;
        public static final int plugin_pay_indicator = 0x6c040018;
        public static final int pay_web = 0x6c040019;
        public static final int pay_progress = 0x6c04001a;

        public static final int right_icon = 2131099671;
        public static final int right_side = 2131099672;
        public static final int status_bar_latest_event_content = 2131099673;
        public static final int text = 2131099674;
        public static final int text2 = 2131099675;
        public static final int time = 2131099676;
        public static final int title = 2131099677;
    }

    public static final class style {

        public static final int TextAppearance_Compat_Notification = 2131361792;
        public static final int TextAppearance_Compat_Notification_Info = 2131361793;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131361794;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131361795;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131361796;
        public static final int TextAppearance_Compat_Notification_Media = 2131361797;
        public static final int TextAppearance_Compat_Notification_Time = 2131361798;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131361799;
        public static final int TextAppearance_Compat_Notification_Title = 2131361800;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131361801;
        public static final int Widget_Compat_NotificationActionContainer = 2131361802;
        public static final int Widget_Compat_NotificationActionText = 2131361803;
        public static final int FullscreenDialog = 0x6c070000;


    }

    public static final class string {

        public static final int app_name = 2131296256;
        public static final int status_bar_notification_info_overflow = 2131296257;
        public static final int plugin_pay_currency_unit = 0x6c060001;
        public static final int plugin_pay_deduction_amount = 0x6c060002;
        public static final int plugin_pay_label_order = 0x6c060005;
        public static final int plugin_pay_use_coin_deduction = 0x6c06000a;
        public static final int plugin_pay_use_recharge_card_deduction = 0x6c06000b;
        public static final int plugin_pay_hint_id = 0x6c060003;
        public static final int plugin_pay_hint_real_name = 0x6c060004;
        public static final int plugin_pay_service_phone = 0x6c060007;
        public static final int plugin_pay_service_qq = 0x6c060008;
        public static final int plugin_pay_authentication_explain = 0x6c060000;
        public static final int plugin_pay_paying = 0x6c060006;
        public static final int plugin_pay_title = 0x6c060009;
    }

    public static final class color {

        public static final int notification_action_color_filter = 2130903040;
        public static final int notification_icon_bg_color = 2130903041;
        public static final int notification_material_background_media_default_color = 2130903042;
        public static final int primary_text_default_material_dark = 2130903043;
        public static final int ripple_material_light = 2130903044;
        public static final int secondary_text_default_material_dark = 2130903045;
        public static final int secondary_text_default_material_light = 2130903046;
        public static final int plugin_pay_color_divider = 0x6c010000;
        public static final int plugin_pay_color_primary = 0x6c010001;

    }

    public static final class bool {

        public static final int abc_action_bar_embed_tabs = 2130837504;
    }

    public static final class dimen {

        public static final int compat_button_inset_horizontal_material = 2130968576;
        public static final int compat_button_inset_vertical_material = 2130968577;
        public static final int compat_button_padding_horizontal_material = 2130968578;
        public static final int compat_button_padding_vertical_material = 2130968579;
        public static final int compat_control_corner_material = 2130968580;
        public static final int notification_action_icon_size = 2130968581;
        public static final int notification_action_text_size = 2130968582;
        public static final int notification_big_circle_margin = 2130968583;
        public static final int notification_content_margin_start = 2130968584;
        public static final int notification_large_icon_height = 2130968585;
        public static final int notification_large_icon_width = 2130968586;
        public static final int notification_main_column_padding_top = 2130968587;
        public static final int notification_media_narrow_margin = 2130968588;
        public static final int notification_right_icon_size = 2130968589;
        public static final int notification_right_side_padding_top = 2130968590;
        public static final int notification_small_icon_background_padding = 2130968591;
        public static final int notification_small_icon_size_as_large = 2130968592;
        public static final int notification_subtext_size = 2130968593;
        public static final int notification_top_pad = 2130968594;
        public static final int notification_top_pad_large_text = 2130968595;
        public static final int plugin_pay_web_height = 0x6c020000;

    }

    public static final class drawable {

        public static final int notification_action_background = 2131034112;
        public static final int notification_bg = 2131034113;
        public static final int notification_bg_low = 2131034114;
        public static final int notification_bg_low_normal = 2131034115;
        public static final int notification_bg_low_pressed = 2131034116;
        public static final int notification_bg_normal = 2131034117;
        public static final int notification_bg_normal_pressed = 2131034118;
        public static final int notification_icon_background = 2131034119;
        public static final int notification_template_icon_bg = 2131034120;
        public static final int notification_template_icon_low_bg = 2131034121;
        public static final int notification_tile_bg = 2131034122;
        public static final int notify_panel_notification_icon_bg = 2131034123;
        public static final int plugin_pay_button_paying = 0x6c030000;
        public static final int plugin_pay_button_wx = 0x6c030001;
        public static final int plugin_pay_button_zfb = 0x6c030002;
        public static final int plugin_pay_check_box = 0x6c030003;
        public static final int plugin_pay_deduction_bg = 0x6c030004;
        public static final int plugin_pay_deduction_checked = 0x6c030005;
        public static final int plugin_pay_deduction_unchecked = 0x6c030006;
        public static final int plugin_pay_divider_offset_both_16 = 0x6c030007;
        public static final int plugin_pay_edit_cursor = 0x6c030008;
        public static final int plugin_pay_ic_close = 0x6c030009;
        public static final int plugin_pay_ic_id = 0x6c03000a;
        public static final int plugin_pay_ic_username = 0x6c03000b;
        public static final int plugin_pay_ic_wx_checked = 0x6c03000c;
        public static final int plugin_pay_ic_wx_unchecked = 0x6c03000d;
        public static final int plugin_pay_ic_zfb_checked = 0x6c03000e;
        public static final int plugin_pay_ic_zfb_unchecked = 0x6c03000f;
        public static final int plugin_pay_progress = 0x6c030010;


    }

    public static final class layout {

        public static final int notification_action = 2131230720;
        public static final int notification_action_tombstone = 2131230721;
        public static final int notification_media_action = 2131230722;
        public static final int notification_media_cancel_action = 2131230723;
        public static final int notification_template_big_media = 2131230724;
        public static final int notification_template_big_media_custom = 2131230725;
        public static final int notification_template_big_media_narrow = 2131230726;
        public static final int notification_template_big_media_narrow_custom = 2131230727;
        public static final int notification_template_custom_big = 2131230728;
        public static final int notification_template_icon_group = 2131230729;
        public static final int notification_template_lines_media = 2131230730;
        public static final int notification_template_media = 2131230731;
        public static final int notification_template_media_custom = 2131230732;
        public static final int notification_template_part_chronometer = 2131230733;
        public static final int notification_template_part_time = 2131230734;
        public static final int plugin_act_pay = 0x6c050000;
        public static final int plugin_pay_content = 0x6c050001;
        public static final int plugin_pay_realname_auth = 0x6c050002;
        public static final int plugin_frag_pay_xk = 0x6c050003;
        public static final int dialog_order_failed = 0x6c050004;
    }
}
