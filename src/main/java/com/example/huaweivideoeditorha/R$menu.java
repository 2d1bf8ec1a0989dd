/*
 * Gives two menu resource names int identifiers, held as consecutive compile-time constants.
 */
package com.example.huaweivideoeditorha;

public final class R$menu {

	private R$menu() {
	}

	public static final int example_menu = 2131689472;

	public static final int example_menu2 = 2131689473;
}
