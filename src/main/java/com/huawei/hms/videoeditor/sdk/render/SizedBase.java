/*
 * Adds public width and height to IntTriple; the copy constructor copies base state, then both.
 */
package com.huawei.hms.videoeditor.sdk.render;

abstract class SizedBase extends IntTriple implements RenderMarker {
	public int width;
	public int height;

	public SizedBase() {
	}

	public SizedBase(SizedBase sizedBase) {
		super(sizedBase);
		this.width = sizedBase.width;
		this.height = sizedBase.height;
	}
}
