/*
 * Draws an externally supplied texture (id from setTexId) as an animated layer whose clips are
 * fitted to the screen. setLayerConfig stores the config index, rotation and texture aspect. When
 * the config's portrait rectangle holds a face, it also sets a face-centred texture crop on each
 * clip's mesh changer. updateRatio turns the aspect (inverted for 90 or 270 degree rotation) into
 * vertex width and height ratios and, in PLAY mode, a projection scale, then pushes these with
 * orientation and screen size to every clip. setScreenSize reruns updateRatio, drawSelf draws each
 * clip with the shared id, and finish resets the config index to -1.
 */
package com.huawei.videolib.gles.gldrawer;

import android.content.Context;
import android.graphics.RectF;

import com.huawei.videolib.MagicPlayer.Mode;
import com.huawei.videolib.filter.IFilter;
import com.huawei.videolib.gles.animations.CurvedAnimation;
import com.huawei.videolib.gles.animations.meshAnimation.SquareChangeAnimation;
import com.huawei.videolib.gles.glutils.FaceLocation;
import com.huawei.videolib.log.Logger;
import com.huawei.videolib.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class TextureLayerDrawer extends AnimatedDrawer {

    private static final Logger LOG = new Logger("TextureLayerDrawer");

    /**
     * Passed as the last argument of FaceLocation.textureRectF when building the face crop.
     */
    private static final float AREA_RATIO = 0.001f;

    /**
     * Key for the projection scale in the two-entry map from calculateProjectionScale;
     * ASPECT_RATIO is the key for the adjusted aspect.
     */
    private static final String SCALE = "scale";

    private static final String ASPECT_RATIO = "aspectRatio";

    private int mTexId;

    /**
     * Texture width over height from the config; updateRatio replaces 0 with 1 so the 1/aspect for
     * rotated textures stays finite.
     */
    private float mTexAspect = 1.0f;

    /**
     * -1 means no config is assigned; setLayerConfig sets it and finish resets it.
     */
    private int mConfigIndex = -1;

    /**
     * Rotation in degrees; only 90 and 270 are treated as swapping width and height.
     */
    private int mRotation = 0;

    public TextureLayerDrawer(Context context, Mode mode) {
        super(context, mode);
    }

    // 获取人脸区域宽高比
    private float calculateFaceRectAspect(float screenRatio, float aspect) {
        float faceRectAspect = 1.0f;
        // Square output keeps a square face rect.
        if (Utils.approximateEqual(screenRatio, 1.0f)) {
            faceRectAspect = 1.0f;
        } else if (Utils.approximateEqual(screenRatio, 0.5625f)) {
            // 9:16 output with a square or landscape texture keeps aspect 1, except portrait
            // playback on a display narrower than 9:16. Example: 1080x2340 gives displayRatio
            // about 0.4615 and a rect aspect of 0.5625/0.4615, about 1.219.
            if (aspect >= 1.0f) {
                float displayRatio = (float) mScreenWidth / (float) mScreenHeight;
                if (mIsPort) { // 视频为竖屏
                    if (mMode == Mode.PLAY && displayRatio < 0.5625f) {
                        faceRectAspect = 0.5625f / displayRatio;
                    }
                }
            } else {
                faceRectAspect = 0.5625f;
            }
        } else {
            // Any other output: landscape textures get 16:9; others stay 1 unless landscape
            // playback on a display wider than 0.5625.
            if (aspect > 1.0f) {
                faceRectAspect = 1.7777778f;
            } else {
                float displayRatio = (float) mScreenWidth / (float) mScreenHeight;
                if (!mIsPort) { // 视频为横屏
                    if (mMode == Mode.PLAY && displayRatio > 0.5625f) {
                        faceRectAspect = 0.5625f / displayRatio;
                    }
                }
            }
        }
        return faceRectAspect;
    }

    // 计算当前投影矩阵的缩放比例
    private Map<String, Float> calculateProjectionScale(float ratio, float aspect) {
        // Starts as scale 1 with the aspect unchanged, which is what every early return hands
        // back.
        Map<String, Float> scaleAndAspect = new HashMap<String, Float>(2);
        float scale = 1.0f;
        float rectAspect = aspect;
        scaleAndAspect.put(SCALE, scale);
        scaleAndAspect.put(ASPECT_RATIO, aspect);
        int height = Utils.getScreenHeight(mContext);
        if (height == 0) {
            LOG.e("screenHeight = 0");
            return scaleAndAspect;
        }
        int width = Utils.getScreenWidth(mContext);
        float screenAspect = (float) width / (float) height;
        // Portrait 9:16 output with a square or landscape texture on a screen narrower than 9:16.
        // Example: ratio 0.5625 and a 1080x2340 screen give scale about 1.219; a square texture
        // (aspect 1 < 1.219) then gets mesh changer 7 and rect aspect 1.219.
        if (isPortNineToSixteenSquare(ratio, aspect) && ratio > screenAspect) {
            scale = ratio / screenAspect;
            if (aspect < scale) {
                if (mAnimationClips == null) {
                    LOG.e("animationClips is null!");
                    return scaleAndAspect;
                }
                for (CurvedAnimation animation : mAnimationClips) {
                    animation.setMeshChanger(new SquareChangeAnimation(7).setMaterialRatio(
                            scale));
                }
                rectAspect = scale;
            }
        } else if (isLandSixteenToNineSquare(ratio, aspect) && ratio < screenAspect) {
            scale = screenAspect / ratio;
            if (1.0f / aspect < scale) {
                rectAspect = ratio / screenAspect;
                if (mAnimationClips == null) {
                    LOG.e("animationClips is null!");
                    return scaleAndAspect;
                }
                for (CurvedAnimation animation : mAnimationClips) {
                    animation.setMeshChanger(new SquareChangeAnimation(8).setMaterialRatio(
                            rectAspect));
                }
            }
        } else {
            return scaleAndAspect;
        }
        scaleAndAspect.put(SCALE, scale);
        scaleAndAspect.put(ASPECT_RATIO, rectAspect);
        return scaleAndAspect;
    }

    // 计算顶点坐标的宽高比例
    private VertexCoordinate calculateVertexCoordinate(float aspect) {
        float widthRatio = 1.0f;
        float heightRatio = 1.0f;
        // Full screen means a portrait texture on 9:16 output or a landscape texture on any other.
        // Example: mRatio 0.5625 and aspect 0.75 give height 1/0.5625, about 1.778, and width
        // about 1.333.
        if (isDisplayFullScreen(mRatio, aspect)) {
            if (aspect > mRatio) {
                heightRatio = 1.0f / mRatio;
                widthRatio = heightRatio * aspect;
            } else {
                widthRatio = 1.0f;
                heightRatio = 1.0f / aspect;
            }
        } else {
            // Letterboxed on 9:16 output: width follows the aspect at height 1, so aspect 1.5
            // gives 1.5 by 1. On other outputs the width is 1/mRatio and the height follows from
            // the aspect.
            if (Utils.isNineToSixteen(mRatio)) {
                widthRatio = aspect;
                heightRatio = 1.0f;
            } else {
                widthRatio = 1.0f / mRatio;
                heightRatio = widthRatio / aspect;
            }
        }
        // When the texture aspect is within 0.1 of the output ratio, this overrides both branches
        // with width 1 and height 1/aspect.
        if (Math.abs(mRatio - aspect) < 0.1f) {
            widthRatio = 1.0f;
            heightRatio = 1.0f / aspect;
        }
        return new VertexCoordinate(widthRatio, heightRatio);
    }

    // 图片是否全屏
    private boolean isDisplayFullScreen(float ratio, float aspect) {
        boolean isDisplayFullScreen = true;
        if (Utils.isNineToSixteen(ratio)) {
            isDisplayFullScreen = aspect < 1.0f;
        } else {
            isDisplayFullScreen = aspect > 1.0f;
        }
        return isDisplayFullScreen;
    }

    private boolean isLandSixteenToNineSquare(float ratio, float aspect) {
        return !mIsPort && Utils.isSixteenToNine(ratio) && aspect <= 1.0f;
    }

    private boolean isPortNineToSixteenSquare(float ratio, float aspect) {
        return mIsPort && Utils.isNineToSixteen(ratio) && aspect >= 1.0f;
    }

    private void updateRatio() {
        float aspect = mTexAspect;
        // A zero aspect is reset to 1 in the field too, so later calls also avoid dividing by
        // zero.
        if (this.mTexAspect == 0) {
            this.mTexAspect = 1.0f;
            aspect = 1.0f;
        }
        LOG.e("mRotation: " + mRotation + "mTexAspect: " + mTexAspect + "mScreenHeight" + mScreenHeight + "mScreenWidth" + mScreenWidth);
        // For a rotated texture, the fitting runs on the aspect the viewer sees.
        if (mRotation == 90 || mRotation == 270) {
            aspect = 1.0f / mTexAspect;
        }
        float scale = 1.0f;
        // Only playback applies the projection scale and the adjusted aspect; other modes keep
        // scale 1.
        if (mMode == Mode.PLAY) {
            Map<String, Float> scaleAndAspect = calculateProjectionScale(mRatio, aspect);
            scale = scaleAndAspect.get(SCALE);
            aspect = scaleAndAspect.get(ASPECT_RATIO);
        }
        VertexCoordinate vertexCoordinate = calculateVertexCoordinate(aspect);
        float widthRatio = vertexCoordinate.getWidthRatio();
        float heightRatio = vertexCoordinate.getHeightRatio();
        // Swaps back into texture space after fitting in the rotated frame.
        if (mRotation == 90 || mRotation == 270) {
            float temp = widthRatio;
            widthRatio = heightRatio;
            heightRatio = temp;
        }
        if (mAnimationClips != null) {
            for (int i = 0; i < mAnimationClips.length; i++) {
                mAnimationClips[i].setOrientation(mIsPort);
                mAnimationClips[i].setRatio(widthRatio, heightRatio);
                mAnimationClips[i].setScale(scale);
                mAnimationClips[i].setSize(mScreenWidth, mScreenHeight, mRatio);
            }
        }
    }

    private void validateAnimationClips(LayerConfig layerConfig) {
        RectF portrait = layerConfig.getPortraitPosition();
        boolean haveFace = FaceLocation.haveFace(portrait);
        LOG.d(layerConfig.getMaterialId() + " haveFace is: " + haveFace);
        if (haveFace) {
            CurvedAnimation[] curvedAnimations = layerConfig.getCurvedAnimations();
            // With a face but no animations there is nothing to crop, so the method leaves the
            // config untouched.
            if (Utils.isEmpty(curvedAnimations)) {
                LOG.d(layerConfig.getMaterialId() + "has no animation!");
                return;
            }
            float textAspect = layerConfig.getAspect();
            RectF textureReact;
            // Inverts into the viewed frame for calculateFaceRectAspect, then inverts the result
            // back to texture space.
            if (mRotation == 90 || mRotation == 270) {
                textAspect = 1.0f / textAspect;
            }
            float faceRectAspect = calculateFaceRectAspect(mRatio, textAspect);
            if (mRotation == 90 || mRotation == 270) {
                faceRectAspect = 1.0f / faceRectAspect;
            }
            // Writes the face rect aspect into the config, so setLayerConfig reads it back as
            // mTexAspect.
            layerConfig.setAspect(faceRectAspect);
            textureReact = FaceLocation.textureRectF(portrait, faceRectAspect, 1.0f, layerConfig.getWidth(),
                    layerConfig.getHeight(), AREA_RATIO);
            // Each clip's mesh changer must be a SquareChangeAnimation for this cast to succeed.
            for (CurvedAnimation animation : curvedAnimations) {
                ((SquareChangeAnimation) animation.getMeshChanger()).setRectF(textureReact);
            }
        }
    }

    public void changeFilter(IFilter filter) {
        if (mAnimationClips == null) {
            return;
        }
        for (int i = 0; i < mAnimationClips.length; i++) {
            mAnimationClips[i].changeFilter(filter);
        }
    }

    @Override
    public void clean() {
        super.clean();
        if (mAnimationClips != null) {
            for (int i = 0; i < mAnimationClips.length; i++) {
                CurvedAnimation animation = mAnimationClips[i];
                // Slots may be null, so each one is checked before clean is called on it.
                if (animation != null) {
                    animation.clean();
                }
                mAnimationClips[i] = null;
            }
        }
        mAnimationClips = null;
    }

    @Override
    public void drawSelf(long pts) {
        super.drawSelf(pts);
        if (!mIsFinished && mAnimationClips != null) {
            for (int i = 0; i < mAnimationClips.length; i++) {
                mAnimationClips[i].draw(mLife, mTexId);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        mConfigIndex = -1;
    }

    public int getConfigIndex() {
        return mConfigIndex;
    }

    public boolean isFinished(long time) {
        // Finished outside the half-open span from mStartTime up to but not including mEndTime.
        return time >= mEndTime || time < mStartTime;
    }

    public void setLayerConfig(LayerConfig layerConfig, int index) {
        if (layerConfig == null) {
            LOG.d("current layerConfig is null!");
            return;
        }
        mConfigIndex = index;
        // Must run before getAspect is read, because it can overwrite the config's aspect with the
        // face rect aspect.
        validateAnimationClips(layerConfig);
        setAnimationClips(layerConfig.getCurvedAnimations());
        mTexAspect = layerConfig.getAspect();
        mRotation = layerConfig.getRotation();
        LOG.e("mid" + layerConfig.getMaterialId() + "mRotation: " + mRotation + "mTexAspect: " + mTexAspect);

        // Recomputes clip ratios for the new clips, aspect and rotation using the current screen
        // size.
        updateRatio();
    }

    @Override
    public void setScreenSize(int surfaceWidth, int surfaceHeight, float ratio, boolean isPort) {
        super.setScreenSize(surfaceWidth, surfaceHeight, ratio, isPort);
        updateRatio();
    }

    public void setTexId(int textId) {
        // The id is only stored; clean here does not delete this texture.
        this.mTexId = textId;
    }

    /**
     * Holds the vertex width and height ratios computed by calculateVertexCoordinate.
     */
    class VertexCoordinate {

        private float mHeightRatio;
        private float mWidthRatio;

        VertexCoordinate(float widthRatio, float heightRatio) {
            mWidthRatio = widthRatio;
            mHeightRatio = heightRatio;
        }

        public float getHeightRatio() {
            return mHeightRatio;
        }

        public float getWidthRatio() {
            return mWidthRatio;
        }
    }

}
