/*
 * Gives each drawable resource name an int identifier, so code can refer to a drawable by a named
 * constant rather than a literal number. Every field is a static final int with a literal
 * initializer, so Java copies the number into each class that reads it when that class is
 * compiled. A value changed here reaches those readers only after they are recompiled. Values rise
 * in the same order as the names sort, in runs separated by gaps, so no identifier should be
 * worked out from a neighbour's.
 */
package com.example.huaweivideoeditorha;

/**
 * Final, with a private constructor, so the class is never instantiated or extended and serves
 * only to hold static constants.
 */
public final class R$drawable {

	private R$drawable() {
	}

	/**
	 * Starts an unbroken run: from here to abc_vector_test each value is one above the line
	 * before, 2131230727 through 2131230805, covering all 79 abc_ names.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;

	public static final int abc_action_bar_item_background_material = 2131230728;

	public static final int abc_btn_borderless_material = 2131230729;

	public static final int abc_btn_check_material = 2131230730;

	public static final int abc_btn_check_material_anim = 2131230731;

	/**
	 * The digits ending this name and the next are only part of the names; _000 and _015 sit on
	 * the adjacent values 2131230732 and 2131230733, so a suffix says nothing about an
	 * identifier's offset.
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

	/**
	 * The _material name gets the lower value, 2131230763 against 2131230764, because 'a' sorts
	 * before 't'.
	 */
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

	public static final int abc_star_black_48dp = 2131230790;

	public static final int abc_star_half_black_48dp = 2131230791;

	public static final int abc_switch_thumb_material = 2131230792;

	public static final int abc_switch_track_mtrl_alpha = 2131230793;

	public static final int abc_tab_indicator_material = 2131230794;

	public static final int abc_tab_indicator_mtrl_alpha = 2131230795;

	public static final int abc_text_cursor_material = 2131230796;

	public static final int abc_text_select_handle_left_mtrl = 2131230797;

	public static final int abc_text_select_handle_middle_mtrl = 2131230798;

	public static final int abc_text_select_handle_right_mtrl = 2131230799;

	public static final int abc_textfield_activated_mtrl_alpha = 2131230800;

	public static final int abc_textfield_default_mtrl_alpha = 2131230801;

	public static final int abc_textfield_search_activated_mtrl_alpha = 2131230802;

	public static final int abc_textfield_search_default_mtrl_alpha = 2131230803;

	public static final int abc_textfield_search_material = 2131230804;

	public static final int abc_vector_test = 2131230805;

	/**
	 * The run breaks here: abc_vector_test ends at 2131230805 and this value is 2131230975, a jump
	 * of 170, so stepping by one from the abc_ names never reaches the btn_ names.
	 */
	public static final int btn_checkbox_checked_mtrl = 2131230975;

	public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230976;

	public static final int btn_checkbox_unchecked_mtrl = 2131230977;

	public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230978;

	/**
	 * Another gap: btn_checkbox_unchecked_to_checked_mtrl_animation holds 2131230978 and this
	 * holds 2131230981, so the checkbox and radio groups are not adjacent.
	 */
	public static final int btn_radio_off_mtrl = 2131230981;

	public static final int btn_radio_off_to_on_mtrl_animation = 2131230982;

	public static final int btn_radio_on_mtrl = 2131230983;

	public static final int btn_radio_on_to_off_mtrl_animation = 2131230984;

	/**
	 * Eight divider names fill 2131231199 to 2131231206 without a gap. Each _dark name is exactly
	 * one above the name it extends, for example 2131231203 and 2131231204, because a name sorts
	 * right after its own prefix.
	 */
	public static final int emui_horizontal_bolded_divider = 2131231199;

	public static final int emui_horizontal_bolded_divider_dark = 2131231200;

	public static final int emui_horizontal_bolded_divider_no_padding = 2131231201;

	public static final int emui_horizontal_bolded_divider_no_padding_dark = 2131231202;

	public static final int emui_horizontal_divider = 2131231203;

	public static final int emui_horizontal_divider_dark = 2131231204;

	public static final int emui_horizontal_divider_nopadding = 2131231205;

	public static final int emui_horizontal_divider_nopadding_dark = 2131231206;

	/**
	 * A two-value pair, 2131231747 and 2131231748, followed by a gap up to 2131231758, where the
	 * hwprogressbar names begin.
	 */
	public static final int hwedittext_default_bubble_emui = 2131231747;

	public static final int hwedittext_default_bubble_emui_white = 2131231748;

	/**
	 * From here through hwsearchview_shape_normal_white the values run without a gap, 2131231758
	 * to 2131231774. Within each hwprogressbar group the variant forms sit side by side; for
	 * example, the primary names take 2131231765 to 2131231768.
	 */
	public static final int hwprogressbar_bg_common_emui = 2131231758;

	public static final int hwprogressbar_bg_emui = 2131231759;

	public static final int hwprogressbar_bg_emui_dark = 2131231760;

	public static final int hwprogressbar_bg_emui_translucent = 2131231761;

	public static final int hwprogressbar_horizontal_emui = 2131231762;

	public static final int hwprogressbar_horizontal_emui_dark = 2131231763;

	public static final int hwprogressbar_horizontal_emui_translucent = 2131231764;

	public static final int hwprogressbar_primary_common_emui = 2131231765;

	public static final int hwprogressbar_primary_emui = 2131231766;

	public static final int hwprogressbar_primary_emui_dark = 2131231767;

	public static final int hwprogressbar_primary_emui_translucent = 2131231768;

	public static final int hwprogressbar_secondary_common_emui = 2131231769;

	public static final int hwprogressbar_secondary_emui = 2131231770;

	public static final int hwprogressbar_secondary_emui_dark = 2131231771;

	public static final int hwprogressbar_secondary_emui_translucent = 2131231772;

	public static final int hwsearchview_shape_normal = 2131231773;

	public static final int hwsearchview_shape_normal_white = 2131231774;

	/**
	 * Twelve names occupy one unbroken run, 2131232199 to 2131232210, ending with
	 * notify_panel_notification_icon_bg, which sorts after every notification_ name because 'y'
	 * follows 'i'.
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
	 * Stands alone between gaps: the previous value is 2131232210 and the next is 2131232327.
	 */
	public static final int test_level_drawable = 2131232317;

	/**
	 * _dark precedes _light because the values follow name order; the pair is consecutive,
	 * 2131232327 and 2131232328, and holds the highest values in the class.
	 */
	public static final int tooltip_frame_dark = 2131232327;

	public static final int tooltip_frame_light = 2131232328;
}
