package com.dalvanex.upisdk;

/**
 * Drawable resources
 */
@SuppressWarnings("all")
public final class DrawableRes {
    /** Drawable resource */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f08009e;

    /** Drawable resource */
    public static final int abc_action_bar_item_background_material = 0x7f0800a0;

    /** Drawable resource */
    public static final int abc_btn_borderless_material = 0x7f0800ba;

    /** Drawable resource */
    public static final int abc_btn_check_material = 0x7f0800bb;

    /** Drawable resource */
    public static final int abc_btn_check_material_anim = 0x7f0800bc;

    /** Drawable resource */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f0800bd;

    /** Drawable resource */
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f0800be;

    /** Drawable resource */
    public static final int abc_btn_colored_material = 0x7f0800bf;

    /** Drawable resource */
    public static final int abc_btn_default_mtrl_shape = 0x7f0800c0;

    /** Drawable resource */
    public static final int abc_btn_radio_material = 0x7f0800c1;

    /** Drawable resource */
    public static final int abc_btn_radio_material_anim = 0x7f0800c2;

    /** Drawable resource */
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f0800c3;

    /** Drawable resource */
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f0800c4;

    /** Drawable resource */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f0800c5;

    /** Drawable resource */
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f0800c6;

    /** Drawable resource */
    public static final int abc_cab_background_internal_bg = 0x7f0800c8;

    /** Drawable resource */
    public static final int abc_cab_background_top_material = 0x7f0800c9;

    /** Drawable resource */
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f0800ca;

    /** Drawable resource */
    public static final int abc_control_background_material = 0x7f0800cb;

    /** Drawable resource */
    public static final int abc_dialog_material_background = 0x7f0800cc;

    /** Drawable resource */
    public static final int abc_edit_text_material = 0x7f0800cd;

    /** Drawable resource */
    public static final int abc_ic_ab_back_material = 0x7f0800ce;

    /** Drawable resource */
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f0800d0;

    /** Drawable resource */
    public static final int abc_ic_clear_material = 0x7f0800d1;

    /** Drawable resource */
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f0800d2;

    /** Drawable resource */
    public static final int abc_ic_go_search_api_material = 0x7f0800d3;

    /** Drawable resource */
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f0800d4;

    /** Drawable resource */
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f0800d5;

    /** Drawable resource */
    public static final int abc_ic_menu_overflow_material = 0x7f0800d6;

    /** Drawable resource */
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f0800d7;

    /** Drawable resource */
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f0800d8;

    /** Drawable resource */
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f0800d9;

    /** Drawable resource */
    public static final int abc_ic_search_api_material = 0x7f0800da;

    /** Drawable resource */
    public static final int abc_ic_voice_search_api_material = 0x7f0800db;

    /** Drawable resource */
    public static final int abc_item_background_holo_dark = 0x7f0800dc;

    /** Drawable resource */
    public static final int abc_item_background_holo_light = 0x7f0800dd;

    /** Drawable resource */
    public static final int abc_list_divider_material = 0x7f0800de;

    /** Drawable resource */
    public static final int abc_list_divider_mtrl_alpha = 0x7f0800df;

    /** Drawable resource */
    public static final int abc_list_focused_holo = 0x7f0800e0;

    /** Drawable resource */
    public static final int abc_list_longpressed_holo = 0x7f0800e1;

    /** Drawable resource */
    public static final int abc_list_pressed_holo_dark = 0x7f0800e2;

    /** Drawable resource */
    public static final int abc_list_pressed_holo_light = 0x7f0800e3;

    /** Drawable resource */
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f0800e4;

    /** Drawable resource */
    public static final int abc_list_selector_background_transition_holo_light = 0x7f0800e5;

    /** Drawable resource */
    public static final int abc_list_selector_disabled_holo_dark = 0x7f0800e6;

    /** Drawable resource */
    public static final int abc_list_selector_disabled_holo_light = 0x7f0800e7;

    /** Drawable resource */
    public static final int abc_list_selector_holo_dark = 0x7f0800e8;

    /** Drawable resource */
    public static final int abc_list_selector_holo_light = 0x7f0800e9;

    /** Drawable resource */
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f0800ea;

    /** Drawable resource */
    public static final int abc_popup_background_mtrl_mult = 0x7f0800eb;

    /** Drawable resource */
    public static final int abc_ratingbar_indicator_material = 0x7f0800ec;

    /** Drawable resource */
    public static final int abc_ratingbar_material = 0x7f0800ed;

    /** Drawable resource */
    public static final int abc_ratingbar_small_material = 0x7f0800ee;

    /** Drawable resource */
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f0800f1;

    /** Drawable resource */
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f0800f2;

    /** Drawable resource */
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f0800f3;

    /** Drawable resource */
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f0800f4;

    /** Drawable resource */
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f0800f5;

    /** Drawable resource */
    public static final int abc_seekbar_thumb_material = 0x7f0800f6;

    /** Drawable resource */
    public static final int abc_seekbar_tick_mark_material = 0x7f0800f7;

    /** Drawable resource */
    public static final int abc_seekbar_track_material = 0x7f0800f8;

    /** Drawable resource */
    public static final int abc_spinner_mtrl_am_alpha = 0x7f0800f9;

    /** Drawable resource */
    public static final int abc_spinner_textfield_background_material = 0x7f0800fa;

    /** Drawable resource */
    public static final int abc_star_black_48dp = 0x7f0800fb;

    /** Drawable resource */
    public static final int abc_star_half_black_48dp = 0x7f0800fc;

    /** Drawable resource */
    public static final int abc_switch_thumb_material = 0x7f0800fd;

    /** Drawable resource */
    public static final int abc_switch_track_mtrl_alpha = 0x7f0800fe;

    /** Drawable resource */
    public static final int abc_tab_indicator_material = 0x7f0800ff;

    /** Drawable resource */
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f080100;

    /** Drawable resource */
    public static final int abc_text_cursor_material = 0x7f080101;

    /** Drawable resource */
    public static final int abc_text_select_handle_left_mtrl = 0x7f080102;

    /** Drawable resource */
    public static final int abc_text_select_handle_middle_mtrl = 0x7f080103;

    /** Drawable resource */
    public static final int abc_text_select_handle_right_mtrl = 0x7f080104;

    /** Drawable resource */
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080105;

    /** Drawable resource */
    public static final int abc_textfield_default_mtrl_alpha = 0x7f080106;

    /** Drawable resource */
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080107;

    /** Drawable resource */
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080108;

    /** Drawable resource */
    public static final int abc_textfield_search_material = 0x7f080109;

    /** Drawable resource */
    public static final int abc_vector_test = 0x7f08010b;

    /** Drawable resource */
    public static final int avd_hide_password = 0x7f080120;

    /** Drawable resource */
    public static final int avd_show_password = 0x7f080121;

    /** Drawable resource */
    public static final int btn_checkbox_checked_mtrl = 0x7f080132;

    /** Drawable resource */
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080133;

    /** Drawable resource */
    public static final int btn_checkbox_unchecked_mtrl = 0x7f080134;

    /** Drawable resource */
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080135;

    /** Drawable resource */
    public static final int btn_radio_off_mtrl = 0x7f080139;

    /** Drawable resource */
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f08013a;

    /** Drawable resource */
    public static final int btn_radio_on_mtrl = 0x7f08013b;

    /** Drawable resource */
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f08013c;

    /** Drawable resource */
    public static final int design_fab_background = 0x7f0801a4;

    /** Drawable resource */
    public static final int design_ic_visibility = 0x7f0801a5;

    /** Drawable resource */
    public static final int design_ic_visibility_off = 0x7f0801a6;

    /** Drawable resource */
    public static final int design_password_eye = 0x7f0801a7;

    /** Drawable resource */
    public static final int design_snackbar_background = 0x7f0801a8;

    /** Drawable resource */
    public static final int ic_clock_black_24dp = 0x7f0801f6;

    /** Drawable resource */
    public static final int ic_close = 0x7f0801f7;

    /** Drawable resource */
    public static final int ic_keyboard_black_24dp = 0x7f08022f;

    /** Drawable resource */
    public static final int ic_mtrl_checked_circle = 0x7f08024a;

    /** Drawable resource */
    public static final int ic_mtrl_chip_checked_black = 0x7f08024b;

    /** Drawable resource */
    public static final int ic_mtrl_chip_checked_circle = 0x7f08024c;

    /** Drawable resource */
    public static final int ic_mtrl_chip_close_circle = 0x7f08024d;

    /** Drawable resource */
    public static final int material_cursor_drawable = 0x7f0802ca;

    /** Drawable resource */
    public static final int material_ic_calendar_black_24dp = 0x7f0802cb;

    /** Drawable resource */
    public static final int material_ic_clear_black_24dp = 0x7f0802cc;

    /** Drawable resource */
    public static final int material_ic_edit_black_24dp = 0x7f0802cd;

    /** Drawable resource */
    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0802ce;

    /** Drawable resource */
    public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f0802cf;

    /** Drawable resource */
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f0802d0;

    /** Drawable resource */
    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f0802d1;

    /** Drawable resource */
    public static final int material_ic_menu_arrow_down_black_24dp = 0x7f0802d2;

    /** Drawable resource */
    public static final int material_ic_menu_arrow_up_black_24dp = 0x7f0802d3;

    /** Drawable resource */
    public static final int mtrl_dialog_background = 0x7f0802d5;

    /** Drawable resource */
    public static final int mtrl_dropdown_arrow = 0x7f0802d6;

    /** Drawable resource */
    public static final int mtrl_ic_arrow_drop_down = 0x7f0802d7;

    /** Drawable resource */
    public static final int mtrl_ic_arrow_drop_up = 0x7f0802d8;

    /** Drawable resource */
    public static final int mtrl_ic_cancel = 0x7f0802d9;

    /** Drawable resource */
    public static final int mtrl_ic_error = 0x7f0802da;

    /** Drawable resource */
    public static final int mtrl_navigation_bar_item_background = 0x7f0802db;

    /** Drawable resource */
    public static final int mtrl_popupmenu_background = 0x7f0802dc;

    /** Drawable resource */
    public static final int mtrl_popupmenu_background_dark = 0x7f0802dd;

    /** Drawable resource */
    public static final int mtrl_tabs_default_indicator = 0x7f0802de;

    /** Drawable resource */
    public static final int navigation_empty_icon = 0x7f0802df;

    /** Drawable resource */
    public static final int notification_action_background = 0x7f0802e2;

    /** Drawable resource */
    public static final int notification_bg = 0x7f0802e4;

    /** Drawable resource */
    public static final int notification_bg_low = 0x7f0802e5;

    /** Drawable resource */
    public static final int notification_bg_low_normal = 0x7f0802e6;

    /** Drawable resource */
    public static final int notification_bg_low_pressed = 0x7f0802e7;

    /** Drawable resource */
    public static final int notification_bg_normal = 0x7f0802e8;

    /** Drawable resource */
    public static final int notification_bg_normal_pressed = 0x7f0802e9;

    /** Drawable resource */
    public static final int notification_icon_background = 0x7f0802ea;

    /** Drawable resource */
    public static final int notification_template_icon_bg = 0x7f0802eb;

    /** Drawable resource */
    public static final int notification_template_icon_low_bg = 0x7f0802ec;

    /** Drawable resource */
    public static final int notification_tile_bg = 0x7f0802ed;

    /** Drawable resource */
    public static final int notify_panel_notification_icon_bg = 0x7f0802ee;

    /** Drawable resource */
    public static final int test_custom_background = 0x7f0803ea;

    /** Drawable resource */
    public static final int tooltip_frame_dark = 0x7f0803ec;

    /** Drawable resource */
    public static final int tooltip_frame_light = 0x7f0803ed;

    /** Drawable resource, assigned at class initialization rather than as a compile-time constant */
    public static final int upi_logo;

    /** Drawable resource */
    public static final int upi_sheet_background = 0x7f0803ec + 0x20;

    static {
        // Because upi_logo is a blank final set here rather than in its declaration, it is not a
        // compile-time constant. Code elsewhere reads the field when it runs instead of copying
        // the number into its own class, and the field cannot be used as a switch case label. Java
        // requires this block to assign it exactly once. Its value 0x7f08040b sits one below
        // upi_sheet_background, which works out to 0x7f0803ec + 0x20 = 0x7f08040c.
        upi_logo = 0x7f08040b;
    }
}
