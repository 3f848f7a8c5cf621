/*
 * Maps names to fixed int values through public static final fields of one class, with no methods
 * and no mutable state. Most fields are initialized in their declarations, so they are constant
 * variables whose values callers build into their own compiled code. Seven are blank finals that
 * get their values in the static block at the end, so reads of them go through the field at run
 * time and first cause the class to be initialized. Values ascend in the order the fields are
 * declared, including the seven assigned later.
 */
package com.google.android.material;

/**
 * Declared final so it cannot be subclassed. It has only the implicit constructor and no instance
 * fields, so every use of it is a static field read.
 */
public final class e {
  /**
   * Each field initialized in its declaration is a constant variable. Code that reads it compiles
   * the number in directly, so changing a value here does not reach already-compiled callers until
   * they are rebuilt. Such fields can also serve as switch case labels.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f08009e;
  public static final int abc_action_bar_item_background_material = 0x7f0800a0;
  public static final int abc_btn_borderless_material = 0x7f0800ba;
  public static final int abc_btn_check_material = 0x7f0800bb;
  public static final int abc_btn_check_material_anim = 0x7f0800bc;
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f0800bd;
  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f0800be;
  public static final int abc_btn_colored_material = 0x7f0800bf;
  public static final int abc_btn_default_mtrl_shape = 0x7f0800c0;
  public static final int abc_btn_radio_material = 0x7f0800c1;
  public static final int abc_btn_radio_material_anim = 0x7f0800c2;
  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f0800c3;
  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f0800c4;
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f0800c5;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f0800c6;
  public static final int abc_cab_background_internal_bg = 0x7f0800c8;
  public static final int abc_cab_background_top_material = 0x7f0800c9;
  public static final int abc_cab_background_top_mtrl_alpha = 0x7f0800ca;
  public static final int abc_control_background_material = 0x7f0800cb;
  public static final int abc_dialog_material_background = 0x7f0800cc;
  public static final int abc_edit_text_material = 0x7f0800cd;
  public static final int abc_ic_ab_back_material = 0x7f0800ce;
  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f0800d0;
  public static final int abc_ic_clear_material = 0x7f0800d1;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f0800d2;
  public static final int abc_ic_go_search_api_material = 0x7f0800d3;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f0800d4;
  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f0800d5;
  public static final int abc_ic_menu_overflow_material = 0x7f0800d6;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f0800d7;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f0800d8;
  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f0800d9;
  public static final int abc_ic_search_api_material = 0x7f0800da;
  public static final int abc_ic_voice_search_api_material = 0x7f0800db;
  public static final int abc_item_background_holo_dark = 0x7f0800dc;
  public static final int abc_item_background_holo_light = 0x7f0800dd;
  public static final int abc_list_divider_material = 0x7f0800de;
  public static final int abc_list_divider_mtrl_alpha = 0x7f0800df;
  public static final int abc_list_focused_holo = 0x7f0800e0;
  public static final int abc_list_longpressed_holo = 0x7f0800e1;
  public static final int abc_list_pressed_holo_dark = 0x7f0800e2;
  public static final int abc_list_pressed_holo_light = 0x7f0800e3;
  public static final int abc_list_selector_background_transition_holo_dark = 0x7f0800e4;
  public static final int abc_list_selector_background_transition_holo_light = 0x7f0800e5;
  public static final int abc_list_selector_disabled_holo_dark = 0x7f0800e6;
  public static final int abc_list_selector_disabled_holo_light = 0x7f0800e7;
  public static final int abc_list_selector_holo_dark = 0x7f0800e8;
  public static final int abc_list_selector_holo_light = 0x7f0800e9;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f0800ea;
  public static final int abc_popup_background_mtrl_mult = 0x7f0800eb;
  public static final int abc_ratingbar_indicator_material = 0x7f0800ec;
  public static final int abc_ratingbar_material = 0x7f0800ed;
  public static final int abc_ratingbar_small_material = 0x7f0800ee;
  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f0800f1;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f0800f2;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f0800f3;
  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f0800f4;
  public static final int abc_scrubber_track_mtrl_alpha = 0x7f0800f5;
  public static final int abc_seekbar_thumb_material = 0x7f0800f6;
  public static final int abc_seekbar_tick_mark_material = 0x7f0800f7;
  public static final int abc_seekbar_track_material = 0x7f0800f8;
  public static final int abc_spinner_mtrl_am_alpha = 0x7f0800f9;
  public static final int abc_spinner_textfield_background_material = 0x7f0800fa;
  public static final int abc_switch_thumb_material = 0x7f0800fd;
  public static final int abc_switch_track_mtrl_alpha = 0x7f0800fe;
  public static final int abc_tab_indicator_material = 0x7f0800ff;
  public static final int abc_tab_indicator_mtrl_alpha = 0x7f080100;
  public static final int abc_text_cursor_material = 0x7f080101;
  public static final int abc_textfield_activated_mtrl_alpha = 0x7f080105;
  public static final int abc_textfield_default_mtrl_alpha = 0x7f080106;
  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080107;
  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080108;
  public static final int abc_textfield_search_material = 0x7f080109;
  public static final int abc_vector_test = 0x7f08010b;
  /**
   * The ascending order holds across the change of name prefix: abc_vector_test above is
   * 0x7f08010b and this field is 0x7f080120.
   */
  public static final int avd_hide_password = 0x7f080120;
  public static final int avd_show_password = 0x7f080121;
  public static final int btn_checkbox_checked_mtrl = 0x7f080132;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080133;
  public static final int btn_checkbox_unchecked_mtrl = 0x7f080134;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080135;
  public static final int btn_radio_off_mtrl = 0x7f080139;
  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f08013a;
  public static final int btn_radio_on_mtrl = 0x7f08013b;
  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f08013c;
  public static final int design_fab_background = 0x7f0801a4;
  public static final int design_ic_visibility = 0x7f0801a5;
  public static final int design_ic_visibility_off = 0x7f0801a6;
  /**
   * Blank final with no initializer, so the language requires exactly one assignment to it in the
   * static block below. It is not a constant variable and cannot be used as a switch case label.
   * Its later value, 0x7f0801a7, falls between its neighbours 0x7f0801a6 and 0x7f0801a8.
   */
  public static final int design_password_eye;
  public static final int design_snackbar_background = 0x7f0801a8;
  public static final int ic_clock_black_24dp = 0x7f0801f6;
  public static final int ic_keyboard_black_24dp = 0x7f08022f;
  public static final int ic_mtrl_checked_circle = 0x7f08024a;
  public static final int ic_mtrl_chip_checked_black = 0x7f08024b;
  public static final int ic_mtrl_chip_checked_circle = 0x7f08024c;
  public static final int ic_mtrl_chip_close_circle = 0x7f08024d;
  public static final int material_cursor_drawable = 0x7f0802ca;
  /**
   * Blank final set to 0x7f0802cb in the static block. Like material_ic_edit_black_24dp two lines
   * down (0x7f0802cd), it fills the step between the values of its neighbours.
   */
  public static final int material_ic_calendar_black_24dp;
  public static final int material_ic_clear_black_24dp = 0x7f0802cc;
  public static final int material_ic_edit_black_24dp;
  public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0802ce;
  public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f0802cf;
  public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f0802d0;
  public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f0802d1;
  public static final int material_ic_menu_arrow_down_black_24dp = 0x7f0802d2;
  public static final int material_ic_menu_arrow_up_black_24dp = 0x7f0802d3;
  public static final int mtrl_dialog_background = 0x7f0802d5;
  /**
   * This field, the next one and mtrl_ic_cancel are blank finals. With their later values
   * 0x7f0802d6, 0x7f0802d7 and 0x7f0802d9, the run from 0x7f0802d5 to 0x7f0802da rises by one per
   * field.
   */
  public static final int mtrl_dropdown_arrow;
  public static final int mtrl_ic_arrow_drop_down;
  public static final int mtrl_ic_arrow_drop_up = 0x7f0802d8;
  public static final int mtrl_ic_cancel;
  public static final int mtrl_ic_error = 0x7f0802da;
  public static final int mtrl_navigation_bar_item_background = 0x7f0802db;
  public static final int mtrl_popupmenu_background = 0x7f0802dc;
  public static final int mtrl_popupmenu_background_dark = 0x7f0802dd;
  public static final int mtrl_tabs_default_indicator = 0x7f0802de;
  /**
   * Blank final assigned 0x7f0802df below, which places it between 0x7f0802de above and 0x7f0802e2
   * after.
   */
  public static final int navigation_empty_icon;
  public static final int notification_action_background = 0x7f0802e2;
  public static final int notification_bg = 0x7f0802e4;
  public static final int notification_bg_low = 0x7f0802e5;
  public static final int notification_bg_low_normal = 0x7f0802e6;
  public static final int notification_bg_low_pressed = 0x7f0802e7;
  public static final int notification_bg_normal = 0x7f0802e8;
  public static final int notification_bg_normal_pressed = 0x7f0802e9;
  public static final int notification_icon_background = 0x7f0802ea;
  public static final int notification_template_icon_bg = 0x7f0802eb;
  public static final int notification_template_icon_low_bg = 0x7f0802ec;
  public static final int notification_tile_bg = 0x7f0802ed;
  public static final int notify_panel_notification_icon_bg = 0x7f0802ee;
  /**
   * Like the other fields initialized in place, these last three are inlined wherever they are
   * read. The jump from 0x7f0802ee to 0x7f0803ea still keeps the ascending order.
   */
  public static final int test_custom_background = 0x7f0803ea;
  public static final int tooltip_frame_dark = 0x7f0803ec;
  public static final int tooltip_frame_light = 0x7f0803ed;

  // Assigned at class initialization, so these are not inlined as compile-time constants.
  static {
    // Each blank final must be assigned exactly once here, and leaving one out or assigning it
    // twice is a compile error. Any outside read of these fields first runs this block, so callers
    // see the values set here.
    design_password_eye = 0x7f0801a7;
    material_ic_calendar_black_24dp = 0x7f0802cb;
    material_ic_edit_black_24dp = 0x7f0802cd;
    mtrl_dropdown_arrow = 0x7f0802d6;
    mtrl_ic_arrow_drop_down = 0x7f0802d7;
    mtrl_ic_cancel = 0x7f0802d9;
    // Last of the seven assignments. Any further blank final declared above also needs its single
    // assignment in this block for the class to compile.
    navigation_empty_icon = 0x7f0802df;
  }
}
