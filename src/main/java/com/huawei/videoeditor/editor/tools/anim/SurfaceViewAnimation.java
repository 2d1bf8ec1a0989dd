/*
 * Animates a preview container's top and bottom margins between two margin rects, and computes
 * where a video of the given width-to-height ratio sits inside the view, as fractions of the
 * view's width and height. The constructor builds a ValueAnimator that runs from 0 to 1 with
 * accelerate-decelerate easing. start() plays it, and each frame writes interpolated margins back
 * to the target's layout params. getTargetBound() tries a full-screen rule, then a foldable rule,
 * then a standard rule, and each rule picks alignTopAndBottom or alignLeftAndRight. setViewSize()
 * must come first, since both alignments read the stored size.
 */
package com.huawei.videoeditor.editor.tools.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.huawei.videoeditor.utils.Constant;
import com.huawei.videoeditor.utils.LayoutHelper;
import com.huawei.videoeditor.utils.ScreenUtils;
import com.huawei.videolib.log.Logger;
import com.huawei.videolib.util.Utils;

import java.util.Optional;

/** 添加滤镜/特效预览预览SurfaceView动画，编辑区逐步扩大到全屏或逐步缩小的过程*/
public class SurfaceViewAnimation {
    private static final Logger LOG = Logger.get("SurfaceViewAnimation");
    final ViewGroup mTarget;
    Rect mOldMarginRect;
    Rect mNewMarginRect;

    private float mRatio = 9.0f / 16;

    private int mViewWidth;
    private int mViewHeight;

    private ValueAnimator mAnimator;

    /**
     * @param target SurfaceView
     * @param ratio Video Ratio
     * @param oldMarginRect left/top/right/bottom margin before animation
     * @param newMarginRect left/top/right/bottom margin after animation
     */
    public SurfaceViewAnimation(final ViewGroup target, float ratio,
                                Rect oldMarginRect, Rect newMarginRect) {
        mTarget = target;

        mRatio = ratio;
        // A zero ratio would later be a divisor in alignLeftAndRight, so setup stops here.
        if (mRatio == 0) {
            LOG.e("illegal ratio, return!");
            return;
        }
        mOldMarginRect = oldMarginRect;
        mNewMarginRect = newMarginRect;
        mAnimator = new ValueAnimator();
        mAnimator.setFloatValues(0.0f, 1.0f);
        mAnimator.setDuration(Constant.ANIMATION_DURATION);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The target must sit in a RelativeLayout, since its layout params are cast to
                // RelativeLayout.LayoutParams.
                RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) mTarget.getLayoutParams();
                float multi;
                if (valueAnimator.getAnimatedValue() == null) {
                    multi = 0.0f;
                } else {
                    multi = (float) valueAnimator.getAnimatedValue();
                }
                // The blend is cut to int: an old top of 0 and a new top of 200 at value 0.5 give
                // 100, while left and right jump straight to the new rect.
                int top = mOldMarginRect.top + (int) ((mNewMarginRect.top - mOldMarginRect.top) * multi);
                int bottom = mOldMarginRect.bottom + (int) ((mNewMarginRect.bottom - mOldMarginRect.bottom) * multi);
                layout.setMargins(mNewMarginRect.left,
                        top,
                        mNewMarginRect.right,
                        bottom);
                mTarget.setLayoutParams(layout);
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also calls onAnimationEnd after a cancel, so this pins the final margins
                // even when the animation stops early.
                RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) mTarget.getLayoutParams();
                int top = mNewMarginRect.top;
                int bottom = mNewMarginRect.bottom;
                layout.setMargins(mNewMarginRect.left,
                        top,
                        mNewMarginRect.right,
                        bottom);
                mTarget.setLayoutParams(layout);
            }
        });
    }

    public void setViewSize(int viewWidth, int viewHeight) {
        LOG.d("setViewSize: width: " + viewWidth + ", height: " + viewHeight);
        mViewWidth = viewWidth;
        mViewHeight = viewHeight;
    }

    /**
     * The full-screen rule wins whenever it applies, and only when it does not is the foldable or
     * standard rule used.
     */
    public RectF getTargetBound() {
        Optional<RectF> rectF = getTargetBoundFullScreen();
        if (rectF.isPresent()) {
            return rectF.get();
        }

        if (ScreenUtils.isTahittFoldable()) {
            return getTargetBoundTahiti();
        }

        return getTargetBoundStandard();
    }

    private RectF alignTopAndBottom(int marginTop, int marginBottom) {
        float percentW;
        float scaledH = 1;
        // This is the view width minus the video width at full view height, split over both sides:
        // a 1000 by 1000 view with ratio 0.5625 gives 437.5, so percentW is 0.21875 and the bound
        // is (0.21875, 0, 0.78125, 1).
        float diffH = mViewWidth - mViewHeight * mRatio;
        if ((float) mViewWidth * mViewHeight == 0) {
            LOG.e("View is illegal!");
            return new RectF();
        }
        percentW = diffH / 2 / mViewWidth;
        return new RectF(percentW, 0, 1 - percentW, scaledH);
    }

    private RectF alignLeftAndRight() {
        float percentH;
        float scaledW = 1;
        // This works like alignTopAndBottom but along the height: a 1000 by 1000 view with ratio
        // 16/9 shows the video 562.5 tall, giving the bound (0, 0.21875, 1, 0.78125).
        float diffW = mViewHeight - mViewWidth / mRatio;
        if ((float) mViewWidth * mViewHeight * mRatio == 0) {
            LOG.e("View is illegal!");
            return new RectF();
        }
        percentH = diffW / 2 / mViewHeight;
        return new RectF(0, percentH, scaledW, 1 - percentH);
    }

    /**
     * Bound used when the new margins have no top and bottom space; empty if no special alignment applies.
     */
    private Optional<RectF> getTargetBoundFullScreen() {
        int marginTop = mNewMarginRect.top;
        int marginBottom = mNewMarginRect.bottom;
        // The full-screen rule applies only when the new margins leave no space above and below.
        if (marginTop != 0 || marginBottom != 0) {
            return Optional.empty();
        }
        if (ScreenUtils.isTahittFoldable()) {
            return Optional.of(alignLeftAndRight());
        }

        // A portrait view with a portrait, non-square video fills the height.
        if (!Utils.isOneToOne(mRatio) && (mViewWidth < mViewHeight && mRatio < 1)) {
            return Optional.of(alignTopAndBottom(mNewMarginRect.top, mNewMarginRect.bottom));
        }

        if (!Utils.isOneToOne(mRatio) && (mViewWidth > mViewHeight && mRatio > 1)) {
            return Optional.of(alignLeftAndRight());
        }

        // Other cases fall through to the later rules.
        return Optional.empty();
    }

    // 非粉板返回此逻辑
    private RectF getTargetBoundStandard() {
        int marginTop = mNewMarginRect.top;
        int marginBottom = mNewMarginRect.bottom;

        if ((float) mViewWidth * mViewHeight == 0) {
            LOG.e("View is illegal!");
            return new RectF();
        }

        // 1:1 video in portrait layout fills the width
        if (LayoutHelper.isPort() && Utils.isOneToOne(mRatio)) {
            return alignLeftAndRight();
        }

        // A view wider than the video at full height means bars at the sides, so the video fills
        // the height; otherwise it fills the width.
        if (mViewWidth > mViewHeight * mRatio) {
            return alignTopAndBottom(marginTop, marginBottom);
        } else {
            return alignLeftAndRight();
        }
    }

    // 粉板上非全屏模式走此逻辑
    private RectF getTargetBoundTahiti() {
        int marginTop = mNewMarginRect.top;
        int marginBottom = mNewMarginRect.bottom;

        // Portrait video fills the height, while square or landscape video fills the width.
        return mRatio < 1 ? alignTopAndBottom(marginTop, marginBottom) : alignLeftAndRight();
    }

    public void start() {
        // no animator is created for an illegal ratio
        if (mAnimator == null) {
            return;
        }
        mAnimator.start();
    }
}
