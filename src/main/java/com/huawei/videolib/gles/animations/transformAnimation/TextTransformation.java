package com.huawei.videolib.gles.animations.transformAnimation;

import android.content.Context;
import android.opengl.Matrix;

import com.huawei.videolib.MagicPlayer;
import com.huawei.videolib.log.Logger;
import com.huawei.videolib.util.Utils;

public class TextTransformation extends FullTransformAnimation {
    private static final Logger LOG = Logger.get("TextTransformation");
    /**
     * Multiplies the half-width of the ortho view volume. A larger extent draws the same geometry
     * smaller on screen.
     */
    private static final float TEXT_SCALE = 1.53f;
    private static final float NUMERATOR = 1.0f;
    private static final float SCALE_SIXTEEN_NIEN = 16f/9f;
    private static final float SCALE_ONE_ONE = 1f;
    private static final float Z_NEAR = 0.1f;
    private static final float Z_FAR = 10.0f;
    private boolean isEnding = false;

    public TextTransformation(TransformAnimationConfig config) {
        super(config);
    }

    /**
     * Returns this for chaining. The flag is read only in setSize, so it must be set before that
     * call.
     */
    public BaseTransformAnimation setIsEnding(boolean isEnding) {
        this.isEnding = isEnding;
        return this;
    }

    @Override
    public void setSize(int width, int height, float ratio) {
        // Unlike the parent, the projection below is rebuilt even for zero sizes. It also ignores
        // the value given to setScale.
        super.setSize(width, height, ratio);

        // text is enlarged for 16:9 and 1:1, except for the ending.
        float textScale = (isEnding ||
                ((!Utils.isSixteenToNine(mRatio)
                        && !Utils.isOneToOne(mRatio)))) ? 1 : TEXT_SCALE;

        // Reads mContext as set by setContext, and mMode as set by setMode.
        float widthViewportScale = calculateWidthViewportScale(mContext, mRatio);
        float tempScale = textScale * widthViewportScale;
        // For example, ratio 16/9, not ending and a view-port scale of 1 give x in [-1.53, 1.53]
        // and y in about [-0.861, 0.861].
        Matrix.orthoM(mPMatrix, 0, -tempScale, tempScale, -NUMERATOR / mRatio * tempScale, NUMERATOR / mRatio * tempScale,
                Z_NEAR, Z_FAR);
    }

    /**
     * computes how much the text is zoomed out when the content is wider than the screen.
     *
     * @param context context used to read the screen size and orientation
     * @param screenRatio current aspect ratio of the content
     * @return zoom-out factor, 1 when no change is needed
     */
    private float calculateWidthViewportScale(Context context, float screenRatio) {
        int width = Utils.getScreenWidth(context);
        int height = Utils.getScreenHeight(context);
        // Catches either dimension being zero; the text is then left unscaled.
        if (width * height == 0) {
            LOG.e("illegal screen size!");
            return 1f;
        }
        float screenAspect = width / (float) height;
        // In SAVE mode the result is always 1, whatever the screen shape.
        if (mMode == MagicPlayer.Mode.SAVE) {
            // do not zoom out the text in video record
            return 1f;
        } else if (screenRatio <= screenAspect) {
            // no need to fix the text content
            return 1f;
        } else {
            boolean isPort = Utils.isPort(context);
            // in landscape, 16:9 content zooms out the text
            if (!isPort && Utils.isSixteenToNine(screenRatio)) {
                // For example, a landscape screen 1920x1200 has aspect 1.6. Content at 16/9 (about
                // 1.778) gives 1.778 / 1.6, about 1.11.
                return (screenRatio / screenAspect);
            }

            // in portrait, 9:16 content zooms out the text only for the ending
            if (isEnding && isPort && Utils.isNineToSixteen(screenRatio)) {
                return (screenRatio / screenAspect);
            }
            return 1f;
        }
    }
}
