/*
 * Holds the timing, geometry and transform state shared by one timed GL effect, and leaves the
 * actual drawing to subclasses. A caller constructs it with a start and end time, chains the
 * setters for background, mesh changer, context and transform, then calls setSize, setRatio and
 * draw for each frame. getProcess turns a timestamp into a fraction in [0, 1) that subclass draw
 * methods use. setRatio recomputes the full-screen flag and calls the updateSize hook, while
 * setSize passes mode, orientation, context and size on to the transform animation. The base draw,
 * clean, changeFilter, setScale and updateSize are empty, so subclasses override them.
 */
package com.huawei.videolib.gles.animations;

import android.content.Context;
import android.view.animation.Interpolator;

import com.huawei.videolib.MagicPlayer;
import com.huawei.videolib.filter.IFilter;
import com.huawei.videolib.gles.animations.background.IBackground;
import com.huawei.videolib.gles.animations.meshAnimation.IMeshChanger;
import com.huawei.videolib.gles.animations.transformAnimation.BaseTransformAnimation;
import com.huawei.videolib.gles.animations.transformAnimation.TransformAnimationConfig;
import com.huawei.videolib.gles.effects.ShaderManager;
import com.huawei.videolib.log.Logger;

/**
 * 特效动画基类，定义静态属性(设备方向、片段长度等)和构造方法，自定义动画需要继承该类
 * 
 */
public class CurvedAnimation {
    /** 动画绘制的起始时间戳 */
    protected long mStartTime;
    /** 动画绘制的结束时间戳 */
    protected long mEndTime;
    protected ShaderManager mShaderManager;
    protected IBackground mBackground;
    /** 动画采用的插值器 */
    protected Interpolator mInterpolator;
    /** 动画采用的部分插值器，子类可以使用，也可以不使用 */
    protected Interpolator mMaterialInterpolator;
    /** 是否播放反向动画 */
    protected boolean mIsReversed;
    /** 动画效果采用的着色器索引 */
    protected int mProgramId;
    /** surface的宽高比例 */
    protected float mRatio = 0.5625F;
    /**
     * Both start at 0 and only setRatio changes them. Subclasses copy them into mVertex, whose 24
     * floats are six vertices of x, y, u, v forming two triangles over the quad.
     */
    protected float mWidthRatio;
    protected float mHeightRatio;
    /** 顶点物体的大小和偏移，在CurvedAnimation中完成固定的全屏绘制，拉伸、平移等交给子类动画完成 */
    protected float mVertex[] = new float[] { -1f, -1f, 0, 1, 1f, -1f, 1, 1, 1f, 1f, 1, 0, 1f, 1f, 1, 0, -1f, 1f, 0, 0,
            -1f, -1f, 0, 1, };
    /** @see #setMode */
    protected MagicPlayer.Mode mMode;
    /** @see #setOrientation */
    protected boolean mIsPort = true;
    protected Context mContext;
    /** 动画变换的管理类 */
    protected BaseTransformAnimation mTransformAnimation;
    /** 动画配置，子类的transformAnimation需要通过这里的参数作简单设置 */
    protected TransformAnimationConfig mTransformAnimationConfig;
    protected IMeshChanger mMeshChanger;
    /** 方便确定不同动画在xy轴方向拉伸不同的长度 */
    protected boolean mIsFullScreen = true;
    /** 画面旋转的角度 */
    protected int mRotation;
    /** 分屏效果的类型，传给着色器的split参数 */
    protected int mSplit;
    /** surface的宽高，在setSize中设置 */
    protected int mWidth;
    protected int mHeight;
    private static final Logger LOG = Logger.get(CurvedAnimation.class.getSimpleName());

    /**
     * 构造成员变量
     * 
     * @param shaderManager 着色器管理类实例是所有动画共用的，canvas会自动获取这个变量
     * @param startTime 动画绘制的起始时间戳
     * @param endTime 动画绘制的结束时间戳
     * @param interpolator 动画播放采用的插值器
     * @param isReversed 动画是否倒放
     * @param programId 采用的着色器索引
     * @param config 动画配置，子类的transformAnimation需要通过这里的参数作简单设置
     */
    public CurvedAnimation(ShaderManager shaderManager, long startTime, long endTime, Interpolator interpolator
            , boolean isReversed, int programId, TransformAnimationConfig config) {
        mStartTime = startTime;
        mEndTime = endTime;
        mInterpolator = interpolator;
        mProgramId = programId;
        mIsReversed = isReversed;
        mTransformAnimationConfig = config;
        mShaderManager = shaderManager;
        // Split 0 is the default. Filter binds the black-and-white LUT only when split is
        // non-zero, and values 3 and 4 also add a moving divider.
        mSplit = 0; 
    }

    /**
     * 该方法预留给替换lut
     * 
     * @param filter 新的滤镜
     */
    public void changeFilter(IFilter filter) {
    }

    /**
     * 释放自定义的缓冲区等资源
     */
    public void clean() {
    }

    /**
     * 特效动画的绘制方法
     * 
     * @param currentTime 用于确定本帧绘制是该动画特效的第几帧
     * @param texId 动画效果作用的纹理索引，可以为-1
     */
    public void draw(float currentTime, int texId) {
        // Wraps the single texture in a one-element array, so subclasses only need to override the
        // array form. A texId of -1 is passed through unchanged.
        draw(currentTime, new int[] { texId });
    }

    /**
     * 多纹理特效动画的绘制方法
     * 
     * @param currentTime 用于确定本帧绘制是该动画特效的第几帧
     * @param texId 动画效果作用的纹理索引，可以为-1
     */
    public void draw(float currentTime, int texId[]) {
    }

    /**
     * @description 获取这个动画的背景
     */
    public IBackground getBackground() {
        return mBackground;
    }

    /**
     * 获取动画的结束时间戳
     */
    public long getEndTime() {
        return mEndTime;
    }

    public IMeshChanger getMeshChanger() {
        return mMeshChanger;
    }

    /**
     * 根据当前时间戳计算出动画播放的进度即process
     *
     * @param currentTime 当前时间戳
     * @return 返回进度，如果currentTime<mStartTime 或者 >=mEndTime，返回-1表示当前时间不在动画效果时间范围内
     */
    public float getProcess(float currentTime) {
        // Returns -1 outside [mStartTime, mEndTime). This also covers start == end and start >
        // end, so the division below never divides by zero.
        if (currentTime < mStartTime || currentTime >= mEndTime) {
            return -1;
        }
        // Example: start 1000, end 3000 and currentTime 1500 give 500 / 2000 = 0.25. Because
        // currentTime 3000 already returns -1, the result stays below 1.
        return (currentTime - mStartTime) / (mEndTime - mStartTime);
    }

    /**
     * 获取动画的起始时间戳
     */
    public long getStartTime() {
        return mStartTime;
    }

    /**
     * @description 设置本动画的背景
     */
    public CurvedAnimation setBackground(IBackground background) {
        mBackground = background;
        return this;
    }

    /**
     * 添加全局信息，主要是拿到context里面的assets
     */
    public CurvedAnimation setContext(Context context) {
        mContext = context;
        return this;
    }

    public CurvedAnimation setMeshChanger(IMeshChanger meshChanger) {
        mMeshChanger = meshChanger;
        return this;
    }

    /**
     * 设置动画模式：空间PIP、时间PIP、投屏
     * 
     * @param mode 模式{@link MagicPlayer.Mode}
     */
    public void setMode(MagicPlayer.Mode mode) {
        mMode = mode;
    }

    /**
     * 设置设备方向
     * 
     * @param isPort 是否为竖屏
     */
    public CurvedAnimation setOrientation(boolean isPort) {
        mIsPort = isPort;
        return this;
    }

    /**
     * 设置动画采用的部分插值器，子类可以使用，也可以不使用
     * 
     * @param interpolator
     */
    public CurvedAnimation setPartialInterpolator(Interpolator interpolator) {
        mMaterialInterpolator = interpolator;
        return this;
    }

    public void setRatio(float ratioW, float ratioH) {
        // Recomputes only when either ratio changes, so repeated calls with the same values skip
        // updateSize and the VBO upload that subclasses do there.
        if (Float.compare( mHeightRatio, ratioH )!=0 || Float.compare( mWidthRatio, ratioW )!=0 ) {
            mHeightRatio = ratioH;
            mWidthRatio = ratioW;
            
            // Uses mRotation as it is at this call; a later setRotation does not recompute the
            // flag. Example: width 0.5 and height 1.0 give true at rotation 0 and false at 90, and
            // rotation 180 always gives false.
            if ((mHeightRatio > mWidthRatio && mRotation == 0) || 
                (mHeightRatio < mWidthRatio && (mRotation == 90 || mRotation == 270))) {
                mIsFullScreen = true;
            } else {
                mIsFullScreen = false;
            }
            // Hook where SimpleTextAnimation and SquareFilterAnimation rewrite their quad corners
            // and re-upload the VBO.
            updateSize();
        }
    }

    /**
     * 设置画面的旋转角度
     * 
     * @param rotation 旋转角度
     */
    public void setRotation(int rotation) {
        // Requires the non-null config passed to the constructor. The rotation is subtracted from
        // whatever start and end rotations the config reports at the time of this call.
        mRotation = rotation;
        // 变换的起止角度减去画面的旋转角度
        mTransformAnimationConfig.setStartRot(mTransformAnimationConfig.getStartRot() - rotation)
                .setEndRot(mTransformAnimationConfig.getEndRot() - rotation);
    }

    public void setScale(float scaleRate) {
    }

    /**
     * 设置surface的宽高（像素单位）
     * 
     * @param width
     * @param height
     * @param ratio
     */
    public void setSize(int width, int height, float ratio) {
        mWidth = width;
        mHeight = height;
        mRatio = ratio;
        // The transform animation gets mode, orientation and context before its size. setMode,
        // setOrientation and setContext must therefore be called before setSize for their values
        // to reach it. Without a transform animation, only the fields are stored.
        if (mTransformAnimation != null) {
            mTransformAnimation.setMode(mMode);
            mTransformAnimation.setOrientation(mIsPort);
            mTransformAnimation.setContext(mContext);
            mTransformAnimation.setSize(width, height, ratio);
        }
    }

    public CurvedAnimation setSplit(int split) {
        mSplit = split;
        return this;
    }

    /**
     * 变换器，子类动画必须有transformAnimation
     */
    public CurvedAnimation setTransformAnimation(BaseTransformAnimation transformAnimation) {
        mTransformAnimation = transformAnimation;
        return this;
    }

    /**
     * 该方法预留给surface宽高更新时，进行mesh的修改；在setRatio中调用
     */
    public void updateSize() {
    }
}
