/*
 * Feeds each animation frame's value into the collapsing toolbar's scrim alpha. The animator must
 * produce Integer values, as one built with ValueAnimator.ofInt does, or the cast fails.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class ScrimAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final CollapsingToolbarLayout toolbarLayout;

    public ScrimAlphaUpdateListener(CollapsingToolbarLayout toolbarLayout) {
        this.toolbarLayout = toolbarLayout;
    }

    @Override
    public void onAnimationUpdate(@NonNull ValueAnimator animator) {
        this.toolbarLayout.setScrimAlpha((Integer) animator.getAnimatedValue());
    }
}
