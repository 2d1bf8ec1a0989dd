/*
 * Draws a swipe transition over the frame the base class has already drawn. On each draw a
 * straight line at angle mTheta moves across the quad, and the two vertices where it meets the
 * quad's edges are rewritten. The vertex array is then re-uploaded to this object's buffer and
 * passed to Filter.drawLut with two LUT textures. updateSize sets the fixed corners and derives
 * mTheta from the aspect ratio, while changeFilter swaps the first LUT image.
 */
package com.huawei.videolib.gles.animations;

import android.opengl.GLES20;
import android.util.Log;
import android.view.animation.Interpolator;

import com.huawei.videolib.filter.IFilter;
import com.huawei.videolib.gles.animations.transformAnimation.FullTransformAnimation;
import com.huawei.videolib.gles.animations.transformAnimation.TransformAnimationConfig;
import com.huawei.videolib.gles.effects.ShaderManager;
import com.huawei.videolib.gles.glutils.BufferUtil;

/**
 * The Swipe Animation:
 * +-----------------+
 * |                 |
 * |                 |
 * |              /  |
 * |       p1   /    |
 * |         /       |
 * |       /         |
 * |     /       p2  |
 * |   /             |
 * |                 |
 * |                 |
 * +-----------------+
 * The base class has drawn texture 1, then we just need to draw
 * the determined shape of the base texture which is separated by a
 * straight line across the screen.
 */
public class SwipeAnimation extends CurvedAnimation {
    private static final String TAG = "SwipeAnimation";

    /**
     * Single buffer holding mVertex, rewritten with GL_DYNAMIC_DRAW in changeMesh and updateSize
     * and deleted in clean.
     */
    private int[] mVbo = new int[1];
    /**
     * Slot 0 holds the texture from mFilterFile and slot 1 the one from mFilterFileBottom, and
     * createLutTexture reloads both together.
     */
    private int[] mLutTex = new int[2];

    protected String mFilterFile = "filters/base.jpg";
    private String mFilterFileBottom = "filters/05.jpg";

    private float mFilterStrength = 1.0f;

    // angle of the swipe line
    private float mTheta = (float) (Math.PI / 4);
    private Filter mFilter;

    public SwipeAnimation(ShaderManager shaderManager, long start, long duration,
                   Interpolator interpolator, boolean reverse, int split, TransformAnimationConfig config) {
        super(shaderManager, start, duration, interpolator, reverse, split, config);

        mTransformAnimation = new FullTransformAnimation(config);
        GLES20.glGenBuffers(1, mVbo, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVbo[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mVertex.length << 2, BufferUtil.toFloatBuffer(mVertex),
                GLES20.GL_DYNAMIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        mFilter = new Filter(shaderManager);

        createLutTexture();
    }

    /**
     * Moves the line by d, which grows linearly from 0 to 2(h·cosθ + w·sinθ), where both moving
     * vertices reach (w, −h). Vertex 2 (floats 8–11, x y u v) runs down the left edge then along
     * the bottom, and vertex 3 (floats 12–15) runs along the top then down the right. Example: w =
     * h = 1, θ = π/4, process 0.25 gives d ≈ 0.707, vertex 2 = (−1, 0) with v 0.5, and vertex 3 =
     * (0, 1) with u 0.5.
     */
    private void changeMesh(float process) {
        float theta = mTheta;
        // Clamping θ to [π/20, 2π/5] keeps sin θ at or above about 0.156 and cos θ at or above
        // about 0.309, so the divisions below stay finite.
        if (mTheta < Math.PI / 20) {
            theta = (float)(Math.PI / 20);
        }
        if (mTheta > Math.PI * 2 / 5) {
            theta = (float)(Math.PI * 2 / 5);
        }
        float d = (float) (mHeightRatio * Math.cos(theta) + mWidthRatio * Math.sin(theta)) * process * 2;
        // At d = 2h·cosθ the line's left end reaches the bottom-left corner, and past that it
        // moves along the bottom edge.
        if (d < 2 * mHeightRatio * Math.cos(theta)) {
            // p1
            mVertex[8] = -mWidthRatio;
            mVertex[9] = mHeightRatio - (float) (d / Math.cos(theta));
            mVertex[10] = 0;
            // Texture v is 0 at the top edge (y = h) and 1 at the bottom (y = −h).
            mVertex[11] = 1.0f - (mVertex[9] + mHeightRatio) / (2 * mHeightRatio);
        } else {
            // p2
            mVertex[8] = (float) (-mWidthRatio + (d - 2 * mHeightRatio * Math.cos(theta)) / Math.sin(theta));
            mVertex[9] = -mHeightRatio;
            mVertex[10] = (mVertex[8] + mWidthRatio) / (2 * mWidthRatio);
            mVertex[11] = 1.0f;
        }
        // At d = 2w·sinθ the right end reaches the top-right corner, and past that it moves down
        // the right edge.
        if (d < 2 * mWidthRatio * Math.sin(theta)) {
            // p3
            mVertex[12] = (float) (-mWidthRatio + d / Math.sin(theta));
            mVertex[13] = mHeightRatio;
            mVertex[14] = mVertex[12] / (2 * mWidthRatio) + 0.5f;
            mVertex[15] = 0.0f;
        } else {
            // p4
            mVertex[12] = mWidthRatio;
            mVertex[13] = mHeightRatio - (float) ((d - 2 * mWidthRatio * Math.sin(theta)) / Math.cos(theta));
            mVertex[14] = 1.0f;
            mVertex[15] = (mHeightRatio - mVertex[13]) / (2 * mHeightRatio);
        }
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVbo[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mVertex.length << 2, BufferUtil.toFloatBuffer(mVertex),
                GLES20.GL_DYNAMIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    private void createLutTexture() {
        mLutTex[0] = mShaderManager.getSimpleTexture2D(mFilterFile);
        mLutTex[1] = mShaderManager.getSimpleTexture2D(mFilterFileBottom);
    }

    @Override
    public void changeFilter(IFilter filter) {
        if (filter == null) {
            Log.e(TAG, "filter is null");
            return;
        }
        // Only the first LUT path changes, but both slots are reloaded.
        mFilterFile = filter.getFilter();
        createLutTexture();
        mFilterStrength = filter.getLevel();
    }

    @Override
    public void clean() {
        GLES20.glDeleteBuffers(1, mVbo, 0);
    }

    @Override
    public void draw(float time, int[] texId) {
        super.draw(time, texId);
        float process = getProcess(time);
        if (process < 0) {
            return;
        }
        if (texId.length <= 0) {
            return;
        }
        // Reversed animations run the LUT fade backwards, while the mesh keeps the raw process.
        float lutProcess = mIsReversed ? 1 - process : process;
        changeMesh(process);
        mFilter.drawLut(mLutTex, texId, mInterpolator, lutProcess, mFilterStrength, mTransformAnimation.getMVPMatrix(process), mVbo[0], mSplit, 0);
    }

    @Override
    public void updateSize() {
        // Fixed corners are vertex 0 (−w, h), vertex 1 (−w, −h) and vertex 4 (w, h); only vertices
        // 2 and 3 move in changeMesh.
        mVertex[0] = mVertex[4] = -mWidthRatio;
        mVertex[16] = mWidthRatio;
        mVertex[1] = mVertex[17] = mHeightRatio;
        mVertex[5] = -mHeightRatio;
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVbo[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mVertex.length << 2, BufferUtil.toFloatBuffer(mVertex),
                GLES20.GL_DYNAMIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        // Scales tan θ by h/w: π/4 with h/w = 0.5625 becomes about 29.4°. Each call starts again
        // from π/4.
        mTheta = (float) Math.atan(Math.tan(Math.PI / 4) * mHeightRatio / mWidthRatio);
        mTransformAnimation.setSize(mWidth, mHeight, mRatio);
    }
}
