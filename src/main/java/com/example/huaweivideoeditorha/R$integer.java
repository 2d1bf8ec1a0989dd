/*
 * Gives twelve integer resource names int identifiers as compile-time constants. Each field holds
 * an identifier, not the integer it names, so arithmetic on these values has no meaning.
 */
package com.example.huaweivideoeditorha;

public final class R$integer {

	private R$integer() {
	}

	public static final int abc_config_activityDefaultDur = 2131492864;

	public static final int abc_config_activityShortDur = 2131492865;

	public static final int cancel_button_image_alpha = 2131492868;

	public static final int config_tooltipAnimTime = 2131492870;

	public static final int emui_device_type = 2131492873;

	public static final int hwanimations_hover_animation_duration = 2131492877;

	public static final int hwprogressbar_background_ring_alpha = 2131492882;

	/**
	 * The hwprogressbar_ names take five consecutive values, 2131492882 to 2131492886, although
	 * the class as a whole has gaps, such as the jump from 2131492865 to 2131492868.
	 */
	public static final int hwprogressbar_comet_range_degrees = 2131492883;

	public static final int hwprogressbar_comet_tail_count = 2131492884;

	public static final int hwprogressbar_duration = 2131492885;

	public static final int hwprogressbar_ring_alpha = 2131492886;

	public static final int status_bar_notification_info_maxnum = 2131492905;
}
