/*
 * Renders a text string as an animated layer. setLayerConfig rasterises the configured text into a
 * bitmap, records its pixel size, passes the config's curved animations to setAnimationClips and
 * uploads the bitmap into one mipmapped GL texture. setScreenSize then gives each clip the text
 * size as a fraction of the cropped surface width, along with the orientation and screen size.
 * drawSelf lets every clip draw that one texture at the current mLife until the layer finishes,
 * and clean releases the clips and deletes the texture. setLayerConfig has to run first, since
 * setScreenSize skips its clip setup while mAnimationClips is null, and all GL calls need a
 * current GL context.
 */
package com.huawei.videolib.gles.gldrawer;

import static android.opengl.GLES20.glGenerateMipmap;
import static android.opengl.GLES30.GL_CLAMP_TO_EDGE;
import static android.opengl.GLES30.GL_LINEAR;
import static android.opengl.GLES30.GL_LINEAR_MIPMAP_LINEAR;
import static android.opengl.GLES30.GL_TEXTURE_2D;
import static android.opengl.GLES30.GL_TEXTURE_MAG_FILTER;
import static android.opengl.GLES30.GL_TEXTURE_MIN_FILTER;
import static android.opengl.GLES30.GL_TEXTURE_WRAP_S;
import static android.opengl.GLES30.GL_TEXTURE_WRAP_T;
import static android.opengl.GLES30.glBindTexture;
import static android.opengl.GLES30.glDeleteTextures;
import static android.opengl.GLES30.glGenTextures;
import static android.opengl.GLES30.glTexParameteri;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.opengl.GLUtils;
import android.util.Log;

import com.huawei.videolib.MagicPlayer.Mode;
import com.huawei.videolib.gles.animations.CurvedAnimation;
import com.huawei.videolib.gles.glutils.BitmapLoader;
import com.huawei.videolib.log.Logger;
import com.huawei.videolib.util.Utils;

public class TextLayerDrawer extends AnimatedDrawer {

    private static final String TAG = "TextLayerDrawer";

    private final static Logger LOG = new Logger(TAG);

    private int mTextWidth;

    private int mTextHeight;

    /**
     * Single-slot array because glGenTextures writes names into an int array; slot 0 is the
     * texture drawn by every clip and deleted in clean.
     */
    private int mTexId[] = new int[1];

    /**
     * This and the navigation bar height are given to Utils.getCropSurfaceWidth to get the width
     * that normalises the text size.
     */
    private int mStatusBarHeight = 0;

    private int mNavigationBarHeight = 0;

    public TextLayerDrawer(Context context, Mode mode, int statusBarHeight, int navigationBarHeight) {
        super(context, mode);
        this.mStatusBarHeight = statusBarHeight;
        this.mNavigationBarHeight = navigationBarHeight;
    }

    private void createTextTex(Bitmap bitmap) {
        //create texture
        glGenTextures(1, mTexId, 0);
        glBindTexture(GL_TEXTURE_2D, mTexId[0]);
        // The trilinear mipmap min filter only works once glGenerateMipmap has filled the lower
        // levels, and clamping keeps edge pixels from wrapping onto the opposite side.
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR_MIPMAP_LINEAR);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GL_TEXTURE_2D, 0, bitmap, 0);
        // Builds the mipmap chain from the level 0 image just uploaded; without it the mipmap min
        // filter leaves the texture incomplete in GL.
        glGenerateMipmap(GL_TEXTURE_2D);
        // GL keeps its own copy after texImage2D, so the bitmap can be recycled; it is unusable to
        // callers afterwards.
        if (bitmap != null) {
            bitmap.recycle();
        }
        // Unbinds so later texture calls cannot change this texture by accident.
        glBindTexture(GL_TEXTURE_2D, 0);
    }

    @Override
    public void clean() {
        super.clean();
        if (mAnimationClips != null) {
            for (int i = 0; i < mAnimationClips.length; i ++) {
                // Each clip is cleaned and its slot nulled before the array is dropped, so no clip
                // can be drawn after cleanup.
                mAnimationClips[i].clean();
                mAnimationClips[i] = null;
            }
        }
        mAnimationClips = null;
        glDeleteTextures(1, mTexId, 0);
    }

    @Override
    public void drawSelf(long pts) {
        super.drawSelf(pts);
        if (!mIsFinished && mAnimationClips != null) {
            for (int i =0; i < mAnimationClips.length; i ++) {
                // All clips share texture mTexId[0] and the same mLife value held by the base
                // class.
                mAnimationClips[i].draw(mLife, mTexId[0]);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    public boolean isFinished(){
        return mIsFinished;
    }

    public void setLayerConfig(TextLayerConfig textLayerConfig) {
        if (textLayerConfig == null) {
            LOG.e("config is null");
            return;
        }
        Typeface typeFace =
                BitmapLoader.getTypeFaceByString(mContext, textLayerConfig.getFontFamilyName(), textLayerConfig.getFontStyle());

        Bitmap bitmap = BitmapLoader.textAsBitmap(textLayerConfig.getContent(), typeFace, textLayerConfig.getFontFamilyName(),
                textLayerConfig.getFontStyle(), textLayerConfig.getFontSize(), textLayerConfig.getFontColor(),
                textLayerConfig.getLetterSpacing(), textLayerConfig.getShadow());
        // The bitmap's pixel size is kept because the bitmap itself is recycled in createTextTex;
        // setScreenSize needs these numbers later.
        mTextWidth = bitmap.getWidth();
        mTextHeight = bitmap.getHeight();

        LOG.d("Text width is: " + mTextWidth);

        CurvedAnimation[] curvedAnimations = textLayerConfig.getCurvedAnimations();
        // Only logs; any array length, including a short one, still goes to setAnimationClips.
        if (curvedAnimations.length < 2) {
            Log.e(TAG, "curvedAnimations too short");
        }
        setAnimationClips(curvedAnimations);
        // Runs after the size fields are read, because createTextTex recycles the bitmap.
        createTextTex(bitmap);
    }

    @Override
    public void setScreenSize(int surfaceWidth, int surfaceHeight, float ratio, boolean isPort) {
        super.setScreenSize(surfaceWidth, surfaceHeight, ratio, isPort);

        LOG.d("current mRatio is: " + mRatio + "isNineToSixteen: " + Utils.isNineToSixteen(mRatio));
        LOG.d("text size: width: " + mTextWidth + ", height: " + mTextHeight);
        if (mAnimationClips != null) {
            float screenWidth = Utils.getCropSurfaceWidth(mContext, mStatusBarHeight, mNavigationBarHeight);
            for (int i = 0; i < mAnimationClips.length; i ++) {
                mAnimationClips[i].setOrientation(mIsPort);
                mAnimationClips[i].setContext(mContext);
                // Both sizes are divided by the cropped screen width, so the height is also
                // relative to the width. Example: a 540x100 text bitmap on a 1080 wide crop gives
                // 0.5 and about 0.093.
                mAnimationClips[i].setRatio( (float) mTextWidth/ screenWidth, (float) mTextHeight/ screenWidth);
                mAnimationClips[i].setSize(mScreenWidth, mScreenHeight, mRatio);
            }
        }
    }
}
