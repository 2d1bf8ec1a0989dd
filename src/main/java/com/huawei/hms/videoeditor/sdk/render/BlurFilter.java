/*
 * Applies a weighted, symmetric one-axis blur to a framebuffer's texture in a single GLES 2.0
 * pass. The constructor compiles the shader and caches its attribute and uniform locations.
 * setBlurLevel picks one of five matching weight and offset rows. onDrawFrame uploads the active
 * row, samples the framebuffer's texture and draws a quad strip back into the same framebuffer. It
 * then deletes the texture it sampled.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * 模糊滤镜<br>
 * Blur filter
 *
 */
public final class BlurFilter extends BaseFilter {
    /**
     * Per-level weights: index 0 is the centre tap and each later entry is used twice, once on
     * each side, so every row sums to 1. For example, row 1 gives 0.375 + 2 × 0.3125 = 1.0, and
     * row 2 gives 0.227 + 2 × (0.316 + 0.070) ≈ 1.0.
     */
    private static final float[][] WEIGHTS = {
        {1.0f},
        {0.375f, 0.3125f},
        {0.22702703f, 0.31621623f, 0.07027027f},
        {0.15134397f, 0.25602356f, 0.13052182f, 0.03778263f},
        {0.11026386f, 0.2016525f, 0.14093992f, 0.07367314f, 0.028602513f}
    };
    /**
     * Sample distances in pixels, paired index for index with WEIGHTS; the leading 0 is the centre
     * tap, and the shader divides the others by uResolution to turn them into texture-coordinate
     * steps. Row lengths of 1 to 5 fit the shader's uOffset[5] and uWeight[5] arrays.
     */
    private static final float[][] OFFSETS = {
        {0.0f},
        {0.0f, 1.2f},
        {0.0f, 1.3846154f, 3.2307692f},
        {0.0f, 1.4482758f, 3.3793104f, 5.3103447f},
        {0.0f, 1.4727273f, 3.4363637f, 5.4f, 7.3636365f}
    };

    /**
     * A value of 1 selects a horizontal pass with uDirection (1, 0); any other value gives a
     * vertical pass with (0, 1).
     */
    private int direction;
    /**
     * A value of 0 means program creation failed or release() ran; onDrawFrame then logs and
     * returns without drawing.
     */
    private int programId;
    private int positionLocation;
    private int texCoordLocation;
    private int textureLocation;
    private int offsetLocation;
    private int weightLocation;
    private int resolutionLocation;
    private int radiusLocation;
    private int directionLocation;

    /**
     * offsets, weights and sampleCount are set together by setBlurLevel, and onDrawFrame uploads
     * sampleCount entries of each array, so both arrays must hold at least sampleCount values.
     */
    public float[] offsets;
    public float[] weights;
    public int sampleCount;

    /**
     * Needs a current GL context on the calling thread, since it compiles the program and queries
     * locations. If creation fails it returns early, leaving the level fields unset.
     */
    public BlurFilter(int direction) {
        this.direction = direction;
        // The fragment shader takes the centre tap with uWeight[0], then for each i from 1 to
        // uRadius-1 adds two taps at +uOffset[i] and -uOffset[i] pixels along uDirection, each
        // clamped to [0,1] and weighted by uWeight[i]. With uRadius 1 the loop is skipped and the
        // output is the input texel.
        programId = GlUtil.createProgram(
            "attribute vec4 aPosition;\n" +
                "attribute vec4 aTextureCoord;\n" +
                "varying vec2 vTextureCoord;\n" +
                "void main() {\n" +
                "    gl_Position = aPosition;\n" +
                "    vTextureCoord = aTextureCoord.xy;\n" +
                "}\n",
            "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform sampler2D uTexture;\n" +
                "uniform float uOffset[5];\n" +
                "uniform float uWeight[5];\n" +
                "uniform vec2 uResolution;\n" +
                "uniform int uRadius;\n" +
                "uniform vec2 uDirection;\n" +
                "void main() {\n" +
                "    vec4 color = texture2D(uTexture, vTextureCoord + (uOffset[0] * uDirection)) * uWeight[0];\n" +
                "    for (int i = 0; i < uRadius - 1; ++i) {\n" +
                "        vec2 coord = clamp(vTextureCoord + ((uOffset[i + 1] * uDirection) / uResolution), 0.0, 1.0);\n" +
                "        color += texture2D(uTexture, coord) * uWeight[i + 1];\n" +
                "\n" +
                "        coord = clamp(vTextureCoord - ((uOffset[i + 1] * uDirection) / uResolution), 0.0, 1.0);\n" +
                "        color += texture2D(uTexture, coord) * uWeight[i + 1];\n" +
                "    }\n" +
                "    gl_FragColor = color;\n" +
                "}\n"
        );
        if (programId == 0) {
            SmartLog.e("BlurFilter", "create program error");
            return;
        }
        positionLocation = GLES20.glGetAttribLocation(programId, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(programId, "aTextureCoord");
        textureLocation = GLES20.glGetUniformLocation(programId, "uTexture");
        offsetLocation = GLES20.glGetUniformLocation(programId, "uOffset");
        weightLocation = GLES20.glGetUniformLocation(programId, "uWeight");
        resolutionLocation = GLES20.glGetUniformLocation(programId, "uResolution");
        radiusLocation = GLES20.glGetUniformLocation(programId, "uRadius");
        directionLocation = GLES20.glGetUniformLocation(programId, "uDirection");

        // Defaults to level 2: the centre tap plus one pair of taps at ±1.2 pixels.
        offsets = OFFSETS[1];
        weights = WEIGHTS[1];
        sampleCount = 2;
    }
    /**
     * Zeroing programId makes repeated calls harmless and makes later draws stop at onDrawFrame's
     * first check.
     */
    public final void release() {
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
    }

    /**
     * 设置模糊等级
     * @param level 模糊等级，一共有 5 个级别
     */
    public final void setBlurLevel(int level) {
        // Level 0 is rejected here, and any value above 5 or below 1 is rejected in the default
        // branch; in both cases the previous row stays active.
        if (level == 0) {
            SmartLog.e("BlurFilter", "setBlurLevel invalid level " + level);
        } else {
            // Subtracting one maps levels 1 to 5 onto table rows 0 to 4. Level 3, for example,
            // takes row 2: a centre tap plus two pairs, or five texture reads per pixel.
            switch (level - 1) {
                case 0:
                    sampleCount = 1;
                    weights = WEIGHTS[0];
                    offsets = OFFSETS[0];
                    break;
                case 1:
                    sampleCount = 2;
                    weights = WEIGHTS[1];
                    offsets = OFFSETS[1];
                    break;
                case 2:
                    sampleCount = 3;
                    weights = WEIGHTS[2];
                    offsets = OFFSETS[2];
                    break;
                case 3:
                    sampleCount = 4;
                    weights = WEIGHTS[3];
                    offsets = OFFSETS[3];
                    break;
                case 4:
                    sampleCount = 5;
                    weights = WEIGHTS[4];
                    offsets = OFFSETS[4];
                    break;
                default:
                    SmartLog.e("BlurFilter", "setBlurLevel invalid level " + LevelNames.getLevelName(level));
                    break;
            }
        }
    }

    /**
     * 主渲染方法
     * @param fboId 帧buffer id
     */
    public final void onDrawFrame(int fboId) {
        // Skips drawing when the program failed to build or was released.
        if (programId == 0) {
            SmartLog.e("BlurFilter", "onDrawFrame error");
            return;
        }

        // Guards the public offsets and weights fields, which callers can overwrite with null or
        // empty arrays.
        if (offsets == null || offsets.length == 0 || weights == null || weights.length == 0) {
            SmartLog.e("BlurFilter", "onDrawFrame buffer");
            return;
        }

        // 获取输入纹理
        int texId = GlUtil.replaceFramebufferTexture(fboId);
        // Both the viewport and uResolution come from the input texture's size, so the offsets
        // stay in pixel units of that texture.
        int[] size = GlUtil.getTextureSize(texId);

        // Output goes back into fboId while texId supplies the input; texId is deleted at the end
        // of this call, so no reference to it should outlive the frame.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboId);
        GLES20.glViewport(0, 0, size[0], size[1]);

        GLES20.glUseProgram(programId);


        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, vertexStride, vertexOffset);

        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, texCoordOffset);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        GLES20.glUniform1i(textureLocation, 0);

        // Only sampleCount entries are uploaded and uRadius is set to the same count, so the
        // shader reads only the active row.
        GLES20.glUniform1fv(offsetLocation, sampleCount, offsets, 0);
        GLES20.glUniform1fv(weightLocation, sampleCount, weights, 0);
        GLES20.glUniform1i(radiusLocation, sampleCount);
        GLES20.glUniform2f(resolutionLocation, size[0], size[1]);
        if (direction == 1) {
            GLES20.glUniform2f(directionLocation, 1.0f, 0.0f);
        } else {
            GLES20.glUniform2f(directionLocation, 0.0f, 1.0f);
        }

        // Four vertices drawn as a triangle strip cover the quad set up by the attribute pointers
        // above.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Unbinding the texture, attributes, program and framebuffer leaves GL state neutral for
        // the next pass.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glUseProgram(0);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // Frees the input texture obtained at the start of this call.
        GLES20.glDeleteTextures(1, new int[]{texId}, 0);
    }
}
