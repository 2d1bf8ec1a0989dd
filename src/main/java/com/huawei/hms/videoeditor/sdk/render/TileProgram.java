/*
 * The constructor joins a shared fragment head to one of two endings, chosen by keepFrameAlpha.
 * initLocations caches the attribute and opacity handles and fixes the sampler units once. Before
 * drawing, the caller binds the frame texture to unit 0 and the tile texture to unit 1, sets the
 * opacity while the program is in use, and feeds both attributes. release frees the program
 * through release7.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

/**
 * Draws the tile texture (unit 1) over the frame (unit 0) at the given opacity. The variant keeps
 * the frame's alpha; the plain one writes an opaque result.
 */
public final class TileProgram extends GlFilterBase {
    /**
     * Positions pass through unchanged as clip-space coordinates, with no matrix applied.
     */
    private static final String VERTEX_SHADER = "attribute vec4 aPosition;\n" +
        "attribute vec4 aTextureCoord;\n" +
        "varying vec2 vTextureCoord;\n" +
        "void main() {\n" +
        "    gl_Position = aPosition;\n" +
        "    vTextureCoord = aTextureCoord.xy;\n" +
        "}\n";

    /**
     * The blend weight is tile.a * opacity. For a tile alpha of 0.5 and an opacity of 0.4 the
     * weight is 0.2, so the result is 80% frame colour and 20% tile colour.
     */
    private static final String FRAGMENT_HEAD = "precision mediump float;\n" +
        "varying vec2 vTextureCoord;\n" +
        "uniform sampler2D frameTexture;\n" +
        "uniform sampler2D tileTexture;\n" +
        "uniform float opacity;\n" +
        "void main() {\n" +
        "    vec4 frame = texture2D(frameTexture, vTextureCoord);\n" +
        "    vec4 tile = texture2D(tileTexture, vTextureCoord);\n" +
        "    vec3 rgb = mix(frame.rgb, tile.rgb, tile.a * opacity);\n";

    private int positionLocation;
    private int texCoordLocation;
    private int opacityLocation;

    public TileProgram(boolean keepFrameAlpha) {
        super(VERTEX_SHADER, FRAGMENT_HEAD
            + (keepFrameAlpha ? "    gl_FragColor = vec4(rgb, frame.a);\n}\n" : "    gl_FragColor = vec4(rgb, 1.0);\n}\n"));
    }

    @Override
    public void initLocations() {
        this.positionLocation = GLES20.glGetAttribLocation(this.programId, "aPosition");
        this.texCoordLocation = GLES20.glGetAttribLocation(this.programId, "aTextureCoord");
        this.opacityLocation = GLES20.glGetUniformLocation(this.programId, "opacity");
        // glUniform1i only affects the current program, so this one is bound just for the sampler
        // setup and unbound after. The unit numbers stay with the program, so they are set only
        // once.
        GLES20.glUseProgram(this.programId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(this.programId, "frameTexture"), 0);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(this.programId, "tileTexture"), 1);
        GLES20.glUseProgram(0);
    }

    public int getPositionLocation() {
        return this.positionLocation;
    }

    public int getTexCoordLocation() {
        return this.texCoordLocation;
    }

    /**
     * The opacity is written to the current program, so the call belongs between use and draw.
     */
    public void setOpacity(float opacity) {
        GLES20.glUniform1f(this.opacityLocation, opacity);
    }

    public void release() {
        release7();
    }
}
