package com.valsaro.asdk;

public final class R {

    public static final class drawable {

        public static final int abc_ab_share_pack_mtrl_alpha = com.valsaro.asdkfat.R.drawable.abc_ab_share_pack_mtrl_alpha;

        public static final int abc_action_bar_item_background_material = com.valsaro.asdkfat.R.drawable.abc_action_bar_item_background_material;

        public static final int abc_btn_borderless_material = com.valsaro.asdkfat.R.drawable.abc_btn_borderless_material;

        public static final int abc_btn_check_material = com.valsaro.asdkfat.R.drawable.abc_btn_check_material;

        public static final int abc_btn_check_material_anim = com.valsaro.asdkfat.R.drawable.abc_btn_check_material_anim;

        public static final int abc_btn_check_to_on_mtrl_000 = com.valsaro.asdkfat.R.drawable.abc_btn_check_to_on_mtrl_000;

        public static final int abc_btn_check_to_on_mtrl_015 = com.valsaro.asdkfat.R.drawable.abc_btn_check_to_on_mtrl_015;

        public static final int abc_btn_colored_material = com.valsaro.asdkfat.R.drawable.abc_btn_colored_material;

        public static final int abc_btn_default_mtrl_shape = com.valsaro.asdkfat.R.drawable.abc_btn_default_mtrl_shape;

        public static final int abc_btn_radio_material = com.valsaro.asdkfat.R.drawable.abc_btn_radio_material;

        public static final int abc_btn_radio_material_anim = com.valsaro.asdkfat.R.drawable.abc_btn_radio_material_anim;

        public static final int abc_btn_radio_to_on_mtrl_000 = com.valsaro.asdkfat.R.drawable.abc_btn_radio_to_on_mtrl_000;

        public static final int abc_btn_radio_to_on_mtrl_015 = com.valsaro.asdkfat.R.drawable.abc_btn_radio_to_on_mtrl_015;

        public static final int abc_btn_switch_to_on_mtrl_00001 = com.valsaro.asdkfat.R.drawable.abc_btn_switch_to_on_mtrl_00001;

        public static final int abc_btn_switch_to_on_mtrl_00012 = com.valsaro.asdkfat.R.drawable.abc_btn_switch_to_on_mtrl_00012;

        public static final int abc_cab_background_internal_bg = com.valsaro.asdkfat.R.drawable.abc_cab_background_internal_bg;

        public static final int abc_cab_background_top_material = com.valsaro.asdkfat.R.drawable.abc_cab_background_top_material;

        public static final int abc_cab_background_top_mtrl_alpha = com.valsaro.asdkfat.R.drawable.abc_cab_background_top_mtrl_alpha;

        public static final int abc_control_background_material = com.valsaro.asdkfat.R.drawable.abc_control_background_material;

        public static final int abc_dialog_material_background = com.valsaro.asdkfat.R.drawable.abc_dialog_material_background;

        public static final int abc_edit_text_material = com.valsaro.asdkfat.R.drawable.abc_edit_text_material;

        public static final int abc_ic_ab_back_material = com.valsaro.asdkfat.R.drawable.abc_ic_ab_back_material;

        public static final int abc_ic_arrow_drop_right_black_24dp = com.valsaro.asdkfat.R.drawable.abc_ic_arrow_drop_right_black_24dp;

        public static final int abc_ic_clear_material = com.valsaro.asdkfat.R.drawable.abc_ic_clear_material;

        public static final int abc_ic_commit_search_api_mtrl_alpha = com.valsaro.asdkfat.R.drawable.abc_ic_commit_search_api_mtrl_alpha;

        public static final int abc_ic_go_search_api_material = com.valsaro.asdkfat.R.drawable.abc_ic_go_search_api_material;

        public static final int abc_ic_menu_copy_mtrl_am_alpha = com.valsaro.asdkfat.R.drawable.abc_ic_menu_copy_mtrl_am_alpha;

        public static final int abc_ic_menu_cut_mtrl_alpha = com.valsaro.asdkfat.R.drawable.abc_ic_menu_cut_mtrl_alpha;

        public static final int abc_ic_menu_overflow_material = com.valsaro.asdkfat.R.drawable.abc_ic_menu_overflow_material;

        public static final int abc_ic_menu_paste_mtrl_am_alpha = com.valsaro.asdkfat.R.drawable.abc_ic_menu_paste_mtrl_am_alpha;

        public static final int abc_ic_menu_selectall_mtrl_alpha = com.valsaro.asdkfat.R.drawable.abc_ic_menu_selectall_mtrl_alpha;

        public static final int abc_ic_menu_share_mtrl_alpha = com.valsaro.asdkfat.R.drawable.abc_ic_menu_share_mtrl_alpha;

        public static final int abc_ic_search_api_material = com.valsaro.asdkfat.R.drawable.abc_ic_search_api_material;

        public static final int abc_ic_star_black_16dp = com.valsaro.asdkfat.R.drawable.abc_ic_star_black_16dp;

        public static final int abc_ic_star_black_36dp = com.valsaro.asdkfat.R.drawable.abc_ic_star_black_36dp;

        public static final int abc_ic_star_black_48dp = com.valsaro.asdkfat.R.drawable.abc_ic_star_black_48dp;

        public static final int abc_ic_star_half_black_16dp = com.valsaro.asdkfat.R.drawable.abc_ic_star_half_black_16dp;

        public static final int abc_ic_star_half_black_36dp = com.valsaro.asdkfat.R.drawable.abc_ic_star_half_black_36dp;

        public static final int abc_ic_star_half_black_48dp = com.valsaro.asdkfat.R.drawable.abc_ic_star_half_black_48dp;

        public static final int abc_ic_voice_search_api_material = com.valsaro.asdkfat.R.drawable.abc_ic_voice_search_api_material;

        public static final int abc_item_background_holo_dark = com.valsaro.asdkfat.R.drawable.abc_item_background_holo_dark;

        public static final int abc_item_background_holo_light = com.valsaro.asdkfat.R.drawable.abc_item_background_holo_light;

        public static final int abc_list_divider_material = com.valsaro.asdkfat.R.drawable.abc_list_divider_material;

        public static final int abc_list_divider_mtrl_alpha = com.valsaro.asdkfat.R.drawable.abc_list_divider_mtrl_alpha;

        public static final int abc_list_focused_holo = com.valsaro.asdkfat.R.drawable.abc_list_focused_holo;

        public static final int abc_list_longpressed_holo = com.valsaro.asdkfat.R.drawable.abc_list_longpressed_holo;

        public static final int abc_list_pressed_holo_dark = com.valsaro.asdkfat.R.drawable.abc_list_pressed_holo_dark;

        public static final int abc_list_pressed_holo_light = com.valsaro.asdkfat.R.drawable.abc_list_pressed_holo_light;

        public static final int abc_list_selector_background_transition_holo_dark = com.valsaro.asdkfat.R.drawable.abc_list_selector_background_transition_holo_dark;

        public static final int abc_list_selector_background_transition_holo_light = com.valsaro.asdkfat.R.drawable.abc_list_selector_background_transition_holo_light;

        public static final int abc_list_selector_disabled_holo_dark = com.valsaro.asdkfat.R.drawable.abc_list_selector_disabled_holo_dark;

        public static final int abc_list_selector_disabled_holo_light = com.valsaro.asdkfat.R.drawable.abc_list_selector_disabled_holo_light;

        public static final int abc_list_selector_holo_dark = com.valsaro.asdkfat.R.drawable.abc_list_selector_holo_dark;

        public static final int abc_list_selector_holo_light = com.valsaro.asdkfat.R.drawable.abc_list_selector_holo_light;

        public static final int abc_menu_hardkey_panel_mtrl_mult = com.valsaro.asdkfat.R.drawable.abc_menu_hardkey_panel_mtrl_mult;

        public static final int abc_popup_background_mtrl_mult = com.valsaro.asdkfat.R.drawable.abc_popup_background_mtrl_mult;

        public static final int abc_ratingbar_indicator_material = com.valsaro.asdkfat.R.drawable.abc_ratingbar_indicator_material;

        public static final int abc_ratingbar_material = com.valsaro.asdkfat.R.drawable.abc_ratingbar_material;

        public static final int abc_ratingbar_small_material = com.valsaro.asdkfat.R.drawable.abc_ratingbar_small_material;

        public static final int abc_scrubber_control_off_mtrl_alpha = com.valsaro.asdkfat.R.drawable.abc_scrubber_control_off_mtrl_alpha;

        public static final int abc_scrubber_control_to_pressed_mtrl_000 = com.valsaro.asdkfat.R.drawable.abc_scrubber_control_to_pressed_mtrl_000;

        public static final int abc_scrubber_control_to_pressed_mtrl_005 = com.valsaro.asdkfat.R.drawable.abc_scrubber_control_to_pressed_mtrl_005;

        public static final int abc_scrubber_primary_mtrl_alpha = com.valsaro.asdkfat.R.drawable.abc_scrubber_primary_mtrl_alpha;

        public static final int abc_scrubber_track_mtrl_alpha = com.valsaro.asdkfat.R.drawable.abc_scrubber_track_mtrl_alpha;

        public static final int abc_seekbar_thumb_material = com.valsaro.asdkfat.R.drawable.abc_seekbar_thumb_material;

        public static final int abc_seekbar_tick_mark_material = com.valsaro.asdkfat.R.drawable.abc_seekbar_tick_mark_material;

        public static final int abc_seekbar_track_material = com.valsaro.asdkfat.R.drawable.abc_seekbar_track_material;

        public static final int abc_spinner_mtrl_am_alpha = com.valsaro.asdkfat.R.drawable.abc_spinner_mtrl_am_alpha;

        public static final int abc_spinner_textfield_background_material = com.valsaro.asdkfat.R.drawable.abc_spinner_textfield_background_material;

        public static final int abc_switch_thumb_material = com.valsaro.asdkfat.R.drawable.abc_switch_thumb_material;

        public static final int abc_switch_track_mtrl_alpha = com.valsaro.asdkfat.R.drawable.abc_switch_track_mtrl_alpha;

        public static final int abc_tab_indicator_material = com.valsaro.asdkfat.R.drawable.abc_tab_indicator_material;

        public static final int abc_tab_indicator_mtrl_alpha = com.valsaro.asdkfat.R.drawable.abc_tab_indicator_mtrl_alpha;

        public static final int abc_text_cursor_material = com.valsaro.asdkfat.R.drawable.abc_text_cursor_material;

        public static final int abc_text_select_handle_left_mtrl_dark = com.valsaro.asdkfat.R.drawable.abc_text_select_handle_left_mtrl_dark;

        public static final int abc_text_select_handle_left_mtrl_light = com.valsaro.asdkfat.R.drawable.abc_text_select_handle_left_mtrl_light;

        public static final int abc_text_select_handle_middle_mtrl_dark = com.valsaro.asdkfat.R.drawable.abc_text_select_handle_middle_mtrl_dark;

        public static final int abc_text_select_handle_middle_mtrl_light = com.valsaro.asdkfat.R.drawable.abc_text_select_handle_middle_mtrl_light;

        public static final int abc_text_select_handle_right_mtrl_dark = com.valsaro.asdkfat.R.drawable.abc_text_select_handle_right_mtrl_dark;

        public static final int abc_text_select_handle_right_mtrl_light = com.valsaro.asdkfat.R.drawable.abc_text_select_handle_right_mtrl_light;

        public static final int abc_textfield_activated_mtrl_alpha = com.valsaro.asdkfat.R.drawable.abc_textfield_activated_mtrl_alpha;

        public static final int abc_textfield_default_mtrl_alpha = com.valsaro.asdkfat.R.drawable.abc_textfield_default_mtrl_alpha;

        public static final int abc_textfield_search_activated_mtrl_alpha = com.valsaro.asdkfat.R.drawable.abc_textfield_search_activated_mtrl_alpha;

        public static final int abc_textfield_search_default_mtrl_alpha = com.valsaro.asdkfat.R.drawable.abc_textfield_search_default_mtrl_alpha;

        public static final int abc_textfield_search_material = com.valsaro.asdkfat.R.drawable.abc_textfield_search_material;

        public static final int abc_vector_test = com.valsaro.asdkfat.R.drawable.abc_vector_test;

        public static final int btn_checkbox_checked_mtrl = com.valsaro.asdkfat.R.drawable.btn_checkbox_checked_mtrl;

        public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = com.valsaro.asdkfat.R.drawable.btn_checkbox_checked_to_unchecked_mtrl_animation;

        public static final int btn_checkbox_unchecked_mtrl = com.valsaro.asdkfat.R.drawable.btn_checkbox_unchecked_mtrl;

        public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = com.valsaro.asdkfat.R.drawable.btn_checkbox_unchecked_to_checked_mtrl_animation;

        public static final int btn_radio_off_mtrl = com.valsaro.asdkfat.R.drawable.btn_radio_off_mtrl;

        public static final int btn_radio_off_to_on_mtrl_animation = com.valsaro.asdkfat.R.drawable.btn_radio_off_to_on_mtrl_animation;

        public static final int btn_radio_on_mtrl = com.valsaro.asdkfat.R.drawable.btn_radio_on_mtrl;

        public static final int btn_radio_on_to_off_mtrl_animation = com.valsaro.asdkfat.R.drawable.btn_radio_on_to_off_mtrl_animation;

        public static final int check = com.valsaro.asdkfat.R.drawable.check;

        public static final int circle = com.valsaro.asdkfat.R.drawable.circle;

        public static final int curved_corners = com.valsaro.asdkfat.R.drawable.curved_corners;

        public static final int curved_corners_disabled = com.valsaro.asdkfat.R.drawable.curved_corners_disabled;

        public static final int curved_corners_pressed = com.valsaro.asdkfat.R.drawable.curved_corners_pressed;

        public static final int curved_corners_selector = com.valsaro.asdkfat.R.drawable.curved_corners_selector;

        public static final int dialogcorner = com.valsaro.asdkfat.R.drawable.dialogcorner;

        public static final int fingerprint_dialog_error_to_fp = com.valsaro.asdkfat.R.drawable.fingerprint_dialog_error_to_fp;

        public static final int fingerprint_dialog_fp_to_error = com.valsaro.asdkfat.R.drawable.fingerprint_dialog_fp_to_error;

        public static final int ic_arrow_back_black = com.valsaro.asdkfat.R.drawable.ic_arrow_back_black;

        public static final int ic_arrow_back_white = com.valsaro.asdkfat.R.drawable.ic_arrow_back_white;

        public static final int ic_cancel = com.valsaro.asdkfat.R.drawable.ic_cancel;

        public static final int ic_fingerprint = com.valsaro.asdkfat.R.drawable.ic_fingerprint;

        public static final int ic_launcher_background = com.valsaro.asdkfat.R.drawable.ic_launcher_background;

        public static final int ic_launcher_foreground = com.valsaro.asdkfat.R.drawable.ic_launcher_foreground;

        public static final int ic_pin_oops = com.valsaro.asdkfat.R.drawable.ic_pin_oops;

        public static final int ic_stat_notifications = com.valsaro.asdkfat.R.drawable.ic_stat_notifications;

        public static final int ic_user_smile = com.valsaro.asdkfat.R.drawable.ic_user_smile;

        public static final int join_dude_satisfied = com.valsaro.asdkfat.R.drawable.join_dude_satisfied;

        public static final int nnl_asm_launcher_icon = com.valsaro.asdkfat.R.drawable.nnl_asm_launcher_icon;

        public static final int nnl_asm_native_bm_launcher_icon = com.valsaro.asdkfat.R.drawable.nnl_asm_native_bm_launcher_icon;

        public static final int nnl_asm_native_fps_ic = com.valsaro.asdkfat.R.drawable.nnl_asm_native_fps_ic;

        public static final int nnl_asm_native_fps_ic_fingerprint_error = com.valsaro.asdkfat.R.drawable.nnl_asm_native_fps_ic_fingerprint_error;

        public static final int nnl_asm_native_fps_launcher_icon = com.valsaro.asdkfat.R.drawable.nnl_asm_native_fps_launcher_icon;

        public static final int nnl_asmsdk_login_background = com.valsaro.asdkfat.R.drawable.nnl_asmsdk_login_background;

        public static final int nnl_mfac_uaf_toast_shape = com.valsaro.asdkfat.R.drawable.nnl_mfac_uaf_toast_shape;

        public static final int notification_action_background = com.valsaro.asdkfat.R.drawable.notification_action_background;

        public static final int notification_bg = com.valsaro.asdkfat.R.drawable.notification_bg;

        public static final int notification_bg_low = com.valsaro.asdkfat.R.drawable.notification_bg_low;

        public static final int notification_bg_low_normal = com.valsaro.asdkfat.R.drawable.notification_bg_low_normal;

        public static final int notification_bg_low_pressed = com.valsaro.asdkfat.R.drawable.notification_bg_low_pressed;

        public static final int notification_bg_normal = com.valsaro.asdkfat.R.drawable.notification_bg_normal;

        public static final int notification_bg_normal_pressed = com.valsaro.asdkfat.R.drawable.notification_bg_normal_pressed;

        public static final int notification_icon_background = com.valsaro.asdkfat.R.drawable.notification_icon_background;

        public static final int notification_template_icon_bg = com.valsaro.asdkfat.R.drawable.notification_template_icon_bg;

        public static final int notification_template_icon_low_bg = com.valsaro.asdkfat.R.drawable.notification_template_icon_low_bg;

        public static final int notification_tile_bg = com.valsaro.asdkfat.R.drawable.notification_tile_bg;

        public static final int notify_panel_notification_icon_bg = com.valsaro.asdkfat.R.drawable.notify_panel_notification_icon_bg;

        public static final int pin_cursor = com.valsaro.asdkfat.R.drawable.pin_cursor;

        public static final int rounded_sheet_dialog_bg = com.valsaro.asdkfat.R.drawable.rounded_sheet_dialog_bg;

        public static final int rounded_textview = com.valsaro.asdkfat.R.drawable.rounded_textview;

        public static final int sdk_nal_header_image = com.valsaro.asdkfat.R.drawable.sdk_nal_header_image;

        public static final int sharp_corner = com.valsaro.asdkfat.R.drawable.sharp_corner;

        public static final int tmobile_logo = com.valsaro.asdkfat.R.drawable.tmobile_logo;

        public static final int tooltip_frame_dark = com.valsaro.asdkfat.R.drawable.tooltip_frame_dark;

        public static final int tooltip_frame_light = com.valsaro.asdkfat.R.drawable.tooltip_frame_light;

        public static final int user_satisfied_icon = com.valsaro.asdkfat.R.drawable.user_satisfied_icon;
    }

    public static final class font {

        public static final int asdk_roboto_regular = com.valsaro.asdkfat.R.font.asdk_roboto_regular;

        public static final int asdk_sfpro_text_regular = com.valsaro.asdkfat.R.font.asdk_sfpro_text_regular;

        public static final int asdk_tele_grotesk_bold = com.valsaro.asdkfat.R.font.asdk_tele_grotesk_bold;

        public static final int asdk_tele_grotesk_ultra = com.valsaro.asdkfat.R.font.asdk_tele_grotesk_ultra;
    }
}
