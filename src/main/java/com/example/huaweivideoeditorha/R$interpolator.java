/*
 * Gives twelve interpolator resource names int identifiers as compile-time constants in one
 * unbroken run, 2131558400 to 2131558411, each one above the name before it.
 */
package com.example.huaweivideoeditorha;

public final class R$interpolator {

	private R$interpolator() {
	}

	public static final int btn_checkbox_checked_mtrl_animation_interpolator_0 = 2131558400;

	public static final int btn_checkbox_checked_mtrl_animation_interpolator_1 = 2131558401;

	public static final int btn_checkbox_unchecked_mtrl_animation_interpolator_0 = 2131558402;

	public static final int btn_checkbox_unchecked_mtrl_animation_interpolator_1 = 2131558403;

	public static final int btn_radio_to_off_mtrl_animation_interpolator_0 = 2131558404;

	public static final int btn_radio_to_on_mtrl_animation_interpolator_0 = 2131558405;

	/**
	 * The digits in these names are only part of the names; this class holds no curve data, just
	 * identifiers such as 2131558406 for cubic_bezier_interpolator_type_20_80.
	 */
	public static final int cubic_bezier_interpolator_type_20_80 = 2131558406;

	public static final int cubic_bezier_interpolator_type_20_90 = 2131558407;

	public static final int cubic_bezier_interpolator_type_33_33 = 2131558408;

	public static final int cubic_bezier_interpolator_type_80_05 = 2131558409;

	public static final int cubic_bezier_interpolator_type_onshot_bounce = 2131558410;

	public static final int fast_out_slow_in = 2131558411;
}
