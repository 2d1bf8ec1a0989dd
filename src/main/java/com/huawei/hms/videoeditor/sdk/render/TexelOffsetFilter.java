/*
 * Filter that passes per-texel offsets to its shader through the texelWidthOffset and
 * texelHeightOffset uniforms. Each value is texelScale divided by the given width or height.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

public final class TexelOffsetFilter extends GlFilter {
    private int texelWidthLocation;

    private int texelHeightLocation;

    private float texelHeightValue;

    public float texelScale = 1.0f;

    public TexelOffsetFilter(RenderContext renderContext, String vertexShader, String fragmentShader) {
        super(renderContext, vertexShader, fragmentShader);
    }

    /**
     * Description:Set texel size
     *
     * @param texelWidth width
     * @param texelHeight height
     */
    public void setTexelSize(float texelWidth, float texelHeight) {
        texelHeightValue = texelHeight;
        // A zero size sends 0 instead of dividing. Otherwise, with texelScale 1 and width 1080,
        // the uniform is about 0.000926. texelScale is read at this call, so change it beforehand,
        // and call this only after initProgram has set the locations.
        if (texelWidth != 0) {
            queueFloatUniform(texelWidthLocation, texelScale / texelWidth);
        } else {
            queueFloatUniform(texelWidthLocation, 0);
        }

        if (texelHeightValue != 0) {
            queueFloatUniform(texelHeightLocation, texelScale / texelHeightValue);
        } else {
            queueFloatUniform(texelHeightLocation, 0);
        }
    }

    @Override
    public void initProgram() {
        // The base setup must run first because the lookups below read program.
        super.initProgram();
        texelWidthLocation = GLES20.glGetUniformLocation(program, "texelWidthOffset");
        texelHeightLocation = GLES20.glGetUniformLocation(program, "texelHeightOffset");
    }
}
