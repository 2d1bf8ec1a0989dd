/*
 * On each frame of the disappear animation, copies the animator's integer value as alpha onto the
 * snapshot drawable of every visible item that was placed in an overlay. The visible item list is
 * read from the recycler view on every frame. If that list or the animation is null, the frame is
 * logged and skipped.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.ValueAnimator;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

class DisappearAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final HwRecyclerView view;

    public DisappearAlphaUpdateListener(HwRecyclerView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (HwRecyclerView.getVisibleItemInfos(view) == null) {
            Log.e("HwRecyclerView",
                    "startDisappearAnimator: onAnimationUpdate: mVisibleItemInfos is null");
            return;
        }
        if (animation == null) {
            Log.e("HwRecyclerView",
                    "addUpdateListener: onAnimationUpdate: animation is null");
            return;
        }
        // The animated value is cast straight to int, so the animator must produce Integer values;
        // drawable alpha runs from 0 to 255.
        int animatorAlpha = (int) animation.getAnimatedValue();
        int size = HwRecyclerView.getVisibleItemInfos(view).size();
        for (int i = 0; i < size; i++) {
            HwRecyclerView.ItemAnimInfo position;
            position = (HwRecyclerView.ItemAnimInfo) HwRecyclerView.getVisibleItemInfos(view).get(i);
            // Only entries flagged addedToOverlay have a drawable on screen to fade; the rest are
            // skipped.
            if (!position.addedToOverlay) {
                continue;
            }
            BitmapDrawable itemAnimDrawable = position.animDrawable;
            if (itemAnimDrawable != null) {
                Drawable drawable = itemAnimDrawable;
                drawable.setAlpha(animatorAlpha);
            } else {
                Log.w("HwRecyclerView",
                        "startDisappearAnimator: onAnimationUpdate: mAnimDrawable is null.");
            }
        }
    }
}
