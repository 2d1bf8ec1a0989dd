/*
 * Filter that runs an input texture through two TexelOffsetFilter passes, the second taking the
 * first's output. The first pass gets an offset along height only and the second along width only.
 * Both passes work at half the render size, set by smoothFactor. Program setup, teardown and
 * buffer calls go to this filter and then to both passes; destroyProgram drops the passes, after
 * which renderTexture returns its input unchanged.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.content.Context;

/**
 * GlFilter对象
 */
public class FaceBeautyFilter extends GlFilter {
    /**
     * Scale from render size to pass size, e.g. 1920x1080 becomes 960x540; the int cast truncates,
     * so a height of 1081 gives 540.
     */
    private float smoothFactor = 0.5F;
    public TexelOffsetFilter firstPass;

    public TexelOffsetFilter secondPass;

    private int resultTexture;

    /**
     * 构造方法
     *
     * @param context 上下文信息
     */
    public FaceBeautyFilter(Context context, RenderContext context2) {
        // The delegated constructor builds passes from null shader sources; initPasses then
        // replaces them with passes built from the asset shaders, and the sizes are applied again
        // to the new passes.
        this(context, context2, null, null);
        initPasses(context, context2);
        this.width = (int) ((float) context2.getWidth() * smoothFactor);
        this.height = (int) ((float) context2.getHeight() * smoothFactor);
        ensureBuffers(this.width, this.height);
        updatePassSizes(this.width, this.height);
    }

    /**
     * 构造方法
     *
     * @param context 上下文信息
     */
    public FaceBeautyFilter(Context context, RenderContext context2, String value, String value3) {
        // Width and height are computed after the passes exist, so ensureBuffers and
        // updatePassSizes reach both of them.
        super(context2, value, value3);
        initPasses(context, context2, value, value3);
        this.width = (int) ((float) context2.getWidth() * smoothFactor);
        this.height = (int) ((float) context2.getHeight() * smoothFactor);
        ensureBuffers(this.width, this.height);
        updatePassSizes(this.width, this.height);
    }

    private void initPasses(Context context, RenderContext context2) {
        this.firstPass = new TexelOffsetFilter(context2, GlUtil.readAssetAsString(context, "effects/facebeauty/shaders/vertex_gaussian_pass.glsl"), GlUtil.readAssetAsString(context, "effects/facebeauty/shaders/fragment_gaussian_pass.glsl"));
        this.secondPass = new TexelOffsetFilter(context2, GlUtil.readAssetAsString(context, "effects/facebeauty/shaders/vertex_gaussian_pass.glsl"), GlUtil.readAssetAsString(context, "effects/facebeauty/shaders/fragment_gaussian_pass.glsl"));
    }

    /**
     * Both passes share the same pair of shader sources.
     */
    private void initPasses(Context context, RenderContext context2, String context4, String value3) {
        this.firstPass = new TexelOffsetFilter(context2, context4, value3);
        this.secondPass = new TexelOffsetFilter(context2, context4, value3);
    }

    /**
     * The parent runs first, then each pass that still exists; passes set to null by
     * destroyProgram are skipped.
     */
    @Override
    public final void initProgram() {
        super.initProgram();
        TexelOffsetFilter pass = this.firstPass;
        if (pass != null) {
            pass.initProgram();
        }

        pass = this.secondPass;
        if (pass != null) {
            pass.initProgram();
        }
    }

    @Override
    public final void destroyProgram() {
        super.destroyProgram();
        GlFilter pass = this.firstPass;
        if (pass != null) {
            pass.destroyProgram();
            this.firstPass = null;
        }

        pass = this.secondPass;
        if (pass != null) {
            pass.destroyProgram();
            this.secondPass = null;
        }
    }

    /**
     * Sends sizes, not fractions: for 960x540 the first pass gets (0, 540) and the second (960,
     * 0), so between them they cover both axes.
     */
    public final void updatePassSizes(int width, int height) {
        TexelOffsetFilter pass = this.firstPass;
        if (pass != null) {
            pass.setTexelSize(0.0F, (float) height);
        }

        pass = this.secondPass;
        if (pass != null) {
            pass.setTexelSize((float) width, 0.0F);
        }
    }

    @Override
    public final void onInitialized() {
    }

    @Override
    public final int renderTexture(int textureId) {
        this.resultTexture = textureId;
        // -1 is returned as it is, and no pass runs.
        if (textureId == -1) {
            return textureId;
        } else {
            GlFilter pass = this.firstPass;
            if (pass != null) {
                textureId = pass.renderTexture(textureId);
                this.resultTexture = textureId;
            }

            pass = this.secondPass;
            if (pass != null) {
                // The second pass reads the first pass's output, kept in resultTexture; with no
                // first pass it reads the input.
                textureId = pass.renderTexture(this.resultTexture);
                this.resultTexture = textureId;
            }
            return textureId;
        }
    }

    @Override
    public final void ensureBuffers(int width, int height) {
        super.ensureBuffers(width, height);
        GlFilter pass = this.firstPass;
        if (pass != null) {
            pass.ensureBuffers(width, height);
        }

        pass = this.secondPass;
        if (pass != null) {
            pass.ensureBuffers(width, height);
        }

    }

    @Override
    public final void releaseBuffers() {
        super.releaseBuffers();
        GlFilter pass = this.firstPass;
        if (pass != null) {
            pass.releaseBuffers();
        }

        pass = this.secondPass;
        if (pass != null) {
            pass.releaseBuffers();
        }

    }
}
