/*
 * Gives four boolean resource names int identifiers, held as compile-time constants in one
 * unbroken run from 2131034112 to 2131034115.
 */
package com.example.huaweivideoeditorha;

/**
 * Final, with a private constructor, so it is never instantiated and only its static constants are
 * read.
 */
public final class R$bool {

	private R$bool() {
	}

	public static final int abc_action_bar_embed_tabs = 2131034112;

	public static final int abc_config_actionMenuItemAllCaps = 2131034113;

	public static final int emui_stroke_enable = 2131034114;

	public static final int hwprogressBar_glowing_enabled = 2131034115;
}
