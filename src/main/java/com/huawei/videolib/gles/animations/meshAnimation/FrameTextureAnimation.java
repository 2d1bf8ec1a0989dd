/*
 * Steps a quad's texture coordinates through a sprite sheet. changeMesh turns progress into a
 * frame index, and findNextTex writes that frame's cell bounds into the six-vertex mesh. The
 * updated array is then uploaded to the given buffer. The frame index is kept in a field between
 * calls.
 */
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

    public FrameTextureAnimation(float width, float height, int frames) {
        mTexWidth = width;
        mTexHeight = height;
        mTotalFrame = frames;
    }

    private void findNextTex(float[] vertex) {
        // Columns per row are the number of cell widths that fit in 1. Width 0.25 gives 4 columns,
        // so frame 6 is row 1, column 2, spanning u 0.5 to 0.75.
        int columnNumber = (int) (1 / mTexWidth);
        int row = mCurrentFrame / columnNumber;
        int column = mCurrentFrame - columnNumber * row;
        // Offsets 2, 18 and 22 are the u of vertices 0, 4 and 5, and so on, matching a six-vertex,
        // four-float layout.
        vertex[2] = vertex[18] = vertex[22] = column * mTexWidth; // left
        vertex[3] = vertex[7] = vertex[23] = (row + 1) * mTexHeight; // bottom
        vertex[6] = vertex[10] = vertex[14] = (column + 1) * mTexWidth; // right
        vertex[11] = vertex[15] = vertex[19] = row * mTexHeight; // top
    }

    @Override
    public void changeMesh(float[] vertex, float progress, int vbo) {
        if (vertex == null || vertex.length < 24) {
            Log.d(TAG, "changeMesh: vertex is short of 24!");
            return;
        }

        // Progress outside 0..1 leaves the mesh and the buffer untouched.
        if (progress > 1 || progress < 0) {
            return;
        }

        // With 10 frames, progress 0.35 selects frame 3, while progress 1 gives 10, which is
        // clamped to the last frame 9; the inner max keeps the bound at 0 when there are no
        // frames.
        mCurrentFrame = Math.min((int) (mTotalFrame * progress), Math.max(mTotalFrame - 1, 0));
        findNextTex(vertex);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertex.length * Float.BYTES,
                BufferUtil.toFloatBuffer(vertex), GLES20.GL_DYNAMIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    @Override
    public int getMeshType() {
        return 0;
    }
}
