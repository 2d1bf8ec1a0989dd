/*
 * Per-frame listener for the spring-back animation. Each animated value is passed to the list's
 * overscroll handling, followed by a redraw. With chain animation enabled, items are also shifted
 * by the change in translation since the previous frame.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.ValueAnimator;
import android.util.Log;

class SpringBackUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final HwRecyclerView recyclerView;
    public int lastTranslation;

    public SpringBackUpdateListener(HwRecyclerView view) {
        this.recyclerView = view;
        lastTranslation = (int) (recyclerView.isLayoutVertical() ? recyclerView.getTranslationY()
                : recyclerView.getTranslationX());
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation == null) {
            Log.e("HwRecyclerView", "mSpringBackAnimator: onAnimationUpdate: animation is null");
            return;
        }
        if (recyclerView.isChainAnimationEnabled()) {
            // Example: a translation going from 40 to 25 applies a chain offset of 40 - 25 = 15.
            // The int truncation keeps offsets in whole pixels.
            int curValue = (int) (float) animation.getAnimatedValue();
            HwRecyclerView.applyChainOffset(recyclerView, lastTranslation - curValue);
            lastTranslation = curValue;
        }
        recyclerView.onOverScrollRunning((float) animation.getAnimatedValue());
        recyclerView.invalidate();
    }
}
