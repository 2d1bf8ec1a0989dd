/*
 * Draws the canvas background into the context's target framebuffer in one of three modes, chosen
 * by canvasType. FUZZ draws the source frame through transformMatrix into a downscaled
 * intermediate framebuffer. It converts color space around applyEffects when the source and target
 * spaces differ, runs two blur passes, then scales the result up into the target. COLOR fills with
 * the setColor values, and any other type draws the bitmap; both use ColorSpaceUtil-aware uniforms
 * on ColorCutProgram with alpha blending. Setters only store state, render needs a current GL
 * context, and the intermediate buffer and size caches persist between frames.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.Matrix;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.bean.HVECanvas;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.util.ImageUtil;

import java.nio.Buffer;
import java.util.List;

public final class CanvasRenderer extends BaseFilter {
    /**
     * Components from setColor, sent as uniforms in COLOR mode. For an HDR target, the three RGB
     * values go through ColorSpaceUtil.sdrToHdr on a copy, while alpha is sent unchanged.
     */
    private float colorR;
    private float colorG;
    private float colorB;
    private float colorA;

    /**
     * Stored by setColorFboId and only written to the debug log in render.
     */
    private int colorFboId;

    /**
     * Uploaded to a fresh texture on every non-FUZZ render, and that texture is deleted at the end
     * of the same call.
     */
    private Bitmap bitmap;

    private int bitmapTextureId;

    /**
     * Together with height, sent as the resolution uniform. It is independent of the render
     * context size, which the local width and height in render shadow.
     */
    private float width = 1920;

    private float height = 1080;

    /**
     * FUZZ selects the blurred-source path and COLOR the flat fill; any other value, null
     * included, selects the bitmap draw.
     */
    private HVECanvas.Type canvasType;

    private ColorCutProgram program;

    /**
     * Cut factors for the bitmap draw, recomputed from aspect ratios on every non-FUZZ render.
     */
    private float scaleX, scaleY;

    /**
     * In FUZZ mode it sets both how far the intermediate is downscaled and how strong the blur
     * passes are. In the other modes it is sent as the blurSize uniform. The default of 18 gives
     * the strongest setting on both counts.
     */
    private float blurRadius = 18;

    /**
     * Shared by every color-space conversion; each branch sets all six values before calling
     * RenderContextUtil.
     */
    private HdrParams effectParams = new HdrParams();

    /**
     * Size and id of the downscaled FUZZ buffer. The id comes from createFramebufferWithTexture
     * and is used as a framebuffer id below; 0 means it has not been created yet.
     */
    private int intermediateWidth = 0;
    private int intermediateHeight = 0;
    private int intermediateTextureId = 0;

    /**
     * Scale used to draw the source into the intermediate; it stays identity until the first FUZZ
     * frame computes it.
     */
    private final float[] transformMatrix = new float[16];

    /**
     * Output and source sizes from the last recompute. The crop matrix and intermediate size are
     * recomputed only when one of these four numbers changes. All four start at zero, so the first
     * real frame always recomputes.
     */
    private final int[] lastOutputSize = new int[2];
    private final int[] lastInputSize = new int[2];

    /**
     * Created on the first FUZZ frame. It draws source to intermediate with the crop matrix, and
     * intermediate to target with its own texMatrix.
     */
    private DualTextureRenderer blurProcessor;

    /**
     * Created lazily with arguments 2 and 1 and given the same level; both run in place on the
     * intermediate buffer.
     */
    private BlurFilter verticalBlurPass;
    private BlurFilter horizontalBlurPass;

    public CanvasRenderer() {
        scaleX = 1f;
        scaleY = 1f;
        program = new ColorCutProgram();
        Matrix.setIdentityM(transformMatrix, 0);
    }

    /**
     * Reads sizes and buffers from renderContext and draws into its target framebuffer. The
     * effects list is used only in FUZZ mode, where applyEffects rewrites the context temporarily
     * and puts it back.
     */
    public void render(RenderContext renderContext, List<HVEEffect> effects) {
        long currentTimeMillis;
        int width = renderContext.getWidth();
        int height = renderContext.getHeight();
        final int destFrameBufferId = renderContext.getTargetFrameBuffer();
        currentTimeMillis = System.currentTimeMillis();
        if (canvasType == HVECanvas.Type.FUZZ) {
            int textureWidth = 0;
            int textureHeight = 0;
            do {
                textureWidth = renderContext.getTextureWidth();
                textureHeight = renderContext.getTextureHeight();
                final int srcTextureId = GlUtil.getFramebufferTexture(renderContext.getSourceFrameBuffer());
                final int sourceWidth = renderContext.getSourceWidth();
                final int sourceHeight = renderContext.getSourceHeight();
                int pixelWidth = intermediateWidth;
                int pixelHeight = intermediateHeight;
                // Only a change in the target texture size or the source size triggers the crop
                // and downscale math. Otherwise pixelWidth and pixelHeight keep the current
                // intermediate size.
                if (lastOutputSize[0] != textureWidth || lastOutputSize[1] != textureHeight
                        || lastInputSize[0] != sourceWidth || lastInputSize[1] != sourceHeight) {
                    final float[] scale = ImageUtil.getScaledSize((float) sourceWidth, (float) sourceHeight,
                            (float) textureWidth, (float) textureHeight);
                    // 计算裁剪用矩阵
                    Matrix.setIdentityM(transformMatrix, 0);
                    // The factor is source size over fitted size; for example, a 1920x1080 source
                    // fitted to 960x540 gives 2 on both axes.
                    Matrix.scaleM(transformMatrix, 0, (float) sourceWidth / scale[0], (float) sourceHeight / scale[1], 1F);

                    // 计算缩放大小
                    int maxWidth = ((int) scale[0] < textureWidth) ? (int) scale[0] : textureWidth;
                    int maxHeight = ((int) scale[0] < textureWidth) ? (int) scale[1] : textureHeight;
                    // Downscale factor from blurRadius: clamp radius/10 to 0..1, subtract 1, take
                    // sqrt(1 - x²), and blend toward 0.1. Radius 0 gives 1 (full size), radius 5
                    // gives about 0.22, and any radius of 10 or more, including the default 18,
                    // gives 0.1. The max with 1 keeps at least one pixel.
                    float blurLevel = Math.max(0, Math.min(1, blurRadius / 10f));
                    blurLevel -= 1F;
                    float ratio = (float) Math.sqrt(1f - Math.pow((double) blurLevel, 2));
                    ratio = 0.1F * ratio + (1 - ratio);
                    pixelWidth = (int) (Math.max(1F, maxWidth * ratio));
                    pixelHeight = (int) (Math.max(1F, maxHeight * ratio));
                    lastOutputSize[0] = textureWidth;
                    lastOutputSize[1] = textureHeight;
                    lastInputSize[0] = sourceWidth;
                    lastInputSize[1] = sourceHeight;
                }

                // Reallocates when there is no buffer yet or the wanted size changed, deleting the
                // old one first. Color space 0 gets an RGBA8 buffer; any other value gets RGBA16F.
                if (intermediateTextureId == 0 || intermediateWidth != pixelWidth
                        || intermediateHeight != pixelHeight) {
                    GlUtil.deleteFramebufferAndTexture(intermediateTextureId);
                    if(renderContext.getColorSpace() == 0){
                        intermediateTextureId = GlUtil.createFramebufferWithTexture(pixelWidth, pixelHeight, GLES30.GL_RGBA8);
                    }else{
                        intermediateTextureId = GlUtil.createFramebufferWithTexture(pixelWidth, pixelHeight, GLES30.GL_RGBA16F);
                    }
                    intermediateWidth = pixelWidth;
                    intermediateHeight = pixelHeight;
                }

                if(blurProcessor == null){
                    blurProcessor = new DualTextureRenderer();
                }
                // Drawing the source into the small buffer is the first softening step; everything
                // after this works on that buffer.
                blurProcessor.drawWithMatrix(intermediateTextureId, srcTextureId, intermediateWidth, intermediateHeight, transformMatrix);
                int targetFramebufferId = intermediateTextureId;

                // SDR source to HDR target: the intermediate is converted first, so the effects
                // run in the target space. The converted texture replaces the framebuffer's
                // attachment, and the old attachment is deleted.
                if (renderContext.getColorSpace() == 0 && renderContext.getTargetColorSpace() == 1) {
                    int middleTextureId = GlUtil.getFramebufferTexture(targetFramebufferId);

                    effectParams.setSourceType(1);
                    effectParams.setSourceTransfer(3);
                    effectParams.setTargetType(6);
                    effectParams.setTargetTransfer(100);
                    effectParams.setMaxPq(100F);
                    effectParams.setReferenceWhite(1000F);

                    int eetfTextureId = RenderContextUtil.renderImage(effectParams, middleTextureId);
                    GlUtil.bindTextureToFramebuffer(targetFramebufferId, eetfTextureId);

                    GlUtil.deleteTexture(middleTextureId);
                    applyEffects(targetFramebufferId, effects, renderContext);
                } else if (renderContext.getColorSpace() == 1 && renderContext.getTargetColorSpace() == 0) {
                    int middleTextureId = GlUtil.getFramebufferTexture(targetFramebufferId);
                    applyEffects(targetFramebufferId, effects, renderContext);

                    // 做完Effect之后，在还原为SDR输出
                    effectParams.setSourceType(6);
                    effectParams.setSourceTransfer(100);
                    effectParams.setTargetType(1);
                    effectParams.setTargetTransfer(3);
                    effectParams.setMaxPq(1000F);
                    effectParams.setReferenceWhite(100F);

                    int eetfTextureId = RenderContextUtil.renderImage(effectParams, middleTextureId);
                    GlUtil.bindTextureToFramebuffer(targetFramebufferId, eetfTextureId);

                    GlUtil.deleteTexture(middleTextureId);
                } else {
                    applyEffects(targetFramebufferId, effects, renderContext);
                    SmartLog.d("renderXxx_Canvas", "transformTexture do nothing");
                }

                // Blur level from blurRadius: 0 gives 1 and skips the passes; below 0.5 gives 2
                // (negatives included); below 0.8 gives 3; below 1 gives 4; anything else, such as
                // the default 18, gives 5.
                int scale = 1;
                if (blurRadius == 0) {
                    scale = 1;
                } else if (blurRadius < 0.5f) {
                    scale = 2;
                } else if (blurRadius < 0.8f) {
                    scale = 3;
                } else if (blurRadius < 1.0f) {
                    scale = 4;
                } else {
                    scale = 5;
                }
                if (scale != 1) {
                    if(horizontalBlurPass == null){
                        horizontalBlurPass = new BlurFilter(1);
                    }
                    horizontalBlurPass.setBlurLevel(scale);
                    horizontalBlurPass.onDrawFrame(intermediateTextureId);
                    if(verticalBlurPass == null){
                        verticalBlurPass = new BlurFilter(2);
                    }
                    verticalBlurPass.setBlurLevel(scale);
                    verticalBlurPass.onDrawFrame(intermediateTextureId);
                }
                final int renderTextureId = GlUtil.getFramebufferTexture(intermediateTextureId);
                // Scales the blurred intermediate up to the full target texture size, using the
                // processor's own texMatrix instead of the crop matrix.
                blurProcessor.drawWithMatrix(renderContext.getTargetFrameBuffer(), renderTextureId, textureWidth, textureHeight, blurProcessor.texMatrix);

                break;
            } while (false);
        } else {
            if (bitmap != null) {
                // A new texture is created every frame. For an HDR target it is swapped for an
                // SDR-to-HDR converted copy of the same size, and the original upload is deleted.
                bitmapTextureId = GlUtil.createTextureFromBitmap(bitmap);

                if(renderContext.getTargetColorSpace() == 1){
                    effectParams.setSourceType(1);
                    effectParams.setSourceTransfer(3);
                    effectParams.setTargetType(6);
                    effectParams.setTargetTransfer(100);
                    effectParams.setMaxPq(100F);
                    effectParams.setReferenceWhite(1000F);

                    int[] textureSize = GlUtil.getTextureSize(bitmapTextureId);

                    int middleTextureId = RenderContextUtil.renderToTexture(effectParams, bitmapTextureId, textureSize[0], textureSize[1], textureSize[0], textureSize[1]);

                    GlUtil.deleteTexture(bitmapTextureId);

                    bitmapTextureId = middleTextureId;
                }

            }
            // Compares output aspect with texture aspect. Output 1920x1080 over a 1080x1920
            // texture gives a ratio of about 3.16, so scaleX is about 0.32 and scaleY is 1; the
            // reverse gives scaleY of about 0.32. Equal aspects fall into the second branch with
            // ratio 1, so both factors stay 1.
            final float outputRatio = (float) width / (float) height;
            final float sourceRatio = ((float) renderContext.getTextureWidth() / (float) renderContext.getTextureHeight());
            final float ratio = outputRatio / sourceRatio;
            final float diff = ratio - 1.0F;
            if (diff > 0.00001f) {
                scaleX = 1f / ratio;
                scaleY = 1F;
            } else if (diff < 0.00001f) {
                scaleX = 1F;
                scaleY = ratio;
            } else {
                scaleX = 1f;
                scaleY = 1F;
            }
            final int isColorLoc = program.getIsColorLoc();
            // COLOR sets only the color uniforms and leaves cut factors and texture binding
            // untouched. Other types set the cut factors and bind the bitmap texture on unit 0.
            if (canvasType == HVECanvas.Type.COLOR) {
                program.use();
                GLES20.glUniform1f(isColorLoc, 1.2F);
                SmartLog.d("renderXxx_Canvas", "draw colorfboid: " + colorFboId);

                if(renderContext.getTargetColorSpace() == 1) {
                    float[] rgb = new float[]{colorR, colorG, colorB};
                    ColorSpaceUtil.sdrToHdr(rgb);
                    GLES20.glUniform1f(program.getRedLoc(), rgb[0]);
                    GLES20.glUniform1f(program.getGreenLoc(), rgb[1]);
                    GLES20.glUniform1f(program.getBlueLoc(), rgb[2]);
                    GLES20.glUniform1f(program.getAlphaLoc(), colorA);
                }else{
                    GLES20.glUniform1f(program.getRedLoc(), colorR);
                    GLES20.glUniform1f(program.getGreenLoc(), colorG);
                    GLES20.glUniform1f(program.getBlueLoc(), colorB);
                    GLES20.glUniform1f(program.getAlphaLoc(), colorA);
                }
            } else {
                program.use();
                LogHelper.appendAndLog(new StringBuilder().append("draw bitmapTex id "), bitmapTextureId, "renderXxx_Canvas");
                GLES20.glUniform1f(program.getCutXLoc(), scaleX);
                GLES20.glUniform1f(program.getCutYLoc(), scaleY);
                GLES20.glUniform1f(isColorLoc, 0.1F);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, bitmapTextureId);
            }
            // 拷贝到当前帧缓冲上面
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, destFrameBufferId);
            // Clears the whole target before the blended draw, so earlier content in that
            // framebuffer does not show through; the viewport uses the context's texture size.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glViewport(0, 0, renderContext.getTextureWidth(), renderContext.getTextureHeight());

            program.use();
            final int uBlurRadius = program.getUniformLocation("blurSize");
            GLES20.glUniform1f(uBlurRadius, blurRadius);
            final int uResolution = program.getUniformLocation("resolution");
            // Uses the fields set by setWidth and setHeight, not the render context size.
            GLES20.glUniform2f(uResolution, this.width, this.height);
            ((Buffer) vertexBuffer).position(0);
            GLES20.glEnableVertexAttribArray(program.getPositionLoc());
            GlUtil.checkGlError("glEnableVertexAttribArray");
            // glVertexAttribPointer reads client memory from the buffer's current position, which
            // is why both buffers are rewound first.
            GLES20.glVertexAttribPointer(program.getPositionLoc(), 2, GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);
            GlUtil.checkGlError("glVertexAttribPointer");
            // 将纹理顶点坐标传递给纹理矩阵
            ((Buffer) textureBuffer).position(0);
            GLES20.glEnableVertexAttribArray(program.getTexCoordLoc());
            GLES20.glVertexAttribPointer(program.getTexCoordLoc(), 2, GLES20.GL_FLOAT, false, vertexStride, textureBuffer);
            // 绘制
            GLES20.glEnable(GLES20.GL_BLEND);
            // Ordinary alpha blending over the cleared buffer.
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);

            GlUtil.checkGlError("glDrawArrays");

            SmartLog.d("renderXxx_Canvas", "CanvasRender draw this frame takes:" + (System.currentTimeMillis() - currentTimeMillis));

            // Returns GL to its default bindings, with no blending, program or framebuffer bound,
            // so later renderers start from a known state.
            GLES20.glDisableVertexAttribArray(program.getPositionLoc());

            // 恢复默认状态，解绑纹理
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            // Deletes the per-frame bitmap texture; render uploads a new one next time.
            GLES20.glDeleteTextures(1, new int[]{bitmapTextureId}, 0);
            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glUseProgram(0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    /**
     * Also switches canvasType to COLOR, so whichever of setColor or setType runs last decides the
     * mode.
     */
    public void setColor(float r, float g, float b, float a) {
        this.colorR = r;
        this.colorG = g;
        this.colorB = b;
        this.colorA = a;
        this.canvasType = HVECanvas.Type.COLOR;
    }

    public void setColorFboId(int colorFboId) {
        this.colorFboId = colorFboId;
    }

    /**
     * Only stored; the upload happens in render.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setType(HVECanvas.Type type) {
        canvasType = type;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    /**
     * First points the context at the given framebuffer, its attachment size and the target color
     * space. Then it runs each FILTER or ADJUST effect that is a ReleasableEffect, at time 0. The
     * saved values are put back afterwards, so when the effects return normally the caller's
     * context is as before. Other effect types are ignored.
     */
    private void applyEffects(int frameBufferId, List<HVEEffect> effects, RenderContext oldRenderContext) {
        // 保存老状态
        int colorSpace = oldRenderContext.getColorSpace();

        int alphaWidth = oldRenderContext.getSourceWidth();
        int alphaHeight = oldRenderContext.getSourceHeight();

        int alphaTextureId = oldRenderContext.getSourceFrameBuffer();

        int textureId = GlUtil.getFramebufferTexture(frameBufferId);
        int[] textureSize = GlUtil.getTextureSize(textureId);
        // 修改状态
        oldRenderContext.setColorSpace(oldRenderContext.getTargetColorSpace());
        oldRenderContext.setSourceWidth(textureSize[0]);
        oldRenderContext.setSourceHeight(textureSize[1]);
        oldRenderContext.setSourceFrameBuffer(frameBufferId);

        for (HVEEffect iEffect : effects) {
            final HVEEffect.HVEEffectType type = iEffect.getEffectType();
            if (type == HVEEffect.HVEEffectType.FILTER || type == HVEEffect.HVEEffectType.ADJUST) {
                if (iEffect instanceof ReleasableEffect) {
                    ((ReleasableEffect) iEffect).onDrawFrame(0L, oldRenderContext);
                }
            }
        }
        // 恢复状态
        oldRenderContext.setColorSpace(colorSpace);

        oldRenderContext.setSourceWidth(alphaWidth);
        oldRenderContext.setSourceHeight(alphaHeight);

        oldRenderContext.setSourceFrameBuffer(alphaTextureId);
    }

    /**
     * Read on every render, but in FUZZ mode the downscale factor is cached with the sizes and is
     * recomputed only when a size changes.
     */
    public void setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
    }
}
