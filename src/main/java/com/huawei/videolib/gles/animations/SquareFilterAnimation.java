/*
 * Draws a texture through a colour LUT filter, optionally over a background and with a
 * split-screen black-and-white divider. The constructor needs a current GL context: it uploads the
 * quad into a dynamic VBO, builds a Filter and loads both LUT textures through the ShaderManager.
 * Each draw converts the timestamp to progress, draws the background, lets the mesh changer
 * reshape the quad, then runs Filter.drawLut with the LUTs, strength, split, rotation and mLeft.
 * updateSize resizes the quad and, for splits 3 and 4, derives mLeft.
 */
package com.huawei.videolib.gles.animations;

import android.opengl.GLES30;
import android.view.animation.Interpolator;

import com.huawei.videolib.filter.IFilter;
import com.huawei.videolib.gles.animations.transformAnimation.FullTransformAnimation;
import com.huawei.videolib.gles.animations.transformAnimation.TransformAnimationConfig;
import com.huawei.videolib.gles.effects.ShaderManager;
import com.huawei.videolib.gles.glutils.BufferUtil;
import com.huawei.videolib.log.Logger;

public class SquareFilterAnimation extends CurvedAnimation {
    private int[] mVbo = new int[1];
    /** lut滤镜的索引：2个lutTextrure，1.色彩滤镜 2. 黑白滤镜 */
    private int[] mLutTex = new int[2];
    private Filter mFilter;
    protected String mFilterFile = "filters/base.jpg";
    private String mFilterFileBlackWhite = "filters/02.jpg";
    private float mFilterStrength = 1.0f;
    private float mLeft = 0;
    /**
     * Stored by setScale and handed to the transform only at the next setSize.
     */
    private float mScale = 1;

    private static final Logger LOG = new Logger(SquareFilterAnimation.class.getSimpleName());

    public SquareFilterAnimation(ShaderManager shaderManager, long startTime, long endTime, Interpolator interpolator,
            boolean isReversed, int programId, TransformAnimationConfig config) {
        super(shaderManager, startTime, endTime, interpolator, isReversed, programId, config);
        mTransformAnimation = new FullTransformAnimation(config);

        // 初始化顶点的坐标信息
        GLES30.glGenBuffers(1, mVbo, 0);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, mVbo[0]);
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, mVertex.length * 4, BufferUtil.toFloatBuffer(mVertex), GLES30.GL_DYNAMIC_DRAW);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        // 滤镜绘制器
        mFilter = new Filter(shaderManager);

        createLutTexture();

    }

    /**
     * create the two lutFilters，lut filter and black and white lut filter
     */
    private void createLutTexture() {
        mLutTex[0] = mShaderManager.getSimpleTexture2D(mFilterFile);
        mLutTex[1] = mShaderManager.getSimpleTexture2D(mFilterFileBlackWhite);
    }

    @Override
    public void changeFilter(IFilter filter) {
        if (filter == null) {
            LOG.e("filter is null");
            return;
        }
        mFilterFile = filter.getFilter();
        // Requests both LUT textures again, including the unchanged black-and-white one; strength
        // then comes from the filter's level.
        this.createLutTexture();
        mFilterStrength = filter.getLevel();
    }
    
    @Override
    public void clean() {
        GLES30.glDeleteBuffers(1, mVbo, 0);
        // Also cleans the background, which draw uses every frame.
        if (mBackground != null) {
            mBackground.clean();
        }
    }

    @Override
    public void draw(float currentTime, int[] texId) {
        super.draw(currentTime, texId);
        float process = getProcess(currentTime);
        if (process < 0) {
            return;
        } else if (texId.length <= 0) {
            LOG.e("cancel draw:texId.length < 1");
            return;
        }

        // 播放前将反向后的进度和插值器解析出的进度都设置计算出来
        float rate;
        if (mIsReversed) {
            rate = 1 - process;
        } else {
            rate = process;
        }

        // 播放背景动画
        if (mBackground != null) {
            // The background is drawn first. drawLut then blends over it using source alpha, so
            // the filtered frame lands on top.
            mBackground.draw(mTransformAnimation.getMVPMatrix(process), texId, mVbo, rate, mLutTex, mFilterStrength, mInterpolator);
        }

        if (mMeshChanger != null) {
            // The mesh changer gets the forward process, through the partial interpolator when it
            // is set and the main one otherwise. Unlike rate, this value does not follow
            // mIsReversed.
            if (mMaterialInterpolator != null) {
                mMeshChanger.changeMesh(mVertex, mMaterialInterpolator.getInterpolation(process),
                        mVbo[0]);
            } else {
                mMeshChanger.changeMesh(mVertex, mInterpolator.getInterpolation(process), mVbo[0]);
            }
        }

        // 播放滤镜动画
        mFilter.drawLut(mLutTex, texId, mInterpolator, rate, mFilterStrength, mTransformAnimation.getMVPMatrix(process), mVbo[0], mSplit, mRotation, mLeft);
    }

    public void setScale(float scaleRate) {
        mScale = scaleRate;
    }

    public void setSize(int width, int height, float ratio) {
        // Scale is passed before super.setSize forwards the size, so this is where an earlier
        // setScale takes effect.
        mTransformAnimation.setScale(mScale);
        super.setSize(width, height, ratio);
    }

    @Override
    public void updateSize() {
        mVertex[0] = mVertex[16] = mVertex[20] = -mWidthRatio;
        mVertex[4] = mVertex[8] = mVertex[12] = mWidthRatio;
        mVertex[1] = mVertex[5] = mVertex[21] = -mHeightRatio;
        mVertex[9] = mVertex[13] = mVertex[17] = mHeightRatio;
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, mVbo[0]);
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, mVertex.length * 4,
                BufferUtil.toFloatBuffer(mVertex), GLES30.GL_DYNAMIC_DRAW);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        LOG.d("mWidthRatio: " + mWidthRatio + ", mHeightRatio: " + mHeightRatio);
        if (mSplit == 3 || mSplit == 4) {
            float realRatio;
            // At 90 or 270 degrees, the height half-extent is treated as the horizontal one.
            if (mRotation == 90 || mRotation == 270) {
                realRatio = mHeightRatio;
            } else {
                realRatio = mWidthRatio;
            }

            // Example: realRatio 2 gives mLeft = (1 - 0.5) × 0.5 = 0.25, so Filter's range runs
            // from 0.25 to 0.75; realRatio 1 gives 0. For other split values, mLeft keeps its last
            // value.
            mLeft = (1 - 1 / realRatio) * 0.5f;
        }
    }
}
