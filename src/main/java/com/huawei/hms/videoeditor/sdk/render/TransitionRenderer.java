package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Draws a two-texture transition into a framebuffer: the "from" and "to" textures (set through
 * setSize, as FrameSink2 hands them over) are mixed by the progress elapsed / duration, clamped to
 * 0..1. Both textures are deleted after the draw, as the scriptable transitions do. This one slides
 * along the screen-mode direction (EaseDirectionalTransitionProgram); RotateRenderer and
 * ZoomRenderer2 change the program.
 */
public class TransitionRenderer {
    private static final float[] POSITIONS = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};

    private static final float[] TEXTURE_COORDS = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};

    private final int framebufferId;

    private EaseDirectionalTransitionProgram program;

    private int screenMode;

    private float duration;

    private long elapsed;

    private int fromTexture;

    private int toTexture;

    public TransitionRenderer(int framebufferId) {
        this.framebufferId = framebufferId;
    }

    /**
     * 0 slides left, 1 right, 2 up and 3 down.
     */
    public void setScreenMode(int screenMode) {
        this.screenMode = screenMode;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setSize(int fromTexture, int toTexture) {
        this.fromTexture = fromTexture;
        this.toTexture = toTexture;
    }

    public void setProgressTime(long elapsed) {
        this.elapsed = elapsed;
    }

    public float getProgress() {
        if (duration <= 0) {
            return 1.0f;
        }
        return Math.max(0.0f, Math.min(1.0f, elapsed / duration));
    }

    public void render(int width, int height, long time) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        GLES20.glViewport(0, 0, width, height);
        int[] locations = useProgram(width, height, getProgress());
        FloatBuffer positions = GlUtil.createFloatBuffer(POSITIONS);
        FloatBuffer textureCoords = GlUtil.createFloatBuffer(TEXTURE_COORDS);
        GLES20.glEnableVertexAttribArray(locations[0]);
        GLES20.glVertexAttribPointer(locations[0], 2, GLES20.GL_FLOAT, false, 0, positions);
        GLES20.glEnableVertexAttribArray(locations[1]);
        GLES20.glVertexAttribPointer(locations[1], 2, GLES20.GL_FLOAT, false, 0, textureCoords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(locations[0]);
        GLES20.glDisableVertexAttribArray(locations[1]);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GlUtil.deleteTextures(new int[] {fromTexture, toTexture});
    }

    /**
     * Binds the program with its textures and uniforms; returns the position and texture
     * coordinate attribute locations.
     */
    protected int[] useProgram(int width, int height, float progress) {
        if (program == null) {
            program = new EaseDirectionalTransitionProgram();
        }
        program.use();
        GlUtil.bindTextureToUnit(program.getInTextureLocation(), fromTexture, 0);
        GlUtil.bindTextureToUnit(program.getOutTextureLocation(), toTexture, 1);
        program.setProgress(progress);
        float[][] directions = {{1.0f, 0.0f}, {-1.0f, 0.0f}, {0.0f, 1.0f}, {0.0f, -1.0f}};
        float[] direction = directions[screenMode >= 0 && screenMode < directions.length ? screenMode : 0];
        program.setDirection(direction[0], direction[1]);
        return new int[] {program.getPositionLocation(), program.getTextureCoordLocation()};
    }

    protected int getFromTexture() {
        return fromTexture;
    }

    protected int getToTexture() {
        return toTexture;
    }

    public void release() {
        if (program != null) {
            program.release7();
            program = null;
        }
    }
}
