/*
 * Collapses or grows a quad vertically and moves one edge's texture coordinate with it, in the
 * direction set by the type chosen at construction. changeMesh edits the y positions and v
 * coordinates of the six-vertex array in place and uploads it to the given buffer. The quad's full
 * height is measured from the array on the first call and cached, so an instance keeps the height
 * of the first quad it saw.
 */
package com.huawei.videolib.gles.animations.meshAnimation;

import android.opengl.GLES20;
import android.util.Log;

import com.huawei.videolib.gles.glutils.BufferUtil;

/**
 * 长方形渐消失/渐显动画
 *
 */
public class SquareDisappearAnimation implements IMeshChanger {
    /**
     * 顶端向底部渐消失
     */
    public final static int TOP_TO_BTM = 0;

    /**
     * 底部向顶端渐消失
     */
    public final static int BTM_TO_TOP = 1;

    /**
     * 顶端向底部渐显
     */
    public final static int TOP_TO_BTM_APPEAR = 2;

    /**
     * 底部向顶端渐显
     */
    public final static int BTM_TO_TOP_APPEAR = 3;

    private int mType = TOP_TO_BTM;
    /**
     * 0 means not yet measured. The height is cached because later calls overwrite the positions
     * it is taken from. A zero-height quad is measured again on every call.
     */
    private float mDelta = 0.0f;

    public SquareDisappearAnimation(int type) {
        this.mType = type;
    }

    @Override
    public void changeMesh(float[] vertex, float progress, int vbo) {
        if (vertex.length < 24) {
            Log.d("test", "changeMesh: vertex is short of 24!");
            return;
        }
        switch (mType) {
            case TOP_TO_BTM:
                // 第2、3、4个顶点的y坐标
                if (mDelta == 0) {
                    // 第0个顶点与第2个顶点的y坐标差
                    mDelta = vertex[9] - vertex[1];
                }
                // With the bottom at y -1 and the top at 1, mDelta is 2, so progress 0.25 puts the
                // top edge at -0.5 and the bottom v at 0.25.
                vertex[9] = vertex[13] = vertex[17] = vertex[1] + mDelta * progress;
                // bottom coordinate
                vertex[3] = vertex[7] = vertex[23] = progress;
                break;
            case BTM_TO_TOP:
                if (mDelta == 0) {
                    // Measured as bottom minus top, so for -1 and 1 this is -2 and the bottom edge
                    // moves down from the top as progress rises.
                    mDelta = vertex[1] - vertex[9];
                }
                vertex[1] = vertex[5] = vertex[21] = vertex[9] + mDelta * progress;
                vertex[11] = vertex[15] = vertex[19] = 1 - progress;
                break;
            case TOP_TO_BTM_APPEAR:
                if (mDelta == 0) {
                    mDelta = vertex[9] - vertex[1];
                }
                // The bottom edge sits at the top when progress is 0 and at the original bottom at
                // progress 1; the top v follows as 1 - progress.
                vertex[1] = vertex[5] = vertex[21] = vertex[9] - mDelta * progress;
                vertex[11] = vertex[15] = vertex[19] = 1 - progress;
                break;
            case BTM_TO_TOP_APPEAR:
                if (mDelta == 0) {
                    mDelta = vertex[9] - vertex[1];
                }
                // The top edge starts at the full height and reaches the bottom at progress 1.
                vertex[9] = vertex[13] = vertex[17] = vertex[1] + mDelta * (1 - progress);
                // bottom coordinate
                vertex[3] = vertex[7] = vertex[23] = 1 - progress;
                break;
            default:
                break;
        }

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertex.length * Float.BYTES,
                BufferUtil.toFloatBuffer(vertex), GLES20.GL_DYNAMIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    @Override
    public int getMeshType() {
        return mType;
    }
}
