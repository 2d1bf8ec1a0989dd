/*
 * Rewrites only the texture coordinates of a six-vertex quad, so the sampled window of the source
 * image zooms, slides, crops or follows a face as progress advances. The type given at
 * construction picks the branch in changeMesh. Each branch computes top, bottom, left and right
 * texture bounds and writes them through the four set*Coordinate helpers, and the whole array is
 * then uploaded to the given buffer. The face rectangle and material ratio come from chained
 * setters and are read on each changeMesh call, so they need to be set before the frames that use
 * them.
 */
package com.huawei.videolib.gles.animations.meshAnimation;

import android.graphics.RectF;
import android.opengl.GLES20;
import android.util.Log;

import com.huawei.videolib.gles.glutils.BufferUtil;
import com.huawei.videolib.log.Logger;

public class SquareChangeAnimation implements IMeshChanger {
    /**
     * 矩形向上平移
     */
    public final static int UP = 0;

    /**
     * 矩形向下平移
     */
    public final static int DOWN = 1;

    /**
     * 矩形向左平移
     */
    public final static int LEFT = 2;

    /**
     * 矩形向右平移
     */
    public final static int RIGHT = 3;

    /**
     * 矩形变大
     */
    public final static int BIG = 4;

    /**
     * 矩形变小
     */
    public final static int SMALL = 5;

    /**
     * 脸部特效
     */
    public final static int FACE = 6;

    /**
     * 转场图片裁切成竖屏
     */
    public final static int CROP_PORT = 7;

    /**
     * 转场图片裁切成横屏
     */
    public final static int CROP_LAND = 8;

    private final static float DELTA = 0.02f;
    private static final float DOUBLE = 2.0f;
    private static final Logger LOG = new Logger(SquareChangeAnimation.class.getSimpleName());

    /**
     * Base inset in texture units; BIG and SMALL use 1.5 times it.
     */
    private float mDelta = DELTA;
    private int mType = BIG;
    // 人脸坐标，为null时不改变坐标
    private RectF mRectF = null;
    // 素材图片的宽高比
    private float mMaterialRatio;

    public SquareChangeAnimation(int type) {
        this.mType = type;
    }

    /**
     * 从中心向四周扩散(矩形放大)
     */
    private void big(float[] vertex, float progress, float delta) {
        // With the 0.03 inset passed by changeMesh, progress 0 samples the full 0..1 range and
        // progress 1 samples 0.03..0.97, so the image appears to grow.
        float newDelta = delta * progress;
        setCoordinate(vertex, newDelta, 1 - newDelta, newDelta, 1 - newDelta);
    }

    private void cropLand(float[] vertex, float ratio) {
        // Ratio 0.5 gives delta 0.25, so u runs 0.25..0.75 and the central half of the width is
        // kept; top and bottom keep whatever the array already held.
        float delta = (1 - ratio) / DOUBLE;
        setLeftCoordinate(vertex, delta);
        setRightCoordinate(vertex, 1 - delta);
    }

    private void cropPort(float[] vertex, float ratio) {
        // Ratio 2 gives (1 - 0.5) / 2 = 0.25, so v runs 0.25..0.75; left and right are left as
        // they were.
        float delta = (1 - 1 / ratio) / DOUBLE;
        setTopCoordinate(vertex, delta);
        setBottomCoordinate(vertex, 1 - delta);
    }

    /**
     * 纵向平移纹理区域
     */
    private void down(float[] vertex, float progress, float delta) {
        // The window keeps height 1 - 2·delta and slides. With delta 0.02, progress 0 samples v
        // 0.04..1 and progress 1 samples v 0..0.96, while u stays inset to 0.02..0.98.
        float newDelta = DOUBLE * delta * (1 - progress);
        setCoordinate(vertex, newDelta, 1 - DOUBLE * delta * progress, delta, 1 - delta);
    }

    /**
     * 追踪人脸，放大并贴合人脸大小
     */
    private void face(float[] vertex, float progress, RectF faceRect) {
        // A missing or zero-area face leaves the coordinates as they were; changeMesh still
        // uploads the array.
        if (faceRect == null || faceRect.width() * faceRect.height() == 0) {
            LOG.d("have no face!");
            return;
        }
        float faceCenterX = faceRect.centerX();
        float faceCenterY = faceRect.centerY();
        float faceWidth = faceRect.width();
        float faceHeight = faceRect.height();
        float deltaR = 1;

        // 人脸中心向画面中心移动的距离最多为0.03
        float distance = (float) Math.sqrt(Math.pow(0.5 - faceCenterX, 2) + Math.pow(0.5 - faceCenterY, 2));
        if (distance > 0.03f) {
            deltaR = 0.03f / distance;
        }
        float newCenterX = lineChange(faceCenterX, 0.5f, deltaR);
        float newCenterY = lineChange(faceCenterY, 0.5f, deltaR);
        float newFaceRatio;
        // 找出裁切后的图片最后需要占的百分比  这个百分比是由距离中心的最短距离决定
        if (newCenterX < 0.5f) {
            newFaceRatio = DOUBLE * newCenterX / faceWidth;
        } else {
            newFaceRatio = DOUBLE * (1 - newCenterX) / faceWidth;
        }
        float verticalRatio;
        if (newCenterY < 0.5f) {
            verticalRatio = DOUBLE * newCenterY / faceHeight;
        } else {
            verticalRatio = DOUBLE * (1 - newCenterY) / faceHeight;
        }
        if (!(newFaceRatio < verticalRatio)) {
            newFaceRatio = verticalRatio;
        }

        // Capped so the starting window is at most 10% larger than the face.
        if (newFaceRatio > 1.1f) {
            newFaceRatio = 1.1f;
        }
        // The size goes from ratio·face at progress 0 to exactly the face at progress 1. Each edge
        // then blends from the window around the new center to the face rectangle's own edge. With
        // center x 0.77, width 0.2 and ratio 1.1, progress 0 samples u 0.66..0.88 and progress 1
        // samples the face's own left and right.
        float finalWidth = faceWidth * lineChange(newFaceRatio, 1, progress);
        float finalHeight = faceHeight * lineChange(newFaceRatio, 1, progress);
        float left = newCenterX - finalWidth / 2;
        float right = newCenterX + finalWidth / 2;
        float top = newCenterY - finalHeight / 2;
        float bottom = newCenterY + finalHeight / 2;
        float newLeft = lineChange(left, faceRect.left, progress);
        float newRight = lineChange(right, faceRect.right, progress);
        float newTop = lineChange(top, faceRect.top, progress);
        float newBottom = lineChange(bottom, faceRect.bottom, progress);
        setCoordinate(vertex, newTop, newBottom, newLeft, newRight);
    }

    /**
     * 横向平移纹理区域
     */
    private void left(float[] vertex, float progress, float delta) {
        // A window of width 0.96 moves from u 0..0.96 at progress 0 to u 0.04..1 at progress 1,
        // while v stays at 0.02..0.98.
        float newDelta = DOUBLE * delta * progress;
        setCoordinate(vertex, delta, 1 - delta, newDelta, 1 - DOUBLE * delta * (1 - progress));
    }

    // 线性插值
    private static float lineChange(float center, float endNum, float progress) {
        // Returns center at progress 0 and endNum at progress 1; progress outside 0..1
        // extrapolates.
        float delta = endNum - center;
        return center + delta * progress;
    }

    /**
     * 横向平移纹理区域
     */
    private void right(float[] vertex, float progress, float delta) {
        // Mirror of left: u goes from 0.04..1 at progress 0 to 0..0.96 at progress 1.
        float newDelta = DOUBLE * delta * (1 - progress);
        setCoordinate(vertex, delta, 1 - delta, newDelta, 1 - DOUBLE * delta * progress);
    }

    private void setBottomCoordinate(float[] vertex, float bottomCoor) {
        // 第0、1、5个顶点的纹理y坐标
        vertex[3] = vertex[7] = vertex[23] = bottomCoor;
    }

    /**
     * Argument order is top, bottom, left, right, and every caller passes its bounds in that
     * order.
     */
    private void setCoordinate(float[] vertex, float top, float bottom, float left, float right) {
        setTopCoordinate(vertex, top);
        setBottomCoordinate(vertex, bottom);
        setLeftCoordinate(vertex, left);
        setRightCoordinate(vertex, right);
    }

    private void setLeftCoordinate(float[] vertex, float leftCoor) {
        // 第0、4、5个顶点的纹理x坐标
        vertex[2] = vertex[18] = vertex[22] = leftCoor;
    }

    private void setRightCoordinate(float[] vertex, float rightCoor) {
        // 第1、2、3个顶点的纹理x坐标
        vertex[6] = vertex[10] = vertex[14] = rightCoor;
    }

    private void setTopCoordinate(float[] vertex, float topCoor) {
        // 第2、3、4个顶点的纹理y坐标
        vertex[11] = vertex[15] = vertex[19] = topCoor;
    }

    /**
     * 从中心向四周扩散(矩形变小)
     */
    private void small(float[] vertex, float progress, float delta) {
        // 反向使用进度
        progress = 1 - progress;
        // Mirror of big: progress 0 samples 0.03..0.97 and progress 1 samples the full range.
        float newDelta = delta * progress;
        setCoordinate(vertex, newDelta, 1 - newDelta, newDelta, 1 - newDelta);
    }

    /**
     * 纵向平移纹理区域
     */
    private void up(float[] vertex, float progress, float delta) {
        // Mirror of down: v goes from 0..0.96 at progress 0 to 0.04..1 at progress 1.
        float newDelta = DOUBLE * delta * progress;
        setCoordinate(vertex, newDelta, 1 - DOUBLE * delta * (1 - progress), delta, 1 - delta);
    }

    @Override
    public void changeMesh(float[] vertex, float progress, int vbo) {
        // A shorter array is logged and left alone, and nothing is uploaded.
        if (vertex.length < 24) {
            Log.d("test", "changeMesh: vertex is short of 24!");
            return;
        }
        switch (mType) {
            case UP:
                up(vertex, progress, mDelta);
                break;
            case DOWN:
                down(vertex, progress, mDelta);
                break;
            case LEFT:
                left(vertex, progress, mDelta);
                break;
            case RIGHT:
                right(vertex, progress, mDelta);
                break;
            case BIG:
                big(vertex, progress, 1.5f * mDelta);
                break;
            case SMALL:
                small(vertex, progress, 1.5f * mDelta);
                break;
            case FACE:
                face(vertex, progress, mRectF);
                break;
            case CROP_PORT:
                cropPort(vertex, mMaterialRatio);
                break;
            case CROP_LAND:
                cropLand(vertex, mMaterialRatio);
                break;
            // Unknown types upload the array unchanged.
            default:
                break;
        }

        // The array is modified in place, so the caller's array already holds the new coordinates
        // when this upload runs.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertex.length * Float.BYTES,
                BufferUtil.toFloatBuffer(vertex), GLES20.GL_DYNAMIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    @Override
    public int getMeshType() {
        return mType;
    }

    public SquareChangeAnimation setMaterialRatio(float ratio) {
        this.mMaterialRatio = ratio;
        return this;
    }

    public SquareChangeAnimation setRectF(RectF rectF) {
        this.mRectF = rectF;
        return this;
    }
}
