/*
 * Applies a chain of skin-beautifying GPU passes to the frame held in the render context's
 * framebuffer and writes the result back into that framebuffer. The filters are built lazily from
 * shader assets on the first draw that has a live editor and context. They are reused on later
 * frames until release destroys their programs and clears them. Each draw reads the framebuffer's
 * color texture and runs it through complexion, blur, high-pass, tone, adjust, ruddy and sharpen
 * passes, driven by the four float values set in the constructor. It then attaches a fresh texture
 * holding the output of the last pass.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;
import android.opengl.GLES30;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderThread.RenderHandler;

import java.lang.ref.WeakReference;

public final class FaceBeautyEffect extends HVEEffect implements ReleasableEffect {
    /**
     * The current frame's framebuffer, which is both the input and the output; read from the
     * render context on each draw.
     */
    private int framebufferId;

    /**
     * Frame size cached for renderTexToFrameTex, which sizes the output texture from it.
     */
    private int frameWidth;

    private int frameHeight;

    /**
     * Each filter stays null until the first draw that reaches creation, and release sets it back
     * to null.
     */
    private FaceBeautyFilter2 complexionFilter;

    private BlurProgram highPassFilter;

    private FaceBeautyFilter toneFilter;

    private AdjustFilter adjustFilter;

    private FaceBeautyFilter2 ruddyFilter;

    private SharpenFilter2 sharpenFilter;

    private ShaderEffect2 blurFilter;

    public FaceBeautyEffect(
            final WeakReference<HuaweiVideoEditor> reference, final Options options) {
        // Default strengths are 0.5 for whiten, adjust and ruddy and 0 for sharpen; all four are
        // read again on every draw.
        super(reference, options, HVEEffectType.NORMAL);
        setFloatVal("skinWhiten", 0.5f);
        setFloatVal("skinAdjust", 0.5f);
        setFloatVal("skinRuddy", 0.5f);
        setFloatVal("skinSharpen", 0.0f);
    }

    /**
     * Takes no per-frame parameters; all the work happens in onDrawFrame.
     */
    @Override
    public void update(long timestamp, UpdateParams params) {
    }

    @Override
    public void onDrawFrame(final long timestamp, final RenderContext db) {
        // first get the fbo id first
        this.framebufferId = db.getFramebufferId();
        // A frame without a framebuffer is left untouched.
        if (framebufferId == 0) {
            return;
        }

        this.frameWidth = db.getWidth();
        this.frameHeight = db.getHeight();

        // 构造美颜的filter，各个美颜的shader存放在asset目录下
        HuaweiVideoEditor videoEditor = getWeakEditor().get();
        // Without a live editor and context the shader assets cannot be loaded, so the frame is
        // skipped.
        if (videoEditor == null || videoEditor.getContext() == null) {
            return;
        }

        // Filters are created once and reused, so strength changes take effect on the next draw
        // without rebuilding programs.
        if (this.complexionFilter == null) {
            this.complexionFilter = new FaceBeautyFilter2(videoEditor.getContext(), db,
                    GlUtil.readAssetAsString(videoEditor.getContext(),
                            "effects/facebeauty/shaders/fragment_beauty_complexion.glsl"));
        }

        if (this.blurFilter == null) {
            this.blurFilter = new ShaderEffect2(videoEditor.getContext(), db,
                    GlUtil.readAssetAsString(videoEditor.getContext(),
                            "effects/facebeauty/shaders/vertex_beauty_blur.glsl"),
                    GlUtil.readAssetAsString(videoEditor.getContext(),
                            "effects/facebeauty/shaders/fragment_beauty_blur.glsl"));
        }

        if (this.highPassFilter == null) {
            this.highPassFilter = new BlurProgram(db,
                    GlUtil.readAssetAsString(videoEditor.getContext(),
                            "effects/facebeauty/shaders/fragment_beauty_highpass.glsl"));
        }

        if (this.toneFilter == null) {
            this.toneFilter = new FaceBeautyFilter(videoEditor.getContext(), db);
        }

        if (this.adjustFilter == null) {
            this.adjustFilter = new AdjustFilter(db,
                    GlUtil.readAssetAsString(videoEditor.getContext(),
                            "effects/facebeauty/shaders/fragment_beauty_adjust.glsl"));
        }

        if (this.sharpenFilter == null) {
            this.sharpenFilter = new SharpenFilter2(db);
        }

        if (this.ruddyFilter == null) {
            this.ruddyFilter = new FaceBeautyFilter2(videoEditor.getContext(), db,
                    GlUtil.readAssetAsString(videoEditor.getContext(),
                            "effects/facebeauty/shaders/fragment_beauty_ruddy.glsl"));
        }

        // get texture
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferId);
        int[] output = new int[1];
        // Reads the name of the texture attached as color attachment 0; it is the input to the
        // passes and is deleted at the end of the draw.
        GLES20.glGetFramebufferAttachmentParameteriv(GLES20.GL_FRAMEBUFFER,
                GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME, output, 0);
        // Unbinds before the passes run; only the attachment name is needed from this framebuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        int inputTex = output[0];

        this.complexionFilter.setStrength(getFloatVal("skinWhiten"));
        SmartLog.d("FaceBeautyEffect", "onDrawFrame set skinWhiten Level:" + getFloatVal("skinWhiten"));
        // The whitened texture feeds three later passes: blur, high-pass and adjust.
        int skinWhiteOut = this.complexionFilter.renderTexture(inputTex);
        int blurOut = this.blurFilter.renderTexture(skinWhiteOut);

        // The blur output is handed to the high-pass filter through setRadius before it renders
        // the whitened texture.
        this.highPassFilter.setRadius(blurOut);
        int highPassOut = this.highPassFilter.renderTexture(skinWhiteOut);
        int skinToneOut = this.toneFilter.renderTexture(highPassOut);

        this.adjustFilter.setLevel(getFloatVal("skinAdjust"));
        SmartLog.d("FaceBeautyEffect", "onDrawFrame set skinAdjust Level:" + getFloatVal("skinAdjust"));
        // Adjust combines the blur and tone outputs with the whitened texture, weighted by
        // skinAdjust.
        this.adjustFilter.setTextures(blurOut, skinToneOut);
        int adjustOut = this.adjustFilter.renderTexture(skinWhiteOut);

        this.ruddyFilter.setStrength(getFloatVal("skinRuddy"));
        int ruddyOut = this.ruddyFilter.renderTexture(adjustOut);

        this.sharpenFilter.setSharpness(getFloatVal("skinSharpen"));
        // Sharpen runs last; ruddy and sharpen each take the previous pass's output.
        int sharpenOut =  this.sharpenFilter.renderTexture(ruddyOut);

        // 将目标output的texture拷贝给fbo frame
        renderTexToFrameTex(sharpenOut, db);

        // 销毁输入texture
        GlUtil.deleteTexture(inputTex);
    }

    /**
     * Copies the final texture into a new texture and attaches it to the frame's framebuffer,
     * replacing its color attachment.
     */
    private void renderTexToFrameTex(int sharpenRet, final RenderContext db) {
        int outputTexture = db.getFramebufferId();
        int width = this.frameWidth;
        int height = this.frameHeight;
        // bind outputTexture
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outputTexture);

        // update content in outputTexture
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex[0]);
        // Immutable RGBA8 storage is sized from the cached frame dimensions, the same width and
        // height copied below.
        GLES30.glTexStorage2D(GLES20.GL_TEXTURE_2D, 1, GLES30.GL_RGBA8, width, height);
        GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_S,
                GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_T,
                GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(
                GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        // The new texture becomes the framebuffer's color attachment before onDrawFrame deletes
        // the old input texture, so the framebuffer never refers to a deleted texture.
        GLES20.glFramebufferTexture2D(
                GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, tex[0], 0);

        //render input
        int[] inputFrame = new int[1];
        // A temporary framebuffer wraps the output of the passes so it can act as the read source
        // for the copy.
        GLES20.glGenFramebuffers(1, inputFrame, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, inputFrame[0]);

        GLES20.glFramebufferTexture2D(
                GLES20.GL_FRAMEBUFFER,
                GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D,
                sharpenRet,
                0);

        // 重头戏，将输出的datum copy to 目标texture中
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex[0]);
        // Copies width by height pixels from the bound temporary framebuffer into the new texture
        // at offset 0,0.
        GLES20.glCopyTexSubImage2D(
                GLES20.GL_TEXTURE_2D, 0, 0, 0, 0, 0, width, height);

        // Only the temporary framebuffer is deleted; the new texture stays attached to the frame's
        // framebuffer.
        GLES20.glDeleteFramebuffers(1, inputFrame, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void release(final RenderHandler renderHandler) {
        // Each filter's program is destroyed and its field cleared, so a later onDrawFrame would
        // build that filter again.
        if (this.complexionFilter != null) {
            this.complexionFilter.destroyProgram();
            this.complexionFilter = null;
        }

        if (this.blurFilter != null) {
            this.blurFilter.destroyProgram();
            this.blurFilter = null;
        }

        if (this.highPassFilter != null) {
            this.highPassFilter.destroyProgram();
            this.highPassFilter = null;
        }

        if (this.toneFilter != null) {
            this.toneFilter.destroyProgram();
            this.toneFilter = null;
        }

        if (this.adjustFilter != null) {
            this.adjustFilter.destroyProgram();
            this.adjustFilter = null;
        }

        if (this.sharpenFilter != null) {
            this.sharpenFilter.destroyProgram();
            this.sharpenFilter = null;
        }

        if (this.ruddyFilter != null) {
            this.ruddyFilter.destroyProgram();
            this.ruddyFilter = null;
        }
    }
}
