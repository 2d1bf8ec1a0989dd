package com.huawei.hms.videoeditor.sdk.render;

/**
 * The motion parameters of a plain sprite (a glyph, an underline, a text box or a scene sprite),
 * with its sing progress (0 not sung, 1 fully sung) that scripts set and karaoke positions read.
 */
public class BasicMotionParams extends MotionParams {
    public float progress;

    public final float getProgress() {
        return this.progress;
    }

    /**
     * The copy keeps the sprite type and its progress.
     */
    @Override
    public MotionParams copy() {
        BasicMotionParams params = new BasicMotionParams();
        params.copyFrom(this);
        params.progress = this.progress;
        return params;
    }
}
