/*
 * Fades items on each frame of an animation by applying the animated value as alpha to every
 * visible item info that needs alpha. The value goes both to the item's view and through
 * ItemAnimInfo.applyAlpha.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;

class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final HwRecyclerView recyclerView;

    public AlphaUpdateListener(HwRecyclerView view) {
        this.recyclerView = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation == null) {
            Log.e("HwRecyclerView", "getAlphaListener: onAnimationUpdate: animation is null");
            return;
        }
        float value = (float) animation.getAnimatedValue();
        // The size is read once before the loop, so the visible list is expected to keep its
        // length while one frame is applied.
        int size = HwRecyclerView.getVisibleItemInfos(recyclerView).size();
        for (int i = 0; i < size; i++) {
            HwRecyclerView.ItemAnimInfo itemInfo = HwRecyclerView.getVisibleItemInfos(recyclerView).get(i);
            if (itemInfo.mNeedAlpha) {
                View child = itemInfo.mItemView;
                if (child != null) {
                    child.setAlpha(value);
                }
                HwRecyclerView.ItemAnimInfo.applyAlpha(itemInfo, value);
            }
        }
    }
}
