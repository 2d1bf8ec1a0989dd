/*
 * Draws the rotating transition with one TransitionShaderProgram made on first use. setTime and
 * renderFrame forward to the base class's setProgressTime and render. useProgram puts the from
 * texture on unit 0 and the to texture on unit 1, sets the progress and input size, and returns
 * the position and texture-coordinate attribute locations in that order.
 */
package com.huawei.hms.videoeditor.sdk.render;

/**
 * Rotating blur transition (TransitionShaderProgram; mode 0 turns one way, any other the
 * opposite way).
 */
public final class RotateRenderer extends TransitionRenderer {
    private final int rotateMode;

    private TransitionShaderProgram program;

    public RotateRenderer(int framebufferId, int rotateMode) {
        super(framebufferId);
        this.rotateMode = rotateMode;
    }

    public void setTime(long elapsed) {
        setProgressTime(elapsed);
    }

    public void renderFrame(int width, int height, long time) {
        render(width, height, time);
    }

    @Override
    protected int[] useProgram(int width, int height, float progress) {
        // Created only when needed, while a GL context is current, and made again after release
        // clears it.
        if (program == null) {
            program = new TransitionShaderProgram(rotateMode);
        }
        program.use();
        GlUtil.bindTextureToUnit(program.getInTextureLocation(), getFromTexture(), 0);
        GlUtil.bindTextureToUnit(program.getOutTextureLocation(), getToTexture(), 1);
        program.setProgress(progress);
        program.setInputSize(height, width);
        return new int[] {program.getPositionLocation(), program.getTextureCoordLocation()};
    }

    @Override
    public void release() {
        if (program != null) {
            program.release7();
            // Cleared so a later frame builds a fresh program, and a second release does nothing.
            program = null;
        }
    }
}
