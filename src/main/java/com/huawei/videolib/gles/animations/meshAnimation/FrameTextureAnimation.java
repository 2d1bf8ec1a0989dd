package com.huawei.videolib.gles.animations.meshAnimation;

import android.opengl.GLES20;
import android.util.Log;

import com.huawei.videolib.gles.glutils.BufferUtil;

/**
 * based on sprite animation.
 * The texture holds frames of size mTexWidth * mTexHeight laid out row by row;
 * the progress selects the frame whose texture coordinates are written to the mesh.
 */

public class FrameTextureAnimation implements IMeshChanger {
    private static final String TAG = "FrameTexAnim";

    private float mTexWidth;
    private float mTexHeight;
    private int mTotalFrame;
    private int mCurrentFrame = 0;

    /**
     * width and height are one frame's share of the texture, e.g. 0.25 for four frames per row.
     */
    public FrameTextureAnimation(float width, float height, int frames) {
        mTexWidth = width;
        mTexHeight = height;
        mTotalFrame = frames;
    }

    private void findNextTex(float[] mVertex) {
        // Frames per row. Width 0.25 gives 4, so frame 5 lands at row 1, column 1, i.e. u from
        // 0.25 to 0.5 and v from height to 2 * height.
        int columnNumber = (int) (1 / mTexWidth);
        int row = mCurrentFrame / columnNumber;
        int column = mCurrentFrame - columnNumber * row;
        // v grows downwards, so the bottom edge uses row + 1.
        mVertex[2] = mVertex[18] = mVertex[22] = column * mTexWidth; // left
        mVertex[3] = mVertex[7] = mVertex[23] = (row + 1) * mTexHeight; // bottom
        mVertex[6] = mVertex[10] = mVertex[14] = (column + 1) * mTexWidth; // right
        mVertex[11] = mVertex[15] = mVertex[19] = row * mTexHeight; // top
    }

    @Override
    public void changeMesh(float[] mVertex, float progress, int vbo) {
        if (mVertex == null || mVertex.length < 24) {
            Log.d(TAG, "changeMesh: vertex is short of 24!");
            return;
        }

        // Progress outside 0 to 1 leaves both the mesh and the VBO untouched.
        if (progress > 1 || progress < 0) {
            return;
        }

        // Truncation picks the frame, e.g. 10 frames at progress 0.37 give frame 3.
        mCurrentFrame = Math.min((int) (mTotalFrame * progress), Math.max(mTotalFrame - 1, 0));
        findNextTex(mVertex);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mVertex.length * Float.BYTES,
                BufferUtil.toFloatBuffer(mVertex), GLES20.GL_DYNAMIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    @Override
    public int getMeshType() {
        return 0;
    }
}
