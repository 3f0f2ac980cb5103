package com.zaltatro.xtcwatchkgringtone;

/**
 * Holds the integer ids of this package's drawable resources. Every field is a static final int
 * with a constant value, so the Java compiler copies that value into each class that reads it.
 * Changing a value here without rebuilding those classes leaves them holding the old id.
 */
public final class R$drawable {
    /**
     * Each id follows the Android resource id layout 0xPPTTEEEE: package byte, type byte, then a
     * 16-bit entry index. Here 0x7f070006 splits into package 0x7f, type 0x07 and entry 0x0006, so
     * every field in this class shares the 0x7f07 prefix.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070006;
    public static final int abc_action_bar_item_background_material = 0x7f070007;
    public static final int abc_btn_borderless_material = 0x7f070008;
    public static final int abc_btn_check_material = 0x7f070009;
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f07000a;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f07000b;
    public static final int abc_btn_colored_material = 0x7f07000c;
    public static final int abc_btn_default_mtrl_shape = 0x7f07000d;
    public static final int abc_btn_radio_material = 0x7f07000e;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f07000f;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f070010;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f070011;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f070012;
    public static final int abc_cab_background_internal_bg = 0x7f070013;
    public static final int abc_cab_background_top_material = 0x7f070014;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f070015;
    public static final int abc_control_background_material = 0x7f070016;
    public static final int abc_dialog_material_background = 0x7f070017;
    public static final int abc_edit_text_material = 0x7f070018;
    public static final int abc_ic_ab_back_material = 0x7f070019;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f07001a;
    public static final int abc_ic_clear_material = 0x7f07001b;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f07001c;
    public static final int abc_ic_go_search_api_material = 0x7f07001d;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f07001e;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f07001f;
    public static final int abc_ic_menu_overflow_material = 0x7f070020;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f070021;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f070022;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f070023;
    public static final int abc_ic_search_api_material = 0x7f070024;
    public static final int abc_ic_star_black_16dp = 0x7f070025;
    public static final int abc_ic_star_black_36dp = 0x7f070026;
    public static final int abc_ic_star_black_48dp = 0x7f070027;
    public static final int abc_ic_star_half_black_16dp = 0x7f070028;
    public static final int abc_ic_star_half_black_36dp = 0x7f070029;
    public static final int abc_ic_star_half_black_48dp = 0x7f07002a;
    public static final int abc_ic_voice_search_api_material = 0x7f07002b;
    public static final int abc_item_background_holo_dark = 0x7f07002c;
    public static final int abc_item_background_holo_light = 0x7f07002d;
    public static final int abc_list_divider_mtrl_alpha = 0x7f07002e;
    public static final int abc_list_focused_holo = 0x7f07002f;
    public static final int abc_list_longpressed_holo = 0x7f070030;
    public static final int abc_list_pressed_holo_dark = 0x7f070031;
    public static final int abc_list_pressed_holo_light = 0x7f070032;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f070033;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f070034;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f070035;
    public static final int abc_list_selector_disabled_holo_light = 0x7f070036;
    public static final int abc_list_selector_holo_dark = 0x7f070037;
    public static final int abc_list_selector_holo_light = 0x7f070038;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f070039;
    public static final int abc_popup_background_mtrl_mult = 0x7f07003a;
    public static final int abc_ratingbar_indicator_material = 0x7f07003b;
    public static final int abc_ratingbar_material = 0x7f07003c;
    public static final int abc_ratingbar_small_material = 0x7f07003d;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f07003e;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f07003f;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f070040;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f070041;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f070042;
    public static final int abc_seekbar_thumb_material = 0x7f070043;
    public static final int abc_seekbar_tick_mark_material = 0x7f070044;
    public static final int abc_seekbar_track_material = 0x7f070045;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f070046;
    public static final int abc_spinner_textfield_background_material = 0x7f070047;
    public static final int abc_switch_thumb_material = 0x7f070048;
    public static final int abc_switch_track_mtrl_alpha = 0x7f070049;
    public static final int abc_tab_indicator_material = 0x7f07004a;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f07004b;
    public static final int abc_text_cursor_material = 0x7f07004c;
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f07004d;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f07004e;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f07004f;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f070050;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f070051;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f070052;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f070053;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f070054;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070055;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070056;
    public static final int abc_textfield_search_material = 0x7f070057;
    public static final int abc_vector_test = 0x7f070058;
    /**
     * Entry indexes rise by one per field in name order, which keeps ids unique within type 0x07.
     * anim_item_playing is 0x7f070059 only because it follows abc_vector_test at 0x7f070058.
     * Adding, removing or renaming a drawable that sorts earlier shifts every later id, so
     * anything kept across builds should store the resource name, not the raw number.
     */
    public static final int anim_item_playing = 0x7f070059;
    public static final int anim_item_voice_playing = 0x7f07005a;
    public static final int avd_hide_password = 0x7f07005b;
    public static final int avd_show_password = 0x7f07005c;
    public static final int bg_player_volume_progressbar = 0x7f07005d;
    public static final int comm_titlebar_close_selector = 0x7f07005e;
    public static final int common_bottom_sheet_bg = 0x7f07005f;
    public static final int common_button_blue = 0x7f070060;
    public static final int common_header_tong_animation = 0x7f070061;
    public static final int common_loading_tong_animation = 0x7f070062;
    public static final int common_pulltorefresh_default_ptr_rotate = 0x7f070063;
    public static final int common_pulltorefresh_indicator_bg_bottom = 0x7f070064;
    public static final int common_pulltorefresh_indicator_bg_top = 0x7f070065;
    public static final int common_xlistview_arrow = 0x7f070066;
    public static final int defult_pic_network = 0x7f070067;
    public static final int defult_pic_no_content = 0x7f070068;
    public static final int design_bottom_navigation_item_background = 0x7f070069;
    public static final int design_fab_background = 0x7f07006a;
    public static final int design_ic_visibility = 0x7f07006b;
    public static final int design_ic_visibility_off = 0x7f07006c;
    public static final int design_password_eye = 0x7f07006d;
    public static final int design_snackbar_background = 0x7f07006e;
    public static final int divider_horizontal = 0x7f07006f;
    public static final int header_left = 0x7f070070;
    public static final int header_right = 0x7f070071;
    public static final int ic_common_title_bar_close = 0x7f070072;
    public static final int ic_common_title_bar_close_on = 0x7f070073;
    public static final int ic_launcher_background = 0x7f070074;
    public static final int ic_player_sound_close = 0x7f070075;
    public static final int ic_player_sound_des = 0x7f070076;
    public static final int ic_player_sound_inc = 0x7f070077;
    public static final int ic_voice_triangle = 0x7f070078;
    public static final int icon_notification = 0x7f070079;
    public static final int icon_notification_close = 0x7f07007a;
    public static final int icon_notification_next = 0x7f07007b;
    public static final int icon_notification_next_not = 0x7f07007c;
    public static final int icon_notification_pause = 0x7f07007d;
    public static final int icon_notification_play = 0x7f07007e;
    public static final int icon_notification_prev = 0x7f07007f;
    public static final int icon_notification_prev_not = 0x7f070080;
    public static final int item_checkbox_selector = 0x7f070081;
    public static final int kg_ring_icon_arrow_right = 0x7f070082;
    public static final int kg_ring_icon_play_all = 0x7f070083;
    public static final int kg_ring_song_sheet_default = 0x7f070084;
    public static final int kgring_app_icon = 0x7f070085;
    public static final int kgring_icon_back = 0x7f070086;
    public static final int kgring_icon_delete = 0x7f070087;
    public static final int kgring_icon_delete_setting = 0x7f070088;
    public static final int kgring_icon_history_delete = 0x7f070089;
    public static final int kgring_icon_menu = 0x7f07008a;
    public static final int kgring_icon_mine_clock = 0x7f07008b;
    public static final int kgring_icon_mine_feedback = 0x7f07008c;
    public static final int kgring_icon_mine_history = 0x7f07008d;
    public static final int kgring_icon_mine_msn = 0x7f07008e;
    public static final int kgring_icon_mine_ring = 0x7f07008f;
    public static final int kgring_icon_mine_search = 0x7f070090;
    public static final int kgring_icon_mine_volum = 0x7f070091;
    public static final int kgring_icon_more = 0x7f070092;
    public static final int kgring_icon_nav_delete = 0x7f070093;
    /**
     * The _1, _2 and _3 suffixes are separate resources with consecutive ids 0x94, 0x95 and 0x96.
     * Code that steps through them by adding to the first id relies on that adjacency, which holds
     * only while nothing sorts between them.
     */
    public static final int kgring_icon_play_1 = 0x7f070094;
    public static final int kgring_icon_play_2 = 0x7f070095;
    public static final int kgring_icon_play_3 = 0x7f070096;
    public static final int kgring_icon_search = 0x7f070097;
    public static final int kgring_icon_title_search = 0x7f070098;
    public static final int kgring_icon_triangle = 0x7f070099;
    public static final int kgring_icon_voice_play_1 = 0x7f07009a;
    public static final int kgring_icon_voice_play_2 = 0x7f07009b;
    public static final int kgring_icon_voice_play_3 = 0x7f07009c;
    public static final int kgring_pic_regster = 0x7f07009d;
    public static final int kgring_pic_xieyi = 0x7f07009e;
    public static final int kgring_pic_yinsi = 0x7f07009f;
    public static final int kgring_voice_enter = 0x7f0700a0;
    public static final int kgui_checkbox_circle_svg_checked = 0x7f0700a1;
    public static final int kgui_checkbox_circle_svg_unchecked = 0x7f0700a2;
    public static final int kgui_ic_check_box_svg_checked = 0x7f0700a3;
    public static final int kgui_ic_check_box_svg_unchecked = 0x7f0700a4;
    public static final int kgui_switch_thumb = 0x7f0700a5;
    public static final int kgui_switch_track = 0x7f0700a6;
    /**
     * loading and loading_6_0 are distinct entries, 0xa7 and 0xa8. The shared prefix gives them no
     * relation in the id space beyond adjacent sort order.
     */
    public static final int loading = 0x7f0700a7;
    public static final int loading_6_0 = 0x7f0700a8;
    public static final int loading_ring_left = 0x7f0700a9;
    public static final int loading_ring_right = 0x7f0700aa;
    public static final int nav_icon_back = 0x7f0700ab;
    public static final int navigation_empty_icon = 0x7f0700ac;
    public static final int notification_action_background = 0x7f0700ad;
    public static final int notification_bg = 0x7f0700ae;
    public static final int notification_bg_low = 0x7f0700af;
    public static final int notification_bg_low_normal = 0x7f0700b0;
    public static final int notification_bg_low_pressed = 0x7f0700b1;
    public static final int notification_bg_normal = 0x7f0700b2;
    public static final int notification_bg_normal_pressed = 0x7f0700b3;
    public static final int notification_icon_background = 0x7f0700b4;
    public static final int notification_template_icon_bg = 0x7f0700b5;
    public static final int notification_template_icon_low_bg = 0x7f0700b6;
    public static final int notification_tile_bg = 0x7f0700b7;
    public static final int notify_panel_notification_icon_bg = 0x7f0700b8;
    public static final int player_notification_bg = 0x7f0700b9;
    public static final int progressbar = 0x7f0700ba;
    public static final int ptr_rotate_arrow = 0x7f0700bb;
    public static final int ringtone_welcome_bg = 0x7f0700bc;
    public static final int sel_circle = 0x7f0700bd;
    public static final int sel_circle_pre = 0x7f0700be;
    public static final int sh_voice_bg = 0x7f0700bf;
    public static final int sh_voice_red_dot = 0x7f0700c0;
    public static final int shape_black_corner_10 = 0x7f0700c1;
    public static final int shape_black_top_10 = 0x7f0700c2;
    public static final int shape_bottom_menu_item_divider = 0x7f0700c3;
    public static final int shape_feedback_send_bg = 0x7f0700c4;
    public static final int shape_gray_top_bottom_20 = 0x7f0700c5;
    public static final int shape_green_top_bottom_20 = 0x7f0700c6;
    public static final int shape_mine_item_bg = 0x7f0700c7;
    public static final int shape_notification_using_bg = 0x7f0700c8;
    public static final int shape_red_white_msg_bg = 0x7f0700c9;
    public static final int shape_startup_dialog = 0x7f0700ca;
    public static final int shape_white_corner_10 = 0x7f0700cb;
    public static final int sharp_bg_search = 0x7f0700cc;
    public static final int skin_common_widget_solid_corner_gradient = 0x7f0700cd;
    public static final int title_background_gradient = 0x7f0700ce;
    public static final int tooltip_frame_dark = 0x7f0700cf;
    public static final int tooltip_frame_light = 0x7f0700d0;
    public static final int transparent = 0x7f0700d1;
    /**
     * This is the highest entry, 0xd2 = 210. With the first field at entry 6, the class holds 0xd2
     * − 0x06 + 1 = 205 ids, one per field, all within type 0x07.
     */
    public static final int xlistview_arrow = 0x7f0700d2;

    /**
     * The constructor is private and the class is final, so the type only carries constants and
     * can be neither instantiated nor subclassed.
     */
    private R$drawable() {
    }
}
