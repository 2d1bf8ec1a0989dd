/*
 * Composites one blend texture over the current contents of a framebuffer. The constructor turns
 * the fill mode and blend mode of the LayerParams into #define lines placed before the fragment
 * source, so each instance compiles its own variant of the program. drawBlend uploads or refreshes
 * the blend texture, draws a full-screen strip into the framebuffer with alpha blending, and then
 * restores GL state. release frees the blend texture and the program. The LayerParams object is
 * shared, and drawBlend writes the texture id back into its trackIndex.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES10;
import android.opengl.GLES20;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.nio.ByteBuffer;

public final class BlendFilter extends BaseFilter {
    private LayerParams blendParams;

    private BlendProgram shaderProgram;

    private int fboId;

    private int textureId;

    public BlendFilter(int fboId, LayerParams blendParams, String vertexSoure, String fragSource) {
        this.blendParams = blendParams;
        this.fboId = fboId;
        String blendType;
        // Any fill mode other than the seven listed, including center, falls back to
        // sucaiAlignCenter, so an unknown string still produces a valid define.
        switch (blendParams.getFillMode()) {
            case "rightdown":
                blendType = "sucaiAlignRightDown";
                break;
            case "leftdown":
                blendType = "sucaiAlignLefttDown";
                break;
            case "righttop":
                blendType = "sucaiAlignRightTop";
                break;
            case "lefttop":
                blendType = "sucaiAlignLefttTop";
                break;
            case "match":
                blendType = "sucaiAlignMatch";
                break;
            case "fit":
                blendType = "sucaiAlignFit";
                break;
            case "fill":
                blendType = "sucaiAlignFill";
                break;
            case "center":
            default:
                blendType = "sucaiAlignCenter";
                break;
        }

        // The defines come before the shader text, so the fragment source can select code with
        // BLEND and BLEND_ALIGN; e.g. blend mode 3 with fill mode fit gives "#define BLEND 3" and
        // "#define BLEND_ALIGN sucaiAlignFit".
        String fragSrcNew = "#define BLEND " + blendParams.getBlendMode() + "\n#define BLEND_ALIGN " + blendType + "\n" + fragSource;
        shaderProgram = new BlendProgram(vertexSoure, fragSrcNew);
    }

    /**
     * Deletes the blend texture id kept in trackIndex, then the blend program. A texture id of zero
     * is skipped.
     */
    public void release() {
        int[] textures = new int[]{ blendParams.trackIndex };
        SmartLog.d("renderXxx_BlendFilter", "release texture:" + textures[0]);
        if (textures[0] != 0) {
            GLES20.glDeleteTextures(1, textures, 0);
        }
        shaderProgram.release7();
    }

    public void drawBlend(int bgWidth, int bgHeight) {
        if (!isValidSize(bgWidth, bgHeight)) {
            SmartLog.d("renderXxx_BlendFilter", "width and height should not null, but width is :" + bgWidth + "\t height is: " + bgHeight);
            return;
        }
        // An fboId of zero means there is no target framebuffer, so nothing is drawn.
        if (fboId == 0) {
            return;
        }
        // A zero scale, opacity or endTime skips the whole draw; the same values are used as
        // divisors further down.
        if (blendParams.scale != 0 && blendParams.opacity != 0 && blendParams.endTime != 0) {
            // A trackIndex of -1 marks that no blend texture exists yet: the first draw creates
            // one and later draws update that same texture, and either way the returned id is
            // stored back.
            if (blendParams.trackIndex == -1) {
                blendParams.trackIndex = GlUtil.loadTexture(blendParams.getBuffer(), blendParams.startTime, blendParams.endTime);
            } else {
                blendParams.trackIndex = GlUtil.updateTexture(blendParams.getBuffer(), blendParams.trackIndex, blendParams.startTime, blendParams.endTime);
            }

            // resizeFramebufferTexture returns the texture attached to the framebuffer at the
            // background size; it is bound as the input texture below and deleted at the end of
            // this draw.
            textureId = GlUtil.resizeFramebufferTexture(fboId, bgWidth, bgHeight);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboId);
            GLES20.glViewport(0, 0, bgWidth, bgHeight);
            shaderProgram.use();

            // 打开融合开关
            GLES20.glEnable(GLES20.GL_BLEND);
            // 开发者可以在此函数中，设置用于计算融合颜色的方式
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            // With GL_SRC_ALPHA and GL_ONE_MINUS_SRC_ALPHA set above, each output pixel is src*a +
            // dst*(1-a); e.g. a source alpha of 0.25 keeps three quarters of the existing pixel.
            shaderProgram.setBaseTextureSize(blendParams.opacity, blendParams.scale);
            shaderProgram.setFullBlendTexSize(blendParams.startTime, blendParams.endTime);
            shaderProgram.bindInputTexture(textureId);
            shaderProgram.bindBlendTexture(blendParams.trackIndex);

            // The ratios opacity/scale and startTime/endTime are compared, and the blend scale
            // divides by the matching value of one side. E.g. opacity 1000, scale 1000, startTime
            // 200 and endTime 100 give 1 < 2, so the scale is 1000/100 = 10. With startTime 50
            // instead, 1 >= 0.5 gives 1000/50 = 20.
            if ((blendParams.opacity /blendParams.scale) < ((float) blendParams.startTime / (float)blendParams.endTime)) {
                shaderProgram.setBlendScale((blendParams.scale / (float) blendParams.endTime));
            } else {
                // 计算实际的显示比例
                shaderProgram.setBlendScale((blendParams.opacity / (float) blendParams.startTime));
            }
            // The uniforms set above are pushed here, after use() has made this program current.
            shaderProgram.applyUniforms();

            int att1 = shaderProgram.getAttribLocation("aPosition");
            GLES20.glVertexAttribPointer(att1, 2, GLES20.GL_FLOAT, false, vertexStride, positionBuffer);
            GLES20.glEnableVertexAttribArray(att1);
            int att2 = shaderProgram.getAttribLocation("aTextureCoord");
            GLES20.glVertexAttribPointer(att2, 2, GLES20.GL_FLOAT, false, vertexStride, texCoordBuffer);
            GLES20.glEnableVertexAttribArray(att2);

            // vertexCount, positionBuffer and texCoordBuffer come from BaseFilter and are drawn as
            // one triangle strip.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
            GlUtil.checkGlError("draw");
            GLES20.glDisableVertexAttribArray(att1);
            GLES20.glDisableVertexAttribArray(att2);

            // Unbinding the texture, the program and the framebuffer, and disabling blending,
            // returns GL to its default state so the next draw is neither blended nor redirected.
            GLES10.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glUseProgram(0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            // resizeFramebufferTexture makes a new framebuffer texture on every draw, so its id is
            // freed here each time.
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
    }
}
