/*
 * Gives one fraction resource name an int identifier, held as a compile-time constant.
 */
package com.example.huaweivideoeditorha;

public final class R$fraction {

	private R$fraction() {
	}

	public static final int hwprogressbar_comet_tail_alpha_transfer_factor = 2131361792;
}
