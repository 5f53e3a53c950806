/*
 * Maps each drawable name to a fixed int, so other code can pass a drawable wherever an integer ID
 * is expected by naming the constant instead of writing the number. Nothing here holds state or
 * runs logic: every member apart from the private constructor is a constant, and no member reads
 * or changes another. Each field is a static final int set from a literal, so Java treats it as a
 * compile-time constant and copies its value into every class that reads it. A changed value
 * therefore reaches those callers only once they are recompiled as well, and the constants can
 * also serve as switch case labels.
 */
package com.talratra.guang.support;

/**
 * Being final with only a private constructor, the class can be neither subclassed nor created
 * from outside, so its fields are reached through the class name alone, as in
 * R$drawable.abc_vector_test; the dollar sign is part of the name and has to be written as it
 * stands.
 */
public final class R$drawable {

	/**
	 * Private and empty, and nothing in the class calls it, so no instance ever exists and a
	 * caller that needs an ID reads a static field instead of building an object.
	 */
	private R$drawable() {
	}

	/**
	 * Names run in alphabetical order down the file and the values rise strictly alongside them,
	 * but not always by one: from here to abc_spinner_textfield_background_material each step is
	 * exactly one (2131165267 up to 2131165329), while later runs skip values. Code must therefore
	 * never compute one ID from another by adding an offset; look each up by its own field.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 2131165267;

	public static final int abc_action_bar_item_background_material = 2131165268;

	public static final int abc_btn_borderless_material = 2131165269;

	public static final int abc_btn_check_material = 2131165270;

	public static final int abc_btn_check_material_anim = 2131165271;

	public static final int abc_btn_check_to_on_mtrl_000 = 2131165272;

	public static final int abc_btn_check_to_on_mtrl_015 = 2131165273;

	public static final int abc_btn_colored_material = 2131165274;

	public static final int abc_btn_default_mtrl_shape = 2131165275;

	public static final int abc_btn_radio_material = 2131165276;

	public static final int abc_btn_radio_material_anim = 2131165277;

	public static final int abc_btn_radio_to_on_mtrl_000 = 2131165278;

	public static final int abc_btn_radio_to_on_mtrl_015 = 2131165279;

	public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165280;

	public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165281;

	public static final int abc_cab_background_internal_bg = 2131165282;

	public static final int abc_cab_background_top_material = 2131165283;

	public static final int abc_cab_background_top_mtrl_alpha = 2131165284;

	public static final int abc_control_background_material = 2131165285;

	public static final int abc_dialog_material_background = 2131165286;

	public static final int abc_edit_text_material = 2131165287;

	public static final int abc_ic_ab_back_material = 2131165288;

	public static final int abc_ic_arrow_drop_right_black_24dp = 2131165289;

	public static final int abc_ic_clear_material = 2131165290;

	public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165291;

	public static final int abc_ic_go_search_api_material = 2131165292;

	public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165293;

	public static final int abc_ic_menu_cut_mtrl_alpha = 2131165294;

	public static final int abc_ic_menu_overflow_material = 2131165295;

	public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165296;

	public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165297;

	public static final int abc_ic_menu_share_mtrl_alpha = 2131165298;

	public static final int abc_ic_search_api_material = 2131165299;

	public static final int abc_ic_voice_search_api_material = 2131165300;

	public static final int abc_item_background_holo_dark = 2131165301;

	public static final int abc_item_background_holo_light = 2131165302;

	public static final int abc_list_divider_material = 2131165303;

	public static final int abc_list_divider_mtrl_alpha = 2131165304;

	public static final int abc_list_focused_holo = 2131165305;

	public static final int abc_list_longpressed_holo = 2131165306;

	public static final int abc_list_pressed_holo_dark = 2131165307;

	public static final int abc_list_pressed_holo_light = 2131165308;

	public static final int abc_list_selector_background_transition_holo_dark = 2131165309;

	public static final int abc_list_selector_background_transition_holo_light = 2131165310;

	public static final int abc_list_selector_disabled_holo_dark = 2131165311;

	public static final int abc_list_selector_disabled_holo_light = 2131165312;

	public static final int abc_list_selector_holo_dark = 2131165313;

	public static final int abc_list_selector_holo_light = 2131165314;

	public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165315;

	public static final int abc_popup_background_mtrl_mult = 2131165316;

	public static final int abc_ratingbar_indicator_material = 2131165317;

	public static final int abc_ratingbar_material = 2131165318;

	public static final int abc_ratingbar_small_material = 2131165319;

	public static final int abc_scrubber_control_off_mtrl_alpha = 2131165320;

	public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165321;

	public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165322;

	public static final int abc_scrubber_primary_mtrl_alpha = 2131165323;

	public static final int abc_scrubber_track_mtrl_alpha = 2131165324;

	public static final int abc_seekbar_thumb_material = 2131165325;

	public static final int abc_seekbar_tick_mark_material = 2131165326;

	public static final int abc_seekbar_track_material = 2131165327;

	public static final int abc_spinner_mtrl_am_alpha = 2131165328;

	public static final int abc_spinner_textfield_background_material = 2131165329;

	/**
	 * First gap in the sequence: the previous field holds 2131165329 and this one 2131165332, a
	 * step of three, so the two values in between are not held by any field here and must not be
	 * assumed to name a drawable.
	 */
	public static final int abc_switch_thumb_material = 2131165332;

	public static final int abc_switch_track_mtrl_alpha = 2131165333;

	public static final int abc_tab_indicator_material = 2131165334;

	public static final int abc_tab_indicator_mtrl_alpha = 2131165335;

	public static final int abc_text_cursor_material = 2131165336;

	/**
	 * Another jump, from 2131165336 on abc_text_cursor_material to 2131165340 here, a step of
	 * four; the five abc_textfield fields that follow then climb by one each, up to 2131165344.
	 */
	public static final int abc_textfield_activated_mtrl_alpha = 2131165340;

	public static final int abc_textfield_default_mtrl_alpha = 2131165341;

	public static final int abc_textfield_search_activated_mtrl_alpha = 2131165342;

	public static final int abc_textfield_search_default_mtrl_alpha = 2131165343;

	public static final int abc_textfield_search_material = 2131165344;

	public static final int abc_vector_test = 2131165345;

	/**
	 * The two avd fields that follow are only one apart (2131165346 and 2131165347), and the btn
	 * fields after them continue that run without a break up to 2131165355.
	 */
	public static final int avd_hide_password = 2131165346;

	public static final int avd_show_password = 2131165347;

	public static final int btn_checkbox_checked_mtrl = 2131165348;

	public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165349;

	public static final int btn_checkbox_unchecked_mtrl = 2131165350;

	public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165351;

	public static final int btn_radio_off_mtrl = 2131165352;

	public static final int btn_radio_off_to_on_mtrl_animation = 2131165353;

	public static final int btn_radio_on_mtrl = 2131165354;

	public static final int btn_radio_on_to_off_mtrl_animation = 2131165355;

	/**
	 * The largest early jump: from 2131165355 on btn_radio_on_to_off_mtrl_animation to 2131165375
	 * here, twenty apart, after which the six design fields rise by one up to 2131165380.
	 */
	public static final int design_bottom_navigation_item_background = 2131165375;

	public static final int design_fab_background = 2131165376;

	public static final int design_ic_visibility = 2131165377;

	public static final int design_ic_visibility_off = 2131165378;

	public static final int design_password_eye = 2131165379;

	public static final int design_snackbar_background = 2131165380;

	/**
	 * Values jump again, from 2131165380 to 2131165469, a gap of 89, so a range check such as
	 * lowest to highest field would admit many numbers that no constant here holds.
	 */
	public static final int ic_mtrl_checked_circle = 2131165469;

	public static final int ic_mtrl_chip_checked_black = 2131165470;

	public static final int ic_mtrl_chip_checked_circle = 2131165471;

	public static final int ic_mtrl_chip_close_circle = 2131165472;

	/**
	 * Resumes after a gap of five (2131165472 to 2131165477); from here the material, mtrl,
	 * navigation and notification fields rise by one each, without a break, up to 2131165505.
	 */
	public static final int material_ic_calendar_black_24dp = 2131165477;

	public static final int material_ic_clear_black_24dp = 2131165478;

	public static final int material_ic_edit_black_24dp = 2131165479;

	public static final int material_ic_keyboard_arrow_left_black_24dp = 2131165480;

	public static final int material_ic_keyboard_arrow_right_black_24dp = 2131165481;

	public static final int material_ic_menu_arrow_down_black_24dp = 2131165482;

	public static final int material_ic_menu_arrow_up_black_24dp = 2131165483;

	/**
	 * The mtrl fields begin straight after the material ones with no gap (2131165483 to
	 * 2131165484); names with and without the mtrl prefix are separate constants even where the
	 * rest of the name looks alike.
	 */
	public static final int mtrl_dialog_background = 2131165484;

	public static final int mtrl_dropdown_arrow = 2131165485;

	public static final int mtrl_ic_arrow_drop_down = 2131165486;

	public static final int mtrl_ic_arrow_drop_up = 2131165487;

	public static final int mtrl_ic_cancel = 2131165488;

	public static final int mtrl_ic_error = 2131165489;

	public static final int mtrl_popupmenu_background = 2131165490;

	public static final int mtrl_popupmenu_background_dark = 2131165491;

	public static final int mtrl_tabs_default_indicator = 2131165492;

	public static final int navigation_empty_icon = 2131165493;

	/**
	 * notification_bg_low, notification_bg_low_normal and notification_bg_low_pressed are three
	 * distinct constants (2131165496, 2131165497, 2131165498); a shorter name does not stand for
	 * its longer variants.
	 */
	public static final int notification_action_background = 2131165494;

	public static final int notification_bg = 2131165495;

	public static final int notification_bg_low = 2131165496;

	public static final int notification_bg_low_normal = 2131165497;

	public static final int notification_bg_low_pressed = 2131165498;

	public static final int notification_bg_normal = 2131165499;

	public static final int notification_bg_normal_pressed = 2131165500;

	public static final int notification_icon_background = 2131165501;

	public static final int notification_template_icon_bg = 2131165502;

	public static final int notification_template_icon_low_bg = 2131165503;

	public static final int notification_tile_bg = 2131165504;

	public static final int notify_panel_notification_icon_bg = 2131165505;

	/**
	 * test_custom_background holds 2131165506 and the next field 2131165508, so the single value
	 * between them has no field here.
	 */
	public static final int test_custom_background = 2131165506;

	public static final int tooltip_frame_dark = 2131165508;

	public static final int tooltip_frame_light = 2131165509;

	/**
	 * Jumps from 2131165509 on tooltip_frame_light to 2131165547 here, a gap of 38; this field and
	 * everything after it then rise by one each to the end of the class.
	 */
	public static final int utils_toast_bg = 2131165547;

	/**
	 * From here every name starts with yg_sdk_, and the values form one unbroken run from
	 * 2131165548 to 2131165623, seventy-six constants, one per field.
	 */
	public static final int yg_sdk_ad_text_tag_bg = 2131165548;

	public static final int yg_sdk_bg_privacy_dialog_btn_preview = 2131165549;

	public static final int yg_sdk_bg_shake_anim = 2131165550;

	public static final int yg_sdk_bkg_ad_style_16 = 2131165551;

	public static final int yg_sdk_bkg_ad_style_19 = 2131165552;

	public static final int yg_sdk_bkg_ad_style_25 = 2131165553;

	public static final int yg_sdk_bkg_adstyle_23 = 2131165554;

	public static final int yg_sdk_bkg_adstyle_27 = 2131165555;

	public static final int yg_sdk_bkg_adstyle_28 = 2131165556;

	public static final int yg_sdk_bkg_adstyle_splash = 2131165557;

	public static final int yg_sdk_bkg_btn_ad_style_21 = 2131165558;

	public static final int yg_sdk_bkg_corner_12_green = 2131165559;

	public static final int yg_sdk_bkg_corner_12_white = 2131165560;

	public static final int yg_sdk_business_common_energy_tip_bg = 2131165561;

	public static final int yg_sdk_business_common_error_btn_refresh = 2131165562;

	public static final int yg_sdk_common_confirm_dialog_bg = 2131165563;

	public static final int yg_sdk_common_gradient_left_26ccff_right_0090ff = 2131165564;

	public static final int yg_sdk_common_gradient_left_fb6d13_right_ff4219 = 2131165565;

	public static final int yg_sdk_common_webview_progress_bg = 2131165566;

	public static final int yg_sdk_corners_12_solid_ffffff = 2131165567;

	public static final int yg_sdk_corners_8_solid_ffffff = 2131165568;

	public static final int yg_sdk_default_android_icon = 2131165569;

	public static final int yg_sdk_default_indicator = 2131165570;

	public static final int yg_sdk_default_native_ad_btn_bg_2 = 2131165571;

	public static final int yg_sdk_default_native_ad_btn_bg_3 = 2131165572;

	public static final int yg_sdk_default_selected_indicator = 2131165573;

	public static final int yg_sdk_download_ad_btn_bg = 2131165574;

	public static final int yg_sdk_download_ad_count_down_close = 2131165575;

	public static final int yg_sdk_download_notification_progressbar_bg = 2131165576;

	public static final int yg_sdk_full_reward_download_text_bg = 2131165577;

	public static final int yg_sdk_full_reward_download_xuanfu_redpoint_bg = 2131165578;

	public static final int yg_sdk_interaction_style_11_bg = 2131165579;

	public static final int yg_sdk_interaction_style_11_btn_bg = 2131165580;

	public static final int yg_sdk_interaction_style_11_countdown_bg = 2131165581;

	public static final int yg_sdk_interaction_style_13_cancel_btn_bg = 2131165582;

	public static final int yg_sdk_interaction_style_13_confirm_btn_bg = 2131165583;

	/**
	 * Names in this group use both interction and interaction as written, and each field has to be
	 * referenced by its exact spelling; for example yg_sdk_interction_style_2_btn_bg (2131165585)
	 * and yg_sdk_interaction_style_11_bg (2131165579) are both valid, differently spelled fields.
	 */
	public static final int yg_sdk_interction_countdown_time_bg_2 = 2131165584;

	public static final int yg_sdk_interction_style_2_btn_bg = 2131165585;

	public static final int yg_sdk_interction_style_3_btn_bg = 2131165586;

	public static final int yg_sdk_interction_style_4_btn_bg = 2131165587;

	public static final int yg_sdk_interction_style_5_countdown_bg = 2131165588;

	public static final int yg_sdk_interction_style_7_ad_info_bg = 2131165589;

	public static final int yg_sdk_logout_btn = 2131165590;

	public static final int yg_sdk_logout_btn_cancel = 2131165591;

	public static final int yg_sdk_logout_btn_red_stroke = 2131165592;

	public static final int yg_sdk_ls_sdk_notiy = 2131165593;

	public static final int yg_sdk_mask_adstyle_15 = 2131165594;

	/**
	 * The three yg_sdk_naive fields sit beside the yg_sdk_native fields that follow; each is a
	 * separate constant, and a reference compiles only with the exact name used here.
	 */
	public static final int yg_sdk_naive_interction_ad_click_btn_bg = 2131165595;

	public static final int yg_sdk_naive_interction_ad_container_bg = 2131165596;

	public static final int yg_sdk_naive_interction_ad_countdown_time_bg = 2131165597;

	public static final int yg_sdk_native_ad_style_6_btn_bg = 2131165598;

	public static final int yg_sdk_native_ad_style_locker2_btn_bg = 2131165599;

	public static final int yg_sdk_native_ad_styles_10_btn_bg = 2131165600;

	public static final int yg_sdk_native_ad_styles_11_btn_bg = 2131165601;

	public static final int yg_sdk_native_ad_styles_28_btn_bg = 2131165602;

	public static final int yg_sdk_native_ad_styles_5_btn_bg = 2131165603;

	public static final int yg_sdk_native_ad_styles_7_btn_bg = 2131165604;

	public static final int yg_sdk_native_ad_styles_8_btn_bg = 2131165605;

	public static final int yg_sdk_native_ad_styles_bg_discount = 2131165606;

	public static final int yg_sdk_native_style_no_banner_btn_bg = 2131165607;

	public static final int yg_sdk_native_style_no_banner_container_bg = 2131165608;

	public static final int yg_sdk_news_fragment_bg = 2131165609;

	public static final int yg_sdk_notification_btn_shape = 2131165610;

	public static final int yg_sdk_progress_loading_bg = 2131165611;

	public static final int yg_sdk_reward_download_giveup_container_bg = 2131165612;

	public static final int yg_sdk_reward_download_giveup_container_ok_btn = 2131165613;

	public static final int yg_sdk_splash_ad_countdown_time_bg = 2131165614;

	public static final int yg_sdk_video_ad_floating_bg = 2131165615;

	public static final int yg_sdk_web_activity_common_web_task_view_bg = 2131165616;

	public static final int yg_sdk_webview_button_more_list_redpoint = 2131165617;

	public static final int yg_sdk_white_bg = 2131165618;

	/**
	 * The fields from here to the end repeat the yg_sdk_ prefix twice; they are not aliases of the
	 * single-prefix fields, for example yg_sdk_yg_sdk_bkg_adstyle_28 holds 2131165620 while
	 * yg_sdk_bkg_adstyle_28 holds 2131165556, so swapping one name for the other changes which
	 * drawable is chosen.
	 */
	public static final int yg_sdk_yg_sdk_bkg_adstyle_14 = 2131165619;

	public static final int yg_sdk_yg_sdk_bkg_adstyle_28 = 2131165620;

	/**
	 * Likewise yg_sdk_yg_sdk_bkg_corner_12_white holds 2131165621 while yg_sdk_bkg_corner_12_white
	 * holds 2131165560; the two are distinct and cannot replace each other.
	 */
	public static final int yg_sdk_yg_sdk_bkg_corner_12_white = 2131165621;

	public static final int yg_sdk_yg_sdk_bkg_suanming_btn = 2131165622;

	/**
	 * Last and highest value in the class, 2131165623; the lowest is 2131165267 on
	 * abc_ab_share_pack_mtrl_alpha, so every constant lies between those two, though, given the
	 * gaps above, not every number in that span belongs to a field.
	 */
	public static final int yg_sdk_yg_sdk_bkg_weather_picture_big_ad_btn = 2131165623;
}
