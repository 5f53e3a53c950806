/*
 * Holds integer identifiers for drawable resources, one public static final int per drawable name,
 * so calling code can pass a named constant wherever an Android API expects a drawable resource
 * ID, such as when setting a view background, an icon or a progress bar style. There are no
 * methods and no mutable state; the class is only a table of compile-time constants, and its
 * private constructor keeps it from being instantiated. Names appear in alphabetical order and the
 * values rise with that order, all sharing the 0x7f07 head while the low bits skip some numbers
 * along the way. Because javac copies the value of a static final int into every class that reads
 * it, a caller keeps the old number until it is recompiled.
 */
package com.talratra.guang.adsource.csjsource;

/**
 * Declared final and given only static members, so nothing can subclass it and every field is read
 * as R$drawable.name with no instance; a value here is an opaque key for the resource system, so
 * comparing it for equality is meaningful but arithmetic on it or storing it outside the running
 * build is not supported by anything in this class.
 */
public final class R$drawable {
    /**
     * Values follow the packed Android resource ID layout 0xPPTTEEEE: this one, 0x7f070053, splits
     * into package byte 0x7f, type byte 0x07 and entry 0x0053. Every constant below repeats the
     * 0x7f07 head, so only the low 16 bits tell them apart, and they start at 0x0053 rather than
     * zero.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070053;
    public static final int abc_action_bar_item_background_material = 0x7f070054;
    public static final int abc_btn_borderless_material = 0x7f070055;
    public static final int abc_btn_check_material = 0x7f070056;
    public static final int abc_btn_check_material_anim = 0x7f070057;
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f070058;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f070059;
    public static final int abc_btn_colored_material = 0x7f07005a;
    public static final int abc_btn_default_mtrl_shape = 0x7f07005b;
    public static final int abc_btn_radio_material = 0x7f07005c;
    public static final int abc_btn_radio_material_anim = 0x7f07005d;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f07005e;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f07005f;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f070060;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f070061;
    public static final int abc_cab_background_internal_bg = 0x7f070062;
    public static final int abc_cab_background_top_material = 0x7f070063;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f070064;
    public static final int abc_control_background_material = 0x7f070065;
    public static final int abc_dialog_material_background = 0x7f070066;
    public static final int abc_edit_text_material = 0x7f070067;
    public static final int abc_ic_ab_back_material = 0x7f070068;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f070069;
    public static final int abc_ic_clear_material = 0x7f07006a;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f07006b;
    public static final int abc_ic_go_search_api_material = 0x7f07006c;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f07006d;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f07006e;
    public static final int abc_ic_menu_overflow_material = 0x7f07006f;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f070070;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f070071;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f070072;
    public static final int abc_ic_search_api_material = 0x7f070073;
    public static final int abc_ic_voice_search_api_material = 0x7f070074;
    public static final int abc_item_background_holo_dark = 0x7f070075;
    public static final int abc_item_background_holo_light = 0x7f070076;
    public static final int abc_list_divider_material = 0x7f070077;
    public static final int abc_list_divider_mtrl_alpha = 0x7f070078;
    public static final int abc_list_focused_holo = 0x7f070079;
    public static final int abc_list_longpressed_holo = 0x7f07007a;
    public static final int abc_list_pressed_holo_dark = 0x7f07007b;
    public static final int abc_list_pressed_holo_light = 0x7f07007c;
    /**
     * Long names are kept whole in the field name, so the Java identifier and the resource name it
     * was generated from stay character-for-character equal; renaming a field here without
     * renaming the resource would break that match.
     */
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f07007d;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f07007e;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f07007f;
    public static final int abc_list_selector_disabled_holo_light = 0x7f070080;
    public static final int abc_list_selector_holo_dark = 0x7f070081;
    public static final int abc_list_selector_holo_light = 0x7f070082;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f070083;
    public static final int abc_popup_background_mtrl_mult = 0x7f070084;
    public static final int abc_ratingbar_indicator_material = 0x7f070085;
    public static final int abc_ratingbar_material = 0x7f070086;
    public static final int abc_ratingbar_small_material = 0x7f070087;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f070088;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f070089;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f07008a;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f07008b;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f07008c;
    public static final int abc_seekbar_thumb_material = 0x7f07008d;
    public static final int abc_seekbar_tick_mark_material = 0x7f07008e;
    public static final int abc_seekbar_track_material = 0x7f07008f;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f070090;
    public static final int abc_spinner_textfield_background_material = 0x7f070091;
    /**
     * The value jumps from 0x7f070091 straight to 0x7f070094, leaving two entry numbers unnamed.
     * Code that loops over a numeric range, or adds an offset to one ID to reach its neighbour,
     * would therefore land on numbers this class does not define.
     */
    public static final int abc_switch_thumb_material = 0x7f070094;
    public static final int abc_switch_track_mtrl_alpha = 0x7f070095;
    public static final int abc_tab_indicator_material = 0x7f070096;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f070097;
    public static final int abc_text_cursor_material = 0x7f070098;
    /**
     * Another gap: 0x7f070098 is followed by 0x7f07009c, so three entry numbers in between have no
     * constant here, which again rules out deriving one drawable ID from another by counting.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f07009c;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f07009d;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f07009e;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f07009f;
    public static final int abc_textfield_search_material = 0x7f0700a0;
    public static final int abc_vector_test = 0x7f0700a1;
    public static final int avd_hide_password = 0x7f0700a2;
    public static final int avd_show_password = 0x7f0700a3;
    public static final int btn_checkbox_checked_mtrl = 0x7f0700a4;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0700a5;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f0700a6;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0700a7;
    public static final int btn_radio_off_mtrl = 0x7f0700a8;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0700a9;
    public static final int btn_radio_on_mtrl = 0x7f0700aa;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0700ab;
    /**
     * The sequence leaps from 0x7f0700ab to 0x7f0700bf, skipping nineteen entry numbers in one
     * step; alphabetical order still holds across the jump, since the names move from the btn_
     * group to the design_ group.
     */
    public static final int design_bottom_navigation_item_background = 0x7f0700bf;
    public static final int design_fab_background = 0x7f0700c0;
    public static final int design_ic_visibility = 0x7f0700c1;
    public static final int design_ic_visibility_off = 0x7f0700c2;
    public static final int design_password_eye = 0x7f0700c3;
    public static final int design_snackbar_background = 0x7f0700c4;
    /**
     * Largest gap so far, from 0x7f0700c4 to 0x7f07011d, eighty-eight unnamed entries in between;
     * the rising order of values is kept even so, which is why a sorted search by value over these
     * fields would still work.
     */
    public static final int ic_mtrl_checked_circle = 0x7f07011d;
    public static final int ic_mtrl_chip_checked_black = 0x7f07011e;
    public static final int ic_mtrl_chip_checked_circle = 0x7f07011f;
    public static final int ic_mtrl_chip_close_circle = 0x7f070120;
    /**
     * These two follow 0x7f070120 at 0x7f070123 and 0x7f070124, so two more entry numbers go
     * unnamed just before them.
     */
    public static final int live_loading_anim = 0x7f070123;
    public static final int live_loading_background = 0x7f070124;
    public static final int material_ic_calendar_black_24dp = 0x7f070125;
    public static final int material_ic_clear_black_24dp = 0x7f070126;
    public static final int material_ic_edit_black_24dp = 0x7f070127;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f070128;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f070129;
    public static final int material_ic_menu_arrow_down_black_24dp = 0x7f07012a;
    public static final int material_ic_menu_arrow_up_black_24dp = 0x7f07012b;
    public static final int mtrl_dialog_background = 0x7f07012c;
    public static final int mtrl_dropdown_arrow = 0x7f07012d;
    public static final int mtrl_ic_arrow_drop_down = 0x7f07012e;
    public static final int mtrl_ic_arrow_drop_up = 0x7f07012f;
    public static final int mtrl_ic_cancel = 0x7f070130;
    public static final int mtrl_ic_error = 0x7f070131;
    public static final int mtrl_popupmenu_background = 0x7f070132;
    public static final int mtrl_popupmenu_background_dark = 0x7f070133;
    public static final int mtrl_tabs_default_indicator = 0x7f070134;
    public static final int navigation_empty_icon = 0x7f070135;
    public static final int notification_action_background = 0x7f070136;
    public static final int notification_bg = 0x7f070137;
    public static final int notification_bg_low = 0x7f070138;
    public static final int notification_bg_low_normal = 0x7f070139;
    public static final int notification_bg_low_pressed = 0x7f07013a;
    public static final int notification_bg_normal = 0x7f07013b;
    public static final int notification_bg_normal_pressed = 0x7f07013c;
    public static final int notification_icon_background = 0x7f07013d;
    public static final int notification_template_icon_bg = 0x7f07013e;
    public static final int notification_template_icon_low_bg = 0x7f07013f;
    public static final int notification_tile_bg = 0x7f070140;
    public static final int notify_panel_notification_icon_bg = 0x7f070141;
    public static final int test_custom_background = 0x7f070142;
    /**
     * A single entry, 0x7f070143, is skipped between test_custom_background at 0x7f070142 and this
     * field at 0x7f070144.
     */
    public static final int tooltip_frame_dark = 0x7f070144;
    public static final int tooltip_frame_light = 0x7f070145;
    public static final int tt_appdownloader_action_bg = 0x7f070146;
    public static final int tt_appdownloader_action_new_bg = 0x7f070147;
    public static final int tt_appdownloader_ad_detail_download_progress = 0x7f070148;
    public static final int tt_appdownloader_detail_download_success_bg = 0x7f070149;
    public static final int tt_appdownloader_download_progress_bar_horizontal = 0x7f07014a;
    public static final int tt_appdownloader_download_progress_bar_horizontal_new = 0x7f07014b;
    public static final int tt_appdownloader_download_progress_bar_horizontal_night = 0x7f07014c;
    /**
     * The ttdownloader_ group runs without gaps from 0x7f07014d to 0x7f070157, directly after the
     * tt_appdownloader_ group ending at 0x7f07014c.
     */
    public static final int ttdownloader_bg_appinfo_btn = 0x7f07014d;
    public static final int ttdownloader_bg_appinfo_dialog = 0x7f07014e;
    public static final int ttdownloader_bg_button_blue_corner = 0x7f07014f;
    public static final int ttdownloader_bg_kllk_btn1 = 0x7f070150;
    public static final int ttdownloader_bg_kllk_btn2 = 0x7f070151;
    public static final int ttdownloader_bg_transparent = 0x7f070152;
    public static final int ttdownloader_bg_white_corner = 0x7f070153;
    public static final int ttdownloader_dash_line = 0x7f070154;
    public static final int ttdownloader_icon_back_arrow = 0x7f070155;
    public static final int ttdownloader_icon_download = 0x7f070156;
    public static final int ttdownloader_icon_yes = 0x7f070157;
    /**
     * Jumps from 0x7f070157 to 0x7f07016b, skipping nineteen entry numbers; from here to the end
     * of the class the values are consecutive again, up to 0x7f0701b8.
     */
    public static final int utils_toast_bg = 0x7f07016b;
    public static final int yg_sdk_ad_text_tag_bg = 0x7f07016c;
    public static final int yg_sdk_bg_privacy_dialog_btn_preview = 0x7f07016d;
    public static final int yg_sdk_bg_shake_anim = 0x7f07016e;
    public static final int yg_sdk_bkg_ad_style_16 = 0x7f07016f;
    public static final int yg_sdk_bkg_ad_style_19 = 0x7f070170;
    public static final int yg_sdk_bkg_ad_style_25 = 0x7f070171;
    public static final int yg_sdk_bkg_adstyle_23 = 0x7f070172;
    public static final int yg_sdk_bkg_adstyle_27 = 0x7f070173;
    /**
     * Compare yg_sdk_yg_sdk_bkg_adstyle_28 further down: the names differ only by a repeated
     * prefix, yet the values are 0x7f070174 here and 0x7f0701b4 there, so they are two separate
     * resources and swapping one for the other in a call would show a different drawable.
     */
    public static final int yg_sdk_bkg_adstyle_28 = 0x7f070174;
    public static final int yg_sdk_bkg_adstyle_splash = 0x7f070175;
    public static final int yg_sdk_bkg_btn_ad_style_21 = 0x7f070176;
    public static final int yg_sdk_bkg_corner_12_green = 0x7f070177;
    /**
     * Likewise yg_sdk_yg_sdk_bkg_corner_12_white below has its own value, 0x7f0701b5, distinct
     * from this 0x7f070178, even though the name ending matches.
     */
    public static final int yg_sdk_bkg_corner_12_white = 0x7f070178;
    public static final int yg_sdk_business_common_energy_tip_bg = 0x7f070179;
    public static final int yg_sdk_business_common_error_btn_refresh = 0x7f07017a;
    public static final int yg_sdk_common_confirm_dialog_bg = 0x7f07017b;
    /**
     * The name carries hex-like text, but the field is still just an ID; nothing in this class
     * ties the name's characters to the value 0x7f07017c.
     */
    public static final int yg_sdk_common_gradient_left_26ccff_right_0090ff = 0x7f07017c;
    public static final int yg_sdk_common_gradient_left_fb6d13_right_ff4219 = 0x7f07017d;
    public static final int yg_sdk_common_webview_progress_bg = 0x7f07017e;
    public static final int yg_sdk_corners_12_solid_ffffff = 0x7f07017f;
    public static final int yg_sdk_corners_8_solid_ffffff = 0x7f070180;
    public static final int yg_sdk_default_android_icon = 0x7f070181;
    public static final int yg_sdk_default_indicator = 0x7f070182;
    public static final int yg_sdk_default_native_ad_btn_bg_2 = 0x7f070183;
    public static final int yg_sdk_default_native_ad_btn_bg_3 = 0x7f070184;
    public static final int yg_sdk_default_selected_indicator = 0x7f070185;
    public static final int yg_sdk_download_ad_btn_bg = 0x7f070186;
    public static final int yg_sdk_download_ad_count_down_close = 0x7f070187;
    public static final int yg_sdk_download_notification_progressbar_bg = 0x7f070188;
    public static final int yg_sdk_full_reward_download_text_bg = 0x7f070189;
    public static final int yg_sdk_full_reward_download_xuanfu_redpoint_bg = 0x7f07018a;
    public static final int yg_sdk_interaction_style_11_bg = 0x7f07018b;
    public static final int yg_sdk_interaction_style_11_btn_bg = 0x7f07018c;
    public static final int yg_sdk_interaction_style_11_countdown_bg = 0x7f07018d;
    public static final int yg_sdk_interaction_style_13_cancel_btn_bg = 0x7f07018e;
    public static final int yg_sdk_interaction_style_13_confirm_btn_bg = 0x7f07018f;
    public static final int yg_sdk_interction_countdown_time_bg_2 = 0x7f070190;
    public static final int yg_sdk_interction_style_2_btn_bg = 0x7f070191;
    public static final int yg_sdk_interction_style_3_btn_bg = 0x7f070192;
    public static final int yg_sdk_interction_style_4_btn_bg = 0x7f070193;
    public static final int yg_sdk_interction_style_5_countdown_bg = 0x7f070194;
    public static final int yg_sdk_interction_style_7_ad_info_bg = 0x7f070195;
    public static final int yg_sdk_logout_btn = 0x7f070196;
    public static final int yg_sdk_logout_btn_cancel = 0x7f070197;
    public static final int yg_sdk_logout_btn_red_stroke = 0x7f070198;
    public static final int yg_sdk_ls_sdk_notiy = 0x7f070199;
    public static final int yg_sdk_mask_adstyle_15 = 0x7f07019a;
    public static final int yg_sdk_naive_interction_ad_click_btn_bg = 0x7f07019b;
    public static final int yg_sdk_naive_interction_ad_container_bg = 0x7f07019c;
    public static final int yg_sdk_naive_interction_ad_countdown_time_bg = 0x7f07019d;
    public static final int yg_sdk_native_ad_style_6_btn_bg = 0x7f07019e;
    public static final int yg_sdk_native_ad_style_locker2_btn_bg = 0x7f07019f;
    public static final int yg_sdk_native_ad_styles_10_btn_bg = 0x7f0701a0;
    public static final int yg_sdk_native_ad_styles_11_btn_bg = 0x7f0701a1;
    public static final int yg_sdk_native_ad_styles_28_btn_bg = 0x7f0701a2;
    public static final int yg_sdk_native_ad_styles_5_btn_bg = 0x7f0701a3;
    public static final int yg_sdk_native_ad_styles_7_btn_bg = 0x7f0701a4;
    public static final int yg_sdk_native_ad_styles_8_btn_bg = 0x7f0701a5;
    public static final int yg_sdk_native_ad_styles_bg_discount = 0x7f0701a6;
    public static final int yg_sdk_native_style_no_banner_btn_bg = 0x7f0701a7;
    public static final int yg_sdk_native_style_no_banner_container_bg = 0x7f0701a8;
    public static final int yg_sdk_news_fragment_bg = 0x7f0701a9;
    public static final int yg_sdk_notification_btn_shape = 0x7f0701aa;
    public static final int yg_sdk_progress_loading_bg = 0x7f0701ab;
    public static final int yg_sdk_reward_download_giveup_container_bg = 0x7f0701ac;
    public static final int yg_sdk_reward_download_giveup_container_ok_btn = 0x7f0701ad;
    public static final int yg_sdk_splash_ad_countdown_time_bg = 0x7f0701ae;
    public static final int yg_sdk_video_ad_floating_bg = 0x7f0701af;
    public static final int yg_sdk_web_activity_common_web_task_view_bg = 0x7f0701b0;
    public static final int yg_sdk_webview_button_more_list_redpoint = 0x7f0701b1;
    public static final int yg_sdk_white_bg = 0x7f0701b2;
    /**
     * Constants in this block keep the doubled yg_sdk_yg_sdk_ prefix exactly as named; because the
     * prefix sorts after yg_sdk_white_bg, these entries come last among the yg_sdk_ names and take
     * the highest values of that group, 0x7f0701b3 to 0x7f0701b7.
     */
    public static final int yg_sdk_yg_sdk_bkg_adstyle_14 = 0x7f0701b3;
    public static final int yg_sdk_yg_sdk_bkg_adstyle_28 = 0x7f0701b4;
    public static final int yg_sdk_yg_sdk_bkg_corner_12_white = 0x7f0701b5;
    public static final int yg_sdk_yg_sdk_bkg_suanming_btn = 0x7f0701b6;
    public static final int yg_sdk_yg_sdk_bkg_weather_picture_big_ad_btn = 0x7f0701b7;
    /**
     * Highest value in the table, 0x7f0701b8; it sorts after every yg_sdk_ name because the
     * character following ygsdk orders after the underscore, so it closes the alphabetical and
     * numeric sequence together.
     */
    public static final int ygsdk_csj_ad_tag = 0x7f0701b8;
    /**
     * Private and empty, this constructor is the only one, so no code outside the class can create
     * an instance; every use goes through the static fields above.
     */
    private R$drawable() {}
}
