/*
 * Gives view, tag and mode identifier names their int values, so any code naming one of these
 * constants gets a fixed number. All values lie between 2131427350 and 2131429868 and strictly
 * rise in the same order as the names sort, so no two names here share a value. Each field is a
 * static final int with a literal initializer, so readers get the number copied in at compile time
 * and may use it as a switch case label. A value changed here reaches those readers only after
 * they are recompiled.
 */
package com.example.huaweivideoeditorha;

/**
 * Final, with a private constructor: never instantiated, and only its static fields are read.
 */
public final class R$id {

	private R$id() {
	}

	/**
	 * Starts a run of 33 consecutive values, 2131427350 to 2131427382, holding this name and the
	 * 32 numbered accessibility_custom_action names.
	 */
	public static final int accessibility_action_clickable_span = 2131427350;

	/**
	 * The numbered names sort as text, not as numbers: _0 and _1 come first, then _10 through _19,
	 * then _2, and so on. So the number in a name cannot be added to a base to find its
	 * identifier.
	 */
	public static final int accessibility_custom_action_0 = 2131427351;

	public static final int accessibility_custom_action_1 = 2131427352;

	public static final int accessibility_custom_action_10 = 2131427353;

	public static final int accessibility_custom_action_11 = 2131427354;

	public static final int accessibility_custom_action_12 = 2131427355;

	public static final int accessibility_custom_action_13 = 2131427356;

	public static final int accessibility_custom_action_14 = 2131427357;

	public static final int accessibility_custom_action_15 = 2131427358;

	public static final int accessibility_custom_action_16 = 2131427359;

	public static final int accessibility_custom_action_17 = 2131427360;

	public static final int accessibility_custom_action_18 = 2131427361;

	public static final int accessibility_custom_action_19 = 2131427362;

	/**
	 * _2 is 2131427363, one above _19 at 2131427362, because '1' sorts before '2'; the same rule
	 * puts _3 after _29 and _4 after _31.
	 */
	public static final int accessibility_custom_action_2 = 2131427363;

	public static final int accessibility_custom_action_20 = 2131427364;

	public static final int accessibility_custom_action_21 = 2131427365;

	public static final int accessibility_custom_action_22 = 2131427366;

	public static final int accessibility_custom_action_23 = 2131427367;

	public static final int accessibility_custom_action_24 = 2131427368;

	public static final int accessibility_custom_action_25 = 2131427369;

	public static final int accessibility_custom_action_26 = 2131427370;

	public static final int accessibility_custom_action_27 = 2131427371;

	public static final int accessibility_custom_action_28 = 2131427372;

	public static final int accessibility_custom_action_29 = 2131427373;

	public static final int accessibility_custom_action_3 = 2131427374;

	public static final int accessibility_custom_action_30 = 2131427375;

	public static final int accessibility_custom_action_31 = 2131427376;

	public static final int accessibility_custom_action_4 = 2131427377;

	public static final int accessibility_custom_action_5 = 2131427378;

	public static final int accessibility_custom_action_6 = 2131427379;

	public static final int accessibility_custom_action_7 = 2131427380;

	public static final int accessibility_custom_action_8 = 2131427381;

	public static final int accessibility_custom_action_9 = 2131427382;

	/**
	 * After a jump from 2131427382 to 2131427388, the action_ names run unbroken from here to
	 * action_image at 2131427398.
	 */
	public static final int action_bar = 2131427388;

	public static final int action_bar_activity_content = 2131427389;

	public static final int action_bar_container = 2131427390;

	public static final int action_bar_root = 2131427391;

	public static final int action_bar_spinner = 2131427392;

	public static final int action_bar_subtitle = 2131427393;

	public static final int action_bar_title = 2131427394;

	public static final int action_container = 2131427395;

	public static final int action_context_bar = 2131427396;

	public static final int action_divider = 2131427397;

	public static final int action_image = 2131427398;

	/**
	 * 2131427399 is skipped between action_image and this name, so even names in one group can
	 * differ by more than one.
	 */
	public static final int action_menu_divider = 2131427400;

	public static final int action_menu_presenter = 2131427401;

	public static final int action_mode_bar = 2131427402;

	public static final int action_mode_bar_stub = 2131427403;

	public static final int action_mode_close_button = 2131427404;

	public static final int action_text = 2131427407;

	/**
	 * Comes after every action_ name because '_' sorts before 's'; its value 2131427418 is eleven
	 * above action_text at 2131427407.
	 */
	public static final int actions = 2131427418;

	public static final int activity_chooser_view_content = 2131427419;

	public static final int add = 2131427423;

	public static final int alertTitle = 2131427448;

	public static final int always = 2131427462;

	public static final int analytics_kit_onclick_timestamp_id = 2131427463;

	public static final int async = 2131427481;

	public static final int blocking = 2131427526;

	public static final int bottom = 2131427529;

	public static final int buttonPanel = 2131427564;

	public static final int changeSizeFirst = 2131427625;

	public static final int checkbox = 2131427633;

	public static final int checked = 2131427634;

	public static final int chronometer = 2131427651;

	/**
	 * contentPanel follows content one value higher, 2131427729 after 2131427728, because a name
	 * that extends another sorts right after it here; custom and customPanel repeat the pattern.
	 */
	public static final int content = 2131427728;

	public static final int contentPanel = 2131427729;

	public static final int custom = 2131427780;

	public static final int customPanel = 2131427781;

	public static final int dark = 2131427790;

	public static final int decor_content_parent = 2131427794;

	public static final int default_activity_button = 2131427795;

	public static final int dialog_button = 2131427827;

	public static final int editMenuTag = 2131427867;

	public static final int edit_query = 2131427872;

	public static final int enable_service_text = 2131427886;

	public static final int end = 2131427887;

	public static final int expand_activities_button = 2131427963;

	public static final int expanded_menu = 2131427964;

	public static final int fast = 2131428036;

	public static final int filledRing = 2131428059;

	public static final int floating_large = 2131428093;

	public static final int floating_medium = 2131428094;

	public static final int floating_small = 2131428095;

	public static final int forever = 2131428104;

	public static final int fragment_container_view_tag = 2131428108;

	public static final int glide_custom_view_target_tag = 2131428135;

	public static final int group_divider = 2131428142;

	public static final int home = 2131428172;

	public static final int hwrecyclerview_visible_flag = 2131428232;

	public static final int icon = 2131428243;

	public static final int icon_group = 2131428244;

	public static final int image = 2131428266;

	public static final int info = 2131428338;

	public static final int italic = 2131428342;

	/**
	 * item1 to item4 take four consecutive values, 2131428344 to 2131428347.
	 * item_touch_helper_previous_elevation sorts after them because digits come before '_', and it
	 * sits at 2131428401.
	 */
	public static final int item1 = 2131428344;

	public static final int item2 = 2131428345;

	public static final int item3 = 2131428346;

	public static final int item4 = 2131428347;

	public static final int item_touch_helper_previous_elevation = 2131428401;

	public static final int large = 2131428538;

	public static final int left = 2131428587;

	public static final int light = 2131428597;

	/**
	 * line1 is 2131428613 and line3 is 2131428618, so a digit in a name is not an offset from a
	 * shared base.
	 */
	public static final int line1 = 2131428613;

	public static final int line3 = 2131428618;

	/**
	 * listMode sorts before list_item because capital letters come before '_' in character order;
	 * editMenuTag and edit_query follow the same rule.
	 */
	public static final int listMode = 2131428628;

	public static final int list_item = 2131428632;

	public static final int materialInfo = 2131428705;

	public static final int medium = 2131428764;

	public static final int message = 2131428769;

	public static final int middle = 2131428771;

	public static final int multiply = 2131428828;

	public static final int navigation_bottom_view = 2131428858;

	public static final int never = 2131428864;

	public static final int noRing = 2131428883;

	public static final int none = 2131428893;

	public static final int normal = 2131428894;

	public static final int notification_background = 2131428906;

	public static final int notification_main_column = 2131428907;

	public static final int notification_main_column_container = 2131428908;

	public static final int off = 2131428917;

	public static final int on = 2131428920;

	public static final int parentPanel = 2131428940;

	public static final int progress_circular = 2131428997;

	public static final int progress_horizontal = 2131428998;

	public static final int radio = 2131429017;

	public static final int right = 2131429085;

	public static final int right_icon = 2131429090;

	public static final int right_side = 2131429091;

	public static final int screen = 2131429179;

	/**
	 * The two scrollIndicator names and scrollView take three consecutive values, 2131429181 to
	 * 2131429183, with 'I' sorting before 'V'.
	 */
	public static final int scrollIndicatorDown = 2131429181;

	public static final int scrollIndicatorUp = 2131429182;

	public static final int scrollView = 2131429183;

	/**
	 * The search_ names run from 2131429193 to 2131429206 with holes at 2131429199, 2131429200,
	 * 2131429202 and 2131429204, so counting along the list does not give each value.
	 */
	public static final int search_badge = 2131429193;

	public static final int search_bar = 2131429194;

	public static final int search_button = 2131429195;

	public static final int search_close_btn = 2131429196;

	public static final int search_edit_frame = 2131429197;

	public static final int search_go_btn = 2131429198;

	public static final int search_mag_icon = 2131429201;

	public static final int search_plate = 2131429203;

	public static final int search_src_text = 2131429205;

	public static final int search_voice_btn = 2131429206;

	public static final int select_dialog_listview = 2131429226;

	public static final int shortcut = 2131429256;

	public static final int slow = 2131429268;

	public static final int small = 2131429269;

	public static final int smallest = 2131429276;

	public static final int spacer = 2131429292;

	public static final int special_effects_controller_view_tag = 2131429293;

	public static final int split_action_bar = 2131429297;

	public static final int src_atop = 2131429308;

	public static final int src_in = 2131429309;

	public static final int src_over = 2131429310;

	public static final int start = 2131429316;

	public static final int status_bar_view = 2131429328;

	public static final int submenuarrow = 2131429351;

	public static final int submit_area = 2131429352;

	/**
	 * tabBottomTag precedes tabMode because 'B' sorts before 'M', and both precede the tag_ names
	 * because 'b' sorts before 'g'.
	 */
	public static final int tabBottomTag = 2131429364;

	public static final int tabMode = 2131429365;

	/**
	 * The tag_ names run from 2131429374 to 2131429388 with one hole: 2131429378 and 2131429379
	 * are skipped before tag_on_apply_window_listener.
	 */
	public static final int tag_accessibility_actions = 2131429374;

	public static final int tag_accessibility_clickable_spans = 2131429375;

	public static final int tag_accessibility_heading = 2131429376;

	public static final int tag_accessibility_pane_title = 2131429377;

	public static final int tag_on_apply_window_listener = 2131429380;

	public static final int tag_on_receive_content_listener = 2131429381;

	public static final int tag_on_receive_content_mime_types = 2131429382;

	public static final int tag_screen_reader_focusable = 2131429383;

	public static final int tag_state_description = 2131429384;

	public static final int tag_transition_group = 2131429385;

	public static final int tag_unhandled_key_event_manager = 2131429386;

	public static final int tag_unhandled_key_listeners = 2131429387;

	public static final int tag_window_insets_animation_callback = 2131429388;

	/**
	 * text2 at 2131429412 comes before textSpacerNoButtons at 2131429414 because digits sort
	 * before capitals; no name here uses 2131429411 or 2131429413.
	 */
	public static final int text = 2131429410;

	public static final int text2 = 2131429412;

	public static final int textSpacerNoButtons = 2131429414;

	public static final int textSpacerNoTitle = 2131429415;

	public static final int tickRing = 2131429450;

	public static final int time = 2131429452;

	/**
	 * title and titleDividerNoCustom are adjacent, 2131429457 and 2131429458. title_template sorts
	 * after them because 'D' precedes '_', and its value jumps to 2131429465.
	 */
	public static final int title = 2131429457;

	public static final int titleDividerNoCustom = 2131429458;

	public static final int title_template = 2131429465;

	public static final int top = 2131429473;

	public static final int topPanel = 2131429474;

	public static final int translucent = 2131429492;

	/**
	 * A jump of 257, from translucent at 2131429492 to this name at 2131429749, is the widest gap
	 * in the class.
	 */
	public static final int unchecked = 2131429749;

	public static final int uniform = 2131429750;

	public static final int up = 2131429752;

	/**
	 * The three view_tree_ names take consecutive values, 2131429840 to 2131429842.
	 */
	public static final int view_tree_lifecycle_owner = 2131429840;

	public static final int view_tree_saved_state_registry_owner = 2131429841;

	public static final int view_tree_view_model_store_owner = 2131429842;

	public static final int visible_removing_fragment_view_tag = 2131429848;

	public static final int wrapFirst = 2131429867;

	/**
	 * Highest value in the class, one above wrapFirst, which sorts first because 'F' comes before
	 * '_'.
	 */
	public static final int wrap_content = 2131429868;
}
