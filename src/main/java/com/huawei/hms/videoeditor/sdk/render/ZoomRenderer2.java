/*
 * Replaces the base renderer's program step. The base render binds the framebuffer and draws, and
 * this useProgram supplies a zoom blur program with both textures and the progress. The program
 * sits in its own field, separate from the base's, so release here frees only this one.
 */
package com.huawei.hms.videoeditor.sdk.render;

/**
 * Zoom blur transition (ZoomBlurTransitionProgram; mode 0 horizontal, any other vertical).
 */
public final class ZoomRenderer2 extends TransitionRenderer {
    private final int zoomMode;

    private ZoomBlurTransitionProgram program;

    public ZoomRenderer2(int framebufferId, int zoomMode) {
        super(framebufferId);
        this.zoomMode = zoomMode;
    }

    /**
     * Another name for setProgressTime; the base class turns elapsed into progress as elapsed /
     * duration, clamped.
     */
    public void setElapsed(long elapsed) {
        setProgressTime(elapsed);
    }

    @Override
    protected int[] useProgram(int width, int height, float progress) {
        // Made on first draw, so it is created on the thread and GL context that render runs in.
        if (program == null) {
            program = new ZoomBlurTransitionProgram(zoomMode);
        }
        program.use();
        GlUtil.bindTextureToUnit(program.getInputTexture(), getFromTexture(), 0);
        GlUtil.bindTextureToUnit(program.getInputTexture2(), getToTexture(), 1);
        program.setProgress(progress, 0.0f);
        // The arguments go in as height, then width.
        program.setInputSize(height, width);
        return new int[] {program.getPositionLocation(), program.getTexCoordLocation()};
    }

    @Override
    public void release() {
        if (program != null) {
            program.release7();
            program = null;
        }
    }
}
