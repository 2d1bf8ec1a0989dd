/*
 * Supplies the shared GLSL ES 3.00 fragment header (external-image extension, high precision,
 * fragColor output, vTextureCoord input) under the name CommonHeader.
 */
package com.huawei.hms.videoeditor.sdk.render;

public final class CommonHeaderShader extends ShaderFragmentBase {
	@Override
	public String getDeclarations() {
		return "#version 300 es\n#extension GL_OES_EGL_image_external_essl3 : enable\nprecision highp float;\nout vec4 fragColor;\nin vec2 vTextureCoord;\n";
	}

	@Override
	public String getName() {
		return "CommonHeader";
	}
}
