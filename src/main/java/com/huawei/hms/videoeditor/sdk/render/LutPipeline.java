/*
 * Runs seven compute stages in fixed order on each frame to build a 128x128 RGBA16F output texture
 * from a copy of the input scaled to at most 512 on its longer side. All stages share one
 * ComputeInput, which carries the histogram buffer, the scaled and output textures and the HDR
 * settings copied in by attach. release frees every GPU object and stage, and a later configure
 * rebuilds them through initStages.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES31;

public final class LutPipeline implements FrameSink {
    /**
     * Cleared by release so the next configure recreates every stage and GPU object.
     */
    private boolean initialized = false;

    /**
     * Backing texture for the scaled frame; it only grows, and lutWidth and lutHeight keep the
     * largest size seen, even across release.
     */
    private int lutTexture = 0;

    private int lutWidth = 0, lutHeight = 0;

    private BoxBlurComputeFilter xyzStage;
    private HistogramInitPass curveStage;
    private HlgPqHistogramShader hdrStage;
    private HistogramComputeProgram toneStage;
    private LutStage lutStage;
    private HdrToneMapProgram colorStage;
    private PqLutComputePass outputStage;

    private ComputeInput params;

    public LutPipeline() {
        initStages();
    }

    private void initStages() {
        xyzStage = new BoxBlurComputeFilter();
        curveStage = new HistogramInitPass();
        hdrStage = new HlgPqHistogramShader();
        toneStage = new HistogramComputeProgram();
        lutStage = new LutStage();
        colorStage = new HdrToneMapProgram();
        outputStage = new PqLutComputePass();

        // Reuses the existing ComputeInput after a release, so the values set by attach survive
        // reinitialisation.
        params = params == null ? new ComputeInput() : params;
        params.bufferId = GlUtil.createBuffer(640);
        params.outputWidth = 128;
        params.outputHeight = 128;
        params.outputTexture = GlUtil.createTextureWithStorage(128, 128, GLES31.GL_RGBA16F);
        // The buffer holds the 32-word header and one int for each of the 128 bins.
        params.histogramSize = 128;

        initialized = true;
    }

    @Override
    public final void attach(HdrParams config) {
        params.maxLuminance = (int) config.getMaxLuminance();
        params.referenceWhite = (int) config.getReferenceWhite();
        // Transfer code 7 becomes mode 1, 100 becomes mode 2 and any other value mode 0.
        params.transferMode = (config.getSourceTransfer() == 7) ? 1
                : ((config.getSourceTransfer() == 100) ? 2 : 0);
    }

    @Override
    public final void release() {
        // Each handle is zeroed after deletion, so a second release skips it.
        if (params.bufferId != 0) {
            GlUtil.deleteBuffer(params.bufferId);
            params.bufferId = 0;
        }

        if (params.outputTexture > 0) {
            GlUtil.deleteTexture(params.outputTexture);
            params.outputTexture = 0;
        }

        if (lutTexture > 0) {
            GlUtil.deleteTexture(lutTexture);
            lutTexture = 0;
        }

        if (curveStage != null) {
            curveStage.release7();
            curveStage = null;
        }
        if (hdrStage != null) {
            hdrStage.release7();
            hdrStage = null;
        }
        if (toneStage != null) {
            toneStage.release7();
            toneStage = null;
        }
        if (lutStage != null) {
            lutStage.release7();
            lutStage = null;
        }
        if (colorStage != null) {
            colorStage.release7();
            colorStage = null;
        }
        if (outputStage != null) {
            outputStage.release7();
            outputStage = null;
        }
        if (xyzStage != null) {
            xyzStage.release7();
            xyzStage = null;
        }

        initialized = false;
    }

    @Override
    public final void configure(int inputId, int frameWidth, int frameHeight) {
        if (!initialized) {
            initStages();
        }

        // Scale the frame so that its longer side is at most 512, keeping the aspect ratio
        if (frameHeight >= frameWidth) {
            if (frameHeight > 512) {
                params.scaledWidth = (int) ((float) 512 / frameHeight * frameWidth);
                params.scaledHeight = 512;
            } else {
                params.scaledWidth = frameWidth;
                params.scaledHeight = frameHeight;
            }
        } else {
            // Example: 1920x1080 takes this branch and becomes 512x288, since
            // (int)(512f/1920*1080) is 288.
            if (frameWidth > 512) {
                params.scaledWidth = 512;
                params.scaledHeight = (int) ((float) 512 / frameWidth * frameHeight);
            } else {
                params.scaledWidth = frameWidth;
                params.scaledHeight = frameHeight;
            }
        }

        // A very thin frame can round to 0, as 10000x1 gives height 0, so both sides are clamped
        // to at least 1.
        params.scaledWidth = params.scaledWidth <= 1 ? 1 : params.scaledWidth;
        params.scaledHeight = params.scaledHeight <= 1 ? 1 : params.scaledHeight;

        // The texture is recreated only when missing or too small, at the per-axis maximum of old
        // and new sizes, so a smaller frame reuses it and the stages are told the possibly smaller
        // scaledWidth and scaledHeight.
        if (lutTexture == 0 || lutWidth < params.scaledWidth || lutHeight < params.scaledHeight) {
            if (lutTexture > 0) {
                GlUtil.deleteTexture(lutTexture);
            }

            lutWidth = lutWidth < params.scaledWidth ? params.scaledWidth : lutWidth;
            lutHeight = lutHeight < params.scaledHeight ? params.scaledHeight : lutHeight;
            lutTexture = GlUtil.createTextureWithStorage(lutWidth, lutHeight, GLES31.GL_RGBA16F);
            params.scaledTexture = lutTexture;
        }

        // The first stage is given the input frame and the scaled target texture; the rest work
        // only from the shared params, in this fixed order, each wrapped in its own begin and end.
        xyzStage.begin();
        xyzStage.dispatch(inputId, frameWidth, frameHeight, params.scaledTexture, params.scaledWidth,
                params.scaledHeight);
        xyzStage.end();

        curveStage.begin();
        curveStage.dispatchInit(params);
        curveStage.end();

        hdrStage.begin();
        hdrStage.runHistogram(params);
        hdrStage.end();

        toneStage.begin();
        toneStage.computeHistogram(params);
        toneStage.end();

        lutStage.begin();
        lutStage.dispatch(params);
        lutStage.end();

        colorStage.begin();
        colorStage.dispatch(params);
        colorStage.end();

        outputStage.begin();
        outputStage.dispatch(params);
        outputStage.end();
    }

    /**
     * Returns the output texture, whose 128x128 size matches getSize.
     */
    @Override
    public final int getIndex() {
        return params.outputTexture;
    }

    @Override
    public final int getSize() {
        return 128;
    }
}
