/*
 * Holds the integer identifiers through which code in this package refers to drawable resources,
 * so a caller passes a constant such as abc_vector_test to a platform call that loads a drawable
 * instead of naming a file. Every member is a public static final int and the class cannot be
 * instantiated, so it serves only as a namespace of constants read at compile time. Values rise as
 * the names go in alphabetic order, from 2131230727 for the first member to 2131232328 for the
 * last, but not always in steps of one.
 */
package com.google.android.material;

/**
 * Declared final with only a private constructor, so nothing can subclass or instantiate it and
 * all access goes through the static fields. Each field is a constant expression, so the Java
 * compiler copies its value into any class that reads it, and editing a value here changes nothing
 * for callers already compiled against the old number.
 */
public final class R$drawable {
  /**
   * Each identifier must equal the number the build assigned to the same resource in the packaged
   * resource table; a hand-edited value that differs would make a lookup find a different resource
   * or none at all.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;

  public static final int abc_action_bar_item_background_material = 2131230728;

  public static final int abc_btn_borderless_material = 2131230729;

  public static final int abc_btn_check_material = 2131230730;

  public static final int abc_btn_check_material_anim = 2131230731;

  /**
   * Neighbouring names here get neighbouring values, 2131230732 and 2131230733, but that adjacency
   * is only a fact of the current numbering and gives no way to reach one identifier from another
   * by arithmetic.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;

  public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;

  public static final int abc_btn_colored_material = 2131230734;

  public static final int abc_btn_default_mtrl_shape = 2131230735;

  public static final int abc_btn_radio_material = 2131230736;

  public static final int abc_btn_radio_material_anim = 2131230737;

  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;

  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;

  public static final int abc_cab_background_internal_bg = 2131230742;

  public static final int abc_cab_background_top_material = 2131230743;

  public static final int abc_cab_background_top_mtrl_alpha = 2131230744;

  public static final int abc_control_background_material = 2131230745;

  public static final int abc_dialog_material_background = 2131230746;

  public static final int abc_edit_text_material = 2131230747;

  public static final int abc_ic_ab_back_material = 2131230748;

  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;

  public static final int abc_ic_clear_material = 2131230750;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;

  public static final int abc_ic_go_search_api_material = 2131230752;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;

  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;

  public static final int abc_ic_menu_overflow_material = 2131230755;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;

  public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;

  public static final int abc_ic_search_api_material = 2131230759;

  public static final int abc_ic_voice_search_api_material = 2131230760;

  public static final int abc_item_background_holo_dark = 2131230761;

  public static final int abc_item_background_holo_light = 2131230762;

  public static final int abc_list_divider_material = 2131230763;

  public static final int abc_list_divider_mtrl_alpha = 2131230764;

  public static final int abc_list_focused_holo = 2131230765;

  public static final int abc_list_longpressed_holo = 2131230766;

  public static final int abc_list_pressed_holo_dark = 2131230767;

  public static final int abc_list_pressed_holo_light = 2131230768;

  public static final int abc_list_selector_background_transition_holo_dark = 2131230769;

  public static final int abc_list_selector_background_transition_holo_light = 2131230770;

  public static final int abc_list_selector_disabled_holo_dark = 2131230771;

  public static final int abc_list_selector_disabled_holo_light = 2131230772;

  public static final int abc_list_selector_holo_dark = 2131230773;

  public static final int abc_list_selector_holo_light = 2131230774;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230775;

  public static final int abc_popup_background_mtrl_mult = 2131230776;

  public static final int abc_ratingbar_indicator_material = 2131230777;

  public static final int abc_ratingbar_material = 2131230778;

  public static final int abc_ratingbar_small_material = 2131230779;

  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230780;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230781;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230782;

  public static final int abc_scrubber_primary_mtrl_alpha = 2131230783;

  public static final int abc_scrubber_track_mtrl_alpha = 2131230784;

  public static final int abc_seekbar_thumb_material = 2131230785;

  public static final int abc_seekbar_tick_mark_material = 2131230786;

  public static final int abc_seekbar_track_material = 2131230787;

  public static final int abc_spinner_mtrl_am_alpha = 2131230788;

  public static final int abc_spinner_textfield_background_material = 2131230789;

  /**
   * The value jumps from 2131230789 on the member above to 2131230792, so the two numbers in
   * between belong to no member of this class; code must not derive an identifier by adding an
   * offset to another.
   */
  public static final int abc_switch_thumb_material = 2131230792;

  public static final int abc_switch_track_mtrl_alpha = 2131230793;

  public static final int abc_tab_indicator_material = 2131230794;

  public static final int abc_tab_indicator_mtrl_alpha = 2131230795;

  public static final int abc_text_cursor_material = 2131230796;

  /**
   * Another jump, from 2131230796 to 2131230800, skips three values, so the same rule against
   * computing identifiers applies here.
   */
  public static final int abc_textfield_activated_mtrl_alpha = 2131230800;

  public static final int abc_textfield_default_mtrl_alpha = 2131230801;

  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230802;

  public static final int abc_textfield_search_default_mtrl_alpha = 2131230803;

  public static final int abc_textfield_search_material = 2131230804;

  public static final int abc_vector_test = 2131230805;

  /**
   * From 2131230805 to 2131230846 is a gap of 41, yet ordering by name still holds across it,
   * since avd_ sorts after abc_.
   */
  public static final int avd_hide_password = 2131230846;

  public static final int avd_show_password = 2131230847;

  public static final int btn_checkbox_checked_mtrl = 2131230975;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230976;

  public static final int btn_checkbox_unchecked_mtrl = 2131230977;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230978;

  /**
   * 2131230978 on the member above is followed by 2131230981, so two values are skipped between
   * the btn_checkbox and btn_radio names.
   */
  public static final int btn_radio_off_mtrl = 2131230981;

  public static final int btn_radio_off_to_on_mtrl_animation = 2131230982;

  public static final int btn_radio_on_mtrl = 2131230983;

  public static final int btn_radio_on_to_off_mtrl_animation = 2131230984;

  public static final int design_fab_background = 2131231075;

  public static final int design_ic_visibility = 2131231076;

  public static final int design_ic_visibility_off = 2131231077;

  public static final int design_password_eye = 2131231078;

  public static final int design_snackbar_background = 2131231079;

  /**
   * Identifiers for neighbouring names in this stretch are far apart: 2131231820 here and
   * 2131231851 on the next member, a difference of 31.
   */
  public static final int ic_clock_black_24dp = 2131231820;

  public static final int ic_keyboard_black_24dp = 2131231851;

  public static final int ic_mtrl_checked_circle = 2131231863;

  public static final int ic_mtrl_chip_checked_black = 2131231864;

  public static final int ic_mtrl_chip_checked_circle = 2131231865;

  public static final int ic_mtrl_chip_close_circle = 2131231866;

  public static final int material_cursor_drawable = 2131232120;

  /**
   * Holds 2131232122 although the member above holds 2131232120, leaving one skipped value between
   * them.
   */
  public static final int material_ic_calendar_black_24dp = 2131232122;

  public static final int material_ic_clear_black_24dp = 2131232123;

  public static final int material_ic_edit_black_24dp = 2131232124;

  public static final int material_ic_keyboard_arrow_left_black_24dp = 2131232125;

  public static final int material_ic_keyboard_arrow_next_black_24dp = 2131232126;

  public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131232127;

  public static final int material_ic_keyboard_arrow_right_black_24dp = 2131232128;

  public static final int material_ic_menu_arrow_down_black_24dp = 2131232129;

  public static final int material_ic_menu_arrow_up_black_24dp = 2131232130;

  public static final int mtrl_dialog_background = 2131232175;

  public static final int mtrl_dropdown_arrow = 2131232176;

  public static final int mtrl_ic_arrow_drop_down = 2131232177;

  public static final int mtrl_ic_arrow_drop_up = 2131232178;

  public static final int mtrl_ic_cancel = 2131232179;

  public static final int mtrl_ic_error = 2131232180;

  public static final int mtrl_navigation_bar_item_background = 2131232181;

  public static final int mtrl_popupmenu_background = 2131232182;

  public static final int mtrl_popupmenu_background_dark = 2131232183;

  public static final int mtrl_tabs_default_indicator = 2131232184;

  public static final int navigation_empty_icon = 2131232195;

  /**
   * The notification_ names run from 2131232199 through 2131232209 without a gap, eleven
   * consecutive values for eleven members.
   */
  public static final int notification_action_background = 2131232199;

  public static final int notification_bg = 2131232200;

  public static final int notification_bg_low = 2131232201;

  public static final int notification_bg_low_normal = 2131232202;

  public static final int notification_bg_low_pressed = 2131232203;

  public static final int notification_bg_normal = 2131232204;

  public static final int notification_bg_normal_pressed = 2131232205;

  public static final int notification_icon_background = 2131232206;

  public static final int notification_template_icon_bg = 2131232207;

  public static final int notification_template_icon_low_bg = 2131232208;

  public static final int notification_tile_bg = 2131232209;

  public static final int notify_panel_notification_icon_bg = 2131232210;

  /**
   * Jumps from 2131232210 on the member above to 2131232316, a gap of 106, the widest in the
   * class.
   */
  public static final int test_custom_background = 2131232316;

  /**
   * The last two members take 2131232327 and 2131232328, the highest values here, keeping the
   * rising order to the end.
   */
  public static final int tooltip_frame_dark = 2131232327;

  public static final int tooltip_frame_light = 2131232328;

  /**
   * Private and empty, so no instance can be made; the class exists only to carry the constants
   * above.
   */
  private R$drawable() {}
}
