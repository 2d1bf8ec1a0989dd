/*
 * Gives layout resource names int identifiers, so code can name a layout by constant rather than a
 * literal number. Each is a static final int with a literal initializer and is copied into readers
 * at compile time. Values rise in the same order as the names sort, with gaps between runs.
 */
package com.example.huaweivideoeditorha;

public final class R$layout {

	private R$layout() {
	}

	/**
	 * Starts the unbroken abc_ run: 28 names on 2131623936 through 2131623963.
	 */
	public static final int abc_action_bar_title_item = 2131623936;

	public static final int abc_action_bar_up_container = 2131623937;

	public static final int abc_action_menu_item_layout = 2131623938;

	public static final int abc_action_menu_layout = 2131623939;

	public static final int abc_action_mode_bar = 2131623940;

	public static final int abc_action_mode_close_item_material = 2131623941;

	public static final int abc_activity_chooser_view = 2131623942;

	public static final int abc_activity_chooser_view_list_item = 2131623943;

	public static final int abc_alert_dialog_button_bar_material = 2131623944;

	public static final int abc_alert_dialog_material = 2131623945;

	public static final int abc_alert_dialog_title_material = 2131623946;

	public static final int abc_cascading_menu_item_layout = 2131623947;

	public static final int abc_dialog_title_material = 2131623948;

	public static final int abc_expanded_menu_layout = 2131623949;

	public static final int abc_list_menu_item_checkbox = 2131623950;

	public static final int abc_list_menu_item_icon = 2131623951;

	public static final int abc_list_menu_item_layout = 2131623952;

	public static final int abc_list_menu_item_radio = 2131623953;

	public static final int abc_popup_menu_header_item_layout = 2131623954;

	public static final int abc_popup_menu_item_layout = 2131623955;

	public static final int abc_screen_content_include = 2131623956;

	public static final int abc_screen_simple = 2131623957;

	public static final int abc_screen_simple_overlay_action_mode = 2131623958;

	public static final int abc_screen_toolbar = 2131623959;

	public static final int abc_search_dropdown_item_icons_2line = 2131623960;

	public static final int abc_search_view = 2131623961;

	public static final int abc_select_dialog_material = 2131623962;

	public static final int abc_tooltip = 2131623963;

	/**
	 * The run breaks here, jumping from abc_tooltip at 2131623963 to 2131623983. The base_layout
	 * and custom_dialog names that follow are far apart too, at 2131624129 and 2131624147.
	 */
	public static final int activity_endisable_service = 2131623983;

	public static final int base_layout = 2131624129;

	public static final int custom_dialog = 2131624147;

	/**
	 * The notification_ names sit in short runs, 2131624521 to 2131624522, 2131624529 to
	 * 2131624530 and 2131624534 to 2131624535, so there are gaps inside the group.
	 */
	public static final int notification_action = 2131624521;

	public static final int notification_action_tombstone = 2131624522;

	public static final int notification_template_custom_big = 2131624529;

	public static final int notification_template_icon_group = 2131624530;

	public static final int notification_template_part_chronometer = 2131624534;

	public static final int notification_template_part_time = 2131624535;

	/**
	 * The three select_dialog_ names are consecutive, 2131624551 to 2131624553, and the last name
	 * in the class follows at 2131624557.
	 */
	public static final int select_dialog_item_material = 2131624551;

	public static final int select_dialog_multichoice_material = 2131624552;

	public static final int select_dialog_singlechoice_material = 2131624553;

	public static final int support_simple_spinner_dropdown_item = 2131624557;
}
