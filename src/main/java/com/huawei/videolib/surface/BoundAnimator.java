package com.huawei.videolib.surface;

import android.graphics.RectF;

import com.huawei.videolib.animation.Animation;

/**
 * Moves a render bound from one rectangle to another.
 */
class BoundAnimator extends Animation {
    private final RectF mFrom;

    private final RectF mTo;

    private final RectF mBound = new RectF();

    BoundAnimator(RectF from, RectF to) {
        mFrom = new RectF(from);
        mTo = new RectF(to);
        mBound.set(from);
    }

    RectF getBound() {
        return mBound;
    }

    @Override
    protected void onCalculate(float progress) {
        mBound.set(mFrom.left + (mTo.left - mFrom.left) * progress, mFrom.top + (mTo.top - mFrom.top) * progress,
            mFrom.right + (mTo.right - mFrom.right) * progress, mFrom.bottom + (mTo.bottom - mFrom.bottom) * progress);
    }
}
